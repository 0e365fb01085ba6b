/*
 * Lists the stock returns and transfers for the current store and creates new ones, as a B4XPages
 * page. When the page is created it loads its layout, adds a "New" menu item and sets up the
 * results table columns. Each time the page appears it refills the supplier spinner and the table
 * from the key-value store: suppliers are read under _main._mid and transfers under _main._mid
 * plus "_" plus _main._sid. "New" opens a panel, and its create button confirms, then saves a new
 * OPEN transfer and refreshes the list. Clicking a row opens that transfer on the form page. The
 * spinner's tag holds the supplier map, so _populatesuppliers must run before _supplieridfromname
 * can find any id.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.util.HashMap;

/**
 * callSub dispatches only B4XPAGE_CREATED by name and answers SubNotFound for every other sub
 * name.
 */
public class b4xstocktransferspage extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	/**
	 * Static, so one reflected sub table is shared by all instances; it is filled by the first
	 * instance that initializes.
	 */
	private static HashMap<String, java.lang.reflect.Method> htSubs;

	/**
	 * The BA is built once per instance. class_globals then runs through reflection in shell mode,
	 * or as a raised event otherwise, so the view wrappers exist before any page event uses them.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xstocktransferspage");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", b4xstocktransferspage.class).invoke(this, new Object[] {null});
		} else {
			ba.raiseEvent2(null, true, "class_globals", false);
		}
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.example.dateutils _dateutils = null;
public uk.co.elrator.proeposcloud.main _main = null;
public uk.co.elrator.proeposcloud.starter _starter = null;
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
public uk.co.elrator.proeposcloud.wholesalercommon _wholesalercommon = null;
public uk.co.elrator.proeposcloud.wholesalergatewaypromos _wholesalergatewaypromos = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * Rows keep the hidden "Transfer ID" value, which the cell-click flow reads to look up the
 * transfer.
 */
public uk.co.elrator.proeposcloud.b4xtable _resultstable = null;
public uk.co.elrator.proeposcloud.b4xtableselections _xselections = null;
/**
 * Its tag carries the supplier map set by _populatesuppliers, which _supplieridfromname reads
 * back.
 */
public anywheresoftware.b4a.objects.SpinnerWrapper _supplierspinner = null;
/**
 * Shown by the "New" menu item and hidden again by _createpanel_click.
 */
public anywheresoftware.b4a.objects.PanelWrapper _createpanel = null;
public anywheresoftware.b4a.objects.PanelWrapper _transparentpanel = null;
public anywheresoftware.b4a.objects.LabelWrapper _instructionlabel = null;
public uk.co.elrator.proeposcloud.b4xcollections _b4xcollections = null;
public uk.co.elrator.proeposcloud.b4xpages _b4xpages = null;
public uk.co.elrator.proeposcloud.httputils2service _httputils2service = null;
public uk.co.elrator.proeposcloud.xuiviewsutils _xuiviewsutils = null;

public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// The sender is stored before dispatch so the called sub can read it.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
		return BA.SubDelegator.SubNotFound;
}
/**
 * Suppliers are loaded first so the spinner tag is in place before a transfer can be created; both
 * lists are rebuilt on every appearance.
 */
public String  _b4xpage_appear() throws Exception{
_populatesuppliers();
_refreshtransfers();
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem _mi = null;
uk.co.elrator.proeposcloud.b4xtable._b4xtablecolumn _c = null;
// Returns and transfers share one list, so the title names both.
_b4xpages._settitle(ba,this,"Stock Returns / Transfers");
_root = _root1;
_root.LoadLayout("StockFormListPage",ba);
_mi = new uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem();
_mi = _b4xpages._addmenuitem(ba,this,"New");
_mi.AddToBar = __c.True;
_resultstable._searchvisible = __c.False;
_resultstable._addcolumn("Transfer ID",_resultstable._column_type_text);
_c = _resultstable._addcolumn("Supplier name",_resultstable._column_type_text);
// Only the supplier name column is widened, to a third of the root width; for example, a 900 px
// root gives a 300 px column.
_c.Width = (int) (_root.getWidth()/(double)3);
_resultstable._addcolumn("Transfer#",_resultstable._column_type_text);
_resultstable._addcolumn("Units",_resultstable._column_type_text);
_resultstable._addcolumn("Value",_resultstable._column_type_text);
_resultstable._addcolumn("Status",_resultstable._column_type_text);
// hide the Transfer ID column
_resultstable._visiblecolumns.RemoveAt((int) (0));
// The selection helper is bound to the table after all columns exist. Its permanent single-line
// mode keeps one row selected.
_xselections._initialize(ba,_resultstable);
_xselections._setmode(_xselections._mode_single_line_permanent);
return "";
}
public String  _b4xpage_menuclick(String _tag) throws Exception{
// Only the "New" tag is handled; any other tag does nothing.
switch (BA.switchObjectToInt(_tag,"New")) {
case 0: {
_instructionlabel.setText(BA.ObjectToCharSequence("Create new return/transfer for:"));
// The overlay fades in over 250 ms while the create panel takes 500 ms.
_transparentpanel.SetVisibleAnimated((int) (250),__c.True);
_createpanel.SetVisibleAnimated((int) (500),__c.True);
 break;
}
}
;
return "";
}
/**
 * Creates the wrapper objects that later events use, so innerInitialize must call it before any
 * page event.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_resultstable = new uk.co.elrator.proeposcloud.b4xtable();
_xselections = new uk.co.elrator.proeposcloud.b4xtableselections();
_supplierspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_createpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_transparentpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_instructionlabel = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
/**
 * Adds PackCost times Qty for each line and casts the running total to int after each addition.
 * Products are looked up under _main._mid alone. For example, lines of 3 at 250 and 2 at 100 give
 * 950, which _refreshtransfers passes to _penceintopounds.
 */
public int  _costvalueoftransfer(uk.co.elrator.proeposcloud.main._transfer _transfer) throws Exception{
int _total_cost = 0;
anywheresoftware.b4a.BA.IterableList group31;
int index31;
int groupLen31;
uk.co.elrator.proeposcloud.main._transferline _l = null;
String _productid = "";
uk.co.elrator.proeposcloud.main._product _product = null;
_total_cost = 0;
group31 = _transfer.TransferLines;
index31 = 0;
groupLen31 = group31.getSize();
while (index31 < groupLen31) {
_l = (uk.co.elrator.proeposcloud.main._transferline)(group31.Get(index31));
_productid = _l.ProductId;
_product = (uk.co.elrator.proeposcloud.main._product)(_starter._ckvs._get(_main._mid,"PRODUCT",(Object)(_productid)));
// lines whose product no longer exists add nothing
if (_product != null) { 
_total_cost = (int) (_total_cost+_product.PackCost*_l.Qty);
}
index31++;
 }
;
if (true) return _total_cost;
return 0;
}
/**
 * Starts the confirmation flow; it runs until the dialog, then continues when the answer arrives.
 */
public void  _createbutton_click() throws Exception{
ResumableSub_CreateButton_Click rsub = new ResumableSub_CreateButton_Click(this);
rsub.resume(ba, null);
}
/**
 * Steps: state 0 shows the dialog and waits, 5 reads the answer, 1 branches on it, 3 creates the
 * transfer, and 4 hides the panel. State 4 is reached whether the user confirms or cancels.
 */
public static class ResumableSub_CreateButton_Click extends BA.ResumableSub {
public ResumableSub_CreateButton_Click(b4xstocktransferspage parent) {
this.parent = parent;
}
b4xstocktransferspage parent;
Object _sf = null;
int _result = 0;
String _supplierid = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // state machine: ask for confirmation, then create the transfer on a positive answer
    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// The prompt names the supplier currently selected in the spinner; no icon bitmap is passed.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Create a new stock return/transfer for "+parent._supplierspinner.getSelectedItem()+"?"),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","",(CanvasWrapper.BitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null))));
// State 5 is set before returning, so the resumed call continues by reading the dialog result.
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (Integer) result[0];
;
if (true) break;

case 1:
this.state = 4;
// Any answer other than positive skips creation and goes straight to closing the panel.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The name is mapped back to an id through the spinner tag. If no supplier has that exact name the
// id becomes "0".
_supplierid = parent._supplieridfromname(parent._supplierspinner.getSelectedItem());
parent._createnewstocktransfer(_supplierid);
// The list is rebuilt so the new transfer appears at once.
parent._refreshtransfers();
 if (true) break;

case 4:
this.state = -1;
;
parent._createpanel_click();
if (true) break;

            }
        }
    }
}
/**
 * Steps: state 0 updates the selection, 1 checks it, 3 exits when nothing is selected, 6 loads the
 * transfer and sleeps, and 7 opens it.
 */
public static class ResumableSub_ResultsTable_CellClicked extends BA.ResumableSub {
public ResumableSub_ResultsTable_CellClicked(b4xstocktransferspage parent,String _columnid,long _rowid) {
this.parent = parent;
this._columnid = _columnid;
this._rowid = _rowid;
}
b4xstocktransferspage parent;
String _columnid;
long _rowid;
anywheresoftware.b4a.objects.collections.Map _m = null;
String _id = "";
uk.co.elrator.proeposcloud.main._transfer _t = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // state machine: select the clicked row, then open the chosen transfer after a short sleep
    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// The click goes to the selection helper first. The row id is then re-read from the current
// selection rather than taken from the click.
parent._xselections._cellclicked(_columnid,_rowid);
_rowid = parent._xselections._firstselectedrowid();
if (true) break;

case 1:
this.state = 6;
// A row id of 0 means no row is selected, so the flow ends without opening anything.
if (_rowid==0) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
if (true) return;
 if (true) break;

case 6:
this.state = 7;
;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = parent._resultstable._getrow(_rowid);
_id = BA.ObjectToString(_m.Get((Object)("Transfer ID")));
// Transfers are stored per store, so the key joins _mid and _sid, matching _createnewstocktransfer
// and _refreshtransfers.
_t = (uk.co.elrator.proeposcloud.main._transfer)(parent._starter._ckvs._get(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"TRANSFER",(Object)(_id)));
// Yields once to the message loop; the flow resumes in state 7 to open the form.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 7;
return;
case 7:
this.state = -1;
;
parent._showstocktransferpage(_t);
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
 * Reapplies the selection each time the table's data changes.
 */
public String  _resultstable_dataupdated() throws Exception{
_xselections._refresh();
return "";
}
/**
 * Builds an OPEN transfer with an empty line list, a new UUID, the next counter number and the
 * current time. It stores it under the per-store TRANSFER key and returns it.
 */
public uk.co.elrator.proeposcloud.main._transfer  _createnewstocktransfer(String _supplierid) throws Exception{
uk.co.elrator.proeposcloud.main._transfer _t = null;
anywheresoftware.b4a.objects.collections.List _l = null;
_t = new uk.co.elrator.proeposcloud.main._transfer();
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
_t.Id = _ruf._createuuid(ba);
// Calling this also advances and saves the stored counter.
_t.Number = _nextstocktransfernumber();
_t.TransferLines = _l;
_t.Status = "OPEN";
_t.SupplierId = _supplierid;
_t.Timestamp = _ruf._tickstodatetime(ba,anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_starter._ckvs._put(_main._mid+"_"+BA.NumberToString(_main._sid),"TRANSFER",_t.Id,(Object)(_t));
return _t;
}
/**
 * Hides the create panel and overlay; the timings mirror the open animation, with the panel going
 * first.
 */
public String  _createpanel_click() throws Exception{
_transparentpanel.SetVisibleAnimated((int) (500),__c.False);
_createpanel.SetVisibleAnimated((int) (250),__c.False);
return "";
}
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
/**
 * Reads the stored last number and adds one, so "1041" gives 1042. A missing or non-numeric value
 * restarts the sequence at 1000. The new value is saved before returning, so consecutive calls
 * give consecutive numbers.
 */
public int  _nextstocktransfernumber() throws Exception{
int _nextnumber = 0;
String _lastnumber = "";
_nextnumber = 0;
_lastnumber = _ruf._getstorespecificconfigurationoptionvalue(ba,"LastStockTransferNumber");
if (__c.IsNumber(_lastnumber)) { 
_nextnumber = (int) (_ruf._stringtoint(ba,_lastnumber)+1);
 }else {
_nextnumber = (int) (1000);
 };
_ruf._setstorespecificconfigurationoptionvalue(ba,"LastStockTransferNumber",BA.NumberToString(_nextnumber));
if (true) return _nextnumber;
return 0;
}
/**
 * Sums Qty over all lines; for example, quantities 3 and 2 give 5. An empty line list gives 0.
 */
public int  _nounitsontransfer(uk.co.elrator.proeposcloud.main._transfer _transfer) throws Exception{
int _total_units = 0;
anywheresoftware.b4a.BA.IterableList group38;
int index38;
int groupLen38;
uk.co.elrator.proeposcloud.main._transferline _l = null;
_total_units = 0;
group38 = _transfer.TransferLines;
index38 = 0;
groupLen38 = group38.getSize();
while (index38 < groupLen38) {
_l = (uk.co.elrator.proeposcloud.main._transferline)(group38.Get(index38));
_total_units = (int) (_total_units+_l.Qty);
index38++;
 }
;
if (true) return _total_units;
return 0;
}
public String  _populatesuppliers() throws Exception{
anywheresoftware.b4a.objects.collections.Map _suppliers = null;
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
uk.co.elrator.proeposcloud.main._supplier _s = null;
// The spinner is cleared first so repeated appearances do not duplicate names.
_supplierspinner.Clear();
_suppliers = new anywheresoftware.b4a.objects.collections.Map();
_suppliers = _starter._ckvs._getall(_main._mid,"SUPPLIER",__c.False);
// keep the supplier map for looking up ids by name later
_supplierspinner.setTag((Object)(_suppliers.getObject()));
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
group4 = _suppliers.Values();
index4 = 0;
groupLen4 = group4.getSize();
while (index4 < groupLen4) {
_s = (uk.co.elrator.proeposcloud.main._supplier)(group4.Get(index4));
_l.Add((Object)(_s.Name));
index4++;
 }
;
// Names are shown in ascending order, ignoring case.
_l.SortCaseInsensitive(__c.True);
_supplierspinner.AddAll(_l);
// The first name, alphabetically, becomes the default supplier for a new transfer.
_supplierspinner.setSelectedIndex((int) (0));
return "";
}
/**
 * Rebuilds the table from the stored transfers without deleted or archived ones. Each row array
 * must follow the column order set in _b4xpage_created: id, supplier, number, units, value,
 * status.
 */
public String  _refreshtransfers() throws Exception{
anywheresoftware.b4a.objects.collections.Map _all = null;
anywheresoftware.b4a.objects.collections.List _data = null;
uk.co.elrator.proeposcloud.main._transfer _t = null;
anywheresoftware.b4a.BA.IterableList group5;
int index5;
int groupLen5;
_all = new anywheresoftware.b4a.objects.collections.Map();
_all = _removedeletedtransfers(_starter._ckvs._getall(_main._mid+"_"+BA.NumberToString(_main._sid),"TRANSFER",__c.False));
_data = new anywheresoftware.b4a.objects.collections.List();
_data.Initialize();
// With no transfers a notice is shown, but the empty data is still set below, so old rows are
// cleared.
if (_all.getSize()==0) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("No transfers currently on the system."),BA.ObjectToCharSequence("No transfers"));
 }else {
group5 = _all.Values();
index5 = 0;
groupLen5 = group5.getSize();
while (index5 < groupLen5) {
_t = (uk.co.elrator.proeposcloud.main._transfer)(group5.Get(index5));
_data.Add((Object)(new Object[]{(Object)(_t.Id),(Object)(_suppliername(_t)),(Object)(_t.Number),(Object)(_nounitsontransfer(_t)),(Object)(_ruf._penceintopounds(ba,_costvalueoftransfer(_t))),(Object)(_t.Status)}));
index5++;
 }
};
// Resets to the first page before loading, so the view starts at the top of the new data.
_resultstable._setcurrentpage((int) (1));
_resultstable._setdata(_data);
// Aligns the from-to label with the header's top.
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
// Any old selection is dropped because row ids may now point to different transfers.
_xselections._clear();
return "";
}
/**
 * Copies into a new map every transfer whose Status is neither "DELETED" nor "ARCHIVED"; the input
 * map is left unchanged.
 */
public anywheresoftware.b4a.objects.collections.Map  _removedeletedtransfers(anywheresoftware.b4a.objects.collections.Map _transfers) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.BA.IterableList group39;
int index39;
int groupLen39;
String _k = "";
uk.co.elrator.proeposcloud.main._transfer _t = null;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
group39 = _transfers.Keys();
index39 = 0;
groupLen39 = group39.getSize();
while (index39 < groupLen39) {
_k = BA.ObjectToString(group39.Get(index39));
_t = (uk.co.elrator.proeposcloud.main._transfer)(_transfers.Get((Object)(_k)));
if (__c.Not(_t.Status.equals("DELETED") || _t.Status.equals("ARCHIVED"))) { 
_m.Put((Object)(_k),(Object)(_t));
 };
index39++;
 }
;
if (true) return _m;
return null;
}
/**
 * The form page is prepared with the transfer before it is shown, so it opens already filled.
 */
public String  _showstocktransferpage(uk.co.elrator.proeposcloud.main._transfer _t) throws Exception{
uk.co.elrator.proeposcloud.b4xtransferstockformpage _p = null;
_p = (uk.co.elrator.proeposcloud.b4xtransferstockformpage)(_b4xpages._getpage(ba,"B4XTransferStockFormPage"));
_p._prepareform(_t);
_b4xpages._showpage(ba,"B4XTransferStockFormPage");
return "";
}
/**
 * Searches the supplier map held in the spinner tag for an exact, case-sensitive name match and
 * returns the first match found. If none matches it returns "0".
 */
public String  _supplieridfromname(String _name) throws Exception{
anywheresoftware.b4a.objects.collections.Map _suppliers = null;
anywheresoftware.b4a.BA.IterableList group50;
int index50;
int groupLen50;
uk.co.elrator.proeposcloud.main._supplier _s = null;
_suppliers = new anywheresoftware.b4a.objects.collections.Map();
_suppliers = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_supplierspinner.getTag()));
group50 = _suppliers.Values();
index50 = 0;
groupLen50 = group50.getSize();
while (index50 < groupLen50) {
_s = (uk.co.elrator.proeposcloud.main._supplier)(group50.Get(index50));
if (_s.Name.equals(_name)) { 
if (true) return _s.Id;};
index50++;
 }
;
if (true) return BA.NumberToString(0);
return "";
}
/**
 * Looks up the supplier under _main._mid. A missing supplier shows as "Unknown supplier" instead
 * of failing the row.
 */
public String  _suppliername(uk.co.elrator.proeposcloud.main._transfer _t) throws Exception{
String _supplier_id = "";
uk.co.elrator.proeposcloud.main._supplier _supplier = null;
_supplier_id = _t.SupplierId;
_supplier = (uk.co.elrator.proeposcloud.main._supplier)(_starter._ckvs._get(_main._mid,"SUPPLIER",(Object)(_supplier_id)));
if (_supplier== null) { 
if (true) return "Unknown supplier";};
if (true) return _supplier.Name;
return "";
}
/**
 * Tapping the overlay closes the create panel in the same way.
 */
public String  _transparentpanel_click() throws Exception{
_createpanel_click();
return "";
}
/**
 * Left empty; the create flow gets the dialog result through its WaitFor step instead.
 */
public void  _msgbox_result(int _result) throws Exception{
}
}
