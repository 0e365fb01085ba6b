/*
 * Backs the screen for adding or editing one product record held in _productbeingedited. On appear
 * it either rebuilds every field from that record or only reloads the department, supplier and
 * sub-department spinners, keeping their selections. Each spinner holds the sorted record list in
 * its Tag, so a spinner index maps straight to a record. Edits set the shared _changed flag, which
 * the close request uses to offer saving. Saving writes the PRODUCT, BARCODE and PRODMEASURES
 * records to the key-value store, posts any stock difference, then closes the page. A 500 ms timer
 * polls the scanner's last barcode, and an options panel edits ten option slots plus their group
 * and measure settings.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Implements SubDelegator so the framework can dispatch events to this page by name; callSub below
 * handles only B4XPAGE_CREATED itself and reports every other name as not found.
 */
public class b4xproductrecordpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Static, so the name-to-method table is built by the first instance through loadHtSubs and
	 * reused by every later instance.
	 */
	private static HashMap<String, Method> htSubs;
	/**
	 * Creates the BA for this instance only once, then always runs class_globals, either by
	 * reflection in shell mode or as a raised event; either way every field below is reset to a
	 * fresh, empty wrapper.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xproductrecordpage");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			
		}
		// Both branches end in _class_globals; the choice only depends on how the runtime was
		// started.
		if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xproductrecordpage.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Set by _populatescreen when the record has no Id yet; makes Delete just close the page and makes
 * save point the product file page at the new barcode.
 */
public boolean _addingnewproduct = false;
/**
 * The record shown on screen; _saveproduct writes the field values back into this same object
 * before storing it.
 */
public uk.co.elrator.proeposcloud.main._product _productbeingedited = null;
/**
 * When true, the next appear reloads the whole screen from _productbeingedited; _populatescreen
 * clears it again.
 */
public boolean _reset = false;
/**
 * Set by any stock text change and cleared by _populatescreen; gates the stock adjustment posted
 * on save.
 */
public boolean _stocklevelfieldedited = false;
/**
 * Stock text as first shown, used as the baseline the edited level is compared against when the
 * adjustment is worked out.
 */
public String _originalstocklevel = "";
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4a.objects.EditTextWrapper _barcodeedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _deptspinner = null;
public anywheresoftware.b4a.objects.LabelWrapper _subdeptlabel = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _subdeptspinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _ordercodeedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _packcostedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _packsizeedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _retailedittext = null;
public anywheresoftware.b4a.objects.LabelWrapper _supplierlabel = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _supplierspinner = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _taxspinner = null;
public anywheresoftware.b4a.objects.ButtonWrapper _cancelbutton = null;
public anywheresoftware.b4a.objects.EditTextWrapper _stockedittext = null;
/**
 * Polls _barcodescanner._lastbarcode every 500 ms while the page is visible; appear enables it and
 * disappear disables it.
 */
public anywheresoftware.b4a.objects.Timer _barcodetimer = null;
/**
 * Dirty flag set by text, switch and spinner handlers; when false, the close request lets the page
 * close without asking.
 */
public boolean _changed = false;
public anywheresoftware.b4a.objects.ButtonWrapper _savebutton = null;
/**
 * Focus sink: enter handlers move focus here so the edited field loses focus and runs its
 * focus-lost formatting, and gaining focus hides the keyboard.
 */
public anywheresoftware.b4a.objects.EditTextWrapper _invisibleedittext = null;
public uk.co.elrator.proeposcloud.b4xswitch _kitchenswitch = null;
public uk.co.elrator.proeposcloud.b4xswitch _barswitch = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option10nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option10priceedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _option10spinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option1nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option1priceedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _option1spinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option2nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option2priceedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _option2spinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option3nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option3priceedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _option3spinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option4nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option4priceedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _option4spinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option5nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option5priceedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _option5spinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option6nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option6priceedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _option6spinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option7nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option7priceedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _option7spinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option8nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option8priceedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _option8spinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option9nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _option9priceedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _option9spinner = null;
public anywheresoftware.b4a.objects.PanelWrapper _optionspanel = null;
public uk.co.elrator.proeposcloud.b4xswitch _group10switch = null;
public uk.co.elrator.proeposcloud.b4xswitch _group1switch = null;
public uk.co.elrator.proeposcloud.b4xswitch _group2switch = null;
public uk.co.elrator.proeposcloud.b4xswitch _group3switch = null;
public uk.co.elrator.proeposcloud.b4xswitch _group4switch = null;
public uk.co.elrator.proeposcloud.b4xswitch _group5switch = null;
public uk.co.elrator.proeposcloud.b4xswitch _group6switch = null;
public uk.co.elrator.proeposcloud.b4xswitch _group7switch = null;
public uk.co.elrator.proeposcloud.b4xswitch _group8switch = null;
public uk.co.elrator.proeposcloud.b4xswitch _group9switch = null;
public anywheresoftware.b4a.objects.IME _ime = null;
public anywheresoftware.b4a.objects.LabelWrapper _label1 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measure1edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measure2edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measure3edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measure4edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measure5edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measure6edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measure7edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measure8edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measure9edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measure10edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measurepersaleedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _measureperskuedittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _unitspinner = null;
/**
 * Loaded by _populatescreen for the product's Id; MeasurePerSale maps an option name to its
 * measure, and the empty-string key holds the product's own measure per sale.
 */
public uk.co.elrator.proeposcloud.main._productmeasures _productmeasuresofproductbeingedited = null;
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
 * Posts the change in total stock, counted in measure units, when the stock field was edited;
 * otherwise it does nothing and returns "".
 */
public String  _adjuststocklevelifrequired() throws Exception{
uk.co.elrator.proeposcloud.number _oldfinal = null;
uk.co.elrator.proeposcloud.number _oldper = null;
uk.co.elrator.proeposcloud.number _newfinal = null;
uk.co.elrator.proeposcloud.number _newper = null;
String _newstocklevelsan = "";
uk.co.elrator.proeposcloud.number _measurepersku = null;
uk.co.elrator.proeposcloud.number _oldoverall = null;
uk.co.elrator.proeposcloud.number _newoverall = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
if (_stocklevelfieldedited==__c.True) { 
_oldfinal = new uk.co.elrator.proeposcloud.number();
_oldper = new uk.co.elrator.proeposcloud.number();
_newfinal = new uk.co.elrator.proeposcloud.number();
_newper = new uk.co.elrator.proeposcloud.number();
// stock text is "skus+measure"; both levels are turned into a total measure
_oldfinal._initialize(ba,BA.ObjectToString((_originalstocklevel.indexOf("+")==-1?_originalstocklevel:_ruf._splitstring(ba,_originalstocklevel,BA.ObjectToChar("+"),2).Get(0))));
_oldper._initialize(ba,BA.ObjectToString((_originalstocklevel.indexOf("+")==-1?"0":_ruf._splitstring(ba,_originalstocklevel,BA.ObjectToChar("+"),2).Get(1))));
// Only the new text is sanitised; the baseline is split exactly as it was shown.
_newstocklevelsan = _ruf._sanitisedstockstring(ba,_stockedittext.getText());
_newfinal._initialize(ba,BA.ObjectToString((_newstocklevelsan.indexOf("+")==-1?_newstocklevelsan:_ruf._splitstring(ba,_newstocklevelsan,BA.ObjectToChar("+"),2).Get(0))));
_newper._initialize(ba,BA.ObjectToString((_newstocklevelsan.indexOf("+")==-1?"0":_ruf._splitstring(ba,_newstocklevelsan,BA.ObjectToChar("+"),2).Get(1))));
// Read after _saveproductmeasures has rewritten this field, so it is the stored value rather than
// raw typing.
_measurepersku = _ruf._stringtonumber(ba,_measureperskuedittext.getText());
// Example: original "2+3" with 10 per sku gives 10*2+3 = 23; new "4" gives 10*4+0 = 40, so the
// logged and posted adjustment is 17.
_oldoverall = _measurepersku._multiply(_oldfinal)._add(_oldper);
_newoverall = _measurepersku._multiply(_newfinal)._add(_newper);
__c.LogImpl("460227602","Adjustment to stock => "+_newoverall._subtract(_oldoverall)._toplainstring(),0);
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
// One entry keyed by product Id holding the Number difference; _adjuststockmeasure receives it as
// a map.
_m.Put((Object)(_productbeingedited.Id),(Object)(_newoverall._subtract(_oldoverall)));
_ruf._adjuststockmeasure(ba,_m);
 };
return "";
}
/**
 * A reset rebuilds everything; otherwise only the spinner lists are reloaded, since department or
 * supplier pages may have changed them while this page was hidden.
 */
public String  _b4xpage_appear() throws Exception{
if (_reset==__c.True) { 
_populatescreen();
 }else {
_repopulatespinners();
 };
// Clearing the shared barcode before starting the timer means a scan made while the page was
// hidden is not applied here.
_barcodescanner._lastbarcode = "";
_barcodetimer.setEnabled(__c.True);
return "";
}
/**
 * Answers the page close request through a resumable sub; the value it eventually returns tells
 * the page framework whether the page may close.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xproductrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xproductrecordpage parent;
String _message = "";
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
this.state = 4;
// When the options panel is open, back first closes it, copying its fields into the product, and
// keeps the page open.
if (parent._optionspanel.getVisible()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._closeoptionspanel();
if (true) {
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;};
 if (true) break;

case 4:
this.state = 9;
if (parent.__c.Not(parent._changed)) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 9;
if (true) {
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;};
 if (true) break;

case 9:
this.state = 10;
_message = "";
if (true) break;

case 10:
this.state = 15;
// A product with no stored barcode is taken as new, so the prompt offers to add it rather than
// save changes.
if (parent._productbeingedited.Barcode.equals("")) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
this.state = 15;
_message = "Add this product?";
 if (true) break;

case 14:
this.state = 15;
_message = "Do you wish to save these changes?";
 if (true) break;

case 15:
this.state = 16;
// Three-button dialog; execution pauses at WaitFor and resumes in case 22 with the chosen button.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null))));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 22;
return;
case 22:
this.state = 16;
_result = (int) result[0];
if (true) break;

case 16:
// -1 is "Yes" (save), -3 is "Cancel" (stay on the page); "No" discards the changes
this.state = 21;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 18;
}else if (_result==parent._xui.DialogResponse_Cancel) { 
this.state = 20;
}if (true) break;

// Returns False even on Yes: _savebutton_click closes the page itself after a successful save, and
// leaves it open with a message when validation or barcode generation stops the save.
case 18:
this.state = 21;
parent._savebutton_click();
if (true) {
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;};
 if (true) break;

// Cancel keeps the page open with the edits still in the widgets.
case 20:
this.state = 21;
if (true) {
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;};
 if (true) break;

// Reached for No and any other answer: the page closes without saving the widget values.
case 21:
this.state = -1;
if (true) {
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;};
 if (true) break;
default:
break;
}
        }
    }

}
/**
 * Runs once when the page is created: binds the layout views to the fields by loading the layout,
 * then registers the menu items.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_b4xpages._settitle(ba,this,"Product record");
_root = _root1;
_root1.LoadLayout("ProductRecordPage",ba);
// The sub-department controls are hidden, but they are still filled and their selection is still
// saved with the product.
_subdeptlabel.setVisible(__c.False);
_subdeptspinner.setVisible(__c.False);
new uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem();
// Delete stays in the overflow menu while Departments and Suppliers go on the bar; the titles
// double as the tags matched in _b4xpage_menuclick.
_b4xpages._addmenuitem(ba,this,"Delete").AddToBar = __c.False;
_b4xpages._addmenuitem(ba,this,"Departments").AddToBar = __c.True;
_b4xpages._addmenuitem(ba,this,"Suppliers").AddToBar = __c.True;
// text fields typed in capitals
_nameedittext.setInputType(__c.Bit.Or(1,4096));
_ordercodeedittext.setInputType(__c.Bit.Or(1,4096));
_option1nameedittext.setInputType(__c.Bit.Or(1,4096));
_option2nameedittext.setInputType(__c.Bit.Or(1,4096));
_option3nameedittext.setInputType(__c.Bit.Or(1,4096));
_option4nameedittext.setInputType(__c.Bit.Or(1,4096));
_option5nameedittext.setInputType(__c.Bit.Or(1,4096));
_option6nameedittext.setInputType(__c.Bit.Or(1,4096));
_option7nameedittext.setInputType(__c.Bit.Or(1,4096));
_option8nameedittext.setInputType(__c.Bit.Or(1,4096));
_option9nameedittext.setInputType(__c.Bit.Or(1,4096));
_option10nameedittext.setInputType(__c.Bit.Or(1,4096));
return "";
}
public String  _b4xpage_disappear() throws Exception{
_barcodetimer.setEnabled(__c.False);
return "";
}
/**
 * Tags are the titles passed to _addmenuitem in _b4xpage_created; an unknown tag does nothing.
 */
public String  _b4xpage_menuclick(String _tag) throws Exception{
if (_tag.equals("Departments")) { 
_b4xpages._showpage(ba,"B4XDepartmentRecordPage");
 }else if (_tag.equals("Suppliers")) { 
_b4xpages._showpage(ba,"B4XSupplierRecordPage");
 }else if (_tag.equals("Delete")) { 
_requesttodeleteproduct();
 };
return "";
}
/**
 * True only when a BARCODE record for these digits exists and points to a product that still
 * exists and is not marked deleted, so barcodes of deleted products count as free.
 */
public boolean  _barcodealreadyonfile(String _barcodedigits) throws Exception{
uk.co.elrator.proeposcloud.main._barcode _barcoderec = null;
uk.co.elrator.proeposcloud.main._product _p = null;
_barcoderec = (uk.co.elrator.proeposcloud.main._barcode)(_starter._ckvs._get(_main._mid,"BARCODE",_barcodedigits));
if (_barcoderec== null) { 
if (true) return __c.False;};
_p = _ruf._getproduct(ba,_barcoderec.ProductId);
if (_p== null || _p.Deleted==__c.True) { 
if (true) return __c.False;};
if (true) return __c.True;
return false;
}
/**
 * Compares old and new text so that a change event with identical text does not mark the record
 * dirty.
 */
public String  _barcodeedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = __c.True;};
return "";
}
/**
 * Starts the tick as a resumable sub so that it can Sleep without blocking the UI thread.
 */
public void  _barcodetimer_tick() throws Exception{
ResumableSub_BarcodeTimer_Tick rsub = new ResumableSub_BarcodeTimer_Tick(this);
rsub.resume(ba, null);
}
public static class ResumableSub_BarcodeTimer_Tick extends BA.ResumableSub {
public ResumableSub_BarcodeTimer_Tick(uk.co.elrator.proeposcloud.b4xproductrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xproductrecordpage parent;
String _barcode = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The timer is stopped while the tick is handled and re-enabled in state 14 on every path, so
// ticks never overlap during the Sleep.
parent._barcodetimer.setEnabled(parent.__c.False);
_barcode = parent._barcodescanner._lastbarcode;
if (true) break;

case 1:
this.state = 14;
if ((_barcode).equals("") == false) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// consume the scanned barcode so it is only handled once
parent._barcodescanner._lastbarcode = "";
if (true) break;

case 4:
// a scanned barcode is only taken when the product has none yet
this.state = 13;
if (parent._productbeingedited.Barcode.equals("")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 12;
// A barcode already linked to another live product is refused: the field is cleared and a warning
// shown.
if (parent._barcodealreadyonfile(_barcode)) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
parent._barcodeedittext.setText(BA.ObjectToCharSequence(""));
parent._xui.MsgboxAsync(ba,BA.ObjectToCharSequence("This barcode is already on file for another product."),BA.ObjectToCharSequence("Barcode exists"));
 if (true) break;

// A free barcode is put in the field and the record is marked dirty so the close request offers to
// save.
case 11:
this.state = 12;
parent._changed = parent.__c.True;
parent._barcodeedittext.setText(BA.ObjectToCharSequence(_barcode));
 if (true) break;

case 12:
this.state = 13;
 if (true) break;

case 13:
this.state = 14;
// Sleep(1) yields to the message loop once before the timer is re-enabled.
parent.__c.Sleep(ba,this,1);
this.state = 15;
return;
case 15:
this.state = 14;
 if (true) break;

case 14:
this.state = -1;
parent._barcodetimer.setEnabled(parent.__c.True);
if (true) break;
default:
break;
}
        }
    }

}
public String  _barswitch_valuechanged(boolean _value) throws Exception{
_changed = __c.True;
return "";
}
public String  _cancelbutton_click() throws Exception{
_b4xpages._closepage(ba,this);
return "";
}
/**
 * Gives every field a fresh, empty value; the view wrappers are bound to real views only when the
 * layout loads in _b4xpage_created.
 */
public String  _class_globals() throws Exception{
_addingnewproduct = false;
// A new product has a null Id, which _populatescreen takes as the sign that a record is being
// added.
_productbeingedited = new uk.co.elrator.proeposcloud.main._product();
_reset = false;
_stocklevelfieldedited = false;
_originalstocklevel = "";
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_barcodeedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_deptspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_subdeptlabel = new anywheresoftware.b4a.objects.LabelWrapper();
_subdeptspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_ordercodeedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_packcostedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_packsizeedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_retailedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_supplierlabel = new anywheresoftware.b4a.objects.LabelWrapper();
_supplierspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_taxspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_cancelbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_stockedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_barcodetimer = new anywheresoftware.b4a.objects.Timer();
_changed = false;
_savebutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_invisibleedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_kitchenswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_barswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_option10nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option10priceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option10spinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_option1nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option1priceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option1spinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_option2nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option2priceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option2spinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_option3nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option3priceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option3spinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_option4nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option4priceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option4spinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_option5nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option5priceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option5spinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_option6nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option6priceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option6spinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_option7nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option7priceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option7spinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_option8nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option8priceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option8spinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_option9nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option9priceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_option9spinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_optionspanel = new anywheresoftware.b4a.objects.PanelWrapper();
_group10switch = new uk.co.elrator.proeposcloud.b4xswitch();
_group1switch = new uk.co.elrator.proeposcloud.b4xswitch();
_group2switch = new uk.co.elrator.proeposcloud.b4xswitch();
_group3switch = new uk.co.elrator.proeposcloud.b4xswitch();
_group4switch = new uk.co.elrator.proeposcloud.b4xswitch();
_group5switch = new uk.co.elrator.proeposcloud.b4xswitch();
_group6switch = new uk.co.elrator.proeposcloud.b4xswitch();
_group7switch = new uk.co.elrator.proeposcloud.b4xswitch();
_group8switch = new uk.co.elrator.proeposcloud.b4xswitch();
_group9switch = new uk.co.elrator.proeposcloud.b4xswitch();
_ime = new anywheresoftware.b4a.objects.IME();
_label1 = new anywheresoftware.b4a.objects.LabelWrapper();
_measure1edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_measure2edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_measure3edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_measure4edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_measure5edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_measure6edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_measure7edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_measure8edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_measure9edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_measure10edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_measurepersaleedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_measureperskuedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_unitspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_productmeasuresofproductbeingedited = new uk.co.elrator.proeposcloud.main._productmeasures();
return "";
}
/**
 * Rebuilds the Options list from scratch with exactly ten entries, one per slot, including slots
 * left blank, then hides the panel.
 */
public String  _closeoptionspanel() throws Exception{
uk.co.elrator.proeposcloud.main._productoption _po = null;
int _i = 0;
_productbeingedited.Options.Initialize();
{
final int step2 = 1;
final int limit2 = (int) (10);
_i = (int) (1) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_po = new uk.co.elrator.proeposcloud.main._productoption();
_po.Name = _optionname(_i);
_po.Price = _optionprice(_i);
_po.GroupNumber = _optiongroupnumber(_i);
// The mandatory flag comes from the switch of the option's group, so every option in one group
// gets the same flag.
_po.BelongsToMandatoryGroup = _groupismandatory(_po.GroupNumber);
_productbeingedited.Options.Add((Object)(_po));
// Measures are kept per option name: a named option with an empty measure loses its entry,
// otherwise the entry is set; blank-named slots leave the map untouched.
if (_optionname(_i).equals("") == false) { 
if (_optionmeasure(_i).equals("")) { 
_productmeasuresofproductbeingedited.MeasurePerSale.Remove((Object)(_optionname(_i)));
 }else {
_productmeasuresofproductbeingedited.MeasurePerSale.Put((Object)(_optionname(_i)),(Object)(_optionmeasure(_i)));
 };
 };
 }
};
_optionspanel.setVisible(__c.False);
return "";
}
/**
 * The Tag holds the department list in display order, so the clicked position indexes it directly;
 * the sub-departments are reloaded for that department and the first one is selected, or none when
 * the list is empty.
 */
public String  _deptspinner_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.objects.collections.List _deps = null;
_changed = __c.True;
_deps = new anywheresoftware.b4a.objects.collections.List();
_deps = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (_deptspinner.getTag())));
_populatesubdepartmentspinner(((uk.co.elrator.proeposcloud.main._department)(_deps.Get(_position))).Id);
if (_subdeptspinner.getSize()>0) { 
_subdeptspinner.setSelectedIndex((int) (0));
 }else {
_subdeptspinner.setSelectedIndex((int) (-1));
 };
return "";
}
/**
 * Returns true when a barcode is already typed; otherwise it fills in the next generated barcode
 * and returns false, so the caller shows a notice and the user must save again.
 */
public boolean  _ensurebarcode() throws Exception{
if ((_barcodeedittext.getText()).equals("") == false) { 
if (true) return __c.True;};
_barcodeedittext.setText(BA.ObjectToCharSequence(_posfunctions._nextavailablebarcode(ba)));
if (true) return __c.False;
return false;
}
public String  _ensureproducthasoptions() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
// Records read with no options list get an empty one, so _prepareoptionspanel can read its size.
if (_productbeingedited.Options== null) { 
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
_productbeingedited.Options = _l;
 };
return "";
}
/**
 * Reads the mandatory switch of group 1 to 10; any other group number is treated as not mandatory.
 */
public boolean  _groupismandatory(int _g) throws Exception{
switch (_g) {
case 1: {
if (true) return _group1switch._getvalue();
 break; }
case 2: {
if (true) return _group2switch._getvalue();
 break; }
case 3: {
if (true) return _group3switch._getvalue();
 break; }
case 4: {
if (true) return _group4switch._getvalue();
 break; }
case 5: {
if (true) return _group5switch._getvalue();
 break; }
case 6: {
if (true) return _group6switch._getvalue();
 break; }
case 7: {
if (true) return _group7switch._getvalue();
 break; }
case 8: {
if (true) return _group8switch._getvalue();
 break; }
case 9: {
if (true) return _group9switch._getvalue();
 break; }
case 10: {
if (true) return _group10switch._getvalue();
 break; }
default: {
if (true) return __c.False;
 break; }
}
;
return false;
}
/**
 * Linear search of the department list in the spinner Tag; returns -1 for a null id or an id not
 * in the list, which setSelectedIndex takes as no selection.
 */
public int  _indexpositionofdepartmentfromid(String _depid) throws Exception{
anywheresoftware.b4a.objects.collections.List _d = null;
uk.co.elrator.proeposcloud.main._department _x = null;
int _i = 0;
if (_depid== null) { 
if (true) return (int) (-1);};
_d = new anywheresoftware.b4a.objects.collections.List();
_d = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (_deptspinner.getTag())));
{
final int step3 = 1;
final int limit3 = (int) (_d.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_x = (uk.co.elrator.proeposcloud.main._department)(_d.Get(_i));
if (_x.Id.equals(_depid)) { 
if (true) return _i;};
 }
};
if (true) return (int) (-1);
return 0;
}
/**
 * Same search over the sub-department Tag list, but the index is returned as a string, which
 * callers parse back with Double.parseDouble; "-1" means not found.
 */
public String  _indexpositionofsubdepartmentfromid(String _id) throws Exception{
anywheresoftware.b4a.objects.collections.List _d = null;
uk.co.elrator.proeposcloud.main._subdepartment _x = null;
int _i = 0;
if (_id== null) { 
if (true) return BA.NumberToString(-1);};
_d = new anywheresoftware.b4a.objects.collections.List();
_d = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (_subdeptspinner.getTag())));
{
final int step3 = 1;
final int limit3 = (int) (_d.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_x = (uk.co.elrator.proeposcloud.main._subdepartment)(_d.Get(_i));
if (_x.Id.equals(_id)) { 
if (true) return BA.NumberToString(_i);};
 }
};
if (true) return BA.NumberToString(-1);
return "";
}
public String  _indexpositionofsupplierfromid(String _id) throws Exception{
anywheresoftware.b4a.objects.collections.List _d = null;
uk.co.elrator.proeposcloud.main._supplier _x = null;
int _i = 0;
if (_id== null) { 
if (true) return BA.NumberToString(-1);};
_d = new anywheresoftware.b4a.objects.collections.List();
_d = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (_supplierspinner.getTag())));
{
final int step3 = 1;
final int limit3 = (int) (_d.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_x = (uk.co.elrator.proeposcloud.main._supplier)(_d.Get(_i));
if (_x.Id.equals(_id)) { 
if (true) return BA.NumberToString(_i);};
 }
};
if (true) return BA.NumberToString(-1);
return "";
}
/**
 * innerInitialize must run first because it creates the ba that the timer's Initialize needs; the
 * timer is only started later, by _b4xpage_appear.
 */
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
_ime.Initialize("IME");
_barcodetimer.Initialize(ba,"BarcodeTimer",(long) (500));
return this;
}
/**
 * Any field that hands focus to this hidden field therefore also closes the soft keyboard.
 */
public String  _invisibleedittext_focuschanged(boolean _hasfocus) throws Exception{
anywheresoftware.b4a.phone.Phone _p = null;
if (_hasfocus) { 
_p = new anywheresoftware.b4a.phone.Phone();
_p.HideKeyboard((anywheresoftware.b4a.objects.ActivityWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ActivityWrapper(), (anywheresoftware.b4a.BALayout)(_root.getObject()))));
 };
return "";
}
public String  _kitchenswitch_valuechanged(boolean _value) throws Exception{
_changed = __c.True;
return "";
}
/**
 * One handler shared by the ten option measure fields; Sender identifies which field fired, and
 * its text is replaced by the plain string of the parsed number.
 */
public String  _measureedittext_enterpressed() throws Exception{
uk.co.elrator.proeposcloud.number _n = null;
anywheresoftware.b4a.objects.EditTextWrapper _e = null;
_e = new anywheresoftware.b4a.objects.EditTextWrapper();
_e = (anywheresoftware.b4a.objects.EditTextWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.EditTextWrapper(), (android.widget.EditText)(__c.Sender(ba))));
_n = _ruf._stringtonumber2(ba,_e.getText(),0,99999);
_e.setText(BA.ObjectToCharSequence(_n._toplainstring()));
return "";
}
public String  _measurepersaleedittext_enterpressed() throws Exception{
_measurepersaleedittext.setText(BA.ObjectToCharSequence(_ruf._stringtonumber2(ba,_measurepersaleedittext.getText(),0,99999)._toplainstring()));
return "";
}
/**
 * Gaining focus clears the field for fresh typing; losing focus while still empty restores the
 * stored measure, so tapping in and out leaves the value as it was.
 */
public String  _measurepersaleedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus==__c.True) { 
_measurepersaleedittext.setText(BA.ObjectToCharSequence(""));}
else if(_measurepersaleedittext.getText().equals("")) { 
_measurepersaleedittext.setText(BA.ObjectToCharSequence(_productmeasuresofproductbeingedited.MeasurePerSale.Get((Object)("")))); };
return "";
}
public String  _measureperskuedittext_enterpressed() throws Exception{
_measureperskuedittext.setText(BA.ObjectToCharSequence(_ruf._stringtonumber2(ba,_measureperskuedittext.getText(),1,99999)._toplainstring()));
return "";
}
/**
 * Same clear-on-focus and restore-when-empty pattern, restoring the stored measure per sku.
 */
public String  _measureperskuedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus==__c.True) { 
_measureperskuedittext.setText(BA.ObjectToCharSequence(""));}
else if(_measureperskuedittext.getText().equals("")) { 
_measureperskuedittext.setText(BA.ObjectToCharSequence(_productmeasuresofproductbeingedited.MeasurePerSku)); };
return "";
}
/**
 * Empty on purpose as a handler body: WaitFor in the resumable subs waits on this event name and
 * receives the dialog result itself.
 */
public void  _msgbox_result(int _result) throws Exception{
}
public String  _nameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = __c.True;};
return "";
}
/**
 * Parses the selected spinner text, which _populategroupspinner fills with "1" to "10"; slot
 * numbers outside 1 to 10 give group 1.
 */
public int  _optiongroupnumber(int _num) throws Exception{
switch (_num) {
case 1: {
if (true) return (int)(Double.parseDouble(_option1spinner.getSelectedItem()));
 break; }
case 2: {
if (true) return (int)(Double.parseDouble(_option2spinner.getSelectedItem()));
 break; }
case 3: {
if (true) return (int)(Double.parseDouble(_option3spinner.getSelectedItem()));
 break; }
case 4: {
if (true) return (int)(Double.parseDouble(_option4spinner.getSelectedItem()));
 break; }
case 5: {
if (true) return (int)(Double.parseDouble(_option5spinner.getSelectedItem()));
 break; }
case 6: {
if (true) return (int)(Double.parseDouble(_option6spinner.getSelectedItem()));
 break; }
case 7: {
if (true) return (int)(Double.parseDouble(_option7spinner.getSelectedItem()));
 break; }
case 8: {
if (true) return (int)(Double.parseDouble(_option8spinner.getSelectedItem()));
 break; }
case 9: {
if (true) return (int)(Double.parseDouble(_option9spinner.getSelectedItem()));
 break; }
case 10: {
if (true) return (int)(Double.parseDouble(_option10spinner.getSelectedItem()));
 break; }
default: {
if (true) return (int) (1);
 break; }
}
;
return 0;
}
/**
 * Returns the slot's measure text passed through _stringtonumber2 with 0 and 99999; unknown slot
 * numbers give "".
 */
public String  _optionmeasure(int _num) throws Exception{
switch (_num) {
case 1: {
if (true) return _ruf._stringtonumber2(ba,_measure1edittext.getText(),0,99999)._toplainstring();
 break; }
case 2: {
if (true) return _ruf._stringtonumber2(ba,_measure2edittext.getText(),0,99999)._toplainstring();
 break; }
case 3: {
if (true) return _ruf._stringtonumber2(ba,_measure3edittext.getText(),0,99999)._toplainstring();
 break; }
case 4: {
if (true) return _ruf._stringtonumber2(ba,_measure4edittext.getText(),0,99999)._toplainstring();
 break; }
case 5: {
if (true) return _ruf._stringtonumber2(ba,_measure5edittext.getText(),0,99999)._toplainstring();
 break; }
case 6: {
if (true) return _ruf._stringtonumber2(ba,_measure6edittext.getText(),0,99999)._toplainstring();
 break; }
case 7: {
if (true) return _ruf._stringtonumber2(ba,_measure7edittext.getText(),0,99999)._toplainstring();
 break; }
case 8: {
if (true) return _ruf._stringtonumber2(ba,_measure8edittext.getText(),0,99999)._toplainstring();
 break; }
case 9: {
if (true) return _ruf._stringtonumber2(ba,_measure9edittext.getText(),0,99999)._toplainstring();
 break; }
case 10: {
if (true) return _ruf._stringtonumber2(ba,_measure10edittext.getText(),0,99999)._toplainstring();
 break; }
default: {
if (true) return "";
 break; }
}
;
return "";
}
public String  _optionname(int _num) throws Exception{
switch (_num) {
case 1: {
if (true) return _option1nameedittext.getText();
 break; }
case 2: {
if (true) return _option2nameedittext.getText();
 break; }
case 3: {
if (true) return _option3nameedittext.getText();
 break; }
case 4: {
if (true) return _option4nameedittext.getText();
 break; }
case 5: {
if (true) return _option5nameedittext.getText();
 break; }
case 6: {
if (true) return _option6nameedittext.getText();
 break; }
case 7: {
if (true) return _option7nameedittext.getText();
 break; }
case 8: {
if (true) return _option8nameedittext.getText();
 break; }
case 9: {
if (true) return _option9nameedittext.getText();
 break; }
case 10: {
if (true) return _option10nameedittext.getText();
 break; }
default: {
if (true) return "";
 break; }
}
;
return "";
}
/**
 * Converts the slot's price text to integer pence; unknown slot numbers give 0.
 */
public int  _optionprice(int _num) throws Exception{
switch (_num) {
case 1: {
if (true) return _ruf._poundsintopence(ba,_option1priceedittext.getText());
 break; }
case 2: {
if (true) return _ruf._poundsintopence(ba,_option2priceedittext.getText());
 break; }
case 3: {
if (true) return _ruf._poundsintopence(ba,_option3priceedittext.getText());
 break; }
case 4: {
if (true) return _ruf._poundsintopence(ba,_option4priceedittext.getText());
 break; }
case 5: {
if (true) return _ruf._poundsintopence(ba,_option5priceedittext.getText());
 break; }
case 6: {
if (true) return _ruf._poundsintopence(ba,_option6priceedittext.getText());
 break; }
case 7: {
if (true) return _ruf._poundsintopence(ba,_option7priceedittext.getText());
 break; }
case 8: {
if (true) return _ruf._poundsintopence(ba,_option8priceedittext.getText());
 break; }
case 9: {
if (true) return _ruf._poundsintopence(ba,_option9priceedittext.getText());
 break; }
case 10: {
if (true) return _ruf._poundsintopence(ba,_option10priceedittext.getText());
 break; }
default: {
if (true) return (int) (0);
 break; }
}
;
return 0;
}
public String  _optionpriceedittext_enterpressed() throws Exception{
_invisibleedittext.RequestFocus();
return "";
}
/**
 * Shared by the ten option price fields: focus clears the text, and losing focus formats whatever
 * was typed as pounds.
 */
public String  _optionpriceedittext_focuschanged(boolean _hasfocus) throws Exception{
anywheresoftware.b4a.objects.EditTextWrapper _e = null;
String _s = "";
_e = new anywheresoftware.b4a.objects.EditTextWrapper();
_e = (anywheresoftware.b4a.objects.EditTextWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.EditTextWrapper(), (android.widget.EditText)(__c.Sender(ba))));
if (_hasfocus) { 
_e.setText(BA.ObjectToCharSequence(""));}
else {
// a price typed without a decimal point is taken as pence
_s = _e.getText();
if (__c.Not(_s.contains("."))) { 
_s = _ruf._penceintopounds(ba,_ruf._stringtoint(ba,_s));};
_e.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_ruf._poundsintopence(ba,_s))));};
return "";
}
/**
 * The slot fields are filled from the product before the panel is shown, so it always opens with
 * the stored options.
 */
public String  _optionsbutton_click() throws Exception{
_prepareoptionspanel();
_optionspanel.setVisible(__c.True);
return "";
}
/**
 * A tap on the outer panel closes it and saves the slots into the product; a tap on the inner
 * subpanel only hides the keyboard, so taps inside do not close it.
 */
public String  _optionspanel_click() throws Exception{
_closeoptionspanel();
return "";
}
public String  _optionssubpanel_click() throws Exception{
_ime.HideKeyboard(ba);
return "";
}
/**
 * Enter on an empty field puts the stored order code back, then moves focus off the field.
 */
public String  _ordercodeedittext_enterpressed() throws Exception{
if (_ordercodeedittext.getText().equals("")) { 
_ordercodeedittext.setText(BA.ObjectToCharSequence(_productbeingedited.OrderCode));};
_invisibleedittext.RequestFocus();
return "";
}
/**
 * Clear on focus, restore the stored order code when left empty.
 */
public String  _ordercodeedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus==__c.True) { 
_ordercodeedittext.setText(BA.ObjectToCharSequence(""));}
else if(_ordercodeedittext.getText().equals("")) { 
_ordercodeedittext.setText(BA.ObjectToCharSequence(_productbeingedited.OrderCode)); };
return "";
}
public String  _ordercodeedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = __c.True;};
return "";
}
/**
 * Same handling as the retail price: empty restores the stored pack cost, a value with no decimal
 * point is read as pence, and the result is written back in pounds.
 */
public String  _packcostedittext_enterpressed() throws Exception{
String _s = "";
_s = _packcostedittext.getText();
if (_s.equals("")) { 
_s = _ruf._penceintopounds(ba,_productbeingedited.PackCost);};
if (__c.Not(_s.contains("."))) { 
_s = _ruf._penceintopounds(ba,_ruf._stringtoint(ba,_s));};
_packcostedittext.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_ruf._poundsintopence(ba,_s))));
_invisibleedittext.RequestFocus();
return "";
}
public String  _packcostedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
_packcostedittext.setText(BA.ObjectToCharSequence(""));}
else if(_packcostedittext.getText().equals("")) { 
_packcostedittext.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_productbeingedited.PackCost))); };
return "";
}
public String  _packcostedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = __c.True;};
return "";
}
/**
 * Empty restores the stored pack size; the text is then replaced by its integer value.
 */
public String  _packsizeedittext_enterpressed() throws Exception{
String _s = "";
_s = _packsizeedittext.getText();
if (_s.equals("")) { 
_s = BA.NumberToString(_productbeingedited.PackSize);};
_packsizeedittext.setText(BA.ObjectToCharSequence(_ruf._stringtoint(ba,_s)));
_invisibleedittext.RequestFocus();
return "";
}
public String  _packsizeedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus==__c.True) { 
_packsizeedittext.setText(BA.ObjectToCharSequence(""));}
else if(_packsizeedittext.getText().equals("")) { 
_packsizeedittext.setText(BA.ObjectToCharSequence(_productbeingedited.PackSize)); };
return "";
}
public String  _packsizeedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = __c.True;};
return "";
}
/**
 * Copies the DEPARTMENT records into a list sorted case-insensitively by Name and stores that list
 * in the spinner Tag, so spinner index i always names Tag entry i.
 */
public String  _populatedepartmentspinner() throws Exception{
anywheresoftware.b4a.objects.collections.Map _depsmap = null;
anywheresoftware.b4a.objects.collections.List _deps = null;
BA.IterableList _values = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _depnames = null;
_deptspinner.Clear();
_depsmap = new anywheresoftware.b4a.objects.collections.Map();
_depsmap = _starter._ckvs._getall(_main._mid,"DEPARTMENT",__c.False);
_deps = new anywheresoftware.b4a.objects.collections.List();
_deps.Initialize();
_values = _depsmap.Values();
{
final int step6 = 1;
final int limit6 = (int) (_values.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
_deps.Add(_values.Get(_i));
 }
};
_deps.SortTypeCaseInsensitive("Name",__c.True);
_deptspinner.setTag(_deps.getObject());
_depnames = new anywheresoftware.b4a.objects.collections.List();
_depnames.Initialize();
{
final int step11 = 1;
final int limit11 = (int) (_deps.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit11 ;_i = _i + step11 ) {
_depnames.Add((Object)(((uk.co.elrator.proeposcloud.main._department)(_deps.Get(_i))).Name));
 }
};
_deptspinner.AddAll(_depnames);
return "";
}
/**
 * Fills every option group spinner with the numbers 1 to 10, so index g-1 shows group g.
 */
public String  _populategroupnumbers() throws Exception{
anywheresoftware.b4a.objects.collections.List _nums = null;
int _i = 0;
_nums = new anywheresoftware.b4a.objects.collections.List();
_nums.Initialize();
{
final int step3 = 1;
final int limit3 = (int) (10);
_i = (int) (1) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_nums.Add((Object)(_i));
 }
};
_populategroupspinner(_option1spinner,_nums);
_populategroupspinner(_option2spinner,_nums);
_populategroupspinner(_option3spinner,_nums);
_populategroupspinner(_option4spinner,_nums);
_populategroupspinner(_option5spinner,_nums);
_populategroupspinner(_option6spinner,_nums);
_populategroupspinner(_option7spinner,_nums);
_populategroupspinner(_option8spinner,_nums);
_populategroupspinner(_option9spinner,_nums);
_populategroupspinner(_option10spinner,_nums);
return "";
}
public String  _populategroupspinner(anywheresoftware.b4a.objects.SpinnerWrapper _spinner,anywheresoftware.b4a.objects.collections.List _numbers) throws Exception{
int _i = 0;
_spinner.Clear();
{
final int step2 = 1;
final int limit2 = (int) (_numbers.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
// Each number is added as its integer string, which _optiongroupnumber later parses back.
_spinner.Add(BA.NumberToString((int) BA.ObjectToNumber(_numbers.Get(_i))));
 }
};
return "";
}
/**
 * Rebuilds the whole screen from _productbeingedited; the spinners are filled before any index is
 * selected, because selection looks ids up in the spinner Tag lists.
 */
public String  _populatescreen() throws Exception{
// A record with no Id is new: it gets a fresh UUID now, so its measures and its save use that key.
if (_productbeingedited.Id== null) { 
_addingnewproduct = __c.True;
_productbeingedited.Id = _ruf._createuuid(ba);
 };
_populatetaxratespinner();
_populatesupplierspinner();
_populategroupnumbers();
_populatedepartmentspinner();
_populatesubdepartmentspinner(_productbeingedited.DepartmentId);
_populateunitsofmeasurementspinner();
_nameedittext.setText(BA.ObjectToCharSequence(_productbeingedited.Name));
_barcodeedittext.setText(BA.ObjectToCharSequence(_productbeingedited.Barcode));
_retailedittext.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_productbeingedited.RetailPrice)));
_ordercodeedittext.setText(BA.ObjectToCharSequence(_productbeingedited.OrderCode));
_packsizeedittext.setText(BA.ObjectToCharSequence(_productbeingedited.PackSize));
_packcostedittext.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_productbeingedited.PackCost)));
_stockedittext.setText(BA.ObjectToCharSequence(_ruf._stocklevelforstoreasstring(ba,_productbeingedited)));
_deptspinner.setSelectedIndex(_indexpositionofdepartmentfromid(_productbeingedited.DepartmentId));
_subdeptspinner.setSelectedIndex((int)(Double.parseDouble(_indexpositionofsubdepartmentfromid(_productbeingedited.SubDepartmentId))));
_supplierspinner.setSelectedIndex((int)(Double.parseDouble(_indexpositionofsupplierfromid(_productbeingedited.SupplierId))));
_taxspinner.setSelectedIndex(_taxspinner.IndexOf(_productbeingedited.TaxRate));
_kitchenswitch._setvalue(_productbeingedited.IsKitchenPrint);
_barswitch._setvalue(_productbeingedited.IsBarPrint);
// When the stored id is missing from the list, the first entry is picked so that save always has a
// department, sub-department and supplier when any exist.
if (_deptspinner.getSelectedIndex()==-1 && _deptspinner.getSize()>0) { 
_deptspinner.setSelectedIndex((int) (0));};
if (_subdeptspinner.getSelectedIndex()==-1 && _subdeptspinner.getSize()>0) { 
_subdeptspinner.setSelectedIndex((int) (0));};
if (_supplierspinner.getSelectedIndex()==-1 && _supplierspinner.getSize()>0) { 
_supplierspinner.setSelectedIndex((int) (0));};
// The tax list is never empty, so an unknown stored rate falls back to "0.00".
if (_taxspinner.getSelectedIndex()==-1) { 
_taxspinner.setSelectedIndex((int) (0));};
_productmeasuresofproductbeingedited = _ruf._getmeasuresofproduct(ba,_productbeingedited.Id);
// A unit of measure not in the fixed list is added, so the stored unit can still be selected.
if (_unitspinner.IndexOf(_productmeasuresofproductbeingedited.Uom)==-1) { 
_unitspinner.Add(_productmeasuresofproductbeingedited.Uom);};
_unitspinner.setSelectedIndex(_unitspinner.IndexOf(_productmeasuresofproductbeingedited.Uom));
_measureperskuedittext.setText(BA.ObjectToCharSequence(_productmeasuresofproductbeingedited.MeasurePerSku));
_measurepersaleedittext.setText(BA.ObjectToCharSequence(_productmeasuresofproductbeingedited.MeasurePerSale.Get((Object)(""))));
// Taken after the stock field is filled, so the baseline is exactly the text shown.
_originalstocklevel = _stockedittext.getText();
// The flags are cleared last, after every field has been written, so the record starts clean with
// no pending stock adjustment.
_reset = __c.False;
_changed = __c.False;
_stocklevelfieldedited = __c.False;
_setinputfilters();
return "";
}
/**
 * A null department gives an empty list; otherwise the SUBDEPT records matched against the
 * department id are sorted by Name and stored in the Tag, like the department spinner.
 */
public String  _populatesubdepartmentspinner(String _departmentid) throws Exception{
anywheresoftware.b4a.objects.collections.Map _sdmap = null;
anywheresoftware.b4a.objects.collections.List _sds = null;
BA.IterableList _values = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _names = null;
_subdeptspinner.Clear();
_sdmap = new anywheresoftware.b4a.objects.collections.Map();
if (_departmentid== null) { 
_sdmap.Initialize();
 }else {
_sdmap = _starter._ckvs._getallmatching(_main._mid,"SUBDEPT",_departmentid,"","","","",__c.True);
 };
_sds = new anywheresoftware.b4a.objects.collections.List();
_sds.Initialize();
_values = _sdmap.Values();
{
final int step6 = 1;
final int limit6 = (int) (_values.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
_sds.Add(_values.Get(_i));
 }
};
_sds.SortTypeCaseInsensitive("Name",__c.True);
_subdeptspinner.setTag(_sds.getObject());
_names = new anywheresoftware.b4a.objects.collections.List();
_names.Initialize();
{
final int step14 = 1;
final int limit14 = (int) (_sds.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit14 ;_i = _i + step14 ) {
_names.Add((Object)(((uk.co.elrator.proeposcloud.main._subdepartment)(_sds.Get(_i))).Name));
 }
};
_subdeptspinner.AddAll(_names);
return "";
}
/**
 * Same pattern as the department spinner: SUPPLIER records sorted case-insensitively by Name, list
 * in Tag, names shown.
 */
public String  _populatesupplierspinner() throws Exception{
anywheresoftware.b4a.objects.collections.Map _supmap = null;
anywheresoftware.b4a.objects.collections.List _sups = null;
BA.IterableList _values = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _supnames = null;
_supplierspinner.Clear();
_supmap = new anywheresoftware.b4a.objects.collections.Map();
_supmap = _starter._ckvs._getall(_main._mid,"SUPPLIER",__c.False);
_sups = new anywheresoftware.b4a.objects.collections.List();
_sups.Initialize();
_values = _supmap.Values();
{
final int step6 = 1;
final int limit6 = (int) (_values.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
_sups.Add(_values.Get(_i));
 }
};
_sups.SortTypeCaseInsensitive("Name",__c.True);
_supplierspinner.setTag(_sups.getObject());
_supnames = new anywheresoftware.b4a.objects.collections.List();
_supnames.Initialize();
{
final int step14 = 1;
final int limit14 = (int) (_sups.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit14 ;_i = _i + step14 ) {
_supnames.Add((Object)(((uk.co.elrator.proeposcloud.main._supplier)(_sups.Get(_i))).Name));
 }
};
_supplierspinner.AddAll(_supnames);
return "";
}
/**
 * Fixed list; the product's TaxRate is stored as the selected string and matched back with
 * IndexOf.
 */
public String  _populatetaxratespinner() throws Exception{
_taxspinner.Clear();
_taxspinner.Add("0.00");
_taxspinner.Add("5.00");
_taxspinner.Add("12.50");
_taxspinner.Add("20.00");
_taxspinner.Add("E");
_taxspinner.Add("C");
return "";
}
/**
 * Filled only while empty and never cleared, so a unit added for one product stays in the list for
 * later products.
 */
public String  _populateunitsofmeasurementspinner() throws Exception{
if (_unitspinner.getSize()>0) { 
if (true) return "";};
_unitspinner.Add("UNIT");
_unitspinner.Add("PIECE");
_unitspinner.Add("PINT");
_unitspinner.Add("ml");
_unitspinner.Add("KG");
return "";
}
/**
 * Slot i shows the product's option at list position i-1; slots beyond the stored options get
 * blank defaults, and stored options beyond ten are not shown.
 */
public String  _prepareoptionspanel() throws Exception{
anywheresoftware.b4a.objects.collections.List _opts = null;
uk.co.elrator.proeposcloud.main._productoption _o = null;
int _i = 0;
String _n = "";
int _p = 0;
int _g = 0;
boolean _m = false;
_ensureproducthasoptions();
_opts = new anywheresoftware.b4a.objects.collections.List();
_opts = _productbeingedited.Options;
{
final int step6 = 1;
final int limit6 = (int) (10);
_i = (int) (1) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
// slots without a stored option get blank defaults in group 1
_n = "";
_p = 0;
_g = 1;
_m = false;
if (_i<=_opts.getSize()) { 
_o = (uk.co.elrator.proeposcloud.main._productoption)(_opts.Get((int) (_i-1)));
_n = _o.Name;
_p = _o.Price;
_g = _o.GroupNumber;
_m = _o.BelongsToMandatoryGroup;
 };
switch (_i) {
case 1: {
_setoptionfields(_option1nameedittext,_option1priceedittext,_measure1edittext,_option1spinner,_n,_p,_g,_m);
 break; }
case 2: {
_setoptionfields(_option2nameedittext,_option2priceedittext,_measure2edittext,_option2spinner,_n,_p,_g,_m);
 break; }
case 3: {
_setoptionfields(_option3nameedittext,_option3priceedittext,_measure3edittext,_option3spinner,_n,_p,_g,_m);
 break; }
case 4: {
_setoptionfields(_option4nameedittext,_option4priceedittext,_measure4edittext,_option4spinner,_n,_p,_g,_m);
 break; }
case 5: {
_setoptionfields(_option5nameedittext,_option5priceedittext,_measure5edittext,_option5spinner,_n,_p,_g,_m);
 break; }
case 6: {
_setoptionfields(_option6nameedittext,_option6priceedittext,_measure6edittext,_option6spinner,_n,_p,_g,_m);
 break; }
case 7: {
_setoptionfields(_option7nameedittext,_option7priceedittext,_measure7edittext,_option7spinner,_n,_p,_g,_m);
 break; }
case 8: {
_setoptionfields(_option8nameedittext,_option8priceedittext,_measure8edittext,_option8spinner,_n,_p,_g,_m);
 break; }
case 9: {
_setoptionfields(_option9nameedittext,_option9priceedittext,_measure9edittext,_option9spinner,_n,_p,_g,_m);
 break; }
case 10: {
_setoptionfields(_option10nameedittext,_option10priceedittext,_measure10edittext,_option10spinner,_n,_p,_g,_m);
 break; }
}
;
 }
};
return "";
}
/**
 * Reloads the supplier, department and sub-department lists while keeping the chosen records: ids
 * are read before the lists are cleared and looked up again afterwards.
 */
public String  _repopulatespinners() throws Exception{
String _olddid = "";
String _oldsdid = "";
String _oldsupid = "";
// remember the current selections so they survive the reload
_olddid = BA.ObjectToString(((_deptspinner.getSelectedIndex()==-1)?__c.Null:((uk.co.elrator.proeposcloud.main._department)((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (_deptspinner.getTag())))).Get(_deptspinner.getSelectedIndex())).Id));
_oldsdid = BA.ObjectToString(((_subdeptspinner.getSelectedIndex()==-1)?__c.Null:((uk.co.elrator.proeposcloud.main._subdepartment)((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (_subdeptspinner.getTag())))).Get(_subdeptspinner.getSelectedIndex())).Id));
_oldsupid = BA.ObjectToString(((_supplierspinner.getSelectedIndex()==-1)?__c.Null:((uk.co.elrator.proeposcloud.main._supplier)((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (_supplierspinner.getTag())))).Get(_supplierspinner.getSelectedIndex())).Id));
_populatesupplierspinner();
_populatedepartmentspinner();
_deptspinner.setSelectedIndex(_indexpositionofdepartmentfromid(_olddid));
_supplierspinner.setSelectedIndex((int)(Double.parseDouble(_indexpositionofsupplierfromid(_oldsupid))));
if (_deptspinner.getSelectedIndex()==-1 && _deptspinner.getSize()>0) { 
_deptspinner.setSelectedIndex((int) (0));};
if (_supplierspinner.getSelectedIndex()==-1 && _supplierspinner.getSize()>0) { 
_supplierspinner.setSelectedIndex((int) (0));};
// Sub-departments are reloaded for whichever department ends up selected; if that is a different
// department, the old sub-department id is not found and the first entry is chosen.
_populatesubdepartmentspinner(BA.ObjectToString(((_deptspinner.getSelectedIndex()==-1)?__c.Null:((uk.co.elrator.proeposcloud.main._department)((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (_deptspinner.getTag())))).Get(_deptspinner.getSelectedIndex())).Id)));
_subdeptspinner.setSelectedIndex((int)(Double.parseDouble(_indexpositionofsubdepartmentfromid(_oldsdid))));
if (_subdeptspinner.getSelectedIndex()==-1 && _subdeptspinner.getSize()>0) { 
_subdeptspinner.setSelectedIndex((int) (0));};
return "";
}
/**
 * Runs the delete confirmation as a resumable sub so it can wait for the dialog.
 */
public void  _requesttodeleteproduct() throws Exception{
ResumableSub_RequestToDeleteProduct rsub = new ResumableSub_RequestToDeleteProduct(this);
rsub.resume(ba, null);
}
public static class ResumableSub_RequestToDeleteProduct extends BA.ResumableSub {
public ResumableSub_RequestToDeleteProduct(uk.co.elrator.proeposcloud.b4xproductrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xproductrecordpage parent;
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
// a product not yet saved is simply abandoned
this.state = 4;
// A product that was never stored has nothing to delete, so the page just closes.
if (parent._addingnewproduct==parent.__c.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._cancelbutton_click();
if (true) return;
 if (true) break;

case 4:
this.state = 5;
parent.__c.Msgbox2Async(BA.ObjectToCharSequence("Are you sure you wish to delete this product?"),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null))),ba,parent.__c.False);
parent.__c.WaitFor("msgbox_result", ba, this, null);
this.state = 9;
return;
case 9:
this.state = 5;
_result = (int) result[0];
if (true) break;

case 5:
// anything but "Yes" (-1) leaves the product untouched
this.state = 8;
if (_result!=parent.__c.DialogResponse.POSITIVE) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
if (true) return;
 if (true) break;

case 8:
this.state = -1;
// Deletion is a flag written back into the PRODUCT record; the BARCODE record stays, and
// _barcodealreadyonfile then treats that barcode as free.
parent._productbeingedited.Deleted = parent.__c.True;
parent._starter._ckvs._put(parent._main._mid,"PRODUCT",parent._productbeingedited.Id,parent._productbeingedited);
parent._cancelbutton_click();
if (true) break;
default:
break;
}
        }
    }

}
/**
 * Empty restores the stored retail price; text with no decimal point is read as pence, so "250"
 * becomes the pounds string for 250 pence, then normalised through pence and back.
 */
public String  _retailedittext_enterpressed() throws Exception{
String _s = "";
_s = _retailedittext.getText();
if (_s.equals("")) { 
_s = _ruf._penceintopounds(ba,_productbeingedited.RetailPrice);};
if (__c.Not(_s.contains("."))) { 
_s = _ruf._penceintopounds(ba,_ruf._stringtoint(ba,_s));};
_retailedittext.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_ruf._poundsintopence(ba,_s))));
_invisibleedittext.RequestFocus();
return "";
}
/**
 * Clear on focus, restore the stored retail price in pounds when left empty.
 */
public String  _retailedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
_retailedittext.setText(BA.ObjectToCharSequence(""));}
else if(_retailedittext.getText().equals("")) { 
_retailedittext.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_productbeingedited.RetailPrice))); };
return "";
}
public String  _retailedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = __c.True;};
return "";
}
/**
 * Validation comes first; then a missing barcode is generated and shown, which stops this save so
 * the user can see it before saving again.
 */
public String  _savebutton_click() throws Exception{
if (_validrecord()==__c.True) { 
if (__c.Not(_ensurebarcode())) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("A barcode is required for all products in the database. A system generated barcode has been created for this product."),BA.ObjectToCharSequence("No barcode"));
 }else {
_saveproduct();
 };
 }else {
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Please ensure that all fields are completed and contain valid values."),BA.ObjectToCharSequence("Incomplete or invalid details"));
 };
return "";
}
/**
 * Copies the screen into _productbeingedited in place and stores it; the department and supplier
 * lookups assume _validrecord has already confirmed that both have a selection.
 */
public String  _saveproduct() throws Exception{
uk.co.elrator.proeposcloud.main._barcode _bc = null;
int _packsize = 0;
uk.co.elrator.proeposcloud.main._product _ok = null;
// a pack size of 0 is stored as 1
_packsize = _ruf._stringtoint(ba,_packsizeedittext.getText());
if (_packsize==0) { 
_packsize = (int) (1);};
_ok = _productbeingedited;
_ok.Name = _nameedittext.getText();
_ok.Barcode = _barcodeedittext.getText();
_ok.OrderCode = _ordercodeedittext.getText();
_ok.PackSize = _packsize;
_ok.PackCost = _ruf._poundsintopence(ba,_packcostedittext.getText());
_ok.RetailPrice = _ruf._poundsintopence(ba,_retailedittext.getText());
_ok.TaxRate = _taxspinner.getSelectedItem();
_ok.DepartmentId = ((uk.co.elrator.proeposcloud.main._department)((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (_deptspinner.getTag())))).Get(_deptspinner.getSelectedIndex())).Id;
// With no sub-department selected, "0" is stored as the id.
_ok.SubDepartmentId = BA.ObjectToString(((_subdeptspinner.getSelectedIndex()==-1)?"0":((uk.co.elrator.proeposcloud.main._subdepartment)((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (_subdeptspinner.getTag())))).Get(_subdeptspinner.getSelectedIndex())).Id));
_ok.SupplierId = ((uk.co.elrator.proeposcloud.main._supplier)((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (_supplierspinner.getTag())))).Get(_supplierspinner.getSelectedIndex())).Id;
_ok.IsKitchenPrint = _kitchenswitch._getvalue();
_ok.IsBarPrint = _barswitch._getvalue();
// A newly added product makes the product file page search for its barcode when that page is shown
// next.
if (_addingnewproduct==__c.True) { 
_setinitialsearchstringforproductfilepage(_ok.Barcode);
 };
_bc = new uk.co.elrator.proeposcloud.main._barcode();
_bc.Digits = _ok.Barcode;
_bc.ProductId = _ok.Id;
// The product is stored under its Id and the barcode record under its digits, overwriting any
// earlier record with the same digits.
_starter._ckvs._put(_main._mid,"PRODUCT",_ok.Id,_ok);
_starter._ckvs._put(_main._mid,"BARCODE",_bc.Digits,_bc);
// Measures are saved before the stock adjustment because the adjustment reads the measure per sku
// text that this call normalises.
_saveproductmeasures(_ok);
_adjuststocklevelifrequired();
_b4xpages._closepage(ba,this);
return "";
}
/**
 * Normalises the two measure fields, then stores the unit, the measure per sku and the product's
 * own measure per sale under the empty key, keyed by product Id; option measures set in the panel
 * are already in the map.
 */
public String  _saveproductmeasures(uk.co.elrator.proeposcloud.main._product _p) throws Exception{
_measureperskuedittext.setText(BA.ObjectToCharSequence(_ruf._stringtonumber2(ba,_measureperskuedittext.getText(),1,99999)._toplainstring()));
_measurepersaleedittext.setText(BA.ObjectToCharSequence(_ruf._stringtonumber2(ba,_measurepersaleedittext.getText(),0,99999)._toplainstring()));
_productmeasuresofproductbeingedited.Uom = _unitspinner.getSelectedItem();
_productmeasuresofproductbeingedited.MeasurePerSku = _measureperskuedittext.getText();
_productmeasuresofproductbeingedited.MeasurePerSale.Put((Object)(""),(Object)(_measurepersaleedittext.getText()));
_starter._ckvs._put(_main._mid,"PRODMEASURES",_p.Id,_productmeasuresofproductbeingedited);
return "";
}
/**
 * Looks up the product file page by name and sets its initial search text.
 */
public String  _setinitialsearchstringforproductfilepage(String _s) throws Exception{
uk.co.elrator.proeposcloud.b4xproductfilepage _p = null;
_p = (uk.co.elrator.proeposcloud.b4xproductfilepage)(_b4xpages._getpage(ba,"B4XProductFilePage"));
_p._initialsearchstring = _s;
return "";
}
/**
 * Restricts the keys accepted in the stock field and the measure fields.
 */
public String  _setinputfilters() throws Exception{
// 12290: signed decimal number input
_ime.SetCustomFilter((android.widget.EditText)(_stockedittext.getObject()),(int) (0x3),"0123456789+-.");
_ime.SetCustomFilter((android.widget.EditText)(_measurepersaleedittext.getObject()),(int) (12290),"0123456789.");
_ime.SetCustomFilter((android.widget.EditText)(_measureperskuedittext.getObject()),(int) (12290),"0123456789.");
_ime.SetCustomFilter((android.widget.EditText)(_measure1edittext.getObject()),(int) (12290),"0123456789.");
_ime.SetCustomFilter((android.widget.EditText)(_measure2edittext.getObject()),(int) (12290),"0123456789.");
_ime.SetCustomFilter((android.widget.EditText)(_measure3edittext.getObject()),(int) (12290),"0123456789.");
_ime.SetCustomFilter((android.widget.EditText)(_measure4edittext.getObject()),(int) (12290),"0123456789.");
_ime.SetCustomFilter((android.widget.EditText)(_measure5edittext.getObject()),(int) (12290),"0123456789.");
_ime.SetCustomFilter((android.widget.EditText)(_measure6edittext.getObject()),(int) (12290),"0123456789.");
_ime.SetCustomFilter((android.widget.EditText)(_measure7edittext.getObject()),(int) (12290),"0123456789.");
_ime.SetCustomFilter((android.widget.EditText)(_measure8edittext.getObject()),(int) (12290),"0123456789.");
_ime.SetCustomFilter((android.widget.EditText)(_measure9edittext.getObject()),(int) (12290),"0123456789.");
_ime.SetCustomFilter((android.widget.EditText)(_measure10edittext.getObject()),(int) (12290),"0123456789.");
return "";
}
/**
 * Sets the switch of group 1 to 10; other group numbers are ignored. Several slots can share one
 * group, so the last slot written for a group decides its switch.
 */
public String  _setmandatoryswitch(int _g,boolean _m) throws Exception{
switch (_g) {
case 1: {
_group1switch._setvalue(_m);
 break; }
case 2: {
_group2switch._setvalue(_m);
 break; }
case 3: {
_group3switch._setvalue(_m);
 break; }
case 4: {
_group4switch._setvalue(_m);
 break; }
case 5: {
_group5switch._setvalue(_m);
 break; }
case 6: {
_group6switch._setvalue(_m);
 break; }
case 7: {
_group7switch._setvalue(_m);
 break; }
case 8: {
_group8switch._setvalue(_m);
 break; }
case 9: {
_group9switch._setvalue(_m);
 break; }
case 10: {
_group10switch._setvalue(_m);
 break; }
}
;
return "";
}
/**
 * Fills one option slot; the spinner index is g-1 because the items are "1" to "10", and the
 * measure field stays blank unless the named option has an entry in MeasurePerSale.
 */
public String  _setoptionfields(anywheresoftware.b4a.objects.EditTextWrapper _oname,anywheresoftware.b4a.objects.EditTextWrapper _o,anywheresoftware.b4a.objects.EditTextWrapper _mes,anywheresoftware.b4a.objects.SpinnerWrapper _spinner,String _n,int _p,int _g,boolean _m) throws Exception{
_oname.setText(BA.ObjectToCharSequence(_n));
_o.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_p)));
_spinner.setSelectedIndex((int) (_g-1));
_mes.setText(BA.ObjectToCharSequence(""));
if ((_n).equals("") == false && _productmeasuresofproductbeingedited.MeasurePerSale.ContainsKey((Object)(_n))) { 
_mes.setText(BA.ObjectToCharSequence(_productmeasuresofproductbeingedited.MeasurePerSale.Get((Object)(_n))));
 };
_setmandatoryswitch(_g,_m);
return "";
}
/**
 * Empty restores the stored level and resets the baseline to it, so the adjustment then counts
 * only from that level.
 */
public String  _stockedittext_enterpressed() throws Exception{
String _s = "";
_s = _stockedittext.getText();
if (_s.equals("")) { 
_s = _ruf._stocklevelforstoreasstring(ba,_productbeingedited);
_originalstocklevel = _s;
 };
_stockedittext.setText(BA.ObjectToCharSequence(_ruf._sanitisedstockstring(ba,_s)));
_invisibleedittext.RequestFocus();
return "";
}
/**
 * Clear on focus and restore the stored level when left empty; clearing is itself a text change,
 * so just entering the field sets _stocklevelfieldedited.
 */
public String  _stockedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
_stockedittext.setText(BA.ObjectToCharSequence(""));
 }else if(_stockedittext.getText().equals("")) { 
_stockedittext.setText(BA.ObjectToCharSequence(_ruf._stocklevelforstoreasstring(ba,_productbeingedited)));
 };
return "";
}
/**
 * The adjustment posted on save is worked out from the two texts alone, so a restored level equal
 * to the baseline posts a zero difference.
 */
public String  _stockedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = __c.True;_stocklevelfieldedited = __c.True;};
return "";
}
public String  _subdeptspinner_itemclick(int _position,Object _value) throws Exception{
_changed = __c.True;
return "";
}
public String  _supplierspinner_itemclick(int _position,Object _value) throws Exception{
_changed = __c.True;
return "";
}
public String  _taxspinner_itemclick(int _position,Object _value) throws Exception{
_changed = __c.True;
return "";
}
/**
 * True only when the name is non-empty and both a department and a supplier are selected; barcode,
 * prices and stock are not checked here.
 */
public boolean  _validrecord() throws Exception{
if (_nameedittext.getText().length()>0) { 
if (_deptspinner.getSelectedIndex()>-1) { 
if (_supplierspinner.getSelectedIndex()>-1) { 
if (true) return __c.True;}
else {
if (true) return __c.False;};
 }else {
if (true) return __c.False;};
 }else {
if (true) return __c.False;};
return false;
}
/**
 * The sender is stored before dispatch so that Sender can return it inside the handler.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
