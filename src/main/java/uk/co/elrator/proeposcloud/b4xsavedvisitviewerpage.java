/*
 * Lists the store's saved visits that match SAVED and OPEN in a three-column table, shows the
 * selected one as receipt text and hands it to the main page to be loaded. PopulateTable reads the
 * entries synchronously from the key-value store and sorts them by Timestamp descending. As each
 * becomes a row it is numbered 1, 2, 3, and the number is recorded in _savedvisitlookup so a
 * clicked row id maps back to its visit. DataUpdated clicks the first visible row, and each click
 * converts the saved visit into a till visit for posfunctions to render. The load button passes
 * the last displayed visit to MainPage's LoadVisit and closes this page; disappearing clears the
 * lookup and the text box.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xsavedvisitviewerpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

    public Common __c = null;
    public B4XViewWrapper _root = null;
    public B4XViewWrapper.XUI _xui = null;
    public EditTextWrapper _receiptedittext = null;

    public b4xtable _resultstable = null;
    public b4xtableselections _xselections = null;
    /**
     * Visit last shown by _displayvisit; the load button sends this one.
     */
    public main._savedvisit _selectedsavedvisit = null;
    /**
     * Maps the table row id, a Long counted from 1, to its saved visit; filled by _addtoresults
     * and emptied on disappear.
     */
    public Map _savedvisitlookup = null;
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

    private static HashMap<String, Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xsavedvisitviewerpage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4xsavedvisitviewerpage.class).invoke(this, new Object[] { null });
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    /**
     * Sorts by Timestamp descending and adds rows of TID, timestamp and the pence total converted
     * by ruf.
     */
    public String _addtoresults(anywheresoftware.b4a.objects.collections.List _results, anywheresoftware.b4a.objects.collections.List _visits) throws Exception {
        _visits.SortType("Timestamp", Common.False);
        // Row ids of the table start at 1 and follow the sorted order, so they key the lookup.
        long _counter = 1L;

        int step3 = 1;
        int limit3 = _visits.getSize() - 1;
        int index3 = 0;

        for (index3 = step3 > 0 ? 0 : limit3; index3 <= limit3; index3 += step3) {
            main._savedvisit _v = (main._savedvisit) _visits.Get(index3);
            Common.LogImpl("4124059656", "Loading saved visit => " + BA.NumberToString(_counter) + " " + BA.ObjectToString(_v), 0);
            // The key is boxed as a Long, matching the long row id boxed in
            // _resultstable_cellclicked; an Integer key would not be equal in the map.
            _savedvisitlookup.Put((Object) (_counter), (Object) (_v));

            _counter = _counter + 1L;
            _results.Add(new Object[] { _v.TID, _v.Timestamp, ruf._penceintopounds(ba, _visitvalue(_v)) });
        }
        return "";
    }

    /**
     * Reads every entry under the store key matching SAVED and OPEN and copies the map's values
     * into a new list in the map's order; no matches give an empty list.
     */
    public anywheresoftware.b4a.objects.collections.List _allsavedvisitsforthisstore() throws Exception {
        Map _visits = new Map();

        _visits = starter._ckvs._getallmatching(main._mid + "_" + BA.NumberToString(main._sid), "SAVED", "OPEN", "", "", "", "", true);
        List _savedvisits = new List();

        _savedvisits.Initialize();

        int step3 = 1;
        int limit3 = _visits.Values().getSize() - 1;
        int index3 = 0;

        for (index3 = step3 > 0 ? 0 : limit3; index3 <= limit3; index3 += step3) {
            main._savedvisit _v = (main._savedvisit) (_visits.Values().Get(index3));
            _savedvisits.Add(_v);
        }
        return _savedvisits;
    }

    /**
     * Rebuilds the table each time the page appears.
     */
    public String _b4xpage_appear() throws Exception {
        _populatetable();
        return "";
    }

    public String _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root_) throws Exception {
        b4xpages._settitle(ba, this, "Saved visits");
        _root = _root_;
        _root.LoadLayout("SavedVisitViewerPage", ba);
        _resultstable._searchvisible = false;
        _resultstable._addcolumn("TID", _resultstable._column_type_text);
        _resultstable._addcolumn("Date/time", _resultstable._column_type_text);
        _resultstable._addcolumn("Value", _resultstable._column_type_text);
        _resultstable._rowheight = 55;
        _xselections._initialize(ba, _resultstable);
        _xselections._setmode(_xselections._mode_single_line_permanent);
        anywheresoftware.b4a.objects.drawable.ColorDrawable _fr = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
        // White fill with a 2dip corner radius and a 2dip black border for the receipt text box.
        _fr.Initialize2(Colors.White, Common.DipToCurrent(2), Common.DipToCurrent(2), Colors.Black);
        _receiptedittext.setBackground((android.graphics.drawable.Drawable) (_fr.getObject()));
        return "";
    }

    /**
     * Empties the lookup until the next appearance refills it, and blanks the receipt text.
     */
    public String _b4xpage_disappear() throws Exception {
        _savedvisitlookup.Clear();
        _receiptedittext.setText(BA.ObjectToCharSequence(""));
        return "";
    }

    /**
     * Creates the wrappers and the map; the map still needs Initialize, done in _initialize after
     * this has run.
     */
    public String _class_globals() throws Exception {
        _root = new B4XViewWrapper();
        _xui = new B4XViewWrapper.XUI();
        _receiptedittext = new EditTextWrapper();
        _resultstable = new b4xtable();
        _xselections = new b4xtableselections();
        _selectedsavedvisit = new main._savedvisit();
        _savedvisitlookup = new Map();
        return "";
    }

    /**
     * Records the visit for the load button, then renders it: the saved visit becomes a till
     * visit, posfunctions builds its receipt lines, and each string line goes through control-code
     * conversion into one styled text.
     */
    public String _displayvisit(main._savedvisit _v) throws Exception {
        _selectedsavedvisit = _v;
        CSBuilder _csb = new CSBuilder();

        _csb.Initialize();
        List _q = new List();

        _q = posfunctions._receiptlines(ba, _visitfromsavedvisit(_v));
        int step4 = 1;
        int limit4 = _q.getSize() - 1;
        int index4 = 0;

        for (index4 = step4 > 0 ? 0 : limit4; index4 <= limit4; index4 += step4) {
            Object _l = (Object) (_q.Get(index4));
            if (_l instanceof String) {
                posfunctions._replacecontrolcodes(ba, BA.ObjectToString(_l), _csb);
            }
        }
        _receiptedittext.setText(BA.ObjectToCharSequence(_csb.PopAll().getObject()));
        return "";
    }

    public Object _initialize(BA ba) throws Exception {
        innerInitialize(ba);
        // Must follow innerInitialize, which creates the Map this initializes.
        _savedvisitlookup.Initialize();
        return this;
    }

    public String _loadbutton_click() throws Exception {
        // Row id 0 means no row is selected.
        if (_xselections._firstselectedrowid() == 0) {
            anywheresoftware.b4a.objects.B4XViewWrapper.XUI.MsgboxAsync(ba, BA.ObjectToCharSequence("Please select the visit you would like to load."), BA.ObjectToCharSequence("No selection"));
            return "";
        }
        // Calls MainPage's LoadVisit with the visit as its one argument before this page is
        // closed.
        Common.CallSubNew2(ba, b4xpages._getpage(ba, "MainPage"), "LoadVisit", _selectedsavedvisit);
        b4xpages._closepage(ba, this);
        return "";
    }

    /**
     * Runs synchronously: read the saved visits, convert them to rows, then set the table data.
     */
    public String _populatetable() throws Exception {
        anywheresoftware.b4a.objects.collections.List _visits = new List();

        _visits = _allsavedvisitsforthisstore();
        List _results = new List();

        _results.Initialize();
        _addtoresults(_results, _visits);
        _resultstable._setcurrentpage(((int) (1)));
        _resultstable._setdata((anywheresoftware.b4a.BA.IterableList) (_results));
        // Aligns the from/to label with the header's top edge.
        _resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
        return "";
    }

    public String _resultstable_cellclicked(String _column, long _rowid) throws Exception {
        _xselections._cellclicked(_column, _rowid);
        long _firstrowid = _xselections._firstselectedrowid();

        Common.LogImpl("4124256262", "RowId = " + BA.NumberToString(_firstrowid), 0);
        if (_firstrowid == 0) {
            return "";
        }
        main._savedvisit _selectedvisit = (main._savedvisit) (_savedvisitlookup.Get((Object) (_firstrowid)));
        _displayvisit(_selectedvisit);
        return "";
    }

    /**
     * Clears the old selection and clicks the first visible row so its visit shows straight away.
     */
    public String _resultstable_dataupdated() throws Exception {
        _xselections._clear();
        if (_resultstable._getsize() > 0) {

            _resultstable_cellclicked("TID", BA.ObjectToLongNumber(_resultstable._visiblerowids.Get((int) (0))));
        }
        return "";
    }

    /**
     * Builds a till visit that _receiptlines can format: a new UUID id and receipt number 0, with
     * SID, TID, EmployeeId, Timestamp and Entries taken from the saved visit.
     */
    public main._posvisit _visitfromsavedvisit(main._savedvisit _savedvisit) throws Exception {
        main._posvisit _v = new main._posvisit();
        _v.Initialize();
        _v.Id = ruf._createuuid(ba);
        _v.SID = _savedvisit.SID;
        _v.TID = _savedvisit.TID;
        _v.EmployeeId = _savedvisit.EmployeeId;
        _v.Timestamp = _savedvisit.Timestamp;
        _v.ReceiptNumber = ((int) (0));
        _v.Entries = _savedvisit.Entries;

        return _v;
    }

    /**
     * LinePrice summed over entries whose OpCode is not 2; lines of 300 and 120 with one OpCode 2
     * entry give 420 pence.
     */
    public int _visitvalue(main._savedvisit _v) throws Exception {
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

}
