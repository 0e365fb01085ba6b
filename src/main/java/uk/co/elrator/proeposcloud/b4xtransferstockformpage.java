/*
 * Drives a page for editing one stock transfer note: products are added by barcode, by text search
 * or from a separate product search page, and the lines are shown in a B4XTable whose row order
 * follows `_transfer.TransferLines`. Callers call `_prepareform` first, and the next
 * `B4XPage_Appear` then fills the form. Edits set `_changed`. `_savetransfer` compares the edited
 * transfer with a copied snapshot in `_originaltransfer` to adjust stock, then stores it through
 * `starter._ckvs`. The action button switches between TRANSFER, ARCHIVE and DELETE flows, some of
 * which confirm through async message boxes run as resumable state machines.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xtransferstockformpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

/**
 * Sub lookup map shared by every instance; it is filled once, by the first instance that
 * initialises.
 */
private static HashMap<String,Method> htSubs;

    // Dispatches subs that other modules raise by name.
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Records the sender before dispatch so that code run by the called sub can read it.
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
            return _b4xpage_created((B4XViewWrapper) args[0]);
        if (BA.fastSubCompare(sub, "PRODUCTSEARCH_RESULT"))
            return _productsearch_result((main._product) args[0]);
        // Any other sub name gets the SubNotFound marker instead of an exception.
        return BA.SubDelegator.SubNotFound;
    }

	/**
	 * Runs the close request as a state machine: `resume` starts at state 0 and is called again
	 * when the message box answers. Each case sets the next state before breaking out or
	 * returning. If nothing changed, it returns True at once. Yes saves and returns True, No only
	 * returns True, and Cancel returns False. B4XPages closes the page only when the result is
	 * True.
	 */
	public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
		public ResumableSub_B4XPage_CloseRequest(b4xtransferstockformpage parent) {
			this.parent = parent;
		}
		b4xtransferstockformpage parent;
		Object _dialog = null;
		int _result = 0;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
        switch (state) {
			case -1:
				Common.ReturnFromResumableSub(this, null);
				return;
			case 0:
				this.state = 1;
				if (true) break;

			case 1:
				this.state = 6;
				// When `_changed` is False the flow jumps to state 3 and closes with no prompt;
				// otherwise it falls to state 6 and asks.
				if (Common.Not(parent._changed)) { 
                this.state = 3;
				} ;
				if (true) break;

			case 3:
				this.state = 6;
				Common.ReturnFromResumableSub(this, true);
				return;
			case 6:
				this.state = 7;
				_dialog = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to save these changes?"),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) (Common.Null)));
				// Suspends until the dialog raises `msgbox_result`. The next `resume` then reads
				// the answer from `result[0]` in state 13.
				Common.WaitFor("msgbox_result", ba, this, _dialog);
                this.state = 13;
                return;
			case 13:
                this.state = 7;
                _result = (Integer) result[0];
                if (true) break;

			case 7:
				this.state = 12;
				// A negative (No) answer matches neither branch, so it goes to state 12 without
				// saving. The table is still cleared and True is returned.
				if (_result == parent._xui.DialogResponse_Positive) {
					this.state = 9;
				} else if (_result == parent._xui.DialogResponse_Cancel) {
					this.state = 11;
				} ;
				if (true) break;

			case 9:
				this.state = 12;
                parent._savetransfer();
				if (true) break;

			case 11:
				this.state = 12;
				Common.ReturnFromResumableSub(this, false);
				return;
			case 12:
				this.state = -1;
				// Empties the table before the page closes, after both Yes and No.
				parent._resultstable._setdata(Common.ArrayToList(new Object[] {}));
				Common.ReturnFromResumableSub(this, true);
				return;
        }
    }
    }
}
/**
 * Polls the last scanned barcode every 500 ms (set in `_initialize`) and feeds it into the search
 * box as if Enter were pressed.
 */
public static class ResumableSub_BarcodeTimer_Tick extends BA.ResumableSub {

public ResumableSub_BarcodeTimer_Tick(b4xtransferstockformpage parent) {
this.parent = parent;
}
b4xtransferstockformpage parent;
String _barcode = "";

@Override
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
            switch (state) {
                case -1:
                    return;

                case 0:
                    this.state = 1;
                    // Stops the timer while this tick runs, so the one-tick `Sleep` below cannot
                    // let a second tick start.
                    parent._barcodetimer.setEnabled(false );
                    _barcode = barcodescanner._lastbarcode;
                    if (true) break;

                case 1:
                    this.state = 4;
                    if (_barcode.equals("") == false) { 
                        this.state = 3;
                    } ;
                    if (true) break;

                case 3:
                    this.state = 4;
                    // Clears the shared value first, so the same scan is not added again on the
                    // next tick.
                    barcodescanner._lastbarcode = "";
                    parent._searchedittext.setText(BA.ObjectToCharSequence(_barcode));
                    // Yields once so the new search text is set before
                    // `_searchedittext_enterpressed` reads it in state 5.
                    Common.Sleep(ba,this,1);
                    this.state = 5;
                    return;
                case 4:
                    this.state = -1;
                    // Restarts polling only while the page is shown; `_b4xpage_disappear` turns
                    // the timer off.
                    if (parent._pagevisible) parent._barcodetimer.setEnabled(true );
                    ;
                    if (true) break;

                case 5:
                    this.state = 4;
                    parent._searchedittext_enterpressed();
                    if (true) break;
            }
    }
}
}
/**
 * Asks before archiving. The wording depends on `_changed`, because archiving saves the transfer
 * anyway. Only Yes acts: it sets the status to ARCHIVED, saves and closes the page. Cancel and No
 * leave everything as it was.
 */
public static class ResumableSub_RequestToArchiveTransfer extends BA.ResumableSub {

public ResumableSub_RequestToArchiveTransfer(b4xtransferstockformpage parent) {
this.parent = parent;
}
b4xtransferstockformpage parent;
String _question = "";
Object _dialog = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception {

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
                    if (parent._changed) { 
                        this.state = 3;
                    } else {
                        this.state = 5;
                    };
                    if (true) break;

                case 3:
                    this.state = 6;
                    _question = "Changes have been made. These will need to be saved before the transfer can be archived. OK to save changes and archive?";
                    if (true) break;

                case 5:
                    this.state = 6;
                    _question = "OK to archive this transfer?";
                    if (true) break;

                case 6:
                    this.state = 7;
                    _dialog = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence(_question),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) (Common.Null)));
                    Common.WaitFor("msgbox_result", ba, this, _dialog);
                    this.state = 11;
                    return;
                case 11:
                    this.state = 7;
                    _result = (Integer) result[0];
                    ;
                    if (true) break;

                case 7:
                    this.state = 10;
                    // Cancel and No both skip to state 10 and end without changes.
                    if (_result==parent._xui.DialogResponse_Positive) { 
                        this.state = 9;
                    } ;
                    if (true) break;

                case 9:
                    this.state = 10;
                    parent._transfer.Status = "ARCHIVED";
                    // Saving applies any pending line edits together with the new status, which is
                    // why the question warns about changes.
                    parent._savetransfer();
                    b4xpages._closepage(ba, parent);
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
 * Handles a tap on a table cell. The selection helper updates first, and the edit panel then opens
 * for the selected row.
 */
public static class ResumableSub_ResultsTable_CellClicked extends BA.ResumableSub {

public ResumableSub_ResultsTable_CellClicked(b4xtransferstockformpage parent,String _columnid,long _rowid) {
this.parent = parent;
this._columnid = _columnid;
this._rowid = _rowid;
}
b4xtransferstockformpage parent;
String _columnid;
long _rowid;
Map _rowdata = null;

@Override
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
            switch (state) {
                case -1:
                    return;

                case 0:
                    this.state = 1;
                    parent._xselections._cellclicked(_columnid,_rowid);
                    // Replaces the tapped row id with the selection helper's first selected row.
                    // Zero means no row is selected, for example after a tap that deselects.
                    _rowid = parent._xselections._firstselectedrowid();
                    if (true) break;

                case 1:
                    this.state = 6;
                    if (_rowid == 0) { 
                        this.state = 3;
                    } ;
                    if (true) break;

                case 3:
                    this.state = 6;
                    return;
                case 6:
                    this.state = -1;
                    _rowdata = new Map();
                    _rowdata = parent._resultstable._getrow(_rowid);
                    // Yields once before opening the panel, after the row data has been read.
                    Common.Sleep(ba,this,1);
                    this.state = 7;
                    return;
                case 7:
                    this.state = -1;
                    // Reads the displayed Qty string back as a number. For example, a "3" cell
                    // opens the panel with 3.
                    parent._showeditpanel(BA.ObjectToString(_rowdata.Get((Object)("Product name"))),(int)(BA.ObjectToNumber(_rowdata.Get((Object)("Qty")))));
                    if (true) break;
            }
    }
}
}
/**
 * Confirms, then deducts the transfer's quantities from stock and marks the transfer as
 * TRANSFERRED.
 */
public static class ResumableSub_TransferOffStock extends BA.ResumableSub {

public ResumableSub_TransferOffStock(b4xtransferstockformpage parent) {
this.parent = parent;
}
b4xtransferstockformpage parent;
Object _dialog = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
            switch (state) {
                case -1:
                    return;

                case 0:
                    this.state = 1;
                    _dialog = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("Transfer this stock off of the system? Your stock levels will be adjusted."),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) (Common.Null)));
                    Common.WaitFor("msgbox_result", ba, this, _dialog);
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
                    } ;
                    if (true) break;

                case 3:
                    this.state = 4;
                    // Adjusts stock before the status change and the save. `_savetransfer` then
                    // checks `_originaltransfer.Status`, which still holds the status from before
                    // this call, not TRANSFERRED.
                    parent._adjuststocklevels(parent._transfer);
                    parent._transfer.Status = "TRANSFERRED";
                    parent._savetransfer();
                    b4xpages._closepage(ba, parent);
                    if (true) break;

                case 4:
                    this.state = -1;
                    ;
                    if (true) break;
            }
    }
}
}
    public Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
public b4xtable _resultstable = null;
public b4xtableselections _xselections = null;
public anywheresoftware.b4a.objects.Timer _barcodetimer = null;
public String _pagetitle = "";
/**
 * The transfer being edited. `_prepareform` assigns the caller's object itself, so edits change
 * that object.
 */
public main._transfer _transfer = null;
/**
 * Copy of the transfer as it was last prepared or saved. `_adjuststockiftransfernotechanged`
 * compares against it.
 */
public main._transfer _originaltransfer = null;
public anywheresoftware.b4a.objects.EditTextWrapper _costedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _qtyedittext = null;
public anywheresoftware.b4a.objects.LabelWrapper _titlelabel = null;
/**
 * Set by `_prepareform` so that the next appear rebuilds the form; cleared by `_populateform`.
 */
public boolean _reset = false;
public anywheresoftware.b4a.objects.EditTextWrapper _searchedittext = null;
/**
 * True once lines are added or edited without a save; it makes the close and archive prompts ask
 * about saving.
 */
public boolean _changed = false;
public anywheresoftware.b4a.objects.PanelWrapper _transparentpanel = null;
public anywheresoftware.b4a.objects.PanelWrapper _editpanel = null;
public anywheresoftware.b4a.objects.EditTextWrapper _newqtyedittext = null;
public anywheresoftware.b4a.objects.LabelWrapper _newqtylabel = null;
public anywheresoftware.b4a.objects.ButtonWrapper _actionbutton = null;
/**
 * Lets the barcode tick decide whether to restart the timer.
 */
private boolean _pagevisible = false;
public b4a.example.dateutils _dateutils = null;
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
 * Creates the BA once per instance and loads the sub map only for the first instance. It then runs
 * `_class_globals` by reflection in shell mode or through an event otherwise. Either way, every
 * view and helper field is replaced with a new wrapper.
 */
private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xtransferstockformpage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", b4xtransferstockformpage.class).invoke(this, new Object[] {null});
        }
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public String  _actionbutton_click() throws Exception{
// The button text set by `_refreshactionbutton` picks the action; any other text does nothing.
switch (BA.switchObjectToInt(_actionbutton.getText().toUpperCase(),"TRANSFER","ARCHIVE","DELETE")) {
case 0:
_transferoffstock();
 break;
case 1:
_requesttoarchivetransfer();
 break;
case 2:
// Deletes with no confirmation; this path is reached only when the transfer has no lines.
_deletetransfer();
 break;
}
;
return "";
}
/**
 * Each added product becomes a new line with pack size 1 and qty 1, inserted at the top. Adding
 * the same product twice gives two lines. The table is rebuilt so its row ids match the list
 * again.
 */
public String  _addproducttoform(main._product _product) throws Exception{
main._transferline _transferline = null;
_transferline = new main._transferline();
_transferline.ProductId = _product.Id;
_transferline.PackSize = (int) (1);
_transferline.Qty = (int) (1);
_transfer.TransferLines.InsertAt((int) (0),(Object)(_transferline));
_changed = anywheresoftware.b4a.keywords.Common.True;
_refreshtable();
return "";
}
public String  _adjuststockiftransfernotechanged() throws Exception{
anywheresoftware.b4a.objects.collections.Map _adjustments = null;
main._transferline _transferline = null;
main._transferline _transferline2 = null;
// Stock is only re-corrected for transfers that were already transferred when last saved; for
// other statuses this returns at once.
if ((_originaltransfer.Status).equals("TRANSFERRED") == false) { 
if (true) return "";};
_adjustments = new anywheresoftware.b4a.objects.collections.Map();
_adjustments.Initialize();
// Current lines count negative, original lines positive: the net undoes what changed.
final BA.IterableList group5 = _transfer.TransferLines;
final int groupLen5 = group5.getSize();
for (int index5 = 0; index5 < groupLen5;index5++){
_transferline = (main._transferline)(group5.Get(index5));
if (_adjustments.ContainsKey((Object)(_transferline.ProductId))) { 
_adjustments.Put((Object)(_transferline.ProductId),(Object)(BA.ObjectToNumber(_adjustments.Get((Object)(_transferline.ProductId)))-(_transferline.Qty*_transferline.PackSize)));
 }else {
_adjustments.Put((Object)(_transferline.ProductId),(Object)(0-(_transferline.Qty*_transferline.PackSize)));
 };
 }
// For example, original 3 x 1 of a product and now 5 x 1 gives -5 + 3 = -2 for that product.
// Unchanged products net to 0 but are still in the map.
final BA.IterableList group7 = _originaltransfer.TransferLines;
final int groupLen7 = group7.getSize();
for (int index7 = 0; index7 < groupLen7;index7++){
_transferline2 = (main._transferline)(group7.Get(index7));
if (_adjustments.ContainsKey((Object)(_transferline2.ProductId))) { 
_adjustments.Put((Object)(_transferline2.ProductId),(Object)(BA.ObjectToNumber(_adjustments.Get((Object)(_transferline2.ProductId)))+(_transferline2.Qty*_transferline2.PackSize)));
 }else {
_adjustments.Put((Object)(_transferline2.ProductId),(Object)(_transferline2.Qty*_transferline2.PackSize));
 };
 }
anywheresoftware.b4a.keywords.Common.LogImpl("4132186133","Adjustments => "+BA.ObjectToString(_adjustments),0);
// Passes the net map, keyed by product id, to the shared stock routine.
ruf._adjuststocklevels(ba,_adjustments);
return "";
}
/**
 * Builds one negative entry per product from qty x pack size. Lines whose product is not found in
 * the `PRODUCT` store are skipped.
 */
public String  _adjuststocklevels(main._transfer _tran) throws Exception{
anywheresoftware.b4a.objects.collections.Map _adjustments = null;
main._transferline _transferline = null;
int _adjustment = 0;
_adjustments = new anywheresoftware.b4a.objects.collections.Map();
_adjustments.Initialize();
final BA.IterableList group5 = _tran.TransferLines;
final int groupLen5 = group5.getSize();
for (int index5 = 0; index5 < groupLen5;index5++){
_transferline = (main._transferline)(group5.Get(index5));
final String _productid = _transferline.ProductId;
// Only products still present in the key-value store get an entry.
if (starter._ckvs._get(main._mid,"PRODUCT",_productid)!= null) { 
_adjustment = (_transferline.Qty*_transferline.PackSize);
// Stored adjustments are negative, so subtracting accumulates the quantity.
if (_adjustments.ContainsKey((Object)(_productid))) { 
// For example, lines of 2 x 6 and then 1 x 6 for one product: the first puts -12, the second gives
// 6 - (-12) = 18 and puts -18.
_adjustment = (int) (_adjustment-BA.ObjectToNumber(_adjustments.Get((Object)(_productid))));};
_adjustments.Put((Object)(_productid),(Object)(0-_adjustment));
 };
 }
ruf._adjuststocklevels(ba,_adjustments);
return "";
}
public String  _b4xpage_appear() throws Exception{
// Repopulates only after `_prepareform`, so coming back from the product search page keeps unsaved
// lines.
if (_reset) { 
_populateform();};
_pagevisible = anywheresoftware.b4a.keywords.Common.True;
// Starts barcode polling while the page is visible.
_barcodetimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
b4xtable._b4xtablecolumn _productnamecolumn = null;
_root = _root1;
// Loading the layout binds the view fields, including the table. The columns must be added after
// it, in the order that `_refreshtable`'s row arrays use.
_root.LoadLayout("StockFormPage",ba);
_resultstable._searchvisible = anywheresoftware.b4a.keywords.Common.False;
_resultstable._addcolumn("Line ID",_resultstable._column_type_text);
_resultstable._addcolumn("SKU",_resultstable._column_type_text);
_productnamecolumn = _resultstable._addcolumn("Product name",_resultstable._column_type_text);
// The product name column takes a third of the page width.
_productnamecolumn.Width = (int) (_root.getWidth()/(double)3);
_resultstable._addcolumn("Pack size",_resultstable._column_type_text);
_resultstable._addcolumn("Cost",_resultstable._column_type_text);
_resultstable._addcolumn("Qty",_resultstable._column_type_text);
_resultstable._addcolumn("Total",_resultstable._column_type_text);
// The "Line ID" column is kept in the data but not shown.
_resultstable._visiblecolumns.RemoveAt((int) (0));
_xselections._initialize(ba,_resultstable);
// Only one row can be selected, and it stays selected until cleared; `_transparentpanel_click`
// clears it.
_xselections._setmode(_xselections._mode_single_line_permanent);
return "";
}
public String  _b4xpage_disappear() throws Exception{
_pagevisible = anywheresoftware.b4a.keywords.Common.False;
_barcodetimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public void  _barcodetimer_tick() throws Exception{
ResumableSub_BarcodeTimer_Tick rsub = new ResumableSub_BarcodeTimer_Tick(this);
rsub.resume(ba, null);
}
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_resultstable = new b4xtable();
_xselections = new b4xtableselections();
_barcodetimer = new anywheresoftware.b4a.objects.Timer();
_pagetitle = "";
_transfer = new main._transfer();
_originaltransfer = new main._transfer();
_costedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_qtyedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_titlelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_reset = false;
_searchedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_changed = false;
_transparentpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_editpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_newqtyedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_newqtylabel = new anywheresoftware.b4a.objects.LabelWrapper();
_actionbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
/**
 * Removes one row from the table's SQLite data and keeps the current page where it can still show
 * rows.
 */
public String  _deleterow(b4xtable _t,long _rid) throws Exception{
int _oldpage = 0;
int _lastrowindex = 0;
_t._sql1.ExecNonQuery2("DELETE FROM data WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_rid)}));
// Close the gap so row ids stay in line with the transfer line indexes.
_t._sql1.ExecNonQuery2("UPDATE data SET rowid=rowid-1 WHERE rowid > ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_rid)}));
_oldpage = _t._getcurrentpage();
_lastrowindex = _t._getfirstrowindex();
_t._cleardataview();
// For example, a first row index of 20 and a count of 21 gives 21 >= 21, so the page before the
// old one is set; otherwise the old page is reloaded.
if (_lastrowindex+1>=_t._mcurrentcount) { 
_t._setcurrentpage(_oldpage-1);
 }else {
_t._setcurrentpage(_oldpage);
 };
return "";
}
public String  _deletetransfer() throws Exception{
_transfer.Status = "DELETED";
_savetransfer();
// Closes right after saving; `_savetransfer` stores the DELETED status.
b4xpages._closepage(ba,this);
return "";
}
public String  _editpanel_click() throws Exception{
return "";
}
public Object _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// Event prefix "BarcodeTimer" routes ticks to `_barcodetimer_tick` every 500 ms. The timer stays
// off until the page appears.
_barcodetimer.Initialize(ba,"BarcodeTimer",(long) (500));
return this;
}
public String  _newqtyedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
// Empties the quantity box on focus so a new value can be typed straight away.
_newqtyedittext.setText(BA.ObjectToCharSequence(""));
 };
return "";
}
public String  _performsearch(String _searchstring) throws Exception{
b4xproductfilepage _psp = null;
// Hands the search text to the product file page and sets `_caller` so its answer can come back.
// `PRODUCTSEARCH_RESULT` reaches this page through `callSub` and is handled by
// `_productsearch_result`.
_psp = (b4xproductfilepage)(b4xpages._getpage(ba,"B4XProductFilePage"));
_psp._caller = this;
_psp._initialsearchstring = _searchstring;
b4xpages._showpage(ba,"B4XProductFilePage");
return "";
}
/**
 * `_changed` is cleared after the rebuild, so loading a transfer is not counted as an edit.
 */
public String  _populateform() throws Exception{
b4xpages._settitle(ba,this,_pagetitle);
_titlelabel.setText(BA.ObjectToCharSequence(_pagetitle));
_refreshtable();
_refreshactionbutton();
_reset = anywheresoftware.b4a.keywords.Common.False;
_changed = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Must run before the page appears. It sets `_reset` so the appear rebuilds the form, and it
 * snapshots the lines for later stock comparison.
 */
public String  _prepareform(main._transfer _transfer1) throws Exception{
_reset = anywheresoftware.b4a.keywords.Common.True;
_pagetitle = "Transfer Note #"+BA.NumberToString(_transfer1.Number);
_transfer = _transfer1;
_setoriginaltransferdetails(_transfer1);
return "";
}
public String  _productsearch_result(main._product _product) throws Exception{
// A null product means the search page returned nothing, so the form is left unchanged.
if (_product!= null) { 
_addproducttoform(_product);};
return "";
}
public String  _refreshactionbutton() throws Exception{
// Checked in order: a TRANSFERRED status always shows ARCHIVE, even with no lines. Otherwise an
// empty line list shows DELETE and any lines show TRANSFER.
if ((_transfer.Status).equals("TRANSFERRED")) { 
_actionbutton.setText(BA.ObjectToCharSequence("ARCHIVE"));
 }else if(_transfer.TransferLines.getSize()==0) { 
_actionbutton.setText(BA.ObjectToCharSequence("DELETE"));
 }else {
_actionbutton.setText(BA.ObjectToCharSequence("TRANSFER"));
 };
return "";
}
public String  _refreshformtotals() throws Exception{
anywheresoftware.b4a.objects.collections.Map _rowdata = null;
int _qty = 0;
int _total = 0;
int _row = 0;
_rowdata = new anywheresoftware.b4a.objects.collections.Map();
_qty = 0;
_total = 0;
_row = 0;
int _rowcount = _resultstable._getsize();
// Table row ids run from 1 to the size, matching the line order.
for (_row = 1; _row <= _rowcount; _row++) {
_rowdata = _resultstable._getrow((long) (_row));
// Qty and Total are read back from the displayed strings. Total is turned into pence so the sum is
// exact, then formatted as pounds with a £ sign.
_qty = (int) (_qty+ruf._stringtoint(ba,BA.ObjectToString(_rowdata.Get((Object)("Qty")))));
_total = (int) (_total+ruf._poundsintopence(ba,BA.ObjectToString(_rowdata.Get((Object)("Total")))));
 }
_qtyedittext.setText(BA.ObjectToCharSequence(_qty));
_costedittext.setText(BA.ObjectToCharSequence("£"+ruf._penceintopounds(ba,_total)));
return "";
}
public String  _refreshtable() throws Exception{
anywheresoftware.b4a.objects.collections.List _data = null;
main._transferline _transferline = null;
main._product _product = null;
int _cost = 0;
_data = new anywheresoftware.b4a.objects.collections.List();
_data.Initialize();
final BA.IterableList group3 = _transfer.TransferLines;
final int groupLen3 = group3.getSize();
for (int index3 = 0; index3 < groupLen3;index3++){
_transferline = (main._transferline)(group3.Get(index3));
// A product missing from the store is shown as a blank, newly initialised product, so the line
// still has a row.
_product = (main._product)(starter._ckvs._get(main._mid,"PRODUCT",_transferline.ProductId));
if (_product== null) { 
_product = new main._product();
_product.Initialize();
};
final String _sku = _product.OrderCode;
_cost = 0;
// Unit cost in pence, from the pack cost.
if (_product.PackSize>0) { 
// For example, a pack cost of 1000 pence and a pack size of 12 gives 83.33, rounded to 83. Qty 3
// then shows a total of 249 pence in pounds. A pack size of 0 or less leaves the cost at 0.
_cost = (int) (anywheresoftware.b4a.keywords.Common.Round(_product.PackCost/(double)_product.PackSize));};
// Values follow the column order set in `_b4xpage_created`. The hidden Line ID is always 0 and
// Pack size is always shown as 1.
_data.Add((Object)(new Object[]{(Object)(0),(Object)(_sku),(Object)(_product.Name),(Object)(1),(Object)(ruf._penceintopounds(ba,_cost)),(Object)(_transferline.Qty),(Object)(ruf._penceintopounds(ba,(int) (_cost*_transferline.Qty)))}));
 }
// Goes back to page 1 before loading, so the view starts at the first line.
_resultstable._setcurrentpage((int) (1));
_resultstable._setdata(_data);
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
return "";
}
public void  _requesttoarchivetransfer() throws Exception{
ResumableSub_RequestToArchiveTransfer rsub = new ResumableSub_RequestToArchiveTransfer(this);
rsub.resume(ba, null);
}
public void  _resultstable_cellclicked(String _columnid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellClicked rsub = new ResumableSub_ResultsTable_CellClicked(this,_columnid,_rowid);
rsub.resume(ba, null);
}
/**
 * Runs after each table data update: selections are redrawn, then totals and the button are
 * recomputed from the new rows.
 */
public String  _resultstable_dataupdated() throws Exception{
_xselections._refresh();
_refreshformtotals();
_refreshactionbutton();
return "";
}
/**
 * Order matters: stock is corrected against the old snapshot first. Only then is the snapshot
 * replaced, so later saves only correct what changed since this one. The transfer is stored under
 * the `main._mid` and `main._sid` key with type `TRANSFER` and its id.
 */
public String  _savetransfer() throws Exception{
_adjuststockiftransfernotechanged();
_setoriginaltransferdetails(_transfer);
starter._ckvs._put(main._mid+"_"+BA.NumberToString(main._sid),"TRANSFER",_transfer.Id,_transfer);
_refreshactionbutton();
_changed = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public String  _searchedittext_enterpressed() throws Exception{
anywheresoftware.b4a.objects.collections.Map _productmatches = null;
main._barcode _barcode = null;
main._product _product = null;
final String _searchstring = _searchedittext.getText();
// An exact barcode match is tried first. If none is found, the text is matched against products,
// and only a single match is used.
_barcode = (main._barcode)(starter._ckvs._get(main._mid,"BARCODE",_searchstring));
_product = (main._product) (anywheresoftware.b4a.keywords.Common.Null);
if (_barcode== null) { 
_productmatches = new anywheresoftware.b4a.objects.collections.Map();
_productmatches = starter._ckvs._getallmatching(main._mid,"PRODUCT","",_searchstring,"","","",anywheresoftware.b4a.keywords.Common.False);
if (_productmatches.getSize()==1) { 
_product = (main._product)(_productmatches.GetValueAt((int) (0)));};
 }else {
_product = (main._product)(starter._ckvs._get(main._mid,"PRODUCT",_barcode.ProductId));
 };
// Deleted products and searches with zero or several matches open the product search page with the
// same text.
if (_product!= null && _product.Deleted==anywheresoftware.b4a.keywords.Common.False) { 
_addproducttoform(_product);
 }else {
_performsearch(_searchstring);
 };
// Clears the box so the next scan or entry starts empty.
_searchedittext.setText(BA.ObjectToCharSequence(""));
return "";
}
/**
 * Copies the header fields and makes a new line object for each line. Later edits to `_transfer`
 * lines then cannot change the snapshot.
 */
public String  _setoriginaltransferdetails(main._transfer _tran) throws Exception{
anywheresoftware.b4a.objects.collections.List _tlines = null;
main._transferline _tline = null;
main._transferline _tline2 = null;
_originaltransfer.Id = _tran.Id;
_originaltransfer.Number = _tran.Number;
_originaltransfer.Status = _tran.Status;
_originaltransfer.SupplierId = _tran.SupplierId;
_originaltransfer.Timestamp = _tran.Timestamp;
_tlines = new anywheresoftware.b4a.objects.collections.List();
_tlines.Initialize();
// Copy each line so later edits don't change the original.
final BA.IterableList group6 = _tran.TransferLines;
final int groupLen6 = group6.getSize();
for (int index6 = 0; index6 < groupLen6;index6++){
_tline = (main._transferline)(group6.Get(index6));
_tline2 = new main._transferline();
_tline2.ProductId = _tline.ProductId;
_tline2.PackSize = _tline.PackSize;
_tline2.Qty = _tline.Qty;
_tlines.Add((Object)(_tline2));
 }
_originaltransfer.TransferLines = _tlines;
return "";
}
public String  _showeditpanel(String _productname,int _qty) throws Exception{
_newqtylabel.setText(BA.ObjectToCharSequence(_productname));
_newqtyedittext.setText(BA.ObjectToCharSequence(_qty));
// The overlay fades in over 250 ms and the edit panel over 500 ms.
_transparentpanel.SetVisibleAnimated((int) (250),anywheresoftware.b4a.keywords.Common.True);
_editpanel.SetVisibleAnimated((int) (500),anywheresoftware.b4a.keywords.Common.True);
return "";
}
public void  _transferoffstock() throws Exception{
ResumableSub_TransferOffStock rsub = new ResumableSub_TransferOffStock(this);
rsub.resume(ba, null);
}
/**
 * Tapping outside the panel hides both views and clears the selection; the update button calls
 * this too, to close the panel.
 */
public String  _transparentpanel_click() throws Exception{
_transparentpanel.SetVisibleAnimated((int) (250),anywheresoftware.b4a.keywords.Common.False);
_editpanel.SetVisibleAnimated((int) (500),anywheresoftware.b4a.keywords.Common.False);
_xselections._clear();
return "";
}
public String  _updatebutton_click() throws Exception{
int _rowid = 0;
anywheresoftware.b4a.objects.collections.List _transferlines = null;
int _qty = 0;
main._transferline _transferline = null;
String _total = "";
// The selected row id is used as the line position. This works because `_refreshtable` and
// `_deleterow` keep rows in the same order as `_transfer.TransferLines`.
_rowid = (int) (_xselections._firstselectedrowid());
_transferlines = new anywheresoftware.b4a.objects.collections.List();
_transferlines = _transfer.TransferLines;
// A quantity of 0 removes the line from the list and from the table's data.
_qty = ruf._stringtoint(ba,_newqtyedittext.getText());
if (_qty==0) { 
// Table row ids start at 1, list indexes at 0.
_transferlines.RemoveAt((int) (_rowid-1));
_deleterow(_resultstable,_rowid);
 }else {
_transferline = (main._transferline)(_transferlines.Get((int) (_rowid-1)));
_transferline.Qty = _qty;
// The new total is the row's displayed unit cost in pence times the new qty, for example 83 x 4 =
// 332 pence, shown in pounds.
_total = ruf._penceintopounds(ba,(int) (ruf._poundsintopence(ba,BA.ObjectToString(_resultstable._getrow((long) (_rowid)).Get((Object)("Cost"))))*_transferline.Qty));
// Writes straight into the table's SQLite data, using each column's SQL id, instead of rebuilding
// every row.
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_resultstable._getcolumn("Qty").SQLID)+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_transferline.Qty),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_resultstable._getcolumn("Total").SQLID)+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_total),(Object)(_rowid)}));
 };
// Refreshing raises the data-updated event, which recomputes the totals and the button.
_resultstable._refresh();
_transparentpanel_click();
// Marks the form as edited so closing or archiving asks about saving.
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Names the event that the message box waits use. Each `WaitFor` resumes its resumable sub with
 * the answer, so this body needs no code.
 */
public void  _msgbox_result(int _result) throws Exception{
}
}
