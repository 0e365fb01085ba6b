/*
 * A B4XPages page that lists the stored end-of-day (EOD) records for the current terminal in a
 * single-selection table, newest first, and shows the selected record's receipt lines in a text
 * box. Each time the page appears, _populatetable asks starter._ckvs for every EOD entry under
 * main._mid, _sid and _tid, and _addtoresults turns the entries into table rows.
 * _resultstable_dataupdated then selects the first visible row. A cell click resolves that row's
 * sequence number, and _displayreceipt re-queries that single record and keeps its Receipt list in
 * _selectedreceipt, which the print button queues.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xeodreportviewerpage extends B4AClass.ImplB4AClass implements BA.SubDelegator
{
	/**
	 * Static, so every instance shares one sub table, which is filled by reflection the first time
	 * any instance initializes.
	 */
	private static HashMap<String, Method> htSubs;

	public Common __c = null;
	public B4XViewWrapper _root = null;
	public B4XViewWrapper.XUI _xui = null;
	public EditTextWrapper _receiptedittext = null;
	public b4xtable _resultstable = null;
	public b4xtableselections _xselections = null;
	public List _selectedreceipt = null;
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
	 * The BA is created only once per instance, and the sub table is loaded only when no instance
	 * has loaded it yet. class_globals then runs by direct reflection in shell mode, or through
	 * raiseEvent2 otherwise.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xeodreportviewerpage");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		
		if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", b4xeodreportviewerpage.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}

/**
 * Copies every EOD value, sorts them by Timestamp descending and appends one [SequenceNumber,
 * Timestamp] array per record. For example, timestamps 100, 300 and 200 become rows in the order
 * 300, 200, 100.
 */
public String  _addtoresults(anywheresoftware.b4a.objects.collections.List _outputtable,anywheresoftware.b4a.objects.collections.Map _allresults) throws Exception{
anywheresoftware.b4a.objects.collections.List _times = null;
main._eod _eod = null;
int _i = 0;
main._eod _t = null;
_times = new anywheresoftware.b4a.objects.collections.List();
_times.Initialize();
{
final anywheresoftware.b4a.BA.IterableList group4 = _allresults.Values();
final int groupLen4 = group4.getSize()
;int index4 = 0;
;
for (; index4 < groupLen4;index4++){
_eod = (main._eod)(group4.Get(index4));
_times.Add((Object)(_eod));
 }
};
 // Newest first
_times.SortType("Timestamp",anywheresoftware.b4a.keywords.Common.False);
{
final int step7 = 1;
// With an empty map the limit is -1, so no rows are added.
final int limit7 = (int) (_times.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit7 ;_i = _i + step7 ) {
_t = (main._eod)(_times.Get(_i));
// The array order must match the column order added in _b4xpage_created.
_outputtable.Add((Object)(new Object[]{_t.SequenceNumber,_t.Timestamp}));
 }
};
return "";
}
/**
 * The table is rebuilt on every appearance, so records saved while the page was hidden are shown.
 */
public String  _b4xpage_appear() throws Exception{
_populatetable();
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
anywheresoftware.b4a.objects.drawable.ColorDrawable _cd = null;
b4xpages._settitle(ba,this,"EOD report viewer");
_root = _root1;
_root.LoadLayout("ReceiptViewerPage",ba);
// The columns must exist before _populatetable hands the table row arrays, because each array is
// read by position.
_resultstable._searchvisible = anywheresoftware.b4a.keywords.Common.False;
_resultstable._addcolumn("Sequence#",_resultstable._column_type_text);
_resultstable._addcolumn("Date/time",_resultstable._column_type_text);
_resultstable._rowheight = 55;
_xselections._initialize(ba,_resultstable);
// In permanent single-line mode one row stays selected, which _printbutton_click relies on through
// _firstselectedrowid.
_xselections._setmode(_xselections._mode_single_line_permanent);
 // White background with a 2dip black border
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_cd.Initialize2(anywheresoftware.b4a.keywords.Common.Colors.White,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),anywheresoftware.b4a.keywords.Common.Colors.Black);
_receiptedittext.setBackground(_cd.getObject());
return "";
}
public String  _class_globals() throws Exception{
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_receiptedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_resultstable = new b4xtable();
_xselections = new b4xtableselections();
_selectedreceipt = new anywheresoftware.b4a.objects.collections.List();
return "";
}
/**
 * The text box is cleared first, so a sequence number with no stored record leaves it empty.
 */
public String  _displayreceipt(String _sequencenumber) throws Exception{
anywheresoftware.b4a.objects.collections.Map _allresults = null;
anywheresoftware.b4a.objects.CSBuilder _x = null;
String _l = "";
_receiptedittext.setText(BA.ObjectToCharSequence(""));
_allresults = new anywheresoftware.b4a.objects.collections.Map();
// Same store key as _populatetable, with the sequence number added as a filter. Only the first
// match is used.
_allresults = starter._ckvs._getallmatching(main._mid+"_"+BA.NumberToString(main._sid),"EOD",BA.NumberToString(main._tid),_sequencenumber,"","","",anywheresoftware.b4a.keywords.Common.True);
if (_allresults.getSize()==0) { 
if (true) return "";};
// If nothing matched, the method has already returned, so _selectedreceipt still holds the
// previously shown receipt.
_selectedreceipt = ((main._eod)(_allresults.GetValueAt((int) (0)))).Receipt;
_x = new anywheresoftware.b4a.objects.CSBuilder();
_x.Initialize();
{
final anywheresoftware.b4a.BA.IterableList group8 = _selectedreceipt;
final int groupLen8 = group8.getSize()
;int index8 = 0;
;
for (; index8 < groupLen8;index8++){
_l = BA.ObjectToString(group8.Get(index8));
// Each stored line goes through posfunctions._replacecontrolcodes together with the builder before
// it is appended.
_x.Append(BA.ObjectToCharSequence(posfunctions._replacecontrolcodes(ba,_l,_x)));
 }
};
// PopAll closes any styles still open on the builder before the text is shown.
_receiptedittext.setText(BA.ObjectToCharSequence(_x.PopAll().getObject()));
return "";
}
public Object _initialize(BA ba) throws Exception {
innerInitialize(ba);
return this;
}
public String  _populatetable() throws Exception{
anywheresoftware.b4a.objects.collections.Map _allresults = null;
anywheresoftware.b4a.objects.collections.List _outputtable = null;
_allresults = new anywheresoftware.b4a.objects.collections.Map();
// An empty sequence-number filter fetches every EOD record for this terminal.
_allresults = starter._ckvs._getallmatching(main._mid+"_"+BA.NumberToString(main._sid),"EOD",BA.NumberToString(main._tid),"","","","",anywheresoftware.b4a.keywords.Common.True);
_outputtable = new anywheresoftware.b4a.objects.collections.List();
_outputtable.Initialize();
_addtoresults(_outputtable,_allresults);
// The table is reset to page 1 before the new data is set, so the view starts at the newest
// records.
_resultstable._setcurrentpage((int) (1));
_resultstable._setdata(_outputtable);
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
return "";
}
public String  _printbutton_click() throws Exception{
// A row id of 0 means no row is selected.
if (_xselections._firstselectedrowid()==0) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("Please select the EOD you would like to print."),BA.ObjectToCharSequence("No selection"));
if (true) return "";
 };
// The queued item is the Receipt list of the last record shown by _displayreceipt, not a fresh
// read of the selected row.
receiptprinter._printqueue.Add(_selectedreceipt.getObject());
return "";
}
public String  _resultstable_cellclicked(String _columname,long _rowid) throws Exception{
anywheresoftware.b4a.objects.collections.Map _currentreceipt = null;
_xselections._cellclicked(_columname,_rowid);
// The selection is read back after _cellclicked has updated it, and only that result is used.
_rowid = _xselections._firstselectedrowid();
if (_rowid==0) { 
if (true) return "";};
_currentreceipt = new anywheresoftware.b4a.objects.collections.Map();
_currentreceipt = _resultstable._getrow(_rowid);
// _getrow returns a map keyed by column title, so the key must match the column name exactly.
_displayreceipt(BA.ObjectToString(_currentreceipt.Get((Object)("Sequence#"))));
return "";
}
public String  _resultstable_dataupdated() throws Exception{
// Clearing the selection stops a row id from the previous data carrying over. The first visible
// row is then selected as if clicked, so a receipt shows straight away.
_xselections._clear();
if (_resultstable._getsize()>0) { 
_resultstable_cellclicked("Sequence#",BA.ObjectToLongNumber(_resultstable._visiblerowids.Get((int) (0))));
 };
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	// The sender is stored first so the called sub can read it through Sender.
	BA.senderHolder.set(sender);
	if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
		return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
	return BA.SubDelegator.SubNotFound;
}
}
