/*
 * Runs card payments and refunds against a cloud-connected card terminal over HTTPS, for an
 * Android point-of-sale app built on the B4A runtime. A caller calls _initialize with the amount,
 * then awaits _dotransaction. That chains four steps: a configuration and token check, a
 * device-status poll, a posted payment or credit request, and processing of the result with
 * optional receipt printing. Each step is a ResumableSub state machine whose resume method
 * switches on state. When it waits, it sets the state to resume at and returns, and the runtime
 * later re-enters resume with the awaited value in result. The steps share the instance fields,
 * mainly _access_token, _usermessage, _transactionresult and _transactionfinished, which later
 * steps and the caller read.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;
import b4a.example3.customlistview;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * One instance holds the state of one card transaction. _initialize must run before any other
 * method, because the HTTP helpers read the device id, POS id and token that it loads. The
 * _transactionfinished flag is never reset outside _class_globals, so a new transaction needs a
 * new instance or a fresh _initialize call.
 */
public class clovercardtransaction extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Sub lookup table shared by every instance. The first instance to initialise loads it by
     * reflection, and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    /**
     * Set from the terminal option "CloverTestMode". It switches the base URL in _completeurl and
     * the licence number in _licencenumbertouse.
     */
    public boolean _test_mode = false;
    /**
     * Sent as the device header on every request. ConfigSet refuses to start when it is empty.
     */
    public String _device_id = "";
    /**
     * Built in _initialize from the merchant, site and terminal numbers joined with underscores,
     * and sent as the POS header.
     */
    public String _pos_id = "";
    /**
     * Starts as the stored terminal option and is replaced by the token that ConfigSet fetches, so
     * requests made after ConfigSet carry the fresh token.
     */
    public String _access_token = "";
    public String _app_id = "";
    /**
     * Signed amount in minor units. Below zero it is a refund, and only its absolute value is
     * sent. Above zero, DoTransactionOnPed and PrintReceipts use the payments endpoints.
     */
    public int _transactionamount = 0;
    /**
     * Cashback amount stored by _initialize. The request builders here do not send it.
     */
    public int _transactioncbamount = 0;
    public boolean _transactioncnp = false;
    /**
     * True from the moment the device-status check starts until the device step returns.
     */
    public boolean _transactioninprogress = false;
    /**
     * Set once a non-empty response arrives. It ends the posting loop in DoTransactionOnPed.
     */
    public boolean _transactionfinished = false;
    public B4XViewWrapper.XUI _xui = null;
    /**
     * Result text copied from the response: the payment's "result" field, or "SUCCESS" for a
     * credit that carries an amount. _isauthorised compares it with "SUCCESS".
     */
    public String _transactionresult = "";
    /**
     * Cashback reported back in the payment response, which can differ from what was requested.
     */
    public int _cashback = 0;
    /**
     * Last message meant for the operator. The HTTP helpers and ConfigSet write it, and the caller
     * reads it through _getusermessage.
     */
    public String _usermessage = "";
    /**
     * Text shown when the server reports the request as unauthorised or re-authorisation is
     * needed. It is set in _class_globals.
     */
    public String _auth_message = "";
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
     * Builds the BA runtime object only on the first call, so calling it again leaves the existing
     * one in place. It then runs _class_globals to reset every field: directly by reflection in
     * shell mode, otherwise as a raised event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.clovercardtransaction");
            // The static table is filled only once. Later instances pass the already loaded table
            // to the BA constructor above.
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", clovercardtransaction.class).invoke(this, new Object[]{null});
            return;
        }
        // Outside shell mode, class_globals runs as a raised event rather than a direct call.
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    /**
     * Fire-and-forget: it posts an empty JSON body to the device cancel endpoint and returns
     * without a wrapper, so callers cannot await the outcome.
     */
    public void _aborttransaction() throws Exception {
        new ResumableSub_AbortTransaction(this).resume(ba, null);
    }

    /**
     * Resets every transaction field to its starting value. It runs from innerInitialize, so it
     * must come before _initialize stores the amounts or it would wipe them.
     */
    public String _class_globals() throws Exception {
        _test_mode = false;
        _device_id = "";
        _pos_id = "";
        _access_token = "";
        _app_id = "";
        _transactionamount = 0;
        _transactioncbamount = 0;
        _transactioncnp = false;
        _transactioninprogress = false;
        _transactionfinished = false;
        _xui = new B4XViewWrapper.XUI();
        _transactionresult = "";
        _cashback = 0;
        _usermessage = "";
        _auth_message = "(Re)authorisation of POS Core with your Clover account is required before you can process a card transcation. Please contact support for assistance.";
        return "";
    }

    /**
     * Leaves absolute URLs as they are and prefixes relative paths with the sandbox base in test
     * mode or the live base otherwise. For example, "/connect/v1/device/status" gains the host
     * prefix, while the licensing URL built in FetchAccessToken starts with "http" and passes
     * through unchanged.
     */
    public String _completeurl(String _partial) throws Exception {
        if (_partial.startsWith("http")) {
            return _partial;
        }
        if (_test_mode) {
            return "https://apisandbox.dev.clover.com" + _partial;
        }
        return "https://api.eu.clover.com" + _partial;
    }

    /**
     * Awaitable. It completes with true when the device id is set and a usable token was fetched,
     * otherwise with false after putting an explanation in _usermessage.
     */
    public Common.ResumableSubWrapper _configset() throws Exception {
        ResumableSub_ConfigSet rsub = new ResumableSub_ConfigSet(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Awaitable POST of an empty body to the device thank-you screen. It completes with true
     * whatever the response contains.
     */
    public Common.ResumableSubWrapper _displaythankyoumessage() throws Exception {
        ResumableSub_DisplayThankYouMessage rsub = new ResumableSub_DisplayThankYouMessage(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Fire-and-forget. It sends the items shown in the given list view to the device display as an
     * order summary.
     */
    public void _displayvisit(customlistview _visitlistview) throws Exception {
        new ResumableSub_DisplayVisit(this, _visitlistview).resume(ba, null);
    }

    /**
     * Awaitable POST of an empty body to the device welcome screen. It completes with true
     * whatever the response contains.
     */
    public Common.ResumableSubWrapper _displaywelcomemessage() throws Exception {
        ResumableSub_DisplayWelcomeMessage rsub = new ResumableSub_DisplayWelcomeMessage(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Entry point for running a transaction. It completes with false only when configuration
     * fails; otherwise it completes with true, and the caller must check _isauthorised for the
     * outcome.
     */
    public Common.ResumableSubWrapper _dotransaction() throws Exception {
        ResumableSub_DoTransaction rsub = new ResumableSub_DoTransaction(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Awaitable device step: it sends the payment or credit request and processes the result. It
     * completes with true whenever it finishes.
     */
    public Common.ResumableSubWrapper _dotransactiononped() throws Exception {
        ResumableSub_DoTransactionOnPed rsub = new ResumableSub_DoTransactionOnPed(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Awaitable. It completes with the token string, or with "FAIL" when the licensing reply has
     * no usable "message".
     */
    public Common.ResumableSubWrapper _fetchaccesstoken() throws Exception {
        ResumableSub_FetchAccessToken rsub = new ResumableSub_FetchAccessToken(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Returns the signed amount given to _initialize, so a refund reads as negative.
     */
    public int _getamount() throws Exception {
        return _transactionamount;
    }

    /**
     * Returns the cashback from the processed response. It stays 0 until ProcessResult finds a
     * cashbackAmount.
     */
    public int _getcashback() throws Exception {
        return _cashback;
    }

    /**
     * Awaitable GET. It always completes with a Map: the parsed JSON, or the raw text stored under
     * "message".
     */
    public Common.ResumableSubWrapper _getfromurl(String _path) throws Exception {
        ResumableSub_GetFromUrl rsub = new ResumableSub_GetFromUrl(this, _path);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public String _gettransactionresult() throws Exception {
        return _transactionresult;
    }

    public String _getusermessage() throws Exception {
        return _usermessage;
    }

    /**
     * Must be the first call on a new instance. The amount sign selects payment or refund,
     * _cbamount is stored, and _cnpenabled becomes the cardNotPresent device option.
     */
    public String _initialize(BA _ba, int _amount, int _cbamount, boolean _cnpenabled) throws Exception {
        // Has to come before the assignments below, because the class_globals reset it triggers
        // would otherwise overwrite them.
        innerInitialize(_ba);
        _transactionamount = _amount;
        _transactioncbamount = _cbamount;
        _transactioncnp = _cnpenabled;
        _test_mode = ruf._terminalspecificconfigurationoptionset(getActivityBA(), "CloverTestMode");
        // In test mode this stores the sandbox identifier name instead of the live one.
        _app_id = BA.ObjectToString(_test_mode ? "CLOVER_SANDBOX_APP_ID" : "CLOVER_APP_ID");
        // Example: merchant "M1", site 3 and terminal 7 give the POS id "M1_3_7".
        _pos_id = main._mid + "_" + BA.NumberToString(main._sid) + "_" + BA.NumberToString(main._tid);
        // Both values come from terminal-specific configuration. An empty device id later makes
        // ConfigSet stop with a configuration message.
        _device_id = ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(), "CloverDeviceId");
        _access_token = ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(), "CloverAccessToken");
        return "";
    }

    /**
     * Builds the request body for the device step and returns it as compact JSON. A pretty-printed
     * copy goes to the log first.
     */
    public String _initiatetransactionjson() throws Exception {
        Map _paymentparameters = null;
        JSONParser.JSONGenerator _jsongenerator = null;
        // Only a negative amount selects the refund shape. For example, -250 yields refund
        // parameters whose amount is 250.
        if (_transactionamount < 0) {
            _paymentparameters = _refundparameters();
        } else {
            _paymentparameters = _paymentparameters();
        }
        _jsongenerator = new JSONParser.JSONGenerator();
        _jsongenerator.Initialize(_paymentparameters);
        Common.LogImpl("4143327245", _jsongenerator.ToPrettyString(4), 0);
        return _jsongenerator.ToString();
    }

    /**
     * True only for an exact, case-sensitive "SUCCESS". Before a result arrives, the field is
     * empty and this returns false.
     */
    public boolean _isauthorised() throws Exception {
        if (_transactionresult.equals("SUCCESS")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean _isinprogress() throws Exception {
        return _transactioninprogress;
    }

    /**
     * Example: merchant "M1" gives "SANDBOX_M1" in test mode and "M1" otherwise. FetchAccessToken
     * puts it in the query string.
     */
    public String _licencenumbertouse() throws Exception {
        if (_test_mode) {
            return "SANDBOX_" + main._mid;
        } else {
            return main._mid;
        }
    }

    /**
     * Parses only when ruf reports the text as JSON, and then expects a top-level object from
     * NextObject. Any other input yields an empty initialised map, so callers can call getSize or
     * ContainsKey without a null check.
     */
    public Map _mapfromjson(String _input) throws Exception {
        JSONParser _parser = new JSONParser();
        if (ruf._isjson(getActivityBA(), _input)) {
            _parser.Initialize(_input);
            return _parser.NextObject();
        }
        Map _map = new Map();
        _map.Initialize();
        return _map;
    }

    /**
     * Builds the payment body: capture and final set, an absolute amount, a fresh external id, and
     * device options nested as plain maps and lists through getObject so the JSON generator can
     * serialise them.
     */
    public Map _paymentparameters() throws Exception {
        Map _offlineoptions = new Map();
        _offlineoptions.Initialize();
        // All three offline flags are false, so the device gets no permission to take or force an
        // offline payment.
        _offlineoptions.Put("allowOfflinePayment", false);
        _offlineoptions.Put("approveOfflinePaymentWithoutPrompt", false);
        _offlineoptions.Put("forceOfflinePayment", false);
        // The same four entry methods appear in _refundparameters, so a change here usually
        // belongs there too.
        List _cardentrymethods = new List();
        _cardentrymethods.Initialize();
        _cardentrymethods.Add("MANUAL");
        _cardentrymethods.Add("MAG_STRIPE");
        _cardentrymethods.Add("EMV");
        _cardentrymethods.Add("NFC");
        Map _deviceoptions = new Map();
        _deviceoptions.Initialize();
        _deviceoptions.Put("disableCashback", false);
        _deviceoptions.Put("offlineOptions", _offlineoptions.getObject());
        _deviceoptions.Put("cardEntryMethods", _cardentrymethods.getObject());
        _deviceoptions.Put("cardNotPresent", _transactioncnp);
        Map _cardtransaction = new Map();
        _cardtransaction.Initialize();
        _cardtransaction.Put("capture", true);
        // Abs keeps the amount positive even though the sign has already chosen this builder.
        _cardtransaction.Put("amount", Common.Abs(_transactionamount));
        // A new UUID on each call, with its hyphens removed. The standard 36-character form
        // becomes 32 characters.
        _cardtransaction.Put("externalPaymentId", ruf._createuuid(getActivityBA()).replace("-", ""));
        _cardtransaction.Put("deviceOptions", _deviceoptions.getObject());
        _cardtransaction.Put("final", true);
        return _cardtransaction;
    }

    /**
     * Awaitable status poll. It completes with true when the device reports Available or Idle, or
     * with false once the operator stops retrying.
     */
    public Common.ResumableSubWrapper _pdqisavailable() throws Exception {
        ResumableSub_PdqIsAvailable rsub = new ResumableSub_PdqIsAvailable(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Awaitable POST of the given JSON body. An empty idempotency key means the header is left
     * off. It always completes with a Map.
     */
    public Common.ResumableSubWrapper _posttourl(String _json, String _path, String _idempotencykey) throws Exception {
        ResumableSub_PostToUrl rsub = new ResumableSub_PostToUrl(this, _json, _path, _idempotencykey);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Fire-and-forget. It prints the String entries of the job list on the device's first printer.
     */
    public void _printreceipt(List _job) throws Exception {
        new ResumableSub_PrintReceipt(this, _job).resume(ba, null);
    }

    /**
     * Fire-and-forget. It asks the service to print the receipt for the given payment or credit
     * id.
     */
    public void _printreceipts(String _id) throws Exception {
        new ResumableSub_PrintReceipts(this, _id).resume(ba, null);
    }

    /**
     * Fire-and-forget. It reads the device response, updates the result and cashback fields, then
     * drives the thank-you screen, the receipt prompt and printing.
     */
    public void _processresult(Map _response) throws Exception {
        new ResumableSub_ProcessResult(this, _response).resume(ba, null);
    }

    /**
     * Awaitable Yes/No dialog asking whether to print a card receipt. It completes with true only
     * for Yes.
     */
    public Common.ResumableSubWrapper _receiptprompt() throws Exception {
        ResumableSub_ReceiptPrompt rsub = new ResumableSub_ReceiptPrompt(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Refund body: the absolute amount and the same entry methods and cardNotPresent flag. Unlike
     * the payment body, it has no offline options, capture, final flag or external id.
     */
    public Map _refundparameters() throws Exception {
        List _cardentrymethods = new List();
        _cardentrymethods.Initialize();
        _cardentrymethods.Add("MANUAL");
        _cardentrymethods.Add("MAG_STRIPE");
        _cardentrymethods.Add("EMV");
        _cardentrymethods.Add("NFC");
        Map _deviceoptions = new Map();
        _deviceoptions.Initialize();
        _deviceoptions.Put("cardEntryMethods", _cardentrymethods.getObject());
        _deviceoptions.Put("cardNotPresent", _transactioncnp);
        Map _cardtransaction = new Map();
        _cardtransaction.Initialize();
        _cardtransaction.Put("amount", Common.Abs(_transactionamount));
        _cardtransaction.Put("deviceOptions", _deviceoptions.getObject());
        return _cardtransaction;
    }

    /**
     * Adds the JSON accept, bearer, device and POS headers to a job that already has its request
     * prepared. Callers must create the download or post request before calling this, because
     * _getrequest reads that request.
     */
    public String _setrequestheaders(httpjob _j, String _idempotencykey) throws Exception {
        // Logs only whether a token exists, never the token itself.
        Common.LogImpl("4143654914", "Clover => access token present: "
                + (_access_token != null && !_access_token.equals("")), 0);
        _j._getrequest().SetHeader("Accept", "application/json");
        _j._getrequest().SetHeader("Authorization", "Bearer " + _access_token);
        _j._getrequest().SetHeader("X-Clover-Device-Id", _device_id);
        _j._getrequest().SetHeader("X-POS-Id", _pos_id);
        // GetFromUrl and the display helpers pass an empty key. Only DoTransactionOnPed supplies
        // one, so it alone sends the header.
        if (!_idempotencykey.equals("")) {
            _j._getrequest().SetHeader("Idempotency-Key", _idempotencykey);
        }
        return "";
    }

    /**
     * Records the sender and reports every sub as not found, so dispatch falls back to the
     * reflection table.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    public void _complete(Map _response) throws Exception {}

    public boolean _istimedout() throws Exception {
        return false;
    }

    public void _jobdone(httpjob _j) throws Exception {}

    public void _msgbox_result(int _result) throws Exception {}

    /**
     * Sends the cancel request and stops after storing the response. It never calls
     * ReturnFromResumableSub, which is why _aborttransaction returns no wrapper.
     */
    public static class ResumableSub_AbortTransaction extends BA.ResumableSub {
        Map _response = null;
        clovercardtransaction parent;

        public ResumableSub_AbortTransaction(clovercardtransaction parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = -1;
                        // An empty JSON object body with no idempotency key. State 1 is set after
                        // WaitFor so that the resume runs case 1.
                        Common.WaitFor("complete", ba, this, parent._posttourl("{}", "/connect/v1/device/cancel", ""));
                        state = 1;
                        return;
                    case 1:
                        state = -1;
                        _response = (Map) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Checks configuration, then replaces the access token with a freshly fetched one. Each
     * failure path sets _usermessage and completes with false; the success path completes with
     * true.
     */
    public static class ResumableSub_ConfigSet extends BA.ResumableSub {
        String _result = "";
        clovercardtransaction parent;

        public ResumableSub_ConfigSet(clovercardtransaction parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        // An empty device id goes to state 3 and finishes at once, without any
                        // network call.
                        if (parent._device_id.length() == 0) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._usermessage = "Configuration options for the payment gateway have not been set. Unable to initiate transaction.";
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 4:
                        state = 5;
                        // Control resumes at state 13, which stores the token result and moves to
                        // state 5 to classify it.
                        Common.WaitFor("complete", ba, this, parent._fetchaccesstoken());
                        state = 13;
                        return;
                    case 5:
                        state = 12;
                        // "FAIL" comes from FetchAccessToken when no token was returned.
                        // "AUTH_REQUIRED" is whatever text the licensing server put in its message
                        // field, passed through unchanged.
                        if ("FAIL".equals(_result)) {
                            state = 7;
                            continue;
                        }
                        if ("AUTH_REQUIRED".equals(_result)) {
                            state = 9;
                            continue;
                        }
                        state = 11;
                        continue;
                    case 7:
                        state = 12;
                        parent._usermessage = "Unable to obtain auth token for communication with PED.";
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 9:
                        state = 12;
                        parent._usermessage = parent._auth_message;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 11:
                        state = 12;
                        // Any other text is taken as the token, so every later request in this
                        // instance sends it as the bearer value.
                        parent._access_token = _result;
                        continue;
                    case 12:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 13:
                        state = 5;
                        _result = (String) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Posts to the thank-you endpoint and completes with true once any response arrives, including
     * an empty map from a failed call.
     */
    public static class ResumableSub_DisplayThankYouMessage extends BA.ResumableSub {
        Map _response = null;
        clovercardtransaction parent;

        public ResumableSub_DisplayThankYouMessage(clovercardtransaction parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = -1;
                        // Control resumes at state 1 with the PostToUrl map in result[0].
                        Common.WaitFor("complete", ba, this, parent._posttourl("{}", "/connect/v1/device/thank-you", ""));
                        state = 1;
                        return;
                    case 1:
                        state = -1;
                        _response = (Map) result[0];
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Copies every row of the list view into a lineItems array with a total and posts it to the
     * display-order endpoint. It waits for the response only to log it.
     */
    public static class ResumableSub_DisplayVisit extends BA.ResumableSub {
        int limit;
        int step;
        Map _data = null;
        Map _line = null;
        List _lineitems = null;
        int _total = 0;
        int _i = 0;
        main._visitentry _e = null;
        String _name = "";
        JSONParser.JSONGenerator _jsongenerator = null;
        Map _response = null;
        clovercardtransaction parent;
        customlistview _visitlistview;

        public ResumableSub_DisplayVisit(clovercardtransaction parent, customlistview _visitlistview) {
            this.parent = parent;
            this._visitlistview = _visitlistview;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _data = new Map();
                        _line = new Map();
                        _data.Initialize();
                        _lineitems = new List();
                        _lineitems.Initialize();
                        _total = 0;
                        break;
                    case 1:
                        state = 10;
                        step = 1;
                        // Loops index 0 to size - 1 in steps of 1. With an empty list, state 11
                        // jumps straight to state 10, so an empty order with total 0 is still
                        // posted.
                        limit = _visitlistview._getsize() - 1;
                        _i = 0;
                        state = 11;
                        break;
                    case 3:
                        state = 4;
                        _e = (main._visitentry) _visitlistview._getvalue(_i);
                        // Re-initialising replaces the wrapper's underlying map, so each row added
                        // with getObject stays a separate object rather than being overwritten on
                        // the next pass.
                        _line.Initialize();
                        _name = _e.Description;
                        break;
                    case 4:
                        state = 9;
                        // Non-numeric notes are appended to the line name
                        if (!_e.Notes.equals("") && Common.Not(Common.IsNumber(_e.Notes))) {
                            state = 6;
                        }
                        break;
                    case 6:
                        state = 9;
                        _name = _name + " - " + _e.Notes;
                        break;
                    case 9:
                        state = 12;
                        _line.Put("name", _name);
                        _line.Put("quantity", _e.Qty);
                        // LinePrice is held in pence and passed through ruf._penceintopounds for
                        // each line; the raw pence are summed for the total below.
                        _line.Put("price", ruf._penceintopounds(parent.getActivityBA(), _e.LinePrice));
                        _lineitems.Add(_line.getObject());
                        // Example: rows of 150 and 250 give a total of 400 pence, which is
                        // converted once in state 10.
                        _total += _e.LinePrice;
                        break;
                    case 10:
                        state = -1;
                        _data.Put("lineItems", _lineitems.getObject());
                        _data.Put("total", ruf._penceintopounds(parent.getActivityBA(), _total));
                        _jsongenerator = new JSONParser.JSONGenerator();
                        _jsongenerator.Initialize(_data);
                        Common.LogImpl("4144703524", _jsongenerator.ToPrettyString(4), 0);
                        // Control resumes at state 13, which logs the response map.
                        Common.WaitFor("complete", ba, this,
                                parent._posttourl(_jsongenerator.ToString(), "/connect/v1/device/display-order", ""));
                        state = 13;
                        return;
                    case 11:
                        state = 10;
                        if ((step > 0 && _i <= limit) || (step < 0 && _i >= limit)) {
                            state = 3;
                        }
                        break;
                    case 12:
                        state = 11;
                        _i += step;
                        break;
                    case 13:
                        state = -1;
                        _response = (Map) result[0];
                        Common.LogImpl("4144703527", BA.ObjectToString(_response), 0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Posts to the welcome endpoint and completes with true. DoTransactionOnPed calls it after
     * every device step so the terminal goes back to its idle screen.
     */
    public static class ResumableSub_DisplayWelcomeMessage extends BA.ResumableSub {
        Map _response = null;
        clovercardtransaction parent;

        public ResumableSub_DisplayWelcomeMessage(clovercardtransaction parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = -1;
                        Common.WaitFor("complete", ba, this, parent._posttourl("{}", "/connect/v1/device/welcome", ""));
                        state = 1;
                        return;
                    case 1:
                        state = -1;
                        _response = (Map) result[0];
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Orchestrates one transaction: ConfigSet, then PdqIsAvailable, then DoTransactionOnPed, each
     * awaited in turn. Only a configuration failure completes with false.
     */
    public static class ResumableSub_DoTransaction extends BA.ResumableSub {
        boolean _isconfigured = false;
        boolean _isavailable = false;
        boolean _unusedresult = false;
        clovercardtransaction parent;

        public ResumableSub_DoTransaction(clovercardtransaction parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.WaitFor("complete", ba, this, parent._configset());
                        state = 11;
                        return;
                    case 1:
                        state = 10;
                        // _isconfigured is set in state 11 from ConfigSet's result before the flow
                        // returns here.
                        if (_isconfigured) {
                            state = 3;
                            continue;
                        }
                        state = 9;
                        continue;
                    case 3:
                        state = 4;
                        // The flag goes up before the status poll, so _isinprogress reports true
                        // while the operator is still answering the retry dialog.
                        parent._transactioninprogress = true;
                        Common.WaitFor("complete", ba, this, parent._pdqisavailable());
                        state = 12;
                        return;
                    case 4:
                        state = 7;
                        // When the device is unavailable, the flow skips to state 7, clears the
                        // flag and still completes with true. The caller has to use _isauthorised
                        // to tell a transaction that never ran from one that succeeded.
                        if (_isavailable) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        Common.WaitFor("complete", ba, this, parent._dotransactiononped());
                        state = 13;
                        return;
                    case 7:
                        state = 10;
                        // Cleared on both the available and unavailable paths, but not on the
                        // configuration failure path, where it was never set.
                        parent._transactioninprogress = false;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 9:
                        state = 10;
                        // Configuration failed. _usermessage already holds the reason set by
                        // ConfigSet.
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 10:
                        state = -1;
                        continue;
                    case 11:
                        state = 1;
                        _isconfigured = (Boolean) result[0];
                        continue;
                    case 12:
                        state = 4;
                        _isavailable = (Boolean) result[0];
                        continue;
                    case 13:
                        state = 7;
                        _unusedresult = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Sends the payment or credit request until a non-empty response arrives. It then hands that
     * response to ProcessResult and shows the welcome screen.
     */
    public static class ResumableSub_DoTransactionOnPed extends BA.ResumableSub {
        String _json = "";
        String _url = "";
        String _idempotencykey = "";
        Map _response = null;
        boolean _result = false;
        clovercardtransaction parent;

        public ResumableSub_DoTransactionOnPed(clovercardtransaction parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _json = parent._initiatetransactionjson();
                        // Example: 1000 goes to /connect/v1/payments and -250 to
                        // /connect/v1/credits. The body was built above by
                        // _initiatetransactionjson using the amount's sign.
                        _url = BA.ObjectToString(parent._transactionamount > 0 ? "/connect/v1/payments"
                                : "/connect/v1/credits");
                        // Generated once, before the loop, so every repost carries the same
                        // idempotency key as the first attempt.
                        _idempotencykey = ruf._createuuid(parent.getActivityBA());
                        continue;
                    // The loop reposts until a call returns a non-empty map. PostToUrl returns an
                    // empty map when the reply body is not JSON, so an unparsable reply leads to
                    // another post a second later.
                    case 1:
                        state = 8;
                        // The flag is shared through parent, so a response accepted by this loop
                        // also stops any later call of this method on the same instance.
                        if (!parent._transactionfinished) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        Common.WaitFor("complete", ba, this, parent._posttourl(_json, _url, _idempotencykey));
                        state = 9;
                        return;
                    case 4:
                        state = 11;
                        if (_response.getSize() > 0) {
                            state = 6;
                        }
                        continue;
                    case 11:
                        state = 7;
                        // One-second pause before the next attempt. On waking, state 7 returns the
                        // flow to the check in state 1.
                        Common.Sleep(ba, this, 1000);
                        return;
                    case 6:
                        state = 7;
                        // Set before _processresult runs, so the next pass of state 1 leaves the
                        // loop. _processresult is not awaited and continues on its own.
                        parent._transactionfinished = true;
                        parent._processresult(_response);
                        continue;
                    case 7:
                        state = 1;
                        continue;
                    case 8:
                        state = -1;
                        // Runs even while ProcessResult may still be showing dialogs, because that
                        // call was not awaited.
                        Common.WaitFor("complete", ba, this, parent._displaywelcomemessage());
                        state = 10;
                        return;
                    case 9:
                        state = 4;
                        _response = (Map) result[0];
                        continue;
                    case 10:
                        state = -1;
                        _result = (Boolean) result[0];
                        // Always completes with true; the transaction outcome is held in
                        // _transactionresult.
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Asks the licensing service for an access token with a GET to an absolute URL, which
     * _completeurl leaves unchanged. The token is the reply's "message" field.
     */
    public static class ResumableSub_FetchAccessToken extends BA.ResumableSub {
        String _url = "";
        Map _response = null;
        String _token = "";
        clovercardtransaction parent;

        public ResumableSub_FetchAccessToken(clovercardtransaction parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        // The licence number carries the sandbox prefix in test mode.
                        _url = "https://licensing.example/cloverV2.php?check=true&licencenumber=" + parent._licencenumbertouse();
                        Common.WaitFor("complete", ba, this, parent._getfromurl(_url));
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        // Null or empty becomes "FAIL". GetFromUrl puts the raw body or the error
                        // text under "message", so a non-JSON error reply is returned as if it
                        // were a token.
                        if (_token == null || _token.equals("")) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 4;
                        Common.ReturnFromResumableSub(this, "FAIL");
                        return;
                    case 4:
                        state = -1;
                        Common.ReturnFromResumableSub(this, _token);
                        return;
                    case 5:
                        state = 1;
                        _response = (Map) result[0];
                        // ObjectToString converts a missing key's null, which the check in state 1
                        // handles.
                        _token = BA.ObjectToString(_response.Get("message"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Downloads a URL with the standard headers and converts the reply into a Map. It releases the
     * HTTP job before completing.
     */
    public static class ResumableSub_GetFromUrl extends BA.ResumableSub {
        Map _response = null;
        httpjob _j = null;
        clovercardtransaction parent;
        String _path;

        public ResumableSub_GetFromUrl(clovercardtransaction parent, String _path) {
            this.parent = parent;
            this._path = _path;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        // Starts as an empty initialised map, so each branch below either replaces
                        // it or adds a "message" entry.
                        _response = new Map();
                        _response.Initialize();
                        _j = new httpjob();
                        _j._initialize(ba, "", parent);
                        _j._download(parent._completeurl(_path));
                        // Headers are set after _download, because _download creates the request
                        // that _setrequestheaders changes.
                        parent._setrequestheaders(_j, "");
                        Common.WaitFor("jobdone", ba, this, _j);
                        state = 31;
                        return;
                    case 1:
                        state = 30;
                        if (_j._success) {
                            state = 3;
                            continue;
                        }
                        state = 11;
                        continue;
                    case 3:
                        state = 4;
                        Common.LogImpl("4143523854",
                                "GetFromUrl for " + _path + " succeeded", 0);
                        continue;
                    case 4:
                        state = 9;
                        // A JSON body is parsed. Any other body is kept as text under "message",
                        // which is how FetchAccessToken receives a plain-text token.
                        if (ruf._isjson(parent.getActivityBA(), _j._getstring())) {
                            state = 6;
                            continue;
                        }
                        state = 8;
                        continue;
                    case 6:
                        state = 9;
                        _response = parent._mapfromjson(_j._getstring());
                        continue;
                    case 8:
                        state = 9;
                        _response.Put("message", _j._getstring());
                        continue;
                    case 9:
                        state = 30;
                        continue;
                    case 11:
                        state = 12;
                        Common.LogImpl("4143523864",
                                "GetFromUrl for " + _path + " failed with error: " + _j._errormessage, 0);
                        continue;
                    case 12:
                        state = 29;
                        // On failure the error message can itself be a JSON body from the server,
                        // so it is parsed in the same way.
                        if (ruf._isjson(parent.getActivityBA(), _j._errormessage)) {
                            state = 14;
                            continue;
                        }
                        state = 28;
                        continue;
                    case 14:
                        state = 15;
                        _response = parent._mapfromjson(_j._errormessage);
                        continue;
                    case 15:
                        state = 20;
                        // A case-insensitive "Unauthorized" message is replaced with the
                        // re-authorisation text before it is shown.
                        if (_response.ContainsKey("message")
                                && "Unauthorized".equalsIgnoreCase(BA.ObjectToString(_response.Get("message")))) {
                            state = 17;
                        }
                        continue;
                    case 17:
                        state = 20;
                        _response.Put("message", parent._auth_message);
                        continue;
                    case 20:
                        state = 21;
                        continue;
                    case 21:
                        state = 26;
                        // Only the JSON-error branch copies the message to _usermessage. A
                        // plain-text error is stored in the map (state 28) but not copied.
                        if (_response.ContainsKey("message")) {
                            state = 23;
                        }
                        continue;
                    case 23:
                        state = 26;
                        parent._usermessage = BA.ObjectToString(_response.Get("message"));
                        continue;
                    case 26:
                        state = 29;
                        continue;
                    case 28:
                        state = 29;
                        _response.Put("message", _j._errormessage);
                        continue;
                    case 29:
                        state = 30;
                        continue;
                    case 30:
                        state = -1;
                        // Released on every path, because all branches reach state 30 before
                        // completing.
                        _j._release();
                        Common.ReturnFromResumableSub(this, _response);
                        return;
                    case 31:
                        state = 1;
                        _j = (httpjob) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Polls the device status until it reports Available or Idle (true) or the operator declines
     * to retry (false). Every failed poll shows a confirm dialog.
     */
    public static class ResumableSub_PdqIsAvailable extends BA.ResumableSub {
        boolean _done = false;
        Map _response = null;
        String _status = "";
        String _message = "";
        Object _sf = null;
        int _result = 0;
        clovercardtransaction parent;

        public ResumableSub_PdqIsAvailable(clovercardtransaction parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _done = false;
                        break;
                    case 1:
                        state = 18;
                        if (!_done) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 4;
                        // Cleared before each poll, so after a retry the message comes from the
                        // new response rather than the previous one.
                        parent._usermessage = "";
                        Common.WaitFor("complete", ba, this, parent._getfromurl("/connect/v1/device/status"));
                        state = 19;
                        return;
                    case 4:
                        state = 11;
                        // A response without "status" skips the status test and goes straight to
                        // building the message for the dialog.
                        if (_response.ContainsKey("status")) {
                            state = 6;
                        }
                        break;
                    case 6:
                        state = 7;
                        _status = BA.ObjectToString(_response.Get("status"));
                        break;
                    case 7:
                        state = 10;
                        // The comparison ignores case, so "IDLE" also counts as ready.
                        if (_status.equalsIgnoreCase("Available") || _status.equalsIgnoreCase("Idle")) {
                            state = 9;
                        }
                        break;
                    case 9:
                        state = 10;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 10:
                        state = 11;
                        break;
                    case 11:
                        state = 12;
                        // Usually the text GetFromUrl stored, such as an error message or the
                        // non-JSON body.
                        _message = BA.ObjectToString(_response.Get("message"));
                        break;
                    case 12:
                        state = 17;
                        // An empty message (including a missing key) is replaced with a
                        // connectivity hint, so the dialog never shows a blank question.
                        if (_message.equals("")) {
                            state = 14;
                        }
                        break;
                    case 14:
                        state = 17;
                        _message = "There was an issue communicating with the PED / cloud. Please check your Internet connectivity.";
                        break;
                    case 17:
                        state = 1;
                        // Buttons are "Yes" and "Cancel" with no third button. Control resumes at
                        // state 20 with the chosen response.
                        _message = _message + "\n\nWould you like to try and connect to the PED again?";
                        _sf = B4XViewWrapper.XUI.Msgbox2Async(ba, BA.ObjectToCharSequence(_message),
                                BA.ObjectToCharSequence("Confirm"), "Yes", "Cancel", "",
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
                                        new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        state = 20;
                        return;
                    case 18:
                        state = -1;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 19:
                        state = 4;
                        _response = (Map) result[0];
                        Common.LogImpl("4143917069", BA.ObjectToString(_response), 0);
                        break;
                    case 20:
                        state = 1;
                        _result = (Integer) result[0];
                        // -1 is the positive dialog response: retry unless the user answered "Yes"
                        _done = _result != B4XViewWrapper.XUI.DialogResponse_Positive;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Posts a JSON string with the standard headers and an optional idempotency key. It completes
     * with the parsed reply, or with an empty map when the reply or error text is not JSON.
     */
    public static class ResumableSub_PostToUrl extends BA.ResumableSub {
        Map _response = null;
        httpjob _j = null;
        clovercardtransaction parent;
        String _json;
        String _path;
        String _idempotencykey;

        public ResumableSub_PostToUrl(clovercardtransaction parent, String _json, String _path, String _idempotencykey) {
            this.parent = parent;
            this._json = _json;
            this._path = _path;
            this._idempotencykey = _idempotencykey;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _response = new Map();
                        _response.Initialize();
                        _j = new httpjob();
                        _j._initialize(ba, "", parent);
                        _j._poststring(parent._completeurl(_path), _json);
                        parent._setrequestheaders(_j, _idempotencykey);
                        // Content type is set after _poststring and _setrequestheaders, on the
                        // same request those calls prepared.
                        _j._getrequest().SetContentType("application/json");
                        Common.WaitFor("jobdone", ba, this, _j);
                        state = 13;
                        return;
                    case 1:
                        state = 12;
                        if (_j._success) {
                            state = 3;
                        } else {
                            state = 5;
                        }
                        break;
                    case 3:
                        state = 12;
                        Common.LogImpl("4143720465", "PostToUrl for " + _path + " succeeded with: " + _j._getstring(), 0);
                        // A successful but non-JSON body yields an empty map, which
                        // DoTransactionOnPed takes as a reason to post again.
                        _response = parent._mapfromjson(_j._getstring());
                        break;
                    case 5:
                        state = 6;
                        Common.LogImpl("4143720471",
                                "PostToUrl for " + _path + " failed with error: " + _j._errormessage, 0);
                        // Unlike GetFromUrl, non-JSON error text is not kept, so the map is empty
                        // and _usermessage is left unchanged.
                        _response = parent._mapfromjson(_j._errormessage);
                        break;
                    case 6:
                        state = 11;
                        // Only a parsed JSON error with a "message" key updates the operator
                        // message.
                        if (_response.ContainsKey("message")) {
                            state = 8;
                        }
                        break;
                    case 8:
                        state = 11;
                        parent._usermessage = BA.ObjectToString(_response.Get("message"));
                        break;
                    case 11:
                        state = 12;
                        break;
                    case 12:
                        state = -1;
                        // Released on both the success and failure paths before the map is
                        // returned.
                        _j._release();
                        Common.ReturnFromResumableSub(this, _response);
                        return;
                    case 13:
                        state = 1;
                        _j = (httpjob) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Looks up the device's printers, picks the first printer's id, and posts the String entries
     * of the job list to the text print endpoint. If no printer id can be read, it logs the
     * exception and stops without printing.
     */
    public static class ResumableSub_PrintReceipt extends BA.ResumableSub {
        BA.IterableList group;
        int groupLength;
        int index;
        Map _response = null;
        String _printdeviceid = "";
        List _text = null;
        Object _l = null;
        Map _receipt = null;
        JSONParser.JSONGenerator _jsongenerator = null;
        clovercardtransaction parent;
        List _job;

        public ResumableSub_PrintReceipt(clovercardtransaction parent, List _job) {
            this.parent = parent;
            this._job = _job;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // An empty JSON body is posted. The reply is expected to hold a
                                // "printers" list of maps, each with an "id".
                                Common.WaitFor("complete", ba, this,
                                        parent._posttourl("{}", "/connect/v1/device/printers", ""));
                                state = 17;
                                return;
                            case 1:
                                state = 6;
                                // catchState 5 makes the outer catch send any exception thrown
                                // while reading the printer id to state 5.
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 6;
                                catchState = 5;
                                // Throws if "printers" is missing or empty. A ClassCastException
                                // or index error is caught and routed to state 5.
                                _printdeviceid = BA.ObjectToString(((Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                        (java.util.Map) ((List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                                (java.util.List) _response.Get("printers"))).Get(0))).Get("id"));
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                Common.LogImpl("4144769033",
                                        "Unable to use Cover receipt printer:\n\n"
                                                + BA.ObjectToString(Common.LastException(parent.getActivityBA())), 0);
                                // Ends the sub after logging, so nothing is sent to the printer.
                                return;
                            case 6:
                                state = 7;
                                catchState = 0;
                                _text = new List();
                                _text.Initialize();
                                continue;
                            case 7:
                                state = 16;
                                group = _job;
                                index = 0;
                                groupLength = group.getSize();
                                state = 18;
                                continue;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = 15;
                                // Entries that are not Strings are skipped, so only text lines
                                // reach the printer.
                                if (_l instanceof String) {
                                    state = 12;
                                }
                                continue;
                            case 12:
                                state = 15;
                                _text.Add(_l);
                                continue;
                            case 15:
                                state = 19;
                                continue;
                            case 16:
                                state = -1;
                                _receipt = new Map();
                                _receipt.Initialize();
                                _receipt.Put("printDeviceId", _printdeviceid);
                                _receipt.Put("text", _text.getObject());
                                _jsongenerator = new JSONParser.JSONGenerator();
                                _jsongenerator.Initialize(_receipt);
                                Common.LogImpl("4144769053", _jsongenerator.ToPrettyString(4), 0);
                                Common.WaitFor("complete", ba, this,
                                        parent._posttourl(_jsongenerator.ToString(), "/connect/v1/device/print/text", ""));
                                state = 20;
                                return;
                            case 17:
                                state = 1;
                                _response = (Map) result[0];
                                // Reset to empty before the protected lookup in state 3 tries to
                                // fill it.
                                _printdeviceid = "";
                                continue;
                            case 18:
                                state = 16;
                                if (index < groupLength) {
                                    state = 9;
                                    _l = group.Get(index);
                                }
                                continue;
                            case 19:
                                state = 18;
                                index++;
                                continue;
                            case 20:
                                state = -1;
                                _response = (Map) result[0];
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // Outside the protected block catchState is 0, so the exception is rethrown.
                    // Inside it, the exception is stored and the loop resumes at the catch state.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Asks the service to print the stored receipt for a finished payment or credit by posting a
     * PRINT delivery option to that record's receipt endpoint.
     */
    public static class ResumableSub_PrintReceipts extends BA.ResumableSub {
        String _json = "";
        Map _response = null;
        clovercardtransaction parent;
        String _id;

        public ResumableSub_PrintReceipts(clovercardtransaction parent, String _id) {
            this.parent = parent;
            this._id = _id;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        // The same body is used for payments and credits, and it asks for print
                        // delivery only.
                        _json = "{\"deliveryOption\": {\"method\": \"PRINT\"}}";
                        break;
                    case 1:
                        state = 6;
                        // Example: amount 1000 with id "X" posts to
                        // /connect/v1/payments/X/receipt, and -250 posts to the credits path.
                        if (parent._transactionamount > 0) {
                            state = 3;
                        } else {
                            state = 5;
                        }
                        break;
                    case 3:
                        state = 6;
                        Common.WaitFor("complete", ba, this,
                                parent._posttourl(_json, "/connect/v1/payments/" + _id + "/receipt", ""));
                        state = 7;
                        return;
                    case 5:
                        state = 6;
                        Common.WaitFor("complete", ba, this,
                                parent._posttourl(_json, "/connect/v1/credits/" + _id + "/receipt", ""));
                        state = 8;
                        return;
                    case 6:
                        state = -1;
                        break;
                    case 7:
                        state = 6;
                        _response = (Map) result[0];
                        break;
                    case 8:
                        state = 6;
                        _response = (Map) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reads a device response holding a "payment" or "credit" object and stores the outcome. It
     * shows thank-you on success, then always asks about a receipt and prints it if the operator
     * says Yes.
     */
    public static class ResumableSub_ProcessResult extends BA.ResumableSub {
        boolean _result = false;
        clovercardtransaction parent;
        Map _response;

        public ResumableSub_ProcessResult(clovercardtransaction parent, Map _response) {
            this.parent = parent;
            this._response = _response;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 10;
                        // "payment" is checked first. A response with neither key leaves
                        // _transactionresult unchanged and goes straight to state 10.
                        if (_response.ContainsKey("payment")) {
                            state = 3;
                            continue;
                        }
                        if (_response.ContainsKey("credit")) {
                            state = 9;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // The payment's own result text is copied, so only a result of exactly
                        // "SUCCESS" counts for _isauthorised.
                        parent._transactionresult = BA.ObjectToString(((Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                (java.util.Map) _response.Get("payment"))).Get("result"));
                        continue;
                    case 4:
                        state = 7;
                        // cashbackAmount is optional. Without it, _cashback keeps its earlier
                        // value, which is 0 after initialisation.
                        if (((Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                (java.util.Map) _response.Get("payment"))).ContainsKey("cashbackAmount")) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        parent._cashback = (int) BA.ObjectToNumber(((Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                (java.util.Map) _response.Get("payment"))).Get("cashbackAmount"));
                        continue;
                    case 7:
                        state = 10;
                        continue;
                    case 9:
                        state = 10;
                        parent._transactionresult = BA.ObjectToString(((Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                (java.util.Map) _response.Get("credit"))).ContainsKey("amount") ? "SUCCESS" : "");
                        continue;
                    case 10:
                        state = 13;
                        // Only success shows the thank-you screen. The receipt prompt follows in
                        // either case.
                        if (parent._transactionresult.equals("SUCCESS")) {
                            state = 12;
                        }
                        continue;
                    case 12:
                        state = 13;
                        Common.WaitFor("complete", ba, this, parent._displaythankyoumessage());
                        state = 24;
                        return;
                    case 13:
                        state = 14;
                        // The prompt's answer overwrites _result, so the thank-you result stored
                        // in state 24 has no effect on printing.
                        Common.WaitFor("complete", ba, this, parent._receiptprompt());
                        state = 25;
                        return;
                    case 14:
                        state = 23;
                        if (_result) {
                            state = 16;
                        }
                        continue;
                    case 16:
                        state = 17;
                        continue;
                    case 17:
                        state = 22;
                        // The receipt endpoint follows the response kind (payment or credit) and
                        // uses the nested id.
                        if (_response.ContainsKey("payment")) {
                            state = 19;
                            continue;
                        }
                        if (_response.ContainsKey("credit")) {
                            state = 21;
                        }
                        continue;
                    case 19:
                        state = 22;
                        parent._printreceipts(BA.ObjectToString(((Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                (java.util.Map) _response.Get("payment"))).Get("id")));
                        continue;
                    case 21:
                        state = 22;
                        parent._printreceipts(BA.ObjectToString(((Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                (java.util.Map) _response.Get("credit"))).Get("id")));
                        continue;
                    case 22:
                        state = 23;
                        continue;
                    case 23:
                        state = -1;
                        continue;
                    case 24:
                        state = 13;
                        _result = (Boolean) result[0];
                        continue;
                    case 25:
                        state = 14;
                        _result = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Shows a Yes/No dialog and completes with true only when the operator picks Yes, so
     * ProcessResult can decide whether to print.
     */
    public static class ResumableSub_ReceiptPrompt extends BA.ResumableSub {
        Object _sf = null;
        int _result = 0;
        clovercardtransaction parent;

        public ResumableSub_ReceiptPrompt(clovercardtransaction parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = -1;
                        // Buttons are "Yes" and "No" with no third button. Control resumes at
                        // state 1 with the dialog response in result[0].
                        _sf = B4XViewWrapper.XUI.Msgbox2Async(ba, BA.ObjectToCharSequence("Print card receipt?"),
                                BA.ObjectToCharSequence("Print receipt"), "Yes", "No", "",
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
                                        new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        state = 1;
                        return;
                    case 1:
                        state = -1;
                        _result = (Integer) result[0];
                        // -1 is the positive dialog response
                        Common.ReturnFromResumableSub(this, _result == B4XViewWrapper.XUI.DialogResponse_Positive);
                        return;
                    default:
                        break;
                }
            }
        }
    }
}
