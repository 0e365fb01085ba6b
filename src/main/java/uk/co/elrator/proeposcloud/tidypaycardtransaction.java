/*
 * Runs one card payment through a cloud payment gateway's PIN-entry device (PED) over HTTPS and
 * prints any receipts the gateway returns. _dotransaction is the entry point: it checks the
 * configuration, waits for _pdqisavailable to report the device as ready, then lets
 * _dotransactiononped post the sale and poll _checktransactionprogress once a second until the
 * gateway reports completion. Every request goes through _getfromurl or _postorputtourl, which
 * parse the JSON reply, queue receipts via _printanyreceiptsinresponse and copy any gateway
 * message into _usermessage. Callers read the outcome afterwards through the getters,
 * _isauthorised and _istimedout. _initialize must run first, because it builds the BA context that
 * every resumable sub resumes on and loads the terminal configuration.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each resumable sub is a nested class whose resume method is a switch on state; a return after
 * WaitFor or Sleep suspends it, and the runtime calls resume again with the awaited value in
 * result[0].
 */
public class tidypaycardtransaction extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the sub lookup table is loaded once by the first instance and then shared by
     * every later instance.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * Creates the BA context only once per instance; the class_globals event then resets every
     * field to its default before _initialize assigns real values.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.tidypaycardtransaction");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode, _class_globals is called through reflection; otherwise it is raised as an
        // event on the new context.
        if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.tidypaycardtransaction.class).invoke(this, new Object[] {null});
		}
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _hostname = "";
public String _tid = "";
public String _username = "";
public String _api_key = "";
/**
 * True only while _dotransaction is between its configuration check and its end; _isinprogress
 * exposes it.
 */
public boolean _transactioninprogress = false;
public int _transactionamount = 0;
public int _transactioncbamount = 0;
public boolean _transactioncnp = false;
public boolean _transactionfinished = false;
/**
 * Gateway transaction id taken from the POST reply; _checktransactionprogress sends it as the
 * "transactionid" parameter.
 */
public String _requestid = "";
public B4XViewWrapper.XUI _xui = null;
/**
 * Gateway "result" string, set only when the status is COMPLETED; _isauthorised and _istimedout
 * compare it with "APPROVED" and "TIMED_OUT".
 */
public String _transactionresult = "";
public int _cashback = 0;
/**
 * Last text meant for the operator, filled from a gateway "message" or "userMessage" field or by
 * _configset when the configuration is incomplete.
 */
public String _usermessage = "";
/**
 * Concatenated text of each receipt already seen, so that a receipt repeated in a later poll reply
 * is neither prompted for nor printed again.
 */
public anywheresoftware.b4a.objects.collections.List _receiptsalreadyprinted = null;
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
public String  _aborttransaction() throws Exception{
if (_requestid.equals("")) { 
 };
return "";
}
/**
 * Starts the poll sub and returns its wrapper at once; the caller gets the Boolean only through
 * WaitFor "complete".
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _checktransactionprogress() throws Exception{
ResumableSub_CheckTransactionProgress rsub = new ResumableSub_CheckTransactionProgress(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Asks the gateway for the state of _requestid and completes with true only when the status is
 * COMPLETED; every other outcome completes with false.
 */
public static class ResumableSub_CheckTransactionProgress extends BA.ResumableSub {
public ResumableSub_CheckTransactionProgress(uk.co.elrator.proeposcloud.tidypaycardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.tidypaycardtransaction parent;
String _path = "";
anywheresoftware.b4a.objects.collections.Map _response = null;
String _status = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = 1;
_path = "/ped_transaction/";
// Sends mid, tid, key and transactionid as a GET query; the array alternates each name with its
// value.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._getfromurl(_path,new String[]{"mid",parent._username,"tid",parent._tid,"key",parent._api_key,"transactionid",parent._requestid}));
this.state = 9;
return;
case 9:
this.state = 1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
anywheresoftware.b4a.keywords.Common.LogImpl("4200867846","Transaction response = "+BA.ObjectToString(_response),0);
 if (true) break;

case 1:
this.state = 4;
// _getfromurl always returns an initialised map, so an empty map here means a failed request or a
// body that was not JSON, and the poll reports not finished.
if (_response.getSize()==0 || anywheresoftware.b4a.keywords.Common.Not(_response.ContainsKey((Object)("status")))) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this, false);
return;

case 4:
this.state = 5;
_status = BA.ObjectToString(_response.Get((Object)("status")));
// Shows every status on the processing page, including intermediate ones, so the operator can
// follow the device.
parent._showlastnotificationtouser(_status);
 if (true) break;

case 5:
this.state = 8;
if ((_status.equals("COMPLETED"))) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
// The result is stored only on completion, so before this point _isauthorised and _istimedout both
// return false.
parent._transactionresult = BA.ObjectToString(_response.Get((Object)("result")));
// Cashback is reset to 0 here; no value from the reply is read into it.
parent._cashback = (int) (0);
Common.ReturnFromResumableSub(this, true);
return;

case 8:
this.state = -1;
Common.ReturnFromResumableSub(this, false);
return;
}
}
}
}
/**
 * Resets every field to its default; reached through innerInitialize, so it runs before
 * _initialize assigns values.
 */
public String  _class_globals() throws Exception{
_hostname = "";
_tid = "";
_username = "";
_api_key = "";
_transactioninprogress = false;
_transactionamount = 0;
_transactioncbamount = 0;
_transactioncnp = false;
_transactionfinished = false;
_requestid = "";
_xui = new B4XViewWrapper.XUI();
_transactionresult = "";
_cashback = 0;
_usermessage = "";
_receiptsalreadyprinted = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public String  _completeurl(String _path) throws Exception{
if (true) return "https://"+_hostname+_path;
return "";
}
/**
 * Returns false and sets the operator message when the hostname, tid or API key is empty; the
 * username is not checked.
 */
public boolean  _configset() throws Exception{
boolean _result = false;
_result = (_hostname.length()>0 && _tid.length()>0 && _api_key.length()>0);
if (anywheresoftware.b4a.keywords.Common.Not(_result)) { 
_usermessage = "Configuration options for the payment gateway have not been set. Unable to initiate transaction.";
 }else {
 };
if (true) return _result;
return false;
}
/**
 * Entry point for a sale: starts the sub and returns a wrapper that completes with true once the
 * flow has run and with false when the configuration is incomplete.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dotransaction() throws Exception{
ResumableSub_DoTransaction rsub = new ResumableSub_DoTransaction(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * The Boolean tells only whether the flow ran; the payment outcome is read afterwards through
 * _isauthorised, _istimedout and _gettransactionresult.
 */
public static class ResumableSub_DoTransaction extends BA.ResumableSub {
public ResumableSub_DoTransaction(uk.co.elrator.proeposcloud.tidypaycardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.tidypaycardtransaction parent;
boolean _isavailable = false;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 10;
// Checked before _transactioninprogress is set, so an incomplete configuration leaves the flag
// false.
if (parent._configset()) { 
this.state = 3;
}else {
this.state = 9;
}if (true) break;

case 3:
this.state = 4;
parent._transactioninprogress = anywheresoftware.b4a.keywords.Common.True;
// Waits until the device reports AVAILABLE or the operator cancels the retry dialog.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._pdqisavailable());
this.state = 11;
return;
case 11:
this.state = 4;
_isavailable = (Boolean) result[0];
if (true) break;

case 4:
this.state = 7;
// When the device is unavailable, the transaction step is skipped but the sub still completes with
// true through state 7.
if (_isavailable) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// The Boolean from _dotransactiononped is ignored; its outcome arrives through the shared fields.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._dotransactiononped());
this.state = 12;
return;
case 12:
this.state = 7;
_unusedresult = (Boolean) result[0];
if (true) break;

case 7:
this.state = 10;
// Cleared on both the available and unavailable paths before completing.
parent._transactioninprogress = anywheresoftware.b4a.keywords.Common.False;
Common.ReturnFromResumableSub(this, true);
return;

case 9:
this.state = 10;
Common.ReturnFromResumableSub(this, false);
return;

case 10:
this.state = -1;
if (true) break;
}
}
}
}
/**
 * Posts the sale and polls it to completion; starts the sub and returns its wrapper.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dotransactiononped() throws Exception{
ResumableSub_DoTransactionOnPed rsub = new ResumableSub_DoTransactionOnPed(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Completes with true on every path; when the POST reply lacks status or transactionid, no polling
 * happens and _requestid keeps its previous value.
 */
public static class ResumableSub_DoTransactionOnPed extends BA.ResumableSub {
public ResumableSub_DoTransactionOnPed(uk.co.elrator.proeposcloud.tidypaycardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.tidypaycardtransaction parent;
String _json = "";
anywheresoftware.b4a.objects.collections.Map _response = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = 1;
// The JSON carries mid, tid, key and amount taken from the fields set in _initialize.
_json = parent._initiatetransactionjson();
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._posttourl(_json,"/ped_transaction/"));
this.state = 13;
return;
case 13:
this.state = 1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
 if (true) break;

case 1:
this.state = 12;
// An empty map means the POST failed or its body was not JSON, so the sub goes straight to
// completion.
if (_response.getSize()>0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 11;
// Both keys must be present; a reply that carries a status but no transactionid gives nothing to
// poll.
if (_response.ContainsKey((Object)("status")) && _response.ContainsKey((Object)("transactionid"))) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent._requestid = BA.ObjectToString(_response.Get((Object)("transactionid")));
if (true) break;

case 7:
// Poll the transaction once a second until it reports completion
this.state = 10;
// The loop runs only while _transactionfinished is false, which only the poll result at state 15
// changes.
if (!parent._transactionfinished) {
this.state = 9;
}
if (true) break;

case 9:
this.state = 7;
// Sleep waits 1000 ms before each poll, so the first status check happens one second after the
// POST.
anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (1000));
this.state = 14;
return;
case 14:
this.state = 7;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._checktransactionprogress());
this.state = 15;
return;
case 15:
this.state = 7;
_result = (Boolean) result[0];
// A false result covers both "not yet completed" and a failed request, so the loop keeps polling
// in both cases.
parent._transactionfinished = _result;
 if (true) break;

case 10:
this.state = 11;
 if (true) break;

case 11:
this.state = 12;
 if (true) break;

case 12:
this.state = -1;
// Returns with the outcome already stored in _requestid, _transactionresult and _cashback.
Common.ReturnFromResumableSub(this, true);
return;
}
}
}
}
public int  _getamount() throws Exception{
if (true) return _transactionamount;
return 0;
}
public int  _getcashback() throws Exception{
if (true) return _cashback;
return 0;
}
/**
 * Runs a GET through httpjob and completes with a map that is never null: the parsed reply body,
 * or the parsed error text on failure, or an empty map when the text is not JSON.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _getfromurl(String _path,String[] _params) throws Exception{
ResumableSub_GetFromUrl rsub = new ResumableSub_GetFromUrl(this,_path,_params);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Receipts are printed before completion, so any prompt dialogs finish before the caller sees the
 * reply.
 */
public static class ResumableSub_GetFromUrl extends BA.ResumableSub {
public ResumableSub_GetFromUrl(uk.co.elrator.proeposcloud.tidypaycardtransaction parent,String _path,String[] _params) {
this.parent = parent;
this._path = _path;
this._params = _params;
}
uk.co.elrator.proeposcloud.tidypaycardtransaction parent;
String _path;
String[] _params;
anywheresoftware.b4a.objects.collections.Map _response = null;
uk.co.elrator.proeposcloud.httpjob _j = null;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = 1;
// Initialised before the request so that an early completion still returns an empty map.
_response = new anywheresoftware.b4a.objects.collections.Map();
_response.Initialize();
_j = new uk.co.elrator.proeposcloud.httpjob();
// The owner passed is this instance; WaitFor "jobdone" on the job resumes the sub when the request
// ends.
_j._initialize(ba,"",parent);
// The parameter array is passed through unchanged, so it must alternate each name with its value.
_j._download2(parent._completeurl(_path),_params);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, _j);
this.state = 19;
return;
case 19:
this.state = 1;
// The resumed job replaces the local reference; its _success and response text are read below.
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
if (true) break;

case 1:
this.state = 18;
if (_j._success) { 
this.state = 3;
}else {
this.state = 11;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.LogImpl("4200998925","GetFromUrl for "+_path+" succeeded with: "+_j._getstring(),0);
// A success body that is not JSON yields an empty map, and callers treat that the same as a
// failure.
_response = parent._mapfromjson(_j._getstring());
// Every successful reply is checked for receipts, including the device-status and poll replies.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._printanyreceiptsinresponse(_response));
this.state = 20;
return;
case 20:
this.state = 4;
_unusedresult = (Boolean) result[0];
 if (true) break;

case 4:
this.state = 9;
// A message in the success body overwrites _usermessage; when the reply has none, the previous
// text is kept.
if (_response.ContainsKey((Object)("message"))) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 9;
parent._usermessage = BA.ObjectToString(_response.Get((Object)("message")));
 if (true) break;

case 9:
this.state = 18;
 if (true) break;

case 11:
this.state = 12;
anywheresoftware.b4a.keywords.Common.LogImpl("4200998934","GetFromUrl for "+_path+" failed with error: "+_j._errormessage,0);
// The error text is parsed as JSON because the gateway may send a JSON body carrying "message"
// with an error status.
_response = parent._mapfromjson(_j._errormessage);
 if (true) break;

case 12:
this.state = 17;
// On failure only the "message" key is read, unlike _postorputtourl, which reads "userMessage".
if (_response.ContainsKey((Object)("message"))) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 17;
parent._usermessage = BA.ObjectToString(_response.Get((Object)("message")));
 if (true) break;

case 17:
this.state = 18;
 if (true) break;

case 18:
this.state = -1;
// The job is released on both branches before the map is handed back.
_j._release();
Common.ReturnFromResumableSub(this, _response);
return;
}
}
}
}
/**
 * Empty until a poll sees COMPLETED.
 */
public String  _gettransactionresult() throws Exception{
if (true) return _transactionresult;
return "";
}
public String  _getusermessage() throws Exception{
if (true) return _usermessage;
return "";
}
/**
 * Must be called before any other method; stores the amounts and the card-not-present flag, fixes
 * the gateway host and loads the credentials from terminal-specific configuration.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,int _amount,int _cashbackamount,boolean _cnp) throws Exception{
innerInitialize(_ba);
_transactionamount = _amount;
_transactioncbamount = _cashbackamount;
_transactioncnp = _cnp;
_hostname = "payments.example/core/api/tidypay/";
// The merchant id comes from the main module and is sent as "mid" on every request.
_username = main._mid;
// An empty tid here makes _configset fail and _pdqisavailable complete with false at once.
_tid = ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"TidypayTid");
// The configured key is lower-cased before use, so mixed-case entries are sent in lower case.
String _configuredkey = ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"TidypayApiKey").toLowerCase();
_api_key = _configuredkey;
// Initialised again after class_globals, so each new instance starts with no receipts recorded.
_receiptsalreadyprinted.Initialize();
return "";
}
/**
 * Builds the body for the POST as compact JSON, for example {"mid":…, "tid":…, "key":…,
 * "amount":1250} for an amount of 1250; cashback and the card-not-present flag are not included.
 */
public String  _initiatetransactionjson() throws Exception{
anywheresoftware.b4a.objects.collections.Map _tp_data = null;
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jsonstr = null;
_tp_data = new anywheresoftware.b4a.objects.collections.Map();
_tp_data.Initialize();
_tp_data.Put((Object)("mid"),(Object)(_username));
_tp_data.Put((Object)("tid"),(Object)(_tid));
_tp_data.Put((Object)("key"),(Object)(_api_key));
_tp_data.Put((Object)("amount"),(Object)(_transactionamount));
_jsonstr = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_jsonstr.Initialize(_tp_data);
// The key is masked so that it does not reach the log
anywheresoftware.b4a.keywords.Common.LogImpl("4200802325",_api_key.length() > 0 ? _jsonstr.ToPrettyString((int) (4)).replace(_api_key,"****") : _jsonstr.ToPrettyString((int) (4)),0);
// ToString gives the compact JSON that is sent, while the indented copy goes only to the log.
if (true) return _jsonstr.ToString();
return "";
}
/**
 * True only when the stored result is exactly "APPROVED"; the comparison is case-sensitive.
 */
public boolean  _isauthorised() throws Exception{
if (true) return (_transactionresult.equals("APPROVED"));
return false;
}
public boolean  _isinprogress() throws Exception{
if (true) return _transactioninprogress;
return false;
}
/**
 * True only when the stored result is exactly "TIMED_OUT".
 */
public boolean  _istimedout() throws Exception{
if (true) return (_transactionresult.equals("TIMED_OUT"));
return false;
}
/**
 * Never returns null: text that ruf._isjson rejects, including an empty string, gives an empty
 * initialised map.
 */
public anywheresoftware.b4a.objects.collections.Map  _mapfromjson(String _json) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _map = null;
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
// NextObject expects a top-level JSON object, so the text must be one.
if (ruf._isjson(getActivityBA(),_json)) { 
_parser.Initialize(_json);
if (true) return _parser.NextObject();};
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.Initialize();
if (true) return _map;
return null;
}
/**
 * Asks the device status and, when it is not available, asks the operator whether to retry; starts
 * the sub and returns its wrapper.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _pdqisavailable() throws Exception{
ResumableSub_PdqIsAvailable rsub = new ResumableSub_PdqIsAvailable(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Loops until the status is AVAILABLE, which completes with true, or until the operator declines,
 * which completes with false.
 */
public static class ResumableSub_PdqIsAvailable extends BA.ResumableSub {
public ResumableSub_PdqIsAvailable(uk.co.elrator.proeposcloud.tidypaycardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.tidypaycardtransaction parent;
boolean _done = false;
String _path = "";
anywheresoftware.b4a.objects.collections.Map _response = null;
String _status = "";
String _message = "";
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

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
// Without a tid there is nothing to ask for, so the sub completes with false without a request or
// a dialog.
if (parent._tid.length()==0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
Common.ReturnFromResumableSub(this, false);
return;

case 6:
this.state = 7;
_done = anywheresoftware.b4a.keywords.Common.False;
if (true) break;

case 7:
this.state = 24;
if (!_done) {
this.state = 9;
}
if (true) break;

case 9:
this.state = 10;
// Cleared before each request so that the dialog shows only a message from this attempt or the
// default text.
parent._usermessage = "";
_path = "/ped/";
// Same parameters as the poll but without a transactionid.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._getfromurl(_path,new String[]{"mid",parent._username,"tid",parent._tid,"key",parent._api_key}));
this.state = 25;
return;
case 25:
this.state = 10;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
anywheresoftware.b4a.keywords.Common.LogImpl("4201719822",BA.ObjectToString(_response),0);
 if (true) break;

case 10:
this.state = 17;
// A reply without a status, or with any status other than AVAILABLE, falls through to the retry
// dialog.
if (_response.ContainsKey((Object)("status"))) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_status = BA.ObjectToString(_response.Get((Object)("status")));
if (true) break;

case 13:
this.state = 16;
if ((_status.equals("AVAILABLE"))) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
Common.ReturnFromResumableSub(this, true);
return;

case 16:
this.state = 17;
 if (true) break;

case 17:
this.state = 18;
// The gateway message, if _getfromurl set one, becomes the body of the dialog.
_message = parent._usermessage;
if (true) break;

case 18:
this.state = 23;
// An empty message means no gateway text came back, typically a failed connection or a non-JSON
// reply, so the connectivity text is used instead.
if ((_message.equals(""))) { 
this.state = 20;
}if (true) break;

case 20:
this.state = 23;
_message = "There was an issue communicating with the PED / cloud. Please check your Internet connectivity.";
 if (true) break;

case 23:
this.state = 7;
// For example, a gateway message "Device offline" becomes "Device offline" followed by a blank
// line and the retry question.
_message = _message+"\n\nWould you like to try and connect to the PED again?";
// Opens a non-blocking Yes/Cancel dialog; WaitFor "msgbox_result" resumes the sub with the button
// pressed.
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 26;
return;
case 26:
this.state = 7;
_result = (Integer) result[0];
// Choosing "Yes" retries the connection; anything else stops
_done = (_result!=B4XViewWrapper.XUI.DialogResponse_Positive);
 if (true) break;

case 24:
this.state = -1;
Common.ReturnFromResumableSub(this, false);
return;
}
}
}
}
/**
 * Sends the JSON body by POST when _post is true and by PUT otherwise, then completes with the
 * parsed reply the same way _getfromurl does.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _postorputtourl(String _json,String _path,boolean _post) throws Exception{
ResumableSub_PostOrPutToUrl rsub = new ResumableSub_PostOrPutToUrl(this,_json,_path,_post);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Differs from _getfromurl in that a success body never sets _usermessage, and on failure the key
 * read is "userMessage".
 */
public static class ResumableSub_PostOrPutToUrl extends BA.ResumableSub {
public ResumableSub_PostOrPutToUrl(uk.co.elrator.proeposcloud.tidypaycardtransaction parent,String _json,String _path,boolean _post) {
this.parent = parent;
this._json = _json;
this._path = _path;
this._post = _post;
}
uk.co.elrator.proeposcloud.tidypaycardtransaction parent;
String _json;
String _path;
boolean _post;
anywheresoftware.b4a.objects.collections.Map _response = null;
uk.co.elrator.proeposcloud.httpjob _j = null;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = 1;
_response = new anywheresoftware.b4a.objects.collections.Map();
_response.Initialize();
_j = new uk.co.elrator.proeposcloud.httpjob();
_j._initialize(ba,"",parent);
if (true) break;

case 1:
this.state = 6;
// The request object exists only after _poststring or _putstring, so the content type is set
// afterwards.
if (_post) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
_j._poststring(parent._completeurl(_path),_json);
 if (true) break;

case 5:
this.state = 6;
_j._putstring(parent._completeurl(_path),_json);
 if (true) break;

case 6:
this.state = 7;
// Set after the request is built and before waiting, so the body is sent as application/json.
_j._getrequest().SetContentType("application/json");
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, _j);
this.state = 19;
return;
case 19:
this.state = 7;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
if (true) break;

case 7:
this.state = 18;
if (_j._success) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
this.state = 18;
anywheresoftware.b4a.keywords.Common.LogImpl("4201195540","PostOrPutToUrl for "+_path+" succeeded with: "+_j._getstring(),0);
// The reply is parsed and any receipts in it printed before the sub completes.
_response = parent._mapfromjson(_j._getstring());
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._printanyreceiptsinresponse(_response));
this.state = 20;
return;
case 20:
this.state = 18;
_unusedresult = (Boolean) result[0];
 if (true) break;

case 11:
this.state = 12;
anywheresoftware.b4a.keywords.Common.LogImpl("4201195547","PostOrPutToUrl for "+_path+" failed with error: "+_j._errormessage,0);
// The error text is parsed as JSON; when it is not JSON, the map stays empty and the caller skips
// polling.
_response = parent._mapfromjson(_j._errormessage);
 if (true) break;

case 12:
this.state = 17;
// Only a "userMessage" key is copied to the operator message on failure.
if (_response.ContainsKey((Object)("userMessage"))) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 17;
parent._usermessage = BA.ObjectToString(_response.Get((Object)("userMessage")));
 if (true) break;

case 17:
this.state = 18;
 if (true) break;

case 18:
this.state = -1;
// The job is released whichever branch ran.
_j._release();
Common.ReturnFromResumableSub(this, _response);
return;
}
}
}
}
/**
 * POST-only shorthand for _postorputtourl.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _posttourl(String _json,String _path) throws Exception{
ResumableSub_PostToUrl rsub = new ResumableSub_PostToUrl(this,_json,_path);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Forwards the map from _postorputtourl unchanged.
 */
public static class ResumableSub_PostToUrl extends BA.ResumableSub {
public ResumableSub_PostToUrl(uk.co.elrator.proeposcloud.tidypaycardtransaction parent,String _json,String _path) {
this.parent = parent;
this._json = _json;
this._path = _path;
}
uk.co.elrator.proeposcloud.tidypaycardtransaction parent;
String _json;
String _path;
anywheresoftware.b4a.objects.collections.Map _response = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = -1;
// Passes True so that the request is always a POST.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._postorputtourl(_json,_path,anywheresoftware.b4a.keywords.Common.True));
this.state = 1;
return;
case 1:
this.state = -1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
Common.ReturnFromResumableSub(this, _response);
return;
default:
if (true) break;
}
}
}
}
/**
 * Prints the MERCHANT and CUSTOMER receipts and any report lines found in a reply; the wrapper
 * completes with true.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _printanyreceiptsinresponse(anywheresoftware.b4a.objects.collections.Map _response) throws Exception{
ResumableSub_PrintAnyReceiptsInResponse rsub = new ResumableSub_PrintAnyReceiptsInResponse(this,_response);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Completes with true on every path; replies without a "receipt" key return at once unless they
 * carry "reportLines", which are then not printed.
 */
public static class ResumableSub_PrintAnyReceiptsInResponse extends BA.ResumableSub {
public ResumableSub_PrintAnyReceiptsInResponse(uk.co.elrator.proeposcloud.tidypaycardtransaction parent,anywheresoftware.b4a.objects.collections.Map _response) {
this.parent = parent;
this._response = _response;
}
uk.co.elrator.proeposcloud.tidypaycardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _response;
anywheresoftware.b4a.objects.collections.Map _receiptlines = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// Without a receipt map there is nothing to do, so the sub returns before the reportLines check.
if (anywheresoftware.b4a.keywords.Common.Not(_response.ContainsKey((Object)("receipt")))) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this, true);
return;

case 4:
this.state = 26;
if (_response.ContainsKey((Object)("receipt"))) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_receiptlines = new anywheresoftware.b4a.objects.collections.Map();
// The receipt value must be a JSON object keyed by copy type, each key holding a list of line
// objects.
_receiptlines = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_response.Get((Object)("receipt"))));
if (true) break;

case 7:
this.state = 16;
// _receiptalreadyreturned records the text before the disabled check runs, so a receipt is marked
// as seen even when that copy type is disabled.
if (_receiptlines.ContainsKey((Object)("MERCHANT")) && anywheresoftware.b4a.keywords.Common.Not(parent._receiptalreadyreturned((anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_receiptlines.Get((Object)("MERCHANT")))))) && anywheresoftware.b4a.keywords.Common.Not(parent._receiptsdisabled("MERCHANT"))) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._receiptprompt("MERCHANT"));
this.state = 30;
return;
case 30:
this.state = 10;
_result = (Boolean) result[0];
if (true) break;

case 10:
this.state = 15;
if (_result) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 15;
// Queued only when the prompt returned true, which it also does when prompting is switched off.
parent._printreceipt((anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_receiptlines.Get((Object)("MERCHANT")))));
 if (true) break;

case 15:
this.state = 16;
if (true) break;

case 16:
this.state = 25;
// Checked separately from MERCHANT, so a reply may print either copy, both or neither.
if (_receiptlines.ContainsKey((Object)("CUSTOMER")) && anywheresoftware.b4a.keywords.Common.Not(parent._receiptalreadyreturned((anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_receiptlines.Get((Object)("CUSTOMER")))))) && anywheresoftware.b4a.keywords.Common.Not(parent._receiptsdisabled("CUSTOMER"))) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._receiptprompt("CUSTOMER"));
this.state = 31;
return;
case 31:
this.state = 19;
_result = (Boolean) result[0];
if (true) break;

case 19:
this.state = 24;
if (_result) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 24;
parent._printreceipt((anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_receiptlines.Get((Object)("CUSTOMER")))));
 if (true) break;

case 24:
this.state = 25;
 if (true) break;

case 25:
this.state = 26;
 if (true) break;

case 26:
this.state = 29;
// Report lines are printed without a prompt or a duplicate check.
if (_response.ContainsKey((Object)("reportLines"))) { 
this.state = 28;
}if (true) break;

case 28:
this.state = 29;
parent._printreceipt((anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_response.Get((Object)("reportLines")))));
 if (true) break;

case 29:
this.state = -1;
// Completes with true whether or not anything was printed.
Common.ReturnFromResumableSub(this, true);
return;
}
}
}
}
/**
 * Converts a list of line objects with value, type and format into printer strings and adds the
 * job to the shared queue of the receipt printer module.
 */
public String  _printreceipt(anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
List _printjob = null;
Map _line = null;
String _value = "";
String _type = "";
List _format = null;
int _i = 0;
_printjob = new List();
_printjob.Initialize();
anywheresoftware.b4a.keywords.Common.LogImpl("4201588741","receipt = "+BA.ObjectToString(_receipt),0);
_line = new Map();
{
final int step9 = 1;
// For an empty receipt the limit is -1, so the loop is skipped and a job holding only the
// feed-and-cut command is still queued.
final int limit9 = (int) (_receipt.getSize()-1);
_i = (int) (0) ;
for (;(step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9) ;_i = ((int)(0 + _i + step9))  ) {
// Each element must be a map; its format entry must be a list, which _receiptline searches for
// style names.
_line = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_receipt.Get(_i)));
_value = BA.ObjectToString(_line.Get((Object)("value")));
_type = BA.ObjectToString(_line.Get((Object)("type")));
_format = new List();
_format = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_line.Get((Object)("format"))));
anywheresoftware.b4a.keywords.Common.LogImpl("4201588749","type = "+_type,0);
anywheresoftware.b4a.keywords.Common.LogImpl("4201588750","value = "+_value,0);
anywheresoftware.b4a.keywords.Common.LogImpl("4201588751","format = "+BA.ObjectToString(_format),0);
// Only TEXT lines are printed; lines of any other type are logged and skipped.
if (_type.equalsIgnoreCase("TEXT")) { 
_printjob.Add((Object)(_receiptline(_value,_format)));
 }
 }
};
// The feed-and-cut command is always added last, after every text line.
_printjob.Add((Object)(ruf._feedandcut(getActivityBA())));
// The raw list, not its wrapper, goes into the queue, which another module reads.
receiptprinter._printqueue.Add(_printjob.getObject());
return "";
}
/**
 * Returns true when the same receipt text was seen before; on first sight it records the text and
 * returns false, so the call has a side effect.
 */
public boolean  _receiptalreadyreturned(anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _receiptstring = null;
anywheresoftware.b4a.objects.collections.Map _line = null;
int _i = 0;
_receiptstring = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_receiptstring.Initialize();
_line = new anywheresoftware.b4a.objects.collections.Map();
{
final int step4 = 1;
final int limit4 = (int) (_receipt.getSize()-1);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
_line = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_receipt.Get(_i)));
final String _value = BA.ObjectToString(_line.Get((Object)("value")));
// Values are joined with no separator, so two receipts match only when their lines concatenate to
// the same text.
_receiptstring = _receiptstring.Append(_value);
 }
};
// A receipt counts as already returned when the same text was seen before
if (_receiptsalreadyprinted.IndexOf((Object)(_receiptstring.ToString()))==-1) { 
// Recording happens here, so a second call with the same receipt returns true even if the first
// receipt was never printed.
_receiptsalreadyprinted.Add((Object)(_receiptstring.ToString()));
if (true) return anywheresoftware.b4a.keywords.Common.False;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
return false;
}
/**
 * Builds one printer line, replacing three spaces followed by a pound sign with "GBP "; for
 * example, "Total   £5.00" becomes "TotalGBP 5.00" plus a newline.
 */
public String  _receiptline(String _value,anywheresoftware.b4a.objects.collections.List _format) throws Exception{
int _opt = 0;
String _line = "";
// Mode bits add up: BOLD adds 8, DOUBLE_HEIGHT 16 and DOUBLE_WIDTH 32, so BOLD with DOUBLE_WIDTH
// gives 40.
_opt = (int) (0);
// Format names must match exactly in case, because IndexOf compares whole strings.
if (_format.IndexOf((Object)("BOLD"))>-1) { 
_opt = (int) (_opt+8);};
if (_format.IndexOf((Object)("DOUBLE_HEIGHT"))>-1) { 
_opt = (int) (_opt+16);};
if (_format.IndexOf((Object)("DOUBLE_WIDTH"))>-1) { 
_opt = (int) (_opt+32);};
// ESC ! n selects the print mode; it is reset to 0 after the line
_line = BA.ObjectToString((_opt>0 ? BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (27)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (33)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_opt)) : ""))+_value.replace("   \u00a3","GBP ")+"\n";
// With no format the line is plain text and newline, with no mode bytes before or after.
_line = _line+(_opt>0 ? BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (27)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (33)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0))) : "");
if (true) return _line;
return "";
}
/**
 * Asks whether to print a receipt copy, unless the CardReceiptPrompt option is switched off; the
 * wrapper completes with the Boolean answer.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _receiptprompt(String _receipttype) throws Exception{
ResumableSub_ReceiptPrompt rsub = new ResumableSub_ReceiptPrompt(this,_receipttype);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Completes with true without a dialog when prompting is off, otherwise with true only for "Yes".
 */
public static class ResumableSub_ReceiptPrompt extends BA.ResumableSub {
public ResumableSub_ReceiptPrompt(uk.co.elrator.proeposcloud.tidypaycardtransaction parent,String _receipttype) {
this.parent = parent;
this._receipttype = _receipttype;
}
uk.co.elrator.proeposcloud.tidypaycardtransaction parent;
String _receipttype;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// The option is read on every call, so a configuration change applies to the next receipt.
if (anywheresoftware.b4a.keywords.Common.Not(ruf._affirmativevalue(parent.getActivityBA(),ruf._getterminalspecificconfigurationoptionvalue(parent.getActivityBA(),"CardReceiptPrompt")))) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this, true);
return;

case 4:
this.state = -1;
// The receipt type is put into the question, for example "OK to print CUSTOMER receipt?".
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("OK to print "+_receipttype+" receipt?"),BA.ObjectToCharSequence("Print receipt"),"Yes","No","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;
case 5:
this.state = -1;
_result = (Integer) result[0];
// Any answer other than the positive button, including "No", completes with false.
Common.ReturnFromResumableSub(this, _result==B4XViewWrapper.XUI.DialogResponse_Positive);
return;
default:
if (true) break;
}
}
}
}
/**
 * Reads the option named "Disable" plus the type, for example "DisableMERCHANTReceipts", and
 * returns true when ruf counts its value as affirmative.
 */
public boolean  _receiptsdisabled(String _receipttype) throws Exception{
if (true) return ruf._affirmativevalue(getActivityBA(),ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"Disable"+_receipttype+"Receipts"));
return false;
}
/**
 * Shows a gateway status on the processing-payment page with underscores turned into spaces, for
 * example "TIMED_OUT" as "TIMED OUT"; the page must be registered under the name
 * "B4XProcessingPaymentPage".
 */
public String  _showlastnotificationtouser(String _notification) throws Exception{
((b4xprocessingpaymentpage) b4xpages._getpage(getActivityBA(),"B4XProcessingPaymentPage"))._setmessage(_notification.replace("_"," "));
return "";
}

/**
 * Stores the sender and reports every sub as not found, so no event is dispatched through this
 * path.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}

/**
 * Signature matching the "complete" event waited on above.
 */
public void _complete(anywheresoftware.b4a.objects.collections.Map _result) throws Exception {}

/**
 * Signature matching the "jobdone" event raised by each httpjob.
 */
public void _jobdone(uk.co.elrator.proeposcloud.httpjob _job) throws Exception {}

/**
 * Signature matching the "msgbox_result" event of the async dialogs.
 */
public void _msgbox_result(int _result) throws Exception {}
}
