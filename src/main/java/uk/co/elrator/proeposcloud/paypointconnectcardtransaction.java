/*
 * Runs a single card payment or refund against a remote card terminal service using JSON HTTP
 * POSTs, with each asynchronous step written as a B4A resumable sub. _initialize loads the amount,
 * site, terminal and account settings. DoTransaction then checks the config, authorises the
 * terminal (which also creates an account if none is stored), starts the payment and polls the
 * shared result fields until the status leaves PENDING, a failure is flagged, or event 4 arrives.
 * A timer started with the payment posts retrieve requests alongside this. Each card response
 * passes through _processcardresponse, which updates the fields and raises the wait, cashback and
 * signature prompts.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class paypointconnectcardtransaction extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by all instances of this class; only the first instance to
     * initialise fills it.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	/**
	 * Must run before _initialize assigns any field, because the class_globals call at the end
	 * resets every field to its default.
	 */
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.paypointconnectcardtransaction");
            // The static table is filled from the first instance's BA and reused afterwards, so
            // the reflection scan happens once per process.
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode _class_globals is called through reflection; otherwise it is raised as an
        // event on the BA. Either way the result is the reset done by _class_globals.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.paypointconnectcardtransaction.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _application_id = "";
public String _hostname = "";
public String _client_id = "";
public String _client_secret = "";
public String _site_id = "";
public String _terminal_id = "";
public String _account_username = "";
public String _account_password = "";
/**
 * Bearer token stored by AuthoriseTerminal. _posttoendpoint reads it at send time, so requests
 * sent before authorisation finishes carry whatever value is there at that moment.
 */
public String _access_token = "";
/**
 * Polls the retrieve endpoint. It is created in _class_globals, set to 3000 ms in _initialize,
 * first enabled by InitialiseCardTransaction, and re-armed at 1000 ms by each tick while the
 * payment is still pending.
 */
public anywheresoftware.b4a.objects.Timer _retrievetimer = null;
/**
 * Signed amount. A negative value sends a refund of the absolute amount, a positive value allows a
 * cashback prompt, and zero gives neither.
 */
public int _transactionamount = 0;
public boolean _transactioncnp = false;
public String _resulttransactionreference = "";
/**
 * Id of the last terminal event, set by _processresponseevent. Both polling loops stop when it
 * equals 4.
 */
public int _resultlasteventid = 0;
public boolean _resultisstarted = false;
public boolean _resultisfailed = false;
public String _resulttransactionstatus = "";
public int _resultcashbackamount = 0;
/**
 * The three prompted flags each guard one dialog so it opens only once, even when the same event
 * arrives on several responses before the user answers.
 */
public boolean _resultispromptedcashback = false;
public boolean _resultispromptedsignature = false;
public boolean _resultispromptedforwait = false;
public String _resulttext = "";
/**
 * Counts card responses whose success field is not "true", across both the initial POST and the
 * retrieve ticks. The fifth such response sets _resultisfailed.
 */
public int _resulterrorcount = 0;
/**
 * Counts consecutive wait events (-1) in CheckUserWantsToWait; it is reset to 0 when the user says
 * the payment is still in progress.
 */
public int _resultwaitcount = 0;
/**
 * Of these module references, the code here uses only _ruf, _main and _b4xpages.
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
 * Fire-and-forget: the void wrapper starts the resumable sub and returns at its first WaitFor, so
 * callers cannot await the cancel result.
 */
public void  _aborttransaction() throws Exception{
ResumableSub_AbortTransaction rsub = new ResumableSub_AbortTransaction(this);
rsub.resume(ba, null);
}
/**
 * Each state is a step of the sub. Setting state and breaking moves to the next step. Returning
 * after WaitFor or Sleep suspends the sub until resume is called again with the awaited values in
 * result. State -1 ends the sub.
 */
public static class ResumableSub_AbortTransaction extends BA.ResumableSub {
public ResumableSub_AbortTransaction(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _request = null;
anywheresoftware.b4a.objects.collections.Map _response = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
_request = new anywheresoftware.b4a.objects.collections.Map();
_request = parent._ruf._emptymap(parent.getActivityBA());
_request.Put((Object)("autoAccountUsername"),(Object)(parent._account_username));
_request.Put((Object)("autoAccountPassword"),(Object)(parent._account_password));
// The cancel request carries only the account credentials; the terminal id in the path selects
// what is cancelled.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._posttoendpoint("/cardpayment/"+parent._terminal_id+"/cancel",_request,(long) (10))));
this.state = 5;
return;
case 5:
this.state = 1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
break;

case 1:
this.state = 4;
// Only a "NO TRANSACTION" reply (case-insensitive) changes the shared state: it marks the
// transaction failed and stores that text. Any other reply leaves the polling fields as they are.
if ("NO TRANSACTION".equalsIgnoreCase(BA.ObjectToString(_response.Get((Object)("resultText"))))) {
this.state = 3;
}
break;

case 3:
this.state = 4;
parent._resultisfailed = anywheresoftware.b4a.keywords.Common.True;
parent._resulttext = BA.ObjectToString(_response.Get((Object)("resultText")));
break;

case 4:
this.state = -1;
break;
}
}
}
}
/**
 * Returns an awaitable wrapper that completes with True only when both the authorise call and
 * GetUserAccount succeed.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _authoriseterminal() throws Exception{
ResumableSub_AuthoriseTerminal rsub = new ResumableSub_AuthoriseTerminal(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_AuthoriseTerminal extends BA.ResumableSub {
public ResumableSub_AuthoriseTerminal(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _request = null;
anywheresoftware.b4a.objects.collections.Map _response = null;
boolean _success = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                Common.ReturnFromResumableSub(this, null);
                return;

            case 0:
this.state = 1;
parent._showlastnotificationtouser("PLEASE WAIT");
_request = new anywheresoftware.b4a.objects.collections.Map();
_request = parent._ruf._emptymap(parent.getActivityBA());
_request.Put((Object)("applicationId"),(Object)(parent._application_id));
_request.Put((Object)("clientId"),(Object)(parent._client_id));
_request.Put((Object)("clientSecret"),(Object)(parent._client_secret));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._posttoendpoint("/authorise",_request,(long) (10))));
this.state = 5;
return;
case 5:
this.state = 1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
break;

case 1:
this.state = 4;
// _processotherresponse also stores resultText, and on an empty response it marks the transaction
// failed, so a False here is already visible to the user message.
if (parent.__c.Not(parent._processotherresponse(_response))) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this, anywheresoftware.b4a.keywords.Common.False);
return;

case 4:
this.state = -1;
// The token must be stored before GetUserAccount runs, because its POST reads _access_token for
// the Authorization header.
parent._access_token = BA.ObjectToString(_response.Get((Object)("accessToken")));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._getuseraccount()));
this.state = 6;
return;
case 6:
this.state = -1;
// The outcome of the account step becomes the outcome of authorisation, so an existing stored
// account still returns True here.
_success = (Boolean) result[0];
Common.ReturnFromResumableSub(this, _success);
return;
}
}
}
}
/**
 * Raised on each wait event (-1). It shows the dialog only on the 30th consecutive call; earlier
 * calls just count.
 */
public void  _checkuserwantstowait() throws Exception{
ResumableSub_CheckUserWantsToWait rsub = new ResumableSub_CheckUserWantsToWait(this);
rsub.resume(ba, null);
}
public static class ResumableSub_CheckUserWantsToWait extends BA.ResumableSub {
public ResumableSub_CheckUserWantsToWait(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
break;

case 1:
this.state = 6;
// While a dialog is open the flag stays True, so further wait events return here without counting.
if (parent._resultispromptedforwait==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
parent._resultwaitcount = (int) (parent._resultwaitcount+1);
break;

case 7:
this.state = 10;
// Example: calls 1 to 29 raise the count to 29 and return early; call 30 reaches 30, fails this
// test and opens the dialog.
if (parent._resultwaitcount<30) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
return;

case 10:
this.state = 11;
parent._resultispromptedforwait = anywheresoftware.b4a.keywords.Common.True;
_sf = anywheresoftware.b4a.keywords.Common.Msgbox2Async(BA.ObjectToCharSequence("Is the card payment still in progress?"),BA.ObjectToCharSequence("Confirm"),"Yes","","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) anywheresoftware.b4a.keywords.Common.Null),ba,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, (Object)(_sf));
this.state = 17;
return;
case 17:
this.state = 11;
_result = (Integer) result[0];
break;

case 11:
this.state = 16;
// Yes restarts the 30-event countdown and allows a later dialog. Any other answer sets
// _resultisfailed, which ends the DoTransaction polling loop.
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 13;
}else {
this.state = 15;
}
break;

case 13:
this.state = 16;
parent._resultwaitcount = (int) (0);
parent._resultispromptedforwait = anywheresoftware.b4a.keywords.Common.False;
break;

case 15:
this.state = 16;
parent._resultisfailed = anywheresoftware.b4a.keywords.Common.True;
break;

case 16:
this.state = -1;
break;
}
}
}
}
/**
 * Status starts as "PENDING", so _ispending is True before any response arrives and the polling
 * loops start running.
 */
public String  _class_globals() throws Exception{
_application_id = "";
_hostname = "";
_client_id = "";
_client_secret = "";
_site_id = "";
_terminal_id = "";
_account_username = "";
_account_password = "";
_access_token = "";
_retrievetimer = new anywheresoftware.b4a.objects.Timer();
_transactionamount = 0;
_transactioncnp = false;
_resulttransactionreference = "";
_resultlasteventid = 0;
_resultisstarted = false;
_resultisfailed = false;
_resulttransactionstatus = "PENDING";
_resultcashbackamount = 0;
_resultispromptedcashback = false;
_resultispromptedsignature = false;
_resultispromptedforwait = false;
_resulttext = "";
_resulterrorcount = 0;
_resultwaitcount = 0;
return "";
}
/**
 * Example: site id "S1" and path "/authorise" give <hostname>/api/site/S1/authorise.
 */
public String  _completeurl(String _path) throws Exception{
return _hostname+"/api/site/"+_site_id+_path;
}
/**
 * DoTransaction refuses to start without both ids, since every card endpoint needs the terminal id
 * and every URL needs the site id.
 */
public boolean  _configset() throws Exception{
if (_site_id.length()<=0 || _terminal_id.length()<=0) { 
return anywheresoftware.b4a.keywords.Common.False;
 }else {
return anywheresoftware.b4a.keywords.Common.True;
 }
}
public void  _complete(anywheresoftware.b4a.objects.collections.Map _response) throws Exception{
}
/**
 * Raised by event 7, which passes the terminal's maxCashback. Not awaited, so the event handler
 * returns while the dialog is open.
 */
public void  _confirmcashback(int _maxamount) throws Exception{
ResumableSub_ConfirmCashback rsub = new ResumableSub_ConfirmCashback(this,_maxamount);
rsub.resume(ba, null);
}
public static class ResumableSub_ConfirmCashback extends BA.ResumableSub {
public ResumableSub_ConfirmCashback(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent,int _maxamount) {
this.parent = parent;
this._maxamount = _maxamount;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
int _maxamount;
Object _sf = null;
int _result = 0;
int _amount = 0;
uk.co.elrator.proeposcloud.b4xprocessingpaymentpage _p = null;
anywheresoftware.b4a.objects.collections.Map _request = null;
boolean _success = false;
int _noattempts = 0;
anywheresoftware.b4a.objects.collections.Map _response = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
break;

case 1:
this.state = 6;
// The flag is never cleared here, so at most one cashback dialog opens per transaction object.
if (parent._resultispromptedcashback==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
parent._resultispromptedcashback = anywheresoftware.b4a.keywords.Common.True;
_sf = anywheresoftware.b4a.keywords.Common.Msgbox2Async(BA.ObjectToCharSequence("Cashback?"),BA.ObjectToCharSequence("Cashback"),"Yes","","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) anywheresoftware.b4a.keywords.Common.Null),ba,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, (Object)(_sf));
this.state = 19;
return;
case 19:
this.state = 7;
_result = (Integer) result[0];
// Amount defaults to 0, so a No answer still sends a confirmation, with cashbackAmount 0.
_amount = (int) (0);
break;

case 7:
this.state = 10;
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
_p = (uk.co.elrator.proeposcloud.b4xprocessingpaymentpage)(parent._b4xpages._getpage(parent.getActivityBA(),"B4XProcessingPaymentPage"));
// The payment page collects the amount, and _maxamount is passed to it as the upper bound.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(_p._promptforcashback(_maxamount)));
this.state = 20;
return;
case 20:
this.state = 10;
_amount = (Integer) result[0];
break;

case 10:
this.state = 11;
_request = new anywheresoftware.b4a.objects.collections.Map();
_request = parent._ruf._emptymap(parent.getActivityBA());
// The original signed amount is sent here, unlike InitialiseCardTransaction, which sends its
// absolute value.
_request.Put((Object)("amount"),(Object)(parent._transactionamount));
_request.Put((Object)("cashbackAmount"),(Object)(_amount));
_request.Put((Object)("transactionReference"),(Object)(parent._resulttransactionreference));
_request.Put((Object)("autoAccountUsername"),(Object)(parent._account_username));
_request.Put((Object)("autoAccountPassword"),(Object)(parent._account_password));
_success = anywheresoftware.b4a.keywords.Common.False;
_noattempts = (int) (0);
break;

case 11:
this.state = 18;
// At most three POSTs. After each failed one the sub waits 1 s, including after the third, before
// the loop test ends it. Example: three failures run with noattempts 0, 1 and 2, then stop at 3.
if (parent.__c.Not(_success) && _noattempts<3) {
this.state = 13;
}
break;

case 13:
this.state = 14;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._posttoendpoint("/cardpayment/"+parent._terminal_id+"/confirmCashback",_request,(long) (10))));
this.state = 21;
return;
case 21:
this.state = 14;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
// Success needs a "success" key whose value reads as "true" ignoring case. An empty map from a
// failed request therefore counts as a failure and is retried.
_success = parent._successfulresponse(_response);
break;

case 14:
this.state = 17;
if (parent.__c.Not(_success)) {
this.state = 16;
}
break;

case 16:
this.state = 17;
_noattempts = (int) (_noattempts+1);
anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (1000));
this.state = 22;
return;
case 22:
this.state = 17;
break;

case 17:
this.state = 11;
break;

case 18:
this.state = -1;
break;
}
}
}
}
/**
 * Awaitable entry point. It completes with False only when the site or terminal id is missing, and
 * with True otherwise, even if authorisation failed. Callers must read the status fields for the
 * actual outcome.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dotransaction() throws Exception{
ResumableSub_DoTransaction rsub = new ResumableSub_DoTransaction(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DoTransaction extends BA.ResumableSub {
public ResumableSub_DoTransaction(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
boolean _success = false;
boolean _result = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                Common.ReturnFromResumableSub(this, null);
                return;

            case 0:
this.state = 1;
break;

case 1:
this.state = 17;
if (parent._configset()) { 
this.state = 3;
}else {
this.state = 16;
}
break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.LogImpl("4170983428","PayPoint config set",0);
// Authorisation must finish before the payment starts, because it sets the token and may fill in
// the account credentials that the payment request copies.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._authoriseterminal()));
this.state = 18;
return;
case 18:
this.state = 4;
_success = (Boolean) result[0];
break;

case 4:
this.state = 14;
if (_success) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
// Not awaited: InitialiseCardTransaction runs until its long POST is under way and then returns,
// so the loop below polls the fields that the timer ticks and that POST update.
parent._initialisecardtransaction();
break;

case 7:
this.state = 10;
// Poll until the transaction has finished or the terminal asks for the card to be removed
if (parent.__c.Not(parent._resultisfailed) && parent._ispending() && parent._resultlasteventid!=4) {
this.state = 9;
}
break;

case 9:
this.state = 7;
// Each pass sleeps 500 ms, so the loop only re-checks the shared fields; it sends no requests
// itself.
anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (500));
this.state = 19;
return;
case 19:
this.state = 7;
break;

case 10:
this.state = 13;
// This is a substring test on the joined string, so any exact final status skips the query.
// Example: "TIMEOUT" or a still "PENDING" status is not contained, so one queryTransaction POST
// runs to refresh the fields.
if (parent.__c.Not("SUCCESSFUL,DECLINED,CANCELLED".contains(parent._resulttransactionstatus))) {
this.state = 12;
}
break;

case 12:
this.state = 13;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._querycardtransaction()));
this.state = 20;
return;
case 20:
this.state = 13;
_result = (Boolean) result[0];
break;

case 13:
this.state = 14;
break;

case 14:
this.state = 17;
Common.ReturnFromResumableSub(this, anywheresoftware.b4a.keywords.Common.True);
return;

case 16:
this.state = 17;
anywheresoftware.b4a.keywords.Common.LogImpl("4170983450","PayPoint config not set",0);
Common.ReturnFromResumableSub(this, anywheresoftware.b4a.keywords.Common.False);
return;

case 17:
this.state = -1;
break;
}
}
}
}
public int  _getamount() throws Exception{
return _transactionamount;
}
public int  _getcashback() throws Exception{
return _resultcashbackamount;
}
public String  _gettransactionresult() throws Exception{
return _resulttransactionstatus;
}
/**
 * No tip is ever reported; the result is always 0.
 */
public int  _gettip() throws Exception{
return (int) (0);
}
/**
 * Awaitable; completes with True when account credentials already exist or are newly created, and
 * False when creation fails.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _getuseraccount() throws Exception{
ResumableSub_GetUserAccount rsub = new ResumableSub_GetUserAccount(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_GetUserAccount extends BA.ResumableSub {
public ResumableSub_GetUserAccount(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _request = null;
anywheresoftware.b4a.objects.collections.Map _response = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                Common.ReturnFromResumableSub(this, null);
                return;

            case 0:
this.state = 1;
break;

case 1:
this.state = 4;
// Both the username and the password must be non-empty to skip creation. If either is empty, a new
// account is requested and both are replaced.
if (parent._account_username.equals("")==anywheresoftware.b4a.keywords.Common.False && parent._account_password.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this, anywheresoftware.b4a.keywords.Common.True);
return;

case 4:
this.state = 5;
parent._showlastnotificationtouser("Retrieving account details...");
_request = new anywheresoftware.b4a.objects.collections.Map();
_request = parent._ruf._emptymap(parent.getActivityBA());
_request.Put((Object)("clientId"),(Object)(parent._client_id));
// The till id is "C" followed by the main module's terminal id, e.g. tid 3 gives "C3".
_request.Put((Object)("tillId"),(Object)("C"+BA.NumberToString(parent._main._tid)));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._posttoendpoint("/autoAccountCreation",_request,(long) (10))));
this.state = 9;
return;
case 9:
this.state = 5;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
break;

case 5:
this.state = 8;
if (parent.__c.Not(parent._processotherresponse(_response))) {
this.state = 7;
}
break;

case 7:
this.state = 8;
Common.ReturnFromResumableSub(this, anywheresoftware.b4a.keywords.Common.False);
return;

case 8:
this.state = -1;
parent._account_username = BA.ObjectToString(_response.Get((Object)("username")));
parent._account_password = BA.ObjectToString(_response.Get((Object)("password")));
// Writing both values to terminal config lets later _initialize calls load them, so this creation
// request is not repeated on that terminal.
parent._ruf._setterminalspecificconfigurationoptionvalue(parent.getActivityBA(),"PayPointUsername",parent._account_username);
parent._ruf._setterminalspecificconfigurationoptionvalue(parent.getActivityBA(),"PayPointPassword",parent._account_password);
Common.ReturnFromResumableSub(this, anywheresoftware.b4a.keywords.Common.True);
return;
}
}
}
}
/**
 * Example: empty result text with status "DECLINED" returns "DECLINED"; empty text with status
 * "PENDING" returns the empty text.
 */
public String  _getusermessage() throws Exception{
// Falls back to the transaction status once it is no longer pending and no result text was given
return BA.ObjectToString((_resulttext.equals("") && anywheresoftware.b4a.keywords.Common.Not("PENDING".equalsIgnoreCase(_resulttransactionstatus))) ? _resulttransactionstatus : _resulttext);
}
/**
 * Fire-and-forget start of the payment. Each call creates a new UUID reference, which the
 * retrieve, query and cashback requests then send back.
 */
public void  _initialisecardtransaction() throws Exception{
ResumableSub_InitialiseCardTransaction rsub = new ResumableSub_InitialiseCardTransaction(this);
rsub.resume(ba, null);
}
public static class ResumableSub_InitialiseCardTransaction extends BA.ResumableSub {
public ResumableSub_InitialiseCardTransaction(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _request = null;
anywheresoftware.b4a.objects.collections.Map _response = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
parent._showlastnotificationtouser("Initialising payment...");
parent._resulttransactionreference = parent._ruf._createuuid(parent.getActivityBA());
_request = new anywheresoftware.b4a.objects.collections.Map();
_request = parent._ruf._emptymap(parent.getActivityBA());
// The service always receives a positive amount; the sign only selects the endpoint below.
// Example: -500 posts 500 to /cardpayment/<tid>/refund.
_request.Put((Object)("amount"),(Object)(parent.__c.Abs(parent._transactionamount)));
_request.Put((Object)("transactionReference"),(Object)(parent._resulttransactionreference));
_request.Put((Object)("cardHolderPresent"),(Object)(parent.__c.Not(parent._transactioncnp)));
_request.Put((Object)("autoAccountUsername"),(Object)(parent._account_username));
_request.Put((Object)("autoAccountPassword"),(Object)(parent._account_password));
break;

case 1:
this.state = 4;
// The cashback flag is sent only for sales. Refunds and zero amounts never include the
// promptForCashback key.
if (parent._transactionamount>0) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
_request.Put((Object)("promptForCashback"),(Object)(parent._ruf._terminalspecificconfigurationoptionset(parent.getActivityBA(),"CashbackEnabled")));
break;

case 4:
this.state = 5;
// The timer is enabled before the POST because this request can be held open for up to 300 s while
// the card is handled. The retrieve ticks therefore report progress in the meantime.
parent._retrievetimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._posttoendpoint("/cardpayment/"+parent._terminal_id+BA.ObjectToString((((double)parent._transactionamount)<0?"/refund":"")),_request,(long) (300))));
this.state = 9;
return;
case 9:
this.state = 5;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
break;

case 5:
this.state = 8;
// A failed or empty initial response counts as fatal only if no earlier retrieve tick has already
// marked the payment as started.
if (parent.__c.Not(parent._processcardresponse(_response,anywheresoftware.b4a.keywords.Common.True)) && parent.__c.Not(parent._resultisstarted)) {
this.state = 7;
}
break;

case 7:
this.state = 8;
parent._resultisfailed = anywheresoftware.b4a.keywords.Common.True;
break;

case 8:
this.state = -1;
break;
}
}
}
}
/**
 * _amt is signed: negative amounts become refunds and positive amounts may offer cashback. _cnp
 * true sends cardHolderPresent false.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,int _amt,boolean _cnp) throws Exception{
innerInitialize(_ba);
_transactionamount = _amt;
_transactioncnp = _cnp;
_application_id = "POS Core v"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Application.getVersionCode());
_hostname = "https://pplite-terminalplatform.tstpaypoint.services/ppconnect";
_client_id = "YOUR_PAYPOINT_CLIENT_ID";
_client_secret = "YOUR_PAYPOINT_CLIENT_SECRET";
// The site id comes from store-level config, while the terminal id and account credentials come
// from terminal-level config, so one store can have several terminals.
_site_id = _ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),"PayPointSid");
_terminal_id = _ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"PayPointTid");
_account_username = _ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"PayPointUsername");
_account_password = _ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"PayPointPassword");
// The event name routes ticks to _retrievetimer_tick. Initialize leaves the timer disabled, and
// InitialiseCardTransaction enables it.
_retrievetimer.Initialize(ba,"RetrieveTimer",(long) (3000));
return "";
}
public boolean  _isauthorised() throws Exception{
return _resulttransactionstatus.equalsIgnoreCase("SUCCESSFUL");
}
public boolean  _ispending() throws Exception{
return _resulttransactionstatus.equalsIgnoreCase("PENDING");
}
public boolean  _istimedout() throws Exception{
return _resulttransactionstatus.equalsIgnoreCase("TIMEOUT");
}
/**
 * Awaitable; always completes with a Map, which callers treat as a failure when empty or when its
 * success field is not "true".
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _posttoendpoint(String _path,anywheresoftware.b4a.objects.collections.Map _request,long _timeout) throws Exception{
ResumableSub_PostToEndPoint rsub = new ResumableSub_PostToEndPoint(this,_path,_request,_timeout);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PostToEndPoint extends BA.ResumableSub {
public ResumableSub_PostToEndPoint(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent,String _path,anywheresoftware.b4a.objects.collections.Map _request,long _timeout) {
this.parent = parent;
this._path = _path;
this._request = _request;
this._timeout = _timeout;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
String _path;
anywheresoftware.b4a.objects.collections.Map _request;
long _timeout;
String _json = "";
anywheresoftware.b4a.objects.collections.Map _response = null;
uk.co.elrator.proeposcloud.httpjob _j = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                Common.ReturnFromResumableSub(this, null);
                return;

            case 0:
this.state = 1;
// The request map is converted to JSON before the job is built, so the request map is no longer
// read after this step.
_json = parent._ruf._convertmaptojson(parent.getActivityBA(),_request);
anywheresoftware.b4a.keywords.Common.LogImpl("4171966468","POSTing to "+parent._completeurl(_path),0);
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = parent._ruf._emptymap(parent.getActivityBA());
_j = new uk.co.elrator.proeposcloud.httpjob();
// The parent is passed as the job's target; the WaitFor on the "jobdone" event with this job as
// sender is what resumes the sub.
_j._initialize(ba,"",parent);
_j._poststring(parent._completeurl(_path),_json);
// The token is read here at send time, so a request sent before AuthoriseTerminal stores a token
// carries whatever _access_token holds then.
_j._getrequest().SetHeader("Authorization","Bearer "+parent._access_token);
_j._getrequest().SetContentType("application/json");
// The timeout is given in seconds and converted to milliseconds, e.g. 10 gives 10000 and the
// payment's 300 gives 300000.
_j._getrequest().setTimeout((int) (_timeout*1000));
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 7;
return;
case 7:
this.state = 1;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
break;

case 1:
this.state = 6;
if (_j._success) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
anywheresoftware.b4a.keywords.Common.LogImpl("4171966486",_path+" succeeded",0);
_response = parent._ruf._mapfromjson(parent.getActivityBA(),_j._getstring());
break;

case 5:
this.state = 6;
anywheresoftware.b4a.keywords.Common.LogImpl("4171966492",_path+" failed with error: "+_j._errormessage,0);
// On failure the error message is also parsed as JSON, so a JSON error body from the service
// reaches callers as a normal response map.
_response = parent._ruf._mapfromjson(parent.getActivityBA(),_j._errormessage);
break;

case 6:
this.state = -1;
// The job is released before the map is returned; only the parsed map leaves this sub.
_j._release();
Common.ReturnFromResumableSub(this, _response);
return;
}
}
}
}
/**
 * Returns True when the response is accepted or ignored, and False when it is empty or
 * unsuccessful. Only calls with _isinitialising False are ignored once the status is final.
 */
public boolean  _processcardresponse(anywheresoftware.b4a.objects.collections.Map _response,boolean _isinitialising) throws Exception{
// An empty response, as from a failed request, returns False without adding to the error count.
if (_response.getSize()<=0) { 
return anywheresoftware.b4a.keywords.Common.False;
 }
// Retrieve ticks pass False, so once the status is final, late tick responses cannot change it.
// The initial POST and the query pass True and can still overwrite it.
if (_isinitialising==anywheresoftware.b4a.keywords.Common.False && _ispending()==anywheresoftware.b4a.keywords.Common.False) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
if (_response.ContainsKey((Object)("resultText"))) { 
// A present but null resultText becomes an empty string, which lets _getusermessage fall back to
// the status.
_resulttext = BA.ObjectToString((_response.Get((Object)("resultText")))==null?"":_response.Get((Object)("resultText")));
 }
if (anywheresoftware.b4a.keywords.Common.Not("true".equalsIgnoreCase(BA.ObjectToString(_response.Get((Object)("success")))))) { 
_resulterrorcount = (int) (_resulterrorcount+1);
// Five unsuccessful responses in total, not five in a row, mark the transaction failed, because
// the counter is never reset.
if (_resulterrorcount>=5) { 
_resultisfailed = anywheresoftware.b4a.keywords.Common.True;}
return anywheresoftware.b4a.keywords.Common.False;
 }
// Set on the first successful response. It stops InitialiseCardTransaction from marking a failure
// when its own long POST fails after a tick has already seen the payment start.
_resultisstarted = anywheresoftware.b4a.keywords.Common.True;
if (_response.Get((Object)("transactionStatus"))!= null) { 
_resulttransactionstatus = BA.ObjectToString(_response.Get((Object)("transactionStatus")));
 }
if (_response.Get((Object)("cashbackAmount"))!= null) { 
_resultcashbackamount = (int) (BA.ObjectToNumber(_response.Get((Object)("cashbackAmount"))));
 }
// Event handling runs last, so prompts it raises see the status and cashback already updated from
// this response.
if (_response.ContainsKey((Object)("transactionEvent"))==anywheresoftware.b4a.keywords.Common.True) { 
_processresponseevent(_response);
 }
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Used for authorise, account, end-of-day and reprint replies. Unlike _processcardresponse, an
 * empty map also sets _resultisfailed, and failures are not counted.
 */
public boolean  _processotherresponse(anywheresoftware.b4a.objects.collections.Map _response) throws Exception{
if (_response.getSize()==0) { 
_resulttext = "FAILED";
_resultisfailed = anywheresoftware.b4a.keywords.Common.True;
return anywheresoftware.b4a.keywords.Common.False;
 }
_resulttext = BA.ObjectToString(_response.Get((Object)("resultText")));
if (anywheresoftware.b4a.keywords.Common.Not("true".equalsIgnoreCase(BA.ObjectToString(_response.Get((Object)("success")))))) { 
// An unsuccessful reply without text is reported as "FAILED", so the user message is never blank
// for a failure.
if (_resulttext.equals("")) { 
_resulttext = "FAILED";}
return anywheresoftware.b4a.keywords.Common.False;
 }else {
return anywheresoftware.b4a.keywords.Common.True;
 }
}
public String  _processresponseevent(anywheresoftware.b4a.objects.collections.Map _response) throws Exception{
// A missing event is treated as -1, the wait event. Example: no transactionEvent key shows PLEASE
// WAIT and counts toward the wait prompt.
_resultlasteventid = (int) (BA.ObjectToNumber(_response.Get((Object)("transactionEvent"))==null?(Object)(-1):_response.Get((Object)("transactionEvent"))));
// Terminal event ids: -1, 0, 1, 2, 3, 5, 7, 8, 4 map to cases 0..8 below
switch (BA.switchObjectToInt(_resultlasteventid,(Object)(-1),(Object)(0),(Object)(1),(Object)(2),(Object)(3),(Object)(5),(Object)(7),(Object)(8),(Object)(4))) {
// Event -1: each occurrence also feeds the 30-event wait countdown.
case 0: {
_showlastnotificationtouser("PLEASE WAIT");
_checkuserwantstowait();
 break; }
case 1: {
_showlastnotificationtouser("INSERT / PRESENT CARD");
 break; }
case 2: {
_showlastnotificationtouser("ENTER PIN");
 break; }
case 3: {
_showlastnotificationtouser("AUTHORISING");
 break; }
case 4: {
_showlastnotificationtouser("REMOVE CARD");
 break; }
case 5: {
_showlastnotificationtouser("COMPLETE ON DEVICE");
 break; }
// Event 7: the cashback dialog, using the terminal's maxCashback as the upper limit.
case 6: {
_confirmcashback((int) (BA.ObjectToNumber(_response.Get((Object)("maxCashback")))));
 break; }
// Event 8: the signature check dialog.
case 7: {
_verifysignature();
 break; }
// Event 4 shows the terminal's result text. It is also the id that ends both polling loops.
case 8: {
_showlastnotificationtouser(BA.ObjectToString(((_response.Get((Object)("resultText"))!= null)?(Object)(_response.Get((Object)("resultText"))):(Object)(""))));
 break; }
// An id outside the list clears the on-screen message.
default: {
_showlastnotificationtouser("");
 break; }
}
return "";
}
/**
 * Awaitable; always completes with True whatever the reply. Its effect is only on the fields that
 * _processcardresponse updates.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _querycardtransaction() throws Exception{
ResumableSub_QueryCardTransaction rsub = new ResumableSub_QueryCardTransaction(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_QueryCardTransaction extends BA.ResumableSub {
public ResumableSub_QueryCardTransaction(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _request = null;
anywheresoftware.b4a.objects.collections.Map _response = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                Common.ReturnFromResumableSub(this, null);
                return;

            case 0:
this.state = -1;
_request = new anywheresoftware.b4a.objects.collections.Map();
_request = parent._ruf._emptymap(parent.getActivityBA());
_request.Put((Object)("transactionReference"),(Object)(parent._resulttransactionreference));
_request.Put((Object)("autoAccountUsername"),(Object)(parent._account_username));
_request.Put((Object)("autoAccountPassword"),(Object)(parent._account_password));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._posttoendpoint("/cardpayment/"+parent._terminal_id+"/queryTransaction",_request,(long) (10))));
this.state = 1;
return;
case 1:
this.state = -1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
// True is passed so that this answer is applied even if the status is already final.
parent._processcardresponse(_response,anywheresoftware.b4a.keywords.Common.True);
Common.ReturnFromResumableSub(this, anywheresoftware.b4a.keywords.Common.True);
return;
}
}
}
}
/**
 * Awaitable; re-authorises first and completes with False if that fails, otherwise with the result
 * of _processotherresponse.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _reprintcardreceipts() throws Exception{
ResumableSub_ReprintCardReceipts rsub = new ResumableSub_ReprintCardReceipts(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ReprintCardReceipts extends BA.ResumableSub {
public ResumableSub_ReprintCardReceipts(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
boolean _success = false;
anywheresoftware.b4a.objects.collections.Map _request = null;
anywheresoftware.b4a.objects.collections.Map _response = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                Common.ReturnFromResumableSub(this, null);
                return;

            case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._authoriseterminal()));
this.state = 5;
return;
case 5:
this.state = 1;
_success = (Boolean) result[0];
break;

case 1:
this.state = 4;
if (_success) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
parent._showlastnotificationtouser("Reprinting receipts...");
_request = new anywheresoftware.b4a.objects.collections.Map();
_request = parent._ruf._emptymap(parent.getActivityBA());
_request.Put((Object)("autoAccountUsername"),(Object)(parent._account_username));
_request.Put((Object)("autoAccountPassword"),(Object)(parent._account_password));
// Allows 60 s because the terminal prints before replying.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._posttoendpoint("/cardpayment/"+parent._terminal_id+"/reprintReceipts",_request,(long) (60))));
this.state = 6;
return;
case 6:
this.state = 4;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
Common.ReturnFromResumableSub(this, parent._processotherresponse(_response));
return;

case 4:
this.state = -1;
Common.ReturnFromResumableSub(this, anywheresoftware.b4a.keywords.Common.False);
return;
}
}
}
}
/**
 * Each tick runs one retrieve POST and re-arms the timer only while the payment is still pending.
 */
public void  _retrievetimer_tick() throws Exception{
ResumableSub_RetrieveTimer_Tick rsub = new ResumableSub_RetrieveTimer_Tick(this);
rsub.resume(ba, null);
}
public static class ResumableSub_RetrieveTimer_Tick extends BA.ResumableSub {
public ResumableSub_RetrieveTimer_Tick(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _request = null;
anywheresoftware.b4a.objects.collections.Map _response = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
// The timer is disabled first so that no second tick starts while this POST, which can take up to
// 10 s, is in flight.
parent._retrievetimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
break;

case 1:
this.state = 6;
// A failed transaction stops polling without re-enabling the timer.
if (parent._resultisfailed) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
_request = new anywheresoftware.b4a.objects.collections.Map();
_request = parent._ruf._emptymap(parent.getActivityBA());
// An amount of 1234 on merchant 9995 sends fixed dummy credentials instead of the account ones
_request.Put((Object)("autoAccountUsername"),(Object)(((parent._transactionamount==1234)?((parent._main._mid.equals(BA.NumberToString(9995))?(Object)("ASDASDSA"):(Object)(parent._account_username))):((Object)(parent._account_username)))));
_request.Put((Object)("autoAccountPassword"),(Object)(((parent._transactionamount==1234)?((parent._main._mid.equals(BA.NumberToString(9995))?(Object)("ASDASDSA"):(Object)(parent._account_password))):((Object)(parent._account_password)))));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._posttoendpoint("/cardpayment/retrieve/"+parent._resulttransactionreference,_request,(long) (10))));
this.state = 11;
return;
case 11:
this.state = 7;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
// False is passed so that ticks arriving after a final status leave the result unchanged.
parent._processcardresponse(_response,anywheresoftware.b4a.keywords.Common.False);
break;

case 7:
this.state = 10;
// The next tick is scheduled 1000 ms after this response is handled, not at a fixed rate. Example:
// the first tick fires 3 s after the start, then about 1 s after each reply.
if (parent._ispending() && parent._resultlasteventid!=4) {
this.state = 9;
}
break;

case 9:
this.state = 10;
parent._retrievetimer.setInterval((long) (1000));
parent._retrievetimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
break;

case 10:
this.state = -1;
break;
}
}
}
}
/**
 * Awaitable; re-authorises first, then requests end of day with a 60 s timeout, and completes with
 * the result of _processotherresponse.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _runendofdayforcards() throws Exception{
ResumableSub_RunEndOfDayForCards rsub = new ResumableSub_RunEndOfDayForCards(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_RunEndOfDayForCards extends BA.ResumableSub {
public ResumableSub_RunEndOfDayForCards(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
boolean _success = false;
anywheresoftware.b4a.objects.collections.Map _request = null;
anywheresoftware.b4a.objects.collections.Map _response = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                Common.ReturnFromResumableSub(this, null);
                return;

            case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._authoriseterminal()));
this.state = 5;
return;
case 5:
this.state = 1;
_success = (Boolean) result[0];
break;

case 1:
this.state = 4;
if (_success) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
parent._showlastnotificationtouser("Running End Of Day...");
_request = new anywheresoftware.b4a.objects.collections.Map();
_request = parent._ruf._emptymap(parent.getActivityBA());
_request.Put((Object)("autoAccountUsername"),(Object)(parent._account_username));
_request.Put((Object)("autoAccountPassword"),(Object)(parent._account_password));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._posttoendpoint("/cardpayment/"+parent._terminal_id+"/eod",_request,(long) (60))));
this.state = 6;
return;
case 6:
this.state = 4;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
Common.ReturnFromResumableSub(this, parent._processotherresponse(_response));
return;

case 4:
this.state = -1;
Common.ReturnFromResumableSub(this, anywheresoftware.b4a.keywords.Common.False);
return;
}
}
}
}
/**
 * Uppercases the text and turns underscores into spaces, e.g. "card_removed" shows as "CARD
 * REMOVED" on the payment page.
 */
public String  _showlastnotificationtouser(String _message) throws Exception{
((uk.co.elrator.proeposcloud.b4xprocessingpaymentpage)(_b4xpages._getpage(getActivityBA(),"B4XProcessingPaymentPage")))._setmessage(_message.toUpperCase().replace("_"," "));
return "";
}
/**
 * Stricter than a plain lookup: the key must be present and read as "true" ignoring case, so a
 * Boolean true or the string "TRUE" both pass.
 */
public boolean  _successfulresponse(anywheresoftware.b4a.objects.collections.Map _response) throws Exception{
return _response.ContainsKey((Object)("success")) && "true".equalsIgnoreCase(BA.ObjectToString(_response.Get((Object)("success"))));
}
/**
 * Raised by event 8; fire-and-forget, with the one-time dialog guarded by
 * _resultispromptedsignature.
 */
public void  _verifysignature() throws Exception{
ResumableSub_VerifySignature rsub = new ResumableSub_VerifySignature(this);
rsub.resume(ba, null);
}
public static class ResumableSub_VerifySignature extends BA.ResumableSub {
public ResumableSub_VerifySignature(uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paypointconnectcardtransaction parent;
Object _sf = null;
int _result = 0;
anywheresoftware.b4a.objects.collections.Map _request = null;
boolean _success = false;
int _noattempts = 0;
anywheresoftware.b4a.objects.collections.Map _response = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
break;

case 1:
this.state = 6;
if (parent._resultispromptedsignature==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
parent._resultispromptedsignature = anywheresoftware.b4a.keywords.Common.True;
_sf = anywheresoftware.b4a.keywords.Common.Msgbox2Async(BA.ObjectToCharSequence("Signature OK?"),BA.ObjectToCharSequence("Check signature"),"Yes","","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) anywheresoftware.b4a.keywords.Common.Null),ba,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, (Object)(_sf));
this.state = 15;
return;
case 15:
this.state = 7;
_result = (Integer) result[0];
_request = new anywheresoftware.b4a.objects.collections.Map();
_request = parent._ruf._emptymap(parent.getActivityBA());
// Only a Yes answer sends true; any other dialog result is sent as a rejected signature.
_request.Put((Object)("signatureAccepted"),(Object)(_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE));
_request.Put((Object)("autoAccountUsername"),(Object)(parent._account_username));
_request.Put((Object)("autoAccountPassword"),(Object)(parent._account_password));
_success = anywheresoftware.b4a.keywords.Common.False;
_noattempts = (int) (0);
break;

case 7:
this.state = 14;
// The same retry rule as cashback: up to three POSTs, with a 1 s sleep after each failure,
// including after the third.
if (parent.__c.Not(_success) && _noattempts<3) {
this.state = 9;
}
break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._posttoendpoint("/cardpayment/"+parent._terminal_id+"/confirmSignature",_request,(long) (10))));
this.state = 16;
return;
case 16:
this.state = 10;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
_success = parent._successfulresponse(_response);
break;

case 10:
this.state = 13;
if (parent.__c.Not(_success)) {
this.state = 12;
}
break;

case 12:
this.state = 13;
_noattempts = (int) (_noattempts+1);
anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (1000));
this.state = 17;
return;
case 17:
this.state = 13;
break;

case 13:
this.state = 7;
break;

case 14:
this.state = -1;
break;
}
}
}
}
/**
 * Sets the sender holder and then reports every name as not found.
 */
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
public void  _jobdone(uk.co.elrator.proeposcloud.httpjob _job) throws Exception{
}
public void  _msgbox_result(int _result) throws Exception{
}
}
