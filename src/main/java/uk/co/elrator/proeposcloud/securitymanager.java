/*
 * A keypad-driven authorisation dialog that checks an employee ID and PIN against EMPLOYEE records
 * held in the starter module's key-value store. Initialize stores the host view, the required
 * right and the skip flag, and seeds an engineer account. Show places the prompt over the host
 * view and polls until CloseDialog sets the finished flag. ShowUntilValid covers the screen,
 * repeats Show and validates through ResultString until the credentials pass, then completes with
 * the matched employee. Both entry points first try SkipAuthCheck when skipping is allowed.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class securitymanager extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the sub lookup table is loaded once on the first instance's initialisation and
     * shared by every later instance.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.securitymanager");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Either path runs _class_globals, so every field is reset to a fresh wrapper before
        // Initialize assigns its arguments.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.securitymanager.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4a.objects.PanelWrapper _p = null;
public anywheresoftware.b4a.objects.PanelWrapper _p2 = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _parent = null;
public anywheresoftware.b4a.objects.EditTextWrapper _idedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _pinedittext = null;
/**
 * Name of the right the employee must hold; an empty string lets any recognised employee pass.
 */
public String _requiredrights = "";
/**
 * The edit field that keypad presses write to. It is changed only through SetFieldWithFocus, which
 * also moves the real input focus.
 */
public anywheresoftware.b4a.objects.EditTextWrapper _fieldwithfocus = null;
/**
 * Set by CloseDialog and polled by the Show state machine; Show clears it, together with
 * _cancelled, before waiting.
 */
public boolean _finished = false;
public boolean _cancelled = false;
/**
 * When true, Show and ShowUntilValid call SkipAuthCheck before displaying anything.
 */
public boolean _allowskip = false;
public uk.co.elrator.proeposcloud.b4xgifview _gifview = null;
/**
 * The authorised employee. Show resets it to null, and ResultString fills it only while it is
 * still null.
 */
public uk.co.elrator.proeposcloud.main._employee _employee = null;
/**
 * Re-read from the store configuration on each Show. When set, the prompt starts on the PIN field
 * and an ID of 0 matches on the PIN alone.
 */
public boolean _pinonlyauth = false;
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
public String  _button_click() throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _caption = null;
// Appends the caption of the pressed keypad button to the focused field
_caption = new anywheresoftware.b4a.objects.ButtonWrapper();
_caption.setObject((android.widget.Button)(anywheresoftware.b4a.keywords.Common.Sender(ba)));
// The caption is appended as text, so pressing 3 while the field holds "12" gives "123".
_fieldwithfocus.setText(BA.ObjectToCharSequence(_fieldwithfocus.getText()+_caption.getText()));
return "";
}
/**
 * Leaves _employee null so that ResultString performs a lookup on its first call.
 */
public String  _class_globals() throws Exception{
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p2 = new anywheresoftware.b4a.objects.PanelWrapper();
_parent = new anywheresoftware.b4a.objects.B4XViewWrapper();
_idedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_pinedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_requiredrights = "";
_fieldwithfocus = new anywheresoftware.b4a.objects.EditTextWrapper();
_finished = false;
_cancelled = false;
_allowskip = false;
_gifview = new uk.co.elrator.proeposcloud.b4xgifview();
_employee = (uk.co.elrator.proeposcloud.main._employee)(anywheresoftware.b4a.keywords.Common.Null);
_pinonlyauth = false;
return "";
}
/**
 * Removes the prompt panel and records the outcome; a true argument makes Show complete with
 * False.
 */
public String  _closedialog(boolean _isincomplete) throws Exception{
_p.RemoveView();
_cancelled = _isincomplete;
_finished = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public String  _deletebutton_click() throws Exception{
// Deletes the last character; on an empty PIN field moves back to the ID field, otherwise cancels
if (_fieldwithfocus.getText().length()>0) { 
// Drops one character, so "123" becomes "12".
_fieldwithfocus.setText(BA.ObjectToCharSequence(_fieldwithfocus.getText().substring((int) (0),(int) (_fieldwithfocus.getText().length()-1))));
 }else if(_fieldwithfocus.equals((Object)(_pinedittext)) && anywheresoftware.b4a.keywords.Common.Not((_pinonlyauth && _idedittext.getText().equals("")))) { 
// This step back to the ID field is skipped in PIN-only mode while the ID is blank, so deleting
// from an empty PIN there cancels instead.
_setfieldwithfocus(_idedittext);
 }else {
_closedialog(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public String  _ensureengineeremployeeexists() throws Exception{
uk.co.elrator.proeposcloud.main._employee _engineer = null;
anywheresoftware.b4a.objects.collections.Map _existingemployees = null;
// Creates the built-in engineer account (login 9999) if it is missing
_existingemployees = new anywheresoftware.b4a.objects.collections.Map();
// An empty result map is the only case that creates the account, so repeated Initialize calls do
// not add duplicates.
_existingemployees = _starter._ckvs._getallmatching(_main._mid,"EMPLOYEE",BA.NumberToString(9999),"","","","",anywheresoftware.b4a.keywords.Common.True);
if (_existingemployees.getSize()==0) { 
_engineer = new uk.co.elrator.proeposcloud.main._employee();
_engineer.Initialize();
// A fresh UUID becomes the store key, and the lookup above matches on the login ID, not on this
// key.
_engineer.Id /*String*/  = _ruf._createuuid(ba);
_engineer.LoginId = (int)(9999);
_engineer.Name /*String*/  = "ENGINEER";
_engineer.Password /*String*/  = "475869";
_engineer.Rights /*anywheresoftware.b4a.objects.collections.List*/ .Initialize();
// The "*" entry satisfies every rights check in ResultString and SkipAuthCheck.
_engineer.Rights /*anywheresoftware.b4a.objects.collections.List*/ .Add((Object)("*"));
_starter._ckvs._put(_main._mid,"EMPLOYEE",_engineer.Id /*String*/ ,(Object)(_engineer));
 };
return "";
}
public String  _enterbutton_click() throws Exception{
if (_fieldwithfocus.equals((Object)(_idedittext))) { 
_setfieldwithfocus(_pinedittext);
 }else {
// The dialog counts as cancelled only when both fields are empty; an ID of "12" with a blank PIN
// closes normally and is rejected later by ResultString.
_closedialog(_idedittext.getText().equals("") && _pinedittext.getText().equals(""));
 };
return "";
}
public uk.co.elrator.proeposcloud.main._employee  _getemployee() throws Exception{
return _employee;
}
/**
 * The cover panel uses elevation 49 and the prompt uses 50, so the prompt stays above the blank
 * cover while both are shown.
 */
public String  _hidescreen(boolean _hide) throws Exception{
// Covers the parent with a blank panel while authorisation is pending
if (_hide) { 
_p2.Initialize(ba,"Panel2");
_p2.setTop((int) (0));
_p2.setLeft((int) (0));
_p2.setWidth((int) (_parent.getWidth()));
_p2.setHeight((int) (_parent.getHeight()));
_p2.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_p2.setElevation((float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (49))));
_p2.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_parent.AddView((android.view.View)(_p2.getObject()),(int) (0),(int) (0),_parent.getWidth(),_parent.getHeight());
 }else {
// Only the cover panel is removed; the prompt panel is removed by CloseDialog.
_p2.RemoveView();
 };
return "";
}
/**
 * Keeps _fieldwithfocus in line when the user taps the ID field directly instead of using the
 * keypad.
 */
public String  _idedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
_setfieldwithfocus(_idedittext);};
return "";
}
/**
 * Must be called before Show or ShowUntilValid, because those use _parent and _requiredrights.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.B4XViewWrapper _callerparent,String _rights,boolean _allowskipcheck) throws Exception{
innerInitialize(_ba);
_parent = _callerparent;
_requiredrights = _rights;
_allowskip = _allowskipcheck;
_ensureengineeremployeeexists();
return "";
}
/**
 * Both panels are initialised with these event prefixes; the handlers have no body.
 */
public String  _panel_click() throws Exception{
return "";
}
public String  _panel2_click() throws Exception{
return "";
}
public String  _pinedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
_setfieldwithfocus(_pinedittext);};
return "";
}
public String  _resultstring() throws Exception{
int _id = 0;
anywheresoftware.b4a.objects.collections.Map _employees = null;
uk.co.elrator.proeposcloud.main._employee _aemployee = null;
anywheresoftware.b4a.BA.IterableList _values;
int _index;
int _count;
// Returns an empty string when the entered credentials are valid and carry the required rights
if (_employee== null) { 
// The parsed ID is also written to the log.
_id = _ruf._stringtoint(ba,_idedittext.getText());
anywheresoftware.b4a.keywords.Common.LogImpl("4198311942",("Id = "+BA.NumberToString(_id)),0);
_employees = new anywheresoftware.b4a.objects.collections.Map();
// In PIN-only mode an ID of 0 loads every employee, so the loop below compares PINs across all
// records.
if (_pinonlyauth && _id==0) { 
_employees = _starter._ckvs._getall(_main._mid,"EMPLOYEE",anywheresoftware.b4a.keywords.Common.False);
 }else {
_employees = _starter._ckvs._getallmatching(_main._mid,"EMPLOYEE",BA.NumberToString(_id),"","","","",anywheresoftware.b4a.keywords.Common.True);
 };
_values = _employees.Values();
_count = _values.getSize();
// The loop does not stop on a match, so when several records match, the last one in the map's
// order becomes _employee.
for (_index = 0; _index < _count; _index++) {
_aemployee = (uk.co.elrator.proeposcloud.main._employee)(_values.Get(_index));
// With PIN-only login, any employee except the engineer may match on the PIN alone
if ((_aemployee.LoginId ==_id || (_id==0 && _pinonlyauth && _aemployee.LoginId !=9999)) && _aemployee.Password /*String*/ .equals(_pinedittext.getText())) { 
_employee = _aemployee;
 };
 }
 };
if (_employee== null) { 
return "ID or password not recognised.";
 }else {
// An empty condition branch means success and falls through to return "". For example, rights
// ["SALES"] with a required "REFUNDS" fails, but rights ["*"] passes.
if ((_requiredrights.equals("") || _employee.Rights /*anywheresoftware.b4a.objects.collections.List*/ .IndexOf((Object)(_requiredrights))>-1) || _employee.Rights /*anywheresoftware.b4a.objects.collections.List*/ .IndexOf((Object)("*"))>-1) { 
 }else {
return "You have insufficient access rights to perform this operation.";
 };
 };
return "";
}
/**
 * Requesting focus fires the field's FocusChanged event, which sets the same field again.
 */
public String  _setfieldwithfocus(anywheresoftware.b4a.objects.EditTextWrapper _field) throws Exception{
_fieldwithfocus = _field;
_field.RequestFocus();
return "";
}
/**
 * The first resume runs the state machine synchronously until its first Sleep or return, and the
 * caller waits on the returned wrapper.
 */
public Common.ResumableSubWrapper  _show() throws Exception{
ResumableSub_Show rsub = new ResumableSub_Show(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
// Shows the authorisation prompt and completes with True unless it was cancelled
public static class ResumableSub_Show extends BA.ResumableSub {
public ResumableSub_Show(uk.co.elrator.proeposcloud.securitymanager parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.securitymanager parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case runs one step and sets the next state. A return hands control back to the message
    // loop, and the next resume continues from the stored state.
    while (true) {
        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}
case 0:
state = 1;
break;

case 1:
state = 6;
// If skipping succeeds, the sub completes with True without showing a prompt, and _employee has
// already been set by SkipAuthCheck.
if (parent._allowskip && parent._skipauthcheck()) { 
state = 3;
}
break;

case 3:
state = 6;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 6:
state = 7;
parent._pinonlyauth = parent._ruf._storespecificconfigurationoptionset(ba,"PinOnlyAuth");
// Clearing the employee makes ResultString look the credentials up again for this attempt.
parent._employee = (uk.co.elrator.proeposcloud.main._employee)(anywheresoftware.b4a.keywords.Common.Null);
parent._p.Initialize(ba,"Panel");
parent._p.setTop((int) (0));
parent._p.setLeft((int) (0));
parent._p.setWidth((int) (parent._parent.getWidth()));
parent._p.setHeight((int) (parent._parent.getHeight()));
// The layout supplies the ID and PIN fields, the keypad buttons and the GIF view used below.
parent._p.LoadLayout("AuthorisationPrompt",ba);
parent._p.setElevation((float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))));
parent._p.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
parent._gifview._setgif(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"kyc-verifying-circle.gif");
parent._parent.AddView((android.view.View)(parent._p.getObject()),(int) (0),(int) (0),parent._parent.getWidth(),parent._parent.getHeight());
break;

case 7:
state = 12;
if (parent._pinonlyauth) { 
state = 9;
}else {
state = 11;
}
break;

case 9:
state = 12;
parent._setfieldwithfocus(parent._pinedittext);
break;

case 11:
state = 12;
parent._setfieldwithfocus(parent._idedittext);
break;

case 12:
state = 13;
// The flags are reset only after the panel is added, so a CloseDialog from an earlier prompt
// cannot end this wait.
parent._finished = anywheresoftware.b4a.keywords.Common.False;
parent._cancelled = anywheresoftware.b4a.keywords.Common.False;
break;

case 13:
// Polls until the dialog is closed
state = 16;
if (anywheresoftware.b4a.keywords.Common.Not(parent._finished)) {
state = 15;
}
break;

case 15:
state = 13;
// Yields for 1 ms and resumes at state 17, which loops back to the finished check; a keypad event
// can run between polls.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 17;
return;
case 17:
this.state = 13;
break;

case 16:
this.state = -1;
// Completes with the negation of _cancelled. Show itself does not validate the credentials.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.Not(parent._cancelled));
return;
}
        }
    }
}
public Common.ResumableSubWrapper  _showuntilvalid() throws Exception{
ResumableSub_ShowUntilValid rsub = new ResumableSub_ShowUntilValid(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
// Repeats the prompt until valid credentials are entered and completes with the authorised employee
public static class ResumableSub_ShowUntilValid extends BA.ResumableSub {
public ResumableSub_ShowUntilValid(uk.co.elrator.proeposcloud.securitymanager parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.securitymanager parent;
/**
 * Stays true until ResultString returns an empty message; while true, the prompt is shown again.
 */
boolean _locked = false;
boolean _success = false;
String _message = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}
case 0:
state = 1;
break;

case 1:
state = 6;
if (parent._allowskip && parent._skipauthcheck()) { 
state = 3;
}
break;

case 3:
state = 6;
// Completes with the employee that SkipAuthCheck stored.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._employee);
return;

case 6:
state = 7;
// The blank cover stays up across all retries and is removed only when the loop ends.
parent._hidescreen(anywheresoftware.b4a.keywords.Common.True);
_locked = anywheresoftware.b4a.keywords.Common.True;
break;

case 7:
state = 20;
if (_locked) {
state = 9;
}
break;

case 9:
state = 10;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._show());
this.state = 21;
return;
case 21:
this.state = 10;
// The Boolean result of Show: false means the dialog was cancelled.
_success = (Boolean) result[0];
break;

case 10:
state = 19;
// A cancelled prompt skips validation and leaves _locked true, so the prompt is shown again; this
// sub completes only with a validated employee.
if (_success) { 
state = 12;
}
break;

case 12:
state = 13;
_message = parent._resultstring();
break;

case 13:
state = 18;
if (_message.equals("")) { 
state = 15;
}else {
state = 17;
}
break;

case 15:
state = 18;
_locked = anywheresoftware.b4a.keywords.Common.False;
break;

case 17:
state = 18;
// The message box is not awaited, so the loop returns to state 7 and shows the prompt again
// straight away.
parent._xui.MsgboxAsync(ba,BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence("Not authorised"));
break;

case 18:
state = 19;
break;

case 19:
state = 7;
break;

case 20:
this.state = -1;
// Removes the cover before completing with the employee that ResultString matched.
parent._hidescreen(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._employee);
return;
}
        }
    }
}
public boolean  _skipauthcheck() throws Exception{
String _authbyeid = "";
anywheresoftware.b4a.objects.collections.Map _employees = null;
uk.co.elrator.proeposcloud.main._employee _localemployee = null;
// Authorises automatically as the employee configured in "SkipAuthChecksUsingId", if it has the required rights
_authbyeid = _ruf._getstorespecificconfigurationoptionvalue(ba,"SkipAuthChecksUsingId");
if (_authbyeid.equals("")) { 
return anywheresoftware.b4a.keywords.Common.False;};
_employees = new anywheresoftware.b4a.objects.collections.Map();
// Looks up the configured ID the same way EnsureEngineerEmployeeExists looks up 9999; an empty
// config value or no match returns False.
_employees = _starter._ckvs._getallmatching(_main._mid,"EMPLOYEE",_authbyeid,"","","","",anywheresoftware.b4a.keywords.Common.True);
if (_employees.getSize()==0) { 
return anywheresoftware.b4a.keywords.Common.False;};
// Only the first matching record is used.
_localemployee = (uk.co.elrator.proeposcloud.main._employee)(_employees.GetValueAt((int) (0)));
if (_localemployee== null) { 
return anywheresoftware.b4a.keywords.Common.False;};
// Uses the same rights rule as ResultString: an empty required right, the exact right, or "*".
if ((_requiredrights.equals("") || _localemployee.Rights /*anywheresoftware.b4a.objects.collections.List*/ .IndexOf((Object)(_requiredrights))>-1) || _localemployee.Rights /*anywheresoftware.b4a.objects.collections.List*/ .IndexOf((Object)("*"))>-1) { 
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 };
// Stores the employee only after the rights check passes, so a failed skip leaves _employee
// unchanged.
_employee = _localemployee;
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Records the sender and reports every sub as not found, so calls by name through this delegator
 * do not reach this class's subs.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
public void _complete(boolean _success) throws Exception{
}
}
