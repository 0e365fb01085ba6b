/*
 * Shows one XREAD record on a page. SetXRead stores the record; each time the page appears it
 * becomes a single table row of sequence number and timestamp, and selecting that row renders the
 * record's receipt lines as styled text in an edit box. The Print button queues the same record's
 * receipt lines for the receipt printer. The table, the receipt display and printing all read the
 * one stored record, so SetXRead has to run before the page appears, or the empty record made when
 * the class globals run is shown. A data refresh clears the table selection and selects the first
 * visible row again.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class b4xxreadviewerpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Sub names mapped to methods. The map is static, so it is loaded by reflection for the first
	 * instance only and reused by later ones.
	 */
	private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	private void innerInitialize(anywheresoftware.b4a.BA _ba) throws Exception {
        // The runtime context is built only once; a repeated Initialize keeps it but still reruns
        // the class globals below.
        if (ba == null) {
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xxreadviewerpage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode the globals sub is invoked by reflection; otherwise it is raised as an
        // event. Either way root, table, selections and the selected record are recreated.
        if (anywheresoftware.b4a.BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", b4xxreadviewerpage.class).invoke(this, new Object[] {null});
        }
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4a.objects.EditTextWrapper _receiptedittext = null;
public uk.co.elrator.proeposcloud.b4xtable _resultstable = null;
public uk.co.elrator.proeposcloud.b4xtableselections _xselections = null;
/**
 * The record the whole page works on; SetXRead replaces it, and the table, the display and
 * printing read it.
 */
public uk.co.elrator.proeposcloud.main._xread _selectedxread = null;
public b4a.example.dateutils _dateutils = null;
public uk.co.elrator.proeposcloud.main _main = null;
public uk.co.elrator.proeposcloud.ruf _ruf = null;
public uk.co.elrator.proeposcloud.barcodescanner _barcodescanner = null;
public uk.co.elrator.proeposcloud.barprinter _barprinter = null;
public uk.co.elrator.proeposcloud.bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
public uk.co.elrator.proeposcloud.bestwaygatewayproducts _bestwaygatewayproducts = null;
public uk.co.elrator.proeposcloud.bestwaygatewaypromos _bestwaygatewaypromos = null;
public uk.co.elrator.proeposcloud.bookergatewayproducts _bookergatewayproducts = null;
public uk.co.elrator.proeposcloud.customerdisplay _customerdisplay = null;
public uk.co.elrator.proeposcloud.customervfd _customervfd = null;
public uk.co.elrator.proeposcloud.defaultentities _defaultentities = null;
public uk.co.elrator.proeposcloud.deliverappy _deliverappy = null;
public uk.co.elrator.proeposcloud.evotables _evotables = null;
public uk.co.elrator.proeposcloud.hhtservice _hhtservice = null;
public uk.co.elrator.proeposcloud.kitchenprinter _kitchenprinter = null;
public uk.co.elrator.proeposcloud.labelprinter _labelprinter = null;
public uk.co.elrator.proeposcloud.parfettsgatewayproducts _parfettsgatewayproducts = null;
public uk.co.elrator.proeposcloud.paymentsensetables _paymentsensetables = null;
public uk.co.elrator.proeposcloud.posfunctions _posfunctions = null;
public uk.co.elrator.proeposcloud.receiptprinter _receiptprinter = null;
public uk.co.elrator.proeposcloud.remotelylauncher _remotelylauncher = null;
public uk.co.elrator.proeposcloud.shopguardian _shopguardian = null;
public uk.co.elrator.proeposcloud.starter _starter = null;
public uk.co.elrator.proeposcloud.wholesalercommon _wholesalercommon = null;
public uk.co.elrator.proeposcloud.wholesalergatewaypromos _wholesalergatewaypromos = null;
public uk.co.elrator.proeposcloud.b4xcollections _b4xcollections = null;
public uk.co.elrator.proeposcloud.b4xpages _b4xpages = null;
public uk.co.elrator.proeposcloud.httputils2service _httputils2service = null;
public uk.co.elrator.proeposcloud.xuiviewsutils _xuiviewsutils = null;
/**
 * Appends one row per map value to results, newest first. The values are copied into a list first
 * because sorting works on a list, not on the map.
 */
public String  _addtoresults(anywheresoftware.b4a.objects.collections.List _results,anywheresoftware.b4a.objects.collections.Map _xreads) throws Exception{
anywheresoftware.b4a.objects.collections.List _sortedxreads = null;
uk.co.elrator.proeposcloud.main._xread _s = null;
uk.co.elrator.proeposcloud.main._xread _xread = null;
Object _row = null;
_sortedxreads = new anywheresoftware.b4a.objects.collections.List();
_sortedxreads.Initialize();
{
final anywheresoftware.b4a.BA.IterableList group2 = _xreads.Values();
final int groupLen2 = group2.getSize()
;int index2 = 0;
;
for (; index2 < groupLen2;index2++){
_s = (uk.co.elrator.proeposcloud.main._xread)(group2.Get(index2));
_sortedxreads.Add((Object)(_s));
 }
};
// Newest first
_sortedxreads.SortType("Timestamp",anywheresoftware.b4a.keywords.Common.False);
{
// Rows follow the sorted list, so with timestamps 300 and 100 the row for 300 is added first.
final anywheresoftware.b4a.BA.IterableList group14 = _sortedxreads;
final int groupLen14 = group14.getSize()
;int index14 = 0;
;
for (; index14 < groupLen14;index14++){
_xread = (uk.co.elrator.proeposcloud.main._xread)(group14.Get(index14));
// The array elements line up with the Sequence# and Date/time columns added in B4XPage_Created.
_row = (Object)(new Object[]{_xread.SequenceNumber,_xread.Timestamp});
_results.Add(_row);
 }
};
return "";
}
public String  _b4xpage_appear() throws Exception{
// Rebuilt on every appearance so that a record passed to SetXRead since the last visit is shown.
_populatetable();
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
anywheresoftware.b4a.objects.drawable.ColorDrawable _cd = null;
_b4xpages._settitle(ba,this,(Object)("XREAD viewer"));
_root = _root1;
_root.LoadLayout("ReceiptViewerPage",ba);
// These column names are also the keys used to read a row's sequence number in the click handlers,
// so renaming a column means changing those lookups too.
_resultstable._searchvisible = anywheresoftware.b4a.keywords.Common.False;
_resultstable._addcolumn("Sequence#",_resultstable._column_type_text);
_resultstable._addcolumn("Date/time",_resultstable._column_type_text);
_resultstable._rowheight = 55;
_xselections._initialize(ba,_resultstable);
_xselections._setmode(_xselections._mode_single_line_permanent);
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
// White fill with 2dip rounded corners and a 2dip black border, framing the receipt text box.
_cd.Initialize2(anywheresoftware.b4a.keywords.Common.Colors.White,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),anywheresoftware.b4a.keywords.Common.Colors.Black);
_receiptedittext.setBackground(_cd.getObject());
return "";
}
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_receiptedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_resultstable = new uk.co.elrator.proeposcloud.b4xtable();
_xselections = new uk.co.elrator.proeposcloud.b4xtableselections();
_selectedxread = new uk.co.elrator.proeposcloud.main._xread();
return "";
}
/**
 * Clears the box first so an earlier receipt is not left on screen, then renders every receipt
 * line of the selected record into one styled text.
 */
public String  _displayreceipt(String _sequencenumber) throws Exception{
anywheresoftware.b4a.objects.collections.Map _xreads = null;
anywheresoftware.b4a.objects.CSBuilder _em = null;
int _i = 0;
_receiptedittext.setText(BA.ObjectToCharSequence(""));
_xreads = new anywheresoftware.b4a.objects.collections.Map();
_xreads.Initialize();
_xreads.Put((Object)(_selectedxread.Id),(Object)(_selectedxread));
if (_xreads.getSize()==0) { 
return "";};
// Reads back position 0 of the one-entry map, which is the same record that was just put in.
_selectedxread = (uk.co.elrator.proeposcloud.main._xread)(_xreads.GetValueAt((int) (0)));
_em = new anywheresoftware.b4a.objects.CSBuilder();
_em.Initialize();
// Each receipt line is appended to the builder with its control codes turned into styling
{
final anywheresoftware.b4a.BA.IterableList group35 = _selectedxread.Receipt;
final int groupLen35 = group35.getSize();
for (_i = 0; _i < groupLen35; _i++){
_posfunctions._replacecontrolcodes(ba,BA.ObjectToString(group35.Get(_i)),_em);
 }
};
// PopAll closes any styles still open on the builder and passes the whole styled text to the edit
// box in one assignment.
_receiptedittext.setText(BA.ObjectToCharSequence(_em.PopAll().getObject()));
return "";
}
/**
 * Must run before the page is used, since it builds the runtime context and the globals; it
 * returns the instance itself.
 */
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return this;}
public String  _populatetable() throws Exception{
anywheresoftware.b4a.objects.collections.Map _xreads = null;
anywheresoftware.b4a.objects.collections.List _results = null;
_xreads = new anywheresoftware.b4a.objects.collections.Map();
_xreads.Initialize();
// Only the selected record is added, so the table ends up with a single row.
_xreads.Put((Object)(_selectedxread.Id),(Object)(_selectedxread));
_results = new anywheresoftware.b4a.objects.collections.List();
_results.Initialize();
_addtoresults(_results,_xreads);
_resultstable._setcurrentpage((int) (1));
_resultstable._setdata(_results);
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
return "";
}
public String  _printbutton_click() throws Exception{
long _currentrow = 0L;
// A row id of 0 means no row is selected.
_currentrow = _xselections._firstselectedrowid();
if (_currentrow==0) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Please select the XREAD you would like to print."),BA.ObjectToCharSequence("No selection"));
return "";
 };
// Queues the selected record's list of receipt lines, not the row's own data; because the table
// holds only that record, both refer to the same XREAD.
_receiptprinter._printqueue.Add(_selectedxread.Receipt.getObject());
return "";
}
public String  _resultstable_cellclicked(String _item,long _rowid) throws Exception{
anywheresoftware.b4a.objects.collections.Map _tables = null;
// The selections object has to see the click first. The row id is then read back from it, so a
// click that leaves no row selected gives 0 and no receipt is shown.
_xselections._cellclicked(_item,_rowid);
_rowid = _xselections._firstselectedrowid();
if (_rowid==0) { 
return "";};
_tables = new anywheresoftware.b4a.objects.collections.Map();
// Looks the row up by its id and passes that row's Sequence# value on to the display.
_displayreceipt(BA.ObjectToString(_resultstable._getrow(_rowid).Get((Object)("Sequence#"))));
return "";
}
public String  _resultstable_dataupdated() throws Exception{
// Earlier selection ids are dropped because they may not match the new rows. The first visible row
// is then clicked in code, so the record's receipt shows without a tap.
_xselections._clear();
if (_resultstable._getsize()>0) { 
_resultstable_cellclicked("Sequence#",BA.ObjectToLongNumber(_resultstable._visiblerowids.Get((int) (0))));
 };
return "";
}
/**
 * Only stores the record; the table and the receipt change when the page next appears and
 * PopulateTable runs.
 */
public String  _setxread(uk.co.elrator.proeposcloud.main._xread _xread) throws Exception{
_selectedxread = _xread;
return "";
}
/**
 * The sender is stored first so the called sub can read it. Only B4XPage_Created is dispatched
 * here; any other name returns SubNotFound.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
