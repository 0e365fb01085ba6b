/*
 * Runs card payments and end-of-day reports on a cloud-connected card terminal over HTTPS, with
 * each long-running step written as a B4A resumable sub that works as a state machine. A caller
 * sets the amount, the cashback and the cardholder-not-present flag through _initialize, which
 * also reads the host, terminal id, username and API key from terminal-specific configuration.
 * _dotransaction then checks that configuration, waits until the terminal reports Available, posts
 * the transaction and polls its status once a second until it finishes. Every successful HTTP
 * reply passes through _printanyreceiptsinresponse, which queues merchant, customer and report
 * lines for the receipt printer. Outcomes are left in shared fields (_transactionresult,
 * _cashback, _usermessage, _requestid), which the getters read afterwards.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * One instance handles one payment or report, because the request id, the finished flag, the
 * signature flag and the list of receipts already printed all live on the instance and are reset
 * only by _initialize.
 */
public class paymentsenseconnectcardtransaction extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so it is shared by every instance: the first instance to initialise fills it through
     * loadHtSubs, and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
	/**
	 * A BA is created only on the first call, so calling _initialize again keeps the same BA.
	 * Either branch then runs _class_globals, which resets every field before _initialize stores
	 * its arguments and configuration values.
	 */
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
             
        }
        // In shell mode _class_globals is called by reflection; otherwise it is reached by name
        // through raiseEvent2. Both paths have the same effect.
        if (BA.isShellModeRuntimeCheck(ba)) {
              this.getClass().getMethod("_class_globals", paymentsenseconnectcardtransaction.class).invoke(this, new Object[] {null});
        }
        else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
    BA.senderHolder.set(sender);
    return BA.SubDelegator.SubNotFound;
	}
public Common __c = null;
public String _hostname = "";
public String _tid = "";
public String _username = "";
public String _api_key = "";
/**
 * True from the start of a configured _dotransaction run until its final step, and read by
 * _isinprogress.
 */
public boolean _transactioninprogress = false;
/**
 * Signed amount: a positive value makes a SALE, while zero or a negative value makes a REFUND for
 * the absolute value.
 */
public int _transactionamount = 0;
public int _transactioncbamount = 0;
public boolean _transactioncnp = false;
/**
 * Loop flag for both polling loops, set from each progress check. The transaction path and the
 * end-of-day path share it.
 */
public boolean _transactionfinished = false;
/**
 * Id returned when a transaction or report is posted. It builds the status, report, signature and
 * abort paths, and an empty value means nothing has been posted.
 */
public String _requestid = "";
public B4XViewWrapper.XUI _xui = null;
/**
 * Holds whatever the terminal reports, or "SUCCESSFUL" or "TIMED_OUT" after the timeout dialog.
 * _isauthorised and _istimedout compare against it exactly.
 */
public String _transactionresult = "";
public int _cashback = 0;
/**
 * Text for the operator: either the configuration error from _configset or the userMessage from
 * the most recent failed request that had one.
 */
public String _usermessage = "";
/**
 * Set once the signature dialog has been answered, so later polls that still report
 * SIGNATURE_VERIFICATION do not ask again.
 */
public boolean _signatureprompted = false;
/**
 * Keys built by _receiptalreadyreturned, one for each receipt already handled, so repeated polls
 * that carry the same receiptLines do not print them again.
 */
public List _receiptsalreadyprinted = null;
public dateutils _dateutils = null;
/**
 * These module references are never assigned here; the code below reaches ruf, receiptprinter and
 * b4xpages through their static members instead.
 */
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
 * Sends a DELETE for the current request only when one has been posted, and returns at once. No
 * sub waits for this job, so its completion reaches the _jobdone handler.
 */
public String  _aborttransaction() throws Exception{
if (!(_requestid).equals("")) { 
httpjob _j = new httpjob();
_j._initialize(ba,"",this);
// Headers are set after _delete because they are applied to the request object that call creates,
// and HttpJob sends the request later.
_j._delete(_completeurl("/pac/terminals/"+_tid+"/transactions/"+_requestid));
_setrequestheaders(_j);
 };
return "";
}
/**
 * Starting the sub with resume runs it up to its first wait. The returned wrapper is what callers
 * pass to WaitFor "complete" to receive its boolean.
 */
public Common.ResumableSubWrapper  _checkreportprogress() throws Exception{
ResumableSub_CheckReportProgress rsub = new ResumableSub_CheckReportProgress(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Makes one GET of the report status. It returns true only when notification 0 is REPORT_FINISHED,
 * and in that case copies reportResult into _transactionresult. It returns false for an empty
 * reply, a reply without notifications, or any other first notification.
 */
public static class ResumableSub_CheckReportProgress extends BA.ResumableSub {
public ResumableSub_CheckReportProgress(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
String _path = "";
Map _response = null;
List _notifications = null;
String _lastnotification = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case does one step and sets the next state. A break moves on to that state; a return
    // parks the sub until WaitFor or Sleep resumes it with the awaited value in result[0]. State
    // -1 ends the sub.
    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;
}
case 0:
this.state = 1;
_path = "/pac/terminals/"+parent._tid+"/reports/"+parent._requestid;
// The state is set to 9 after WaitFor so that, when the GET completes, resume continues at case 9
// with the reply Map.
Common.WaitFor("complete", ba, this, parent._getfromurl(_path));
this.state = 9;
return;
case 9:
this.state = 1;
_response = (Map) result[0];
Common.LogImpl("4167510022","Transaction response = "+BA.ObjectToString(_response),0);
break;

case 1:
this.state = 4;
// GetFromUrl returns an empty map when the request failed or the body was not a JSON object, so
// both cases count as "not finished yet" and polling goes on.
if (_response.getSize()==0 || Common.Not(_response.ContainsKey((Object)("notifications")))) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this, false);
return;

case 4:
this.state = 5;
_notifications = new List();
_notifications = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_response.Get((Object)("notifications"))));
Common.LogImpl("4167510030","Notifications = "+BA.ObjectToString(_notifications),0);
// Only the first entry is examined; it is treated as the current state of the report.
_lastnotification = BA.ObjectToString(_notifications.Get((int) (0)));
break;

case 5:
this.state = 8;
if ((_lastnotification).equals("REPORT_FINISHED")) { 
this.state = 7;
}
break;

case 7:
this.state = 8;
parent._transactionresult = BA.ObjectToString(_response.Get((Object)("reportResult")));
Common.ReturnFromResumableSub(this, true);
return;

case 8:
this.state = -1;
Common.ReturnFromResumableSub(this, false);
return;

default:
break;
            }
        }
    }
}
public Common.ResumableSubWrapper  _checktransactionprogress() throws Exception{
ResumableSub_CheckTransactionProgress rsub = new ResumableSub_CheckTransactionProgress(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Makes one GET of the transaction status and shows notification 0 on the processing page. On
 * SIGNATURE_VERIFICATION it may run the signature dialog, then still returns false. On
 * TRANSACTION_FINISHED it stores the result and cashback and returns true, and in every other case
 * it returns false so the caller keeps polling.
 */
public static class ResumableSub_CheckTransactionProgress extends BA.ResumableSub {
public ResumableSub_CheckTransactionProgress(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
String _path = "";
Map _response = null;
List _notifications = null;
String _lastnotification = "";
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;
}
case 0:
this.state = 1;
_path = "/pac/terminals/"+parent._tid+"/transactions/"+parent._requestid;
Common.WaitFor("complete", ba, this, parent._getfromurl(_path));
this.state = 15;
return;
case 15:
this.state = 1;
_response = (Map) result[0];
Common.LogImpl("4165740550","Transaction response = "+BA.ObjectToString(_response),0);
break;

case 1:
this.state = 4;
if (_response.getSize()==0 || Common.Not(_response.ContainsKey((Object)("notifications")))) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this, false);
return;

case 4:
this.state = 5;
_notifications = new List();
_notifications = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_response.Get((Object)("notifications"))));
Common.LogImpl("4165740558","Notifications = "+BA.ObjectToString(_notifications),0);
_lastnotification = BA.ObjectToString(_notifications.Get((int) (0)));
// Every poll refreshes the on-screen message, even when the notification has not changed.
parent._showlastnotificationtouser(_lastnotification);
break;

case 5:
this.state = 14;
// Any notification other than these two falls through to state 14, which returns false.
if ((_lastnotification).equals("SIGNATURE_VERIFICATION")) { 
this.state = 7;
}else if((_lastnotification).equals("TRANSACTION_FINISHED")) { 
this.state = 13;
}
break;

case 7:
this.state = 8;
break;

case 8:
this.state = 11;
// the signature is only checked once per transaction
if (Common.Not(parent._signatureprompted)) { 
this.state = 10;
}
break;

case 10:
this.state = 11;
// The result of the signature flow is waited for but not used; once it completes, this poll
// returns false and the next poll goes on.
Common.WaitFor("complete", ba, this, parent._signatureverification());
this.state = 16;
return;
case 16:
this.state = 11;
_unusedresult = (Boolean) result[0];
break;

case 11:
this.state = 14;
break;

case 13:
this.state = 14;
parent._transactionresult = BA.ObjectToString(_response.Get((Object)("transactionResult")));
// cashback comes from the amountCashback field of the finished transaction, converted by
// ruf._stringtoint. It can therefore differ from the _transactioncbamount that was requested.
parent._cashback = ruf._stringtoint(parent.getActivityBA(),BA.ObjectToString(_response.Get((Object)("amountCashback"))));
Common.ReturnFromResumableSub(this, true);
return;

case 14:
this.state = -1;
Common.ReturnFromResumableSub(this, false);
return;

default:
break;
            }
        }
    }
}
/**
 * Field defaults, run by innerInitialize before _initialize applies its arguments. It gives a new
 * receipt list and clears the signature, finished and in-progress flags.
 */
public String  _class_globals() throws Exception{
_hostname = "";
_tid = "";
_username = "";
_api_key = "";
_transactioninprogress = __c.False;
_transactionamount = (int) (0);
_transactioncbamount = (int) (0);
_transactioncnp = __c.False;
_transactionfinished = __c.False;
_requestid = "";
_xui = new B4XViewWrapper.XUI();
_transactionresult = "";
_cashback = 0;
_usermessage = "";
_signatureprompted = false;
_receiptsalreadyprinted = new List();
return "";
}
public String  _completeurl(String _path) throws Exception{
return "https://"+_hostname+_path;
}
/**
 * The host, terminal id and API key must all be non-empty. The username is not checked because
 * _initialize falls back to POSUSER when it is empty.
 */
public boolean  _configset() throws Exception{
boolean _isset = false;
_isset = _hostname.length()>0 && _tid.length()>0 && _api_key.length()>0;
if (__c.Not(_isset)) { 
_usermessage = "Configuration options for the payment gateway have not been set. Unable to initiate transaction.";
 };
return _isset;
}
public Common.ResumableSubWrapper  _doendofday() throws Exception{
ResumableSub_DoEndOfDay rsub = new ResumableSub_DoEndOfDay(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Waits for the terminal to be available, then posts an END_OF_DAY report request. When the reply
 * carries both location and requestId, it stores the id and polls the report once a second until
 * it finishes. It returns the shared _transactionfinished flag as it stands, so nothing is polled
 * when the terminal is unavailable or the reply lacks either key.
 */
public static class ResumableSub_DoEndOfDay extends BA.ResumableSub {
public ResumableSub_DoEndOfDay(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
boolean _isavailable = false;
String _json = "";
Map _response = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;
}
case 0:
this.state = 1;
Common.WaitFor("complete", ba, this, parent._pdqisavailable());
this.state = 17;
return;
case 17:
this.state = 1;
_isavailable = (Boolean) result[0];
break;

case 1:
this.state = 16;
if (_isavailable) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
_json = parent._eodjson();
// Because it goes through PostOrPutToUrl, any receiptLines or reportLines in this reply are
// printed before the reply is examined here.
Common.WaitFor("complete", ba, this, parent._posttourl(_json,"/pac/terminals/"+parent._tid+"/reports"));
this.state = 18;
return;
case 18:
this.state = 4;
_response = (Map) result[0];
break;

case 4:
this.state = 15;
if (_response.getSize()>0) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
break;

case 7:
this.state = 14;
// Both keys are required; a reply with only one of them skips polling entirely.
if (_response.ContainsKey((Object)("location")) && _response.ContainsKey((Object)("requestId"))) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
parent._requestid = BA.ObjectToString(_response.Get((Object)("requestId")));
break;

case 10:
// poll the report once a second until it has finished
this.state = 13;
// Sleep comes before each check, so the first report status request is made one second after the
// POST, and then once per second after that.
if (!parent._transactionfinished) { 
this.state = 12;
}
break;

case 12:
this.state = 10;
Common.Sleep(ba,this,1000);
this.state = 19;
return;
case 19:
this.state = 10;
Common.WaitFor("complete", ba, this, parent._checkreportprogress());
this.state = 20;
return;
case 20:
this.state = 10;
_result = (Boolean) result[0];
parent._transactionfinished = _result;
break;

case 13:
this.state = 14;
break;

case 14:
this.state = 15;
break;

case 15:
this.state = 16;
break;

case 16:
this.state = -1;
Common.ReturnFromResumableSub(this, parent._transactionfinished);
return;

default:
break;
            }
        }
    }
}
public Common.ResumableSubWrapper  _dotransaction() throws Exception{
ResumableSub_DoTransaction rsub = new ResumableSub_DoTransaction(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Returns false only when configuration is incomplete, in which case _configset has already set
 * _usermessage. Otherwise it returns true whatever the outcome, and callers read _isauthorised,
 * _istimedout and _gettransactionresult. When the terminal is not available it skips the payment
 * step and goes straight to the timeout check, with _transactionresult still holding its earlier
 * value.
 */
public static class ResumableSub_DoTransaction extends BA.ResumableSub {
public ResumableSub_DoTransaction(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
boolean _isavailable = false;
boolean _unusedresult = false;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;
}
case 0:
this.state = 1;
break;

case 1:
this.state = 13;
if (parent._configset()) { 
this.state = 3;
}else {
this.state = 12;
}
break;

case 3:
this.state = 4;
parent._transactioninprogress = Common.True;
// _transactioninprogress is set before the availability check, so it stays true while the retry
// dialog in PdqIsAvailable is on screen.
Common.WaitFor("complete", ba, this, parent._pdqisavailable());
this.state = 14;
return;
case 14:
this.state = 4;
_isavailable = (Boolean) result[0];
break;

case 4:
this.state = 7;
if (_isavailable) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
Common.WaitFor("complete", ba, this, parent._dotransactiononped());
this.state = 15;
return;
case 15:
this.state = 7;
// DoTransactionOnPed always returns true; the real outcome is read from the parent fields.
_unusedresult = (Boolean) result[0];
break;

case 7:
this.state = 10;
// A TIMED_OUT result is not final: the operator is asked to read the outcome off the device
// itself. A Yes answer rewrites the result to SUCCESSFUL, which makes _isauthorised true.
if (parent._istimedout()) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("The transaction timed-out. Please check the outtcome on the payment device. Was the payment successful?"),BA.ObjectToCharSequence("Transaction timed-out"),"Yes","No","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 16;
return;
case 16:
this.state = 10;
_result = (Integer) result[0];
// -1 is the positive ("Yes") dialog response
parent._transactionresult = BA.ObjectToString((_result==parent._xui.DialogResponse_Positive ? "SUCCESSFUL" : "TIMED_OUT"));
break;

case 10:
this.state = 13;
// Reached by every configured path, including after the timeout dialog, so the in-progress flag is
// cleared before returning true.
parent._transactioninprogress = Common.False;
Common.ReturnFromResumableSub(this, true);
return;

case 12:
this.state = 13;
Common.ReturnFromResumableSub(this, false);
return;

case 13:
this.state = -1;
break;

default:
break;
            }
        }
    }
}
public Common.ResumableSubWrapper  _dotransactiononped() throws Exception{
ResumableSub_DoTransactionOnPed rsub = new ResumableSub_DoTransactionOnPed(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Posts the transaction JSON. When the reply has both location and requestId, it stores the id and
 * polls CheckTransactionProgress once a second until the shared finished flag is true. It always
 * returns true, and the outcome is left in the parent's fields.
 */
public static class ResumableSub_DoTransactionOnPed extends BA.ResumableSub {
public ResumableSub_DoTransactionOnPed(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
String _json = "";
Map _response = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;
}
case 0:
this.state = 1;
_json = parent._initiatetransactionjson();
Common.WaitFor("complete", ba, this, parent._posttourl(_json,"/pac/terminals/"+parent._tid+"/transactions"));
this.state = 13;
return;
case 13:
this.state = 1;
_response = (Map) result[0];
break;

case 1:
this.state = 12;
// An empty map means the POST failed or returned something that was not a JSON object; polling is
// skipped and _usermessage may hold the server's message.
if (_response.getSize()>0) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
break;

case 4:
this.state = 11;
if (_response.ContainsKey((Object)("location")) && _response.ContainsKey((Object)("requestId"))) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
// The request id must be stored before polling starts, because every status, signature and abort
// path is built from it.
parent._requestid = BA.ObjectToString(_response.Get((Object)("requestId")));
break;

case 7:
// poll the transaction once a second until it has finished
this.state = 10;
if (!parent._transactionfinished) { 
this.state = 9;
}
break;

case 9:
this.state = 7;
Common.Sleep(ba,this,1000);
this.state = 14;
return;
case 14:
this.state = 7;
Common.WaitFor("complete", ba, this, parent._checktransactionprogress());
this.state = 15;
return;
case 15:
this.state = 7;
_result = (Boolean) result[0];
parent._transactionfinished = _result;
break;

case 10:
this.state = 11;
break;

case 11:
this.state = 12;
break;

case 12:
this.state = -1;
Common.ReturnFromResumableSub(this, true);
return;

default:
break;
            }
        }
    }
}
/**
 * Builds the body {"reportType":"END_OF_DAY"}. The indented form with four spaces is only written
 * to the log, and the compact form is what gets sent.
 */
public String  _eodjson() throws Exception{
Map _m = null;
JSONParser.JSONGenerator _j = null;
_m = new Map();
_m.Initialize();
_m.Put((Object)("reportType"),(Object)("END_OF_DAY"));
_j = new JSONParser.JSONGenerator();
_j.Initialize(_m);
Common.LogImpl("4167444490",_j.ToPrettyString((int) (4)),0);
return _j.ToString();
}
public int  _getamount() throws Exception{
return _transactionamount;
}
public int  _getcashback() throws Exception{
return _cashback;
}
public Common.ResumableSubWrapper  _getfromurl(String _path) throws Exception{
ResumableSub_GetFromUrl rsub = new ResumableSub_GetFromUrl(this,_path);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Issues an authenticated GET. On success it parses the body and prints any receipts in it before
 * returning. On failure it parses _errormessage the same way and copies any userMessage into
 * _usermessage. The job is released in state 12 on both paths, and the returned map is empty
 * whenever the text was not a JSON object.
 */
public static class ResumableSub_GetFromUrl extends BA.ResumableSub {
public ResumableSub_GetFromUrl(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent,String _path) {
this.parent = parent;
this._path = _path;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
String _path;
Map _response = null;
httpjob _j = null;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;}
case 0:
this.state = 1;
_response = new Map();
_response.Initialize();
_j = new httpjob();
// The job is named "" and targets the parent. WaitFor "jobdone" with _j as sender resumes this sub
// only for this job's completion.
_j._initialize(ba,"",parent);
// _download only prepares the request; it is sent after the headers below are added, when the sub
// waits.
_j._download(parent._completeurl(_path));
parent._setrequestheaders(_j);
Common.WaitFor("jobdone", ba, this, _j);
this.state = 13;
return;
case 13:
this.state = 1;
_j = (httpjob) result[0];
break;

case 1:
this.state = 12;
if (_j._success) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 12;
Common.LogImpl("4165937166","GetFromUrl for "+_path+" succeeded with: "+_j._getstring(),0);
_response = parent._mapfromjson(_j._getstring());
// Receipts are handled on every successful GET, including each status poll, which relies on
// _receiptalreadyreturned to keep repeated receiptLines from printing twice.
Common.WaitFor("complete", ba, this, parent._printanyreceiptsinresponse(_response));
this.state = 14;
return;
case 14:
this.state = 12;
_unusedresult = (Boolean) result[0];
break;

case 5:
this.state = 6;
Common.LogImpl("4165937173","GetFromUrl for "+_path+" failed with error: "+_j._errormessage,0);
// The error text is treated like a body, so a JSON error object from the server can supply the
// userMessage shown to the operator.
_response = parent._mapfromjson(_j._errormessage);
break;

case 6:
this.state = 11;
if (_response.ContainsKey((Object)("userMessage"))) { 
this.state = 8;
}
break;

case 8:
this.state = 11;
parent._usermessage = BA.ObjectToString(_response.Get((Object)("userMessage")));
break;

case 11:
this.state = 12;
break;

case 12:
this.state = -1;
_j._release();
Common.ReturnFromResumableSub(this, _response);
return;

default:
break;
            }
        }
    }
}
public String  _gettransactionresult() throws Exception{
return _transactionresult;
}
public String  _getusermessage() throws Exception{
return _usermessage;
}
/**
 * Must be called before any other sub, because it creates the BA and loads the connection
 * settings. For example, _tamount 1000, _tcbamount 0 and _tcnp false give a SALE of 1000 with no
 * cashback key and no cardholderNotPresent key.
 */
public String  _initialize(BA _ba,int _tamount,int _tcbamount,boolean _tcnp) throws Exception{
innerInitialize(_ba);
_transactionamount = _tamount;
_transactioncbamount = _tcbamount;
_transactioncnp = _tcnp;
_hostname = ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"PSHostname");
_tid = ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"PSTid");
_username = ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"PSUsername");
if ((_username).equals("")) { 
// The fallback applies only to an empty option value; the username is sent with the API key as the
// job's credentials.
_username = "POSUSER";};
_api_key = ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"PSApiKey");
// This list belongs to the instance, so duplicate suppression works per transaction object and a
// new instance prints the same receipt again.
_receiptsalreadyprinted.Initialize();
return "";
}
/**
 * Builds the transaction body from the stored amounts. For example, an amount of -250 gives
 * transactionType REFUND with the absolute value 250 as the amount, and currency is always GBP.
 */
public String  _initiatetransactionjson() throws Exception{
Map _m = null;
JSONParser.JSONGenerator _j = null;
_m = new Map();
_m.Initialize();
_m.Put((Object)("transactionType"),(Object)((_transactionamount>0 ? "SALE" : "REFUND")));
_m.Put((Object)("amount"),(Object)(__c.Abs(_transactionamount)));
// Cashback is included only when it is positive; zero or a negative value leaves the key out.
if (_transactioncbamount>0) { 
_m.Put((Object)("amountCashback"),(Object)(__c.Abs(_transactioncbamount)));};
if (_transactioncnp) { 
// The flag is sent as the string "true", not as a JSON boolean, and the key is left out when the
// flag is false.
_m.Put((Object)("cardholderNotPresent"),(Object)("true"));};
_m.Put((Object)("currency"),(Object)("GBP"));
_j = new JSONParser.JSONGenerator();
_j.Initialize(_m);
Common.LogImpl("4165675037",_j.ToPrettyString((int) (4)),0);
return _j.ToString();
}
public boolean  _isauthorised() throws Exception{
return ((_transactionresult).equals("SUCCESSFUL"));
}
public boolean  _isinprogress() throws Exception{
return _transactioninprogress;
}
public boolean  _istimedout() throws Exception{
return ((_transactionresult).equals("TIMED_OUT"));
}
/**
 * ruf._isjson decides whether to parse. Text it rejects becomes an empty initialised map, which
 * every caller treats as "no usable reply". NextObject expects a top-level JSON object.
 */
public Map  _mapfromjson(String _jsonstring) throws Exception{
JSONParser _parser = null;
Map _r = null;
_parser = new JSONParser();
if (ruf._isjson(getActivityBA(),_jsonstring)) { 
_parser.Initialize(_jsonstring);
return _parser.NextObject();}
// anything that is not JSON gives an empty map
_r = new Map();
_r.Initialize();
return _r;
}
public Common.ResumableSubWrapper  _pdqisavailable() throws Exception{
ResumableSub_PdqIsAvailable rsub = new ResumableSub_PdqIsAvailable(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Returns false at once when no terminal id is configured. Otherwise it GETs the terminal record
 * and returns true when status equals Available, ignoring case. For any other reply it shows the
 * last error, or a connectivity message, with a retry question: Yes asks the terminal again, and
 * Cancel ends the sub with false.
 */
public static class ResumableSub_PdqIsAvailable extends BA.ResumableSub {
public ResumableSub_PdqIsAvailable(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
boolean _done = false;
String _path = "";
Map _response = null;
String _status = "";
String _message = "";
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;
}
case 0:
this.state = 1;
break;

case 1:
this.state = 6;
if (parent._tid.length()==0) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
Common.ReturnFromResumableSub(this, false);
return;

case 6:
this.state = 7;
_done = false;
break;

case 7:
// keep asking the terminal until it is available or the user gives up
this.state = 24;
if (!_done) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
// Cleared before each attempt so the dialog shows only the error from this GET, not one left over
// from an earlier try or request.
parent._usermessage = "";
_path = "/pac/terminals/"+parent._tid;
Common.WaitFor("complete", ba, this, parent._getfromurl(_path));
this.state = 25;
return;
case 25:
this.state = 10;
_response = (Map) result[0];
Common.LogImpl("4166789134",BA.ObjectToString(_response),0);
break;

case 10:
this.state = 17;
// A reply without a status, including the empty map from a failed request, goes straight to the
// retry dialog.
if (_response.ContainsKey((Object)("status"))) { 
this.state = 12;
}
break;

case 12:
this.state = 13;
_status = BA.ObjectToString(_response.Get((Object)("status")));
break;

case 13:
this.state = 16;
if (_status.equalsIgnoreCase("Available")) { 
this.state = 15;
}
break;

case 15:
this.state = 16;
Common.ReturnFromResumableSub(this, true);
return;

case 16:
this.state = 17;
break;

case 17:
this.state = 18;
_message = parent._usermessage;
break;

case 18:
this.state = 23;
if (_message.equals("")) { 
this.state = 20;
}
break;

case 20:
this.state = 23;
_message = "There was an issue communicating with the PDQ / cloud. Please check your Internet connectivity.";
break;

case 23:
this.state = 7;
// For example, the message "X" becomes "X", then a blank line, then the retry question. Because
// the state is set to 7, the answer is checked by the loop condition.
_message = _message+"\n\nWould you like to try and connect to the PDQ again?";
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 26;
return;
case 26:
this.state = 7;
_result = (Integer) result[0];
// -1 is the positive ("Yes") dialog response
_done = _result!=parent._xui.DialogResponse_Positive;
break;

case 24:
this.state = -1;
Common.ReturnFromResumableSub(this, false);
return;

default:
break;
            }
        }
    }
}
public Common.ResumableSubWrapper  _postorputtourl(String _json,String _path,boolean _post) throws Exception{
ResumableSub_PostOrPutToUrl rsub = new ResumableSub_PostOrPutToUrl(this,_json,_path,_post);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Sends _json by POST when _post is true and by PUT otherwise, with the shared headers and a JSON
 * content type. It then handles the reply the same way as GetFromUrl: it prints receipts on
 * success, copies userMessage on failure, and releases the job before returning the parsed map.
 */
public static class ResumableSub_PostOrPutToUrl extends BA.ResumableSub {
public ResumableSub_PostOrPutToUrl(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent,String _json,String _path,boolean _post) {
this.parent = parent;
this._json = _json;
this._path = _path;
this._post = _post;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
String _json;
String _path;
boolean _post;
Map _response = null;
httpjob _j = null;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;}
case 0:
this.state = 1;
_response = new Map();
_response.Initialize();
_j = new httpjob();
_j._initialize(ba,"",parent);
break;

case 1:
this.state = 6;
if (_post) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
_j._poststring(parent._completeurl(_path),_json);
break;

case 5:
this.state = 6;
_j._putstring(parent._completeurl(_path),_json);
break;

case 6:
this.state = 7;
parent._setrequestheaders(_j);
// Like the other headers, the content type goes on the request created by _poststring or
// _putstring, so it must come after that call.
_j._getrequest().SetContentType("application/json");
Common.WaitFor("jobdone", ba, this, _j);
this.state = 19;
return;
case 19:
this.state = 7;
_j = (httpjob) result[0];
break;

case 7:
this.state = 18;
if (_j._success) { 
this.state = 9;
}else {
this.state = 11;
}
break;

case 9:
this.state = 18;
Common.LogImpl("4166264853","PostOrPutToUrl for "+_path+" succeeded with: "+_j._getstring(),0);
_response = parent._mapfromjson(_j._getstring());
Common.WaitFor("complete", ba, this, parent._printanyreceiptsinresponse(_response));
this.state = 20;
return;
case 20:
this.state = 18;
_unusedresult = (Boolean) result[0];
break;

case 11:
this.state = 12;
Common.LogImpl("4166264860","PostOrPutToUrl for "+_path+" failed with error: "+_j._errormessage,0);
_response = parent._mapfromjson(_j._errormessage);
break;

case 12:
this.state = 17;
if (_response.ContainsKey((Object)("userMessage"))) { 
this.state = 14;
}
break;

case 14:
this.state = 17;
parent._usermessage = BA.ObjectToString(_response.Get((Object)("userMessage")));
break;

case 17:
this.state = 18;
break;

case 18:
this.state = -1;
_j._release();
Common.ReturnFromResumableSub(this, _response);
return;

default:
break;
            }
        }
    }
}
/**
 * Convenience form of _postorputtourl with _post true; it returns the same parsed reply map.
 */
public Common.ResumableSubWrapper  _posttourl(String _json,String _path) throws Exception{
ResumableSub_PostToUrl rsub = new ResumableSub_PostToUrl(this,_json,_path);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PostToUrl extends BA.ResumableSub {
public ResumableSub_PostToUrl(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent,String _json,String _path) {
this.parent = parent;
this._json = _json;
this._path = _path;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
String _json;
String _path;
Map _response = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;}
case 0:
this.state = -1;
Common.WaitFor("complete", ba, this, parent._postorputtourl(_json,_path,true));
this.state = 1;
return;
case 1:
this.state = -1;
_response = (Map) result[0];
Common.ReturnFromResumableSub(this, _response);
return;

default:
break;
            }
        }
    }
}
public Common.ResumableSubWrapper  _printanyreceiptsinresponse(Map _response) throws Exception{
ResumableSub_PrintAnyReceiptsInResponse rsub = new ResumableSub_PrintAnyReceiptsInResponse(this,_response);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Reads receiptLines from a reply and handles MERCHANT first, then CUSTOMER. Each one is printed
 * only when present, not seen before, not disabled and confirmed by the prompt. Any reportLines
 * are then printed with no prompt and no duplicate check. It always returns true, and a reply
 * without receiptLines returns early without looking at reportLines.
 */
public static class ResumableSub_PrintAnyReceiptsInResponse extends BA.ResumableSub {
public ResumableSub_PrintAnyReceiptsInResponse(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent,Map _response) {
this.parent = parent;
this._response = _response;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
Map _response;
Map _receiptlines = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;}
case 0:
this.state = 1;
break;

case 1:
this.state = 4;
if (Common.Not(_response.ContainsKey((Object)("receiptLines")))) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this, true);
return;

case 4:
this.state = 26;
if (_response.ContainsKey((Object)("receiptLines"))) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
_receiptlines = new Map();
_receiptlines = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_response.Get((Object)("receiptLines"))));
break;

case 7:
this.state = 16;
// The && chain stops at the first false term, so a receipt is recorded as seen before the disabled
// check and before the prompt. A receipt that is disabled or declined is therefore not offered
// again on later polls.
if (_receiptlines.ContainsKey((Object)("MERCHANT"))
        && Common.Not(parent._receiptalreadyreturned(true,(List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_receiptlines.Get((Object)("MERCHANT"))))))
        && Common.Not(parent._receiptsdisabled("Merchant"))) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
Common.WaitFor("complete", ba, this, parent._receiptprompt("MERCHANT"));
this.state = 30;
return;
case 30:
this.state = 10;
_result = (Boolean) result[0];
break;

case 10:
this.state = 15;
if (_result) { 
this.state = 12;
}
break;

case 12:
this.state = 15;
// Only queued here; the printer module works through the queue.
parent._printreceipt((List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_receiptlines.Get((Object)("MERCHANT")))));
break;

case 15:
this.state = 16;
break;

case 16:
this.state = 25;
if (_receiptlines.ContainsKey((Object)("CUSTOMER"))
        && Common.Not(parent._receiptalreadyreturned(false,(List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_receiptlines.Get((Object)("CUSTOMER"))))))
        && Common.Not(parent._receiptsdisabled("Customer"))) { 
this.state = 18;
}
break;

case 18:
this.state = 19;
Common.WaitFor("complete", ba, this, parent._receiptprompt("CUSTOMER"));
this.state = 31;
return;
case 31:
this.state = 19;
_result = (Boolean) result[0];
break;

case 19:
this.state = 24;
if (_result) { 
this.state = 21;
}
break;

case 21:
this.state = 24;
parent._printreceipt((List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_receiptlines.Get((Object)("CUSTOMER")))));
break;

case 24:
this.state = 25;
break;

case 25:
this.state = 26;
break;

case 26:
this.state = 29;
// Report lines are printed each time a reply contains them.
if (_response.ContainsKey((Object)("reportLines"))) { 
this.state = 28;
}
break;

case 28:
this.state = 29;
parent._printreceipt((List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_response.Get((Object)("reportLines")))));
break;

case 29:
this.state = -1;
Common.ReturnFromResumableSub(this, true);
return;

default:
break;
            }
        }
    }
}
/**
 * Turns each TEXT entry into a formatted line and skips entries of any other type. It then adds
 * ruf's feed-and-cut and puts the whole list on the receipt printer's queue as one job. Each entry
 * must be a map with type, value and format keys.
 */
public String  _printreceipt(List _print) throws Exception{
List _newprint = null;
Map _m = null;
String _type = "";
String _value = "";
List _format = null;
_newprint = new List();
_newprint.Initialize();
Common.LogImpl("4166658053","ReceiptLines = "+BA.ObjectToString(_print),0);
final int groupLen4 = _print.getSize();
for (int index4 = 0; index4 < groupLen4;index4++){
_m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_print.Get(index4)));
_type = BA.ObjectToString(_m.Get((Object)("type")));
_value = BA.ObjectToString(_m.Get((Object)("value")));
_format = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_m.Get((Object)("format"))));
Common.LogImpl("4166658061","type = "+_type,0);
Common.LogImpl("4166658062","value = "+_value,0);
Common.LogImpl("4166658063","format = "+BA.ObjectToString(_format),0);
if (_type.equalsIgnoreCase("TEXT")) { 
_newprint.Add((Object)(_receiptline(_value,_format)));
 };
 }
_newprint.Add((Object)(ruf._feedandcut(getActivityBA())));
// getObject queues the underlying Java list rather than the wrapper.
receiptprinter._printqueue.Add((Object)(_newprint.getObject()));
return "";
}
/**
 * Convenience form of _postorputtourl with _post false, used for the signature answer.
 */
public Common.ResumableSubWrapper  _puttourl(String _json,String _path) throws Exception{
ResumableSub_PutToUrl rsub = new ResumableSub_PutToUrl(this,_json,_path);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PutToUrl extends BA.ResumableSub {
public ResumableSub_PutToUrl(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent,String _json,String _path) {
this.parent = parent;
this._json = _json;
this._path = _path;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
String _json;
String _path;
Map _response = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;}
case 0:
this.state = -1;
Common.WaitFor("complete", ba, this, parent._postorputtourl(_json,_path,false));
this.state = 1;
return;
case 1:
this.state = -1;
_response = (Map) result[0];
Common.ReturnFromResumableSub(this, _response);
return;

default:
break;
            }
        }
    }
}
/**
 * Builds a key by joining the value of every line. With the merchant flag, each line is preceded
 * by "*M* ", so merchant and customer copies with the same text get different keys. For example,
 * lines "A" and "B" give "*M* A*M* B" for the merchant copy and "AB" for the customer copy. The
 * first call with a key records it and returns false, and later calls return true.
 */
public boolean  _receiptalreadyreturned(boolean _addmerchantprefix,List _print) throws Exception{
StringBuilderWrapper _sb = null;
String _value = "";
_sb = new StringBuilderWrapper();
_sb.Initialize();
// the receipt text (merchant copies prefixed) identifies receipts already handled
final int groupLen6 = _print.getSize();
for (int index6 = 0; index6 < groupLen6;index6++){
_value = BA.ObjectToString(((Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_print.Get(index6)))).Get((Object)("value")));
if (_addmerchantprefix) { 
_sb = _sb.Append("*M* ");};
_sb = _sb.Append(_value);
 }
// IndexOf compares the whole string, so any change in any line makes a new key.
if (_receiptsalreadyprinted.IndexOf((Object)(_sb.ToString()))==-1) { 
_receiptsalreadyprinted.Add((Object)(_sb.ToString()));
return false;
 }
return true;
}
/**
 * Turns the format list into one print-mode byte. For example, [BOLD, DOUBLE_WIDTH] gives 8+32=40,
 * so the line is ESC ! chr(40), the text and a newline, then ESC ! chr(0) to restore normal mode.
 * An empty format list adds no header and no reset.
 */
public String  _receiptline(String _content,List _format) throws Exception{
String _e = "";
String _header = "";
int _p = 0;
// ESC ! n selects the print mode: 8 bold, 16 double height, 32 double width
_p = (int) ((_format.IndexOf((Object)("BOLD"))>-1 ? 0+8 : 0+0));
_p = (int) ((_format.IndexOf((Object)("DOUBLE_HEIGHT"))>-1 ? _p+16 : _p+0));
_p = (int) ((_format.IndexOf((Object)("DOUBLE_WIDTH"))>-1 ? _p+32 : _p+0));
_header = (_p>0 ? BA.ObjectToString(Common.Chr((int) (27)))+"!"+BA.ObjectToString(Common.Chr(_p)) : "");
// Every run of three spaces followed by a pound sign is replaced with "GBP "; a pound sign without
// the three leading spaces is left unchanged.
_e = _header+_content.replace("   \u00a3","GBP ")+"\n";
return _e+((_p>0 ? BA.ObjectToString(Common.Chr((int) (27)))+"!"+BA.ObjectToString(Common.Chr((int) (0))) : ""));
}
public Common.ResumableSubWrapper  _receiptprompt(String _receipttype) throws Exception{
ResumableSub_ReceiptPrompt rsub = new ResumableSub_ReceiptPrompt(this,_receipttype);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Returns true without asking when the CardReceiptPrompt option is not affirmative. Otherwise it
 * asks "OK to print <type> receipt?" and returns true only for the positive answer.
 */
public static class ResumableSub_ReceiptPrompt extends BA.ResumableSub {
public ResumableSub_ReceiptPrompt(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent,String _receipttype) {
this.parent = parent;
this._receipttype = _receipttype;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
String _receipttype;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;
}
case 0:
this.state = 1;
break;

case 1:
this.state = 4;
// The option is read again at each prompt, so a configuration change takes effect on the next
// receipt.
if (Common.Not(ruf._affirmativevalue(parent.getActivityBA(),ruf._getterminalspecificconfigurationoptionvalue(parent.getActivityBA(),"CardReceiptPrompt")))) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this, true);
return;

case 4:
this.state = -1;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("OK to print "+_receipttype+" receipt?"),BA.ObjectToCharSequence("Print receipt"),"Yes","No","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;
case 5:
this.state = -1;
_result = (Integer) result[0];
// -1 is the positive ("Yes") dialog response
Common.ReturnFromResumableSub(this, _result==parent._xui.DialogResponse_Positive);
return;

default:
break;
            }
        }
    }
}
/**
 * Builds the option name from the type: "Merchant" gives DisableMerchantReceipts and "Customer"
 * gives DisableCustomerReceipts. The case of the word matters as passed.
 */
public boolean  _receiptsdisabled(String _receipttype) throws Exception{
return ruf._affirmativevalue(getActivityBA(),ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"Disable"+_receipttype+"Receipts"));
}
/**
 * Sends the username and API key as the job's username and password credentials, and adds the
 * Accept and id headers. It must be called after the request is created by _download, _delete,
 * _poststring or _putstring.
 */
public String  _setrequestheaders(httpjob _j) throws Exception{
_j._username = _username;
_j._password = _api_key;
// The Accept value selects the version 2 JSON form of the API that the parsed replies follow.
_j._getrequest().SetHeader("Accept","application/connect.v2+json");
_j._getrequest().SetHeader("Software-House-Id","YOUR_SOFTWARE_HOUSE_ID");
_j._getrequest().SetHeader("Installer-Id","YOUR_SOFTWARE_HOUSE_ID");
return "";
}
public String  _showlastnotificationtouser(String _message) throws Exception{
((b4xprocessingpaymentpage) b4xpages._getpage(getActivityBA(),"B4XProcessingPaymentPage"))._setmessage(_message.replace("_"," "));
return "";
}
public Common.ResumableSubWrapper  _signatureverification() throws Exception{
ResumableSub_SignatureVerification rsub = new ResumableSub_SignatureVerification(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Asks the operator whether the signature is OK and sets _signatureprompted whatever the answer
 * is. It then PUTs {"accepted": true} or {"accepted": false} to the transaction's signature path
 * and always returns true. _requestid must already hold the posted transaction's id.
 */
public static class ResumableSub_SignatureVerification extends BA.ResumableSub {
public ResumableSub_SignatureVerification(uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction parent;
Object _sf = null;
int _result = 0;
String _path = "";
Map _unusedresult = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this, null);
return;
}
case 0:
this.state = 1;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Signature OK?"),BA.ObjectToCharSequence("Check signature"),"Yes","No","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 7;
return;
case 7:
this.state = 1;
_result = (Integer) result[0];
parent._signatureprompted = Common.True;
// The path is built after the dialog, from the request id stored when the transaction was posted.
_path = "/pac/terminals/"+parent._tid+"/transactions/"+parent._requestid+"/signature";
break;

case 1:
this.state = 6;
// -1 is the positive ("Yes") dialog response
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
Common.WaitFor("complete", ba, this, parent._puttourl("{\"accepted\": true}",_path));
this.state = 8;
return;
case 8:
this.state = 6;
_unusedresult = (Map) result[0];
break;

case 5:
this.state = 6;
Common.WaitFor("complete", ba, this, parent._puttourl("{\"accepted\": false}",_path));
this.state = 9;
return;
case 9:
this.state = 6;
_unusedresult = (Map) result[0];
break;

case 6:
this.state = -1;
Common.ReturnFromResumableSub(this, true);
return;

default:
break;
            }
        }
    }
}
/**
 * Handlers named after the events the resumable subs wait for: complete, jobdone and
 * msgbox_result. Only jobdone does any work: it releases a job that no sub is waiting for.
 */
public void _complete(Map _response) throws Exception{
}
public void _jobdone(httpjob _j) throws Exception{
_j._release();
}
public void _msgbox_result(int _result) throws Exception{
}
}
