/*
 * Edits one purchase order or delivery note on a page: it lists the order lines in a table, adds
 * products from barcode scans, text search or an auto-populate over a supplier's products, edits
 * quantities, and moves the order between statuses from the menu and the action button. The
 * working order lives in _order, and _originalorder holds copied lines from the last save.
 * _saveorder first applies stock differences between the two when the saved copy is a delivery
 * note, then takes a new copy and writes the order to the key-value store. _prepareform must run
 * before the page appears so that _b4xpage_appear rebuilds the form. Each confirmation dialog runs
 * as a resumable sub that waits for msgbox_result before it acts, and a 500 ms timer polls the
 * barcode scanner only while the page is visible.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Page class driven by the B4XPages framework and BA's sub dispatch; each instance edits one order
 * at a time, set through _prepareform.
 */
public class b4xpurchasestockformpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by all instances; the first instance's innerInitialize fills it, and
     * later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public B4XViewWrapper _root = null;
    public B4XViewWrapper.XUI _xui = null;
    public uk.co.elrator.proeposcloud.b4xtable _resultstable = null;
    public uk.co.elrator.proeposcloud.b4xtableselections _xselections = null;
    public Timer _barcodetimer = null;
    /**
     * Set only by appear and disappear; the barcode tick reads it to decide whether to start the
     * timer again after handling a scan.
     */
    private boolean _pagevisible = false;
    /**
     * Working order being edited; row N of the results table shows OrderLines item N-1, because
     * _refreshtable builds the rows in list order.
     */
    public uk.co.elrator.proeposcloud.main._purchaseorder _order = null;
    /**
     * Copy of the order as last saved, with its own line objects;
     * _adjuststockifdeliverynotechanged compares _order against it.
     */
    public uk.co.elrator.proeposcloud.main._purchaseorder _originalorder = null;
    public EditTextWrapper _costedittext = null;
    public EditTextWrapper _qtyedittext = null;
    public LabelWrapper _titlelabel = null;
    /**
     * Set by _prepareform and cleared by _populateform, so the form is rebuilt only once per
     * prepared order when the page appears.
     */
    public boolean _reset = false;
    public EditTextWrapper _searchedittext = null;
    /**
     * True after any unsaved edit; the close request asks to save only when it is set, and saving
     * or repopulating clears it.
     */
    public boolean _changed = false;
    public PanelWrapper _transparentpanel = null;
    public PanelWrapper _editpanel = null;
    public EditTextWrapper _newqtyedittext = null;
    public LabelWrapper _newqtylabel = null;
    public ButtonWrapper _actionbutton = null;
    public FTPWrapper _ftpclient = null;
    public PanelWrapper _gifpanel = null;
    public uk.co.elrator.proeposcloud.b4xgifview _gifview = null;
    public dateutils _dateutils = null;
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
 * Creates the BA only on first use and loads the shared sub table once; in shell mode it calls
 * _class_globals by reflection instead of raising the class_globals event.
 */
private void innerInitialize(BA _ba) throws Exception{
if (ba == null) {
ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xpurchasestockformpage");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xpurchasestockformpage.class).invoke(this, new Object[] {null});
return;
}
ba.raiseEvent2(null, true, "class_globals", false);
}
/**
 * The button's caption is passed as a menu action, so captions such as "BOOK-IN" or "CLOSE-OFF"
 * reach the same handlers as the menu items, through the prefix match in _b4xpage_menuclick.
 */
public String  _actionbutton_click() throws Exception{
_b4xpage_menuclick(_actionbutton.getText());
return "";
}
/**
 * Builds a new line with quantity 1 from the product's pack size and pack cost. A product already
 * on the order gets a second line, because existing lines are not checked.
 */
public String  _addproducttoform(uk.co.elrator.proeposcloud.main._product _p,boolean _refresh) throws Exception{
uk.co.elrator.proeposcloud.main._orderline _nol = null;
String _sku = "";
_nol = new uk.co.elrator.proeposcloud.main._orderline();
_sku = BA.ObjectToString("");
// the product's order code only applies when it comes from this order's supplier
if ((_p.SupplierId).equals(_order.SupplierId)) { 
_sku = _p.OrderCode;
 };
_nol.ProductId = _p.Id;
_nol.OrderCode = _sku;
_nol.PackSize = _p.PackSize;
_nol.PackCost = _p.PackCost;
_nol.Qty = (int) (1);
// Inserting at index 0 puts the newest line at the top; since rows follow list order, it becomes
// table row 1.
_order.OrderLines.InsertAt((int) (0),(Object)(_nol));
_changed = __c.True;
// Bulk adds pass false and rebuild the table once at the end, which avoids a full table reload for
// each product.
if (_refresh) { 
_refreshtable();
 };
return "";
}
/**
 * Applies stock changes for a saved delivery note whose lines or status changed. For example, if
 * the saved note had product A with quantity 2 and pack size 6 (12 units) and the user changes it
 * to quantity 3 (18 units), the map holds A => 18 - 12 = 6. A saved line that has been removed
 * contributes -12.
 */
public String  _adjuststockifdeliverynotechanged() throws Exception{
int _x = 0;
uk.co.elrator.proeposcloud.main._orderline _ol = null;
Map _cu = null;
// only a saved delivery note affects stock: apply the difference between the new and the saved lines
if ((_originalorder.Status).equals("DELIVERED")) { 
// Map from product id to net change in units; current lines add to it and saved lines subtract
// from it.
_cu = new Map();
_cu.Initialize();
{
final int step5 = 1;
final int limit5 = (int) (_order.OrderLines.getSize()-1);
for (_x = (int) (0) ; (step5 > 0 && _x <= limit5) || (step5 < 0 && _x >= limit5); _x = ((int)(0 + _x + step5)) ) {
_ol = new uk.co.elrator.proeposcloud.main._orderline();
_ol = (uk.co.elrator.proeposcloud.main._orderline)(_order.OrderLines.Get(_x));
// When the status is no longer DELIVERED or ARCHIVED (Undo sets it to CLOSED), nothing is
// added here. Every saved line is then subtracted in full, which reverses the whole delivery.
if ((_order.Status).equals("DELIVERED") || (_order.Status).equals("ARCHIVED")) { 
if (_cu.ContainsKey((Object)(_ol.ProductId))) { 
// Units are quantity times pack size, summed per product, because one product may appear on
// several lines.
_cu.Put((Object)(_ol.ProductId),(Object)((int) (BA.ObjectToNumber(_cu.Get((Object)(_ol.ProductId)))+(_ol.Qty*_ol.PackSize))));
 }else {
_cu.Put((Object)(_ol.ProductId),(Object)(_ol.Qty*_ol.PackSize));
 };
 };
 }
};
{
final int step11 = 1;
final int limit11 = (int) (_originalorder.OrderLines.getSize()-1);
for (_x = (int) (0) ; (step11 > 0 && _x <= limit11) || (step11 < 0 && _x >= limit11); _x = ((int)(0 + _x + step11)) ) {
_ol = new uk.co.elrator.proeposcloud.main._orderline();
_ol = (uk.co.elrator.proeposcloud.main._orderline)(_originalorder.OrderLines.Get(_x));
if (_cu.ContainsKey((Object)(_ol.ProductId))==__c.True) { 
_cu.Put((Object)(_ol.ProductId),(Object)(BA.ObjectToNumber(_cu.Get((Object)(_ol.ProductId)))-(_ol.Qty*_ol.PackSize)));
 }else {
// A product that appears only in the saved copy gets a negative entry, which takes its units back
// out of stock.
_cu.Put((Object)(_ol.ProductId),(Object)(0-(_ol.Qty*_ol.PackSize)));
 };
 }
};
__c.LogImpl("4121765913","Adjustments => "+BA.ObjectToString(_cu),0);
// The whole map of per-product deltas is handed to ruf in one call; entries that net to zero are
// still included.
ruf._adjuststocklevels(ba,_cu);
 };
return "";
}
/**
 * Adds every line's units to stock, summed per product, as used at book-in. For example, two lines
 * for product A, quantity 2 × pack 12 and quantity 1 × pack 6, give A => 24 + 6 = 30.
 */
public String  _adjuststocklevels(uk.co.elrator.proeposcloud.main._purchaseorder _po) throws Exception{
int _x = 0;
uk.co.elrator.proeposcloud.main._orderline _ol = null;
String _pid = "";
int _q = 0;
Map _sm = null;
_sm = new Map();
_sm.Initialize();
{
final int step3 = 1;
final int limit3 = (int) (_po.OrderLines.getSize()-1);
for (_x = (int) (0) ; (step3 > 0 && _x <= limit3) || (step3 < 0 && _x >= limit3); _x = ((int)(0 + _x + step3)) ) {
_ol = new uk.co.elrator.proeposcloud.main._orderline();
_ol = (uk.co.elrator.proeposcloud.main._orderline)(_po.OrderLines.Get(_x));
_pid = _ol.ProductId;
_q = (int) (_ol.Qty*_ol.PackSize);
// Merges repeated products so each product id appears once in the map passed to ruf.
if (_sm.ContainsKey((Object)(_pid))==__c.True) { 
_q = (int) (_q+BA.ObjectToNumber(_sm.Get((Object)(_pid))));
 };
_sm.Put((Object)(_pid),(Object)(_q));
 }
};
ruf._adjuststocklevels(ba,_sm);
return "";
}
/**
 * Checks the SKU column of the table rather than the order lines; row ids are 1-based, so the loop
 * runs from 1 to the size. An empty table returns true.
 */
public boolean  _alllineshaveordercode() throws Exception{
int _x = 0;
{
final int step2 = 1;
final int limit2 = _resultstable._getsize();
for (_x = (int) (1) ; (step2 > 0 && _x <= limit2) || (step2 < 0 && _x >= limit2); _x = ((int)(0 + _x + step2)) ) {
if (_resultstable._getrow(_x).Get((Object)("SKU")).equals("")) { 
return __c.False;
 };
 }
};
return __c.True;
}
/**
 * Rebuilds the form only when _prepareform has set _reset, so returning from the product search
 * page keeps the current edits on screen.
 */
public String  _b4xpage_appear() throws Exception{
if (_reset==__c.True) { 
_populateform();
 };
_pagevisible = __c.True;
// Starts polling the scanner; the tick turns the timer off while it handles a scan.
_barcodetimer.setEnabled(__c.True);
return "";
}
/**
 * B4XPages waits on the returned resumable sub; a result of true lets the page close, and false
 * keeps it open.
 */
public Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
 if (true) break;

case 1:
this.state = 6;
// With no unsaved edits, the sub returns true at once and skips the dialog.
if (Common.Not(parent._changed)) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
Common.ReturnFromResumableSub(this,Common.True);
return;

case 6:
this.state = 7;
// Yes maps to POSITIVE, Cancel to CANCEL and No to NEGATIVE in the result read in state 13.
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to save these changes?"),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 13;
return;
case 13:
this.state = 7;
_result = (int) (BA.ObjectToNumber(result[0]));
 if (true) break;

case 7:
// Yes saves, No discards, Cancel keeps the page open
this.state = 12;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 9;
}else if (_result==Common.DialogResponse.CANCEL) { 
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
parent._saveorder();
 if (true) break;

case 11:
this.state = 12;
Common.ReturnFromResumableSub(this,Common.False);
return;

case 12:
this.state = -1;
// Both Yes and No end here, so the table is emptied before the page closes and a later order does
// not show stale rows.
parent._resultstable._setdata(Common.ArrayToList(new Object[]{}));
Common.ReturnFromResumableSub(this,Common.True);
return;

default:
 if (true) break;
}
        }
		
    }
}
/**
 * Builds the table once per page. The column order must match the order of the value arrays built
 * in _refreshtable.
 */
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
uk.co.elrator.proeposcloud.b4xtable._b4xtablecolumn _c = null;
_root = _root1;
_root.LoadLayout("StockFormPage",ba);
_gifview._setgif(__c.File.getDirAssets(),"progess-bar2.gif");
_resultstable._searchvisible = __c.False;
_resultstable._addcolumn("Line ID",_resultstable._column_type_text);
_resultstable._addcolumn("SKU",_resultstable._column_type_text);
_c = _resultstable._addcolumn("Product name",_resultstable._column_type_text);
// The product name column takes a third of the root width; the other columns keep the table's
// default widths.
_c.Width = (int) (_root.getWidth()/(double)3);
_resultstable._addcolumn("Pack size",_resultstable._column_type_text);
_resultstable._addcolumn("Cost",_resultstable._column_type_text);
_resultstable._addcolumn("Qty",_resultstable._column_type_text);
_resultstable._addcolumn("Total",_resultstable._column_type_text);
// the "Line ID" column is kept in the data but not shown
_resultstable._visiblecolumns.RemoveAt((int) (0));
// Single permanent selection lets the cell-click handler and _updatebutton_click read the chosen
// row through _firstselectedrowid.
_xselections._initialize(ba,_resultstable);
_xselections._setmode(_xselections._mode_single_line_permanent);
return "";
}
public String  _b4xpage_disappear() throws Exception{
_pagevisible = __c.False;
// Stops polling while another page is shown, so scans are not added to a hidden order.
_barcodetimer.setEnabled(__c.False);
return "";
}
/**
 * Upper-cases the action and matches by prefix, so a caption with trailing text, such as the red
 * "Book-in " entries with an icon appended, still matches "BOOK-IN". An unknown action does
 * nothing.
 */
public String  _b4xpage_menuclick(String _action) throws Exception{
String _action_u = "";
_action_u = _action.toUpperCase();
if (_action_u.startsWith("RE-OPEN")) { 
_requesttoreopenorder();
 }else if(_action_u.startsWith("UNDO")) { 
_requesttoundodelivery();
 }else if(_action_u.startsWith("CLOSE-OFF")) { 
_requesttocloseorder();
 }else if(_action_u.startsWith("BOOK-IN")) { 
_bookindelivery();
 }else if(_action_u.startsWith("ARCHIVE")) { 
_requesttoarchiveorder();
 }else if(_action_u.startsWith("DELETE")) { 
_deleteorder();
 }else if(_action_u.startsWith("DUPLICATE")) { 
_duplicateorder();
 }else if(_action_u.startsWith("LABELS")) { 
_printlabels();
 }else if(_action_u.startsWith("AUTO-POPULATE")) { 
_populateorder();
 };
return "";
}
/**
 * Runs every 500 ms while the timer is enabled; it runs as a resumable sub because it sleeps
 * before handling the scan.
 */
public void  _barcodetimer_tick() throws Exception{
ResumableSub_BarcodeTimer_Tick rsub = new ResumableSub_BarcodeTimer_Tick(this);
rsub.resume(ba, null);
}
public static class ResumableSub_BarcodeTimer_Tick extends BA.ResumableSub {
public ResumableSub_BarcodeTimer_Tick(uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent;
String _barcode = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// Turning the timer off first means a slow search cannot start a second tick for the same scan.
parent._barcodetimer.setEnabled(parent.__c.False);
_barcode = barcodescanner._lastbarcode;
if (true) break;

case 1:
this.state = 4;
if ((_barcode).equals("") == false) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Clears the scanner's shared value so that the same scan is not handled again on the next tick.
barcodescanner._lastbarcode = "";
parent._searchedittext.setText(BA.ObjectToCharSequence(_barcode));
// A one-millisecond sleep gives the message loop a pass after the text is set and before the enter
// handler reads it.
Common.Sleep(ba,this,(int) (1));
this.state = 5;
return;
case 5:
this.state = 4;
parent._searchedittext_enterpressed();
 if (true) break;

case 4:
this.state = -1;
// The timer restarts only if the page is still visible, because handling the scan may have opened
// the search page.
if (parent._pagevisible) parent._barcodetimer.setEnabled(parent.__c.True);
if (true) break;

default:
 if (true) break;
}
        }
		
    }
}
/**
 * Books in a closed or uploaded order after a Yes; Cancel and No leave it unchanged.
 */
public void  _bookindelivery() throws Exception{
ResumableSub_BookInDelivery rsub = new ResumableSub_BookInDelivery(this);
rsub.resume(ba, null);
}
public static class ResumableSub_BookInDelivery extends BA.ResumableSub {
public ResumableSub_BookInDelivery(uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent;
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
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("Book-in this delivery? Your stock levels will be adjusted."),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) (BA.ObjectToNumber(result[0]));
if (true) break;

case 1:
this.state = 4;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Stock is added before the status changes. _saveorder runs its diff only when the saved copy is
// DELIVERED, and here the copy still has the previous status, so the units are counted once.
parent._adjuststocklevels(parent._order);
parent._order.Status = "DELIVERED";
parent._saveorder();
// The page closes after the save; it is not repopulated.
b4xpages._closepage(ba,parent);
 if (true) break;

case 4:
this.state = -1;
if (true) break;

default:
 if (true) break;
}
        }
		
    }
}
/**
 * Creates fresh wrappers for every field; _order and _originalorder stay empty until _prepareform
 * supplies an order.
 */
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_resultstable = new uk.co.elrator.proeposcloud.b4xtable();
_xselections = new uk.co.elrator.proeposcloud.b4xtableselections();
_barcodetimer = new Timer();
_order = new uk.co.elrator.proeposcloud.main._purchaseorder();
_originalorder = new uk.co.elrator.proeposcloud.main._purchaseorder();
_costedittext = new EditTextWrapper();
_qtyedittext = new EditTextWrapper();
_titlelabel = new LabelWrapper();
_reset = __c.False;
_searchedittext = new EditTextWrapper();
_changed = __c.False;
_transparentpanel = new PanelWrapper();
_editpanel = new PanelWrapper();
_newqtyedittext = new EditTextWrapper();
_newqtylabel = new LabelWrapper();
_actionbutton = new ButtonWrapper();
_ftpclient = new FTPWrapper();
_gifpanel = new PanelWrapper();
_gifview = new uk.co.elrator.proeposcloud.b4xgifview();
return "";
}
public String  _clearmenu() throws Exception{
// Clears the menu items of the page info found from this page's root, before
// _refreshavailableactions adds them again.
b4xpages._getmanager(ba)._getpageinfofromroot(_root).Parent.MenuItems.Clear();
return "";
}
/**
 * Closes an order that has lines, uploading it when the supplier's name matches; called from the
 * close request.
 */
public void  _closeanduploadorder() throws Exception{
ResumableSub_CloseAndUploadOrder rsub = new ResumableSub_CloseAndUploadOrder(this);
rsub.resume(ba, null);
}
public static class ResumableSub_CloseAndUploadOrder extends BA.ResumableSub {
public ResumableSub_CloseAndUploadOrder(uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent;
String _suppliername = "";
boolean _upload = false;
String _question = "";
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
_suppliername = parent._suppliernamefromid(parent._order.SupplierId);
_upload = parent.__c.False;
if (true) break;

case 1:
// only Bestway orders are uploaded
this.state = 6;
// Supplier names compare case-insensitively; a missing supplier comes back as "Unknown" and so is
// only closed.
if (_suppliername.equalsIgnoreCase("BESTWAY") || _suppliername.equalsIgnoreCase("BESTONE")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
_upload = parent.__c.True;
 if (true) break;

case 5:
this.state = 6;
_upload = parent.__c.False;
 if (true) break;

case 6:
this.state = 27;
// Missing order codes block only the upload path; a plain close is allowed with blank SKUs.
if (_upload && !parent._alllineshaveordercode()) { 
this.state = 26;
}else {
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
_question = "Do you wish to close this order?";
if (true) break;

case 9:
this.state = 14;
if (_upload) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 14;
_question = "Do you wish to close and upload this order to Bestway?";
if (true) break;

case 14:
this.state = 15;
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence(_question),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 28;
return;
case 28:
this.state = 15;
_result = (int) (BA.ObjectToNumber(result[0]));
if (true) break;

case 15:
this.state = 24;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 17;
}if (true) break;

case 17:
this.state = 18;
if (true) break;

case 18:
this.state = 23;
if (_upload) { 
this.state = 20;
}else {
this.state = 22;
}if (true) break;

case 20:
this.state = 23;
// Uploading does not change the status here; _ftp_uploadcompleted sets UPLOADED and closes the
// page only on success.
parent._uploadorder();
 if (true) break;

case 22:
this.state = 23;
// Sets CLOSED, saves and closes the page through _closeorder.
parent._closeorder("CLOSED");
 if (true) break;

case 23:
this.state = 24;
 if (true) break;

case 24:
this.state = 27;
 if (true) break;

case 26:
this.state = 27;
// This path shows a message only; no dialog result is awaited and the order is left open.
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("Some products are missing order codes. Please remove these from the order, or replace them with suitable alternatives that do have an order code."),BA.ObjectToCharSequence("Problem"));
 if (true) break;

case 27:
this.state = -1;
if (true) break;

default:
 if (true) break;
}
        }
		
    }
}
/**
 * Saving runs the stock diff against the saved copy before the page is closed.
 */
public String  _closeorder(String _status) throws Exception{
_order.Status = _status;
_saveorder();
b4xpages._closepage(ba,this);
return "";
}
/**
 * The order is kept in the store with status DELETED rather than removed; saving and closing
 * follow the same path as _closeorder.
 */
public String  _deleteorder() throws Exception{
_order.Status = "DELETED";
_saveorder();
b4xpages._closepage(ba,this);
return "";
}
/**
 * Removes one row from the table's SQL data table and renumbers the rows after it, then keeps the
 * view on a page that still has rows.
 */
public String  _deleterow(uk.co.elrator.proeposcloud.b4xtable _tb,long _rowid) throws Exception{
int _cp = 0;
int _fri = 0;
_tb._sql1.ExecNonQuery2("DELETE FROM data WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_rowid)}));
// close the gap so row ids stay aligned with the order line positions
_tb._sql1.ExecNonQuery2("UPDATE data SET rowid=rowid-1 WHERE rowid > ?",__c.ArrayToList(new Object[]{(Object)(_rowid)}));
_cp = _tb._getcurrentpage();
_fri = _tb._getfirstrowindex();
_tb._cleardataview();
// Steps back a page when the current page's first row index plus one reaches the row count; for
// example, first index 10 with a count of 11 gives 11 >= 11, so the page goes down by one.
if (_fri+1>=_tb._mcurrentcount) { 
_cp = (int) (_cp-1);
 };
_tb._setcurrentpage(_cp);
return "";
}
/**
 * Replaces this page's order with a new order for the same supplier, made by the orders page, with
 * copies of the saved lines. The current order is not saved here.
 */
public void  _duplicateorder() throws Exception{
ResumableSub_DuplicateOrder rsub = new ResumableSub_DuplicateOrder(this);
rsub.resume(ba, null);
}
public static class ResumableSub_DuplicateOrder extends BA.ResumableSub {
public ResumableSub_DuplicateOrder(uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent;
Object _sf = null;
int _result = 0;
uk.co.elrator.proeposcloud.b4xpurchaseorderspage _page = null;
uk.co.elrator.proeposcloud.main._purchaseorder _neworder = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("Create a duplicate of this order? You will be able to add/remove products to tailor the order."),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) (BA.ObjectToNumber(result[0]));
if (true) break;

case 1:
this.state = 4;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The orders page creates the new order, so the new order's number and id come from there.
_page = (uk.co.elrator.proeposcloud.b4xpurchaseorderspage)(b4xpages._getpage(ba,"B4XPurchaseOrdersPage"));
_neworder = _page._createnewpurchaseorder(parent._order.SupplierId);
// the duplicate takes the snapshot's copies of this order's saved lines; PrepareForm snapshots anew
_neworder.OrderLines = parent._originalorder.OrderLines;
// The page switches to the new order: _prepareform replaces _order and takes its snapshot, and
// then it is saved and redrawn at once.
parent._prepareform(_neworder);
parent._saveorder();
parent._populateform();
 if (true) break;

case 4:
this.state = -1;
if (true) break;

default:
 if (true) break;
}
        }
		
    }
}
public String  _editpanel_click() throws Exception{
return "";
}
/**
 * Success marks the order UPLOADED through _closeorder, which saves and closes the page. On
 * failure the status and page stay as they were, so the user can retry the close-off.
 */
public String  _ftp_uploadcompleted(String _path,boolean _success) throws Exception{
_ftpclient.Close();
if (_success==__c.True) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("Order successfully uploaded."),BA.ObjectToCharSequence("Success"));
_closeorder("UPLOADED");
 }else {
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("The order could not be uploaded at this time. Please try again later."),BA.ObjectToCharSequence("Problem"));
 };
return "";
}
/**
 * The timer's event prefix "BarcodeTimer" routes ticks to _barcodetimer_tick; it stays off until
 * the page appears.
 */
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_barcodetimer.Initialize(ba,"BarcodeTimer",(long) (500));
return this;
}
/**
 * Named target for Wait For; the resumable subs read the dialog result from result[0] instead.
 */
public void  _msgbox_result(int _result) throws Exception{
}
/**
 * Clearing the field on focus lets typed digits replace the quantity that _showeditpanel put
 * there.
 */
public String  _newqtyedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus==__c.True) { 
_newqtyedittext.setText(BA.ObjectToCharSequence(""));
 };
return "";
}
/**
 * For example, a stored 5 returns "05" and stores 6; a stored 99 returns "99" and stores 0. The
 * number advances as soon as the file name is built, whether or not the upload then succeeds.
 */
public String  _nextsequencenumber() throws Exception{
int _current = 0;
int _nsn = 0;
// stores the following number (wrapping after 99) and returns the current one
_current = ruf._stringtoint(ba,ruf._getstorespecificconfigurationoptionvalue(ba,"BestwayOrderSequenceNumber"));
_nsn = (int) (_current+1);
if (_nsn>99) { 
_nsn = (int) (0);};
ruf._setstorespecificconfigurationoptionvalue(ba,"BestwayOrderSequenceNumber",BA.NumberToString(_nsn));
return ruf._ndigitstring(ba,_current,(int) (2));
}
/**
 * Builds the order file as one header, one detail record for each valid line and one trailer. The
 * header is H, the YYMMDD date, the account number and the order number as six digits. Each detail
 * record is D, the order code padded to 6, the barcode cut and padded to 13, and then pack size
 * and quantity as four digits each.
 */
public List  _orderasbestwayuploadfile(String _accountnumber) throws Exception{
List _orf = null;
uk.co.elrator.proeposcloud.main._orderline _ol = null;
int _x = 0;
uk.co.elrator.proeposcloud.main._product _p = null;
int _tqty = 0;
int _tcst = 0;
_orf = new List();
_orf.Initialize();
// header, detail and trailer records of the fixed-width order file
_orf.Add((Object)("H"+_orderdate()+"        "+_accountnumber+"                                "+ruf._ndigitstring(ba,ruf._stringtoint(ba,BA.NumberToString(_order.Number)),(int) (6))));
_tqty = (int) (0);
_tcst = (int) (0);
{
final int step10 = 1;
final int limit10 = (int) (_order.OrderLines.getSize()-1);
for (_x = (int) (0) ; (step10 > 0 && _x <= limit10) || (step10 < 0 && _x >= limit10); _x = ((int)(0 + _x + step10)) ) {
_ol = new uk.co.elrator.proeposcloud.main._orderline();
_ol = (uk.co.elrator.proeposcloud.main._orderline)(_order.OrderLines.Get(_x));
_p = new uk.co.elrator.proeposcloud.main._product();
// The product is read straight from the store; a missing product is null, and
// _validlinefororderupload skips that line.
_p = (uk.co.elrator.proeposcloud.main._product)(starter._ckvs._get(main._mid,"PRODUCT",_ol.ProductId));
if (_validlinefororderupload(_ol,_p)==__c.False) { 
continue;};
_tqty = (int) (_tqty+_ol.Qty);
// The cost total is in pence: for example, quantity 3 at a pack cost of 450 adds 1350.
_tcst = (int) (_tcst+(_ol.Qty*_ol.PackCost));
_orf.Add((Object)("D"+ruf._pad(ba,_ol.OrderCode,(int) (6))+"       "+ruf._pad(ba,ruf._left(ba,_p.Barcode,(int) (13)),(int) (13))+"                         "+ruf._ndigitstring(ba,_ol.PackSize,(int) (4))+ruf._ndigitstring(ba,_ol.Qty,(int) (4))));
}
};
// The trailer's line count is the size of OrderLines, counted before any skipping; the quantity
// goes in three digits and the cost in pounds, left-padded to width 10.
_orf.Add((Object)("T"+ruf._ndigitstring(ba,_order.OrderLines.getSize(),(int) (6))+ruf._ndigitstring(ba,_tqty,(int) (3))+".00"+ruf._leftpadstring(ba,ruf._penceintopounds(ba,_tcst),(int) (10))));
return _orf;
}
/**
 * Takes characters 2-3, 5-6 and 8-9 of ruf's date string, which fits a four-digit year with
 * one-character separators; a shorter string makes substring throw.
 */
public String  _orderdate() throws Exception{
String _nd = "";
_nd = ruf._todaysdate(ba);
// YYMMDD from the date string
return _nd.substring((int) (2),(int) (4))+_nd.substring((int) (5),(int) (7))+_nd.substring((int) (8),(int) (10));
}
/**
 * Opens the product file page with this page as its caller; the chosen product comes back through
 * _productsearch_result, which callSub dispatches.
 */
public String  _performsearch(String _searchtext) throws Exception{
uk.co.elrator.proeposcloud.b4xproductfilepage _pfp = null;
_pfp = (uk.co.elrator.proeposcloud.b4xproductfilepage)(b4xpages._getpage(ba,"B4XProductFilePage"));
_pfp._caller = this;
_pfp._initialsearchstring = _searchtext;
b4xpages._showpage(ba,"B4XProductFilePage");
return "";
}
/**
 * After a rebuild the form matches _order again, so both flags are cleared.
 */
public String  _populateform() throws Exception{
_refreshtitle();
_refreshtable();
_refreshavailableactions();
_reset = __c.False;
_changed = __c.False;
return "";
}
public void  _populateorder() throws Exception{
ResumableSub_PopulateOrder rsub = new ResumableSub_PopulateOrder(this);
rsub.resume(ba, null);
}
public static class ResumableSub_PopulateOrder extends BA.ResumableSub {
public ResumableSub_PopulateOrder(uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent;
int _result = 0;
List _allproducts = null;
uk.co.elrator.proeposcloud.main._product _p = null;
BA.IterableList group6;
int index6;
int groupLen6;
BA.IterableList group10;
int index10;
int groupLen10;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// Uses the Common Msgbox2Async form and waits on a null sender; any answer other than Yes ends the
// sub in state 3.
Common.Msgbox2Async(BA.ObjectToCharSequence("Populate this stock form with ALL products from this supplier?"),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),ba,false);
Common.WaitFor("msgbox_result", ba, this, null);
this.state = 19;
return;
case 19:
this.state = 1;
_result = (int) (BA.ObjectToNumber(result[0]));
if (true) break;

case 1:
this.state = 6;
if (_result != parent.__c.DialogResponse.POSITIVE) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
// The progress panel stays visible while every product is scanned, one yield at a time.
parent._gifpanel.setVisible(parent.__c.True);
_allproducts = new List();
_allproducts = ruf._emptylist(ba);
if (true) break;

case 7:
this.state = 10;
group6 = starter._ckvs._getall(main._mid,"PRODUCT",parent.__c.False).Values();
index6 = 0;
groupLen6 = group6.getSize();
this.state = 20;
if (true) break;

case 9:
this.state = 21;
_allproducts.Add((Object)(_p));
 if (true) break;

case 20:
this.state = 10;
if (index6 < groupLen6) {
this.state = 9;
_p = (uk.co.elrator.proeposcloud.main._product) group6.Get(index6);}
if (true) break;

case 21:
this.state = 20;
index6++;
if (true) break;

case 10:
this.state = 11;
// Sorts by name descending; each insert at index 0 reverses it, so names C, B, A are added as [C],
// then [B, C], then [A, B, C] and appear ascending above any existing lines.
_allproducts.SortType("Name",parent.__c.False);
 if (true) break;

case 11:
this.state = 18;
group10 = _allproducts;
index10 = 0;
groupLen10 = group10.getSize();
this.state = 22;
if (true) break;

case 13:
this.state = 14;
// A one-millisecond sleep for each product keeps the UI and the GIF responsive during long loops.
Common.Sleep(ba,this,(int) (1));
this.state = 24;
return;
case 24:
this.state = 14;
 if (true) break;

case 14:
this.state = 17;
if ((_p.SupplierId).equals(parent._order.SupplierId)) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
// Passes false so the table is rebuilt only once, in state 18.
parent._addproducttoform(_p,parent.__c.False);
 if (true) break;

case 17:
this.state = 23;
 if (true) break;

case 18:
this.state = -1;
parent._gifpanel.setVisible(parent.__c.False);
parent._refreshtable();
if (true) break;

case 22:
this.state = 18;
if (index10 < groupLen10) {
this.state = 13;
_p = (uk.co.elrator.proeposcloud.main._product) group10.Get(index10);}
if (true) break;

case 23:
this.state = 22;
index10++;
if (true) break;

default:
 if (true) break;
}
        }
		
    }
}
/**
 * Must be called before the page is shown. It takes the order object itself, so edits change the
 * caller's object, while the snapshot gets copies.
 */
public String  _prepareform(uk.co.elrator.proeposcloud.main._purchaseorder _po) throws Exception{
_reset = __c.True;
_order = _po;
_setoriginalorderdetails(_po);
return "";
}
/**
 * Queues one label for each unit on the order. For example, quantity 2 of pack 12 gives 24 labels,
 * and a quantity of zero or less gives none. It returns early when the printer is not configured,
 * or when a Bluetooth printer is not connected.
 */
public String  _printlabels() throws Exception{
List _labels = null;
uk.co.elrator.proeposcloud.main._orderline _ol = null;
uk.co.elrator.proeposcloud.main._product _p = null;
int _x2 = 0;
int _x3 = 0;
if (__c.Not(labelprinter._isconfigured)) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("Label printer is not configured."),BA.ObjectToCharSequence("No printer configured"));
return "";
 };
if (labelprinter._isbluetooth && __c.Not(labelprinter._isconnected)) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("Label printer is not connected."),BA.ObjectToCharSequence("No printer connected"));
return "";
 };
_labels = ruf._emptylist(ba);
{
final int step8 = 1;
final int limit8 = (int) (_order.OrderLines.getSize()-1);
for (_x2 = (int) (0) ; (step8 > 0 && _x2 <= limit8) || (step8 < 0 && _x2 >= limit8); _x2 = ((int)(0 + _x2 + step8)) ) {
_ol = new uk.co.elrator.proeposcloud.main._orderline();
_ol = (uk.co.elrator.proeposcloud.main._orderline)(_order.OrderLines.Get(_x2));
_p = ruf._getproduct(ba,_ol.ProductId);
// Lines whose product cannot be found print no labels and do not stop the loop.
if (_p== null) { 
continue;};
// one label per unit received
{
final int step15 = 1;
final int limit15 = (int) (_ol.Qty*_ol.PackSize);
for (_x3 = (int) (1) ; (step15 > 0 && _x3 <= limit15) || (step15 < 0 && _x3 >= limit15); _x3 = ((int)(0 + _x3 + step15)) ) {
_labels.AddAll(posfunctions._zplproductlabel(ba,_p));
 }
};
 }
};
// The whole label list goes on the print queue as a single entry.
labelprinter._printqueue.Add(_labels.getObject());
return "";
}
/**
 * A null product adds nothing; a product that is found is added as a new line at the top.
 */
public String  _productsearch_result(uk.co.elrator.proeposcloud.main._product _p) throws Exception{
if (_p!= null) { 
_addproducttoform(_p,__c.True);
 };
return "";
}
/**
 * Rebuilds the menu from the order status: DELIVERED offers archive, undo and duplicate; CLOSED
 * and UPLOADED offer book-in. Any other status offers delete and duplicate, plus auto-populate
 * when empty or close-off otherwise. The action button text follows the same choice.
 */
public String  _refreshavailableactions() throws Exception{
CSBuilder _caption = null;
_clearmenu();
// One builder is reused for both red captions, since each chain starts with Initialize and ends
// with PopAll.
_caption = new CSBuilder();
b4xpages._addmenuitem(ba,this,"Labels");
if ((_order.Status).equals("DELIVERED")) { 
b4xpages._addmenuitem(ba,this,"Archive");
b4xpages._addmenuitem(ba,this,"Undo");
b4xpages._addmenuitem(ba,this,"Duplicate");
_actionbutton.setText(BA.ObjectToCharSequence("ARCHIVE"));
 }else if(_order.Status.equals("CLOSED")) { 
b4xpages._addmenuitem(ba,this,"Book-in");
b4xpages._addmenuitem(ba,this,"Re-open");
b4xpages._addmenuitem(ba,this,"Delete");
b4xpages._addmenuitem(ba,this,"Duplicate");
_actionbutton.setText(BA.ObjectToCharSequence("BOOK-IN"));
 }else if(_order.Status.equals("UPLOADED")) { 
// uploaded orders flag these actions with a red icon
b4xpages._addmenuitem(ba,this,_caption.Initialize().Typeface(__c.Typeface.getFONTAWESOME()).Append(BA.ObjectToCharSequence("Book-in ")).Color(__c.Colors.Red).Append(BA.ObjectToCharSequence(__c.Chr((int) (0xf071)))).PopAll().getObject());
b4xpages._addmenuitem(ba,this,_caption.Initialize().Typeface(__c.Typeface.getFONTAWESOME()).Append(BA.ObjectToCharSequence("Re-open ")).Color(__c.Colors.Red).Append(BA.ObjectToCharSequence(__c.Chr((int) (0xf071)))).PopAll().getObject());
b4xpages._addmenuitem(ba,this,"Delete");
b4xpages._addmenuitem(ba,this,"Duplicate");
_actionbutton.setText(BA.ObjectToCharSequence("BOOK-IN"));
 }else {
if (_order.OrderLines.getSize()==0) { 
_actionbutton.setText(BA.ObjectToCharSequence("DELETE"));
b4xpages._addmenuitem(ba,this,"Auto-populate");
 }else {
_actionbutton.setText(BA.ObjectToCharSequence("CLOSE-OFF"));
b4xpages._addmenuitem(ba,this,"Close-off");
 };
b4xpages._addmenuitem(ba,this,"Delete");
b4xpages._addmenuitem(ba,this,"Duplicate");
 };
// The new items show only after the options menu is invalidated.
_refreshmenu();
return "";
}
/**
 * Sums the table's Qty and Total columns, with totals converted to pence so that adding stays
 * exact; for example, totals 4.50 and 2.25 sum to 675 pence. An empty table shows 0 for both.
 */
public String  _refreshformtotals() throws Exception{
int _x = 0;
Map _m = null;
int _qty = 0;
int _cost = 0;
{
final int step4 = 1;
final int limit4 = _resultstable._getsize();
for (_x = (int) (1) ; (step4 > 0 && _x <= limit4) || (step4 < 0 && _x >= limit4); _x = ((int)(0 + _x + step4)) ) {
_m = new Map();
_m = _resultstable._getrow(_x);
_qty = (int) (_qty+ruf._stringtoint(ba,BA.ObjectToString(_m.Get((Object)("Qty")))));
_cost = (int) (_cost+ruf._poundsintopence(ba,BA.ObjectToString(_m.Get((Object)("Total")))));
 }
};
_qtyedittext.setText(BA.ObjectToCharSequence(_qty));
_costedittext.setText(BA.ObjectToCharSequence(__c.Chr((int) (0xa3))+ruf._penceintopounds(ba,_cost)));
return "";
}
/**
 * Calls invalidateOptionsMenu on the activity context through JavaObject so that Android rebuilds
 * the options menu from the new items.
 */
public String  _refreshmenu() throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo.InitializeContext(ba);
_jo.RunMethod("invalidateOptionsMenu",(Object[])(__c.Null));
return "";
}
/**
 * Rebuilds every row from _order. Row ids then run 1..n in OrderLines order, which is what
 * _updatebutton_click and _deleterow rely on.
 */
public String  _refreshtable() throws Exception{
List _data = null;
uk.co.elrator.proeposcloud.main._orderline _ol = null;
uk.co.elrator.proeposcloud.main._product _p = null;
int _x = 0;
_data = new List();
_data.Initialize();
{
final int step3 = 1;
final int limit3 = (int) (_order.OrderLines.getSize()-1);
for (_x = (int) (0) ; (step3 > 0 && _x <= limit3) || (step3 < 0 && _x >= limit3); _x = ((int)(0 + _x + step3)) ) {
_ol = new uk.co.elrator.proeposcloud.main._orderline();
_ol = (uk.co.elrator.proeposcloud.main._orderline)(_order.OrderLines.Get(_x));
_p = ruf._getproduct(ba,_ol.ProductId);
// The hidden Line ID column gets 0; a missing product shows an empty name. The row total is pack
// cost × quantity in pence, formatted as pounds.
_data.Add((Object)(new Object[]{(Object)(0),(Object)(_ol.OrderCode),(Object)(_p== null ? "" : _p.Name),(Object)(_ol.PackSize),(Object)(ruf._penceintopounds(ba,_ol.PackCost)),(Object)(_ol.Qty),(Object)(ruf._penceintopounds(ba,(int) (_ol.PackCost*_ol.Qty)))}));
 }
};
// Going back to page 1 before the data is replaced keeps the view from pointing past the end of a
// shorter order.
_resultstable._setcurrentpage(1);
_resultstable._setdata(_data);
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
return "";
}
public String  _refreshtitle() throws Exception{
String _title = "";
// Only a DELIVERED order is titled as a delivery note; every other status, including ARCHIVED,
// shows as a purchase order.
if ((_order.Status).equals("DELIVERED")) { 
_title = "Delivery Note for PO #"+BA.NumberToString(_order.Number);
 }else {
_title = "Purchase Order #"+BA.NumberToString(_order.Number);
 };
b4xpages._settitle(ba,this,_title);
_titlelabel.setText(BA.ObjectToCharSequence(_title));
return "";
}
/**
 * Archives a delivery note; offered only when the status is DELIVERED.
 */
public void  _requesttoarchiveorder() throws Exception{
ResumableSub_RequestToArchiveOrder rsub = new ResumableSub_RequestToArchiveOrder(this);
rsub.resume(ba, null);
}
public static class ResumableSub_RequestToArchiveOrder extends BA.ResumableSub {
public ResumableSub_RequestToArchiveOrder(uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent;
String _question = "";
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
_question = "";
if (true) break;

case 1:
this.state = 6;
// Only the wording changes; in both cases Yes saves all pending edits along with the new status.
if (parent._changed==parent.__c.True) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
_question = "Changes have been made. These will need to be saved before the order can be archived. OK to save changes and archive?";
 if (true) break;

case 5:
this.state = 6;
_question = "OK to archive this order?";
 if (true) break;

case 6:
this.state = 7;
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence(_question),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 11;
return;
case 11:
this.state = 7;
_result = (int) (BA.ObjectToNumber(result[0]));
if (true) break;

case 7:
this.state = 10;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
parent._order.Status = "ARCHIVED";
// Here the snapshot is DELIVERED and the status ARCHIVED, so saving applies any line edits as
// stock differences; unchanged lines net to zero.
parent._saveorder();
b4xpages._closepage(ba,parent);
 if (true) break;

case 10:
this.state = -1;
if (true) break;

default:
 if (true) break;
}
        }
		
    }
}
/**
 * An empty order is offered for deletion; an order with lines goes on to close or upload.
 */
public void  _requesttocloseorder() throws Exception{
ResumableSub_RequestToCloseOrder rsub = new ResumableSub_RequestToCloseOrder(this);
rsub.resume(ba, null);
}
public static class ResumableSub_RequestToCloseOrder extends BA.ResumableSub {
public ResumableSub_RequestToCloseOrder(uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent;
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
if (true) break;

case 1:
this.state = 10;
if (parent._order.OrderLines.getSize()==0) { 
this.state = 3;
}else {
this.state = 9;
}if (true) break;

case 3:
this.state = 4;
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("This is an empty order. Do you wish to delete it?"),BA.ObjectToCharSequence("Empty order"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 11;
return;
case 11:
this.state = 4;
_result = (int) (BA.ObjectToNumber(result[0]));
if (true) break;

case 4:
this.state = 7;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent._deleteorder();
 if (true) break;

case 7:
this.state = 10;
 if (true) break;

case 9:
this.state = 10;
parent._closeanduploadorder();
 if (true) break;

case 10:
this.state = -1;
if (true) break;

default:
 if (true) break;
}
        }
		
    }
}
/**
 * Re-opens a closed or uploaded order, with an extra warning when it has already been uploaded.
 */
public void  _requesttoreopenorder() throws Exception{
ResumableSub_RequestToReopenOrder rsub = new ResumableSub_RequestToReopenOrder(this);
rsub.resume(ba, null);
}
public static class ResumableSub_RequestToReopenOrder extends BA.ResumableSub {
public ResumableSub_RequestToReopenOrder(uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent;
String _message = "";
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
_message = "";
if (true) break;

case 1:
this.state = 4;
if ((parent._order.Status).equals("UPLOADED")) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_message = "Note that you have already uploaded this order. Re-opening it and closing it again may cause a duplicate order on your wholesaler's system."+parent.__c.CRLF+parent.__c.CRLF;
 if (true) break;

case 4:
this.state = 5;
_message = _message+"OK to re-open this order?";
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 9;
return;
case 9:
this.state = 5;
_result = (int) (BA.ObjectToNumber(result[0]));
if (true) break;

case 5:
this.state = 8;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
// Stock is untouched, because the snapshot for these statuses is not DELIVERED. The page stays
// open, and saving refreshes the menu and title.
parent._order.Status = "OPEN";
parent._saveorder();
 if (true) break;

case 8:
this.state = -1;
if (true) break;

default:
 if (true) break;
}
        }
		
    }
}
/**
 * Reverses a booked-in delivery after confirmation.
 */
public void  _requesttoundodelivery() throws Exception{
ResumableSub_RequestToUndoDelivery rsub = new ResumableSub_RequestToUndoDelivery(this);
rsub.resume(ba, null);
}
public static class ResumableSub_RequestToUndoDelivery extends BA.ResumableSub {
public ResumableSub_RequestToUndoDelivery(uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent;
String _message = "";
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
_message = "Undoing this delivery will adjust your stock levels and revert the order status to \"CLOSED\"."+parent.__c.CRLF+parent.__c.CRLF+"OK to undo this delivery?";
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) (BA.ObjectToNumber(result[0]));
if (true) break;

case 1:
this.state = 4;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The status must change before _saveorder, which then compares against the DELIVERED snapshot and
// takes back every saved line's units.
parent._order.Status = "CLOSED";
parent._saveorder();
 if (true) break;

case 4:
this.state = -1;
if (true) break;

default:
 if (true) break;
}
        }
		
    }
}
public void  _resultstable_cellclicked(String _cid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellClicked rsub = new ResumableSub_ResultsTable_CellClicked(this,_cid,_rowid);
rsub.resume(ba, null);
}
public static class ResumableSub_ResultsTable_CellClicked extends BA.ResumableSub {
public ResumableSub_ResultsTable_CellClicked(uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent,String _cid,long _rowid) {
this.parent = parent;
this._cid = _cid;
this._rowid = _rowid;
}
uk.co.elrator.proeposcloud.b4xpurchasestockformpage parent;
String _cid;
long _rowid;
Map _rowdata = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// The click updates the selection first; the row that is then selected is used, and 0 means none
// is selected, so the sub stops.
parent._xselections._cellclicked(_cid,_rowid);
_rowid = parent._xselections._firstselectedrowid();
if (true) break;

case 1:
this.state = 6;
if (_rowid==0) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = -1;
_rowdata = new Map();
_rowdata = parent._resultstable._getrow(_rowid);
// The row is read before the one-millisecond yield, and the edit panel opens afterwards with the
// product name and current quantity.
Common.Sleep(ba,this,(int) (1));
this.state = 7;
return;
case 7:
this.state = -1;
parent._showeditpanel(BA.ObjectToString(_rowdata.Get((Object)("Product name"))),(int) (BA.ObjectToNumber(_rowdata.Get((Object)("Qty")))));
if (true) break;

default:
 if (true) break;
}
        }
		
    }
}
/**
 * Runs after the table data changes, keeping the selection, totals and menu (for example, empty
 * against non-empty choices) in step with the rows.
 */
public String  _resultstable_dataupdated() throws Exception{
_xselections._refresh();
_refreshformtotals();
_refreshavailableactions();
return "";
}
/**
 * The stock diff must run before the snapshot is replaced; otherwise it would compare the order
 * with itself and find nothing. The order is stored under a key made from main._mid and main._sid,
 * with type ORDER and the order id.
 */
public String  _saveorder() throws Exception{
_adjuststockifdeliverynotechanged();
_setoriginalorderdetails(_order);
starter._ckvs._put(main._mid+"_"+BA.NumberToString(main._sid),"ORDER",_order.Id,_order);
_refreshavailableactions();
_refreshtitle();
_changed = __c.False;
return "";
}
public String  _searchedittext_enterpressed() throws Exception{
String _bc = "";
uk.co.elrator.proeposcloud.main._barcode _b = null;
uk.co.elrator.proeposcloud.main._product _p = null;
Map _ccm = null;
_bc = _searchedittext.getText();
// First treats the text as an exact barcode key and follows it to its product.
_b = (uk.co.elrator.proeposcloud.main._barcode)(starter._ckvs._get(main._mid,"BARCODE",_bc));
_p = (uk.co.elrator.proeposcloud.main._product) (__c.Null);
if (_b== null) { 
// not a known barcode: accept a single matching product
_ccm = new Map();
// Text that is not a barcode is matched against products, and only a single match is taken; none
// or several open the search page with the text.
_ccm = starter._ckvs._getallmatching(main._mid,"PRODUCT","",_bc,"","","",__c.False);
if (_ccm.getSize()==1) { 
_p = (uk.co.elrator.proeposcloud.main._product)(_ccm.GetValueAt((int) (0)));
 };
 }else {
_p = (uk.co.elrator.proeposcloud.main._product)(starter._ckvs._get(main._mid,"PRODUCT",_b.ProductId));
 };
// A deleted product is never added directly; it falls through to the search page.
if (_p!= null && _p.Deleted==__c.False) { 
_addproducttoform(_p,__c.True);
 }else {
_performsearch(_bc);
 };
// The field is cleared in every case, ready for the next scan.
_searchedittext.setText(BA.ObjectToCharSequence(""));
return "";
}
/**
 * Copies the header fields and builds new line objects, so the snapshot is not shared with the
 * order that was passed in.
 */
public String  _setoriginalorderdetails(uk.co.elrator.proeposcloud.main._purchaseorder _po) throws Exception{
uk.co.elrator.proeposcloud.main._orderline _ol = null;
uk.co.elrator.proeposcloud.main._orderline _nol = null;
List _lines = null;
int _x = 0;
_originalorder.Id = _po.Id;
_originalorder.Number = _po.Number;
_originalorder.Status = _po.Status;
_originalorder.SupplierId = _po.SupplierId;
_originalorder.Timestamp = _po.Timestamp;
_lines = new List();
_lines.Initialize();
// copy each line so later edits to the order do not change the saved state
{
final int step19 = 1;
final int limit19 = (int) (_po.OrderLines.getSize()-1);
for (_x = (int) (0) ; (step19 > 0 && _x <= limit19) || (step19 < 0 && _x >= limit19); _x = ((int)(0 + _x + step19)) ) {
_ol = (uk.co.elrator.proeposcloud.main._orderline)(_po.OrderLines.Get(_x));
_nol = new uk.co.elrator.proeposcloud.main._orderline();
_nol.ProductId = _ol.ProductId;
_nol.OrderCode = _ol.OrderCode;
_nol.PackSize = _ol.PackSize;
_nol.PackCost = _ol.PackCost;
_nol.Qty = _ol.Qty;
_lines.Add((Object)(_nol));
 }
};
_originalorder.OrderLines = _lines;
return "";
}
/**
 * Shows the edit overlay: the backdrop fades in over 250 ms and the panel over 500 ms.
 */
public String  _showeditpanel(String _productname,int _qty) throws Exception{
_newqtylabel.setText(BA.ObjectToCharSequence(_productname));
_newqtyedittext.setText(BA.ObjectToCharSequence(_qty));
_transparentpanel.SetVisibleAnimated((int) (250),__c.True);
_editpanel.SetVisibleAnimated((int) (500),__c.True);
return "";
}
/**
 * Returns "Unknown" when the supplier id has no record; the name is also logged.
 */
public String  _suppliernamefromid(String _id) throws Exception{
uk.co.elrator.proeposcloud.main._supplier _s = null;
String _sn = "";
_s = (uk.co.elrator.proeposcloud.main._supplier)(starter._ckvs._get(main._mid,"SUPPLIER",_id));
if (_s== null) { 
_sn = "Unknown";
 }else {
_sn = _s.Name;
 };
__c.LogImpl("4121110540",_sn,0);
return _sn;
}
/**
 * Hides the overlay and clears the selection; _updatebutton_click also calls it after applying a
 * change.
 */
public String  _transparentpanel_click() throws Exception{
_transparentpanel.SetVisibleAnimated((int) (250),__c.False);
_editpanel.SetVisibleAnimated((int) (500),__c.False);
_xselections._clear();
return "";
}
/**
 * Applies the edited quantity to the selected row. Row id i maps to OrderLines index i-1, so
 * selecting row 3 edits OrderLines.Get(2).
 */
public String  _updatebutton_click() throws Exception{
int _i = 0;
List _lines = null;
int _dq = 0;
uk.co.elrator.proeposcloud.main._orderline _l = null;
String _total = "";
_i = (int) (_xselections._firstselectedrowid());
_lines = _order.OrderLines;
_dq = ruf._stringtoint(ba,_newqtyedittext.getText());
// a quantity of zero removes the line; row ids are 1-based
if (_dq==0) { 
_lines.RemoveAt((int) (_i-1));
// Removes the order line and the table row together so that positions stay aligned for later
// edits.
_deleterow(_resultstable,_i);
 }else {
_l = (uk.co.elrator.proeposcloud.main._orderline)(_lines.Get((int) (_i-1)));
_l.Qty = _dq;
// The new total comes from the row's Cost column and the new quantity: for example, 4.50 gives 450
// pence × 3 = 1350 pence, shown as pounds.
_total = ruf._penceintopounds(ba,(int) (ruf._poundsintopence(ba,BA.ObjectToString(_resultstable._getrow(_i).Get((Object)("Cost"))))*_l.Qty));
// Updates the table's SQL columns in place through their SQLIDs instead of rebuilding, so the
// current page stays where it is.
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Qty").SQLID))+" = ? WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_l.Qty),(Object)(_i)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Total").SQLID))+" = ? WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_total),(Object)(_i)}));
 };
_resultstable._refresh();
_transparentpanel_click();
// Marks the form as changed so that closing the page asks whether to save.
_changed = __c.True;
return "";
}
/**
 * Needs a configured account number; without one it only shows a message. The upload is
 * asynchronous, and its result arrives in _ftp_uploadcompleted through the "FTP" event prefix.
 */
public String  _uploadorder() throws Exception{
List _orderfile = null;
String _accountnumber = "";
_accountnumber = ruf._getstorespecificconfigurationoptionvalue(ba,"BestwayAccountNumber");
__c.LogImpl("4121176068","BestwayAccountNumber = "+_accountnumber,0);
if ((_accountnumber).equals("")) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("No account number configured for Bestway. Please configure this in \"Settings\"."),BA.ObjectToCharSequence("Problem"));
return "";
 };
_orderfile = _orderasbestwayuploadfile(_accountnumber);
__c.File.WriteList(__c.File.getDirInternalCache(),"Order.IRS",_orderfile);
_ftpclient.Initialize(ba,"FTP","ftp.example",(int) (21),"FTP_USER","FTP_PASSWORD");
// The remote file name is the account number followed by the two-digit sequence from
// _nextsequencenumber.
_ftpclient.UploadFile(ba,__c.File.getDirInternalCache(),"Order.IRS",__c.False,"/NewOrders/"+_accountnumber+_nextsequencenumber()+".IRS");
return "";
}
/**
 * Returns false for a missing product, an order code that is empty or longer than 6, or a pack
 * size or quantity outside 1-9999. These limits match the fixed field widths of the order file.
 */
public boolean  _validlinefororderupload(uk.co.elrator.proeposcloud.main._orderline _ol,uk.co.elrator.proeposcloud.main._product _p) throws Exception{
if (_p== null) { 
__c.LogImpl("4121372675","Product ID of "+_ol.ProductId+" does not exist (when creating order file for Bestway).",0);
return __c.False;
 };
// order codes, pack sizes and quantities must fit the fixed-width file fields
if ((_ol.OrderCode).equals("") || _ol.OrderCode.length()>6) { 
__c.LogImpl("4121372680","Invlaid order code "+_ol.OrderCode+" encountered (when creating order file for Bestway).",0);
return __c.False;
 };
if (_ol.PackSize<=0 || _ol.PackSize>9999) { 
__c.LogImpl("4121372685","Invlaid pack size of "+BA.NumberToString(_ol.PackSize)+" encountered (when creating order file for Bestway).",0);
return __c.False;
 };
if (_ol.Qty>9999 || _ol.Qty<=0) { 
__c.LogImpl("4121372690","Invlaid order qty of "+BA.NumberToString(_ol.Qty)+" encountered (when creating order file for Bestway).",0);
return __c.False;
 };
return __c.True;
}
/**
 * Handles the two subs called by name, page creation and the product search result, directly; any
 * other name returns SubNotFound so that BA falls back to its sub table.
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
