/*
 * Runs a product search page: typed or scanned text is looked up first as an exact barcode and
 * then as a name pattern in the key-value store, and the matches are shown name-sorted in a
 * single-select table. Picking a row loads that product and either hands it back to a calling page
 * or opens it in the main page's product editor. Each asynchronous step (barcode polling, download
 * confirmation, add-product prompt, row click) is a resumable state machine whose resume loop
 * advances a state field and returns whenever it must wait for Sleep or a dialog. The instances
 * share the selected product, the pending initial search string, the caller and a department-name
 * cache; _initialize must run before the page is created, and each appearance writes the last
 * selected product back into its table row.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xproductfilepage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	/**
	 * Shared by every instance: the first instance fills it by reflection in innerInitialize and
	 * later instances reuse the same sub table.
	 */
	private static HashMap<String,Method> htSubs;

	/**
	 * The BA context is built only on the first call, but the globals step runs on every call: in
	 * shell mode _class_globals is invoked directly by reflection, otherwise it is raised as the
	 * class_globals event.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xproductfilepage");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", b4xproductfilepage.class).invoke(this, new Object[] {null});
			return;
		}
		ba.raiseEvent2(null, true, "class_globals", false);
	}

	/**
	 * Runs on each 500 ms timer tick. The timer is switched off first so no new tick starts while
	 * this one waits in Sleep, and it is switched back on in state 8 whether or not a barcode was
	 * found.
	 */
	public static class ResumableSub_BarcodeTimer_Tick extends BA.ResumableSub {
		public ResumableSub_BarcodeTimer_Tick(uk.co.elrator.proeposcloud.b4xproductfilepage parent) {
			this.parent = parent;
		}
		uk.co.elrator.proeposcloud.b4xproductfilepage parent;
		String _barcode = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

		while (true) {
			switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
parent._barcodetimer.setEnabled(parent.__c.False);
 if (true) break;

case 1:
this.state = 4;
if (parent._titletext.IsInitialized()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._b4xpages._settitle(ba,parent,(Object)(parent._titletext.getObject()));
 if (true) break;

case 4:
this.state = 5;
// The scanner leaves its most recent code in a shared field, and an empty string means nothing new
// was scanned.
_barcode = parent._barcodescanner._lastbarcode;
 if (true) break;

case 5:
this.state = 8;
if (_barcode.equals("") == false) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
// The shared field is cleared before searching so the same scan is not handled again on the next
// tick; for example, a code placed in the box is searched once, and the search then empties the
// box.
parent._barcodescanner._lastbarcode = "";
parent._searchedittext.setText(BA.ObjectToCharSequence(_barcode));
// Sleep(1) yields once so the new box text is applied before the search reads it back with
// getText.
parent.__c.Sleep(ba,this,1);
this.state = 9;
return;
case 9:
this.state = 8;
parent._searchedittext_enterpressed();
 if (true) break;

case 8:
this.state = -1;
parent._barcodetimer.setEnabled(parent.__c.True);
if (true) break;

			}
		}
		}
	}
/**
 * Refuses to start while any of the three wholesaler product gateway services is running;
 * otherwise it asks for confirmation and waits for the msgbox_result event tied to that dialog.
 */
public static class ResumableSub_DownloadProductFileUpdates extends BA.ResumableSub {
		public ResumableSub_DownloadProductFileUpdates(uk.co.elrator.proeposcloud.b4xproductfilepage parent) {
			this.parent = parent;
		}
		uk.co.elrator.proeposcloud.b4xproductfilepage parent;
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
this.state = 4;
if (parent._bestwaygatewayproducts._isrunning || parent._bookergatewayproducts._isrunning || parent._parfettsgatewayproducts._isrunning) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Wholesaler updates are already being downloaded."),BA.ObjectToCharSequence("In progress"));
// Leaves after the notice, so no confirmation dialog is shown and no service is started.
if (true) return ;
 if (true) break;

case 4:
this.state = 5;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to download product file updates from your wholesaler?"),BA.ObjectToCharSequence("Download updates"),"Yes","Cancel","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 19;
return;
case 19:
this.state = 5;
// WaitFor delivers the dialog response as the first result element and compares it against the XUI
// positive response constant.
_result = (Integer) result[0];
if (true) break;

case 5:
this.state = 18;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
if (true) break;

case 8:
this.state = 17;
// only the first configured wholesaler is updated
if (parent._ruf._getstorespecificconfigurationoptionvalue(ba,"BestwayAccountNumber").length()>0) { 
this.state = 10;
}else 
{ 
if (parent._ruf._getstorespecificconfigurationoptionvalue(ba,"BookerOrgNumber").length()>0) { 
this.state = 12;
}else 
{ 
if (parent._ruf._getstorespecificconfigurationoptionvalue(ba,"ParfettsAccountNumber").length()>0) { 
this.state = 14;
}else {
this.state = 16;
}}}
if (true) break;

case 10:
this.state = 17;
parent.__c.StartService(ba,parent._bestwaygatewayproducts.getObject());
 if (true) break;

case 12:
this.state = 17;
parent.__c.StartService(ba,parent._bookergatewayproducts.getObject());
 if (true) break;

case 14:
this.state = 17;
parent.__c.StartService(ba,parent._parfettsgatewayproducts.getObject());
 if (true) break;

case 16:
this.state = 17;
parent._xui.MsgboxAsync(ba,BA.ObjectToCharSequence("No wholesaler account configured."),BA.ObjectToCharSequence("Not configured"));
 if (true) break;

case 17:
this.state = 18;
 if (true) break;

case 18:
this.state = -1;
if (true) break;

			}
		}
		}
	}
/**
 * Asks whether an unrecognised barcode should become a new product; only the positive (Add)
 * response opens the editor with the barcode filled in.
 */
public static class ResumableSub_PromptToAddProduct extends BA.ResumableSub {
		public ResumableSub_PromptToAddProduct(uk.co.elrator.proeposcloud.b4xproductfilepage parent,String _barcode) {
			this.parent = parent;
			this._barcode = _barcode;
		}
		uk.co.elrator.proeposcloud.b4xproductfilepage parent;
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
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("That barcode was not recognised."),BA.ObjectToCharSequence("Unknown barcode"),"Add","Cancel","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (Integer) result[0];
if (true) break;

case 1:
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._requesttoaddnewproduct(_barcode);
 if (true) break;

case 4:
this.state = -1;
if (true) break;

			}
		}
		}
	}
/**
 * The selection helper handles the click first, and the clicked row id is then replaced by the
 * first selected row id, where 0 means nothing is selected and the sub ends.
 */
public static class ResumableSub_ResultsTable_CellClicked extends BA.ResumableSub {
		public ResumableSub_ResultsTable_CellClicked(uk.co.elrator.proeposcloud.b4xproductfilepage parent,String _columnid,long _rowid) {
			this.parent = parent;
			this._columnid = _columnid;
			this._rowid = _rowid;
		}
		uk.co.elrator.proeposcloud.b4xproductfilepage parent;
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
}
if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
_rowdata = new Map();
_rowdata = parent._resultstable._getrow(_rowid);
// The hidden Product ID column is still in the row data, so it is used as the key into the PRODUCT
// store.
_id = BA.ObjectToString(_rowdata.Get((Object)("Product ID")));
// The stored object is cast straight to a product and kept as the page's selected product, which
// the next appearance writes back into the table.
parent._selectedproduct = (main._product)(parent._starter._ckvs._get(parent._main._mid,"PRODUCT",_id));
parent.__c.Sleep(ba,this,1);
this.state = 13;
return;
case 13:
this.state = 7;
if (true) break;

case 7:
this.state = 12;
// With a caller the product is passed to its ProductSearch_Result sub and this page closes;
// without one the product editor opens instead.
if (parent._caller!= null) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
parent.__c.CallSubNew2(ba,parent._caller,"ProductSearch_Result",(Object)(parent._selectedproduct));
parent._b4xpages._closepage(ba,parent);
 if (true) break;

case 11:
this.state = 12;
parent._showproductpage(parent._selectedproduct);
 if (true) break;

case 12:
this.state = -1;
if (true) break;

			}
		}
		}
	}
public Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
public b4xtable _resultstable = null;
public EditTextWrapper _searchedittext = null;
public b4xtableselections _xselections = null;
public Timer _barcodetimer = null;
/**
 * Cache of DEPARTMENT records keyed by department id, used to turn ids into names for the table.
 */
public Map _alldepartments = null;
/**
 * Product last opened from the table; null when there is none, which makes _refreshselectedproduct
 * do nothing.
 */
public uk.co.elrator.proeposcloud.main._product _selectedproduct = null;
public CSBuilder _titletext = null;
/**
 * Page that receives the chosen product through ProductSearch_Result.
 */
public Object _caller = null;
/**
 * Search to run once on the next appearance; _performinitialsearch empties it after use.
 */
public String _initialsearchstring = "";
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
public b4xcollections _b4xcollections = null;
public b4xpages _b4xpages = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * The department cache is emptied so names are reloaded, and the stored scan is cleared so a code
 * scanned while the page was hidden is not acted on. The selected row is refreshed before the
 * selection is cleared, because the refresh finds its row through the current selection.
 */
public String  _b4xpage_appear() throws Exception{
_alldepartments.Initialize();
barcodescanner._lastbarcode = "";
_barcodetimer.setEnabled(__c.True);
_refreshselectedproduct();
_xselections._clear();
_performinitialsearch();
return "";
}
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
b4xpages._settitle(ba,this,(Object)("Manage products"));
_root = _root1;
_root.LoadLayout("ProductFilePage",ba);
// Each menu entry's text is also the key matched in _b4xpage_menuclick.
b4xpages._addmenuitem(ba,this,"Download").AddToBar = __c.True;
b4xpages._addmenuitem(ba,this,"Departments").AddToBar = __c.True;
b4xpages._addmenuitem(ba,this,"Suppliers").AddToBar = __c.True;
b4xpages._addmenuitem(ba,this,"New").AddToBar = __c.True;
_resultstable._searchvisible = __c.False;
_resultstable._addcolumn("Product ID",_resultstable._column_type_text);
// The name column takes a third of the page width, so a 900-pixel-wide root gives a 300-pixel
// column.
_resultstable._addcolumn("Product name",_resultstable._column_type_text).Width = (int)(_root.getWidth()/3.0);
_resultstable._addcolumn("Barcode",_resultstable._column_type_text);
_resultstable._addcolumn("Department",_resultstable._column_type_text);
_resultstable._addcolumn("Retail price",_resultstable._column_type_text);
_resultstable._addcolumn("VAT",_resultstable._column_type_text);
_resultstable._addcolumn("Order code",_resultstable._column_type_text);
// the Product ID column is kept in the data but not shown
_resultstable._visiblecolumns.RemoveAt((int)(0));
_xselections._initialize(ba,_resultstable);
// Single-line permanent mode keeps exactly one row marked, and that row is the one
// _firstselectedrowid returns.
_xselections._setmode(_xselections._mode_single_line_permanent);
ruf._forcecapsonkeyboard(ba,_searchedittext);
return "";
}
/**
 * Polling stops while the page is hidden, so scans are not consumed here.
 */
public String  _b4xpage_disappear() throws Exception{
_barcodetimer.setEnabled(__c.False);
return "";
}
public String  _b4xpage_menuclick(String _menuitem) throws Exception{
// Items are matched by their text, and any item other than these four is ignored.
switch (BA.switchObjectToInt(_menuitem,"New","Download","Departments","Suppliers")) {
case 0:
_requesttoaddnewproduct("");
 break;
case 1:
_downloadproductfileupdates();
 break;
case 2:
b4xpages._showpage(ba,"B4XDepartmentRecordPage");
 break;
case 3:
b4xpages._showpage(ba,"B4XSupplierRecordPage");
 break;
}
return "";
}
public void  _barcodetimer_tick() throws Exception{
ResumableSub_BarcodeTimer_Tick rsub = new ResumableSub_BarcodeTimer_Tick(this);
rsub.resume(ba, null);
}
/**
 * Creates the wrapper objects the rest of the class uses; they still need their own Initialize
 * calls, as done in _initialize and in the appear and created handlers.
 */
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_resultstable = new b4xtable();
_searchedittext = new EditTextWrapper();
_xselections = new b4xtableselections();
_barcodetimer = new Timer();
_alldepartments = new Map();
_selectedproduct = (uk.co.elrator.proeposcloud.main._product)(Common.Null);
_titletext = new CSBuilder();
_caller = new Object();
_initialsearchstring = "";
return "";
}
/**
 * Returns "" when the id is still unknown after a reload. Each unknown id triggers a full reload
 * of all departments, so a product whose department is missing reloads the cache on every call.
 */
public String  _departmentname(String _departmentid) throws Exception{
Map _m = null;
// reload the department cache when an unknown id is asked for
if (__c.Not(_alldepartments.ContainsKey((Object)(_departmentid)))) { 
_m = new Map();
_m = starter._ckvs._getall(main._mid,"DEPARTMENT",__c.True);
// The cache is replaced only when the load returned an initialized map, so a failed load keeps the
// old entries.
if (_m.IsInitialized()) { 
_alldepartments = _m;
 };
 };
if (_alldepartments.ContainsKey((Object)(_departmentid))) { 
return ((main._department)(_alldepartments.Get((Object)(_departmentid)))).Name;
 }
return "";
}
public void  _downloadproductfileupdates() throws Exception{
ResumableSub_DownloadProductFileUpdates rsub = new ResumableSub_DownloadProductFileUpdates(this);
rsub.resume(ba, null);
}
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_alldepartments.Initialize();
// The timer is created disabled with a 500 ms interval, and its tick event name comes from the
// "BarcodeTimer" prefix; only the appear handler turns it on.
_barcodetimer.Initialize(ba,"BarcodeTimer",500L);
return this;
}
public String  _performinitialsearch() throws Exception{
if ((_initialsearchstring).equals("")) { 
if (true) return "";};
_searchedittext.setText(BA.ObjectToCharSequence(_initialsearchstring));
_searchedittext_enterpressed();
// Cleared after running so the same search is not repeated on later appearances.
_initialsearchstring = "";
return "";
}
public void  _prompttoaddproduct(String _barcode) throws Exception{
ResumableSub_PromptToAddProduct rsub = new ResumableSub_PromptToAddProduct(this,_barcode);
rsub.resume(ba, null);
}
/**
 * Copies the selected product's current fields into its table row, or deletes the row if the
 * product is now marked deleted. Each column's SQL column id is looked up by its header name, and
 * one UPDATE is issued per column.
 */
public String  _refreshselectedproduct() throws Exception{
long _rowid = 0L;
if (_selectedproduct== null) { 
if (true) return "";};
_rowid = _xselections._firstselectedrowid();
if (_selectedproduct.Deleted) { 
_resultstable._sql1.ExecNonQuery2("DELETE FROM data WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_rowid)}));
 }else {
_resultstable._sql1.ExecNonQuery2(("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Product name").SQLID))+" = ? WHERE rowid = ?"),__c.ArrayToList(new Object[]{(Object)(_selectedproduct.Name),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2(("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Barcode").SQLID))+" = ? WHERE rowid = ?"),__c.ArrayToList(new Object[]{(Object)(_selectedproduct.Barcode),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2(("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Department").SQLID))+" = ? WHERE rowid = ?"),__c.ArrayToList(new Object[]{(Object)(_departmentname(_selectedproduct.DepartmentId)),(Object)(_rowid)}));
// Prices are stored in pence and shown in pounds by the ruf helper, matching how rows are built in
// the search.
_resultstable._sql1.ExecNonQuery2(("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Retail price").SQLID))+" = ? WHERE rowid = ?"),__c.ArrayToList(new Object[]{(Object)(ruf._penceintopounds(ba,_selectedproduct.RetailPrice)),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2(("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("VAT").SQLID))+" = ? WHERE rowid = ?"),__c.ArrayToList(new Object[]{(Object)(_selectedproduct.TaxRate),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2(("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Order code").SQLID))+" = ? WHERE rowid = ?"),__c.ArrayToList(new Object[]{(Object)(_selectedproduct.OrderCode),(Object)(_rowid)}));
 };
// The table is redrawn so the changed row is shown at once.
_resultstable._refreshnow();
return "";
}
/**
 * The barcode is empty when started from the New menu item; the tax rate starts at "0.00".
 */
public String  _requesttoaddnewproduct(String _barcode) throws Exception{
uk.co.elrator.proeposcloud.main._product _p = null;
_p = new uk.co.elrator.proeposcloud.main._product();
_p.Barcode = _barcode;
_p.Name = "";
_p.OrderCode = "";
_p.TaxRate = "0.00";
_showproductpage(_p);
return "";
}
public void  _resultstable_cellclicked(String _columnid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellClicked rsub = new ResumableSub_ResultsTable_CellClicked(this,_columnid,_rowid);
rsub.resume(ba, null);
}
/**
 * Selection highlighting is reapplied each time the table's data changes.
 */
public String  _resultstable_dataupdated() throws Exception{
_xselections._refresh();
return "";
}
public String  _searchedittext_enterpressed() throws Exception{
String _searchstring = "";
Map _m = null;
uk.co.elrator.proeposcloud.main._barcode _b = null;
uk.co.elrator.proeposcloud.main._product _p = null;
List _sortedproducts = null;
List _rowstoadd = null;
uk.co.elrator.proeposcloud.main._product _pp = null;
// The box is cleared right after reading it, so the next search or scan starts from an empty
// field.
_searchstring = _searchedittext.getText();
_searchedittext.setText(BA.ObjectToCharSequence(""));
_m = new Map();
_m.Initialize();
_b = (uk.co.elrator.proeposcloud.main._barcode)(starter._ckvs._get(main._mid,"BARCODE",_searchstring));
// An exact barcode match wins, but a product marked deleted is ignored and the search falls
// through to the checks below.
if (_b!= null) { 
_p = (uk.co.elrator.proeposcloud.main._product)(starter._ckvs._get(main._mid,"PRODUCT",_b.ProductId));
if (_p!= null && __c.Not(_p.Deleted)) { 
_m.Put((Object)(_p.Id),(Object)(_p));
 };
 };
if (_m.getSize()==0) { 
// an unknown code of barcode length offers to create a new product
if (__c.IsNumber(_searchstring) && _searchstring.length()>=8 && _searchstring.length()<=14) { 
_prompttoaddproduct(_searchstring);
if (true) return "";
 };
// The text is wrapped in % wildcards for the pattern match; the result may come back
// uninitialized, which the next check treats the same as no matches.
_m = starter._ckvs._getallmatching(main._mid,"PRODUCT","%"+_searchstring+"%",_searchstring,"","","",__c.False);
 };
_sortedproducts = new List();
_rowstoadd = new List();
_rowstoadd.Initialize();
if (__c.Not(_m.IsInitialized()) || _m.getSize()==0) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("No matches found for that search string."),BA.ObjectToCharSequence("Not found"));
 }else {
_sortedproducts = _sortedproductlist(_m);
{
final BA.IterableList group11 = _sortedproducts;
final int groupLen11 = group11.getSize()
;int index11 = 0;
;
for (; index11 < groupLen11;index11++){
_pp = (uk.co.elrator.proeposcloud.main._product)(group11.Get(index11));
// Values follow the column order set in _b4xpage_created, with Product ID first even though that
// column is hidden.
_rowstoadd.Add((Object)(new Object[]{_pp.Id,(Object)(_pp.Name),(Object)(_pp.Barcode),(Object)(_departmentname(_pp.DepartmentId)),(Object)(ruf._penceintopounds(ba,_pp.RetailPrice)),(Object)(_pp.TaxRate),_pp.OrderCode}));
 }
};
 };
// Moves back to the first page before loading the new rows.
_resultstable._setcurrentpage((int)(1));
_resultstable._setdata(_rowstoadd);
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
// The old selection no longer refers to the new rows, so nothing is written back on the next
// appearance until a row is clicked.
_selectedproduct = (uk.co.elrator.proeposcloud.main._product)(Common.Null);
return "";
}
public String  _showproductpage(uk.co.elrator.proeposcloud.main._product _p) throws Exception{
// Product editing lives on the page registered as "MainPage", so this page only passes the product
// across.
b4xmainpage _mainpage = (b4xmainpage)(b4xpages._getpage(ba,"MainPage"));
_mainpage._showproductpage(_p);
return "";
}
/**
 * Copies the map's product values into a list sorted ascending by each product's Name field.
 */
public List  _sortedproductlist(Map _m) throws Exception{
List _l = null;
uk.co.elrator.proeposcloud.main._product _p = null;
_l = new List();
_l.Initialize();
{
final BA.IterableList group4 = _m.Values();
final int groupLen4 = group4.getSize()
;int index4 = 0;
;
for (; index4 < groupLen4;index4++){
_p = (uk.co.elrator.proeposcloud.main._product)(group4.Get(index4));
_l.Add((Object)(_p));
 }
};
_l.SortType("Name",__c.True);
return _l;
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
/**
 * Its name matches the msgbox_result event that the dialogs in this class wait for with WaitFor.
 */
public void  _msgbox_result(int _result) throws Exception{
}
}
