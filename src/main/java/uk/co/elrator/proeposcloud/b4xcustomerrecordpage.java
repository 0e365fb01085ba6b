/*
 * Customer record editing page. When the page appears with _reset set, it fills the form from
 * _customerbeingedited. Text edits, the marketing switch and accepted barcode scans set _changed.
 * Save checks that a first name and surname are present, copies the form into that same customer
 * object, stores it under "CUSTOMER" and its Id, may offer a Gift Aid declaration, then closes the
 * page. While the page is visible, a 500 ms timer polls the barcode scanner module's last barcode.
 * A close request asks whether to save if anything has changed.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.Phone;

/**
 * Implements SubDelegator so callSub can answer the B4XPAGE_CREATED event directly; any other name
 * returns SubNotFound.
 */
public class b4xcustomerrecordpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{

    /**
     * Sub lookup table shared by every instance of this class; it is filled from this class's
     * methods on the first initialization only.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA context once per instance, then runs _class_globals so every field gets its
     * wrapper before _initialize starts the timer setup.
     */
    private void innerInitialize(anywheresoftware.b4a.BA _ba) throws Exception {
        if (ba == null) {
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xcustomerrecordpage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode _class_globals is called by reflection; otherwise it is raised as the
        // class_globals event.
        if (anywheresoftware.b4a.BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xcustomerrecordpage.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    /**
     * The customer the form edits. SaveCustomer writes the form values into this same object and
     * does not copy it.
     */
    public uk.co.elrator.proeposcloud.main._customer _customerbeingedited = null;
    /**
     * When true, the next appear reloads every field from _customerbeingedited and then clears
     * this flag, so later appears keep the user's unsaved edits.
     */
    public boolean _reset = false;
    public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _cancelbutton = null;
    /**
     * Polls for scanned barcodes every 500 ms. It is enabled on appear, disabled on disappear, and
     * disabled for the length of each tick.
     */
    public anywheresoftware.b4a.objects.Timer _barcodetimer = null;
    /**
     * Drives the close prompt: false lets the page close at once. It is set by text edits, the
     * switch and accepted barcodes, and cleared after a reload.
     */
    public boolean _changed = false;
    public anywheresoftware.b4a.objects.ButtonWrapper _savebutton = null;
    /**
     * Gaining focus on this field hides the soft keyboard; see _invisibleedittext_focuschanged.
     */
    public anywheresoftware.b4a.objects.EditTextWrapper _invisibleedittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _firstnameedittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _surnameedittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _address1edittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _address2edittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _address3edittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _address4edittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _postcodeedittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _balanceedittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _barcodeedittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _emailedittext = null;
    public uk.co.elrator.proeposcloud.b4xswitch _marketingswitch = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _otheredittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _telephoneedittext = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _pointsedittext = null;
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
     * Reloads the form only when _reset is true. Every appear also clears the scanner's last
     * barcode, so a scan made before the page showed is not taken, and then starts polling.
     */
    public String  _b4xpage_appear() throws Exception{
if (_reset==__c.True) { 
_firstnameedittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Firstname));
_surnameedittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Surname));
_address1edittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Address1));
_address2edittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Address2));
_address3edittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Address3));
_address4edittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Address4));
_postcodeedittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Postcode));
_telephoneedittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Telephone));
_emailedittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Email));
_barcodeedittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Barcode));
// Points and balance are only shown here; SaveCustomer does not copy these two fields back.
_pointsedittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Points));
_balanceedittext.setText(BA.ObjectToCharSequence(_customerbeingedited.Balance));
_marketingswitch._setvalue(_customerbeingedited.MarketingConsent);
_otheredittext.setText(BA.ObjectToCharSequence(_customerbeingedited.OtherDetails));
_reset = __c.False;
// Cleared after all fields are filled, so a freshly loaded record counts as unchanged.
_changed = __c.False;
 };
_barcodescanner._lastbarcode /*String*/  = "";
_barcodetimer.setEnabled(__c.True);
return "";
}
/**
 * Returns a resumable result: True lets the page close, False keeps it open. If nothing changed it
 * returns True without a dialog.
 */
public Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Each case is one step and state picks the next; resume runs again with the dialog result once
 * WaitFor completes.
 */
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xcustomerrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xcustomerrecordpage parent;
String _message = "";
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
parent.__c.ReturnFromResumableSub(this,null);return;}

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
// Unchanged form: state 3 returns True at once and skips the dialog.
if (parent.__c.Not(parent._changed)) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
if (true) {
parent.__c.ReturnFromResumableSub(this,parent.__c.True);return;};
if (true) break;

case 6:
this.state = 7;
_message = "";
if (true) break;

case 7:
this.state = 12;
// A null Id means this customer has never been stored, so the question asks about adding rather
// than saving.
if (parent._customerbeingedited.Id== null) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
_message = "Add this customer?";
 if (true) break;

case 11:
this.state = 12;
_message = "Do you wish to save these changes?";
 if (true) break;

case 12:
this.state = 13;
// Yes saves, Cancel stays on the page, No closes without saving
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null)));
// Suspends here; the msgbox_result completion re-enters resume at state 19 with result[0] holding
// the dialog response.
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 19;
return;
case 19:
this.state = 13;
_result = (int) result[0];
;
if (true) break;

case 13:
this.state = 18;
// Any other response, i.e. No, falls through to state 18 and returns True, closing without writing
// anything to the customer object.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 15;
}else if(_result==parent._xui.DialogResponse_Cancel) { 
this.state = 17;
}if (true) break;

case 15:
this.state = 18;
// Save returns False so this close does not go ahead. If validation fails, the page stays open
// with a message. If it passes, SaveCustomer closes the page itself once its own dialog is
// answered.
parent._savebutton_click();
if (true) {
parent.__c.ReturnFromResumableSub(this,parent.__c.False);return;};
 if (true) break;

case 17:
this.state = 18;
if (true) {
parent.__c.ReturnFromResumableSub(this,parent.__c.False);return;};
 if (true) break;

case 18:
this.state = -1;
;
if (true) {
parent.__c.ReturnFromResumableSub(this,parent.__c.True);return;};
if (true) break;
}
}
}
}
/**
 * The layout load binds the named views in CustomerRecordPage to the view fields; the input types
 * must be set after it.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_b4xpages._settitle(ba,this,"Customer record");
_root = _root1;
_root.LoadLayout("CustomerRecordPage",ba);
// text input with capital characters
_firstnameedittext.setInputType(__c.Bit.Or(1,4096));
_surnameedittext.setInputType(__c.Bit.Or(1,4096));
_address1edittext.setInputType(__c.Bit.Or(1,4096));
_address2edittext.setInputType(__c.Bit.Or(1,4096));
_address3edittext.setInputType(__c.Bit.Or(1,4096));
_address4edittext.setInputType(__c.Bit.Or(1,4096));
_postcodeedittext.setInputType(__c.Bit.Or(1,4096));
return "";
}
/**
 * Stops polling so scans made while another page is showing are not applied to this record.
 */
public String  _b4xpage_disappear() throws Exception{
_barcodetimer.setEnabled(__c.False);
return "";
}
/**
 * True when the store holds any CUSTOMER entry matching the barcode. The tick calls it only while
 * the current customer has no barcode, so any match belongs to another record.
 */
public boolean  _barcodealreadyonfile(String _barcode) throws Exception{
anywheresoftware.b4a.objects.collections.Map _objects = null;
_objects = new anywheresoftware.b4a.objects.collections.Map();
_objects = _starter._ckvs._getallmatching(_main._mid ,"CUSTOMER","","",_barcode,"","",false);
// An empty map returns False; one or more matches returns True.
if (_objects.getSize()>0) { 
if (true) return __c.True;
 }else {
if (true) return __c.False;
 };
return false;
}
/**
 * Timer handler; it runs a resumable sub because the tick pauses with Sleep before re-enabling the
 * timer.
 */
public void  _barcodetimer_tick() throws Exception{
new ResumableSub_BarcodeTimer_Tick(this).resume(ba, null);
}
public static class ResumableSub_BarcodeTimer_Tick extends BA.ResumableSub {
public ResumableSub_BarcodeTimer_Tick(uk.co.elrator.proeposcloud.b4xcustomerrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xcustomerrecordpage parent;
String _barcode = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Stopping the timer first stops another tick from starting while this one is paused. Every path
// ends at state 14, which turns it back on.
parent._barcodetimer.setEnabled(parent.__c.False);
_barcode = parent._barcodescanner._lastbarcode /*String*/ ;
if (true) break;

case 1:
this.state = 14;
// No new scan: jump straight to state 14.
if (_barcode.equals("") == false) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The scan is consumed here, so the same barcode is not handled again by the next tick, even when
// it is ignored below.
parent._barcodescanner._lastbarcode /*String*/  = "";
if (true) break;

case 4:
// a scanned barcode is only taken when the customer has none yet
this.state = 13;
if (parent._customerbeingedited.Barcode.equals("") == false) { 
this.state = 6;
}else {
this.state = 7;
}if (true) break;

case 6:
this.state = 13;
 if (true) break;

case 7:
this.state = 8;
if (true) break;

case 8:
this.state = 11;
// Example: scan a barcode that is already stored for another customer. The field is emptied and a
// warning shows; _changed is not set.
if (parent._barcodealreadyonfile(_barcode)) { 
this.state = 10;
}else {
this.state = 12;
}if (true) break;

case 10:
this.state = 11;
parent._barcodeedittext.setText(BA.ObjectToCharSequence(""));
parent._xui.MsgboxAsync(ba,BA.ObjectToCharSequence("This barcode is already on file for another customer."),BA.ObjectToCharSequence("Barcode exists"));
 if (true) break;

case 12:
this.state = 11;
parent._changed = parent.__c.True;
// Only the field changes here; the customer object gets the barcode when Save copies the form.
parent._barcodeedittext.setText(BA.ObjectToCharSequence(_barcode));
 if (true) break;

case 11:
this.state = 13;
;
 if (true) break;

case 13:
this.state = 14;
;
// Yields for 1 ms to the message loop before polling resumes.
parent.__c.Sleep(ba,this,(int) (1));
this.state = 15;
return;
case 15:
this.state = 14;
;
 if (true) break;

case 14:
this.state = -1;
;
parent._barcodetimer.setEnabled(parent.__c.True);
if (true) break;
}
}
}
}
public String  _cancelbutton_click() throws Exception{
_b4xpages._closepage(ba,this);
return "";
}
/**
 * Creates placeholder wrappers for every field; the view wrappers are replaced by the layout load
 * in _b4xpage_created.
 */
public String  _class_globals() throws Exception{
_customerbeingedited = new uk.co.elrator.proeposcloud.main._customer();
_reset = false;
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_cancelbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_barcodetimer = new anywheresoftware.b4a.objects.Timer();
_changed = false;
_savebutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_invisibleedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_firstnameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_surnameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_address1edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_address2edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_address3edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_address4edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_postcodeedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_balanceedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_barcodeedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_emailedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_marketingswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_otheredittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_telephoneedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_pointsedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
return "";
}
/**
 * Shared Enter handler for the form fields; Sender tells which field raised it.
 */
public void  _edittext_enterpressed() throws Exception{
new ResumableSub_EditText_EnterPressed(this).resume(ba, null);
}
public static class ResumableSub_EditText_EnterPressed extends BA.ResumableSub {
public ResumableSub_EditText_EnterPressed(uk.co.elrator.proeposcloud.b4xcustomerrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xcustomerrecordpage parent;
anywheresoftware.b4a.objects.EditTextWrapper _e = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_e = new anywheresoftware.b4a.objects.EditTextWrapper();
// Sender is read before the Sleep, while it still refers to the field that raised this event.
_e = (anywheresoftware.b4a.objects.EditTextWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.EditTextWrapper(), (android.widget.EditText)(parent.__c.Sender(ba)));
// The 1 ms pause lets the Enter key handling finish before focus moves.
parent.__c.Sleep(ba,this,(int) (1));
this.state = 13;
return;
case 13:
this.state = 1;
;
if (true) break;

case 1:
// move focus on to the next field of the form
this.state = 12;
// Chain: first name to surname, then address 1 to 2 to 3 to 4 to postcode. Enter on any other
// field, surname included, leaves focus where it is.
if (_e.equals(parent._firstnameedittext)) {
this.state = 3;
}else if (_e.equals(parent._address1edittext)) {
this.state = 5;
}else if (_e.equals(parent._address2edittext)) {
this.state = 7;
}else if (_e.equals(parent._address3edittext)) {
this.state = 9;
}else if (_e.equals(parent._address4edittext)) {
this.state = 11;
}
if (true) break;

case 3:
this.state = 12;
parent._surnameedittext.RequestFocus();
 if (true) break;

case 5:
this.state = 12;
parent._address2edittext.RequestFocus();
 if (true) break;

case 7:
this.state = 12;
parent._address3edittext.RequestFocus();
 if (true) break;

case 9:
this.state = 12;
parent._address4edittext.RequestFocus();
 if (true) break;

case 11:
this.state = 12;
parent._postcodeedittext.RequestFocus();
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
 * A change that leaves the text the same does not mark the form as changed.
 */
public String  _edittext_textchanged(String _oldtext,String _newtext) throws Exception{
if (_oldtext.equals(_newtext)==__c.False) { 
_changed = __c.True;
 };
return "";
}
/**
 * The event name "BarcodeTimer" routes ticks to _barcodetimer_tick. The timer stays disabled until
 * the page appears.
 */
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_barcodetimer.Initialize(ba,"BarcodeTimer",(long) (500));
if (true) return this;
return null;
}
/**
 * Losing focus does nothing; only gaining it hides the keyboard.
 */
public String  _invisibleedittext_focuschanged(boolean _hasfocus) throws Exception{
Phone _ps = null;
if (_hasfocus==__c.True) { 
_ps = new Phone();
// the page root is wrapped as an activity so the keyboard can be hidden
_ps.HideKeyboard((ActivityWrapper) AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(), (BALayout)(_root.getObject())));
 };
return "";
}
public String  _marketingswitch_valuechanged(boolean _newvalue) throws Exception{
_changed = __c.True;
return "";
}
/**
 * Saving is asynchronous. The page closes from inside SaveCustomer, not from here.
 */
public String  _savebutton_click() throws Exception{
if (_validrecord()==__c.True) { 
_savecustomer();
 }else {
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Please ensure that all fields are completed and contain valid values."),BA.ObjectToCharSequence("Incomplete or invalid details"));
 };
return "";
}
public void  _savecustomer() throws Exception{
new ResumableSub_SaveCustomer(this).resume(ba, null);
}
public static class ResumableSub_SaveCustomer extends BA.ResumableSub {
public ResumableSub_SaveCustomer(uk.co.elrator.proeposcloud.b4xcustomerrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xcustomerrecordpage parent;
uk.co.elrator.proeposcloud.main._customer _c = null;
boolean _giftaidprompt = false;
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
// An alias, not a copy: every assignment below changes _customerbeingedited directly.
_c = parent._customerbeingedited;
// the Gift Aid declaration is only offered for new customers
_giftaidprompt = (_c.Id== null && parent._ruf._estatewideconfigurationoptionset(ba,"GiftAidEnabled"));
if (true) break;

case 1:
this.state = 4;
if (_c.Id== null) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// A new customer gets a fresh UUID, so later saves update the same entry.
_c.Id = parent._ruf._createuuid(ba);
 if (true) break;

case 4:
this.state = 5;
;
_c.Firstname = parent._firstnameedittext.getText();
_c.Surname = parent._surnameedittext.getText();
_c.Address1 = parent._address1edittext.getText();
_c.Address2 = parent._address2edittext.getText();
_c.Address3 = parent._address3edittext.getText();
_c.Address4 = parent._address4edittext.getText();
_c.Postcode = parent._postcodeedittext.getText();
_c.Telephone = parent._telephoneedittext.getText();
_c.Email = parent._emailedittext.getText();
_c.Barcode = parent._barcodeedittext.getText();
_c.MarketingConsent = parent._marketingswitch._getvalue();
_c.OtherDetails = parent._otheredittext.getText();
// Stored under the same "CUSTOMER" group that _barcodealreadyonfile searches.
parent._starter._ckvs._put(parent._main._mid ,"CUSTOMER",_c.Id,(Object)(_c));
if (true) break;

case 5:
this.state = 12;
if (_giftaidprompt) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
// The cancel text is empty, so only Yes and No are offered. The record is already stored before
// this question is asked.
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("Would you like to print a Gift Aid declaration?"),BA.ObjectToCharSequence("Print declaration"),"Yes","","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 13;
return;
case 13:
this.state = 8;
_result = (int) result[0];
;
if (true) break;

case 8:
this.state = 11;
// Any response other than Yes skips printing.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 10;
}if (true) break;

case 10:
this.state = 11;
parent._posfunctions._printgiftaiddeclaration(ba,_c);
 if (true) break;

case 11:
this.state = 12;
;
 if (true) break;

case 12:
this.state = -1;
;
// Reached on every path, after the dialog if one was shown, so a valid save always closes the
// page.
parent._b4xpages._closepage(ba,parent);
if (true) break;

            }
        }
    }
}
/**
 * Only first name and surname are checked: each must hold at least one character. The other fields
 * may be empty.
 */
public boolean  _validrecord() throws Exception{
if (_firstnameedittext.getText().length()>0 && _surnameedittext.getText().length()>0) { 
if (true) return __c.True;
 }else {
if (true) return __c.False;
 };
return false;
}
public void  _msgbox_result(int _result) throws Exception{
}
/**
 * Records the sender for Sender calls, then dispatches by event name.
 */
public Object  callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
