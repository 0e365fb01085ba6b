/*
 * Runs an editing page for one promotional link deal: a caller hands over the deal with
 * _prepareform, and the page fills its fields and product table the next time it appears. Products
 * are added by typing or scanning into the search box, or by picking them on the product file
 * page; they are removed or regrouped by tapping cells of the results table. Edits set the shared
 * _changed flag. _savepromo writes the form back into _offer and stores it, while _originaloffer
 * keeps a separate copy of the product map so that the close prompt can throw away unsaved product
 * edits. Dialog and Sleep steps run as nested ResumableSub state machines that hold a reference to
 * the page.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class b4xpromolinkdealpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the table that maps sub names to methods is loaded from the class once and then
     * shared by every instance.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // Creates the BA context only on the first call, so calling this again keeps the existing
        // context and its event wiring.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xpromolinkdealpage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode _class_globals is invoked through reflection, otherwise through the
        // class_globals event; either way every field gets a fresh object.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xpromolinkdealpage.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public uk.co.elrator.proeposcloud.b4xpages _b4xpages = null;
public uk.co.elrator.proeposcloud.main _main = null;
public uk.co.elrator.proeposcloud.ruf _ruf = null;
public uk.co.elrator.proeposcloud.httputils2service _httputils2service = null;
public uk.co.elrator.proeposcloud.kitchenprinter _kitchenprinter = null;
public uk.co.elrator.proeposcloud.bookergatewayproducts _bookergatewayproducts = null;
public uk.co.elrator.proeposcloud.wholesalergatewaypromos _wholesalergatewaypromos = null;
public uk.co.elrator.proeposcloud.b4xcollections _b4xcollections = null;
public uk.co.elrator.proeposcloud.starter _starter = null;
public uk.co.elrator.proeposcloud.xuiviewsutils _xuiviewsutils = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public uk.co.elrator.proeposcloud.b4xtable _resultstable = null;
public uk.co.elrator.proeposcloud.b4xtableselections _xselections = null;
public anywheresoftware.b4a.objects.Timer _barcodetimer = null;
/**
 * True from B4XPage_Appear until B4XPage_Disappear; the barcode tick reads it to decide whether to
 * restart the timer.
 */
private boolean _pagevisible = false;
/**
 * The deal being edited. _prepareform assigns the caller's object itself, so adding, removing and
 * regrouping products change that object at once.
 */
public uk.co.elrator.proeposcloud.main._promolinkdeal _offer = null;
/**
 * Snapshot of the last loaded or saved state, with its own copies of the group number lists, used
 * to undo product edits.
 */
public uk.co.elrator.proeposcloud.main._promolinkdeal _originaloffer = null;
public anywheresoftware.b4a.objects.EditTextWrapper _nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _priceedittext = null;
/**
 * Set by _prepareform and cleared by _populateform, so the form is refilled only once for each
 * deal handed in.
 */
public boolean _reset = false;
public anywheresoftware.b4a.objects.EditTextWrapper _searchedittext = null;
/**
 * Edit flag read by the close request; _populateform and _savepromo clear it.
 */
public boolean _changed = false;
public anywheresoftware.b4a.objects.ButtonWrapper _actionbutton = null;
public uk.co.elrator.proeposcloud.parfettsgatewayproducts _parfettsgatewayproducts = null;
public uk.co.elrator.proeposcloud.barprinter _barprinter = null;
public uk.co.elrator.proeposcloud.receiptprinter _receiptprinter = null;
public uk.co.elrator.proeposcloud.labelprinter _labelprinter = null;
public uk.co.elrator.proeposcloud.shopguardian _shopguardian = null;
public uk.co.elrator.proeposcloud.paymentsensetables _paymentsensetables = null;
public uk.co.elrator.proeposcloud.bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
public uk.co.elrator.proeposcloud.hhtservice _hhtservice = null;
public uk.co.elrator.proeposcloud.barcodescanner _barcodescanner = null;
public anywheresoftware.b4a.objects.LabelWrapper _startdatelabel = null;
public anywheresoftware.b4a.objects.LabelWrapper _enddatelabel = null;
public uk.co.elrator.proeposcloud.b4xswitch _enabledswitch = null;
public b4a.example.dateutils _dateutils = null;
public uk.co.elrator.proeposcloud.bestwaygatewayproducts _bestwaygatewayproducts = null;
public uk.co.elrator.proeposcloud.bestwaygatewaypromos _bestwaygatewaypromos = null;
public uk.co.elrator.proeposcloud.wholesalercommon _wholesalercommon = null;
public uk.co.elrator.proeposcloud.deliverappy _deliverappy = null;
public uk.co.elrator.proeposcloud.defaultentities _defaultentities = null;
public uk.co.elrator.proeposcloud.remotelylauncher _remotelylauncher = null;
public uk.co.elrator.proeposcloud.evotables _evotables = null;
public uk.co.elrator.proeposcloud.customerdisplay _customerdisplay = null;
public uk.co.elrator.proeposcloud.posfunctions _posfunctions = null;
public uk.co.elrator.proeposcloud.customervfd _customervfd = null;

/**
 * Each ResumableSub class keeps its locals as fields and tracks its progress in state. resume is
 * called once with null to start, and again with the awaited result, which re-enters the switch at
 * the saved state. Returning after WaitFor or Sleep suspends the sub, and state -1 ends it. This
 * one produces the boolean that tells B4XPages whether the page may close.
 */
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
// nothing was changed, so the page can close straight away
if (anywheresoftware.b4a.keywords.Common.Not(parent._changed)) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;

case 6:
this.state = 7;
// The three buttons give the positive, cancel and negative responses that are checked below.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to save these changes?"),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 13;
return;

case 13:
this.state = 7;
_result = (int)(result[0]);
if (true) break;

case 7:
this.state = 12;
// Yes saves and then goes on to the closing step. Cancel returns false, so the page stays open.
// Any other response goes straight to closing.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 9;
}
else if(_result==parent._xui.DialogResponse_Cancel) { 
this.state = 11;
}
if (true) break;

case 9:
this.state = 12;
parent._savepromo();
if (true) break;

case 11:
this.state = 12;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,false);
return;

case 12:
this.state = -1;
// Only the product map needs restoring on No. The name, dates, switch and price reach _offer only
// through _savepromo, while product edits change _offer.ProductIds directly.
if (_result==parent._xui.DialogResponse_Negative) { 
parent._offer.ProductIds = parent._originaloffer.ProductIds;};
// Empties the table so that old rows are not shown when the page is opened again.
parent._resultstable._setdata(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{}));
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;

            }
        }
    
}
}
/**
 * Starts the state machine right away and returns its wrapper, so the caller can wait for the
 * boolean result.
 */
public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public String  _actionbutton_click() throws Exception{
// Compares the caption in upper case; only "DELETE" has an action, and _refreshactionbutton always
// sets that caption.
switch (BA.switchObjectToInt(_actionbutton.getText().toUpperCase(),BA.ObjectToString("DELETE"))) {
case 0: {
_deletepromo();
 break; }
}
;
return "";
}
/**
 * A newly added product gets the group list [1]. Map.Put replaces any existing entry, so adding a
 * product that is already in the deal resets its groups to [1]. The whole table is rebuilt
 * afterwards.
 */
public String  _addproducttoform(uk.co.elrator.proeposcloud.main._product _product) throws Exception{
anywheresoftware.b4a.objects.collections.List _list1 = null;
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1.Initialize();
_list1.Add((Object)(1));
_offer.ProductIds.Put((Object)(_product.Id),(Object)(_list1.getObject()));
_changed = anywheresoftware.b4a.keywords.Common.True;
_refreshtable();
return "";
}
public String  _b4xpage_appear() throws Exception{
if (_reset) { 
_populateform();};
// Clears any barcode scanned while the page was hidden, so the first tick does not add it here.
barcodescanner._lastbarcode = "";
_pagevisible = anywheresoftware.b4a.keywords.Common.True;
_barcodetimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * The order of the columns added here must match the order of the values in each row that
 * _refreshtable builds.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
double _w1 = 0;
_root = _root1;
_root.LoadLayout("LinkDealPage",ba);
_resultstable._searchvisible = anywheresoftware.b4a.keywords.Common.False;
_resultstable._addcolumn("Product ID",_resultstable._column_type_text);
_resultstable._addcolumn("SKU",_resultstable._column_type_text);
_w1 = _root.getWidth();
// The name column gets a third of the page width; a root 900 pixels wide gives a 300-pixel column.
_resultstable._addcolumn("Product name",_resultstable._column_type_text).Width = (int)(_w1/3d);
_resultstable._addcolumn("Barcode",_resultstable._column_type_text);
_resultstable._addcolumn("Retail price",_resultstable._column_type_text);
_resultstable._addcolumn("Group#",_resultstable._column_type_text);
_resultstable._addcolumn("Action",_resultstable._column_type_text);
// the Product ID column is kept in the data but not shown
_resultstable._visiblecolumns.RemoveAt((int)(0));
_xselections._initialize(ba,_resultstable);
// One row at a time stays highlighted; the cell click handler reads it back through
// _firstselectedrowid.
_xselections._setmode(_xselections._mode_single_line_permanent);
return "";
}
public String  _b4xpage_disappear() throws Exception{
_pagevisible = anywheresoftware.b4a.keywords.Common.False;
// Stops polling the scanner while another page is in front.
_barcodetimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Runs every 500 ms while the timer is enabled, through a resumable sub because handling a barcode
 * includes a Sleep.
 */
public void  _barcodetimer_tick() throws Exception{
ResumableSub_BarcodeTimer_Tick rsub = new ResumableSub_BarcodeTimer_Tick(this);
rsub.resume(ba, null);
}
public static class ResumableSub_BarcodeTimer_Tick extends BA.ResumableSub {
public ResumableSub_BarcodeTimer_Tick(uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent;
String _barcode = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The timer is disabled first, so no further tick starts while this one is suspended in Sleep.
parent._barcodetimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_barcode = barcodescanner._lastbarcode;
if (true) break;

case 1:
this.state = 4;
if ((_barcode).equals("") == false) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 4;
// Cleared before the barcode is used, so each scan is handled once.
barcodescanner._lastbarcode = "";
parent._searchedittext.setText(BA.ObjectToCharSequence(_barcode));
// The one-millisecond Sleep lets the search box show the barcode before the lookup runs.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 5;
return;

case 5:
this.state = 4;
parent._searchedittext_enterpressed();
if (true) break;

case 4:
this.state = -1;
// If the page was hidden during the Sleep, the timer stays off until B4XPage_Appear turns it on
// again.
if (parent._pagevisible) parent._barcodetimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

            }
        }
    
}
}
/**
 * Runs from innerInitialize; the timer created here is initialized only later, in _initialize.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_resultstable = new uk.co.elrator.proeposcloud.b4xtable();
_xselections = new uk.co.elrator.proeposcloud.b4xtableselections();
_barcodetimer = new anywheresoftware.b4a.objects.Timer();
_offer = new uk.co.elrator.proeposcloud.main._promolinkdeal();
_originaloffer = new uk.co.elrator.proeposcloud.main._promolinkdeal();
_nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_priceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_reset = false;
_searchedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_changed = false;
_actionbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_startdatelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_enddatelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_enabledswitch = new uk.co.elrator.proeposcloud.b4xswitch();
return "";
}
public void  _complete(int _modalresult) throws Exception{
}
/**
 * The switch is turned off first because _savepromo reads Enabled from it, so the deleted deal is
 * also stored as disabled. Saving clears _changed before the page closes.
 */
public String  _deletepromo() throws Exception{
_enabledswitch._setvalue(anywheresoftware.b4a.keywords.Common.False);
_offer.Deleted = anywheresoftware.b4a.keywords.Common.True;
_savepromo();
b4xpages._closepage(ba,this);
return "";
}
/**
 * Deletes the row from the table's SQL data, shifts the rowids after it down by one, and reloads
 * the view on a page chosen below.
 */
public String  _deleterow(uk.co.elrator.proeposcloud.b4xtable _tbl,long _rowid) throws Exception{
int _c = 0;
_tbl._sql1.ExecNonQuery2("DELETE FROM data WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_rowid)}));
// renumber the following rows so the rowids stay contiguous
_tbl._sql1.ExecNonQuery2("UPDATE data SET rowid=rowid-1 WHERE rowid > ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_rowid)}));
_c = _tbl._getcurrentpage();
int _start = _tbl._getfirstrowindex();
_tbl._cleardataview();
// Stays on page c unless the first row index plus one reaches _mcurrentcount. For example, start
// 20 with a count of 21 moves to page c-1, while a count of 30 stays on page c.
_tbl._setcurrentpage((_start+1>=_tbl._mcurrentcount ? _c-1 : _c));
return "";
}
/**
 * Any switch change marks the form as edited; _populateform clears the flag after it sets the
 * switch itself.
 */
public String  _enabledswitch_valuechanged(boolean _vis) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public void  _enddatelabel_click() throws Exception{
ResumableSub_EndDateLabel_Click rsub = new ResumableSub_EndDateLabel_Click(this);
rsub.resume(ba, null);
}
/**
 * Shows a date dialog preset to the label's current date, with only a CANCEL button. Only a
 * positive result writes the chosen date back through _tickstodate and marks the form changed.
 */
public static class ResumableSub_EndDateLabel_Click extends BA.ResumableSub {
public ResumableSub_EndDateLabel_Click(uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xdatetemplate _datetemplate = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_datetemplate = new uk.co.elrator.proeposcloud.b4xdatetemplate();
_datetemplate._initialize(ba);
_datetemplate._setdate(parent._ruf._datetoticks(ba,parent._enddatelabel.getText()));
_dialog._initialize(ba,parent._root);
_dialog._title = "End date";
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _dialog._showtemplate(_datetemplate,"","","CANCEL"));
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int)(result[0]);
;
if (true) break;

case 1:
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._changed = anywheresoftware.b4a.keywords.Common.True;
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
 * Splits the text on commas, converts each part with _stringtoint and clamps the result, so
 * "0,4,15" becomes [1, 4, 10].
 */
public anywheresoftware.b4a.objects.collections.List  _groupnumberlistfromstring(String _s) throws Exception{
anywheresoftware.b4a.objects.collections.List _list1 = null;
anywheresoftware.b4a.BA.IterableList _ss = null;
int _snumvalue = 0;
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1.Initialize();
_ss = _ruf._splitstring(ba,_s,BA.ObjectToChar(","),(int) (0));
_snumvalue = 0;
{
final anywheresoftware.b4a.BA.IterableList group9 = _ss;
final int groupLen9 = group9.getSize();
for (int index9 = 0;index9 < groupLen9 ;index9++){
String _s1 = BA.ObjectToString(group9.Get(index9));
_snumvalue = _ruf._stringtoint(ba,_s1);
// group numbers are limited to 1..10
if (_snumvalue<1) { 
_snumvalue = (int) (1);};
if (_snumvalue>10) { 
_snumvalue = (int) (10);};
_list1.Add((Object)(_snumvalue));
 }
};
return _list1;
}
/**
 * Joins the numbers with commas: [1, 4, 10] gives "1,4,10", and an empty list gives an empty
 * string.
 */
public String  _groupnumberstringfromlist(anywheresoftware.b4a.objects.collections.List _list1) throws Exception{
String _s = "";
int _groupnumber = 0;
{
final int groupLen = _list1.getSize();
for (int index = 0;index < groupLen ;index++){
_groupnumber = (int) (BA.ObjectToNumber(_list1.Get(index)));
// comma-separated, without a leading comma
_s = _s+BA.ObjectToString((_s.equals("") ? (Object)(_groupnumber) : (Object)(","+BA.NumberToString(_groupnumber))));
 }
};
return _s;
}
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// Must come after innerInitialize, since _class_globals replaces the timer with a new object. Once
// enabled, the timer raises BarcodeTimer_Tick every 500 ms.
_barcodetimer.Initialize(ba,"BarcodeTimer",(long) (500));
return this;
}
public void  _msgbox_result(int _result) throws Exception{
}
/**
 * Marks the form changed only when the text really differs.
 */
public String  _nameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new)==false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;};
return "";
}
/**
 * Opens the product file page with the typed text as its starting search and this page as its
 * _caller. callSub routes a PRODUCTSEARCH_RESULT call back to _productsearch_result.
 */
public String  _performsearch(String _name) throws Exception{
uk.co.elrator.proeposcloud.b4xproductfilepage _b4xproductfilepage = null;
_b4xproductfilepage = (uk.co.elrator.proeposcloud.b4xproductfilepage)(b4xpages._getpage(ba,"B4XProductFilePage"));
_b4xproductfilepage._caller = this;
_b4xproductfilepage._initialsearchstring = _name;
b4xpages._showpage(ba,"B4XProductFilePage");
return "";
}
/**
 * Fills every control from _offer. The price is kept in pence and shown in pounds. Clearing _reset
 * and _changed at the end leaves the form unmodified and stops B4XPage_Appear from refilling it.
 */
public String  _populateform() throws Exception{
b4xpages._settitle(ba,this,"Edit promotional offer");
_nameedittext.setText(BA.ObjectToCharSequence(_offer.Name));
_startdatelabel.setText(BA.ObjectToCharSequence(_offer.StartDate));
_enddatelabel.setText(BA.ObjectToCharSequence(_offer.EndDate));
_enabledswitch._setvalue(_offer.Enabled);
_priceedittext.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_offer.Price)));
_refreshtable();
_refreshactionbutton();
_reset = anywheresoftware.b4a.keywords.Common.False;
_changed = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Call this before the page is shown. The snapshot is taken here, so a No at close restores the
 * products as they were handed in.
 */
public String  _prepareform(uk.co.elrator.proeposcloud.main._promolinkdeal _promo) throws Exception{
_reset = anywheresoftware.b4a.keywords.Common.True;
_offer = _promo;
_setoriginalpromodetails(_promo);
return "";
}
/**
 * Sets the edit flag only when the text actually changes, as the other text handlers do.
 */
public String  _price1edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new)==false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;};
return "";
}
public String  _price2edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new)==false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;};
return "";
}
/**
 * A null product means the search ended without a choice; nothing changes then.
 */
public String  _productsearch_result(uk.co.elrator.proeposcloud.main._product _prod) throws Exception{
if (_prod!= null) { 
_addproducttoform(_prod);};
return "";
}
public void  _promptfornewgroupnumber(int _rowid) throws Exception{
ResumableSub_PromptForNewGroupNumber rsub = new ResumableSub_PromptForNewGroupNumber(this,_rowid);
rsub.resume(ba, null);
}
/**
 * Asks for the group numbers of the product in the tapped row, found through the hidden Product ID
 * column. On OK the typed text is parsed into the deal's map, the Group# cell is updated in the
 * table's SQL data, and the form is marked changed. Cancel leaves everything as it was.
 */
public static class ResumableSub_PromptForNewGroupNumber extends BA.ResumableSub {
public ResumableSub_PromptForNewGroupNumber(uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent,int _rowid) {
this.parent = parent;
this._rowid = _rowid;
}
uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent;
int _rowid;
String _productid = "";
String _groupnumbers = "";
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xinputtemplate _input = null;
int _result = 0;
uk.co.elrator.proeposcloud.b4xtable._b4xtablecolumn _column = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The Product ID value is read from the row data even though that column is not shown.
_productid = BA.ObjectToString(parent._resultstable._getrow(_rowid).Get((Object)("Product ID")));
_groupnumbers = parent._groupnumberstringfromlist((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(parent._offer.ProductIds.Get((Object)(_productid))))));
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = anywheresoftware.b4a.keywords.Common.True;
_input = new uk.co.elrator.proeposcloud.b4xinputtemplate();
_input._initialize(ba);
_input._lbltitle.setText(BA.ObjectToCharSequence("Group number(s):"));
_input._textfield1.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _dialog._showtemplate(_input,"OK","","CANCEL"));
this.state = 7;
return;
case 7:
this.state = 1;
_result = (int)(result[0]);
;
if (true) break;

case 1:
this.state = 6;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
_groupnumbers = _input._text;
parent._offer.ProductIds.Put((Object)(_productid),(Object)(parent._groupnumberlistfromstring(_groupnumbers).getObject()));
_column = parent._resultstable._getcolumn("Group#");
// The SQL column is addressed by its SQLID, not by its header title.
parent._resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_column.SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_groupnumbers),(Object)(_rowid)}));
parent._resultstable._refresh();
parent._changed = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 6:
this.state = -1;
;
if (true) break;

            }
        }
    
}
}
public String  _qty1edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new)==false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;};
return "";
}
public String  _qty2edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new)==false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;};
return "";
}
/**
 * Always sets DELETE, which is the caption _actionbutton_click acts on.
 */
public String  _refreshactionbutton() throws Exception{
_actionbutton.setText(BA.ObjectToCharSequence("DELETE"));
return "";
}
/**
 * Rebuilds every row from _offer.ProductIds, reading each product record from _starter._ckvs under
 * "PRODUCT". The group lists are turned back into comma-separated text for display.
 */
public String  _refreshtable() throws Exception{
anywheresoftware.b4a.objects.collections.List _list1 = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
String _productid = "";
uk.co.elrator.proeposcloud.main._product _product = null;
String _groupnumbers = "";
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1.Initialize();
group3 = _offer.ProductIds.Keys();
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_productid = BA.ObjectToString(group3.Get(index3));
index3++;
_product = (uk.co.elrator.proeposcloud.main._product)(_starter._ckvs._get(_main._mid,"PRODUCT",_productid));
_groupnumbers = _groupnumberstringfromlist((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_offer.ProductIds.Get((Object)(_productid))))));
// the last column holds a FontAwesome icon for the remove action
_list1.Add((Object)(new Object[]{(Object)(_product.Id),(Object)(_product.OrderCode),(Object)(_product.Name),(Object)(_product.Barcode),(Object)(_ruf._penceintopounds(ba,_product.RetailPrice)),(Object)(_groupnumbers),(Object)(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf014)))}));
 }
;
// Moves back to the first page before loading the new data.
_resultstable._setcurrentpage((int) (1));
_resultstable._setdata(_list1);
// Aligns the row range label with the top of the table header.
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
return "";
}
public void  _removeproductfrompromo(int _rowid) throws Exception{
ResumableSub_RemoveProductFromPromo rsub = new ResumableSub_RemoveProductFromPromo(this,_rowid);
rsub.resume(ba, null);
}
/**
 * Asks for confirmation with Yes, Cancel and No. Only Yes removes the product id from the deal's
 * map, deletes the row through _deleterow and marks the form changed.
 */
public static class ResumableSub_RemoveProductFromPromo extends BA.ResumableSub {
public ResumableSub_RemoveProductFromPromo(uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent,int _rowid) {
this.parent = parent;
this._rowid = _rowid;
}
uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent;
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
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Remove this product from the promotion?"),BA.ObjectToCharSequence("Confirm delete"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
 this.state = 5;
return;
case 5:
this.state = 1;
_result = (int)(result[0]);
;
if (true) break;

case 1:
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The product id is read before _deleterow renumbers the rowids.
_productid = BA.ObjectToString(parent._resultstable._getrow(_rowid).Get((Object)("Product ID")));
parent._offer.ProductIds.Remove((Object)(_productid));
parent._deleterow(parent._resultstable,_rowid);
parent._resultstable._refresh();
parent._changed = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 4:
this.state = -1;
;
if (true) break;

            }
        }
    
}
}
public void  _resultstable_cellclicked(String _columnid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellClicked rsub = new ResumableSub_ResultsTable_CellClicked(this,_columnid,_rowid);
rsub.resume(ba, null);
}
/**
 * Passes the click to the selection helper first, then works on the row that the helper reports as
 * selected.
 */
public static class ResumableSub_ResultsTable_CellClicked extends BA.ResumableSub {
public ResumableSub_ResultsTable_CellClicked(uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent,String _columnid,long _rowid) {
this.parent = parent;
this._columnid = _columnid;
this._rowid = _rowid;
}
uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent;
String _columnid;
long _rowid;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._xselections._cellclicked(_columnid,_rowid);
// The clicked rowid is replaced by the selected one; 0 means the helper left nothing selected.
_rowid = parent._xselections._firstselectedrowid();
if (true) break;

case 1:
this.state = 6;
// no row is selected
if (_rowid==0) { 
this.state = 3;
if (true) return;}
;
// The Sleep lets the selection highlight draw before a dialog opens over the table.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 13;
return;
case 13:
this.state = 6;
;
if (true) break;

case 6:
this.state = 12;
// The Action column removes the product and the Group# column edits its groups. Clicks on other
// columns only select the row. The long rowid is narrowed to int for both calls.
switch (BA.switchObjectToInt(_columnid,"Action","Group#")) {
case 0: {
this.state = 9;
parent._removeproductfrompromo((int) (_rowid));
 if (true) break;}
case 1: {
this.state = 11;
parent._promptfornewgroupnumber((int) (_rowid));
 if (true) break;}
}
if (true) break;

case 9:
this.state = 12;
;
 if (true) break;

case 11:
this.state = 12;
;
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
 * Runs after every data load; the Action cells need the FontAwesome typeface to show the 0xf014
 * icon, so it is applied again each time.
 */
public String  _resultstable_dataupdated() throws Exception{
_xselections._refresh();
_refreshactionbutton();
_setfontinactioncolumn();
return "";
}
/**
 * Copies the controls into _offer, converting the price from pounds to pence. It then takes a new
 * snapshot, so a later No at close returns to this saved state. Finally it stores the deal through
 * _ruf._savepromo and clears the edit flag.
 */
public String  _savepromo() throws Exception{
_offer.Name = _nameedittext.getText();
_offer.StartDate = _startdatelabel.getText();
_offer.EndDate = _enddatelabel.getText();
_offer.Enabled = _enabledswitch._getvalue();
_offer.Price = (int) (_ruf._poundsintopence(ba,_priceedittext.getText()));
_setoriginalpromodetails(_offer);
_ruf._savepromo(ba,_offer.Id,_offer,anywheresoftware.b4a.keywords.Common.True);
_refreshactionbutton();
_changed = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Treats the text first as a barcode and then as a product search that must match exactly one
 * product; text matching three products counts as no match. A missing or deleted product opens the
 * product search page, and a found one is added. The search box is cleared in both cases.
 */
public String  _searchedittext_enterpressed() throws Exception{
uk.co.elrator.proeposcloud.main._barcode _barcode = null;
uk.co.elrator.proeposcloud.main._product _product = null;
String _s = "";
anywheresoftware.b4a.objects.collections.Map _matches = null;
_s = _searchedittext.getText();
_barcode = (uk.co.elrator.proeposcloud.main._barcode)(_starter._ckvs._get(_main._mid,"BARCODE",(Object)(_s)));
_product = (uk.co.elrator.proeposcloud.main._product)(anywheresoftware.b4a.keywords.Common.Null);
if (_barcode== null) { 
// not a known barcode: accept the text only if it matches exactly one product
_matches = new anywheresoftware.b4a.objects.collections.Map();
_matches = _starter._ckvs._getallmatching(_main._mid,"PRODUCT","",_s,"","","",anywheresoftware.b4a.keywords.Common.False);
if (_matches.getSize()==1) { 
_product = (uk.co.elrator.proeposcloud.main._product)(_matches.GetValueAt((int) (0)));};
 }else {
_product = (uk.co.elrator.proeposcloud.main._product)(_starter._ckvs._get(_main._mid,"PRODUCT",(Object)(_barcode.ProductId)));
 };
if (_product== null || _product.Deleted) { 
_performsearch(_s);
 }else {
_addproducttoform(_product);
 };
_searchedittext.setText(BA.ObjectToCharSequence(""));
return "";
}
/**
 * Goes through the Action cells of the visible rows, for example indices 1 to 5 for five rows, and
 * gives the label inside each cell panel the FontAwesome typeface.
 */
public String  _setfontinactioncolumn() throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _pnl = null;
anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
int _i = 0;
// CellsLayouts starts with the header, so the rows begin at index 1
{
final int step3 = 1;
final int limit3 = _resultstable._visiblerowids.getSize();
for (_i = (int) (1); (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i = ((int)(0 + _i + step3)) ) {
_pnl = new anywheresoftware.b4a.objects.PanelWrapper();
_pnl = (anywheresoftware.b4a.objects.PanelWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_resultstable._getcolumn("Action").CellsLayouts.Get(_i))));
_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl = (anywheresoftware.b4a.objects.LabelWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.LabelWrapper(), (android.widget.TextView)(_pnl.GetView((int) (0)).getObject())));
_lbl.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.getFONTAWESOME());
 }
};
return "";
}
/**
 * Copies the id, name, dates, Enabled flag and price. It then builds a new map with new lists,
 * each value converted to int. So {"123": [1, 2]} becomes a separate copy that later edits to
 * _offer do not reach.
 */
public String  _setoriginalpromodetails(uk.co.elrator.proeposcloud.main._promolinkdeal _afromoffer) throws Exception{
String _productid = "";
anywheresoftware.b4a.objects.collections.List _list1 = null;
anywheresoftware.b4a.objects.collections.List _list2 = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _workingset = null;
anywheresoftware.b4a.BA.IterableList group11;
int index11;
int groupLen11;
_originaloffer.Id = _afromoffer.Id;
_originaloffer.Name = _afromoffer.Name;
_originaloffer.Enabled = _afromoffer.Enabled;
_originaloffer.StartDate = _afromoffer.StartDate;
_originaloffer.EndDate = _afromoffer.EndDate;
_originaloffer.Price = _afromoffer.Price;
// copy the group number lists so later edits do not touch the original
_workingset = new anywheresoftware.b4a.objects.collections.Map();
_workingset.Initialize();
group11 = _afromoffer.ProductIds.Keys();
index11 = 0;
groupLen11 = group11.getSize();
while (index11 < groupLen11) {
_productid = BA.ObjectToString(group11.Get(index11));
index11++;
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1.Initialize();
_list2 = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_afromoffer.ProductIds.Get((Object)(_productid)))));
{
final int step18 = 1;
final int limit18 = (int) (_list2.getSize()-1);
for (_i = (int) (0) ; (step18 > 0 && _i <= limit18) || (step18 < 0 && _i >= limit18); _i = ((int)(0 + _i + step18)) ) {
_list1.Add((Object)((int) (BA.ObjectToNumber(_list2.Get(_i)))));
 }
};
_workingset.Put((Object)(_productid),(Object)(_list1.getObject()));
 }
;
_originaloffer.ProductIds = _workingset;
return "";
}
public void  _startdatelabel_click() throws Exception{
ResumableSub_StartDateLabel_Click rsub = new ResumableSub_StartDateLabel_Click(this);
rsub.resume(ba, null);
}
/**
 * Same flow as the end date dialog, applied to the start date label.
 */
public static class ResumableSub_StartDateLabel_Click extends BA.ResumableSub {
public ResumableSub_StartDateLabel_Click(uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromolinkdealpage parent;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xdatetemplate _datetemplate = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_datetemplate = new uk.co.elrator.proeposcloud.b4xdatetemplate();
_datetemplate._initialize(ba);
_datetemplate._setdate(parent._ruf._datetoticks(ba,parent._startdatelabel.getText()));
_dialog._initialize(ba,parent._root);
_dialog._title = "Start date";
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _dialog._showtemplate(_datetemplate,"","","CANCEL"));
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int)(result[0]);
;
if (true) break;

case 1:
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._changed = anywheresoftware.b4a.keywords.Common.True;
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
 * Handles subs that other modules call by name. Sender is stored first so the called sub can read
 * it. Only the two names below are handled here; any other name returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
if (BA.fastSubCompare(sub, "PRODUCTSEARCH_RESULT"))
	return _productsearch_result((uk.co.elrator.proeposcloud.main._product) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
