/*
 * A B4XPages page that shows a processing animation while one PayPoint operation runs on a single
 * shared transaction object, then closes itself and reports the outcome. Each operation starts a
 * resumable sub that re-initializes the transaction and yields once with Sleep(1). It then waits
 * for the transaction's complete event, closes the page, and inspects the transaction to choose
 * which message box, if any, to show before handing the transaction back to its caller. Payment
 * flows started through _starttransaction or _resumetransaction pass their outcome to
 * _processpaypointtransactionresult, which can push basket data onto the main page. A close
 * request cancels the running operation instead of closing the page.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Runs as a B4X class: callers go through _initialize, and the framework delivers page events by
 * name through callSub. Every field below belongs to one instance, except the static sub table.
 */
public class b4xprocessingpaypointpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: the first instance to initialize fills it from this class's
     * methods, and later instances reuse it instead of scanning again.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * Creates the BA context only while it is still null, so a repeated _initialize keeps the
     * existing one. The class globals step runs on every call, though, and replaces the view
     * wrappers and the transaction with new objects.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xprocessingpaypointpage");
            // Only the first instance ever gets here, because the static table is null only once;
            // the loaded table lets raiseEvent and callSub find methods by name.
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode the globals sub is reached through reflection; otherwise it is raised as
        // the class_globals event through the BA.
        if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xprocessingpaypointpage.class).invoke(this, new Object[] {null});
        }
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 @Override
 public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender before dispatch, so code run by the sub can read which object raised the
// event.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
}
return BA.SubDelegator.SubNotFound;
 }
/**
 * Core keywords holder; every resumable sub below reaches Sleep, WaitFor, MsgboxAsync and
 * ReturnFromResumableSub through parent.__c.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Root view handed over by the framework on creation; the page layout is loaded into it.
 */
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * Processing animation view; it is configured only in _b4xpage_created, after the layout has been
 * loaded.
 */
public uk.co.elrator.proeposcloud.b4xgifview _gifview = null;
/**
 * Usable only once a loaded layout has bound a view to it; _setmessage checks that and otherwise
 * drops the text.
 */
public anywheresoftware.b4a.objects.LabelWrapper _messagelabel = null;
/**
 * The one transaction object all operations act on. Each operation sub re-initializes it before
 * use, except the resume path, which swaps in the caller's object. The close request cancels
 * through it, so it stands for the most recently started operation.
 */
public uk.co.elrator.proeposcloud.paypointconnectservicestransaction _currenttransaction = null;
/**
 * References to the app's other modules, one field per module; of these, the code shown here calls
 * only _b4xpages.
 */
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
 * Has no work to do when the page appears; setup happens on creation and in the operation subs.
 */
public String  _b4xpage_appear() throws Exception{
return "";
}
/**
 * Answers a request to close the page. The resumable sub waits for the cancel call to report
 * complete before giving its answer.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * State 0 starts the cancel and waits; state 1 answers False once complete arrives; state -1
 * returns null if resumed again.
 */
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
// Cancel the running transaction; the page itself is never closed from here
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._cancelservicestransaction());
this.state = 1;
return;
case 1:
this.state = -1;
// The event's boolean is read but ignored; the answer does not depend on whether the cancel
// succeeded.
_unusedresult = (Boolean) result[0];
// Returning False tells B4XPages to keep the page, so it goes away only when an operation sub
// reaches its _closepage call.
parent.__c.ReturnFromResumableSub(this,(Object)(parent.__c.False));
return;
            }
        }
    }
}
/**
 * Loads the layout into the root first, so the views it binds exist before the animation is set
 * from the assets folder. The page title is then set to Cancel.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("ProcessingPaymentPage",ba);
_gifview._setgif(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"processing2.gif");
_b4xpages._settitle(ba,this,"Cancel");
return "";
}
/**
 * Balance enquiry through the transaction; the returned wrapper lets callers wait for the sub,
 * which finishes with the transaction object as its result.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _bankingbalanceenquiry() throws Exception{
ResumableSub_BankingBalanceEnquiry rsub = new ResumableSub_BankingBalanceEnquiry(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * States: 0 re-initializes and sleeps, 7 starts the enquiry and waits, and 8 closes the page.
 * State 1 then tests success, 3 shows the failure text, and 6 returns the transaction. The page is
 * therefore closed before any failure box appears.
 */
public static class ResumableSub_BankingBalanceEnquiry extends BA.ResumableSub {
public ResumableSub_BankingBalanceEnquiry(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent._currenttransaction._initialize(ba);
// Sleep(1) returns control at once, so _bankingbalanceenquiry can hand its wrapper to the caller.
// Pending UI work also runs before the transaction call starts.
parent.__c.Sleep(ba,this,(int) (1));
this.state = 7;
return;
case 7:
this.state = 1;
// Resumes at state 8 when the transaction raises complete; result then holds the event's
// arguments.
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._bankingbalanceenquiry());
this.state = 8;
return;
case 8:
this.state = 1;
// The cast throws if the event sends anything other than a Boolean; the value itself is not used,
// since success is read from the transaction.
_unusedresult = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
break;

case 1:
this.state = 6;
// Worked case: if _issuccessful is false, state 3 shows "Operation failed.", two newlines and the
// result text, then 6 returns. If it is true, the flow goes straight to 6 with no box.
if (parent.__c.Not(parent._currenttransaction._issuccessful())) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Operation failed."+"\n\n"+parent._currenttransaction._getresulttext()),BA.ObjectToCharSequence("Failed"),ba);
break;

case 6:
this.state = -1;
// Callers waiting on the wrapper receive the transaction, so they can read its status themselves,
// even after a failure box.
parent.__c.ReturnFromResumableSub(this,(Object)(parent._currenttransaction));
return;
}
}
}
}
/**
 * Same flow as the balance enquiry, with the amount and receipt number passed on to the
 * transaction's reversal call.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _bankingreversal(int _amount,int _receiptnumber) throws Exception{
ResumableSub_BankingReversal rsub = new ResumableSub_BankingReversal(this,_amount,_receiptnumber);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Keeps both arguments as fields so they survive the resumes between states.
 */
public static class ResumableSub_BankingReversal extends BA.ResumableSub {
public ResumableSub_BankingReversal(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent,int _amount,int _receiptnumber) {
this.parent = parent;
this._amount = _amount;
this._receiptnumber = _receiptnumber;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
int _amount;
int _receiptnumber;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent._currenttransaction._initialize(ba);
parent.__c.Sleep(ba,this,(int) (1));
this.state = 7;
return;
case 7:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._bankingreversal(_amount,_receiptnumber));
this.state = 8;
return;
case 8:
this.state = 1;
_unusedresult = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
break;

case 1:
this.state = 6;
if (parent.__c.Not(parent._currenttransaction._issuccessful())) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Operation failed."+"\n\n"+parent._currenttransaction._getresulttext()),BA.ObjectToCharSequence("Failed"),ba);
break;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,(Object)(parent._currenttransaction));
return;
}
}
}
}
/**
 * Withdrawal of the given amount, with the same initialize, sleep, wait, close and success-check
 * flow as the enquiry.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _bankingwithdrawal(int _amount) throws Exception{
ResumableSub_BankingWithdrawal rsub = new ResumableSub_BankingWithdrawal(this,_amount);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_BankingWithdrawal extends BA.ResumableSub {
public ResumableSub_BankingWithdrawal(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent,int _amount) {
this.parent = parent;
this._amount = _amount;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
int _amount;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent._currenttransaction._initialize(ba);
parent.__c.Sleep(ba,this,(int) (1));
this.state = 7;
return;
case 7:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._bankingwithdrawal(_amount));
this.state = 8;
return;
case 8:
this.state = 1;
_unusedresult = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
break;

case 1:
this.state = 6;
// Only a failed result gets a message; a success returns the transaction with no box.
if (parent.__c.Not(parent._currenttransaction._issuccessful())) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Operation failed."+"\n\n"+parent._currenttransaction._getresulttext()),BA.ObjectToCharSequence("Failed"),ba);
break;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,(Object)(parent._currenttransaction));
return;
}
}
}
}
/**
 * Cancels by reference through _cancelservicestransaction2 on a freshly re-initialized
 * transaction. The close request, by contrast, cancels the one already in progress.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _cancelservicestransaction(String _transactionref) throws Exception{
ResumableSub_CancelServicesTransaction rsub = new ResumableSub_CancelServicesTransaction(this,_transactionref);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Straight-line flow with no checks: after complete it closes the page and returns the transaction
 * without any message, leaving the outcome to the caller.
 */
public static class ResumableSub_CancelServicesTransaction extends BA.ResumableSub {
public ResumableSub_CancelServicesTransaction(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent,String _transactionref) {
this.parent = parent;
this._transactionref = _transactionref;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
String _transactionref;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
parent._currenttransaction._initialize(ba);
parent.__c.Sleep(ba,this,(int) (1));
this.state = 1;
return;
case 1:
this.state = -1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._cancelservicestransaction2(_transactionref));
this.state = 2;
return;
case 2:
this.state = -1;
_unusedresult = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
parent.__c.ReturnFromResumableSub(this,(Object)(parent._currenttransaction));
return;
}
}
}
}
/**
 * Gives every field a fresh wrapper or object. Views become usable only when the layout binds
 * them, and the transaction only after an operation sub calls its _initialize.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_gifview = new uk.co.elrator.proeposcloud.b4xgifview();
_messagelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_currenttransaction = new uk.co.elrator.proeposcloud.paypointconnectservicestransaction();
return "";
}
/**
 * Confirms a payment by reference, passing True as the second argument to
 * _confirmpaypointtransaction; the refund variant passes False.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _confirmpaypointconnectpayment(String _transactionref) throws Exception{
ResumableSub_ConfirmPayPointConnectPayment rsub = new ResumableSub_ConfirmPayPointConnectPayment(this,_transactionref);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * States: 0 initializes and sleeps, 7 waits on the confirm call, and 8 closes the page. State 1
 * then picks one of three outcomes before 6 returns the transaction.
 */
public static class ResumableSub_ConfirmPayPointConnectPayment extends BA.ResumableSub {
public ResumableSub_ConfirmPayPointConnectPayment(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent,String _transactionref) {
this.parent = parent;
this._transactionref = _transactionref;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
String _transactionref;
boolean _unused = false;
/**
 * Main page reference, filled only in the awaiting-refund branch.
 */
uk.co.elrator.proeposcloud.b4xmainpage _p = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent._currenttransaction._initialize(ba);
parent.__c.Sleep(ba,this,(int) (1));
this.state = 7;
return;
case 7:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._confirmpaypointtransaction(_transactionref,parent.__c.True));
this.state = 8;
return;
case 8:
this.state = 1;
_unused = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
break;

case 1:
this.state = 6;
// Awaiting refund is tested first, so such a transaction goes to the main page import and never
// reaches the not-complete failure box. A complete transaction that is not awaiting refund goes
// straight to 6 with no message.
if (parent._currenttransaction._isawaitingrefund()) { 
this.state = 3;
}else if(parent.__c.Not(parent._currenttransaction._iscomplete())) { 
this.state = 5;
}
break;

case 3:
this.state = 6;
// The page is looked up by the id MainPage and cast to b4xmainpage. The import receives the
// reference, the refund data and True.
_p = (uk.co.elrator.proeposcloud.b4xmainpage)(parent._b4xpages._getpage(ba,"MainPage"));
_p._importpaypointbasket(parent._currenttransaction._gettransactionref(),parent._currenttransaction._getrefunddata(),parent.__c.True);
break;

case 5:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Operation failed."+"\n\n"+parent._currenttransaction._getresulttext()),BA.ObjectToCharSequence("Failed"),ba);
break;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,(Object)(parent._currenttransaction));
return;
}
}
}
}
/**
 * Confirms a refund with the False argument. It shows a failure box only when the transaction is
 * not complete afterwards, and it has no import branch.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _confirmpaypointconnectrefund(String _transactionref) throws Exception{
ResumableSub_ConfirmPayPointConnectRefund rsub = new ResumableSub_ConfirmPayPointConnectRefund(this,_transactionref);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Same shape as the payment confirm but renumbered: 5 waits, 6 closes, 1 checks, 3 shows the
 * failure, and 4 returns the transaction.
 */
public static class ResumableSub_ConfirmPayPointConnectRefund extends BA.ResumableSub {
public ResumableSub_ConfirmPayPointConnectRefund(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent,String _transactionref) {
this.parent = parent;
this._transactionref = _transactionref;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
String _transactionref;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent._currenttransaction._initialize(ba);
parent.__c.Sleep(ba,this,(int) (1));
this.state = 5;
return;
case 5:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._confirmpaypointtransaction(_transactionref,parent.__c.False));
this.state = 6;
return;
case 6:
this.state = 1;
_unusedresult = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
break;

case 1:
this.state = 4;
if (parent.__c.Not(parent._currenttransaction._iscomplete())) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Operation failed."+"\n\n"+parent._currenttransaction._getresulttext()),BA.ObjectToCharSequence("Failed"),ba);
break;

case 4:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,(Object)(parent._currenttransaction));
return;
}
}
}
}
/**
 * Returns this, so a caller can use the object in the same expression that initializes it.
 */
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
/**
 * Asks the transaction to launch the app with the given id and then reports its result text.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _launchapp(String _appid) throws Exception{
ResumableSub_LaunchApp rsub = new ResumableSub_LaunchApp(this,_appid);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_LaunchApp extends BA.ResumableSub {
public ResumableSub_LaunchApp(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent,String _appid) {
this.parent = parent;
this._appid = _appid;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
String _appid;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent._currenttransaction._initialize(ba);
parent.__c.Sleep(ba,this,(int) (1));
this.state = 7;
return;
case 7:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._launchapp(_appid));
this.state = 8;
return;
case 8:
this.state = 1;
_unusedresult = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
break;

case 1:
this.state = 6;
// Worked cases: a result text of successful, in any letter case, goes to state 3 and prompts the
// user to continue on the PPMini device. A text such as Device busy goes to state 5 and is shown
// as is. An empty text matches neither branch and returns without a box.
if ("SUCCESSFUL".equalsIgnoreCase(parent._currenttransaction._getresulttext())) { 
this.state = 3;
}else if(!parent._currenttransaction._getresulttext().equals("")) { 
this.state = 5;
}
break;

case 3:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Please continue the transaction on the PPMini device."),BA.ObjectToCharSequence("Result"),ba);
break;

case 5:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence(parent._currenttransaction._getresulttext()),BA.ObjectToCharSequence("Result"),ba);
break;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,(Object)(parent._currenttransaction));
return;
}
}
}
}
/**
 * MAC key reset for the given acquirer number; whatever result text comes back is shown, with no
 * separate success or failure wording.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _mackeyreset(int _acquirer) throws Exception{
ResumableSub_MacKeyReset rsub = new ResumableSub_MacKeyReset(this,_acquirer);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_MacKeyReset extends BA.ResumableSub {
public ResumableSub_MacKeyReset(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent,int _acquirer) {
this.parent = parent;
this._acquirer = _acquirer;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
int _acquirer;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent._currenttransaction._initialize(ba);
parent.__c.Sleep(ba,this,(int) (1));
this.state = 7;
return;
case 7:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._mackeyreset(_acquirer));
this.state = 8;
return;
case 8:
this.state = 1;
_unusedresult = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
break;

case 1:
this.state = 6;
// Any non-empty result text is shown under the title Result; an empty text skips the box and goes
// to 6.
if ((parent._currenttransaction._getresulttext()).equals("") == false) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence(parent._currenttransaction._getresulttext()),BA.ObjectToCharSequence("Result"),ba);
break;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,(Object)(parent._currenttransaction));
return;
}
}
}
}
/**
 * End-of-day report through the transaction; its result text is reported the same way as the MAC
 * key reset.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _printendofdayreport() throws Exception{
ResumableSub_PrintEndOfDayReport rsub = new ResumableSub_PrintEndOfDayReport(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PrintEndOfDayReport extends BA.ResumableSub {
public ResumableSub_PrintEndOfDayReport(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent._currenttransaction._initialize(ba);
parent.__c.Sleep(ba,this,(int) (1));
this.state = 7;
return;
case 7:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._printendofdayreport());
this.state = 8;
return;
case 8:
this.state = 1;
_unusedresult = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
break;

case 1:
this.state = 6;
if ((parent._currenttransaction._getresulttext()).equals("") == false) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence(parent._currenttransaction._getresulttext()),BA.ObjectToCharSequence("Result"),ba);
break;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,(Object)(parent._currenttransaction));
return;
}
}
}
}
/**
 * End-of-shift report, with the same wait, close and result-text flow as the end-of-day report.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _printendofshiftreport() throws Exception{
ResumableSub_PrintEndOfShiftReport rsub = new ResumableSub_PrintEndOfShiftReport(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PrintEndOfShiftReport extends BA.ResumableSub {
public ResumableSub_PrintEndOfShiftReport(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent._currenttransaction._initialize(ba);
parent.__c.Sleep(ba,this,(int) (1));
this.state = 7;
return;
case 7:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._printendofshiftreport());
this.state = 8;
return;
case 8:
this.state = 1;
_unusedresult = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
break;

case 1:
this.state = 6;
if ((parent._currenttransaction._getresulttext()).equals("") == false) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence(parent._currenttransaction._getresulttext()),BA.ObjectToCharSequence("Result"),ba);
break;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,(Object)(parent._currenttransaction));
return;
}
}
}
}
/**
 * Turns the final state of the current transaction into at most one effect. The checks run in this
 * order and stop at the first match, so a transaction reporting both cancelled and failed shows
 * only the cancelled box. Awaiting payment imports the basket data into the main page with False,
 * where the refund path passes refund data and True. Any other state does nothing.
 */
public String  _processpaypointtransactionresult() throws Exception{
if (_currenttransaction._iscancelled()) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("PayPoint transaction CANCELLED."),BA.ObjectToCharSequence("Cancelled"),ba);
 }else if(_currenttransaction._isfailed()) { 
// Two line breaks separate the heading from the result text.
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Operation failed."+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+_currenttransaction._getresulttext()),BA.ObjectToCharSequence("Failed"),ba);
 }else if(_currenttransaction._isawaitingpayment()) { 
((uk.co.elrator.proeposcloud.b4xmainpage)(_b4xpages._getpage(ba,"MainPage")))._importpaypointbasket(_currenttransaction._gettransactionref(),_currenttransaction._getbasketdata(),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Reprints receipts through the transaction and shows any non-empty result text after the page has
 * closed.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _reprintreceipts() throws Exception{
ResumableSub_ReprintReceipts rsub = new ResumableSub_ReprintReceipts(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ReprintReceipts extends BA.ResumableSub {
public ResumableSub_ReprintReceipts(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent._currenttransaction._initialize(ba);
parent.__c.Sleep(ba,this,(int) (1));
this.state = 7;
return;
case 7:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._reprintreceipts());
this.state = 8;
return;
case 8:
this.state = 1;
_unusedresult = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
break;

case 1:
this.state = 6;
if ((parent._currenttransaction._getresulttext()).equals("") == false) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence(parent._currenttransaction._getresulttext()),BA.ObjectToCharSequence("Result"),ba);
break;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,(Object)(parent._currenttransaction));
return;
}
}
}
}
/**
 * Continues an existing transaction instead of starting a fresh one. It gives the caller nothing
 * to wait on and ends in _processpaypointtransactionresult.
 */
public void  _resumetransaction(final uk.co.elrator.proeposcloud.paypointconnectservicestransaction _transaction) throws Exception{
new ResumableSub_ResumeTransaction(this,_transaction).resume(ba, null);

}
/**
 * Never calls ReturnFromResumableSub, since its sub has no result; after state 2, break loops to
 * state -1, which simply returns.
 */
public static class ResumableSub_ResumeTransaction extends BA.ResumableSub {
public ResumableSub_ResumeTransaction(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent,uk.co.elrator.proeposcloud.paypointconnectservicestransaction _transaction) {
this.parent = parent;
this._transaction = _transaction;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
uk.co.elrator.proeposcloud.paypointconnectservicestransaction _transaction;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
// Swaps in the caller's object instead of re-initializing the shared one. The close request and
// result processing then act on it, used as given without _initialize.
parent._currenttransaction = _transaction;
parent.__c.Sleep(ba,this,(int) (1));
this.state = 1;
return;
case 1:
this.state = -1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._resumepaypointtransaction());
this.state = 2;
return;
case 2:
this.state = -1;
_unusedresult = (Boolean) result[0];
// The page closes first and the result is processed after, so any message box or basket import
// happens once this page is gone.
parent._b4xpages._closepage(ba,parent);
parent._processpaypointtransactionresult();
break;
}
}
}
}
/**
 * Updates the status text; nothing shows until the layout has bound the label, for example when
 * this is called before the page is created.
 */
public String  _setmessage(String _message) throws Exception{
if (_messagelabel.IsInitialized()) { 
_messagelabel.setText(BA.ObjectToCharSequence(_message));
 };
return "";
}
/**
 * Starts a payment on a re-initialized transaction, passing the existing reference through to
 * _dotransaction; like _resumetransaction, it gives the caller nothing to wait on.
 */
public void  _starttransaction(final String _existingtransactionref) throws Exception{
new ResumableSub_StartTransaction(this,_existingtransactionref).resume(ba, null);

}
/**
 * States: 0 initializes and sleeps, 1 waits for complete from _dotransaction, and 2 closes the
 * page and processes the result. Break then loops to -1, which returns without a result.
 */
public static class ResumableSub_StartTransaction extends BA.ResumableSub {
public ResumableSub_StartTransaction(uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent,String _existingtransactionref) {
this.parent = parent;
this._existingtransactionref = _existingtransactionref;
}
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage parent;
String _existingtransactionref;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
parent._currenttransaction._initialize(ba);
parent.__c.Sleep(ba,this,(int) (1));
this.state = 1;
return;
case 1:
this.state = -1;
parent.__c.WaitFor("complete", ba, this, parent._currenttransaction._dotransaction(_existingtransactionref));
this.state = 2;
return;
case 2:
this.state = -1;
_unusedresult = (Boolean) result[0];
parent._b4xpages._closepage(ba,parent);
parent._processpaypointtransactionresult();
break;
}
}
}
}
// Event target for the "complete" results awaited above
public void  _complete(boolean _unusedresult) throws Exception{
}
}
