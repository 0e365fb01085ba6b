/*
 * Lists the open purchase orders for the current store, lets the user create an empty order for a
 * chosen supplier, and can start the delivery download service. B4XPage_Created builds the table
 * columns and single-row selection. B4XPage_Appear fills the supplier spinner and reloads the
 * table. Menu clicks and the create button drive the other flows, and a clicked row opens the
 * order on the stock form page. Orders are read and written in starter._ckvs under the key mid &
 * "_" & sid, and suppliers under mid alone. The spinner's Tag carries the supplier map from
 * PopulateSuppliers to SupplierIdFromName.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Page class whose subs are called by name through BA, either through callSub or through the
 * reflected map in htSubs.
 */
public class b4xpurchaseorderspage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
/**
 * Static, so the reflected sub lookup is built once by the first instance and reused by every
 * later one.
 */
private static HashMap<String, Method> htSubs;
public Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
/**
 * Holds one row per listed order, in the column order set in B4XPage_Created: PO ID, Supplier
 * name, PO#, Packs, Cost, Status.
 */
public b4xtable _resultstable = null;
public b4xtableselections _xselections = null;
/**
 * Besides the sorted supplier names, its Tag holds the supplier map, so names can be mapped back
 * to ids without another store read.
 */
public SpinnerWrapper _supplierspinner = null;
public PanelWrapper _createpanel = null;
public PanelWrapper _transparentpanel = null;
public CSBuilder _titletext = null;
/**
 * Ticks every 500 ms once started in _initialize, and runs only while the page is visible: Appear
 * enables it and Disappear disables it.
 */
public anywheresoftware.b4a.objects.Timer _titlebarupdatetimer = null;
public b4xgifview _gifview = null;
public LabelWrapper _instructionlabel = null;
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
 * Creates this instance's BA on the first call only, filling the shared htSubs if it is still
 * empty, then runs class_globals so that every field exists before _initialize uses them.
 */
private void innerInitialize(BA _ba) throws Exception{
if (ba == null) {
ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xpurchaseorderspage");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
// In shell mode class_globals is invoked directly by reflection and the event path below is
// skipped.
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", b4xpurchaseorderspage.class).invoke(this, new Object[] {null});
return;
}
ba.raiseEvent2(null, true, "class_globals", false);
}
/**
 * Runs each time the page is shown. The spinner is filled before the refresh, so the create panel
 * always offers the current suppliers. The loading gif stays visible until
 * ResultsTable_DataUpdated hides it.
 */
public String  _b4xpage_appear() throws Exception{
 //BA.debugLine="Private Sub B4XPage_Appear";
 //BA.debugLine="gifView.mBase.Visible=True";
_gifview._mbase.setVisible(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLine="PopulateSuppliers";
_populatesuppliers();
 //BA.debugLine="RefreshPurchaseOrders";
_refreshpurchaseorders();
 //BA.debugLine="TitleBarUpdateTimer.Enabled=True";
_titlebarupdatetimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Runs once, when the page is first created. The table columns must be added here, before
 * RefreshPurchaseOrders calls SetData, because each row array is matched to the columns by
 * position. Removing visible column 0 hides PO ID on screen, but the column still holds data, and
 * CellClicked reads it by name. The supplier column gets a third of the root width, so a 900 px
 * root gives 300 px.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
 //BA.debugLine="Private Sub B4XPage_Created (Root1 As B4XView) 'ig";
 //BA.debugLine="b4xpages.SetTitle(Me,\"Purchase orders\")";
_b4xpages._settitle(ba,this,(Object)("Purchase orders"));
 //BA.debugLine="Root=Root1";
_root = _root1;
 //BA.debugLine="Root.LoadLayout(\"StockFormListPage\") 'load the la";
_root.LoadLayout("StockFormListPage",ba);
 //BA.debugLine="' menu options that this form displays";
 //BA.debugLine="b4xpages.AddMenuItem(Me,\"Refresh\")";
_b4xpages._addmenuitem(ba,this,"Refresh");
 //BA.debugLine="b4xpages.AddMenuItem(Me,\"New order\")";
_b4xpages._addmenuitem(ba,this,"New order");
 //BA.debugLine="b4xpages.AddMenuItem(Me,\"Download\")";
_b4xpages._addmenuitem(ba,this,"Download");
 //BA.debugLine="' custom searchbar not required";
 //BA.debugLine="ResultsTable.SearchVisible=False";
_resultstable._searchvisible = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="ResultsTable.AddColumn(\"PO ID\",ResultsTable.COLUM";
_resultstable._addcolumn("PO ID",_resultstable._column_type_text);
 //BA.debugLine="ResultsTable.AddColumn(\"Supplier name\",ResultsTab";
_resultstable._addcolumn("Supplier name",_resultstable._column_type_text).Width = (int) (_root.getWidth()/(double)3);
 //BA.debugLine="ResultsTable.AddColumn(\"PO#\",ResultsTable.COLUMN_";
_resultstable._addcolumn("PO#",_resultstable._column_type_text);
 //BA.debugLine="ResultsTable.AddColumn(\"Packs\",ResultsTable.COLUM";
_resultstable._addcolumn("Packs",_resultstable._column_type_text);
 //BA.debugLine="ResultsTable.AddColumn(\"Cost\",ResultsTable.COLUMN";
_resultstable._addcolumn("Cost",_resultstable._column_type_text);
 //BA.debugLine="ResultsTable.AddColumn(\"Status\",ResultsTable.COLU";
_resultstable._addcolumn("Status",_resultstable._column_type_text);
 //BA.debugLine="ResultsTable.VisibleColumns.RemoveAt(0)'eliminate";
_resultstable._visiblecolumns.RemoveAt((int) (0));
 //BA.debugLine="xSelections.Initialize(ResultsTable)";
_xselections._initialize(ba,_resultstable);
 //BA.debugLine="xSelections.SetMode(xSelections.MODE_SINGLE_LINE_";
_xselections._setmode(_xselections._mode_single_line_permanent);
 //BA.debugLine="gifView.SetGif(File.DirAssets,\"progess-bar2.gif\")";
_gifview._setgif(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"progess-bar2.gif");
 //BA.debugLine="gifView.mBase.Visible=True";
_gifview._mbase.setVisible(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Stopping the timer here keeps title updates from running while another page is in front.
 */
public String  _b4xpage_disappear() throws Exception{
 //BA.debugLine="Private Sub B4XPage_Disappear";
 //BA.debugLine="TitleBarUpdateTimer.Enabled=False";
_titlebarupdatetimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLine="gifView.mBase.Visible=True";
_gifview._mbase.setVisible(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Matches the exact menu text added in B4XPage_Created, so renaming a menu item there without
 * changing it here makes that item do nothing. The index follows the order of the strings in the
 * switch, not the order in which the items were added.
 */
public String  _b4xpage_menuclick(String _item) throws Exception{
 //BA.debugLine="Private Sub B4XPage_MenuClick(Item As String)";
 //BA.debugLine="Select Item";
switch (BA.switchObjectToInt(_item,"New order","Refresh","Download")) {
// The overlay fades in over 250 ms and the create panel over 500 ms. createPanel_Click reverses
// the two durations when closing.
case 0: {
 //BA.debugLine="instructionLabel.Text=\"Create new purchase order";
_instructionlabel.setText(BA.ObjectToCharSequence("Create new purchase order for:"));
 //BA.debugLine="transparentPanel.SetVisibleAnimated(250,True)";
_transparentpanel.SetVisibleAnimated((int) (250),anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLine="createPanel.SetVisibleAnimated(500,True)";
_createpanel.SetVisibleAnimated((int) (500),anywheresoftware.b4a.keywords.Common.True);
 break; }
case 1: {
 //BA.debugLine="RefreshPurchaseOrders";
_refreshpurchaseorders();
 break; }
case 2: {
 //BA.debugLine="DownloadOrderUpdatesAndDeliveryNotes";
_downloadorderupdatesanddeliverynotes();
 break; }
}
;
 //BA.debugLine="End Sub";
return "";
}
/**
 * Replaces every field with a fresh wrapper. It runs from innerInitialize, so any state held by an
 * earlier instance is not carried over.
 */
public String  _class_globals() throws Exception{
 //BA.debugLine="Sub Class_Globals";
 //BA.debugLine="Private Root As B4XView 'ignore";
_root = new B4XViewWrapper();
 //BA.debugLine="Private xui As XUI 'ignore";
_xui = new B4XViewWrapper.XUI();
 //BA.debugLine="Private resultsTable As b4xTable";
_resultstable = new b4xtable();
 //BA.debugLine="Private xSelections As b4xTableSelections";
_xselections = new b4xtableselections();
 //BA.debugLine="Private supplierSpinner As Spinner";
_supplierspinner = new SpinnerWrapper();
 //BA.debugLine="Private createPanel As Panel";
_createpanel = new PanelWrapper();
 //BA.debugLine="Private transparentPanel As Panel";
_transparentpanel = new PanelWrapper();
 //BA.debugLine="Private titleText As CSBuilder";
_titletext = new CSBuilder();
 //BA.debugLine="Private TitleBarUpdateTimer As Timer";
_titlebarupdatetimer = new anywheresoftware.b4a.objects.Timer();
 //BA.debugLine="Private gifView As b4xGIFView";
_gifview = new b4xgifview();
 //BA.debugLine="Private instructionLabel As Label";
_instructionlabel = new LabelWrapper();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Sums PackCost times Qty over all lines as an int. Lines priced at 250 x 4 and 99 x 2 give 1000 +
 * 198 = 1198, and an order with no lines gives 0. RefreshPurchaseOrders passes the result to
 * ruf._penceintopounds for the Cost column.
 */
public int  _costvalueoforder(uk.co.elrator.proeposcloud.main._purchaseorder _order) throws Exception{
int _total = 0;
anywheresoftware.b4a.BA.IterableList group3 = null;
int groupLen3 = 0;
int index3 = 0 ;
uk.co.elrator.proeposcloud.main._orderline _line = null;
 //BA.debugLine="Sub CostValueOfOrder(Order As PO) As Int";
 //BA.debugLine="Dim Total As Int";
_total = 0;
 //BA.debugLine="For Each Line As OrderLine In Order.OrderLines";
group3 = _order.OrderLines;
groupLen3 = group3.getSize();
// Reads the size once before the loop, so the list must not change while the total is being
// computed.
for (index3 = 0;index3 < groupLen3;index3++){
_line = (uk.co.elrator.proeposcloud.main._orderline)(group3.Get(index3));
 //BA.debugLine="Total=Total+(Line.PackCost*Line.Qty)";
_total = (int) (_total+(_line.PackCost*_line.Qty));
 }
;
 //BA.debugLine="Return Total";
if (true) return _total;
 //BA.debugLine="End Sub";
return 0;
}
/**
 * Starts the resumable create flow. The call returns as soon as the confirmation dialog is shown,
 * and the rest runs after the user answers.
 */
public void  _createbutton_click() throws Exception{
ResumableSub_CreateButton_Click rsub = new ResumableSub_CreateButton_Click(this);
rsub.resume(ba, null);
}
/**
 * State machine generated from a sub containing Wait For. Fields keep local values between
 * resumes, and state chooses where resume continues.
 */
public static class ResumableSub_CreateButton_Click extends BA.ResumableSub {
public ResumableSub_CreateButton_Click(b4xpurchaseorderspage parent) {
this.parent = parent;
}
b4xpurchaseorderspage parent;
Object _sf = null;
int _result = 0;
String _supplierid = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case sets the next state and breaks to loop again, or returns to suspend. State -1 ends
    // the sub.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
 //BA.debugLine="Dim SF As Object = xui.Msgbox2Async(\"Create a new";
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("Create a new purchase order for "+parent._supplierspinner.getSelectedItem()+"?"),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) anywheresoftware.b4a.keywords.Common.Null));
 //BA.debugLine="Wait For (SF) Msgbox_Result (Result As Int)";
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
// Suspends until Msgbox_Result for this dialog arrives; the next resume enters case 5 with the
// answer in result.
this.state = 5;
return;
case 5:
//C
this.state = 1;
// result[0] is the Msgbox_Result value, the dialog response as an int.
_result = (Integer) result[0];
;
 //BA.debugLine="If Result=xui.DialogResponse_Positive Then";
if (true) break;

case 1:
//if
this.state = 4;
// Only the positive answer, Yes, creates an order. Cancel or dismissing the dialog goes straight
// to case 4.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

// Maps the spinner's selected name back to an id through the Tag map. If no name matches, the id
// is "0", and the order is still created with that id.
case 3:
//C
this.state = 4;
 //BA.debugLine="Dim SupplierId As String=SupplierIdFromName(supp";
_supplierid = parent._supplieridfromname(parent._supplierspinner.getSelectedItem());
 //BA.debugLine="CreateNewPurchaseOrder(SupplierId)";
parent._createnewpurchaseorder(_supplierid);
 //BA.debugLine="RefreshPurchaseOrders";
parent._refreshpurchaseorders();
 if (true) break;

// Reached on both branches, so the create panel and overlay close whether or not an order was
// made.
case 4:
//C
this.state = -1;
;
 //BA.debugLine="createPanel_Click";
parent._createpanel_click();
 //BA.debugLine="End Sub";
if (true) break;

            }
        }
    }
}
/**
 * Builds an order with a new UUID, the next order number, an empty line list, status OPEN and the
 * current time. It saves the order under the mid_sid key and kind ORDER, using the order id as the
 * item key. NextOrderNumber stores the new last number before this save, so an order number is
 * used up even if the save fails.
 */
public uk.co.elrator.proeposcloud.main._purchaseorder  _createnewpurchaseorder(String _supplierid) throws Exception{
uk.co.elrator.proeposcloud.main._purchaseorder _order = null;
anywheresoftware.b4a.objects.collections.List _orderlines = null;
 //BA.debugLine="Sub CreateNewPurchaseOrder(SupplierId As String) A";
 //BA.debugLine="Dim Order As PO";
_order = new uk.co.elrator.proeposcloud.main._purchaseorder();
 //BA.debugLine="Dim OrderLines As List";
_orderlines = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLine="OrderLines.Initialize";
_orderlines.Initialize();
 //BA.debugLine="Order.ID=ruf.CreateUUID";
_order.Id = _ruf._createuuid(ba);
 //BA.debugLine="Order.Number=NextOrderNumber";
_order.Number = _nextordernumber();
 //BA.debugLine="Order.OrderLines=OrderLines";
_order.OrderLines = _orderlines;
 //BA.debugLine="Order.Status=\"OPEN\"";
_order.Status = "OPEN";
 //BA.debugLine="Order.SupplierId=SupplierId";
_order.SupplierId = _supplierid;
 //BA.debugLine="Order.Timestamp=ruf.TicksToDateTime(DateTime.Now)";
_order.Timestamp = _ruf._tickstodatetime(ba,anywheresoftware.b4a.keywords.Common.DateTime.getNow());
 //BA.debugLine="ckvs.Put(mid & \"_\" & sid,\"ORDER\",Order.ID,Order)";
_starter._ckvs._put(_main._mid+"_"+BA.NumberToString(_main._sid),"ORDER",_order.Id,(Object)(_order));
 //BA.debugLine="Return Order";
if (true) return _order;
 //BA.debugLine="End Sub";
return null;
}
/**
 * Hides the overlay over 500 ms and the create panel over 250 ms. The overlay click and the end of
 * the create flow both call this.
 */
public String  _createpanel_click() throws Exception{
 //BA.debugLine="Sub createPanel_Click";
 //BA.debugLine="transparentPanel.SetVisibleAnimated(500,False)";
_transparentpanel.SetVisibleAnimated((int) (500),anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLine="createPanel.SetVisibleAnimated(250,False)";
_createpanel.SetVisibleAnimated((int) (250),anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Starts the resumable download flow; nothing runs beyond showing the confirmation dialog until
 * the user answers.
 */
public void  _downloadorderupdatesanddeliverynotes() throws Exception{
ResumableSub_DownloadOrderUpdatesAndDeliveryNotes rsub = new ResumableSub_DownloadOrderUpdatesAndDeliveryNotes(this);
rsub.resume(ba, null);
}
/**
 * Same state-machine shape as the create flow: case 0 asks, case 5 stores the answer, case 1
 * branches, case 3 acts and case 4 ends.
 */
public static class ResumableSub_DownloadOrderUpdatesAndDeliveryNotes extends BA.ResumableSub {
public ResumableSub_DownloadOrderUpdatesAndDeliveryNotes(b4xpurchaseorderspage parent) {
this.parent = parent;
}
b4xpurchaseorderspage parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
 //BA.debugLine="Dim SF As Object = xui.Msgbox2Async(\"Download ord";
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("Download order updates and delivery notes from your wholesaler?"),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) anywheresoftware.b4a.keywords.Common.Null));
 //BA.debugLine="Wait For (SF) Msgbox_Result (Result As Int)";
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
// Suspends until Msgbox_Result arrives for this dialog.
this.state = 5;
return;
case 5:
//C
this.state = 1;
// Holds the dialog response for the check in case 1.
_result = (Integer) result[0];
;
 //BA.debugLine="If Result=xui.DialogResponse_Positive Then";
if (true) break;

case 1:
//if
this.state = 4;
// Any answer other than Yes skips the service start and ends the sub.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

// Only starts the BestwayGatewayDeliveries service. The table is not refreshed here, so new data
// shows after a later refresh or after the page appears again.
case 3:
//C
this.state = 4;
 //BA.debugLine="StartService(BestwayGatewayDeliveries)";
anywheresoftware.b4a.keywords.Common.StartService(ba,(Object)(parent._bestwaygatewaydeliveries.getObject()));
 if (true) break;

case 4:
//C
this.state = -1;
;
 //BA.debugLine="End Sub";
if (true) break;

            }
        }
    }
}
/**
 * innerInitialize must run first, because it creates ba and the timer field that the next line
 * uses. The timer's event name ties its ticks to TitleBarUpdateTimer_Tick.
 */
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
 //BA.debugLine="TitleBarUpdateTimer.Initialize(\"TitleBarUpdateTimer\",500)";
_titlebarupdatetimer.Initialize(ba,"TitleBarUpdateTimer",(long) (500));
 //BA.debugLine="End Sub";
return this;
}
/**
 * Reads LastPurchaseOrderNumber and adds one; a stored "1041" gives 1042. An empty or non-numeric
 * value restarts at 1000. The new value is written back before it is returned, so two calls in a
 * row give consecutive numbers.
 */
public int  _nextordernumber() throws Exception{
String _result = "";
 //BA.debugLine="Sub NextOrderNumber As Int";
 //BA.debugLine="Dim result As String=ruf.GetStoreSpecificConfigur";
_result = _ruf._getstorespecificconfigurationoptionvalue(ba,"LastPurchaseOrderNumber");
 //BA.debugLine="If result.IsNumber Then";
if (anywheresoftware.b4a.keywords.Common.IsNumber(_result)) { 
 //BA.debugLine="result=ruf.StringToInt(result)+1";
_result = BA.NumberToString(_ruf._stringtoint(ba,_result)+1);
 }else {
 //BA.debugLine="result=1000";
_result = BA.NumberToString(1000);
 };
 //BA.debugLine="ruf.SetStoreSpecificConfigurationOptionValue(\"La";
_ruf._setstorespecificconfigurationoptionvalue(ba,"LastPurchaseOrderNumber",_result);
 //BA.debugLine="Return result";
if (true) return (int)(Double.parseDouble(_result));
 //BA.debugLine="End Sub";
return 0;
}
/**
 * Adds up Qty over all lines; quantities of 4 and 2 give 6 packs, and an order with no lines gives
 * 0.
 */
public int  _nopacksonorder(uk.co.elrator.proeposcloud.main._purchaseorder _order) throws Exception{
int _total = 0;
anywheresoftware.b4a.BA.IterableList group1 = null;
int groupLen1 = 0;
int index1 = 0 ;
uk.co.elrator.proeposcloud.main._orderline _line = null;
 //BA.debugLine="Sub NoPacksOnOrder(Order As PO) As Int";
 //BA.debugLine="Dim Total As Int";
_total = 0;
 //BA.debugLine="For Each Line As OrderLine In Order.OrderLines";
group1 = _order.OrderLines;
groupLen1 = group1.getSize();
for (index1 = 0;index1 < groupLen1;index1++){
_line = (uk.co.elrator.proeposcloud.main._orderline)(group1.Get(index1));
 //BA.debugLine="Total=Total+Line.Qty";
_total = (int) (_total+_line.Qty);
 }
;
 //BA.debugLine="Return Total";
if (true) return _total;
 //BA.debugLine="End Sub";
return 0;
}
/**
 * Clears and refills the spinner, so calling it on every appearance does not duplicate names. It
 * sets index 0, which is the first name in case-insensitive order.
 */
public String  _populatesuppliers() throws Exception{
anywheresoftware.b4a.objects.collections.List _temp = null;
anywheresoftware.b4a.objects.collections.Map _suppliers = null;
uk.co.elrator.proeposcloud.main._supplier _supplier = null;
 //BA.debugLine="Private Sub PopulateSuppliers";
 //BA.debugLine="supplierSpinner.Clear";
_supplierspinner.Clear();
 //BA.debugLine="Dim suppliers As Map=ckvs.GetAll(mid,\"SUPPLIER\",F";
_suppliers = new anywheresoftware.b4a.objects.collections.Map();
// Suppliers are read under mid alone, not mid_sid, and SupplierName reads them with the same key.
_suppliers = _starter._ckvs._getall(_main._mid,"SUPPLIER",anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLine="supplierSpinner.Tag=suppliers.Object";
_supplierspinner.setTag(_suppliers.getObject());
 //BA.debugLine="Dim temp As List";
_temp = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLine="temp.Initialize";
_temp.Initialize();
 //BA.debugLine="For Each Supplier As Supplier In suppliers.Values";
{
// Only the names go into the spinner; ids are found later from the map kept in Tag.
final anywheresoftware.b4a.BA.IterableList group3 = _suppliers.Values();
final int groupLen3 = group3.getSize()
;int index3 = 0;
;
// Collects the names into a temporary list first, so they can be sorted before AddAll. Two
// suppliers with the same name both appear in the list.
for (; index3 < groupLen3;index3++){
_supplier = (uk.co.elrator.proeposcloud.main._supplier)(group3.Get(index3));
 //BA.debugLine="temp.Add(Supplier.Name)";
_temp.Add((Object)(_supplier.Name));
 }
};
 //BA.debugLine="temp.SortCaseInsensitive(True)";
_temp.SortCaseInsensitive(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLine="supplierSpinner.AddAll(temp)";
_supplierspinner.AddAll(_temp);
 //BA.debugLine="supplierSpinner.SelectedIndex=0";
_supplierspinner.setSelectedIndex((int) (0));
 //BA.debugLine="End Sub";
return "";
}
/**
 * Starts the resumable refresh. It returns once the first Sleep is reached, so callers such as the
 * create flow go on before the table is filled.
 */
public void  _refreshpurchaseorders() throws Exception{
ResumableSub_RefreshPurchaseOrders rsub = new ResumableSub_RefreshPurchaseOrders(this);
rsub.resume(ba, null);
}
/**
 * Loads the stored orders, drops DELETED and ARCHIVED ones, sorts them by number, and builds one
 * row array per order. It pauses between rows, and the table data is set once at the end.
 */
public static class ResumableSub_RefreshPurchaseOrders extends BA.ResumableSub {
public ResumableSub_RefreshPurchaseOrders(b4xpurchaseorderspage parent) {
this.parent = parent;
}
b4xpurchaseorderspage parent;
anywheresoftware.b4a.objects.collections.Map _orders = null;
anywheresoftware.b4a.objects.collections.List _results = null;
anywheresoftware.b4a.objects.collections.List _list = null;
uk.co.elrator.proeposcloud.main._purchaseorder _o = null;
anywheresoftware.b4a.BA.IterableList group7;
int index7;
int groupLen7;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
 //BA.debugLine="Dim orders As Map=ckvs.GetAll(mid & \"_\" & sid,\"OR";
_orders = new anywheresoftware.b4a.objects.collections.Map();
// Reads every ORDER item under mid_sid. A new empty map is built first, and the result of GetAll
// then replaces it.
_orders = parent._starter._ckvs._getall(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"ORDER",anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLine="orders=RemoveDeletedOrders(orders)";
_orders = parent._removedeletedorders(_orders);
 //BA.debugLine="Dim results As List";
_results = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLine="results.Initialize";
_results.Initialize();
 //BA.debugLine="If orders.Size=0 Then";
if (true) break;

case 1:
//if
this.state = 10;
// With no remaining orders, a message is shown and case 10 still runs, so the table is cleared to
// an empty list rather than left with old rows.
if (_orders.getSize()==0) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

// The message does not wait for the user, and the table update in case 10 happens right away.
case 3:
//C
this.state = 10;
 //BA.debugLine="xui.MsgboxAsync(\"No purchase orders currently o";
parent._xui.MsgboxAsync(ba,BA.ObjectToCharSequence("No purchase orders currently on the system."),BA.ObjectToCharSequence("No orders"));
 if (true) break;

case 5:
//C
this.state = 6;
 //BA.debugLine="Dim list As List=SortedOrderList(orders)";
_list = new anywheresoftware.b4a.objects.collections.List();
// Sorting happens before the loop, so the rows are added in descending order number.
_list = parent._sortedorderlist(_orders);
if (true) break;

case 6:
//for
this.state = 9;
// Sets up the loop over the sorted list. Case 11 tests the index, case 8 sleeps, case 13 adds the
// row, and case 12 advances the index.
group7 = _list;
index7 = 0;
groupLen7 = group7.getSize();
this.state = 11;
if (true) break;

case 8:
//C
this.state = 12;
;
 //BA.debugLine="Sleep(100)";
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (100));
// Sleeps 100 ms before each row, so three orders take about 300 ms before SetData runs in case 10.
this.state = 13;
return;

case 9:
//C
this.state = 10;
;
 if (true) break;

// Runs after the loop or after the empty message. It resets to page 1 before SetData, so a short
// list is not shown from a page past its end. Old selections are cleared because the row ids may
// now refer to other orders.
case 10:
//C
this.state = -1;
;
 //BA.debugLine="ResultsTable.SetCurrentPage(1)'go back to first";
parent._resultstable._setcurrentpage((int) (1));
 //BA.debugLine="ResultsTable.SetData(results)";
parent._resultstable._setdata(_results);
 //BA.debugLine="ResultsTable.lblFromTo.Top=ResultsTable.pnlHead";
parent._resultstable._lblfromto.setTop(parent._resultstable._pnlheader.getTop());
 //BA.debugLine="xSelections.Clear";
parent._xselections._clear();
 //BA.debugLine="End Sub";
if (true) break;

case 11:
//C
this.state = 9;
// When the index reaches the size, state stays 9 and the loop exits through case 9 into case 10.
if (index7 < groupLen7) {
this.state = 8;
_o = (uk.co.elrator.proeposcloud.main._purchaseorder)(group7.Get(index7));}
if (true) break;

case 12:
//C
this.state = 11;
// Moves to the next order after its row has been added in case 13.
index7++;
if (true) break;

// Builds the row in column order: id, supplier name, number, pack count, cost converted by
// ruf._penceintopounds, and status.
case 13:
//C
this.state = 12;
 //BA.debugLine="results.Add(Array(o.ID,SupplierName(o),o.Number,";
_results.Add((Object)(new Object[]{(Object)(_o.Id),(Object)(parent._suppliername(_o)),(Object)(_o.Number),(Object)(parent._nopacksonorder(_o)),(Object)(parent._ruf._penceintopounds(ba,parent._costvalueoforder(_o))),(Object)(_o.Status)}));
if (true) break;
}
}
}
}
/**
 * Returns a new map holding only orders whose status is neither DELETED nor ARCHIVED; the input
 * map is left as it was. For statuses OPEN, DELETED and ARCHIVED only the OPEN order remains. An
 * order with a null Status would throw on equals.
 */
public anywheresoftware.b4a.objects.collections.Map  _removedeletedorders(anywheresoftware.b4a.objects.collections.Map _orders) throws Exception{
anywheresoftware.b4a.objects.collections.Map _result = null;
anywheresoftware.b4a.BA.IterableList group4 = null;
int groupLen4 = 0;
int index4 = 0 ;
String _id = "";
uk.co.elrator.proeposcloud.main._purchaseorder _o = null;
 //BA.debugLine="Sub RemoveDeletedOrders(orders As Map) As Map";
 //BA.debugLine="Dim result As Map";
_result = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLine="result.Initialize";
_result.Initialize();
 //BA.debugLine="For Each ID As String In orders.Keys";
group4 = _orders.Keys();
groupLen4 = group4.getSize();
// Iterates the keys and looks each order up, so each kept entry keeps its original key.
for (index4 = 0;index4 < groupLen4;index4++){
_id = BA.ObjectToString(group4.Get(index4));
 //BA.debugLine="Dim o As PO=orders.Get(ID)";
_o = (uk.co.elrator.proeposcloud.main._purchaseorder)(_orders.Get((Object)(_id)));
 //BA.debugLine="If o.Status<>\"DELETED\" And o.Status<>\"ARCHIVED\" T";
if (_o.Status.equals("DELETED") == false && _o.Status.equals("ARCHIVED") == false) { 
 //BA.debugLine="result.Put(ID,o)";
_result.Put((Object)(_id),(Object)(_o));
 };
 }
;
 //BA.debugLine="Return result";
if (true) return _result;
 //BA.debugLine="End Sub";
return null;
}
/**
 * Starts the resumable handler for a clicked cell, passing the column and row that were clicked.
 */
public void  _resultstable_cellclicked(String _columnid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellClicked rsub = new ResumableSub_ResultsTable_CellClicked(this,_columnid,_rowid);
rsub.resume(ba, null);
}
/**
 * Keeps the column and row ids as fields because the sub resumes after a Sleep.
 */
public static class ResumableSub_ResultsTable_CellClicked extends BA.ResumableSub {
public ResumableSub_ResultsTable_CellClicked(b4xpurchaseorderspage parent,String _columnid,long _rowid) {
this.parent = parent;
this._columnid = _columnid;
this._rowid = _rowid;
}
b4xpurchaseorderspage parent;
String _columnid;
long _rowid;
anywheresoftware.b4a.objects.collections.Map _rowdata = null;
String _id = "";
uk.co.elrator.proeposcloud.main._purchaseorder _order = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
 //BA.debugLine="xSelections.CellClicked(ColumnId,RowId)";
parent._xselections._cellclicked(_columnid,_rowid);
 //BA.debugLine="RowId=xSelections.FirstSelectedRowId";
_rowid = parent._xselections._firstselectedrowid();
 // Lets the selection helper handle the click first, then reads back its first selected row. The
 // clicked RowId is replaced by that value.
 if (true) break;

case 1:
//if
this.state = 6;
// A row id of 0 means no row is selected, for example a click outside the data rows, so the
// handler returns without opening anything.
if (_rowid==0) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 6;
 //BA.debugLine="Return";
if (true) return ;
 if (true) break;

case 6:
//C
this.state = -1;
;
 //BA.debugLine="Dim rowData As Map=ResultsTable.GetRow(RowId)";
_rowdata = new anywheresoftware.b4a.objects.collections.Map();
// Reads the hidden PO ID column and loads the order from the store, so the form gets the stored
// order rather than the display strings. An id that is not in the store gives a null Order.
_rowdata = parent._resultstable._getrow(_rowid);
 //BA.debugLine="Dim ID As String=rowData.Get(\"PO ID\")";
_id = BA.ObjectToString(_rowdata.Get((Object)("PO ID")));
 //BA.debugLine="Dim Order As PO=ckvs.Get(mid & \"_\" & sid,\"ORDER\",";
_order = (uk.co.elrator.proeposcloud.main._purchaseorder)(parent._starter._ckvs._get(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"ORDER",_id));
 //BA.debugLine="Sleep(1)";
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
// Sleeps 1 ms before switching pages, so the selection change can be handled before the page
// switch.
this.state = 7;
return;
case 7:
//C
this.state = -1;
;
 //BA.debugLine="ShowPurchaseOrderPage(Order)";
parent._showpurchaseorderpage(_order);
 //BA.debugLine="End Sub";
if (true) break;

            }
        }
    }
}
/**
 * Raised by the table after SetData. Refreshing the selections here redraws the highlight on the
 * new rows, and hiding the gif ends the loading state begun in Appear.
 */
public String  _resultstable_dataupdated() throws Exception{
 //BA.debugLine="Sub ResultsTable_DataUpdated";
 //BA.debugLine="xSelections.Refresh";
_xselections._refresh();
 //BA.debugLine="gifView.mBase.Visible=False";
_gifview._mbase.setVisible(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Fetches the form page by its registered id and prepares it with the order before showing it. The
 * same id string is used for both calls.
 */
public String  _showpurchaseorderpage(uk.co.elrator.proeposcloud.main._purchaseorder _order) throws Exception{
uk.co.elrator.proeposcloud.b4xpurchasestockformpage _pf = null;
 //BA.debugLine="Sub ShowPurchaseOrderPage(Order As PO)";
 //BA.debugLine="Dim pf As b4xPurchaseStockFormPage=b4xpages.GetPa";
_pf = (uk.co.elrator.proeposcloud.b4xpurchasestockformpage)(_b4xpages._getpage(ba,"B4XPurchaseStockFormPage"));
 //BA.debugLine="pf.PrepareForm(Order)";
_pf._prepareform(_order);
 //BA.debugLine="b4xpages.ShowPage(\"B4XPurchaseStockFormPage\")";
_b4xpages._showpage(ba,"B4XPurchaseStockFormPage");
 //BA.debugLine="End Sub";
return "";
}
/**
 * Copies the map's values into a list and sorts it on the Number field with ascending set to
 * False. Orders numbered 1000, 1002 and 1001 come out as 1002, 1001, 1000.
 */
public anywheresoftware.b4a.objects.collections.List  _sortedorderlist(anywheresoftware.b4a.objects.collections.Map _orders) throws Exception{
anywheresoftware.b4a.objects.collections.List _list = null;
anywheresoftware.b4a.BA.IterableList group5 = null;
int groupLen5 = 0;
int index5 = 0 ;
uk.co.elrator.proeposcloud.main._purchaseorder _o = null;
 //BA.debugLine="Sub SortedOrderList(orders As Map) As List";
 //BA.debugLine="Dim list As List";
_list = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLine="list.Initialize";
_list.Initialize();
 //BA.debugLine="For Each o As PO In orders.Values";
group5 = _orders.Values();
groupLen5 = group5.getSize();
for (index5 = 0;index5 < groupLen5;index5++){
_o = (uk.co.elrator.proeposcloud.main._purchaseorder)(group5.Get(index5));
 //BA.debugLine="list.Add(o)";
_list.Add((Object)(_o));
 }
;
 //BA.debugLine="list.SortType(\"Number\",False)";
_list.SortType("Number",anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLine="Return list";
if (true) return _list;
 //BA.debugLine="End Sub";
return null;
}
/**
 * Scans the supplier map kept in the spinner's Tag for the first supplier whose name matches
 * exactly, case included. If none matches it returns "0". The Tag must have been set by
 * PopulateSuppliers first.
 */
public String  _supplieridfromname(String _name) throws Exception{
anywheresoftware.b4a.objects.collections.Map _suppliers = null;
uk.co.elrator.proeposcloud.main._supplier _s = null;
 //BA.debugLine="Sub SupplierIdFromName(Name As String) As String";
 //BA.debugLine="Dim suppliers As Map=supplierSpinner.Tag";
_suppliers = new anywheresoftware.b4a.objects.collections.Map();
// The Tag holds the raw map object, so it is wrapped again as a Map before it is iterated.
_suppliers = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_supplierspinner.getTag())));
 //BA.debugLine="For Each s As Supplier In suppliers.Values";
{
final anywheresoftware.b4a.BA.IterableList group9 = _suppliers.Values();
final int groupLen9 = group9.getSize()
;int index9 = 0;
;
// The scan follows the map's value order, so if two suppliers share a name, the first one in that
// order wins.
for (; index9 < groupLen9;index9++){
_s = (uk.co.elrator.proeposcloud.main._supplier)(group9.Get(index9));
 //BA.debugLine="If s.Name=Name Then";
if (_s.Name.equals(_name)) { 
 //BA.debugLine="Return s.Id";
if (true) return _s.Id;
 };
 }
};
 //BA.debugLine="Return 0";
if (true) return BA.NumberToString(0);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Looks up the order's supplier under the mid key. If the supplier is missing from the store, for
 * example after it was removed, the row shows "Unknown supplier".
 */
public String  _suppliername(uk.co.elrator.proeposcloud.main._purchaseorder _o) throws Exception{
String _supplierid = "";
uk.co.elrator.proeposcloud.main._supplier _supplier = null;
 //BA.debugLine="Sub SupplierName(o As PO) As String";
 //BA.debugLine="Dim SupplierId As String=o.SupplierId";
_supplierid = _o.SupplierId;
 //BA.debugLine="Dim Supplier As Supplier=ckvs.Get(mid,\"SUPPLIER\",S";
_supplier = (uk.co.elrator.proeposcloud.main._supplier)(_starter._ckvs._get(_main._mid,"SUPPLIER",_supplierid));
 //BA.debugLine="If Supplier=Null Then";
if (_supplier== null) { 
 //BA.debugLine="Return \"Unknown supplier\"";
if (true) return "Unknown supplier";
 }else {
 //BA.debugLine="Return Supplier.Name";
if (true) return _supplier.Name;
 };
 //BA.debugLine="End Sub";
return "";
}
/**
 * Reapplies titleText as the page title on every tick, but only once titleText has been
 * initialized. Until then the title stays "Purchase orders" from B4XPage_Created.
 */
public String  _titlebarupdatetimer_tick() throws Exception{
 //BA.debugLine="Sub TitleBarUpdateTimer_Tick";
 //BA.debugLine="If titleText.IsInitialized Then";
if (_titletext.IsInitialized()) { 
 //BA.debugLine="b4xpages.SetTitle(Me,titleText)";
_b4xpages._settitle(ba,this,(Object)(_titletext.getObject()));
 };
 //BA.debugLine="End Sub";
return "";
}
/**
 * Clicking the overlay outside the create panel closes both panels, the same as the panel's own
 * click.
 */
public String  _transparentpanel_click() throws Exception{
 //BA.debugLine="Sub transparentPanel_Click";
 //BA.debugLine="createPanel_Click";
_createpanel_click();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Direct dispatch used by BA before falling back to reflection.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender so that code run during the call can find the object that raised the event.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
// Only B4XPage_Created is dispatched directly; any other sub name returns SubNotFound.
return BA.SubDelegator.SubNotFound;
}
/**
 * Has an empty body. The create and download flows receive their Msgbox_Result values through
 * their own WaitFor resumes.
 */
public void  _msgbox_result(int _result) throws Exception{
}
}
