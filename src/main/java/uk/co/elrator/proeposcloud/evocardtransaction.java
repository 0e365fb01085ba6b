package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * Instances are B4A class objects: the runtime finds the underscore-prefixed methods by reflection
 * through htSubs, and every networked step is a nested ResumableSub class whose resume method is a
 * switch on state, so those public methods return a ResumableSubWrapper that callers await through
 * its "complete" event.
 */
public class evocardtransaction  extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static cache of this class's sub methods, shared by every instance; the first instance fills
     * it through loadHtSubs and later instances pass the filled map when they build their BA.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Builds the BA context only on the first call for this instance, but always runs
     * _class_globals afterwards, so every call to _initialize first resets all fields to their
     * defaults and only then assigns the new transaction values.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.evocardtransaction");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell (debug) mode _class_globals is invoked by reflection; otherwise it is raised as
        // the class_globals event through the BA, with the same effect of resetting the fields.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", evocardtransaction.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 /**
  * Holds the B4A keyword helpers used throughout for True, False, Not, Sleep, WaitFor, logging and
  * ReturnFromResumableSub.
  */
 public anywheresoftware.b4a.keywords.Common __c = null;
public String _hostname = "";
/**
 * POS id from terminal configuration; it is the path segment after /command/ in most URLs and the
 * HMAC parameter for every POST, and an empty value makes _configset fail.
 */
public String _pos_id = "";
/**
 * Terminal id from configuration; _configset requires it, _pdqisavailable returns False at once
 * when it is empty, and _jsontablecheck sends it as ProcessingTID.
 */
public String _tid = "";
/**
 * Reversed at the start of every signed HMAC message and used as a path segment by _removecheck.
 */
public String _isv_id = "";
/**
 * Repeated by _hmactoken until it is longer than 64 characters to form the HMAC-SHA256 key.
 */
public String _secret_key = "";
/**
 * True only while _dotransaction is between its configuration check and its return, retry dialogs
 * included; read through _isinprogress.
 */
public boolean _transactioninprogress = false;
/**
 * Signed amount: with no original tag, a value above zero makes a sale and zero or below makes a
 * refund; both send the absolute value, so -250 posts an amount of "250".
 */
public int _transactionamount = 0;
public int _transactioncbamount = 0;
public boolean _transactioncnp = false;
/**
 * A non-null value makes _dotransactiononped void the earlier transaction; it must then be a map
 * carrying transaction_id and a PaymentResponse map with slipNumber, which is the shape
 * _gettransactiontag returns.
 */
public Object _transactionoriginaltag = null;
/**
 * Stop flag shared by three methods: _performtransaction polls while it is false, and
 * _checktransactionprogress (on a result), the timeout test and _aborttransaction set it true;
 * only _class_globals clears it.
 */
public boolean _transactionfinished = false;
/**
 * Request id taken from the plain-text reply to a transaction POST; polls fetch /details/ plus
 * this id and sign with it, and _gettransactiontag stores it as transaction_id.
 */
public String _requestid = "";
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * Outcome text: ACCEPTED, REFUSED, NO CONNECTION or CANCELLED once a known result code arrives,
 * empty before that; _isauthorised and _istimedout compare against it.
 */
public String _transactionresult = "";
/**
 * Cashback and tip from the last handled payment response, converted from text by
 * _ruf._stringtoint in _checktransactionprogress; both stay 0 until a result arrives.
 */
public int _cashback = 0;
public int _tipamount = 0;
/**
 * Operator message, overwritten by several steps: each _getfromurl poll sets it from hostMessage
 * or errorMessage or clears it, _pdqisavailable and _configset write their own texts, and
 * _checktransactionprogress falls back to the result text when it is empty.
 */
public String _usermessage = "";
/**
 * Whole response map of the finished transaction, stored by _checktransactionprogress and handed
 * out, with transaction_id added, by _gettransactiontag.
 */
public Object _tag = null;
public boolean _signatureprompted = false;
public anywheresoftware.b4a.objects.collections.List _receiptsalreadyprinted = null;
/**
 * References to other modules of the app; the code in this class calls into _ruf for conversions,
 * configuration values and list helpers, and into _receiptprinter for its print queue.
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
 * Marks the transaction cancelled and finished without contacting the server;
 * _performtransaction's loop stops at its next check, though a _checktransactionprogress already
 * waiting on a fetch can still replace the result if that fetch returns one.
 */
public String  _aborttransaction() throws Exception{
_transactionresult = "CANCELLED";
_transactionfinished = __c.True;
return "";
}
/**
 * Every resumable method here follows this pattern: creating the ResumableSub and calling resume
 * runs it up to its first WaitFor or Sleep, then the wrapper is returned so the caller can wait
 * for its "complete" event, whose value is what the sub passes to ReturnFromResumableSub. Here
 * that value is False while no result is present and True once a result has been handled.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _checktransactionprogress(String _endpoint) throws Exception{
ResumableSub_CheckTransactionProgress rsub = new ResumableSub_CheckTransactionProgress(this,_endpoint);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Each resume call continues from the state saved before the last WaitFor or Sleep; the awaited
 * value arrives in result[0], and the numbered states are the resume points of the switch.
 */
public static class ResumableSub_CheckTransactionProgress extends BA.ResumableSub {
public ResumableSub_CheckTransactionProgress(uk.co.elrator.proeposcloud.evocardtransaction parent,String _endpoint) {
this.parent = parent;
this._endpoint = _endpoint;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _response = null;
anywheresoftware.b4a.objects.collections.Map _paymentresponse = null;
String _endpoint;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
// Fetches /details/ plus the request id, signed with that id; _getfromurl also refreshes
// _usermessage from this reply's hostMessage or errorMessage before returning, which the
// ACKNOWLEDGE test below depends on.
parent.__c.WaitFor("complete", ba, this, parent._getfromurl("/details/"+parent._requestid,parent._requestid));
this.state = 23;
return;
case 23:
this.state = 1;
// After a failed fetch this is an empty map, which takes the in-progress branch below, so that
// poll simply returns False and the next one retries.
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
_paymentresponse = new anywheresoftware.b4a.objects.collections.Map();
// When PaymentResponse is missing this wrapper holds null, but both paths that go on to use it
// require the key to be present.
_paymentresponse = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_response.Get((Object)("PaymentResponse"))));
if (true) break;

case 1:
this.state = 6;
// A /params call counts as accepted as soon as the reply has a PaymentResponse and the hostMessage
// just stored in _usermessage starts with ACKNOWLEDGE, even without a result field; this test
// comes first, so it wins over the in-progress test.
if (_endpoint.equals("/params") && _response.ContainsKey((Object)("PaymentResponse")) && parent._usermessage.startsWith("ACKNOWLEDGE")) { 
this.state = 3;
}else if (parent.__c.Not(_response.ContainsKey((Object)("PaymentResponse")) && ((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_response.Get((Object)("PaymentResponse"))))).ContainsKey((Object)("result")))) { 
// no result yet: the transaction is still in progress
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
// Forcing result "0" makes the switch below record ACCEPTED and makes _printreceipts treat the
// response as successful, so the _isauthorised check in _dotmscall passes.
_paymentresponse.Put((Object)("result"),(Object)("0"));
if (true) break;

case 5:
this.state = 6;
// Returning False makes _performtransaction sleep a second and poll again, unless the timeout or
// an abort has set the finished flag in the meantime.
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 6:
this.state = 7;
parent.__c.LogImpl("4152895500","Response contains PaymentResponse with result field",0);
// Setting the flag here is what ends _performtransaction's polling loop once a result is in.
parent._transactionfinished = parent.__c.True;
// Keeps the whole response rather than just PaymentResponse, so a later void can read
// transaction_id (added by _gettransactiontag) and PaymentResponse.slipNumber from the same map.
parent._tag = _response.getObject();
 if (true) break;

case 7:
this.state = 16;
// Result codes map 0 to ACCEPTED, 1 to REFUSED, 2 to NO CONNECTION and 7 to CANCELLED; any other
// code leaves _transactionresult as it was, which is empty on a freshly initialised instance.
switch (BA.switchObjectToInt(BA.ObjectToString(_paymentresponse.Get((Object)("result"))),(Object)("0"),(Object)("1"),(Object)("2"),(Object)("7"))) {
case 0:
    this.state = 9;
    break;
case 1:
    this.state = 11;
    break;
case 2:
    this.state = 13;
    break;
case 3:
    this.state = 15;
    break;
}
if (true) break;

case 9:
this.state = 16;
parent._transactionresult = "ACCEPTED";
 if (true) break;

case 11:
this.state = 16;
parent._transactionresult = "REFUSED";
 if (true) break;

case 13:
this.state = 16;
parent._transactionresult = "NO CONNECTION";
 if (true) break;

case 15:
this.state = 16;
parent._transactionresult = "CANCELLED";
 if (true) break;

case 16:
this.state = 17;
parent.__c.LogImpl("4152895513","TransactionResult = "+parent._transactionresult,0);
// A missing amount reaches _ruf._stringtoint as the text "null", since ObjectToString turns null
// into that string.
parent._cashback = parent._ruf._stringtoint(parent.getActivityBA(),BA.ObjectToString(_paymentresponse.Get((Object)("cashbackAmount"))));
parent._tipamount = parent._ruf._stringtoint(parent.getActivityBA(),BA.ObjectToString(_paymentresponse.Get((Object)("tipAmount"))));
if (true) break;

case 17:
this.state = 22;
// Null, empty and the literal "null" (what ObjectToString yields for a missing hostMessage) all
// count as no message, so the operator then sees the result text, such as REFUSED.
if (parent._usermessage== null || parent._usermessage.equals("") || parent._usermessage.equals("null")) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 22;
parent._usermessage = parent._transactionresult;
 if (true) break;

case 22:
this.state = -1;
// Slips are attempted for every handled result, refusals and cancellations included;
// _printreceipts decides from the response type and card source whether anything is built.
parent._printreceipts(_paymentresponse);
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

            }
        }
    }

}
/**
 * Default values for every field, run from innerInitialize; _transactionoriginaltag starts as a
 * non-null Object, so _initialize must overwrite it (with null for a plain sale or refund) or
 * _dotransactiononped would take the void path.
 */
public String  _class_globals() throws Exception{
_hostname = "";
_pos_id = "";
_tid = "";
_isv_id = "";
_secret_key = "";
_transactioninprogress = false;
_transactionamount = 0;
_transactioncbamount = 0;
_transactioncnp = false;
_transactionoriginaltag = new Object();
_transactionfinished = false;
_requestid = "";
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_transactionresult = "";
_cashback = 0;
_tipamount = 0;
_usermessage = "";
_tag = new Object();
_signatureprompted = false;
_receiptsalreadyprinted = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public String  _completeurl(String _path) throws Exception{
if (_path.startsWith("/remove")) { 
if (true) return "https://"+_hostname+"/tomcat"+_path;
 }else {
if (true) return "https://"+_hostname+"/tomcat/command/"+_pos_id+_path;
 };
return "";
}
/**
 * True only when both _pos_id and _tid are non-empty; on failure it also leaves an explanatory
 * _usermessage, which is what the operator sees when _dotransaction returns False.
 */
public boolean  _configset() throws Exception{
boolean _result = false;
_result = false;
_result = _pos_id.length()>0 && _tid.length()>0;
if (__c.Not(_result)) { 
_usermessage = "Configuration options for the payment gateway have not been set. Unable to initiate transaction.";
 };
if (true) return _result;
return false;
}
/**
 * After the availability test and a one-second pause, posts an empty object to /reconciliation
 * with a 60-second poll limit; the value is True only when that call ends with an ACCEPTED result,
 * and False when the device is unavailable.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _doendofday() throws Exception{
ResumableSub_DoEndOfDay rsub = new ResumableSub_DoEndOfDay(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DoEndOfDay extends BA.ResumableSub {
public ResumableSub_DoEndOfDay(uk.co.elrator.proeposcloud.evocardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
boolean _isavailable = false;
boolean _result = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._pdqisavailable());
this.state = 5;
return;
case 5:
this.state = 1;
_isavailable = (Boolean) result[0];
if (true) break;

case 1:
this.state = 4;
if (_isavailable) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Waits one second between a successful availability test and the real request, as _dotmscall and
// _dotransaction also do.
parent.__c.Sleep(ba, this, (int) (1000));
this.state = 6;
return;
case 6:
this.state = 4;
parent.__c.WaitFor("complete", ba, this, parent._performtransaction("/reconciliation","{}",parent._pos_id,(int) (60)));
this.state = 7;
return;
case 7:
this.state = 4;
_result = (Boolean) result[0];
// _performtransaction answers True for any reply, so the ACCEPTED test decides the outcome; a
// timeout leaves _transactionresult unset and gives False.
parent.__c.ReturnFromResumableSub(this,_result && parent._isauthorised());
return;

case 4:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

            }
        }
    }

}
/**
 * Refund: posts {"amount": "<absolute amount>"} to /return, signed with _pos_id and with a timeout
 * of 0, so polling runs until a result arrives or _aborttransaction is called; passes on the value
 * from _performtransaction.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dorefund() throws Exception{
ResumableSub_DoRefund rsub = new ResumableSub_DoRefund(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DoRefund extends BA.ResumableSub {
public ResumableSub_DoRefund(uk.co.elrator.proeposcloud.evocardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
String _endpoint = "";
anywheresoftware.b4a.objects.collections.Map _data = null;
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jsongenerator = null;
String _json = "";
boolean _result = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
_endpoint = "/return";
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
// Abs makes a negative refund amount positive, and the empty-string prefix sends it as a JSON
// string, so -250 becomes "250".
_data.Put((Object)("amount"),(Object)(""+BA.NumberToString(parent.__c.Abs(parent._transactionamount))));
_jsongenerator = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_jsongenerator.Initialize(_data);
parent.__c.LogImpl("4152698892",_jsongenerator.ToPrettyString(4),0);
_json = _jsongenerator.ToString();
parent.__c.WaitFor("complete", ba, this, parent._performtransaction(_endpoint,_json,parent._pos_id,(int) (0)));
this.state = 1;
return;
case 1:
this.state = -1;
_result = (Boolean) result[0];
parent.__c.ReturnFromResumableSub(this,_result);
return;

            }
        }
    }

}
/**
 * Void: posts the original transaction_id to /void, signed with _pos_id and with no timeout,
 * passing on the value from _performtransaction.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _doreversal() throws Exception{
ResumableSub_DoReversal rsub = new ResumableSub_DoReversal(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DoReversal extends BA.ResumableSub {
public ResumableSub_DoReversal(uk.co.elrator.proeposcloud.evocardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
String _endpoint = "";
anywheresoftware.b4a.objects.collections.Map _data = null;
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jsongenerator = null;
String _json = "";
boolean _result = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
_endpoint = "/void";
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
// Reads transaction_id from the original tag map; _gettransactiontag adds that key, so the tag
// should come from that getter on the earlier transaction, and a missing key is sent as the text
// "null".
_data.Put((Object)("transaction_id"),(Object)(""+BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(parent._transactionoriginaltag))).Get((Object)("transaction_id")))));
_jsongenerator = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_jsongenerator.Initialize(_data);
parent.__c.LogImpl("4152764428",_jsongenerator.ToPrettyString(4),0);
_json = _jsongenerator.ToString();
parent.__c.WaitFor("complete", ba, this, parent._performtransaction(_endpoint,_json,parent._pos_id,(int) (0)));
this.state = 1;
return;
case 1:
this.state = -1;
_result = (Boolean) result[0];
parent.__c.ReturnFromResumableSub(this,_result);
return;

            }
        }
    }

}
/**
 * Sale: same request shape as _dorefund, an absolute amount as a string, but posted to /sale.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dosale() throws Exception{
ResumableSub_DoSale rsub = new ResumableSub_DoSale(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DoSale extends BA.ResumableSub {
public ResumableSub_DoSale(uk.co.elrator.proeposcloud.evocardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
String _endpoint = "";
anywheresoftware.b4a.objects.collections.Map _data = null;
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jsongenerator = null;
String _json = "";
boolean _result = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
_endpoint = "/sale";
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
_data.Put((Object)("amount"),(Object)(""+BA.NumberToString(parent.__c.Abs(parent._transactionamount))));
_jsongenerator = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_jsongenerator.Initialize(_data);
parent.__c.LogImpl("4152633356",_jsongenerator.ToPrettyString(4),0);
_json = _jsongenerator.ToString();
parent.__c.WaitFor("complete", ba, this, parent._performtransaction(_endpoint,_json,parent._pos_id,(int) (0)));
this.state = 1;
return;
case 1:
this.state = -1;
_result = (Boolean) result[0];
parent.__c.ReturnFromResumableSub(this,_result);
return;

            }
        }
    }

}
/**
 * Runs only the availability test, including its retry dialogs, and returns its answer.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dotest() throws Exception{
ResumableSub_DoTest rsub = new ResumableSub_DoTest(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DoTest extends BA.ResumableSub {
public ResumableSub_DoTest(uk.co.elrator.proeposcloud.evocardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
boolean _isavailable = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
parent.__c.WaitFor("complete", ba, this, parent._pdqisavailable());
this.state = 1;
return;
case 1:
this.state = -1;
_isavailable = (Boolean) result[0];
parent.__c.ReturnFromResumableSub(this,_isavailable);
return;

            }
        }
    }

}
/**
 * After the availability test and a one-second pause, posts an empty object to /params with a
 * 120-second limit; _checktransactionprogress accepts an ACKNOWLEDGE host message for this
 * endpoint, so success needs that message or result 0.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dotmscall() throws Exception{
ResumableSub_DoTmsCall rsub = new ResumableSub_DoTmsCall(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DoTmsCall extends BA.ResumableSub {
public ResumableSub_DoTmsCall(uk.co.elrator.proeposcloud.evocardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
boolean _isavailable = false;
boolean _result = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._pdqisavailable());
this.state = 5;
return;
case 5:
this.state = 1;
_isavailable = (Boolean) result[0];
if (true) break;

case 1:
this.state = 4;
if (_isavailable) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.__c.Sleep(ba, this, (int) (1000));
this.state = 6;
return;
case 6:
this.state = 4;
parent.__c.WaitFor("complete", ba, this, parent._performtransaction("/params","{}",parent._pos_id,(int) (120)));
this.state = 7;
return;
case 7:
this.state = 4;
_result = (Boolean) result[0];
parent.__c.ReturnFromResumableSub(this,_result && parent._isauthorised());
return;

case 4:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

            }
        }
    }

}
/**
 * Entry point for a payment: False when configuration is missing, with _usermessage set by
 * _configset; otherwise True once the attempt ends, whether or not the device answered or the
 * payment was accepted, so the outcome has to be read through _isauthorised, _gettransactionresult
 * and _getusermessage.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dotransaction() throws Exception{
ResumableSub_DoTransaction rsub = new ResumableSub_DoTransaction(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DoTransaction extends BA.ResumableSub {
public ResumableSub_DoTransaction(uk.co.elrator.proeposcloud.evocardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
boolean _isavailable = false;
boolean _res = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 10;
if (parent._configset()) { 
this.state = 3;
}else {
this.state = 9;
}if (true) break;

case 3:
this.state = 4;
// Set before the availability test so _isinprogress covers the whole attempt, including any retry
// dialogs the test shows.
parent._transactioninprogress = parent.__c.True;
parent.__c.WaitFor("complete", ba, this, parent._pdqisavailable());
this.state = 11;
return;
case 11:
this.state = 4;
_isavailable = (Boolean) result[0];
if (true) break;

case 4:
this.state = 7;
if (_isavailable) {
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent.__c.Sleep(ba, this, (int) (1000));
this.state = 12;
return;
case 12:
this.state = 7;
parent.__c.WaitFor("complete", ba, this, parent._dotransactiononped());
this.state = 13;
return;
case 13:
this.state = 7;
_res = (Boolean) result[0];
if (true) break;

case 7:
this.state = 10;
// Cleared on both the available and the unavailable path before the True return.
parent._transactioninprogress = parent.__c.False;
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

case 9:
this.state = 10;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 10:
this.state = -1;
if (true) break;

            }
        }
    }

}
/**
 * Chooses the request type from the values given to _initialize and passes on the value from
 * _doreversal, _dosale or _dorefund.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dotransactiononped() throws Exception{
ResumableSub_DoTransactionOnPed rsub = new ResumableSub_DoTransactionOnPed(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DoTransactionOnPed extends BA.ResumableSub {
public ResumableSub_DoTransactionOnPed(uk.co.elrator.proeposcloud.evocardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
boolean _result = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
// an original tag means the earlier transaction is voided; otherwise sale or refund by sign of the amount
this.state = 8;
// With a null tag, an amount of 500 makes a sale, while 0 or -500 makes a refund.
if (parent._transactionoriginaltag != null) { 
this.state = 3;
}else if (parent._transactionamount>0) { 
this.state = 5;
}else {
this.state = 7;
}if (true) break;

case 3:
this.state = 8;
parent.__c.WaitFor("complete", ba, this, parent._doreversal());
this.state = 9;
return;
case 9:
this.state = 8;
_result = (Boolean) result[0];
if (true) break;

case 5:
this.state = 8;
parent.__c.WaitFor("complete", ba, this, parent._dosale());
this.state = 10;
return;
case 10:
this.state = 8;
_result = (Boolean) result[0];
if (true) break;

case 7:
this.state = 8;
parent.__c.WaitFor("complete", ba, this, parent._dorefund());
this.state = 11;
return;
case 11:
this.state = 8;
_result = (Boolean) result[0];
if (true) break;

case 8:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,_result);
return;

            }
        }
    }

}
/**
 * Returns the signed amount given to _initialize, not an amount read from the response.
 */
public int  _getamount() throws Exception{
if (true) return _transactionamount;
return 0;
}
/**
 * Cashback from the last handled response; zero until one arrives.
 */
public int  _getcashback() throws Exception{
if (true) return _cashback;
return 0;
}
/**
 * GETs a path and returns its JSON as a map, or an empty map when the request fails or the body is
 * not JSON; as a side effect it sets _usermessage from the reply.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _getfromurl(String _path,String _hmacparam) throws Exception{
ResumableSub_GetFromUrl rsub = new ResumableSub_GetFromUrl(this,_path,_hmacparam);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_GetFromUrl extends BA.ResumableSub {
public ResumableSub_GetFromUrl(uk.co.elrator.proeposcloud.evocardtransaction parent,String _path,String _hmacparam) {
this.parent = parent;
this._path = _path;
this._hmacparam = _hmacparam;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _response = null;
httpjob _j = null;
String _s = "";
String _path;
String _hmacparam;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent.__c.LogImpl("4152043522","GETting from "+parent._completeurl(_path),0);
_response = new anywheresoftware.b4a.objects.collections.Map();
// Starts from an empty map so callers can call ContainsKey on the result even after a failed
// request.
_response = parent._ruf._emptymap(parent.getActivityBA());
_j = new httpjob();
_j._initialize(ba,"",parent);
// Headers are set after _download because the request object they go on is created by _download.
_j._download(parent._completeurl(_path));
parent._setrequestheaders(_j,_hmacparam);
// The job was initialised with this instance as its target, and the wait is keyed to this job
// object, so the jobdone event for this job resumes this sub.
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 15;
return;
case 15:
this.state = 1;
_j = (httpjob) result[0];
if (true) break;

case 1:
this.state = 14;
if (_j._success) { 
this.state = 3;
}else {
this.state = 13;
}if (true) break;

case 3:
this.state = 4;
parent.__c.LogImpl("4152043535","GetFromUrl for "+_path+" succeeded with: "+_j._getstring(),0);
_s = "";
// a JSON array is wrapped in an object so it can be parsed as a map
if (_j._getstring().startsWith("[")) { 
// A body of [{"a":1}] becomes {"Responses": [{"a":1}]}, which _mapfromjson can parse and
// _updatecheck reads as a list.
_s = BA.ObjectToString(("{\"Responses\": "+_j._getstring()+"}"));
 }else {
_s = _j._getstring();
 };
_response = parent._mapfromjson(_s);
 if (true) break;

case 4:
this.state = 11;
// hostMessage is preferred over errorMessage; when PaymentResponse has neither, or is absent,
// _usermessage is cleared, so every successful fetch replaces the previous message.
if (_response.ContainsKey((Object)("PaymentResponse")) && ((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_response.Get((Object)("PaymentResponse"))))).ContainsKey((Object)("hostMessage"))) { 
this.state = 6;
}else if (_response.ContainsKey((Object)("PaymentResponse")) && ((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_response.Get((Object)("PaymentResponse"))))).ContainsKey((Object)("errorMessage"))) { 
this.state = 8;
}else {
this.state = 10;
}if (true) break;

case 6:
this.state = 11;
parent._usermessage = BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_response.Get((Object)("PaymentResponse"))))).Get((Object)("hostMessage")));
 if (true) break;

case 8:
this.state = 11;
parent._usermessage = BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_response.Get((Object)("PaymentResponse"))))).Get((Object)("errorMessage")));
 if (true) break;

case 10:
this.state = 11;
parent._usermessage = "";
 if (true) break;

case 11:
this.state = 14;
if (true) break;

case 13:
this.state = 14;
// On failure _usermessage is left unchanged and the empty map is returned.
parent.__c.LogImpl("4152043551","GetFromUrl for "+_path+" failed with error: "+_j._errormessage,0);
 if (true) break;

case 14:
this.state = -1;
// The job is released on both paths before the map is returned.
_j._release();
parent.__c.ReturnFromResumableSub(this,_response);
return;

            }
        }
    }

}
/**
 * Tip from the last handled response; zero until one arrives.
 */
public int  _gettip() throws Exception{
if (true) return _tipamount;
return 0;
}
public String  _gettransactionresult() throws Exception{
if (true) return _transactionresult;
return "";
}
/**
 * Returns the stored response map with transaction_id set to the current request id, or null when
 * no map was stored, in which case _tag itself is also set to null; a freshly initialised instance
 * holds a plain Object, so this returns null until a result arrives.
 */
public Object  _gettransactiontag() throws Exception{
anywheresoftware.b4a.objects.collections.Map _tagmap = null;
if (_tag instanceof java.util.Map) {
_tagmap = new anywheresoftware.b4a.objects.collections.Map();
_tagmap = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_tag));
// This map is the shape _doreversal and _printreversalreceipts expect when it is passed back as
// the original tag.
_tagmap.Put((Object)("transaction_id"),(Object)(_requestid));
 }else {
_tag = __c.Null;
 };
if (true) return _tag;
return null;
}
/**
 * Returns the message set by the last step that wrote it; see _usermessage.
 */
public String  _getusermessage() throws Exception{
if (true) return _usermessage;
return "";
}
/**
 * Builds the Authorization header value: the reversed _isv_id with the parameter appended is
 * signed with HMAC-SHA256, the key being _secret_key repeated until longer than 64 characters, and
 * the result is "Bearer " plus lowercase hex. For an ISV id of ABC and a parameter of 42, the
 * signed text is CBA42.
 */
public String  _hmactoken(String _params) throws Exception{
String _token = "";
int _i = 0;
String _msgtosign = "";
anywheresoftware.b4a.agraham.encryption.CipherWrapper.KeyGeneratorWrapper _kg = null;
anywheresoftware.b4a.agraham.encryption.CipherWrapper.MacWrapper _mac = null;
byte[] _signature = null;
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
String _hmac = "";
_token = "";
// signed message: the ISV id reversed, followed by the parameters
{
final int step2 = -1;
final int limit2 = (int) (0);
// Counts down from the last index to 0 inclusive, appending one character each time, which
// reverses the id.
for (_i = (int) (_isv_id.length()-1) ; (step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2); _i = ((int)(0 + _i + step2)) ) {
_token = _token+BA.ObjectToString(_isv_id.charAt(_i));
 }
}
;
_token = _token+_params;
// HMAC key: the secret key repeated until it is longer than 64 characters
_msgtosign = _secret_key;
// Runs while the length is 64 or less: a 10-character key grows to 20, 30 and so on and stops at
// 70 characters, while a 64-character key becomes 128.
while (_msgtosign.length()<=64) {
_msgtosign = _msgtosign+_secret_key;
 }
;
_kg = new anywheresoftware.b4a.agraham.encryption.CipherWrapper.KeyGeneratorWrapper();
_kg.Initialize("HMACSHA256");
_kg.KeyFromBytes(_msgtosign.getBytes("UTF8"));
_mac = new anywheresoftware.b4a.agraham.encryption.CipherWrapper.MacWrapper();
_mac.Initialise("HMACSHA256",_kg.getKey());
_mac.Update(_token.getBytes("UTF8"));
_signature = _mac.Sign();
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
// The 32-byte HMAC-SHA256 signature becomes 64 lowercase hex characters.
_hmac = _bc.HexFromBytes(_signature).toLowerCase();
__c.LogImpl("4152436766","Token = "+_token,0);
if (true) return "Bearer "+_hmac;
return "";
}
/**
 * Must run before any other method: it calls innerInitialize, which resets every field through
 * _class_globals, then stores the amount, cashback amount, card-not-present flag and original tag,
 * reads the POS id and TID from terminal configuration, and fills the host, secret and ISV values.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,int _amount,int _cbamount,boolean _cnp,Object _originaltag) throws Exception{
innerInitialize(_ba);
_transactionamount = _amount;
_transactioncbamount = _cbamount;
_transactioncnp = _cnp;
_transactionoriginaltag = _originaltag;
_pos_id = _ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"EvoPosId");
_tid = _ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"EvoTid");
// Only this exact POS id and TID pair selects a host; any other pair leaves _hostname empty.
if (_pos_id.equals("EVO_TEST_POS_ID_PLACEHOLDER") && _tid.equals("EVO_TEST_TID_PLACEHOLDER")) { 
_hostname = "qreu-pp.simpletabcloud.com";
 }else {
_hostname = "";
 };
_secret_key = "SECRET_KEY_PLACEHOLDER";
_isv_id = "ISV_ID_PLACEHOLDER";
_receiptsalreadyprinted.Initialize();
return "";
}
/**
 * True only for ACCEPTED, that is result code 0 or a /params ACKNOWLEDGE.
 */
public boolean  _isauthorised() throws Exception{
if (true) return _transactionresult.equals("ACCEPTED");
return false;
}
/**
 * cardSource B selects the contactless slips in _printreceipts; the string form is compared, so a
 * missing field ("null") matches none of B, P, C or M.
 */
public boolean  _iscontactlesstransaction(anywheresoftware.b4a.objects.collections.Map _paymentresponse) throws Exception{
if (true) return "B".equals(BA.ObjectToString(_paymentresponse.Get((Object)("cardSource"))));
return false;
}
/**
 * cardSource P selects the chip (ICC) slips in _printreceipts.
 */
public boolean  _isicctransaction(anywheresoftware.b4a.objects.collections.Map _paymentresponse) throws Exception{
if (true) return "P".equals(BA.ObjectToString(_paymentresponse.Get((Object)("cardSource"))));
return false;
}
/**
 * Mirrors _transactioninprogress, which is set only during _dotransaction.
 */
public boolean  _isinprogress() throws Exception{
if (true) return _transactioninprogress;
return false;
}
/**
 * cardSource C selects the swipe slips in _printreceipts.
 */
public boolean  _ismagstripetransaction(anywheresoftware.b4a.objects.collections.Map _paymentresponse) throws Exception{
if (true) return "C".equals(BA.ObjectToString(_paymentresponse.Get((Object)("cardSource"))));
return false;
}
/**
 * cardSource M selects the slips built by _printmotosalereceipts.
 */
public boolean  _ismototransaction(anywheresoftware.b4a.objects.collections.Map _paymentresponse) throws Exception{
if (true) return "M".equals(BA.ObjectToString(_paymentresponse.Get((Object)("cardSource"))));
return false;
}
/**
 * True only when result code 2 was mapped to NO CONNECTION; a poll timeout in _performtransaction
 * does not set this.
 */
public boolean  _istimedout() throws Exception{
if (true) return _transactionresult.equals("NO CONNECTION");
return false;
}
/**
 * Builds the JSON body for _postcheck from an app check: one seat numbered 1 holding every item
 * line, with service fee, amount paid, subtotal and total summed in pence from the visit entries
 * and converted by _ruf._penceintopounds.
 */
public String  _jsontablecheck(uk.co.elrator.proeposcloud.main._evocheck _e) throws Exception{
anywheresoftware.b4a.objects.collections.List _seats = null;
anywheresoftware.b4a.objects.collections.Map _seat = null;
anywheresoftware.b4a.objects.collections.List _items = null;
int _servicefeetotal = 0;
int _totalpaid = 0;
int _tabletotal = 0;
anywheresoftware.b4a.BA.IterableList group7;
int index7;
int groupLen7;
uk.co.elrator.proeposcloud.main._visitentry _v = null;
anywheresoftware.b4a.objects.collections.Map _item = null;
anywheresoftware.b4a.objects.collections.Map _evocheck = null;
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jg = null;
String _datetime = "";
// The reformatting below takes characters at fixed positions, so it expects this text in the
// yyyy-MM-dd HH:mm:ss layout and at least 11 characters long.
_datetime = _ruf._tickstodatetime(getActivityBA(),_e.TimestampCreated);
_seats = new anywheresoftware.b4a.objects.collections.List();
_seats = _ruf._emptylist(getActivityBA());
_seat = new anywheresoftware.b4a.objects.collections.Map();
_seat = _ruf._emptymap(getActivityBA());
_items = new anywheresoftware.b4a.objects.collections.List();
_items = _ruf._emptylist(getActivityBA());
_servicefeetotal = (int) (0);
_totalpaid = (int) (0);
_tabletotal = (int) (0);
group7 = _e.Table.VisitEntries;
index7 = 0;
groupLen7 = group7.getSize();
// Worked example: an item of Qty 2 and LinePrice 500, an op 48 line of 100 and an op 2 line of 300
// give TableTotal 600, ServiceFee 100 and AmountPaid -300, and only the item becomes an Items
// entry.
for (; index7 < groupLen7;index7++){
_v = (uk.co.elrator.proeposcloud.main._visitentry)(group7.Get(index7));
// op code 2: void, op code 48: service fee
if (_v.OpCode==2) { 
_totalpaid = (int) (_totalpaid-_v.LinePrice);
 }else if(_v.OpCode==48) { 
_servicefeetotal = (int) (_servicefeetotal+_v.LinePrice);
_tabletotal = (int) (_tabletotal+_v.LinePrice);
 }else {
_tabletotal = (int) (_tabletotal+_v.LinePrice);
_item = new anywheresoftware.b4a.objects.collections.Map();
_item = _ruf._emptymap(getActivityBA());
_item.Put((Object)("Name"),(Object)(_v.Description));
// Unit price is LinePrice divided by Qty, truncated to an int, so 1000 over 3 gives 333; a Qty of
// 0 or below uses the whole LinePrice and reports a quantity of 1.
_item.Put((Object)("Price"),(Object)(_ruf._penceintopounds(getActivityBA(),(int) ((_v.Qty<=0) ? _v.LinePrice : _v.LinePrice/(double)_v.Qty))));
_item.Put((Object)("Quantity"),(Object)(""+BA.ObjectToString((Object)(_v.Qty<=0 ? 1 : _v.Qty))));
_items.Add((Object)(_item.getObject()));
 };
 }
;
_seat.Put((Object)("SeatNumber"),(Object)("1"));
_seat.Put((Object)("Items"),(Object)(_items.getObject()));
_seat.Put((Object)("ServiceFee"),(Object)(_ruf._penceintopounds(getActivityBA(),_servicefeetotal)));
_seat.Put((Object)("AmountPaid"),(Object)(_ruf._penceintopounds(getActivityBA(),_totalpaid)));
_seats.Add((Object)(_seat.getObject()));
_evocheck = new anywheresoftware.b4a.objects.collections.Map();
_evocheck = _ruf._emptymap(getActivityBA());
_evocheck.Put((Object)("CheckNumber"),(Object)(""+BA.NumberToString(_e.CheckNumber)));
// yyyy-MM-dd HH:mm:ss into MM/dd/yyyy HH:mm:ss
_evocheck.Put((Object)("DateTime"),(Object)(_datetime.substring((int) (5),(int) (7))+"/"+_datetime.substring((int) (8),(int) (10))+"/"+_datetime.substring((int) (0),(int) (4))+" "+_datetime.substring((int) (11))));
_evocheck.Put((Object)("ProcessingTID"),(Object)(""+_tid));
_evocheck.Put((Object)("Seats"),(Object)(_seats.getObject()));
_evocheck.Put((Object)("TableNumber"),(Object)(_e.Table.Identifier));
_evocheck.Put((Object)("TableSubtotal"),(Object)(_ruf._penceintopounds(getActivityBA(),_tabletotal)));
_evocheck.Put((Object)("AmountPaid"),(Object)(_ruf._penceintopounds(getActivityBA(),_totalpaid)));
// Total repeats the table subtotal, which already includes the service fee lines.
_evocheck.Put((Object)("Total"),(Object)(_ruf._penceintopounds(getActivityBA(),_tabletotal)));
_jg = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_jg.Initialize(_evocheck);
__c.LogImpl("4153092158",_jg.ToPrettyString(4),0);
// Replaces every \/ in the generated text with /, which keeps the slashes in DateTime and other
// values unescaped.
if (true) return _jg.ToString().replace("\\/","/");
return "";
}
/**
 * Parses the text as a JSON object when _ruf._isjson accepts it, and otherwise returns an empty
 * initialised map; NextObject expects an object at the top level, which is why _getfromurl wraps
 * arrays first.
 */
public anywheresoftware.b4a.objects.collections.Map  _mapfromjson(String _json) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jp = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
_jp = new anywheresoftware.b4a.objects.collections.JSONParser();
_m = new anywheresoftware.b4a.objects.collections.Map();
if (_ruf._isjson(getActivityBA(),_json)) { 
_jp.Initialize(_json);
_m = _jp.NextObject();
 }else {
_m.Initialize();
 };
if (true) return _m;
return null;
}
/**
 * Checks that the device is reachable by posting to /test and then fetching the returned id's
 * details up to 20 times, 500 ms apart; True when resultCode is "0". When no answer comes, the
 * operator is asked whether to try again, and False is returned once they decline.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _pdqisavailable() throws Exception{
ResumableSub_PdqIsAvailable rsub = new ResumableSub_PdqIsAvailable(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PdqIsAvailable extends BA.ResumableSub {
public ResumableSub_PdqIsAvailable(uk.co.elrator.proeposcloud.evocardtransaction parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
boolean _done = false;
anywheresoftware.b4a.objects.collections.Map _response = null;
String _transactionid = "";
int _i = 0;
String _status = "";
String _message = "";
Object _sf = null;
int _result = 0;
int step17;
int limit17;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
// Without a TID, no test is sent and no dialog is shown.
if (parent._tid.length()==0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 6:
this.state = 7;
_done = false;
if (true) break;

case 7:
this.state = 38;
if (!_done) {
this.state = 9;
}
if (true) break;

case 9:
this.state = 10;
// /test is posted with an empty object and signed with _pos_id, like the transaction requests.
parent.__c.WaitFor("complete", ba, this, parent._posttourl("{}","/test",parent._pos_id));
this.state = 39;
return;
case 39:
this.state = 10;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
if (true) break;

case 10:
this.state = 37;
// A reply without a text key means the POST failed or came back as JSON, and both are reported as
// a connectivity problem.
if (_response.ContainsKey((Object)("text"))) { 
this.state = 12;
}else {
this.state = 36;
}if (true) break;

case 12:
this.state = 13;
_transactionid = BA.ObjectToString(_response.Get((Object)("text")));
if (true) break;

case 13:
// poll the test transaction up to 20 times
this.state = 34;
step17 = 1;
limit17 = (int) (20);
_i = (int) (1) ;
this.state = 40;
if (true) break;

case 40:
this.state = 34;
if ((step17 > 0 && _i <= limit17) || (step17 < 0 && _i >= limit17)) this.state = 15;
if (true) break;

case 41:
this.state = 40;
_i = ((int)(0 + _i + step17)) ;
if (true) break;

case 15:
this.state = 16;
// Twenty polls, each with a 500 ms pause, take at least 10 seconds before the retry prompt
// appears.
parent.__c.Sleep(ba, this, (int) (500));
this.state = 42;
return;
case 42:
this.state = 16;
parent.__c.WaitFor("complete", ba, this, parent._getfromurl("/details/"+_transactionid,_transactionid));
this.state = 43;
return;
case 43:
this.state = 16;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
if (true) break;

case 16:
this.state = 33;
// A PaymentResponse ends the test at once: resultCode 0 clears the message and returns True, and
// anything else keeps its hostMessage for the caller and returns False without prompting.
if (_response.ContainsKey((Object)("PaymentResponse"))) { 
this.state = 18;
}else {
this.state = 26;
}if (true) break;

case 18:
this.state = 19;
if (true) break;

case 19:
this.state = 24;
if ("0".equals(BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_response.Get((Object)("PaymentResponse"))))).Get((Object)("resultCode"))))) { 
this.state = 21;
}else {
this.state = 23;
}if (true) break;

case 21:
this.state = 24;
parent._usermessage = "";
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

case 23:
this.state = 24;
parent._usermessage = BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_response.Get((Object)("PaymentResponse"))))).Get((Object)("hostMessage")));
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 24:
this.state = 33;
if (true) break;

case 26:
this.state = 27;
// With no PaymentResponse, the transactionStatus text decides the message and polling continues;
// if all 20 polls pass this way, only the message from the last one is shown.
_status = BA.ObjectToString(_response.Get((Object)("transactionStatus")));
if (true) break;

case 27:
this.state = 32;
if (_status != null && _status.startsWith("INFO:") || _status.startsWith("ERROR:")) {
this.state = 29;
}else {
this.state = 31;
}
if (true) break;

case 29:
this.state = 32;
parent._usermessage = "The following error was received from the server: "+parent.__c.CRLF+parent.__c.CRLF+_status;
 if (true) break;

case 31:
this.state = 32;
parent._usermessage = "The server did not return a recognisable response.";
 if (true) break;

case 32:
this.state = 33;
if (true) break;

case 33:
this.state = 41;
if (true) break;

case 34:
this.state = 37;
if (true) break;

case 36:
this.state = 37;
parent._usermessage = "There was an issue communicating with the server. Please check your Internet connectivity.";
 if (true) break;

case 37:
this.state = 7;
// Shows whichever message the last step set and asks whether to retry; when the operator agrees,
// state 7 runs the whole test again, new POST and 20 polls included.
_message = parent._usermessage+parent.__c.CRLF+parent.__c.CRLF+"Would you like to try again?";
// Yes is the positive button and Cancel the negative one, with no neutral button and no icon.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 44;
return;
case 44:
this.state = 7;
_result = (Integer) result[0];
// -1 is the positive answer ("Yes"): keep trying; anything else stops
_done = _result!=parent._xui.DialogResponse_Positive;
 if (true) break;

// Reached only after the operator declines a retry.
case 38:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

            }
        }
    }

}
/**
 * Posts a transaction request and waits for its result by polling; the value is True on every
 * path, so callers read the outcome from _transactionresult. _timeout is in seconds, and 0 means
 * no limit.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _performtransaction(String _endpoint,String _json,String _hmacparam,int _timeout) throws Exception{
ResumableSub_PerformTransaction rsub = new ResumableSub_PerformTransaction(this,_endpoint,_json,_hmacparam,_timeout);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PerformTransaction extends BA.ResumableSub {
public ResumableSub_PerformTransaction(uk.co.elrator.proeposcloud.evocardtransaction parent,String _endpoint,String _json,String _hmacparam,int _timeout) {
this.parent = parent;
this._endpoint = _endpoint;
this._json = _json;
this._hmacparam = _hmacparam;
this._timeout = _timeout;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _response = null;
long _starttime = 0L;
boolean _result = false;
String _endpoint;
String _json;
String _hmacparam;
int _timeout;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._posttourl(_json,_endpoint,_hmacparam));
this.state = 15;
return;
case 15:
this.state = 1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
if (true) break;

case 1:
this.state = 14;
// The request id comes back as a non-JSON body, which _postorputtourl stores under text; if it is
// absent (failed POST or JSON reply), nothing is polled and True is returned at once.
if (_response.ContainsKey((Object)("text"))) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._requestid = BA.ObjectToString(_response.Get((Object)("text")));
// Start time in milliseconds, the base for the timeout test.
_starttime = anywheresoftware.b4a.keywords.DateTime.getNow();
 if (true) break;

case 4:
// poll every second until the transaction finishes or times out
this.state = 13;
// The loop relies on _transactionfinished being false here; only _class_globals, run from
// _initialize, clears it.
if (!parent._transactionfinished) {
this.state = 6;
}
if (true) break;

case 6:
this.state = 7;
parent.__c.Sleep(ba, this, (int) (1000));
this.state = 16;
return;
case 16:
this.state = 7;
parent.__c.WaitFor("complete", ba, this, parent._checktransactionprogress(_endpoint));
this.state = 17;
return;
case 17:
this.state = 7;
_result = (Boolean) result[0];
if (true) break;

case 7:
this.state = 12;
// With _timeout 60 and a start time of T ms, polling stops once the clock passes T + 60000,
// leaving _transactionresult as it was; a timeout of 0 skips this test entirely.
if (_timeout>0 && anywheresoftware.b4a.keywords.DateTime.getNow()>(_starttime+(_timeout*1000))) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
// A timeout only sets the flag; no request is sent to the server here.
parent._transactionfinished = parent.__c.True;
 if (true) break;

case 12:
this.state = 4;
if (true) break;

case 13:
this.state = 14;
if (true) break;

case 14:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

            }
        }
    }

}
/**
 * Posts the JSON from _jsontablecheck to /push, signed with _pos_id; True only when the reply has
 * status "success" in any case and a data map with an id, and then the check's TimestampPosted and
 * TxnId are set.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _postcheck(uk.co.elrator.proeposcloud.main._evocheck _e) throws Exception{
ResumableSub_PostCheck rsub = new ResumableSub_PostCheck(this,_e);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PostCheck extends BA.ResumableSub {
public ResumableSub_PostCheck(uk.co.elrator.proeposcloud.evocardtransaction parent,uk.co.elrator.proeposcloud.main._evocheck _e) {
this.parent = parent;
this._e = _e;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
String _json = "";
anywheresoftware.b4a.objects.collections.Map _response = null;
uk.co.elrator.proeposcloud.main._evocheck _e;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_json = parent._jsontablecheck(_e);
parent.__c.WaitFor("complete", ba, this, parent._posttourl(_json,"/push",parent._pos_id));
this.state = 8;
return;
case 8:
this.state = 1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
if (true) break;

case 1:
this.state = 4;
// A failed POST yields an empty map, which fails this test and returns False.
if (parent.__c.Not(_response.ContainsKey((Object)("status")) && "success".equalsIgnoreCase(BA.ObjectToString(_response.Get((Object)("status")))))) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 4:
this.state = 7;
// The instanceof test guards the cast, so a data value that is not a map returns False instead of
// reaching the conversion.
if (parent.__c.Not(_response.ContainsKey((Object)("data")) && _response.Get((Object)("data")) instanceof java.util.Map && ((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_response.Get((Object)("data"))))).ContainsKey((Object)("id")))) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 7:
this.state = -1;
// The check is changed only on success, so after a failed push its TxnId keeps its earlier value.
_e.TimestampPosted = anywheresoftware.b4a.keywords.DateTime.getNow();
_e.TxnId = BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_response.Get((Object)("data"))))).Get((Object)("id")));
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

            }
        }
    }

}
/**
 * Sends JSON by POST or PUT with signed headers and returns a map: the parsed object when the body
 * starts with "{", a map whose text key holds the raw body otherwise, and an empty map when the
 * request fails.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _postorputtourl(String _json,String _path,boolean _post,String _hmacparam) throws Exception{
ResumableSub_PostOrPutToUrl rsub = new ResumableSub_PostOrPutToUrl(this,_json,_path,_post,_hmacparam);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PostOrPutToUrl extends BA.ResumableSub {
public ResumableSub_PostOrPutToUrl(uk.co.elrator.proeposcloud.evocardtransaction parent,String _json,String _path,boolean _post,String _hmacparam) {
this.parent = parent;
this._json = _json;
this._path = _path;
this._post = _post;
this._hmacparam = _hmacparam;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _response = null;
httpjob _j = null;
String _json;
String _path;
boolean _post;
String _hmacparam;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent.__c.LogImpl("4152240130",BA.ObjectToString(_post ? "POSTing to " : "PUTting to ")+parent._completeurl(_path)+" ==> "+_json,0);
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = parent._ruf._emptymap(parent.getActivityBA());
_j = new httpjob();
_j._initialize(ba,"",parent);
if (true) break;

case 1:
this.state = 6;
if (_post) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
// _poststring and _putstring create the request, so the headers and content type are set
// afterwards, in state 6.
_j._poststring(parent._completeurl(_path),_json);
 if (true) break;

case 5:
this.state = 6;
_j._putstring(parent._completeurl(_path),_json);
 if (true) break;

case 6:
this.state = 7;
parent._setrequestheaders(_j,_hmacparam);
_j._getrequest().SetContentType("application/json");
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 19;
return;
case 19:
this.state = 7;
_j = (httpjob) result[0];
if (true) break;

case 7:
this.state = 18;
if (_j._success) { 
this.state = 9;
}else {
this.state = 17;
}if (true) break;

case 9:
this.state = 10;
parent.__c.LogImpl("4152240150","PostOrPutToUrl to "+_path+" succeeded with: "+_j._getstring(),0);
if (true) break;

case 10:
this.state = 15;
// Only bodies starting with "{" are parsed; a body starting with "[", or plain text such as a
// request id, goes under text unparsed.
if (_j._getstring().startsWith("{")) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
this.state = 15;
_response = parent._mapfromjson(_j._getstring());
 if (true) break;

case 14:
this.state = 15;
// This is how _performtransaction and _pdqisavailable receive a request id.
_response.Put((Object)("text"),(Object)(_j._getstring()));
 if (true) break;

case 15:
this.state = 18;
if (true) break;

case 17:
this.state = 18;
parent.__c.LogImpl("4152240160","PostOrPutToUrl to "+_path+" failed with error: "+_j._errormessage,0);
 if (true) break;

case 18:
this.state = -1;
_j._release();
parent.__c.ReturnFromResumableSub(this,_response);
return;

            }
        }
    }

}
/**
 * POST form of _postorputtourl, passing its map on unchanged.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _posttourl(String _json,String _path,String _hmacparam) throws Exception{
ResumableSub_PostToUrl rsub = new ResumableSub_PostToUrl(this,_json,_path,_hmacparam);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PostToUrl extends BA.ResumableSub {
public ResumableSub_PostToUrl(uk.co.elrator.proeposcloud.evocardtransaction parent,String _json,String _path,String _hmacparam) {
this.parent = parent;
this._json = _json;
this._path = _path;
this._hmacparam = _hmacparam;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _response = null;
String _json;
String _path;
String _hmacparam;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
parent.__c.WaitFor("complete", ba, this, parent._postorputtourl(_json,_path,parent.__c.True,_hmacparam));
this.state = 1;
return;
case 1:
this.state = -1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
parent.__c.ReturnFromResumableSub(this,_response);
return;

            }
        }
    }

}
/**
 * Builds two slips for a contactless sale, merchant copy then client copy, each closed with the
 * value from _ruf._feedandcut; they differ in the copy title and in Please Debit My Account, which
 * only the merchant copy has. _mastercard makes the second brand line show cardsetName instead of
 * cardBrandName.
 */
public anywheresoftware.b4a.objects.collections.List  _printcontactlesssalereceipts(anywheresoftware.b4a.objects.collections.Map _paymentresponse,boolean _mastercard,boolean _pinvalidated) throws Exception{
anywheresoftware.b4a.objects.collections.List _receiptcopies = null;
_receiptcopies = new anywheresoftware.b4a.objects.collections.List();
_receiptcopies = _ruf._emptylist(getActivityBA());
_receiptcopies.AddAll(_receiptheader());
// ObjectToString turns any missing response field into the text null on the slip.
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
_receiptcopies.Add((Object)("AID: "+BA.ObjectToString(_paymentresponse.Get((Object)("AID")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n"));
if (_mastercard) { 
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardsetName")))+"\n\n"));
 }else {
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+"\n\n"));
 };
_receiptcopies.Add((Object)("SALE"+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("MERCHANT RECEIPT"+__c.CRLF));
// _pinvalidated is true only when the result is 0, so a declined payment omits these lines.
if (_pinvalidated) { 
_receiptcopies.Add((Object)("SIGNATURE NOT REQUIRED"+__c.CRLF));
 };
if (_pinvalidated) { 
_receiptcopies.Add((Object)("Please Debit My Account"+__c.CRLF));
 };
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.True));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+"          HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
_receiptcopies.Add((Object)("AID: "+BA.ObjectToString(_paymentresponse.Get((Object)("AID")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n"));
if (_mastercard) { 
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardsetName")))+"\n\n"));
 }else {
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+"\n\n"));
 };
_receiptcopies.Add((Object)("SALE"+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("RECEIPT FOR CLIENT"+__c.CRLF));
if (_pinvalidated) { 
_receiptcopies.Add((Object)("SIGNATURE NOT REQUIRED"+__c.CRLF));
 };
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.True));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+"          HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
if (true) return _receiptcopies;
return null;
}
/**
 * Chip sale slips: merchant and client copies, each with a single brand line and, when the result
 * is 0, a PIN Code Verified line.
 */
public anywheresoftware.b4a.objects.collections.List  _printiccsalereceipts(anywheresoftware.b4a.objects.collections.Map _paymentresponse,boolean _mastercard,boolean _pinvalidated) throws Exception{
anywheresoftware.b4a.objects.collections.List _receiptcopies = null;
_receiptcopies = new anywheresoftware.b4a.objects.collections.List();
_receiptcopies = _ruf._emptylist(getActivityBA());
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
_receiptcopies.Add((Object)("AID: "+BA.ObjectToString(_paymentresponse.Get((Object)("AID")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n\n"));
_receiptcopies.Add((Object)("SALE"+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("MERCHANT RECEIPT"+__c.CRLF));
if (_pinvalidated) { 
_receiptcopies.Add((Object)("PIN Code Verified"+__c.CRLF+__c.CRLF));
 };
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.True));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+"          HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
_receiptcopies.Add((Object)("AID: "+BA.ObjectToString(_paymentresponse.Get((Object)("AID")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n\n"));
_receiptcopies.Add((Object)("SALE"+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("RECEIPT FOR CLIENT"+__c.CRLF));
if (_pinvalidated) { 
_receiptcopies.Add((Object)("PIN Code Verified"+__c.CRLF+__c.CRLF));
 };
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.True));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+"          HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
if (true) return _receiptcopies;
return null;
}
/**
 * Swipe sale slips: a merchant copy, then an extra merchant copy when an authorisation code exists
 * but the result is not 0, then a client copy; the AID line appears only when the response has an
 * AID.
 */
public anywheresoftware.b4a.objects.collections.List  _printmagstripesalereceipts(anywheresoftware.b4a.objects.collections.Map _paymentresponse,boolean _mastercard,boolean _pinvalidated) throws Exception{
anywheresoftware.b4a.objects.collections.List _receiptcopies = null;
String _result = "";
boolean _avsvalidated = false;
_result = BA.ObjectToString(_paymentresponse.Get((Object)("result")));
// Any non-null authorizationCode counts, even an empty one.
_avsvalidated = _paymentresponse.Get((Object)("authorizationCode"))!= null;
_receiptcopies = new anywheresoftware.b4a.objects.collections.List();
_receiptcopies = _ruf._emptylist(getActivityBA());
// the merchant copy of an authorised swipe is printed as accepted; the original result is restored afterwards
if (_avsvalidated) { 
_paymentresponse.Put((Object)("result"),(Object)("0"));};
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
if (_paymentresponse.Get((Object)("AID"))!= null) { 
_receiptcopies.Add((Object)("AID: "+BA.ObjectToString(_paymentresponse.Get((Object)("AID")))+"\n"));
 };
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n\n"));
_receiptcopies.Add((Object)("SALE"+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("MERCHANT RECEIPT"+__c.CRLF+__c.CRLF));
if (_pinvalidated || _avsvalidated) { 
_receiptcopies.Add((Object)("Please debit my account"+__c.CRLF+__c.CRLF+__c.CRLF+__c.CRLF));
 }else {
_receiptcopies.Add((Object)("Please debit my account"+__c.CRLF+__c.CRLF+__c.CRLF+__c.CRLF));
 };
if (_pinvalidated || _avsvalidated) { 
_receiptcopies.Add((Object)("........................................"+__c.CRLF+__c.CRLF));
_receiptcopies.Add((Object)("Signature"+__c.CRLF+__c.CRLF));
 };
// Because the result was set to 0 above, this block prints the authorisation and cryptogram lines
// for the first merchant copy rather than REJECTED.
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.False));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+"          HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
// Restoring the result means the extra merchant copy and the client copy show the response's own
// result, for example REJECTED for result 1.
_paymentresponse.Put((Object)("result"),(Object)(_result));
// With an authorisation code and result 1, the slips are the first merchant copy printed as
// accepted, then this second merchant copy and the client copy, both showing REJECTED.
if (__c.Not(_pinvalidated) && _avsvalidated) { 
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n\n"));
_receiptcopies.Add((Object)("SALE"+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("MERCHANT RECEIPT"+__c.CRLF+__c.CRLF));
_receiptcopies.Add((Object)("Please debit my account"+__c.CRLF+__c.CRLF+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.False));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+"          HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
 };
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
if (_paymentresponse.Get((Object)("AID"))!= null) { 
_receiptcopies.Add((Object)("AID: "+BA.ObjectToString(_paymentresponse.Get((Object)("AID")))+"\n"));
 };
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n\n"));
_receiptcopies.Add((Object)("SALE"+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("RECEIPT FOR CLIENT"+__c.CRLF+__c.CRLF));
if (_pinvalidated) { 
_receiptcopies.Add((Object)("SIGNATURE VERIFIED"+__c.CRLF+__c.CRLF));
 };
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.False));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+"          HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
if (true) return _receiptcopies;
return null;
}
/**
 * Slips for cardSource M: the same layout as the contactless ones, but with SIGNATURE ON FILE and
 * without an AID line.
 */
public anywheresoftware.b4a.objects.collections.List  _printmotosalereceipts(anywheresoftware.b4a.objects.collections.Map _paymentresponse,boolean _mastercard,boolean _pinvalidated) throws Exception{
anywheresoftware.b4a.objects.collections.List _receiptcopies = null;
_receiptcopies = new anywheresoftware.b4a.objects.collections.List();
_receiptcopies = _ruf._emptylist(getActivityBA());
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n"));
if (_mastercard) { 
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardsetName")))+"\n\n"));
 }else {
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+"\n\n"));
 };
_receiptcopies.Add((Object)("SALE"+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("MERCHANT RECEIPT"+__c.CRLF));
if (_pinvalidated) { 
_receiptcopies.Add((Object)("SIGNATURE ON FILE"+__c.CRLF));
 };
if (_pinvalidated) { 
_receiptcopies.Add((Object)("Please Debit My Account"+__c.CRLF));
 };
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.False));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+"          HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n"));
if (_mastercard) { 
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardsetName")))+"\n\n"));
 }else {
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+"\n\n"));
 };
_receiptcopies.Add((Object)("SALE"+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("RECEIPT FOR CLIENT"+__c.CRLF));
if (_pinvalidated) { 
_receiptcopies.Add((Object)("SIGNATURE ON FILE"+__c.CRLF));
 };
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.False));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+"          HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
if (true) return _receiptcopies;
return null;
}
/**
 * Picks a slip builder from the response's type and cardSource and, when any lines were built,
 * adds the whole list as one entry to _receiptprinter._printqueue. Type 1 goes by card source (B,
 * P, C or M), 6 means refund and 10 means void; any other type, or type 1 with another card
 * source, prints nothing.
 */
public String  _printreceipts(anywheresoftware.b4a.objects.collections.Map _paymentresponse) throws Exception{
anywheresoftware.b4a.objects.collections.List _receiptcopies = null;
boolean _isauthorised = false;
boolean _isrefund = false;
boolean _isvoid = false;
boolean _issettlement = false;
boolean _pinvalidated = false;
boolean _mastercard = false;
_receiptcopies = new anywheresoftware.b4a.objects.collections.List();
_receiptcopies = _ruf._emptylist(getActivityBA());
_isauthorised = "1".equals(BA.ObjectToString(_paymentresponse.Get((Object)("type"))));
_isrefund = "6".equals(BA.ObjectToString(_paymentresponse.Get((Object)("type"))));
_isvoid = "10".equals(BA.ObjectToString(_paymentresponse.Get((Object)("type"))));
_issettlement = "31".equals(BA.ObjectToString(_paymentresponse.Get((Object)("type"))));
// True for result 0 only; the builders use it to add verification, signature or debit lines.
_pinvalidated = "0".equals(BA.ObjectToString(_paymentresponse.Get((Object)("result"))));
// A brand name starting with either prefix sets the flag that makes some builders print
// cardsetName.
_mastercard = BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName"))).startsWith("MASTERCARD") || BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName"))).startsWith("MC");
if (_isauthorised) { 
if (_iscontactlesstransaction(_paymentresponse)) { 
_receiptcopies = _printcontactlesssalereceipts(_paymentresponse,_mastercard,_pinvalidated);
 }else 
{ if (_isicctransaction(_paymentresponse)) { 
_receiptcopies = _printiccsalereceipts(_paymentresponse,_mastercard,_pinvalidated);
 }else 
{ if (_ismagstripetransaction(_paymentresponse)) { 
_receiptcopies = _printmagstripesalereceipts(_paymentresponse,_mastercard,_pinvalidated);
 }else 
{ if (_ismototransaction(_paymentresponse)) { 
_receiptcopies = _printmotosalereceipts(_paymentresponse,_mastercard,_pinvalidated);
 }}}}}else 
{ if (_isrefund) { 
_receiptcopies = _printrefundreceipts(_paymentresponse,_mastercard,_pinvalidated);
 }else 
{ if (_isvoid) { 
_receiptcopies = _printreversalreceipts(_paymentresponse,_mastercard,_pinvalidated);
 }}}
;
// An empty list means no builder matched, so nothing is queued.
if (_receiptcopies.getSize()>0) { 
__c.LogImpl("4153223207","Printing card receipt(s)",0);
_receiptprinter._printqueue.Add((Object)(_receiptcopies.getObject()));
 };
if (true) return "";
return "";
}
/**
 * Refund slips: both copies always show cardsetName, Please Credit My Account appears only on the
 * merchant copy, and the date line has a single space before HOUR.
 */
public anywheresoftware.b4a.objects.collections.List  _printrefundreceipts(anywheresoftware.b4a.objects.collections.Map _paymentresponse,boolean _mastercard,boolean _pinvalidated) throws Exception{
anywheresoftware.b4a.objects.collections.List _receiptcopies = null;
_receiptcopies = new anywheresoftware.b4a.objects.collections.List();
_receiptcopies = _ruf._emptylist(getActivityBA());
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
_receiptcopies.Add((Object)("AID: "+BA.ObjectToString(_paymentresponse.Get((Object)("AID")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardsetName")))+"\n\n"));
_receiptcopies.Add((Object)("REFUND"+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("MERCHANT RECEIPT"+__c.CRLF));
if (_pinvalidated) { 
_receiptcopies.Add((Object)("SIGNATURE NOT REQUIRED"+__c.CRLF));
 };
if (_pinvalidated) { 
_receiptcopies.Add((Object)("Please Credit My Account"+__c.CRLF+__c.CRLF));
 };
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.True));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+" HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
_receiptcopies.Add((Object)("AID: "+BA.ObjectToString(_paymentresponse.Get((Object)("AID")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardsetName")))+"\n\n"));
_receiptcopies.Add((Object)("REFUND"+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("RECEIPT FOR CLIENT"+__c.CRLF));
if (_pinvalidated) { 
_receiptcopies.Add((Object)("SIGNATURE NOT REQUIRED"+__c.CRLF+__c.CRLF));
 };
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.True));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+" HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
if (true) return _receiptcopies;
return null;
}
/**
 * Void slips: the original tag's PaymentResponse supplies the voided slip number and, through
 * _transactiontype, its type name, while both copies print the current response's totals and
 * result.
 */
public anywheresoftware.b4a.objects.collections.List  _printreversalreceipts(anywheresoftware.b4a.objects.collections.Map _paymentresponse,boolean _mastercard,boolean _pinvalidated) throws Exception{
anywheresoftware.b4a.objects.collections.List _receiptcopies = null;
_receiptcopies = new anywheresoftware.b4a.objects.collections.List();
_receiptcopies = _ruf._emptylist(getActivityBA());
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
if (_paymentresponse.Get((Object)("AID"))!= null) { 
_receiptcopies.Add((Object)("AID: "+BA.ObjectToString(_paymentresponse.Get((Object)("AID")))+"\n"));
 };
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+"\n\n"));
_receiptcopies.Add((Object)("VOID"+__c.CRLF));
// The original tag must be a map holding a PaymentResponse map, as stored by
// _checktransactionprogress and returned by _gettransactiontag.
_receiptcopies.Add((Object)("FOR RECEIPT NO.: "+BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_transactionoriginaltag))).Get((Object)("PaymentResponse"))))).Get((Object)("slipNumber")))+__c.CRLF+__c.CRLF));
_receiptcopies.Add((Object)(_transactiontype((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_transactionoriginaltag))).Get((Object)("PaymentResponse")))))+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("MERCHANT RECEIPT"+__c.CRLF));
if (_pinvalidated) { 
_receiptcopies.Add((Object)("SIGNATURE NOT REQUIRED"+__c.CRLF+__c.CRLF));
_receiptcopies.Add((Object)("TRANSACTION VOIDED"+__c.CRLF));
 };
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.True));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+"          HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
_receiptcopies.AddAll(_receiptheader());
_receiptcopies.Add((Object)("TID: "+BA.ObjectToString(_paymentresponse.Get((Object)("terminalId")))+"          RECEIPT NO.:"+BA.ObjectToString(_paymentresponse.Get((Object)("slipNumber")))+"\n"));
_receiptcopies.Add((Object)("MID: "+BA.ObjectToString(_paymentresponse.Get((Object)("merchantId")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("maskedCardNumber")))+"\n"));
_receiptcopies.Add((Object)("AID: "+BA.ObjectToString(_paymentresponse.Get((Object)("AID")))+"\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+" ("+BA.ObjectToString(_paymentresponse.Get((Object)("cardSource")))+")\n"));
_receiptcopies.Add((Object)(BA.ObjectToString(_paymentresponse.Get((Object)("cardBrandName")))+"\n\n"));
_receiptcopies.Add((Object)("VOID"+__c.CRLF));
_receiptcopies.Add((Object)("FOR RECEIPT NO.: "+BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_transactionoriginaltag))).Get((Object)("PaymentResponse"))))).Get((Object)("slipNumber")))+__c.CRLF+__c.CRLF));
_receiptcopies.Add((Object)(_transactiontype((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_transactionoriginaltag))).Get((Object)("PaymentResponse")))))+__c.CRLF+__c.CRLF));
_receiptcopies.AddAll(_receipttotals(_paymentresponse));
_receiptcopies.Add((Object)("RECEIPT FOR CLIENT"+__c.CRLF));
if (_pinvalidated) { 
_receiptcopies.Add((Object)("SIGNATURE NOT REQUIRED"+__c.CRLF+__c.CRLF));
_receiptcopies.Add((Object)("TRANSACTION VOIDED"+__c.CRLF));
 };
_receiptcopies.AddAll(_receiptresult(_paymentresponse,__c.True));
_receiptcopies.Add((Object)("DATE: "+BA.ObjectToString(_paymentresponse.Get((Object)("date")))+"          HOUR: "+BA.ObjectToString(_paymentresponse.Get((Object)("time")))+"\n"));
_receiptcopies.Add((Object)("THANK YOU FOR USING CARD"+__c.CRLF));
_receiptcopies.Add((Object)("PLEASE RETAIN RECEIPT"+__c.CRLF));
_receiptcopies.Add((Object)(_ruf._feedandcut(getActivityBA())));
if (true) return _receiptcopies;
return null;
}
/**
 * PUT form of _postorputtourl, used by _removecheck, passing its map on unchanged.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _puttourl(String _json,String _path,String _hmacparam) throws Exception{
ResumableSub_PutToUrl rsub = new ResumableSub_PutToUrl(this,_json,_path,_hmacparam);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PutToUrl extends BA.ResumableSub {
public ResumableSub_PutToUrl(uk.co.elrator.proeposcloud.evocardtransaction parent,String _json,String _path,String _hmacparam) {
this.parent = parent;
this._json = _json;
this._path = _path;
this._hmacparam = _hmacparam;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _response = null;
String _json;
String _path;
String _hmacparam;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
parent.__c.WaitFor("complete", ba, this, parent._postorputtourl(_json,_path,parent.__c.False,_hmacparam));
this.state = 1;
return;
case 1:
this.state = -1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
parent.__c.ReturnFromResumableSub(this,_response);
return;

            }
        }
    }

}
/**
 * Store header: the business name and four address lines from store configuration, each followed
 * by a newline, then a blank line.
 */
public anywheresoftware.b4a.objects.collections.List  _receiptheader() throws Exception{
anywheresoftware.b4a.objects.collections.List _printjob = null;
_printjob = new anywheresoftware.b4a.objects.collections.List();
_printjob = _ruf._emptylist(getActivityBA());
_printjob.Add((Object)(_ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),"BusinessName")+"\n"));
_printjob.Add((Object)(_ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),"AddressLine1")+"\n"));
_printjob.Add((Object)(_ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),"AddressLine2")+"\n"));
_printjob.Add((Object)(_ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),"AddressLine3")+"\n"));
_printjob.Add((Object)(_ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),"AddressLine4")+"\n"));
_printjob.Add((Object)(__c.CRLF));
if (true) return _printjob;
return null;
}
/**
 * Result block of a slip: an optional voice-authorisation note, then lines chosen by result code,
 * between leading and trailing line breaks.
 */
public anywheresoftware.b4a.objects.collections.List  _receiptresult(anywheresoftware.b4a.objects.collections.Map _paymentresponse,boolean _readfromcardset) throws Exception{
anywheresoftware.b4a.objects.collections.List _receiptlines = null;
String _authorisationline = "";
String _cryptogramline = "";
String _authorisationtype = "";
String _authorisationcode = "";
String _servermessage = "";
_receiptlines = new anywheresoftware.b4a.objects.collections.List();
_receiptlines = _ruf._emptylist(getActivityBA());
_receiptlines.Add((Object)(__c.CRLF));
// authorizationType 4 adds the voice-authorisation note whatever the result.
if ("4".equals(BA.ObjectToString(_paymentresponse.Get((Object)("authorizationType"))))) { 
_receiptlines.Add((Object)(__c.CRLF+__c.CRLF+"VOICE AUTHORISATION"+__c.CRLF+__c.CRLF));
 };
_authorisationtype = BA.ObjectToString(_paymentresponse.Get((Object)("authorizationType")));
_authorisationcode = BA.ObjectToString(_paymentresponse.Get((Object)("authorizationCode")));
// A missing field arrives here as "null" through ObjectToString, so that text is treated like an
// empty value; a type of 1 and a code of 123456 give "Authorisation code: (1) 123456".
if (_authorisationtype== null || _authorisationcode== null || _authorisationtype.equals("") || _authorisationcode.equals("") || _authorisationtype.equals("null") || _authorisationcode.equals("null")) { 
_authorisationline = "";
 }else {
_authorisationline = "Authorisation code: ("+_authorisationtype+") "+_authorisationcode+__c.CRLF;
 };
if (_paymentresponse.Get((Object)("cryptogramType"))!= null) { 
// cryptogramType is compared as a raw object against the strings 00, 40 and 80, choosing the AAC,
// TC or ARQC label for the AC value; any other value gives no line.
switch (BA.switchObjectToInt(_paymentresponse.Get((Object)("cryptogramType")),(Object)("00"),(Object)("40"),(Object)("80"))) {
case 0: {
_cryptogramline = "AAC: "+BA.ObjectToString(_paymentresponse.Get((Object)("AC")));
 break; }
case 1: {
_cryptogramline = "TC: "+BA.ObjectToString(_paymentresponse.Get((Object)("AC")));
 break; }
case 2: {
_cryptogramline = "ARQC: "+BA.ObjectToString(_paymentresponse.Get((Object)("AC")));
 break; }
default: {
_cryptogramline = "";
 break; }
}
;
 }else {
_cryptogramline = "";
 };
// Result 0 prints the authorisation and cryptogram lines; 1 adds any serverMessage and REJECTED
// before them; 2 prints REJECTED with the authorisation line only; 7 prints TRANSACTION VOIDED
// with it; any other code adds an empty line.
switch (BA.switchObjectToInt(BA.ObjectToString(_paymentresponse.Get((Object)("result"))),(Object)("0"),(Object)("1"),(Object)("2"),(Object)("7"))) {
case 0: {
if ((_authorisationline).equals("") == false) { 
_receiptlines.Add((Object)(_authorisationline));};
if ((_cryptogramline).equals("") == false) { 
_receiptlines.Add((Object)(_cryptogramline));};
 break; }
case 1: {
_servermessage = BA.ObjectToString(_paymentresponse.Get((Object)("serverMessage")));
if (_servermessage != null && !_servermessage.equals("null") && !_servermessage.equals("")) { 
_receiptlines.Add((Object)(_servermessage+__c.CRLF));
 };
_receiptlines.Add((Object)("REJECTED"+__c.CRLF+__c.CRLF));
if ((_authorisationline).equals("") == false) { 
_receiptlines.Add((Object)(_authorisationline));};
if ((_cryptogramline).equals("") == false) { 
_receiptlines.Add((Object)(_cryptogramline));};
 break; }
case 2: {
_receiptlines.Add((Object)("REJECTED"+__c.CRLF+__c.CRLF));
if ((_authorisationline).equals("") == false) { 
_receiptlines.Add((Object)(_authorisationline));
 };
 break; }
case 3: {
_receiptlines.Add((Object)("TRANSACTION VOIDED"+__c.CRLF+__c.CRLF));
if ((_authorisationline).equals("") == false) { 
_receiptlines.Add((Object)(_authorisationline));
 };
 break; }
default: {
_receiptlines.Add((Object)(""));
 break; }
}
;
_receiptlines.Add((Object)(__c.CRLF+__c.CRLF));
if (true) return _receiptlines;
return null;
}
/**
 * Totals block: AMOUNT is the sale part, and CASHBACK, TIP and SUMMARY lines are added only when
 * cashback or tip is non-zero; each amount is converted by _ruf, left-padded to 12 characters and
 * followed by transactionCurrency.
 */
public anywheresoftware.b4a.objects.collections.List  _receipttotals(anywheresoftware.b4a.objects.collections.Map _paymentresponse) throws Exception{
anywheresoftware.b4a.objects.collections.List _receiptlines = null;
String _amountstring = "";
String _cashbackstring = "";
String _tipstring = "";
_receiptlines = new anywheresoftware.b4a.objects.collections.List();
_receiptlines = _ruf._emptylist(getActivityBA());
_amountstring = _ruf._leftpadstring(getActivityBA(),_ruf._penceintopounds(getActivityBA(),(int) (BA.ObjectToNumber(_paymentresponse.Get((Object)("transactionAmount"))))),(int) (12));
// IsNumber guards the conversion, so a missing cashbackAmount ("null") leaves the string empty.
if (__c.IsNumber(BA.ObjectToString(_paymentresponse.Get((Object)("cashbackAmount"))))) { 
_cashbackstring = _ruf._leftpadstring(getActivityBA(),_ruf._penceintopounds(getActivityBA(),(int) (BA.ObjectToNumber(_paymentresponse.Get((Object)("cashbackAmount"))))),(int) (12));
 };
if (__c.IsNumber(BA.ObjectToString(_paymentresponse.Get((Object)("tipAmount"))))) { 
_tipstring = _ruf._leftpadstring(getActivityBA(),_ruf._penceintopounds(getActivityBA(),(int) (BA.ObjectToNumber(_paymentresponse.Get((Object)("tipAmount"))))),(int) (12));
 };
// the sale amount excludes cashback and tip
_receiptlines.Add((Object)("AMOUNT:   "+_ruf._leftpadstring(getActivityBA(),_ruf._penceintopounds(getActivityBA(),(int) (_ruf._poundsintopence(getActivityBA(),_amountstring)-_ruf._poundsintopence(getActivityBA(),_cashbackstring)-_ruf._poundsintopence(getActivityBA(),_tipstring))),(int) (12))+" "+BA.ObjectToString(_paymentresponse.Get((Object)("transactionCurrency")))+__c.CRLF));
if (_ruf._poundsintopence(getActivityBA(),_cashbackstring)!=0) { 
_receiptlines.Add((Object)("CASHBACK: "+_cashbackstring+" "+BA.ObjectToString(_paymentresponse.Get((Object)("transactionCurrency")))+__c.CRLF));
 };
if (_ruf._poundsintopence(getActivityBA(),_tipstring)!=0) { 
_receiptlines.Add((Object)("TIP:      "+_tipstring+" "+BA.ObjectToString(_paymentresponse.Get((Object)("transactionCurrency")))+__c.CRLF));
 };
if ((_ruf._poundsintopence(getActivityBA(),_cashbackstring)!=0 || _ruf._poundsintopence(getActivityBA(),_tipstring)!=0)) { 
_receiptlines.Add((Object)("SUMMARY:  "+_amountstring+" "+BA.ObjectToString(_paymentresponse.Get((Object)("transactionCurrency")))+__c.CRLF));
 };
_receiptlines.Add((Object)(__c.CRLF+__c.CRLF));
if (true) return _receiptlines;
return null;
}
/**
 * PUTs an empty object to /remove/<ISV id>/<TxnId>, which _completeurl keeps outside the
 * /command/<POS id> prefix; the request is signed with TxnId, and the value is True whatever the
 * reply.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _removecheck(uk.co.elrator.proeposcloud.main._evocheck _e) throws Exception{
ResumableSub_RemoveCheck rsub = new ResumableSub_RemoveCheck(this,_e);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_RemoveCheck extends BA.ResumableSub {
public ResumableSub_RemoveCheck(uk.co.elrator.proeposcloud.evocardtransaction parent,uk.co.elrator.proeposcloud.main._evocheck _e) {
this.parent = parent;
this._e = _e;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _response = null;
uk.co.elrator.proeposcloud.main._evocheck _e;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
parent.__c.WaitFor("complete", ba, this, parent._puttourl("{}","/remove/"+parent._isv_id+"/"+_e.TxnId,_e.TxnId));
this.state = 1;
return;
case 1:
this.state = -1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

            }
        }
    }

}
/**
 * Adds the Authorization header from _hmactoken and asks for JSON; callers run it only after the
 * job's request exists.
 */
public String  _setrequestheaders(httpjob _j,String _hmacparam) throws Exception{
_j._getrequest().SetHeader("Authorization",_hmactoken(_hmacparam));
_j._getrequest().SetHeader("Accept","application/json");
return "";
}
/**
 * Names a response type: 1 SALE, 4 PREAUTHORIZATION, 5 COMPLETION, 6 REFUND, 10 VOID, 31
 * SETTLEMENT, anything else empty; the raw value is matched against these strings.
 */
public String  _transactiontype(anywheresoftware.b4a.objects.collections.Map _paymentresponse) throws Exception{
switch (BA.switchObjectToInt(_paymentresponse.Get((Object)("type")),(Object)("1"),(Object)("4"),(Object)("5"),(Object)("6"),(Object)("10"),(Object)("31"))) {
case 0: {
if (true) return "SALE";
 break; }
case 1: {
if (true) return "PREAUTHORIZATION";
 break; }
case 2: {
if (true) return "COMPLETION";
 break; }
case 3: {
if (true) return "REFUND";
 break; }
case 4: {
if (true) return "VOID";
 break; }
case 5: {
if (true) return "SETTLEMENT";
 break; }
default: {
if (true) return "";
 break; }
}
;
return "";
}
/**
 * Fetches /pull/<TxnId>, whose array reply arrives as Responses after _getfromurl wraps it, and
 * sums approvedAmount, tip and cashback over every entry. When any entry has Status Paid (any
 * case), the check is marked complete with those totals and True is returned; otherwise the check
 * is left unchanged and the value is False.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _updatecheck(uk.co.elrator.proeposcloud.main._evocheck _e) throws Exception{
ResumableSub_UpdateCheck rsub = new ResumableSub_UpdateCheck(this,_e);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_UpdateCheck extends BA.ResumableSub {
public ResumableSub_UpdateCheck(uk.co.elrator.proeposcloud.evocardtransaction parent,uk.co.elrator.proeposcloud.main._evocheck _e) {
this.parent = parent;
this._e = _e;
}
uk.co.elrator.proeposcloud.evocardtransaction parent;
anywheresoftware.b4a.objects.collections.Map _response = null;
int _totalpaid = 0;
int _totaltip = 0;
int _totalcashback = 0;
boolean _paid = false;
anywheresoftware.b4a.objects.collections.Map _p = null;
BA.IterableList group5;
int index5;
int groupLen5;
uk.co.elrator.proeposcloud.main._evocheck _e;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._getfromurl("/pull/"+_e.TxnId,_e.TxnId));
this.state = 20;
return;
case 20:
this.state = 1;
_response = (anywheresoftware.b4a.objects.collections.Map) result[0];
_totalpaid = (int) (0);
_totaltip = (int) (0);
_totalcashback = (int) (0);
_paid = parent.__c.False;
if (true) break;

case 1:
this.state = 14;
// A failed fetch or an object reply has no Responses list, so nothing is summed and the value is
// False.
if (_response.Get((Object)("Responses")) instanceof java.util.List) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 13;
_p = new anywheresoftware.b4a.objects.collections.Map();
group5 = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_response.Get((Object)("Responses"))));
index5 = 0;
groupLen5 = group5.getSize();
this.state = 21;
if (true) break;

case 21:
this.state = 13;
if (index5 < groupLen5) {
this.state = 6;
_p = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(group5.Get(index5)));}
if (true) break;

case 22:
this.state = 21;
index5++;
if (true) break;

case 6:
this.state = 7;
// Every entry is added here, not only the Paid ones, each amount passing through
// _ruf._poundsintopence before it is summed.
_totalpaid = (int) (_totalpaid+parent._ruf._poundsintopence(parent.getActivityBA(),BA.ObjectToString(_p.Get((Object)("approvedAmount")))));
_totaltip = (int) (_totaltip+parent._ruf._poundsintopence(parent.getActivityBA(),BA.ObjectToString(_p.Get((Object)("tip")))));
_totalcashback = (int) (_totalcashback+parent._ruf._poundsintopence(parent.getActivityBA(),BA.ObjectToString(_p.Get((Object)("cashback")))));
if (true) break;

case 7:
this.state = 12;
if ("Paid".equalsIgnoreCase(BA.ObjectToString(_p.Get((Object)("Status"))))) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
_paid = parent.__c.True;
 if (true) break;

case 12:
this.state = 22;
if (true) break;

case 13:
this.state = 14;
if (true) break;

case 14:
this.state = 19;
if (_paid) { 
this.state = 16;
}else {
this.state = 18;
}if (true) break;

case 16:
this.state = 19;
_e.Complete = parent.__c.True;
_e.AmountPaid = _totalpaid;
_e.TipAmount = _totaltip;
_e.CashbackAmount = _totalcashback;
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

case 18:
this.state = 19;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 19:
this.state = -1;
if (true) break;

            }
        }
    }

}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Empty subs whose names match the events this class waits for: complete from nested resumable
 * subs, jobdone from HTTP jobs and msgbox_result from the retry dialog.
 */
public void _complete(anywheresoftware.b4a.objects.collections.Map _response) throws Exception{
}
public void _jobdone(httpjob _j) throws Exception{
}
public void _msgbox_result(int _result) throws Exception{
}
}
