/*
 * Runs a customer search page: typed text, or a barcode that a 500 ms timer picks up from
 * barcodescanner._lastbarcode, is looked up among the CUSTOMER entries of starter._ckvs, sorted by
 * surname and shown in a b4xtable. Clicking a row reads the hidden Customer ID column, fetches
 * that customer and either passes it to _caller through CustomerSearch_Result with _action and
 * closes the page, or opens B4XCustomerRecordPage with it. When the page appears again,
 * _refreshselectedcustomer copies the possibly edited _selectedcustomer back into the selected
 * row. _initialize must run first, because it builds the fields through class_globals and sets up
 * the timer and keyboard helper.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xcustomerfilepage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static and shared by every instance: the first innerInitialize loads the sub table into it,
     * and later instances pass the stored table to their BA.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public B4XViewWrapper _root = null;
    public B4XViewWrapper.XUI _xui = null;
    public b4xtable _resultstable = null;
    public EditTextWrapper _searchedittext = null;
    public b4xtableselections _xselections = null;
    public Timer _barcodetimer = null;
    /**
     * Customer last picked from the table; _searchedittext_enterpressed sets it back to null after
     * every search, so _refreshselectedcustomer only writes rows for a customer picked since then.
     */
    public main._customer _selectedcustomer = null;
    public CSBuilder _titletext = null;
    /**
     * When non-null, a click hands the customer to this object together with _action instead of
     * opening the record page.
     */
    public Object _caller = null;
    public String _action = "";
    public IME _ime = null;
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
private void innerInitialize(BA ba) throws Exception{
if (this.ba == null) {
this.ba = new BA(ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xcustomerfilepage");
if (htSubs == null) {
this.ba.loadHtSubs(getClass());
htSubs = this.ba.htSubs;
}
}
// In shell mode class_globals is called directly by reflection and the method stops there;
// otherwise it is raised as an event.
if (BA.isShellModeRuntimeCheck(this.ba)) {
getClass().getMethod("_class_globals", b4xcustomerfilepage.class).invoke(this, new Object[]{null});
return;
}
this.ba.raiseEvent2(null, true, "class_globals", false);
}
public String  _b4xpage_appear() throws Exception{
// Clearing the scanner value first drops any scan made while the page was hidden, so the timer
// does not search for it.
barcodescanner._lastbarcode = "";
_barcodetimer.setEnabled(__c.True);
// The write-back reads the selected row id from _xselections, so it has to run before the
// selection is cleared on the next line.
_refreshselectedcustomer();
_xselections._clear();
_ime.ShowKeyboard((android.view.View)(_searchedittext.getObject()));
return "";
}
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
b4xpages._settitle(ba,this,BA.ObjectToCharSequence("Customer search"));
_root = _root1;
_root.LoadLayout("CustomerFilePage",ba);
new b4xpagesmanager._b4amenuitem();
// Tapping this bar item reaches _b4xpage_menuclick with the tag "New".
b4xpages._addmenuitem(ba,this,"New").AddToBar = __c.True;
_resultstable._searchvisible = __c.False;
// The eight columns are added in the same order as the eight values in each row array built in
// _searchedittext_enterpressed; both lists must change together.
_resultstable._addcolumn("Customer ID",_resultstable._column_type_text);
_resultstable._addcolumn("Firstname",_resultstable._column_type_text);
_resultstable._addcolumn("Surname",_resultstable._column_type_text);
_resultstable._addcolumn("Address 1",_resultstable._column_type_text);
_resultstable._addcolumn("Address 2",_resultstable._column_type_text);
_resultstable._addcolumn("Postcode",_resultstable._column_type_text);
_resultstable._addcolumn("Barcode",_resultstable._column_type_text);
_resultstable._addcolumn("Balance",_resultstable._column_type_text);
// The customer id column is kept in the data but not shown
_resultstable._visiblecolumns.RemoveAt((int) (0));
_xselections._initialize(ba,_resultstable);
// Single-line permanent mode keeps one row selected, which _firstselectedrowid then returns.
_xselections._setmode(_xselections._mode_single_line_permanent);
ruf._forcecapsonkeyboard(ba,_searchedittext);
return "";
}
public String  _b4xpage_disappear() throws Exception{
_barcodetimer.setEnabled(__c.False);
return "";
}
public String  _b4xpage_menuclick(String _tag) throws Exception{
// Only "New" is handled; any other tag falls through and does nothing.
switch (BA.switchObjectToInt(_tag,"New")) {
case 0: {
_requesttoaddnewcustomer("");
 break; }
}
;
return "";
}
public void  _barcodetimer_tick() throws Exception{
// Each tick starts a fresh state machine; resume runs until a Sleep returns and continues in a
// later call.
ResumableSub_BarcodeTimer_Tick rsub = new ResumableSub_BarcodeTimer_Tick(this);
rsub.resume(ba, null);
}
// Polls the scanner for a new barcode and runs a search with it
public static class ResumableSub_BarcodeTimer_Tick extends BA.ResumableSub {
public ResumableSub_BarcodeTimer_Tick(b4xcustomerfilepage parent) {
this.parent = parent;
}
b4xcustomerfilepage parent;
String _barcode = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// The timer is stopped while a scan is handled so no tick starts a second search during the Sleep
// below; state 8 turns it back on whether or not a barcode was found.
parent._barcodetimer.setEnabled(parent.__c.False);
if (true) break;

case 1:
this.state = 4;
// The title is set again only when _titletext has been initialized; otherwise the title is left as
// it is.
if (parent._titletext.IsInitialized()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
b4xpages._settitle(ba,parent,(Object)(parent._titletext.getObject()));
 if (true) break;

case 4:
this.state = 5;
_barcode = barcodescanner._lastbarcode;
if (true) break;

case 5:
this.state = 8;
if ((_barcode).equals("") == false) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
// The shared value is cleared before searching so the same scan is not used again on the next
// tick.
barcodescanner._lastbarcode = "";
parent._searchedittext.setText(BA.ObjectToCharSequence(_barcode));
// Yields for one pass of the message loop after the text is placed in the box, before the search
// reads it back and clears it.
parent.__c.Sleep(ba,this,(int) (1));
this.state = 9;
return;
case 9:
this.state = 8;
parent._searchedittext_enterpressed();
 if (true) break;

case 8:
this.state = -1;
;
parent._barcodetimer.setEnabled(parent.__c.True);
if (true) break;

            }
        }
    }
}
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_resultstable = new b4xtable();
_searchedittext = new EditTextWrapper();
_xselections = new b4xtableselections();
_barcodetimer = new Timer();
_selectedcustomer = (main._customer) (__c.Null);
_titletext = new CSBuilder();
_caller = __c.Null;
_action = "";
_ime = new IME();
return "";
}
public main._employee  _employeeassignedontoposterminal() throws Exception{
// Relies on the page registered as "MainPage" being a b4xmainpage.
if (true) return ((b4xmainpage)(b4xpages._getpage(ba,"MainPage")))._currentemployee;
return null;
}
public Object  _initialize(BA ba) throws Exception{
innerInitialize(ba);
_ime.Initialize("IME");
// Ticks go to _barcodetimer_tick every 500 ms, but only once _b4xpage_appear enables the timer.
_barcodetimer.Initialize(this.ba,"BarcodeTimer",(long) (500));
return this;
}
/**
 * Empty; the answer of the confirmation dialog reaches ResumableSub_PromptToAddCustomer through
 * WaitFor on the "msgbox_result" event.
 */
public void  _msgbox_result(int _result) throws Exception{
}
public void  _prompttoaddcustomer(String _barcode) throws Exception{
ResumableSub_PromptToAddCustomer rsub = new ResumableSub_PromptToAddCustomer(this,_barcode);
rsub.resume(ba, null);
}
// Asks for confirmation before opening a new customer record
public static class ResumableSub_PromptToAddCustomer extends BA.ResumableSub {
public ResumableSub_PromptToAddCustomer(b4xcustomerfilepage parent,String _barcode) {
this.parent = parent;
this._barcode = _barcode;
}
b4xcustomerfilepage parent;
String _barcode;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// Offers Yes, Cancel and No with no icon; only Yes, the positive answer, goes on to a new
// customer, and Cancel and No both end the prompt.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Add a new customer to the database?"),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) parent.__c.Null));
// The state machine stops here and resumes in state 5, where result[0] holds the chosen response
// code.
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (Integer) result[0];
;
if (true) break;

case 1:
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._requesttoaddnewcustomer(_barcode);
 if (true) break;

case 4:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
// Writes the edited customer's details back into the selected table row
public String  _refreshselectedcustomer() throws Exception{
long _rowid = 0L;
// Nothing is written after a fresh search or before any row has been clicked.
if (_selectedcustomer== null) { 
if (true) return "";};
_rowid = _xselections._firstselectedrowid();
// Each update finds the column by its SQLID, so the names passed to _getcolumn must match those
// used in _b4xpage_created; the value and the rowid are bound as parameters.
_resultstable._sql1.ExecNonQuery2("UPDATE data SET " +anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_resultstable._getcolumn("Firstname").SQLID)+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_selectedcustomer.Firstname),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET " +anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_resultstable._getcolumn("Surname").SQLID)+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_selectedcustomer.Surname),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET " +anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_resultstable._getcolumn("Address 1").SQLID)+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_selectedcustomer.Address1),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET " +anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_resultstable._getcolumn("Address 2").SQLID)+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_selectedcustomer.Address2),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET " +anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_resultstable._getcolumn("Postcode").SQLID)+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_selectedcustomer.Postcode),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET " +anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_resultstable._getcolumn("Barcode").SQLID)+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_selectedcustomer.Barcode),(Object)(_rowid)}));
// The balance goes through ruf._penceintopounds as in the search results, so the refreshed cell
// keeps the same format.
_resultstable._sql1.ExecNonQuery2("UPDATE data SET " +anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_resultstable._getcolumn("Balance").SQLID)+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(ruf._penceintopounds(ba,_selectedcustomer.Balance)),(Object)(_rowid)}));
// Without this the table would keep showing the old values until its next redraw.
_resultstable._refreshnow();
return "";
}
public String  _requesttoaddnewcustomer(String _barcode) throws Exception{
main._customer _thenewcustomer = null;
_thenewcustomer = new main._customer();
// The barcode is empty when the customer is started from the "New" menu item.
_thenewcustomer.Barcode = _barcode;
_thenewcustomer.Firstname = "";
_thenewcustomer.Surname = "";
_thenewcustomer.Address1 = "";
_thenewcustomer.Address2 = "";
_thenewcustomer.Address3 = "";
_thenewcustomer.Address4 = "";
_thenewcustomer.Postcode = "";
_thenewcustomer.Telephone = "";
_thenewcustomer.Email = "";
_thenewcustomer.OtherDetails = "";
// Joining details come from the current time, main._sid, main._tid and the employee of the main
// page.
_thenewcustomer.JoinedDate = ruf._tickstodate(ba,DateTime.getNow());
_thenewcustomer.JoinedSid = main._sid;
_thenewcustomer.JoinedTid = main._tid;
_thenewcustomer.JoinedEmployeeId = _employeeassignedontoposterminal().Id;
// The new customer is not stored here; it is only handed to the record page.
_showcustomerpage(_thenewcustomer);
return "";
}
public void  _resultstable_cellclicked(String _columnid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellClicked rsub = new ResumableSub_ResultsTable_CellClicked(this,_columnid,_rowid);
rsub.resume(ba, null);
}
// Selects the clicked customer and either returns it to the caller or opens its record
public static class ResumableSub_ResultsTable_CellClicked extends BA.ResumableSub {
public ResumableSub_ResultsTable_CellClicked(b4xcustomerfilepage parent,String _columnid,long _rowid) {
this.parent = parent;
this._columnid = _columnid;
this._rowid = _rowid;
}
b4xcustomerfilepage parent;
String _columnid;
long _rowid;
Map _rowdata = null;
String _id = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// The click first updates the selection, then the row id is read back from it, so the code acts on
// what is selected after the click.
parent._xselections._cellclicked(_columnid,_rowid);
_rowid = parent._xselections._firstselectedrowid();
 if (true) break;

case 1:
this.state = 6;
// A row id of 0 means no row is selected, and the handler ends without doing anything.
if (_rowid==0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
_rowdata = new Map();
_rowdata = parent._resultstable._getrow(_rowid);
_id = BA.ObjectToString(_rowdata.Get((Object)("Customer ID")));
// The hidden Customer ID is the key for the CUSTOMER lookup; the result replaces
// _selectedcustomer, which _b4xpage_appear later writes back.
parent._selectedcustomer = (main._customer)(starter._ckvs._get(main._mid,"CUSTOMER",_id));
parent.__c.Sleep(ba,this,(int) (1));
this.state = 13;
return;
case 13:
this.state = 7;
;
if (true) break;

case 7:
this.state = 12;
if (parent._caller!= null) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
// The caller gets the customer and _action through CustomerSearch_Result, and then this page
// closes.
parent.__c.CallSubNew3(ba,parent._caller,"CustomerSearch_Result",(Object)(parent._selectedcustomer),(Object)(parent._action));
b4xpages._closepage(ba,parent);
 if (true) break;

case 11:
this.state = 12;
parent._showcustomerpage(parent._selectedcustomer);
 if (true) break;

case 12:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
public void  _resultstable_celllongclicked(String _columnid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellLongClicked rsub = new ResumableSub_ResultsTable_CellLongClicked(this,_columnid,_rowid);
rsub.resume(ba, null);
}
// Selects the long-clicked customer and always opens its record
public static class ResumableSub_ResultsTable_CellLongClicked extends BA.ResumableSub {
public ResumableSub_ResultsTable_CellLongClicked(b4xcustomerfilepage parent,String _columnid,long _rowid) {
this.parent = parent;
this._columnid = _columnid;
this._rowid = _rowid;
}
b4xcustomerfilepage parent;
String _columnid;
long _rowid;
Map _rowdata = null;
String _id = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
parent._xselections._cellclicked(_columnid,_rowid);
_rowid = parent._xselections._firstselectedrowid();
 if (true) break;

case 1:
this.state = 6;
if (_rowid==0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
_rowdata = new Map();
_rowdata = parent._resultstable._getrow(_rowid);
_id = BA.ObjectToString(_rowdata.Get((Object)("Customer ID")));
parent._selectedcustomer = (main._customer)(starter._ckvs._get(main._mid,"CUSTOMER",_id));
parent.__c.Sleep(ba,this,(int) (1));
// Unlike a normal click, this ignores _caller and always goes on to the record page after the
// Sleep.
this.state = 7;
return;
case 7:
this.state = -1;
;
parent._showcustomerpage(parent._selectedcustomer);
 if (true) break;

            }
        }
    }
}
public String  _resultstable_dataupdated() throws Exception{
// Keeps the selection in step with the table after its data is replaced.
_xselections._refresh();
return "";
}
public String  _searchedittext_enterpressed() throws Exception{
String _searchtext = "";
Map _customerrows = null;
List _searchresults = null;
List _sortedrows = null;
int _i = 0;
main._customer _nextcustomer = null;
_searchtext = _searchedittext.getText();
// The box is emptied after its text is read, so the next scan or typed search starts blank.
_searchedittext.setText(BA.ObjectToCharSequence(""));
_customerrows = new Map();
// The first two match arguments get the text wrapped in %, so "SMI" becomes "%SMI%", and the third
// gets it as typed.
_customerrows = starter._ckvs._getallmatching(main._mid,"CUSTOMER","%"+_searchtext+"%","%"+_searchtext+"%",_searchtext,"","",__c.False);
_searchresults = new List();
_searchresults.Initialize();
// On no match the message is shown, but the empty result list is still set below, so the old rows
// are cleared from the table.
if (__c.Not(_customerrows.IsInitialized()) || _customerrows.getSize()==0) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("No matches found for that search string."),BA.ObjectToCharSequence("Not found"));
 }else {
_sortedrows = new List();
_sortedrows = _sortedcustomerlist(_customerrows);
{
final int step20 = 1;
final int limit20 = (int) (_sortedrows.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit20 ;_i = _i + step20 ) {
_nextcustomer = (main._customer)(_sortedrows.Get(_i));
// Values are in column order, the Customer ID first; the balance is converted the same way as in
// _refreshselectedcustomer.
_searchresults.Add((Object)(new Object[]{(Object)(_nextcustomer.Id),(Object)(_nextcustomer.Firstname),(Object)(_nextcustomer.Surname),(Object)(_nextcustomer.Address1),(Object)(_nextcustomer.Address2),(Object)(_nextcustomer.Postcode),(Object)(_nextcustomer.Barcode),(Object)(ruf._penceintopounds(ba,_nextcustomer.Balance))}));
 }
};
 };
// Goes back to page 1 so new results do not open on the page number of an earlier search.
_resultstable._setcurrentpage((int) (1));
_resultstable._setdata(_searchresults);
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
// Cleared so the next appear does not write an earlier customer into whichever row is then
// selected.
_selectedcustomer = (main._customer) (__c.Null);
return "";
}
public String  _showcustomerpage(main._customer _customer1) throws Exception{
b4xcustomerrecordpage _newpage = null;
_newpage = (b4xcustomerrecordpage)(b4xpages._getpage(ba,"B4XCustomerRecordPage"));
// Both fields are set before _showpage so the record page already has them when it is shown.
_newpage._reset = __c.True;
_newpage._customerbeingedited = _customer1;
b4xpages._showpage(ba,"B4XCustomerRecordPage");
return "";
}
public List  _sortedcustomerlist(Map _cl) throws Exception{
List _sortedrows = null;
int _i = 0;
_sortedrows = new List();
_sortedrows.Initialize();
{
final int step3 = 1;
// For an empty map the limit is -1 and the loop is skipped, giving an empty list.
final int limit3 = (int) (_cl.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_sortedrows.Add(_cl.Values().Get(_i));
 }
};
// Sorts the customer objects by their Surname field in ascending order, the order in which the
// search shows them.
_sortedrows.SortType("Surname",__c.True);
if (true) return _sortedrows;
return null;
}
@Override
public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception{
BA.senderHolder.set(_sender);
// Only B4XPAGE_CREATED is dispatched by name here; any other sub name returns SubNotFound.
if (BA.fastSubCompare(_sub, "B4XPAGE_CREATED")) {
return _b4xpage_created((B4XViewWrapper) _args[0]);
}
return BA.SubDelegator.SubNotFound;
}
}
