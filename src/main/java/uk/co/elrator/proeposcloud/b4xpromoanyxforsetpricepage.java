/*
 * Edits one promotional offer that sells any set quantity of listed products for a fixed price.
 * The offer holds a name, start and end dates, an enabled flag, two quantity and price pairs, and
 * a list of product ids. A caller hands an offer to prepareform, which keeps that object,
 * snapshots it into _originaloffer and sets _reset. The next appear then copies the fields into
 * the controls and fills the product table. Products are added from the search box, from barcode
 * scans polled by a 500 ms timer, or from the product search page. Edits raise _changed, which the
 * close request checks before asking whether to save; saving writes the controls back into the
 * offer and persists it through ruf.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * The runtime reaches event subs by name, either through callSub below or through the htSubs
 * method table.
 */
public class b4xpromoanyxforsetpricepage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * The table is static, so it is shared by every instance and filled only by the first instance
     * initialized.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA object is built once per instance, so a second call skips it and only reruns
        // class_globals.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Both branches run class_globals, which replaces every control and object field with a
        // fresh one and clears the flags.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public uk.co.elrator.proeposcloud.b4xtable _resultstable = null;
public uk.co.elrator.proeposcloud.b4xtableselections _xselections = null;
public anywheresoftware.b4a.objects.Timer _barcodetimer = null;
/**
 * Set by appear and disappear, and read by the timer tick to decide whether to restart the timer.
 */
private boolean _pagevisible = false;
/**
 * Holds the caller's own object, not a copy, so changes to its ProductIds list reach the caller
 * straight away.
 */
public uk.co.elrator.proeposcloud.main._promoanyxforsetprice _offer = null;
/**
 * Snapshot with its own copy of the id list, used to put the product list back when the user
 * discards changes.
 */
public uk.co.elrator.proeposcloud.main._promoanyxforsetprice _originaloffer = null;
public anywheresoftware.b4a.objects.EditTextWrapper _nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _qty1edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _qty2edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _price1edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _price2edittext = null;
/**
 * Set by prepareform and cleared by populateform, so appear refills the form only after a new
 * offer has been handed in.
 */
public boolean _reset = false;
public anywheresoftware.b4a.objects.EditTextWrapper _searchedittext = null;
/**
 * Dirty flag set by every edit handler and cleared by populateform and savepromo; the close
 * request reads it.
 */
public boolean _changed = false;
public anywheresoftware.b4a.objects.ButtonWrapper _actionbutton = null;
public anywheresoftware.b4a.objects.LabelWrapper _startdatelabel = null;
public anywheresoftware.b4a.objects.LabelWrapper _enddatelabel = null;
public uk.co.elrator.proeposcloud.b4xswitch _enabledswitch = null;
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
 * switchObjectToInt returns 0 only for "DELETE", and any other button text does nothing; with the
 * text set by refreshactionbutton, a click deletes without a confirmation prompt.
 */
public String  _actionbutton_click() throws Exception{
switch (BA.switchObjectToInt(_actionbutton.getText().toUpperCase(),"DELETE")) {
case 0: {
_deletepromo();
 break; }
}
;
return "";
}
/**
 * The id goes in at index 0, so the newest product shows first. No check is made for an id already
 * in the list, so a repeated product gets a second row.
 */
public String  _addproducttoform(uk.co.elrator.proeposcloud.main._product _product) throws Exception{
_offer.ProductIds.InsertAt((int) (0),(Object)(_product.Id));
_changed = __c.True;
_refreshtable();
return "";
}
/**
 * The scanner's last barcode is cleared before the timer starts, so a scan made while the page was
 * hidden is not picked up.
 */
public String  _b4xpage_appear() throws Exception{
if (_reset) { 
_populateform();};
_barcodescanner._lastbarcode = "";
_pagevisible = __c.True;
_barcodetimer.setEnabled(__c.True);
return "";
}
/**
 * The resumable sub finishes with True to let the page close or False to keep it open. The wrapper
 * returned here lets the caller wait for that answer.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
//if
this.state = 6;
// When nothing changed, state 3 returns True at once and no dialog is shown.
if (parent.__c.Not(parent._changed)) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 6;
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

case 6:
this.state = 7;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to save these changes?"),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null))));
// Execution suspends here and comes back at state 13 with the pressed button in result[0].
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 13;
return;
case 13:
this.state = 7;
_result = (int) result[0];
;
if (true) break;

case 7:
//if
this.state = 12;
// Yes saves and closes, Cancel keeps the page open, No closes without saving
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 9;
}else if (_result==parent._xui.DialogResponse_Cancel) { 
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
// After saving, control falls through to state 12, which clears the table and returns True.
parent._savepromo();
 if (true) break;

case 11:
this.state = 12;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 12:
this.state = -1;
// No puts the offer's product list back as it was when the form was prepared.
if (_result==parent._xui.DialogResponse_Negative) { 
parent._offer.ProductIds = parent._originaloffer.ProductIds;};
// Runs for both Yes and No. For example, after an edit, tapping No skips states 9 and 11, restores
// the ids, empties the table and returns True.
parent._resultstable._setdata(parent.__c.ArrayToList(new Object[]{}));
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

            }
        }
    }
}
/**
 * Runs once when the page is created. It loads the layout and defines the table columns in the
 * same order as the row arrays built in refreshtable.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("AnyXForSetPricePage",ba);
_resultstable._searchvisible = __c.False;
_resultstable._addcolumn("Product ID",_resultstable._column_type_text);
_resultstable._addcolumn("SKU",_resultstable._column_type_text);
// The name column gets a third of the page width, for example 300 px on a 900 px root.
_resultstable._addcolumn("Product name",_resultstable._column_type_text).Width = (int) (_root.getWidth()/3.0);
_resultstable._addcolumn("Barcode",_resultstable._column_type_text);
_resultstable._addcolumn("Retail price",_resultstable._column_type_text);
_resultstable._addcolumn("Action",_resultstable._column_type_text);
// The product id column is kept in the data but not shown
_resultstable._visiblecolumns.RemoveAt((int) (0));
// The selections helper needs the table set up first; single permanent line mode keeps exactly one
// row highlighted after a click.
_xselections._initialize(ba,_resultstable);
_xselections._setmode(_xselections._mode_single_line_permanent);
return "";
}
/**
 * Stopping the timer here and clearing _pagevisible also stops a tick that is already running from
 * restarting it.
 */
public String  _b4xpage_disappear() throws Exception{
_pagevisible = __c.False;
_barcodetimer.setEnabled(__c.False);
return "";
}
public void  _barcodetimer_tick() throws Exception{
ResumableSub_BarcodeTimer_Tick rsub = new ResumableSub_BarcodeTimer_Tick(this);
rsub.resume(ba, null);
}
public static class ResumableSub_BarcodeTimer_Tick extends BA.ResumableSub {
public ResumableSub_BarcodeTimer_Tick(uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent;
String _barcode = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The timer stays off while a barcode is being handled, so ticks cannot overlap during the Sleep
// below.
parent._barcodetimer.setEnabled(parent.__c.False);
_barcode = parent._barcodescanner._lastbarcode;
if (true) break;

case 1:
//if
this.state = 4;
// An empty string means no new scan since the last tick.
if ((_barcode).equals("") == false) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Cleared before the search so the same scan is not handled again on the next tick.
parent._barcodescanner._lastbarcode = "";
parent._searchedittext.setText(BA.ObjectToCharSequence(_barcode));
// Suspends for a moment and resumes at state 5, then runs the same search as pressing enter on the
// filled box.
parent.__c.Sleep(ba,this,(int) (1));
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
// The timer restarts only while the page is visible, so ticks end once the page disappears.
if (parent._pagevisible) parent._barcodetimer.setEnabled(parent.__c.True);

            }
        }
    }
}
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_resultstable = new uk.co.elrator.proeposcloud.b4xtable();
_xselections = new uk.co.elrator.proeposcloud.b4xtableselections();
_barcodetimer = new anywheresoftware.b4a.objects.Timer();
_offer = new uk.co.elrator.proeposcloud.main._promoanyxforsetprice();
_originaloffer = new uk.co.elrator.proeposcloud.main._promoanyxforsetprice();
_nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_qty1edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_qty2edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_price1edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_price2edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_reset = false;
_searchedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_changed = false;
_actionbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_startdatelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_enddatelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_enabledswitch = new uk.co.elrator.proeposcloud.b4xswitch();
return "";
}
/**
 * The switch is set off first because savepromo reads Enabled from the switch, so the saved offer
 * is both deleted and disabled. savepromo also clears _changed before the page closes.
 */
public String  _deletepromo() throws Exception{
_enabledswitch._setvalue(__c.False);
_offer.Deleted = __c.True;
_savepromo();
_b4xpages._closepage(ba,this);
return "";
}
/**
 * Works directly on the table's SQL "data" table, so the displayed rows change without rebuilding
 * from the offer's list.
 */
public String  _deleterow(uk.co.elrator.proeposcloud.b4xtable _t,long _rowid) throws Exception{
int _currentpage = 0;
int _firstrowindex = 0;
_t._sql1.ExecNonQuery2("DELETE FROM data WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_rowid)}));
// Shift the following rows down so the row ids stay contiguous
_t._sql1.ExecNonQuery2("UPDATE data SET rowid=rowid-1 WHERE rowid > ?",__c.ArrayToList(new Object[]{(Object)(_rowid)}));
_currentpage = _t._getcurrentpage();
_firstrowindex = _t._getfirstrowindex();
_t._cleardataview();
// Go back a page when the deleted row was the last one shown
if (_firstrowindex+1>=_t._mcurrentcount) { 
_currentpage = (int) (_currentpage-1);
 };
_t._setcurrentpage(_currentpage);
return "";
}
/**
 * Any switch change marks the form dirty, including the one populateform makes, which that method
 * then clears.
 */
public String  _enabledswitch_valuechanged(boolean _value) throws Exception{
_changed = __c.True;
return "";
}
/**
 * Opens a date picker preset to the label's current date. Only a positive answer updates the label
 * and marks the form dirty; savepromo later copies the label text into the offer.
 */
public void  _enddatelabel_click() throws Exception{
ResumableSub_EndDateLabel_Click rsub = new ResumableSub_EndDateLabel_Click(this);
rsub.resume(ba, null);
}
public static class ResumableSub_EndDateLabel_Click extends BA.ResumableSub {
public ResumableSub_EndDateLabel_Click(uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent;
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
// Empty yes and no texts leave CANCEL as the only labelled button. Execution resumes at state 5
// with the dialog result.
parent.__c.WaitFor("complete", ba, this, _dialog._showtemplate(_datetemplate,"","","CANCEL"));
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) result[0];
;
if (true) break;

case 1:
//if
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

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
 * Must be called before the page is used. The "BarcodeTimer" prefix ties the timer to
 * _barcodetimer_tick, and the timer stays off until the page appears.
 */
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_barcodetimer.Initialize(ba,"BarcodeTimer",(long) (500));
return this;
}
public String  _nameedittext_textchanged(String _old,String _new) throws Exception{
// Only a real difference in text sets the flag, so setting the same text again does not.
if ((_old).equals(_new) == false) { 
_changed = __c.True;};
return "";
}
/**
 * The product page receives this page as its caller along with the text. callSub accepts
 * PRODUCTSEARCH_RESULT, which is how a chosen product comes back here.
 */
public String  _performsearch(String _searchstring) throws Exception{
uk.co.elrator.proeposcloud.b4xproductfilepage _p = null;
_p = (uk.co.elrator.proeposcloud.b4xproductfilepage)(_b4xpages._getpage(ba,"B4XProductFilePage"));
_p._caller = (Object)(this);
_p._initialsearchstring = _searchstring;
_b4xpages._showpage(ba,"B4XProductFilePage");
return "";
}
/**
 * Prices are held in pence in the offer and shown in pounds through ruf.
 */
public String  _populateform() throws Exception{
_b4xpages._settitle(ba,this,"Edit promotional offer");
_nameedittext.setText(BA.ObjectToCharSequence(_offer.Name));
_startdatelabel.setText(BA.ObjectToCharSequence(_offer.StartDate));
_enddatelabel.setText(BA.ObjectToCharSequence(_offer.EndDate));
_enabledswitch._setvalue(_offer.Enabled);
_qty1edittext.setText(BA.ObjectToCharSequence(_offer.Qty1));
_price1edittext.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_offer.Price1)));
_qty2edittext.setText(BA.ObjectToCharSequence(_offer.Qty2));
_price2edittext.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_offer.Price2)));
_refreshtable();
_refreshactionbutton();
// Both flags are reset last, after every control has been filled and the switch set.
_reset = __c.False;
_changed = __c.False;
return "";
}
/**
 * Must run before the page appears, since appear refills the form only when _reset is true.
 */
public String  _prepareform(uk.co.elrator.proeposcloud.main._promoanyxforsetprice _anyxforsetprice) throws Exception{
_reset = __c.True;
_offer = _anyxforsetprice;
_setoriginalpromodetails(_anyxforsetprice);
return "";
}
public String  _price1edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = __c.True;};
return "";
}
public String  _price2edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = __c.True;};
return "";
}
public String  _productsearch_result(uk.co.elrator.proeposcloud.main._product _product) throws Exception{
// A null product means nothing was chosen, and the form is left unchanged.
if (_product!= null) { 
_addproducttoform(_product);
 };
return "";
}
public String  _qty1edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = __c.True;};
return "";
}
public String  _qty2edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = __c.True;};
return "";
}
public String  _refreshactionbutton() throws Exception{
_actionbutton.setText(BA.ObjectToCharSequence("DELETE"));
return "";
}
/**
 * Rebuilds every row from the offer's ids, looking each one up under "PRODUCT". Each row array
 * follows the column order: id, order code, name, barcode, retail price in pounds, and the delete
 * glyph.
 */
public String  _refreshtable() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
String _id = "";
uk.co.elrator.proeposcloud.main._product _product = null;
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
group2 = _offer.ProductIds;
index2 = 0;
groupLen2 = group2.getSize();
while (index2 < groupLen2) {
_id = BA.ObjectToString(group2.Get(index2));
index2++;
_product = (uk.co.elrator.proeposcloud.main._product)(_starter._ckvs._get(_main._mid,"PRODUCT",_id));
// The action cell holds a Font Awesome glyph
_l.Add((Object)(new Object[] {_product.Id,_product.OrderCode,_product.Name,_product.Barcode,_ruf._penceintopounds(ba,_product.RetailPrice),__c.Chr((int) (0xf014))}));
 }
;
// The table returns to page 1 before the new data is set.
_resultstable._setcurrentpage(1);
_resultstable._setdata(_l);
// Moves the row-range label up to the header's top.
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
return "";
}
/**
 * Asks for confirmation. Only Yes removes the product; Cancel and No leave the offer and table as
 * they are.
 */
public void  _removeproductfrompromo(int _rowid) throws Exception{
ResumableSub_RemoveProductFromPromo rsub = new ResumableSub_RemoveProductFromPromo(this,_rowid);
rsub.resume(ba, null);
}
public static class ResumableSub_RemoveProductFromPromo extends BA.ResumableSub {
public ResumableSub_RemoveProductFromPromo(uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent,int _rowid) {
this.parent = parent;
this._rowid = _rowid;
}
uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent;
int _rowid;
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
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Remove this product from the promotion?"),BA.ObjectToCharSequence("Confirm delete"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null))));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) result[0];
;
if (true) break;

case 1:
//if
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Table row ids start at 1, list indexes at 0
parent._offer.ProductIds.RemoveAt((int) (_rowid-1));
// The row is removed from the table's own store too. For example, row id 2 removes list index 1
// and table row 2, so both stay aligned.
parent._deleterow(parent._resultstable,(long) (_rowid));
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
 * The selection is updated first, and the clicked row id is replaced by the selected one; 0 means
 * no row is selected and the sub returns.
 */
public void  _resultstable_cellclicked(String _columnid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellClicked rsub = new ResumableSub_ResultsTable_CellClicked(this,_columnid,_rowid);
rsub.resume(ba, null);
}
public static class ResumableSub_ResultsTable_CellClicked extends BA.ResumableSub {
public ResumableSub_ResultsTable_CellClicked(uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent,String _columnid,long _rowid) {
this.parent = parent;
this._columnid = _columnid;
this._rowid = _rowid;
}
uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent;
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
_rowid = parent._xselections._firstselectedrowid();
if (true) break;

case 1:
//if
this.state = 6;
if (_rowid==0) { 
this.state = 3;
;}if (true) break;

case 3:
this.state = 6;
if (true) return ;
 if (true) break;

case 6:
this.state = 7;
parent.__c.Sleep(ba,this,(int) (1));
this.state = 11;
return;
case 11:
this.state = 7;
;
if (true) break;

case 7:
//if
this.state = 10;
// Only clicks in the Action column ask to remove a product. For example, Action on row 3 leads to
// removing list index 2 after confirmation.
if ((_columnid).equals("Action")) { 
this.state = 9;
;}if (true) break;

case 9:
this.state = 10;
parent._removeproductfrompromo((int) (_rowid));
 if (true) break;

case 10:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Runs after the table's data changes. The typeface is reapplied so each visible Action cell shows
 * its glyph.
 */
public String  _resultstable_dataupdated() throws Exception{
_xselections._refresh();
_refreshactionbutton();
_setfontinactioncolumn();
return "";
}
/**
 * Copies every control into the offer, converting quantity text to integers and pound amounts to
 * pence. Qty3, Price3, Qty4 and Price4 are left as they were.
 */
public String  _savepromo() throws Exception{
_offer.Name = _nameedittext.getText();
_offer.StartDate = _startdatelabel.getText();
_offer.EndDate = _enddatelabel.getText();
_offer.Enabled = _enabledswitch._getvalue();
_offer.Qty1 = _ruf._stringtoint(ba,_qty1edittext.getText());
_offer.Price1 = _ruf._poundsintopence(ba,_price1edittext.getText());
_offer.Qty2 = _ruf._stringtoint(ba,_qty2edittext.getText());
_offer.Price2 = _ruf._poundsintopence(ba,_price2edittext.getText());
// The snapshot is refreshed before persisting, so a later discard restores the product list as
// saved rather than as first loaded.
_setoriginalpromodetails(_offer);
_ruf._savepromo(ba,_offer.Id,_offer,__c.True);
_refreshactionbutton();
_changed = __c.False;
return "";
}
/**
 * An exact barcode match wins. Otherwise a product search is accepted only when exactly one
 * product matches. For example, "cola" matching three products leaves the product null and opens
 * the search page with "cola".
 */
public String  _searchedittext_enterpressed() throws Exception{
String _searchstring = "";
uk.co.elrator.proeposcloud.main._barcode _barcode = null;
uk.co.elrator.proeposcloud.main._product _product = null;
anywheresoftware.b4a.objects.collections.Map _results = null;
_searchstring = _searchedittext.getText();
_barcode = (uk.co.elrator.proeposcloud.main._barcode)(_starter._ckvs._get(_main._mid,"BARCODE",_searchstring));
_product = (uk.co.elrator.proeposcloud.main._product)(__c.Null);
if (_barcode== null) { 
_results = new anywheresoftware.b4a.objects.collections.Map();
_results = _starter._ckvs._getallmatching(_main._mid,"PRODUCT","",_searchstring,"","","",__c.False);
if (_results.getSize()==1) { 
_product = (uk.co.elrator.proeposcloud.main._product)(_results.GetValueAt((int) (0)));
 };
 }else {
_product = (uk.co.elrator.proeposcloud.main._product)(_starter._ckvs._get(_main._mid,"PRODUCT",_barcode.ProductId));
 };
// Fall back to the product search page when no single live product matches
if (_product== null || _product.Deleted==__c.True) { 
_performsearch(_searchstring);
 }else {
_addproducttoform(_product);
 };
// The box is cleared in every branch, ready for the next entry or scan.
_searchedittext.setText(BA.ObjectToCharSequence(""));
return "";
}
/**
 * Sets the Font Awesome typeface on the first child label of each visible Action cell. The loop
 * runs from 1 to the visible row count, skipping CellsLayouts index 0.
 */
public String  _setfontinactioncolumn() throws Exception{
int _i = 0;
anywheresoftware.b4a.objects.PanelWrapper _p = null;
anywheresoftware.b4a.objects.LabelWrapper _l = null;
{
final int step2 = 1;
final int limit2 = _resultstable._visiblerowids.getSize();
_i = (int) (1) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p = (anywheresoftware.b4a.objects.PanelWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_resultstable._getcolumn("Action").CellsLayouts.Get(_i))));
_l = new anywheresoftware.b4a.objects.LabelWrapper();
_l = (anywheresoftware.b4a.objects.LabelWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.LabelWrapper(), (android.widget.TextView)(_p.GetView((int) (0)).getObject())));
_l.setTypeface(__c.Typeface.getFONTAWESOME());
 }
};
return "";
}
/**
 * Copies every field, including Qty3 to Price4, which the form does not show. The ids go into a
 * new list.
 */
public String  _setoriginalpromodetails(uk.co.elrator.proeposcloud.main._promoanyxforsetprice _anyxforsetprice) throws Exception{
anywheresoftware.b4a.objects.collections.List _ids = null;
String _id = "";
anywheresoftware.b4a.BA.IterableList group5;
int index5;
int groupLen5;
_originaloffer.Id = _anyxforsetprice.Id;
_originaloffer.Name = _anyxforsetprice.Name;
_originaloffer.Enabled = _anyxforsetprice.Enabled;
_originaloffer.StartDate = _anyxforsetprice.StartDate;
_originaloffer.EndDate = _anyxforsetprice.EndDate;
_originaloffer.Qty1 = _anyxforsetprice.Qty1;
_originaloffer.Price1 = _anyxforsetprice.Price1;
_originaloffer.Qty2 = _anyxforsetprice.Qty2;
_originaloffer.Price2 = _anyxforsetprice.Price2;
_originaloffer.Qty3 = _anyxforsetprice.Qty3;
_originaloffer.Price3 = _anyxforsetprice.Price3;
_originaloffer.Qty4 = _anyxforsetprice.Qty4;
_originaloffer.Price4 = _anyxforsetprice.Price4;
// Copy the ids so later edits to the offer do not touch the original
_ids = new anywheresoftware.b4a.objects.collections.List();
_ids.Initialize();
group5 = _anyxforsetprice.ProductIds;
index5 = 0;
groupLen5 = group5.getSize();
while (index5 < groupLen5) {
_id = BA.ObjectToString(group5.Get(index5));
index5++;
_ids.Add((Object)(_id));
 }
;
_originaloffer.ProductIds = _ids;
return "";
}
/**
 * Works the same way as the end date picker, but reads and writes the start date label.
 */
public void  _startdatelabel_click() throws Exception{
ResumableSub_StartDateLabel_Click rsub = new ResumableSub_StartDateLabel_Click(this);
rsub.resume(ba, null);
}
public static class ResumableSub_StartDateLabel_Click extends BA.ResumableSub {
public ResumableSub_StartDateLabel_Click(uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage parent;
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
parent.__c.WaitFor("complete", ba, this, _dialog._showtemplate(_datetemplate,"","","CANCEL"));
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) result[0];
;
if (true) break;

case 1:
//if
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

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
 * Direct dispatch for two sub names; any other name returns SubNotFound.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
if (BA.fastSubCompare(sub, "PRODUCTSEARCH_RESULT"))
	return _productsearch_result((uk.co.elrator.proeposcloud.main._product) args[0]);
return BA.SubDelegator.SubNotFound;
}
/**
 * Empty methods whose names match the "complete" and "msgbox_result" events passed to WaitFor in
 * the resumable subs.
 */
public void _complete (int _result) throws Exception {}
public void _msgbox_result (int _result) throws Exception {}
}
