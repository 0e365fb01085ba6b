/*
 * Lists till visits in a four-column table and shows the selected one as formatted receipt text
 * that can be queued for printing. Each time the page appears, PopulateTable shows the wait panel
 * and waits for the visits loaded by a postillreading instance. It turns them into rows through
 * _addtoresults and hands them to the table. The table's DataUpdated handler clears the selection
 * and clicks the first visible row, so the top receipt shows without a tap. A click looks the
 * visit up again in the key-value store by receipt number and date and keeps its receipt lines in
 * _selectedreceipt, which the print button queues.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xreceiptviewerpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

    /**
     * Runs PopulateTable as a state machine so the page can wait for the asynchronous visit load
     * without blocking; parent is the page whose table and wait panel it updates.
     */
    public static class ResumableSub_PopulateTable extends BA.ResumableSub {

        public ResumableSub_PopulateTable(b4xreceiptviewerpage parent) {
            this.parent = parent;
        }

        b4xreceiptviewerpage parent;
        /**
         * Locals of the sub are kept as fields so they survive between the two resume calls.
         */
        List _visits;
        postillreading _reading;
        List _results;

        // State 0 starts loading the visits; state 1 resumes with them once loading has completed.
        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        // Each case sets state to -1 first, so the while loop exits at case -1
                        // unless the step chooses a next state.
                        this.state = -1;
                        parent._waitpanel.setVisible(Common.True);
                        _reading = new postillreading();
                        _reading._initialize(ba);
                        Common.WaitFor("complete", ba, this, _reading._allvisitssincelasteod());
                        // Setting state 1 after registering the wait makes the call that delivers
                        // the complete event resume at case 1; returning here yields control until
                        // then.
                        this.state = 1;
                        return;
                    case 1:
                        this.state = -1;
                        // result[0] is the first argument of the complete event, the loaded visit
                        // list.
                        _visits = (List) result[0];
                        _results = new List();
                        _results.Initialize();
                        parent._addtoresults(_results, _visits);
                        // Resetting to page 1 before setting the data starts the view at the
                        // highest receipt numbers.
                        parent._resultstable._setcurrentpage(((int) (1)));
                        parent._resultstable._setdata((anywheresoftware.b4a.BA.IterableList) (_results));
                        // Moves the from/to label up to the header's top edge once the data is
                        // set.
                        parent._resultstable._lblfromto.setTop(parent._resultstable._pnlheader.getTop());
                        // The wait panel is hidden only on this path, so it stays visible while
                        // the load is pending.
                        parent._waitpanel.setVisible(Common.False);
                        break;
                }

            }
        }

    }
    public Common __c = null;
    public B4XViewWrapper _root = null;
    public B4XViewWrapper.XUI _xui = null;
    public EditTextWrapper _receiptedittext = null;

    public b4xtable _resultstable = null;
    public b4xtableselections _xselections = null;
    /**
     * Receipt lines of the receipt last shown by _displayreceipt; the print button queues this
     * list.
     */
    public List _selectedreceipt = null;
    public b4xgifview _spinnergifview = null;
    public PanelWrapper _waitpanel = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public ruf _ruf = null;
    public barcodescanner _barcodescanner = null;
    public barprinter _barprinter = null;
    public bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
    public bestwaygatewayproducts _bestwaygatewayproducts = null;
    public bestwaygatewaypromos _bestwaygatewaypromos = null;
    public bookergatewayproducts _bookergatewayproducts = null;
    public customerdisplay _customerdisplay = null;
    public customervfd _customervfd = null;
    public defaultentities _defaultentities = null;
    public deliverappy _deliverappy = null;
    public evotables _evotables = null;
    public hhtservice _hhtservice = null;
    public kitchenprinter _kitchenprinter = null;
    public labelprinter _labelprinter = null;
    public parfettsgatewayproducts _parfettsgatewayproducts = null;
    public paymentsensetables _paymentsensetables = null;
    public posfunctions _posfunctions = null;
    public receiptprinter _receiptprinter = null;
    public remotelylauncher _remotelylauncher = null;
    public shopguardian _shopguardian = null;
    public starter _starter = null;
    public wholesalercommon _wholesalercommon = null;
    public wholesalergatewaypromos _wholesalergatewaypromos = null;
    public b4xcollections _b4xcollections = null;
    public b4xpages _b4xpages = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Name-to-method map of this class's subs, loaded once and shared by every instance.
     */
    private static HashMap<String, Method> htSubs;

    /**
     * Creates the BA context on the first call only, then runs class_globals, which creates the
     * view wrappers and the list, so it must precede any other use of the fields.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xreceiptviewerpage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        // In shell mode class_globals is called by reflection; otherwise it is raised as an event
        // through ba.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4xreceiptviewerpage.class).invoke(this, new Object[] { null });
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    /**
     * Sorts the visits in place by ReceiptNumber descending and appends one row per visit in that
     * order: receipt number, timestamp, the pence total converted by ruf, and the payment
     * description. An empty visit list adds no rows.
     */
    public String _addtoresults(anywheresoftware.b4a.objects.collections.List _results, anywheresoftware.b4a.objects.collections.List _visits) throws Exception {
        _visits.SortType("ReceiptNumber", Common.False);

        int step2 = 1;
        int limit2 = _visits.getSize() - 1;
        int index2 = 0;

        for (index2 = step2 > 0 ? 0 : limit2; index2 <= limit2; index2 += step2) {
            main._posvisit _v = (main._posvisit) _visits.Get(index2);
            _results.Add(new Object[] { _v.ReceiptNumber, _v.Timestamp, ruf._penceintopounds(ba, _visitvalue(_v)), _visitpaymenttype(_v) });
        }
        return "";
    }

    /**
     * Reloads the table on every appearance, so visits added while the page was away show up.
     */
    public String _b4xpage_appear() throws Exception {
        _populatetable();
        return "";
    }

    /**
     * The column titles double as the keys _resultstable_cellclicked reads from a row, so renaming
     * one needs the same change there.
     */
    public String _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root_) throws Exception {
        b4xpages._settitle(ba, this, "Receipt viewer");
        _root = _root_;
        _root.LoadLayout("ReceiptViewerPage", ba);
        _resultstable._searchvisible = false;
        _resultstable._addcolumn("Receipt#", _resultstable._column_type_text);
        _resultstable._addcolumn("Date/time", _resultstable._column_type_text);
        _resultstable._addcolumn("Value", _resultstable._column_type_text);
        _resultstable._addcolumn("Payment", _resultstable._column_type_text);
        _resultstable._rowheight = 55;
        _xselections._initialize(ba, _resultstable);
        _xselections._setmode(_xselections._mode_single_line_permanent);
        anywheresoftware.b4a.objects.drawable.ColorDrawable _fr = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
        // White fill with a 2dip corner radius and a 2dip black border for the receipt text box.
        _fr.Initialize2(Colors.White, Common.DipToCurrent(2), Common.DipToCurrent(2), Colors.Black);
        _receiptedittext.setBackground((android.graphics.drawable.Drawable) (_fr.getObject()));
        _spinnergifview._setgif(Common.File.getDirAssets(), "progess-bar2.gif");
        return "";
    }

    /**
     * Creates the empty wrappers and the list that the layout and the other subs use.
     */
    public String _class_globals() throws Exception {
        _root = new B4XViewWrapper();
        _xui = new B4XViewWrapper.XUI();
        _receiptedittext = new EditTextWrapper();
        _resultstable = new b4xtable();
        _xselections = new b4xtableselections();
        _selectedreceipt = new List();
        _spinnergifview = new b4xgifview();
        _waitpanel = new PanelWrapper();
        return "";
    }

    /**
     * Clears the text box, then fetches the matching VISIT entries under the key built from
     * main._mid and main._sid, the till id, the receipt number and the date part of _dt. With no
     * match it returns, leaving the box empty and _selectedreceipt unchanged.
     */
    public String _displayreceipt(String _receiptnumber, String _dt) throws Exception {
        _receiptedittext.setText(BA.ObjectToCharSequence(""));
        Map _m = new Map();

        // _dt must have at least ten characters, or substring throws.
        _m = starter._ckvs._getallmatching(main._mid + "_" + BA.NumberToString(main._sid), "VISIT", BA.NumberToString(main._tid), _receiptnumber, _dt.substring(((int) (0)), ((int) (10))), "", "", true);
        if (_m.getSize() == 0) {
            return "";
        }
        // Only the first matching entry is used.
        _selectedreceipt = posfunctions._receiptlines(ba, (main._posvisit) (_m.GetValueAt(((int) (0)))));
        CSBuilder _csb = new CSBuilder();

        _csb.Initialize();
        int step4 = 1;
        int limit4 = _selectedreceipt.getSize() - 1;
        int index4 = 0;

        for (index4 = step4 > 0 ? 0 : limit4; index4 <= limit4; index4 += step4) {
            Object _l = (Object) (_selectedreceipt.Get(index4));
            // Non-string lines are skipped; each string line is appended to the builder after
            // posfunctions converts its control codes.
            if (_l instanceof String) {
                posfunctions._replacecontrolcodes(ba, BA.ObjectToString(_l), _csb);
            }
        }
        // PopAll closes any open spans and yields the styled text shown in the box.
        _receiptedittext.setText(BA.ObjectToCharSequence(_csb.PopAll().getObject()));
        return "";
    }

    public Object _initialize(BA ba) throws Exception {
        innerInitialize(ba);
        return this;
    }

    /**
     * Starts the resumable sub; it returns at the first wait, so the table fills later.
     */
    public void _populatetable() throws Exception {
        new ResumableSub_PopulateTable(this).resume(ba, null);
    }

    public String _printbutton_click() throws Exception {
        // Row id 0 means no row is selected.
        if (_xselections._firstselectedrowid() == 0) {
            anywheresoftware.b4a.objects.B4XViewWrapper.XUI.MsgboxAsync(ba, BA.ObjectToCharSequence("Please select the receipt you would like to print."), BA.ObjectToCharSequence("No selection"));
            return "";
        }
        // Queues the lines of the receipt last displayed.
        receiptprinter._printqueue.Add(_selectedreceipt.getObject());
        return "";
    }

    /**
     * Lets the selection helper update the highlight first, then reads the selected row's Receipt#
     * and Date/time cells to look the receipt up.
     */
    public String _resultstable_cellclicked(String _column, long _rowid) throws Exception {
        _xselections._cellclicked(_column, _rowid);
        long _firstrowid = _xselections._firstselectedrowid();

        if (_firstrowid == 0) {
            return "";
        }
        Map _row = new Map();
        _row = _resultstable._getrow(_firstrowid);
        _displayreceipt(BA.ObjectToString(_row.Get((Object) ("Receipt#"))), BA.ObjectToString(_row.Get((Object) ("Date/time"))));
        return "";
    }

    /**
     * Runs after new data is set: clears the old selection and simulates a click on the first
     * visible row.
     */
    public String _resultstable_dataupdated() throws Exception {
        _xselections._clear();
        if (_resultstable._getsize() > 0) {

            _resultstable_cellclicked("Receipt#", BA.ObjectToLongNumber(_resultstable._visiblerowids.Get((int) (0))));
        }
        return "";
    }

    /**
     * Returns the Description of the first entry with OpCode 2, or N/A when there is none; entries
     * with OpCodes 1, 1, 2 give the third entry's Description.
     */
    public String _visitpaymenttype(main._posvisit _v) throws Exception {
        int step1 = 1;
        int limit1 = _v.Entries.getSize() - 1;
        int index1 = 0;

        for (index1 = step1 > 0 ? 0 : limit1; index1 <= limit1; index1 += step1) {
            main._visitentry _e = (main._visitentry) (_v.Entries.Get(index1));
            if (_e.OpCode == 2) {
                return _e.Description;

            }
        }
        return ("N/A");
    }

    /**
     * Sums LinePrice over entries whose OpCode is not 2, the OpCode that _visitpaymenttype reads;
     * lines of 250 and 150 plus one OpCode 2 entry give 400 pence.
     */
    public int _visitvalue(main._posvisit _v) throws Exception {
        int _t = 0;
        int step2 = 1;
        int limit2 = _v.Entries.getSize() - 1;
        int index2 = 0;

        for (index2 = step2 > 0 ? 0 : limit2; index2 <= limit2; index2 += step2) {
            main._visitentry _e = (main._visitentry) (_v.Entries.Get(index2));
            if (_e.OpCode != 2) {
                _t += _e.LinePrice;

            }
        }
        return (_t);
    }

    /**
     * Dispatches only B4XPAGE_CREATED directly; any other sub name returns SubNotFound.
     */
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
            return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
        return BA.SubDelegator.SubNotFound;
    }

    // Handler for the "complete" event awaited in PopulateTable; the result is taken by the resumable sub.
    public void _complete(List _visits) throws Exception {
    }

}
