/*
 * Edits a buy-X-get-Y-free promotion on a page. prepareform stores the promotion and a snapshot of
 * it, and the next appear fills the controls and a table of the promotion's products. Products are
 * added by typing or scanning a code, which a 500 ms timer polls from the barcode scanner, or by
 * picking one on the product search page. Each table row can be removed or cycled between
 * qualifier, reward and both. Every edit sets the shared changed flag, which the close request
 * checks before offering to save. Dialog steps run as resumable state machines that return at each
 * wait and re-enter resume with the result.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xpromobuyxgetyfreepage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	


/**
 * Handles a table cell click after the selection helper has processed it. Each case of state is
 * one step, and a return leaves the sub until it resumes at the stored state.
 */
@SuppressWarnings("unchecked")
public static class ResumableSub_ResultsTable_CellClicked extends BA.ResumableSub {

public ResumableSub_ResultsTable_CellClicked(uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent,String _columnid,long _rowid) {
this.parent = parent;
this._columnid = _columnid;
this._rowid = _rowid;
}
uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent;
String _columnid;
/**
 * Arrives as a long from the table event and is then overwritten with the selected row id. It is
 * narrowed to int only when passed to the remove or toggle call.
 */
long _rowid;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
// The selection helper is told of the click first, so the id read back reflects this click. A zero
// from it means no row is selected, and the sub then ends.
parent._xselections._cellclicked(_columnid,_rowid);
_rowid = parent._xselections._firstselectedrowid();
if (true) break;

case 1:
this.state = 6;
// nothing selected
if (_rowid==0) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
// Sleep(1) yields once to the message loop before the dialog or table update, and execution
// resumes at state 13.
parent.__c.Sleep(ba,this,1);
this.state = 13;
return;
case 13:
this.state = 7;
;
if (true) break;

case 7:
this.state = 12;
// Index 0 is the Action column and 1 is the status column. A click in any other column ends after
// the row is selected.
switch (BA.switchObjectToInt(_columnid,"Action","Qlfr / Rwrd")) {
case 0: {
this.state = 9;
if (true) break;
}
case 1: {
this.state = 11;
if (true) break;
}
}
if (true) break;

case 9:
this.state = 12;
parent._removeproductfrompromo((int) (_rowid));
if (true) break;

case 11:
this.state = 12;
parent._togglequalifierorreward((int) (_rowid));
 if (true) break;

case 12:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Lets the user pick a start date in a dialog seeded from the label's current text. Only a
 * positive response writes the date back and marks the form changed.
 */
public static class ResumableSub_StartDateLabel_Click extends BA.ResumableSub {

public ResumableSub_StartDateLabel_Click(uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent;
b4xdialog _dialog = null;
b4xdatetemplate _datetemplate = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
_dialog = new b4xdialog();
_datetemplate = new b4xdatetemplate();
_datetemplate._initialize(ba);
// The label text is passed through ruf._datetoticks so the template opens on the date already
// shown.
_datetemplate._setdate(parent._ruf._datetoticks(ba,parent._startdatelabel.getText()));
_dialog._initialize(ba,parent._root);
_dialog._title = "Start date";
// WaitFor suspends until the dialog raises complete, and the response arrives in result[0] at
// state 5.
parent.__c.WaitFor("complete", ba, this, (Object)(_dialog._showtemplate(_datetemplate,"","","CANCEL")));
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) result[0];
;
if (true) break;

case 1:
this.state = 4;
// Any non-positive response, such as CANCEL, leaves the label and the changed flag untouched.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 4;
parent._changed = parent.__c.True;
parent._startdatelabel.setText(BA.ObjectToCharSequence(parent._ruf._tickstodate(ba,_datetemplate._getdate())));
 if (true) break;

case 4:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Follows the same flow as the start date dialog, but for the end date label and with its own
 * title.
 */
public static class ResumableSub_EndDateLabel_Click extends BA.ResumableSub {

public ResumableSub_EndDateLabel_Click(uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent;
b4xdialog _dialog = null;
b4xdatetemplate _datetemplate = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
_dialog = new b4xdialog();
_datetemplate = new b4xdatetemplate();
_datetemplate._initialize(ba);
_datetemplate._setdate(parent._ruf._datetoticks(ba,parent._enddatelabel.getText()));
_dialog._initialize(ba,parent._root);
_dialog._title = "End date";
parent.__c.WaitFor("complete", ba, this, (Object)(_dialog._showtemplate(_datetemplate,"","","CANCEL")));
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) result[0];
;
if (true) break;

case 1:
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 4;
parent._changed = parent.__c.True;
parent._enddatelabel.setText(BA.ObjectToCharSequence(parent._ruf._tickstodate(ba,_datetemplate._getdate())));
 if (true) break;

case 4:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Runs when the page is asked to close. Returning True through ReturnFromResumableSub lets the
 * close go ahead, and returning False keeps the page open.
 */
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {

public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                parent.__c.ReturnFromResumableSub(this, null);
                return;

            case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
// With no unsaved edits, the page closes at once without a prompt.
if (parent.__c.Not(parent._changed)) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 6;
parent.__c.ReturnFromResumableSub(this, parent.__c.True);
return;

case 6:
this.state = 7;
// The three buttons map to positive (Yes), cancel (Cancel) and negative (No). The null bitmap
// means the box shows no icon.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to save these changes?"),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) parent.__c.Null));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 13;
return;
case 13:
this.state = 7;
_result = (int) result[0];
;
if (true) break;

case 7:
this.state = 12;
// Yes saves first and then falls through to the closing step, and No goes straight to that step.
// Cancel returns False, so the page stays open.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 9;
;}
else if(_result==parent._xui.DialogResponse_Cancel) { 
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
parent._savepromo();
 if (true) break;

case 11:
this.state = 12;
parent.__c.ReturnFromResumableSub(this, parent.__c.False);
return;

case 12:
this.state = -1;
;
// On No, the product list is put back from the snapshot taken when the form was prepared.
if (_result==parent._xui.DialogResponse_Negative) { 
parent._offer.ProductIds = parent._originaloffer.ProductIds;};
// The table is emptied before every True return, so its old rows are gone when the page next
// shows.
parent._resultstable._setdata(parent.__c.ArrayToList(new Object[]{}));
parent.__c.ReturnFromResumableSub(this, parent.__c.True);
return;
}
}
}
}
/**
 * Asks for confirmation before taking one product off the promotion. Only Yes acts; Cancel and No
 * leave everything as it was.
 */
public static class ResumableSub_RemoveProductFromPromo extends BA.ResumableSub {

public ResumableSub_RemoveProductFromPromo(uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent,int _rowid) {
this.parent = parent;
this._rowid = _rowid;
}
uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent;
int _rowid;
Object _sf = null;
int _result = 0;
String _productid = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Remove this product from the promotion?"),BA.ObjectToCharSequence("Confirm delete"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) parent.__c.Null));
parent.__c.WaitFor("msgbox_result", ba, this, (Object)(_sf));
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) result[0];
;
if (true) break;

case 1:
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 4;
// The hidden Product ID column still holds each row's id, which is the key into the offer's
// product map.
_productid = BA.ObjectToString(parent._resultstable._getrow(_rowid).Get((Object)("Product ID")));
parent._offer.ProductIds.Remove((Object)(_productid));
// The map entry, the table's backing row and the changed flag are all updated together, so the
// table, the offer and the close prompt stay in step.
parent._deleterow(parent._resultstable,_rowid);
parent._resultstable._refresh();
parent._changed = parent.__c.True;
 if (true) break;

case 4:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Handles one timer tick by taking the scanner's last code and feeding it through the same path as
 * typing a code and pressing Enter.
 */
public static class ResumableSub_BarcodeTimer_Tick extends BA.ResumableSub {

public ResumableSub_BarcodeTimer_Tick(uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage parent;
String _barcode = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
// disable so it's not re-entered while the scan is handled
parent._barcodetimer.setEnabled(parent.__c.False);
_barcode = parent._barcodescanner._lastbarcode;
if (true) break;

case 1:
this.state = 4;
if (!_barcode.equals("")) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 4;
// The scanner's code is cleared before handling, so the same scan is not processed again on the
// next tick.
parent._barcodescanner._lastbarcode = "";
parent._searchedittext.setText(BA.ObjectToCharSequence(_barcode));
// Sleep(1) yields once after the text is set, and the search reads the field's text back at state
// 5.
parent.__c.Sleep(ba,this,1);
this.state = 5;
return;
case 5:
this.state = 4;
;
parent._searchedittext_enterpressed();
if (true) break;

case 4:
this.state = -1;
;
// The timer is switched back on only while the page is shown. If the page disappeared during the
// yield, disappear has already stopped the timer and it stays off.
if (parent._pagevisible) parent._barcodetimer.setEnabled(parent.__c.True);
if (true) break;
}
}
}
}
    /**
     * Sub lookup table shared by all instances. The first instance to initialize loads it, and
     * later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // In shell mode, class_globals is invoked by reflection instead of being raised as an
        // event.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage.class).invoke(this, new Object[] {null});
            return;
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
    public Common __c = null;
    public B4XViewWrapper _root = null;
    public B4XViewWrapper.XUI _xui = null;
    public b4xtable _resultstable = null;
    public b4xtableselections _xselections = null;
    public Timer _barcodetimer = null;
    /**
     * True between appear and disappear. The tick handler reads it to decide whether to restart
     * the timer.
     */
    private boolean _pagevisible = false;
    /**
     * The promotion being edited. prepareform assigns the caller's own object here, so edits to
     * its product map change that object directly.
     */
    public uk.co.elrator.proeposcloud.main._promobuyxgetyfree _offer = null;
    /**
     * Snapshot of the offer, taken on prepare and after every save, with its own copy of the
     * product map.
     */
    public uk.co.elrator.proeposcloud.main._promobuyxgetyfree _originaloffer = null;
    public EditTextWrapper _nameedittext = null;
    public EditTextWrapper _qty1edittext = null;
    public EditTextWrapper _qty2edittext = null;
    /**
     * Set by prepareform and cleared by populateform. The form is therefore refilled on the first
     * appear after a new promotion is handed in, but not on later returns from the search page.
     */
    public boolean _reset = false;
    public EditTextWrapper _searchedittext = null;
    /**
     * Unsaved-edits flag, read by the close request to decide whether to prompt.
     */
    public boolean _changed = false;
    public ButtonWrapper _actionbutton = null;
    public LabelWrapper _startdatelabel = null;
    public LabelWrapper _enddatelabel = null;
    public b4xswitch _enabledswitch = null;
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

public String  _actionbutton_click() throws Exception{
// The text is compared in upper case. DELETE is the only text handled, and refreshactionbutton
// always sets that text.
switch (BA.switchObjectToInt(_actionbutton.getText().toUpperCase(),"DELETE")) {
case 0: {
_deletepromo();
 break; }
}
;
return "";
}
public String  _addproducttoform(uk.co.elrator.proeposcloud.main._product _product) throws Exception{
// Product ids are map keys, so adding a product already in the offer adds no new row but resets
// its status to B (both).
_offer.ProductIds.Put((Object)(_product.Id),(Object)("B"));
_changed = __c.True;
_refreshtable();
return "";
}
public String  _b4xpage_appear() throws Exception{
// Refills only when a new promotion was prepared, so returning from the search page keeps unsaved
// edits on screen.
if (_reset) { 
_populateform();};
// Any code scanned while the page was hidden is discarded before the timer restarts.
_barcodescanner._lastbarcode = "";
_pagevisible = __c.True;
_barcodetimer.setEnabled(__c.True);
return "";
}
public Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
// The returned wrapper lets the page framework wait for the sub's final True or False.
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("BuyXGetYFreePage",ba);
_resultstable._searchvisible = __c.False;
_resultstable._addcolumn("Product ID",_resultstable._column_type_text);
_resultstable._addcolumn("SKU",_resultstable._column_type_text);
// The product name column is a third of the root width; for example, a 900-pixel-wide root gives a
// 300-pixel column.
_resultstable._addcolumn("Product name",_resultstable._column_type_text).Width = (int) (_root.getWidth()/(double)3);
_resultstable._addcolumn("Barcode",_resultstable._column_type_text);
_resultstable._addcolumn("Retail price",_resultstable._column_type_text);
_resultstable._addcolumn("Qlfr / Rwrd",_resultstable._column_type_text);
_resultstable._addcolumn("Action",_resultstable._column_type_text);
// hide the Product ID column
_resultstable._visiblecolumns.RemoveAt((int) (0));
_xselections._initialize(ba,_resultstable);
// Permanent single-line selection keeps one row highlighted, so CellClicked can read it back as
// the first selected row.
_xselections._setmode(_xselections._mode_single_line_permanent);
return "";
}
public String  _b4xpage_disappear() throws Exception{
_pagevisible = __c.False;
_barcodetimer.setEnabled(__c.False);
return "";
}
/**
 * Called every 500 ms while the timer is on, and each tick starts a new resumable sub.
 */
public void  _barcodetimer_tick() throws Exception{
ResumableSub_BarcodeTimer_Tick rsub = new ResumableSub_BarcodeTimer_Tick(this);
rsub.resume(ba, null);
}
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_resultstable = new b4xtable();
_xselections = new b4xtableselections();
_barcodetimer = new Timer();
_offer = new uk.co.elrator.proeposcloud.main._promobuyxgetyfree();
_originaloffer = new uk.co.elrator.proeposcloud.main._promobuyxgetyfree();
_nameedittext = new EditTextWrapper();
_qty1edittext = new EditTextWrapper();
_qty2edittext = new EditTextWrapper();
_reset = false;
_searchedittext = new EditTextWrapper();
_changed = false;
_actionbutton = new ButtonWrapper();
_startdatelabel = new LabelWrapper();
_enddatelabel = new LabelWrapper();
_enabledswitch = new b4xswitch();
return "";
}
public String  _deletepromo() throws Exception{
// The switch is turned off before saving because savepromo copies its value into Enabled. The
// offer is then saved marked as deleted, and the page closes.
_enabledswitch._setvalue(__c.False);
_offer.Deleted = __c.True;
_savepromo();
b4xpages._closepage(ba,b4xpromobuyxgetyfreepage.this);
return "";
}
public String  _deleterow(b4xtable _t,long _rowid) throws Exception{
int _lastpage = 0;
int _firstrowindex = 0;
// Removes one row from the table's SQL backing data and then keeps the view on a usable page.
_t._sql1.ExecNonQuery2("DELETE FROM data WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_rowid)}));
// renumber the following rows so the rowids stay contiguous
_t._sql1.ExecNonQuery2("UPDATE data SET rowid=rowid-1 WHERE rowid > ?",__c.ArrayToList(new Object[]{(Object)(_rowid)}));
// The current page and first row index are read before the data view is cleared.
_lastpage = _t._getcurrentpage();
_firstrowindex = _t._getfirstrowindex();
_t._cleardataview();
// step back a page if the deleted row was the last one on it
if (_firstrowindex+1>=_t._mcurrentcount) { 
_lastpage = (int) (_lastpage-1);
 };
_t._setcurrentpage(_lastpage);
return "";
}
public String  _enabledswitch_valuechanged(boolean _value) throws Exception{
_changed = __c.True;
return "";
}
public void  _enddatelabel_click() throws Exception{
ResumableSub_EndDateLabel_Click rsub = new ResumableSub_EndDateLabel_Click(this);
rsub.resume(ba, null);
}
public Object  _initialize(BA ba) throws Exception {
innerInitialize(ba);
// class_globals, which runs inside innerInitialize, creates the Timer, so it must run before the
// timer is set up. The BarcodeTimer prefix ties each tick to _barcodetimer_tick.
_barcodetimer.Initialize(this.ba,"BarcodeTimer",(long) (500));
return this;
}
public String  _nameedittext_textchanged(String _oldtext,String _newtext) throws Exception{
// Only a real text change marks the form as changed.
if ((_oldtext).equals(_newtext) == false) { 
_changed = __c.True;};
return "";
}
public String  _performsearch(String _searchtext) throws Exception{
// Hands the search text to the product file page and shows it. The chosen product comes back
// through productsearch_result via callSub.
b4xproductfilepage _ppage = (b4xproductfilepage)(b4xpages._getpage(ba,"B4XProductFilePage"));
_ppage._caller = (Object)(b4xpromobuyxgetyfreepage.this);
_ppage._initialsearchstring = _searchtext;
b4xpages._showpage(ba,"B4XProductFilePage");
return "";
}
public String  _populateform() throws Exception{
b4xpages._settitle(ba,b4xpromobuyxgetyfreepage.this,"Edit promotional offer");
_nameedittext.setText(BA.ObjectToCharSequence(_offer.Name));
_startdatelabel.setText(BA.ObjectToCharSequence(_offer.StartDate));
_enddatelabel.setText(BA.ObjectToCharSequence(_offer.EndDate));
_enabledswitch._setvalue(_offer.Enabled);
_qty1edittext.setText(BA.ObjectToCharSequence(_offer.Qty1));
_qty2edittext.setText(BA.ObjectToCharSequence(_offer.Qty2));
_refreshtable();
_refreshactionbutton();
// Both flags are cleared only after every control is filled, so the form starts unchanged and is
// not refilled on the next appear.
_reset = __c.False;
_changed = __c.False;
return "";
}
public String  _prepareform(uk.co.elrator.proeposcloud.main._promobuyxgetyfree _promo) throws Exception{
_reset = __c.True;
_offer = _promo;
// The snapshot is taken now so that choosing No on closing can restore the product list.
_setoriginalpromodetails(_offer);
return "";
}
public String  _price1edittext_textchanged(String _oldtext,String _newtext) throws Exception{
if ((_oldtext).equals(_newtext) == false) { 
_changed = __c.True;};
return "";
}
public String  _price2edittext_textchanged(String _oldtext,String _newtext) throws Exception{
if ((_oldtext).equals(_newtext) == false) { 
_changed = __c.True;};
return "";
}
public String  _productsearch_result(uk.co.elrator.proeposcloud.main._product _product) throws Exception{
// A null result is ignored, leaving the form as it was.
if (_product != null) { 
_addproducttoform(_product);
 };
return "";
}
public String  _qty1edittext_textchanged(String _oldtext,String _newtext) throws Exception{
if ((_oldtext).equals(_newtext) == false) { 
_changed = __c.True;};
return "";
}
public String  _qty2edittext_textchanged(String _oldtext,String _newtext) throws Exception{
if ((_oldtext).equals(_newtext) == false) { 
_changed = __c.True;};
return "";
}
public String  _refreshactionbutton() throws Exception{
_actionbutton.setText(BA.ObjectToCharSequence("DELETE"));
return "";
}
public String  _refreshtable() throws Exception{
String _id = "";
uk.co.elrator.proeposcloud.main._product _p = null;
String _status = "";
List _mapsofproducts = null;
BA.IterableList group7;
int index8;
int groupLen8;
_mapsofproducts = new List();
_mapsofproducts.Initialize();
// Builds one row per product id, in the map's key order. The seven values match the seven columns
// added in created, with the hidden Product ID first.
group7 = _offer.ProductIds.Keys();
index8 = 0;
groupLen8 = group7.getSize();
while (index8 < groupLen8) {
_id = BA.ObjectToString(group7.Get(index8));
index8++;
// Each id is looked up in starter._ckvs under PRODUCT, and the product's status code from the map
// is shown as a word.
_p = (uk.co.elrator.proeposcloud.main._product)(starter._ckvs._get(main._mid,"PRODUCT",(Object)(_id)));
_status = _statusasstring(BA.ObjectToString(_offer.ProductIds.Get(_id)));
// last column shows a Font Awesome icon
_mapsofproducts.Add((Object)(new Object[]{_p.Id,_p.OrderCode,_p.Name,_p.Barcode,ruf._penceintopounds(ba,_p.RetailPrice),_status,__c.Chr((int) (61460))}));
 }
;
// The table is moved to page 1 before the new data is set.
_resultstable._setcurrentpage((int) (1));
_resultstable._setdata(_mapsofproducts);
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
return "";
}
public void  _removeproductfrompromo(int _rowid) throws Exception{
ResumableSub_RemoveProductFromPromo rsub = new ResumableSub_RemoveProductFromPromo(this,_rowid);
rsub.resume(ba, null);
}
public void  _resultstable_cellclicked(String _columnid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellClicked rsub = new ResumableSub_ResultsTable_CellClicked(this,_columnid,_rowid);
rsub.resume(ba, null);
}
public String  _resultstable_dataupdated() throws Exception{
// Runs whenever the table's data is updated. It re-applies the selection highlight, the button
// text and the icon font to the cells now shown.
_xselections._refresh();
_refreshactionbutton();
_setfontinactioncolumn();
return "";
}
public String  _savepromo() throws Exception{
// Control values are copied into the offer before the snapshot is taken, so the snapshot matches
// what is saved. The quantities pass through ruf._stringtoint.
_offer.Name = _nameedittext.getText();
_offer.StartDate = _startdatelabel.getText();
_offer.EndDate = _enddatelabel.getText();
_offer.Enabled = _enabledswitch._getvalue();
_offer.Qty1 = ruf._stringtoint(ba,_qty1edittext.getText());
_offer.Qty2 = ruf._stringtoint(ba,_qty2edittext.getText());
_setoriginalpromodetails(_offer);
// The offer is written through ruf._savepromo under its own Id.
ruf._savepromo(ba,_offer.Id,_offer,__c.True);
_refreshactionbutton();
_changed = __c.False;
return "";
}
public String  _searchedittext_enterpressed() throws Exception{
anywheresoftware.b4a.objects.collections.Map _mapofproducts = null;
uk.co.elrator.proeposcloud.main._barcode _b = null;
uk.co.elrator.proeposcloud.main._product _p = null;
String _searchtext = "";
// A barcode match wins. Otherwise a product search on the text is used only when it returns
// exactly one product; for example, two matches open the search page instead.
_searchtext = _searchedittext.getText();
_b = (uk.co.elrator.proeposcloud.main._barcode)(starter._ckvs._get(main._mid,"BARCODE",(Object)(_searchtext)));
_p = (uk.co.elrator.proeposcloud.main._product)(__c.Null);
// not a barcode, so try a product match
if (_b== null) { 
_mapofproducts = new anywheresoftware.b4a.objects.collections.Map();
_mapofproducts = starter._ckvs._getallmatching(main._mid,"PRODUCT","",_searchtext,"","","",__c.False);
if (_mapofproducts.getSize()==1) { 
_p = (uk.co.elrator.proeposcloud.main._product)(_mapofproducts.GetValueAt((int) (0)));};
 }else {
_p = (uk.co.elrator.proeposcloud.main._product)(starter._ckvs._get(main._mid,"PRODUCT",(Object)(_b.ProductId)));
 };
// No product, or a product marked as deleted, sends the text to the full search page.
if (_p== null || _p.Deleted) { 
_performsearch(_searchtext);}
else {
_addproducttoform(_p);};
// The field is cleared in every case, so the next scan or entry starts empty.
_searchedittext.setText(BA.ObjectToCharSequence(""));
return "";
}
/**
 * Sets the Font Awesome typeface on the first view of each Action cell so the icon character
 * renders. The loop starts at index 1 and runs up to the number of visible rows.
 */
public String  _setfontinactioncolumn() throws Exception{
int _row = 0;
anywheresoftware.b4a.objects.PanelWrapper _p = null;
anywheresoftware.b4a.objects.LabelWrapper _l = null;
{
final int step1 = 1;
final int limit1 = _resultstable._visiblerowids.getSize();
_row = (int) (1) ;
for (;_row <= limit1 ;_row = _row + step1 ) {
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p = (anywheresoftware.b4a.objects.PanelWrapper)(AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_resultstable._getcolumn("Action").CellsLayouts.Get(_row))));
_l = new anywheresoftware.b4a.objects.LabelWrapper();
_l = (anywheresoftware.b4a.objects.LabelWrapper)(AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.LabelWrapper(), (android.widget.TextView)(_p.GetView(0).getObject())));
_l.setTypeface(__c.Typeface.getFONTAWESOME());
 }
};
return "";
}
public String  _setoriginalpromodetails(uk.co.elrator.proeposcloud.main._promobuyxgetyfree _p) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
BA.IterableList group4;
int index5;
int groupLen5;
String _key = "";
// Each scalar field is copied one by one into the snapshot.
_originaloffer.Id = _p.Id;
_originaloffer.Name = _p.Name;
_originaloffer.Enabled = _p.Enabled;
_originaloffer.StartDate = _p.StartDate;
_originaloffer.EndDate = _p.EndDate;
_originaloffer.Qty1 = _p.Qty1;
_originaloffer.Qty2 = _p.Qty2;
// copy the product map rather than sharing it
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
group4 = _p.ProductIds.Keys();
index5 = 0;
groupLen5 = group4.getSize();
while (index5 < groupLen5) {
_key = BA.ObjectToString(group4.Get(index5));
index5++;
_m.Put((Object)(_key),_p.ProductIds.Get((Object)(_key)));
 }
;
_originaloffer.ProductIds = _m;
return "";
}
public void  _startdatelabel_click() throws Exception{
ResumableSub_StartDateLabel_Click rsub = new ResumableSub_StartDateLabel_Click(this);
rsub.resume(ba, null);
}
public String  _statusasstring(String _code) throws Exception{
// Maps Q to Qualifier, R to Reward and B to Both. Any other code, including an empty one, is
// returned unchanged.
switch (BA.switchObjectToInt(_code,"Q","R","B")) {
case 0: {
if (true) return "Qualifier";
 break; }
case 1: {
if (true) return "Reward";
 break; }
case 2: {
if (true) return "Both";
 break; }
}
;
if (true) return _code;
return "";
}
public String  _togglequalifierorreward(int _rowid) throws Exception{
String _productid = "";
String _status = "";
b4xtable._b4xtablecolumn _c = null;
_productid = BA.ObjectToString(_resultstable._getrow(_rowid).Get((Object)("Product ID")));
// The status is read from the offer's map rather than the table cell, so the map stays the source
// of the value.
_status = BA.ObjectToString(_offer.ProductIds.Get((Object)(_productid)));
// cycle Qualifier -> Reward -> Both -> Qualifier
switch (BA.switchObjectToInt(_status,"Q","R","B")) {
case 0: {
_status = "R";
 break; }
case 1: {
_status = "B";
 break; }
case 2: {
_status = "Q";
 break; }
}
;
// A code outside Q, R and B is left as it was and written back unchanged.
_offer.ProductIds.Put((Object)(_productid),(Object)(_status));
_c = _resultstable._getcolumn("Qlfr / Rwrd");
// Only this one cell is updated in the table's SQL data, addressed by the column's SQL id, and the
// table is then refreshed without rebuilding its rows.
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_c.SQLID))+" = ? WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_statusasstring(_status)),(Object)(_rowid)}));
_resultstable._refresh();
_changed = __c.True;
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Routes only B4XPAGE_CREATED and PRODUCTSEARCH_RESULT by name. Every other sub name returns
// SubNotFound.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
if (BA.fastSubCompare(sub, "PRODUCTSEARCH_RESULT"))
	return _productsearch_result((uk.co.elrator.proeposcloud.main._product) args[0]);
return BA.SubDelegator.SubNotFound;
}
/**
 * Empty handlers named after the complete and msgbox_result events that the resumable subs wait
 * on.
 */
public void _complete(int _result) throws Exception {
}
public void _msgbox_result(int _result) throws Exception {
}
}
