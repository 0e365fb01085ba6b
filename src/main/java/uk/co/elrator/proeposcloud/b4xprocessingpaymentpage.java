/*
 * Shows a processing page while a card payment runs on a terminal and reports the outcome to the
 * main page. A caller passes a transaction object to _starttransaction, which stores it in
 * _currentcardtransaction and starts an asynchronous sequence. That sequence picks a branch by the
 * object's runtime type, waits for the terminal's "complete" event, and builds a result word and a
 * user message. It then closes this page and hands the figures to the page registered as
 * "MainPage". A close request asks for confirmation and, on "Yes", forwards an abort to the same
 * stored transaction object.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

public class b4xprocessingpaymentpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Static, so every instance shares one name-to-method table; it is filled from the first
	 * instance's class on first initialisation and reused afterwards.
	 */
	private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	public Common __c = null;
	public B4XViewWrapper _root = null;
	public B4XViewWrapper.XUI _xui = null;
	public b4xgifview  _gifview = null;
	public LabelWrapper _messagelabel = null;
	/**
	 * Holds the one transaction that _aborttransaction, the close request and _initiatetransaction
	 * all act on. Until _starttransaction replaces it, it is a plain Object, so every type check
	 * fails and an abort does nothing.
	 */
	public Object _currentcardtransaction = null;

public dateutils _dateutils = null;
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
 * Runs only once per instance because of the null check on ba. The globals are then set up either
 * by a direct reflective call or through the "class_globals" event.
 */
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xprocessingpaymentpage");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
// In shell mode _class_globals is invoked by reflection and the method returns, so the raiseEvent2
// path below is skipped.
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xprocessingpaymentpage.class).invoke(this, new Object[] {null});
return;
}
ba.raiseEvent2(null, true, "class_globals", false);
}
/**
 * Only three of the transaction types handled in _initiatetransaction have an abort branch here.
 * For any other stored type the method simply returns "" with no effect.
 */
public String  _aborttransaction() throws Exception{
if (_currentcardtransaction instanceof paymentsenseconnectcardtransaction) { 
paymentsenseconnectcardtransaction _c = (paymentsenseconnectcardtransaction) (_currentcardtransaction);
_c._aborttransaction();
 }else 
{ if (_currentcardtransaction instanceof evocardtransaction) { 
evocardtransaction _f = (evocardtransaction) (_currentcardtransaction);
_f._aborttransaction();
 }else 
{ if (_currentcardtransaction instanceof paypointconnectcardtransaction) { 
paypointconnectcardtransaction _j = (paypointconnectcardtransaction) (_currentcardtransaction);
_j._aborttransaction();
 }}}
;
return "";
}
/**
 * Starts the confirmation flow at once and hands the framework a wrapper it can wait on for the
 * boolean result.
 */
public Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xprocessingpaymentpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xprocessingpaymentpage parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Asks the user to confirm cancelling; the page itself is never kept open
    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// Only the "Yes" and "No" buttons are shown; the cancel text is empty and no icon is passed.
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba, BA.ObjectToCharSequence("Attempt to cancel this transaction?"), BA.ObjectToCharSequence("Confirm"), "Yes", "No", "",
(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
// State 5 is where execution resumes once the message-box result arrives. It copies result[0] into
// _result and then moves on to the check in state 1.
this.state = 5;
return;

case 1:
this.state = 4;
// Any answer other than the positive response skips state 3, so no abort is sent.
if (_result==B4XViewWrapper.XUI.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._aborttransaction();
if (true) break;

case 4:
this.state = -1;
// The false is reached after both answers, once any abort has been issued.
Common.ReturnFromResumableSub(this, false);
return;

            case 5:
this.state = 1;
_result = (int) result[0];
;
 if (true) break;
            }
        }
    }
}
/**
 * The label and GIF view are bound by the layout load. _setmessage checks that binding, so
 * messages sent before this runs are dropped.
 */
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("ProcessingPaymentPage",ba);
_gifview._setgif(__c.File.getDirAssets(),"processing.gif");
_b4xpages._settitle(ba,this,"Cancel");
return "";
}
/**
 * Creates unbound wrappers only. _messagelabel stays uninitialised until LoadLayout fills it,
 * which is what the IsInitialized guard in _setmessage relies on.
 */
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_gifview = new b4xgifview();
_messagelabel = new LabelWrapper();
_currentcardtransaction = new Object();
return "";
}
public void  _complete(boolean _isauthorised) throws Exception{
}
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return this;}
/**
 * Fire-and-forget: the resumable sub is started but no wrapper is returned, so callers cannot wait
 * for the outcome.
 */
public void  _initiatetransaction() throws Exception{
new ResumableSub_InitiateTransaction(this).resume(ba, null);
}
public static class ResumableSub_InitiateTransaction extends BA.ResumableSub {
public ResumableSub_InitiateTransaction(uk.co.elrator.proeposcloud.b4xprocessingpaymentpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xprocessingpaymentpage parent;
paymentsenseconnectcardtransaction _c = null;
boolean _unusedresult = false;
String _result = "";
String _usermessage = "";
clovercardtransaction _d = null;
tidypaycardtransaction _e = null;
evocardtransaction _f = null;
paypointconnectcardtransaction _g = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Runs the transaction on whichever card terminal type is current, then reports back to the main page
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._setmessage("Initialising...");
// A one-millisecond sleep returns control to the message loop before the terminal call begins.
// Resumption goes through state 73, which simply moves to state 1.
parent.__c.Sleep(ba,this,(int) (1));
this.state = 73;
return;

case 1:
this.state = 72;
// The first matching type wins. If the object matches none of the five, state 72 ends the sub
// without closing the page or reporting anything.
if (parent._currentcardtransaction instanceof paymentsenseconnectcardtransaction) { 
this.state = 3;
}else 
{ if (parent._currentcardtransaction instanceof clovercardtransaction) { 
this.state = 17;
}else 
{ if (parent._currentcardtransaction instanceof tidypaycardtransaction) { 
this.state = 31;
}else 
{ if (parent._currentcardtransaction instanceof evocardtransaction) { 
this.state = 45;
}else 
{ if (parent._currentcardtransaction instanceof paypointconnectcardtransaction) { 
this.state = 59;
}}}}}
if (true) break;

case 3:
this.state = 4;
_c = (paymentsenseconnectcardtransaction) (parent._currentcardtransaction);
// Each branch waits on the same "complete" event from whatever _dotransaction returns, then reads
// its outcome through the transaction's own getters.
parent.__c.WaitFor("complete", ba, this, (Object)(_c._dotransaction()));
this.state = 74;
return;
case 74:
this.state = 4;
// The boolean delivered with the event is discarded; authorisation comes from _isauthorised()
// below.
_unusedresult = (Boolean) result[0];
;
_result = _c._gettransactionresult();
 if (true) break;

case 4:
this.state = 9;
// An empty result is treated as a cancellation. For example, "" becomes "CANCELLED", and with no
// terminal message the user sees "Transaction was CANCELLED".
if (_result.equals("")) { 
this.state = 6;
;}
if (true) break;

case 6:
this.state = 9;
_result = "CANCELLED";
 if (true) break;

case 9:
this.state = 10;
_usermessage = _c._getusermessage();
 if (true) break;

case 10:
this.state = 15;
if (_usermessage.equals("")) { 
this.state = 12;
;}
if (true) break;

case 12:
this.state = 15;
// Underscores become spaces, so a result of "TIMED_OUT" gives "Transaction was TIMED OUT". This
// branch adds "was", while the other four branches write "Transaction TIMED OUT".
_usermessage = "Transaction was "+_result.replace("_"," ");
 if (true) break;

case 15:
this.state = 72;
// The page is closed before the result is passed on, so the main page handles the outcome with
// this page already gone.
b4xpages._closepage(ba,parent);
// This branch and the next two pass a tip of 0 and a null tag, because their transaction objects
// are not asked for either.
parent._returnresulttoposscreen(_c._isauthorised(),_c._getamount(),_c._getcashback(),(int) (0),_usermessage,_c._istimedout(),parent.__c.Null);
 if (true) break;

case 17:
this.state = 18;
_d = (clovercardtransaction) (parent._currentcardtransaction);
parent.__c.WaitFor("complete", ba, this, (Object)(_d._dotransaction()));
this.state = 75;
return;
case 75:
this.state = 18;
_unusedresult = (Boolean) result[0];
;
_result = _d._gettransactionresult();
 if (true) break;

case 18:
this.state = 23;
if (_result.equals("")) { 
this.state = 20;
;}
if (true) break;

case 20:
this.state = 23;
_result = "CANCELLED";
 if (true) break;

case 23:
this.state = 24;
_usermessage = _d._getusermessage();
 if (true) break;

case 24:
this.state = 29;
if (_usermessage.equals("")) { 
this.state = 26;
;}
if (true) break;

case 26:
this.state = 29;
_usermessage = "Transaction "+_result.replace("_"," ");
 if (true) break;

case 29:
this.state = 72;
b4xpages._closepage(ba,parent);
parent._returnresulttoposscreen(_d._isauthorised(),_d._getamount(),_d._getcashback(),(int) (0),_usermessage,_d._istimedout(),parent.__c.Null);
 if (true) break;

case 31:
this.state = 32;
_e = (tidypaycardtransaction) (parent._currentcardtransaction);
parent.__c.WaitFor("complete", ba, this, (Object)(_e._dotransaction()));
this.state = 76;
return;
case 76:
this.state = 32;
_unusedresult = (Boolean) result[0];
;
_result = _e._gettransactionresult();
 if (true) break;

case 32:
this.state = 37;
if (_result.equals("")) { 
this.state = 34;
;}
if (true) break;

case 34:
this.state = 37;
_result = "CANCELLED";
 if (true) break;

case 37:
this.state = 38;
_usermessage = _e._getusermessage();
 if (true) break;

case 38:
this.state = 43;
if (_usermessage.equals("")) { 
this.state = 40;
;}
if (true) break;

case 40:
this.state = 43;
_usermessage = "Transaction "+_result.replace("_"," ");
 if (true) break;

case 43:
this.state = 72;
b4xpages._closepage(ba,parent);
parent._returnresulttoposscreen(_e._isauthorised(),_e._getamount(),_e._getcashback(),(int) (0),_usermessage,_e._istimedout(),parent.__c.Null);
 if (true) break;

case 45:
this.state = 46;
_f = (evocardtransaction) (parent._currentcardtransaction);
parent.__c.WaitFor("complete", ba, this, (Object)(_f._dotransaction()));
this.state = 77;
return;
case 77:
this.state = 46;
_unusedresult = (Boolean) result[0];
;
_result = _f._gettransactionresult();
 if (true) break;

case 46:
this.state = 51;
if (_result.equals("")) { 
this.state = 48;
;}
if (true) break;

case 48:
this.state = 51;
_result = "CANCELLED";
 if (true) break;

case 51:
this.state = 52;
_usermessage = _f._getusermessage();
 if (true) break;

case 52:
this.state = 57;
if (_usermessage.equals("")) { 
this.state = 54;
;}
if (true) break;

case 54:
this.state = 57;
_usermessage = "Transaction "+_result.replace("_"," ");
 if (true) break;

case 57:
this.state = 72;
b4xpages._closepage(ba,parent);
// Only this branch forwards both a tip and the transaction tag from the terminal object.
parent._returnresulttoposscreen(_f._isauthorised(),_f._getamount(),_f._getcashback(),_f._gettip(),_usermessage,_f._istimedout(),_f._gettransactiontag());
 if (true) break;

case 59:
this.state = 60;
_g = (paypointconnectcardtransaction) (parent._currentcardtransaction);
parent.__c.WaitFor("complete", ba, this, (Object)(_g._dotransaction()));
this.state = 78;
return;
case 78:
this.state = 60;
_unusedresult = (Boolean) result[0];
;
_result = _g._gettransactionresult();
 if (true) break;

case 60:
this.state = 65;
if (_result.equals("")) { 
this.state = 62;
;}
if (true) break;

case 62:
this.state = 65;
_result = "CANCELLED";
 if (true) break;

case 65:
this.state = 66;
_usermessage = _g._getusermessage();
 if (true) break;

case 66:
this.state = 71;
if (_usermessage.equals("")) { 
this.state = 68;
;}
if (true) break;

case 68:
this.state = 71;
_usermessage = "Transaction "+_result.replace("_"," ");
 if (true) break;

case 71:
this.state = 72;
b4xpages._closepage(ba,parent);
// This branch reads a tip from the transaction but still passes a null tag.
parent._returnresulttoposscreen(_g._isauthorised(),_g._getamount(),_g._getcashback(),_g._gettip(),_usermessage,_g._istimedout(),parent.__c.Null);
 if (true) break;

case 72:
this.state = -1;
;
 if (true) break;

case 73:
this.state = 1;
 if (true) break;
}
}
}
}
public void  _msgbox_result(int _result) throws Exception{
}
/**
 * Returns a wrapper that callers can wait on. The keypad is built on this page's _root, so
 * _b4xpage_created must already have run.
 */
public Common.ResumableSubWrapper  _promptforcashback(int _maxamount) throws Exception{
ResumableSub_PromptForCashback rsub = new ResumableSub_PromptForCashback(this,_maxamount);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PromptForCashback extends BA.ResumableSub {
public ResumableSub_PromptForCashback(uk.co.elrator.proeposcloud.b4xprocessingpaymentpage parent,int _maxamount) {
this.parent = parent;
this._maxamount = _maxamount;
}
uk.co.elrator.proeposcloud.b4xprocessingpaymentpage parent;
int _maxamount;
numerickeypad _n = null;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Shows a numeric keypad and returns the entered amount, or 0 if it was dismissed
    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

            case 0:
this.state = 1;
_n = new numerickeypad();
_n._initialize(ba,"Enter cashback amount:",parent._root,parent.__c.True,parent.__c.False);
parent.__c.WaitFor("complete", ba, this, (Object)(_n._show()));
this.state = 7;
return;

case 1:
this.state = 6;
if (_success) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
// On a successful keypad close the typed value is returned. Any other close yields 0, so a caller
// cannot tell a dismissal from an entered zero.
Common.ReturnFromResumableSub(this, _n._input());
return;

case 5:
this.state = 6;
Common.ReturnFromResumableSub(this, 0);
return;

case 6:
this.state = -1;
;
 if (true) break;

            case 7:
this.state = 1;
_success = (Boolean) result[0];
;
 if (true) break;
            }
        }
    }
}
/**
 * Looks up the page registered under "MainPage" and casts it to b4xmainpage. If that id holds a
 * different page type, the cast throws.
 */
public String  _returnresulttoposscreen(boolean _isauthorised,int _amount,int _cashback,int _tip,String _usermessage,boolean _timedout,Object _tag) throws Exception{
b4xmainpage _mainpage = (b4xmainpage)(_b4xpages._getpage(ba,"MainPage"));
_mainpage._processcardtransactionresult(_isauthorised,_amount,_cashback,_tip,_usermessage,_timedout,_tag);
return "";
}
public String  _setmessage(String _message) throws Exception{
// The label is bound only after the layout loads, so early messages such as "Initialising..." are
// skipped when the page has not been created yet.
if (_messagelabel.IsInitialized()) { 
_messagelabel.setText(BA.ObjectToCharSequence(_message));};
return "";
}
public String  _starttransaction(Object _transaction) throws Exception{
// Replaces any earlier transaction without aborting it, then starts the asynchronous run at once.
_currentcardtransaction = _transaction;
_initiatetransaction();
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Only B4XPAGE_CREATED is dispatched directly. Any other sub name returns SubNotFound.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
