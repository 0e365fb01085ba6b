/*
 * Drives a remote terminal service over HTTP for a till. It authorises the till and launches or
 * amends a basket transaction, then polls the transaction's progress and confirms or cancels it.
 * It also runs banking, report, receipt, MAC-key and app-launch requests. Each long operation is a
 * B4A resumable sub: the public method builds a ResumableSub_* object, runs it up to its first
 * WaitFor or Sleep, and returns a wrapper that completes when the state machine reaches
 * ReturnFromResumableSub. Requests go through _posttoendpoint and share the token, account
 * credentials, terminal id and the _result* fields. _initialize must run first; polling runs
 * between _launchpaypointtransactionmonitor and _stoppaypointtransactionmonitor.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class paypointconnectservicestransaction extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static, so the sub lookup table built by loadHtSubs for the first instance is reused by
     * every later instance; innerInitialize only fills it while it is still null.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    /**
     * Sent as applicationId in the /authorise request; _initialize builds it from the
     * application's version code.
     */
    public String _application_id = "";
    public String _hostname = "";
    /**
     * Sent as clientId to /authorise and /autoAccountCreation; the secret below goes only to
     * /authorise.
     */
    public String _client_id = "";
    public String _client_secret = "";
    /**
     * Site id is part of every URL built by _completeurl, and terminal id is part of most request
     * paths, so an empty value here yields a malformed path; _configset checks both before a sale
     * starts.
     */
    public String _site_id = "";
    public String _terminal_id = "";
    /**
     * Account credentials accompany most requests as autoAccountUsername and autoAccountPassword.
     * _initialize loads them from terminal configuration and _getuseraccount fills and stores them
     * when either one is empty.
     */
    public String _account_username = "";
    public String _account_password = "";
    /**
     * Set from accessToken after a successful /authorise and sent as a Bearer header by every
     * _posttoendpoint call, including the /authorise call itself.
     */
    public String _access_token = "";
    /**
     * Polling timer. _initialize arms it with a 3000 ms interval under the event prefix
     * RetrieveTimer, so its ticks reach _retrievetimer_tick; each tick that keeps polling re-arms
     * it at 2000 ms.
     */
    public Timer _retrievetimer = null;
    /**
     * Reference sent as transactionReference and appended to the retrieve URL. Banking, app-launch
     * and MAC-key flows take a fresh id from ruf._createuuid; a sale takes a fresh id or the
     * caller's reference; confirm and cancel-by-reference flows take the caller's reference.
     */
    public String _resulttransactionreference = "";
    /**
     * True when the launch or amend request reported success, and forced true by
     * _resumepaypointtransaction; the cancel flow reads it to choose between a connectivity
     * message and a cancel-on-device message.
     */
    public boolean _resultislaunched = false;
    /**
     * Last numeric eventId seen in a transaction response. The predicates read 1 as awaiting
     * payment, 2 as the commit stage and 3 as awaiting refund; a non-numeric eventId leaves the
     * stored value as it was.
     */
    public int _resultlasteventid = 0;
    /**
     * Failure flag set by the response parsers and by several flows; only _class_globals and
     * _resumepaypointtransaction clear it, and each polling loop in this class exits once it is
     * true.
     */
    public boolean _resultisfailed = false;
    /**
     * Status text from the service or set locally, compared case-insensitively with PENDING,
     * COMPLETE, SUCCESSFUL and CANCELLED. It starts as PENDING, which is what keeps the polling
     * loops running.
     */
    public String _resulttransactionstatus = "";
    /**
     * Message for the user; _getresulttext falls back to the status when this is empty and the
     * status is no longer PENDING.
     */
    public String _resulttext = "";
    public List _resultbasketdata = null;
    public List _resultrefunddata = null;
    /**
     * Stopped ends polling: a tick neither sends a request nor re-arms the timer. Only the monitor
     * start and stop methods and _resumepaypointtransaction change it.
     */
    public boolean _resultisstoppedpolling = false;
    /**
     * Suspended only skips the request inside a tick; the timer is still re-armed, so polling
     * picks up again as soon as the cancel flow clears this flag.
     */
    public boolean _resultispollingsuspended = false;
    /**
     * Clock time, in ms, at which _isstuckoncommit first saw event 2; zero means not yet recorded.
     */
    public long _resultcommitstarttime = 0L;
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
     * Creates the BA context once per instance, with the class-wide sub table loaded on first use.
     * It then runs _class_globals so that every field holds its default before _initialize reads
     * configuration: by reflection in shell mode, otherwise by raising the class_globals event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.paypointconnectservicestransaction");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            this.getClass().getMethod("_class_globals", paypointconnectservicestransaction.class)
                    .invoke(this, new Object[]{null});
            return;
        }
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    /**
     * Starts the resumable sub synchronously: resume runs until the sub's first WaitFor or Sleep,
     * then the wrapper is returned so the caller can wait for its complete event. Every
     * wrapper-returning method below follows the same three steps, differing only in the sub class
     * and its arguments.
     */
    public Common.ResumableSubWrapper _askifrefundrequired() throws Exception {
        ResumableSub_AskIfRefundRequired rsub = new ResumableSub_AskIfRefundRequired(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public Common.ResumableSubWrapper _authoriseterminal() throws Exception {
        ResumableSub_AuthoriseTerminal rsub = new ResumableSub_AuthoriseTerminal(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public Common.ResumableSubWrapper _bankingbalanceenquiry() throws Exception {
        ResumableSub_BankingBalanceEnquiry rsub = new ResumableSub_BankingBalanceEnquiry(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * The amount is put in the request exactly as passed; the receipt number is sent as its
     * decimal text, so 1042 becomes "1042".
     */
    public Common.ResumableSubWrapper _bankingreversal(int _amount, int _receiptnumber) throws Exception {
        ResumableSub_BankingReversal rsub = new ResumableSub_BankingReversal(this, _amount, _receiptnumber);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public Common.ResumableSubWrapper _bankingwithdrawal(int _amount) throws Exception {
        ResumableSub_BankingWithdrawal rsub = new ResumableSub_BankingWithdrawal(this, _amount);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Asks the user before cancelling the current transaction and may leave it running instead;
     * _cancelservicestransaction2 cancels a given reference without asking.
     */
    public Common.ResumableSubWrapper _cancelservicestransaction() throws Exception {
        ResumableSub_CancelServicesTransaction rsub = new ResumableSub_CancelServicesTransaction(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public Common.ResumableSubWrapper _cancelservicestransaction2(String _transactionref) throws Exception {
        ResumableSub_CancelServicesTransaction2 rsub = new ResumableSub_CancelServicesTransaction2(this, _transactionref);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Resets every field to its starting value; the timer and both lists are created here but only
     * initialised in _initialize. Status starts at PENDING rather than empty, so _ispending
     * reports true before any response arrives.
     */
    public String _class_globals() throws Exception {
        _application_id = "";
        _hostname = "";
        _client_id = "";
        _client_secret = "";
        _site_id = "";
        _terminal_id = "";
        _account_username = "";
        _account_password = "";
        _access_token = "";
        _retrievetimer = new Timer();
        _resulttransactionreference = "";
        _resultislaunched = false;
        _resultlasteventid = 0;
        _resultisfailed = false;
        _resulttransactionstatus = "PENDING";
        _resulttext = "";
        _resultbasketdata = new List();
        _resultrefunddata = new List();
        _resultisstoppedpolling = false;
        _resultispollingsuspended = false;
        _resultcommitstarttime = 0L;
        return "";
    }

    /**
     * Builds the absolute URL from host, site and path: with site id 42 and path /authorise the
     * result is the host name followed by /api/site/42/authorise. Paths passed in must begin with
     * a slash.
     */
    public String _completeurl(String _path) throws Exception {
        return _hostname + "/api/site/" + _site_id + _path;
    }

    /**
     * Both ids are required: with site id 42 and an empty terminal id this returns false and
     * _dotransaction ends before sending any request.
     */
    public boolean _configset() throws Exception {
        return _site_id.length() > 0 && _terminal_id.length() > 0;
    }

    /**
     * Confirms the payment or refund step of an existing transaction and then keeps polling until
     * it leaves the pending state.
     */
    public Common.ResumableSubWrapper _confirmpaypointtransaction(String _transactionref, boolean _ispayment) throws Exception {
        ResumableSub_ConfirmPayPointTransaction rsub = new ResumableSub_ConfirmPayPointTransaction(this, _transactionref, _ispayment);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public Common.ResumableSubWrapper _confirmpaypointtransaction2(boolean _ispayment) throws Exception {
        ResumableSub_ConfirmPayPointTransaction2 rsub = new ResumableSub_ConfirmPayPointTransaction2(this, _ispayment);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Runs a full sale; pass an empty string to start a new transaction or an existing reference
     * to amend that transaction's basket.
     */
    public Common.ResumableSubWrapper _dotransaction(String _existingtransactionref) throws Exception {
        ResumableSub_DoTransaction rsub = new ResumableSub_DoTransaction(this, _existingtransactionref);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public List _getbasketdata() throws Exception {
        return _resultbasketdata;
    }

    public List _getrefunddata() throws Exception {
        return _resultrefunddata;
    }

    /**
     * Prefers the message over the status, unless the message is empty and the status has moved
     * on: with text "" and status COMPLETE it returns COMPLETE, with text "" and status PENDING it
     * returns "", and any non-empty text is returned as is.
     */
    public String _getresulttext() throws Exception {
        return BA.ObjectToString(_resulttext.equals("")
                && Common.Not("PENDING".equalsIgnoreCase(_resulttransactionstatus)) ? _resulttransactionstatus
                : _resulttext);
    }

    public String _gettransactionref() throws Exception {
        return _resulttransactionreference;
    }

    public String _gettransactionresult() throws Exception {
        return _resulttransactionstatus;
    }

    public Common.ResumableSubWrapper _getuseraccount() throws Exception {
        ResumableSub_GetUserAccount rsub = new ResumableSub_GetUserAccount(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public Common.ResumableSubWrapper _initialisepaypointservicestransaction(boolean _amendoperation) throws Exception {
        ResumableSub_InitialisePayPointServicesTransaction rsub = new ResumableSub_InitialisePayPointServicesTransaction(this,
                _amendoperation);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Must run before any other call. It builds the BA context and defaults, then loads ids and
     * saved credentials through ruf; the site id comes from store-level configuration, the other
     * three values from terminal-level configuration.
     */
    public String _initialize(BA _ba) throws Exception {
        innerInitialize(_ba);
        // With version code 57 the application id becomes "POS Core v57".
        _application_id = "POS Core v" + BA.NumberToString(B4AApplication.getVersionCode());
        _hostname = "https://pplite-terminalplatform.tstpaypoint.services/ppconnect";
        _client_id = "YOUR_CLIENT_ID";
        _client_secret = "YOUR_CLIENT_SECRET";
        _site_id = ruf._getstorespecificconfigurationoptionvalue(getActivityBA(), "PayPointSid");
        _terminal_id = ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(), "PayPointTid");
        _account_username = ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(), "PayPointUsername");
        _account_password = ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(), "PayPointPassword");
        // The lists created in _class_globals are initialised here, so the basket and refund
        // getters return empty lists until a response supplies arrays.
        _resultbasketdata.Initialize();
        _resultrefunddata.Initialize();
        // The 3000 ms interval applies to the first tick only; each later tick that keeps polling
        // sets 2000 ms.
        _retrievetimer.Initialize(this.ba, "RetrieveTimer", 3000L);
        return "";
    }

    /**
     * True only while not failed, still PENDING and at event 1; _waitfortransactiontocomplete
     * stops waiting on this so the caller can move on to confirming the payment.
     */
    public boolean _isawaitingpayment() throws Exception {
        return Common.Not(_resultisfailed) && "PENDING".equalsIgnoreCase(_resulttransactionstatus)
                && _resultlasteventid == 1;
    }

    /**
     * Same test as the payment check but for event 3; the payment confirm loop stops on it, while
     * a refund confirm ignores it.
     */
    public boolean _isawaitingrefund() throws Exception {
        return Common.Not(_resultisfailed) && "PENDING".equalsIgnoreCase(_resulttransactionstatus)
                && _resultlasteventid == 3;
    }

    /**
     * Checks both fields because the cancel flow marks a cancellation through the text alone and
     * leaves the status unchanged.
     */
    public boolean _iscancelled() throws Exception {
        return "CANCELLED".equalsIgnoreCase(_resulttext) || "CANCELLED".equalsIgnoreCase(_resulttransactionstatus);
    }

    public boolean _iscomplete() throws Exception {
        return "COMPLETE".equalsIgnoreCase(_resulttransactionstatus);
    }

    public boolean _isfailed() throws Exception {
        return _resultisfailed;
    }

    /**
     * Returns the boolean as text, "true" or "false"; callers turn it back with
     * BA.ObjectToBoolean, and the log lines concatenate the text directly.
     */
    public String _ispending() throws Exception {
        return BA.ObjectToString("PENDING".equalsIgnoreCase(_resulttransactionstatus));
    }

    // Event 2 is the commit stage; it counts as stuck once it has lasted more than 30 seconds.
    public boolean _isstuckoncommit() throws Exception {
        // The first check that sees event 2 records the clock, so the 30 s window runs from that
        // check rather than from the event's arrival. With the start recorded at time t, a check
        // at t + 31000 ms returns true while the status is still pending.
        if (_resultlasteventid == 2 && _resultcommitstarttime == 0L) {
            _resultcommitstarttime = DateTime.getNow();
        }
        if (BA.ObjectToBoolean(_ispending()) && _resultlasteventid == 2) {
            if (DateTime.getNow() > _resultcommitstarttime + 30000L) {
                return true;
            }
        }
        return false;
    }

    public boolean _issuccessful() throws Exception {
        return "SUCCESSFUL".equalsIgnoreCase(_resulttransactionstatus);
    }

    public Common.ResumableSubWrapper _launchapp(String _appid) throws Exception {
        ResumableSub_LaunchApp rsub = new ResumableSub_LaunchApp(this, _appid);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Clearing the stop flag matters because each tick re-checks it after its request; with the
     * flag left set from an earlier stop, the timer would fire once and never re-arm.
     */
    public String _launchpaypointtransactionmonitor() throws Exception {
        _resultisstoppedpolling = false;
        _retrievetimer.setEnabled(true);
        return "";
    }

    public Common.ResumableSubWrapper _mackeyreset(int _acquirer) throws Exception {
        ResumableSub_MacKeyReset rsub = new ResumableSub_MacKeyReset(this, _acquirer);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Posts the map as JSON with a timeout given in seconds and completes with the parsed reply.
     * Callers treat an empty map or a resultText of NotConnected as no contact with the terminal.
     */
    public Common.ResumableSubWrapper _posttoendpoint(String _path, Map _request, long _timeout) throws Exception {
        ResumableSub_PostToEndPoint rsub = new ResumableSub_PostToEndPoint(this, _path, _request, _timeout);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public Common.ResumableSubWrapper _printendofdayreport() throws Exception {
        ResumableSub_PrintEndOfDayReport rsub = new ResumableSub_PrintEndOfDayReport(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public Common.ResumableSubWrapper _printendofshiftreport() throws Exception {
        ResumableSub_PrintEndOfShiftReport rsub = new ResumableSub_PrintEndOfShiftReport(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Completes once the result fields are set, after the user's answer when the response leads to
     * the confirmation dialog.
     */
    public Common.ResumableSubWrapper _processbankingresponse(Map _response) throws Exception {
        ResumableSub_ProcessBankingResponse rsub = new ResumableSub_ProcessBankingResponse(this, _response);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Generic result check for non-transaction calls. It returns true only for a non-empty map
     * whose resultText is not TIMEOUT and whose success is "true"; otherwise it sets a user
     * message and the failure flag. For example, success false with resultText NotConnected yields
     * the WiFi message and false.
     */
    public boolean _processotherresponse(Map _response) throws Exception {
        if (_response.getSize() != 0 && !"TIMEOUT".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))) {
            _resulttext = _response.Get("resultText") == null ? "" : BA.ObjectToString(_response.Get("resultText"));
            if (Common.Not("true".equalsIgnoreCase(BA.ObjectToString(_response.Get("success"))))) {
                // A failure without any text is reported as FAILED, and NotConnected is replaced
                // by a readable connectivity message; any other text is kept as the service sent
                // it.
                if ("".equalsIgnoreCase(_resulttext)) {
                    _resulttext = "FAILED";
                } else if ("NotConnected".equalsIgnoreCase(_resulttext)) {
                    _resulttext = "PayPoint Mini Not Connected to WiFi. Please check and retry.";
                }
                _resultisfailed = true;
                return false;
            }
            return true;
        }
        // Reached for an empty map, which callers get when nothing usable came back, and for a
        // resultText of TIMEOUT.
        _resulttext = "Timeout - Please check PayPoint Mini connectivity and retry";
        _resultisfailed = true;
        return false;
    }

    /**
     * Copies transaction fields from a response into the _result* fields and returns whether
     * success is "true". Only keys that are present overwrite state, so a partial poll reply such
     * as eventId alone keeps the last status and text.
     */
    public boolean _processpaypointtransactionresponse(Map _response, boolean _force) throws Exception {
        // Unforced calls come from the polling timer: once the status has left PENDING, late poll
        // replies are ignored and true is returned, so a final status cannot be overwritten by an
        // older reply.
        if (Common.Not(_force) && Common.Not(BA.ObjectToBoolean(_ispending()))) {
            return true;
        }
        // An empty map changes nothing and counts as failure; forced callers decide what that
        // means.
        if (_response.getSize() == 0) {
            return false;
        }
        if (_response.Get("transactionStatus") != null) {
            _resulttransactionstatus = BA.ObjectToString(_response.Get("transactionStatus"));
        }
        // Guarded by IsNumber so that a missing or non-numeric eventId cannot throw during
        // conversion and the last event stays in place.
        if (Common.IsNumber(BA.ObjectToString(_response.Get("eventId")))) {
            _resultlasteventid = (int) BA.ObjectToNumber(_response.Get("eventId"));
        }
        // Only a JSON array, which arrives as a java.util.List, replaces the stored basket; an
        // absent key or a value of another type keeps the previous list.
        if (_response.Get("basketData") instanceof java.util.List) {
            _resultbasketdata = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                    (java.util.List) _response.Get("basketData"));
        }
        if (_response.Get("refundData") instanceof java.util.List) {
            _resultrefunddata = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                    (java.util.List) _response.Get("refundData"));
        }
        if (_response.Get("resultText") != null) {
            _resulttext = BA.ObjectToString(_response.Get("resultText"));
        }
        return "true".equalsIgnoreCase(BA.ObjectToString(_response.Get("success")));
    }

    /**
     * Asks the service for the outcome of the current banking reference and applies it, possibly
     * after asking the user.
     */
    public Common.ResumableSubWrapper _querybankingtransaction() throws Exception {
        ResumableSub_QueryBankingTransaction rsub = new ResumableSub_QueryBankingTransaction(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Queries the current transaction and marks it failed with a manual-confirmation message when
     * the terminal cannot be reached.
     */
    public Common.ResumableSubWrapper _querypaypointtransaction() throws Exception {
        ResumableSub_QueryPayPointTransaction rsub = new ResumableSub_QueryPayPointTransaction(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Queries after a lost connection; a NotConnected reply closes the transaction as COMPLETE and
     * asks for confirmation on the terminal instead of marking failure.
     */
    public Common.ResumableSubWrapper _querypaypointtransaction2() throws Exception {
        ResumableSub_QueryPayPointTransaction2 rsub = new ResumableSub_QueryPayPointTransaction2(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public Common.ResumableSubWrapper _reprintreceipts() throws Exception {
        ResumableSub_ReprintReceipts rsub = new ResumableSub_ReprintReceipts(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Takes over an already launched transaction under the current reference and waits for it as
     * _dotransaction would.
     */
    public Common.ResumableSubWrapper _resumepaypointtransaction() throws Exception {
        ResumableSub_ResumePayPointTransaction rsub = new ResumableSub_ResumePayPointTransaction(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Timer event handler; it returns nothing, so nothing waits for the tick, and the sub it
     * starts decides whether the timer fires again.
     */
    public void _retrievetimer_tick() throws Exception {
        new ResumableSub_RetrieveTimer_Tick(this).resume(ba, null);
    }

    /**
     * Shows the text on the processing page fetched from b4xpages, upper-cased with underscores
     * turned into spaces, so "please_wait" is shown as "PLEASE WAIT". The page must be registered
     * under that id for the cast to succeed.
     */
    public String _showlastnotificationtouser(String _message) throws Exception {
        ((b4xprocessingpaypointpage) b4xpages._getpage(getActivityBA(), "B4XProcessingPayPointPage"))
                ._setmessage(_message.toUpperCase().replace("_", " "));
        return "";
    }

    /**
     * Sets the flag as well as disabling the timer, because a tick that is already waiting on its
     * request would otherwise re-enable the timer when the reply arrives.
     */
    public String _stoppaypointtransactionmonitor() throws Exception {
        _resultisstoppedpolling = true;
        _retrievetimer.setEnabled(false);
        return "";
    }

    public Common.ResumableSubWrapper _waitfortransactiontocomplete() throws Exception {
        ResumableSub_WaitForTransactionToComplete rsub = new ResumableSub_WaitForTransactionToComplete(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    public void _complete(boolean _success) throws Exception {}

    public void _jobdone(httpjob _job) throws Exception {}

    public void _msgbox_result(int _result) throws Exception {}

    /**
     * Each ResumableSub_* class keeps its locals as fields and its position in state. resume loops
     * through the switch until a WaitFor, Sleep or ReturnFromResumableSub, and the number set just
     * after a WaitFor names the case that stores result[0] on the next resume. This one asks
     * whether a refund is needed after contact is lost and completes true.
     */
    public static class ResumableSub_AskIfRefundRequired extends BA.ResumableSub {
        int _result = 0;
        boolean _unusedresult = false;
        paypointconnectservicestransaction parent;

        public ResumableSub_AskIfRefundRequired(paypointconnectservicestransaction parent) {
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
                        {
                            state = 1;
                            CanvasWrapper.BitmapWrapper icon = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
                                    new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null);
                            // Buttons are positive "Process refund", cancel "Complete" and no
                            // negative; the dialog cannot be dismissed, so the answer is one of
                            // the two buttons.
                            Common.Msgbox2Async(BA.ObjectToCharSequence("Communication has been lost with the PayPoint Mini. Do you need to refund any failed PayPoint transactions or is processing complete?"),
                                    BA.ObjectToCharSequence("Not connected"), "Process refund", "Complete", "", icon, ba,
                                    false);
                            Common.WaitFor("msgbox_result", ba, this, null);
                            state = 7;
                            return;
                        }
                    case 1:
                        state = 6;
                        // The positive answer re-queries the transaction through
                        // _querypaypointtransaction2; any other answer closes it locally as
                        // COMPLETE.
                        if (_result == DialogResponse.POSITIVE) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        Common.WaitFor("complete", ba, this, parent._querypaypointtransaction2());
                        state = 8;
                        return;
                    case 5:
                        state = 6;
                        // Leaving PENDING makes _ispending false, which ends the polling loops
                        // that read it.
                        parent._resulttransactionstatus = "COMPLETE";
                        continue;
                    case 6:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 7:
                        state = 1;
                        _result = (Integer) result[0];
                        continue;
                    case 8:
                        state = 6;
                        _unusedresult = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Authorises the till and then makes sure account credentials exist. It completes false when
     * /authorise fails, otherwise with the result of _getuseraccount, so true means both a token
     * and credentials are in place.
     */
    public static class ResumableSub_AuthoriseTerminal extends BA.ResumableSub {
        Map _request = null;
        Map _response = null;
        boolean _success = false;
        paypointconnectservicestransaction parent;

        public ResumableSub_AuthoriseTerminal(paypointconnectservicestransaction parent) {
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
                        // The notification is upper-cased before display, so this appears exactly
                        // as written.
                        parent._showlastnotificationtouser("PLEASE WAIT");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("applicationId", parent._application_id);
                        _request.Put("clientId", parent._client_id);
                        _request.Put("clientSecret", parent._client_secret);
                        // The post adds the Bearer header with the token currently held, empty
                        // before the first authorisation, because _posttoendpoint sets it on every
                        // request.
                        Common.WaitFor("complete", ba, this, parent._posttoendpoint("/authorise", _request, 10L));
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        // A failed or timed-out reply leaves the user message and failure flag set
                        // by _processotherresponse and completes false without touching the token.
                        if (Common.Not(parent._processotherresponse(_response))) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 4:
                        state = -1;
                        // The token is stored before the account call so that the
                        // /autoAccountCreation request carries it.
                        parent._access_token = BA.ObjectToString(_response.Get("accessToken"));
                        Common.WaitFor("complete", ba, this, parent._getuseraccount());
                        state = 6;
                        return;
                    case 5:
                        state = 1;
                        _response = (Map) result[0];
                        continue;
                    case 6:
                        state = -1;
                        _success = (Boolean) result[0];
                        Common.ReturnFromResumableSub(this, _success);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Balance enquiry under a fresh reference: it authorises, posts with a 200 s timeout and then
     * applies the result, either from the reply or by querying the service. It completes true in
     * every path, including failed authorisation, so callers read the outcome from the result
     * fields.
     */
    public static class ResumableSub_BankingBalanceEnquiry extends BA.ResumableSub {
        boolean _success = false;
        Map _request = null;
        Map _response = null;
        boolean _unusedresult = false;
        paypointconnectservicestransaction parent;

        public ResumableSub_BankingBalanceEnquiry(paypointconnectservicestransaction parent) {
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
                        // A new reference per banking request lets the follow-up query find
                        // exactly this operation.
                        parent._resulttransactionreference = ruf._createuuid(parent.getActivityBA());
                        Common.WaitFor("complete", ba, this, parent._authoriseterminal());
                        state = 11;
                        return;
                    case 1:
                        state = 10;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._showlastnotificationtouser("Balance enquiry. See device...");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/lcsTransaction/" + parent._terminal_id + "/balanceEnquiry",
                                        _request, 200L));
                        state = 12;
                        return;
                    case 4:
                        state = 9;
                        // A usable reply is applied directly; an empty one or NotConnected leads
                        // to a query by reference, which can end in asking the user whether the
                        // operation succeeded.
                        if (_response.getSize() != 0
                                && !"NotConnected".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))) {
                            state = 8;
                            continue;
                        }
                        state = 6;
                        continue;
                    case 6:
                        state = 9;
                        Common.WaitFor("complete", ba, this, parent._querybankingtransaction());
                        state = 13;
                        return;
                    case 8:
                        state = 9;
                        // Not awaited: with a usable reply _processbankingresponse runs to its end
                        // without opening a dialog, so the result fields are set by the time this
                        // call returns.
                        parent._processbankingresponse(_response);
                        continue;
                    case 9:
                        state = 10;
                        continue;
                    case 10:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 11:
                        state = 1;
                        _success = (Boolean) result[0];
                        continue;
                    case 12:
                        state = 4;
                        _response = (Map) result[0];
                        continue;
                    case 13:
                        state = 9;
                        _unusedresult = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Reverses a banking transaction by amount and receipt number under a fresh reference, with
     * the same authorise, post, apply-or-query sequence and true completion as the balance
     * enquiry.
     */
    public static class ResumableSub_BankingReversal extends BA.ResumableSub {
        boolean _success = false;
        Map _request = null;
        Map _response = null;
        boolean _unusedresult = false;
        paypointconnectservicestransaction parent;
        int _amount;
        int _receiptnumber;

        public ResumableSub_BankingReversal(paypointconnectservicestransaction parent, int _amount, int _receiptnumber) {
            this.parent = parent;
            this._amount = _amount;
            this._receiptnumber = _receiptnumber;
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
                        parent._resulttransactionreference = ruf._createuuid(parent.getActivityBA());
                        Common.WaitFor("complete", ba, this, parent._authoriseterminal());
                        state = 11;
                        return;
                    case 1:
                        state = 10;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._showlastnotificationtouser("Cash withdrawal. See device...");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("amount", _amount);
                        // The receipt number travels as text, not as a number, so 1042 is sent as
                        // "1042".
                        _request.Put("receiptNo", "" + BA.NumberToString(_receiptnumber));
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/lcsTransaction/" + parent._terminal_id + "/reverse", _request,
                                        200L));
                        state = 12;
                        return;
                    case 4:
                        state = 9;
                        if (_response.getSize() != 0
                                && !"NotConnected".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))) {
                            state = 8;
                            continue;
                        }
                        state = 6;
                        continue;
                    case 6:
                        state = 9;
                        Common.WaitFor("complete", ba, this, parent._querybankingtransaction());
                        state = 13;
                        return;
                    case 8:
                        state = 9;
                        parent._processbankingresponse(_response);
                        continue;
                    case 9:
                        state = 10;
                        continue;
                    case 10:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 11:
                        state = 1;
                        _success = (Boolean) result[0];
                        continue;
                    case 12:
                        state = 4;
                        _response = (Map) result[0];
                        continue;
                    case 13:
                        state = 9;
                        _unusedresult = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Cash withdrawal of the given amount under a fresh reference; it follows the balance
     * enquiry's sequence and completes true whatever the outcome, leaving the result in the
     * fields.
     */
    public static class ResumableSub_BankingWithdrawal extends BA.ResumableSub {
        boolean _success = false;
        Map _request = null;
        Map _response = null;
        boolean _unusedresult = false;
        paypointconnectservicestransaction parent;
        int _amount;

        public ResumableSub_BankingWithdrawal(paypointconnectservicestransaction parent, int _amount) {
            this.parent = parent;
            this._amount = _amount;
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
                        parent._resulttransactionreference = ruf._createuuid(parent.getActivityBA());
                        Common.WaitFor("complete", ba, this, parent._authoriseterminal());
                        state = 11;
                        return;
                    case 1:
                        state = 10;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._showlastnotificationtouser("Cash withdrawal. See device...");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("amount", _amount);
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/lcsTransaction/" + parent._terminal_id + "/withdraw", _request,
                                        200L));
                        state = 12;
                        return;
                    case 4:
                        state = 9;
                        if (_response.getSize() != 0
                                && !"NotConnected".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))) {
                            state = 8;
                            continue;
                        }
                        state = 6;
                        continue;
                    case 6:
                        state = 9;
                        // The query waits for the reply and for any dialog it opens, so the caller
                        // does not continue before the outcome is known.
                        Common.WaitFor("complete", ba, this, parent._querybankingtransaction());
                        state = 13;
                        return;
                    case 8:
                        state = 9;
                        parent._processbankingresponse(_response);
                        continue;
                    case 9:
                        state = 10;
                        continue;
                    case 10:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 11:
                        state = 1;
                        _success = (Boolean) result[0];
                        continue;
                    case 12:
                        state = 4;
                        _response = (Map) result[0];
                        continue;
                    case 13:
                        state = 9;
                        _unusedresult = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Lets the user choose between taking payment and cancelling the current transaction while
     * polling is paused. Cancelling posts to the cancel endpoint with a 10 s timeout and turns the
     * reply into a message, a cancelled state or a failure. It completes true and resumes polling
     * in every path.
     */
    public static class ResumableSub_CancelServicesTransaction extends BA.ResumableSub {
        int _result = 0;
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;

        public ResumableSub_CancelServicesTransaction(paypointconnectservicestransaction parent) {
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
                        {
                            state = 1;
                            // Pausing stops ticks from sending retrieve requests while the dialog
                            // is open, so a poll reply cannot change state in the middle of the
                            // user's choice.
                            parent._resultispollingsuspended = true;
                            CanvasWrapper.BitmapWrapper icon = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
                                    new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null);
                            // Buttons are positive "Take payment" and cancel "Cancel"; only the
                            // positive answer keeps the transaction going.
                            Common.Msgbox2Async(BA.ObjectToCharSequence("Do you need to take payment for PayPoint transactions or do you wish to cancel?"),
                                    BA.ObjectToCharSequence("Confirm"), "Take payment", "Cancel", "", icon, ba, false);
                            Common.WaitFor("msgbox_result", ba, this, null);
                            state = 23;
                            return;
                        }
                    case 1:
                        state = 22;
                        if (_result == DialogResponse.POSITIVE) {
                            state = 3;
                            break;
                        }
                        state = 5;
                        break;
                    case 3:
                        state = 22;
                        // Not waited for: the query runs on its own while this sub moves on,
                        // clears the pause and completes, so polling is already running again when
                        // the query reply arrives.
                        parent._querypaypointtransaction();
                        break;
                    case 5:
                        state = 6;
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/ppTransaction/" + parent._terminal_id + "/cancel", _request, 10L));
                        state = 24;
                        return;
                    case 6:
                        state = 21;
                        // Empty replies and NotConnected go to the connectivity messages; any
                        // other reply is judged by its resultText.
                        if (_response.getSize() != 0
                                && !"NotConnected".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))) {
                            // REFUND REQUIRED only shows a message and leaves the result fields as
                            // they are, so polling continues until the basket is finished on the
                            // device.
                            if ("REFUND REQUIRED".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))) {
                                state = 16;
                                break;
                            }
                            // Texts other than SUCCESSFUL and NO TRANSACTION FOUND show an error
                            // only when success is "false"; with any other success value nothing
                            // changes.
                            if (!"SUCCESSFUL".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))
                                    && !"NO TRANSACTION FOUND"
                                            .equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))) {
                                if ("false".equalsIgnoreCase(BA.ObjectToString(_response.Get("success")))) {
                                    state = 20;
                                }
                                break;
                            }
                            state = 18;
                            break;
                        }
                        state = 8;
                        break;
                    case 8:
                        state = 9;
                        break;
                    case 9:
                        state = 14;
                        // If the launch never succeeded, the device was most likely unreachable,
                        // so the message points to WiFi; otherwise the user is told to cancel on
                        // the device. Both paths mark failure.
                        if (Common.Not(parent._resultislaunched)) {
                            state = 11;
                            break;
                        }
                        state = 13;
                        break;
                    case 11:
                        state = 14;
                        parent._resulttext = "PayPoint Mini not connected to WiFi. Please check and retry.";
                        parent._resultisfailed = true;
                        break;
                    case 13:
                        state = 14;
                        parent._resulttext = "Unable to connect to PayPoint Mini. Please cancel directly on the Mini.";
                        parent._resultisfailed = true;
                        break;
                    case 14:
                        state = 21;
                        break;
                    case 16:
                        state = 21;
                        Common.MsgboxAsync(BA.ObjectToCharSequence("PayPoint Mini basket contains cashout or reversal transactions that have already been committed. Please complete checkout on the Mini."),
                                BA.ObjectToCharSequence("Error"), ba);
                        break;
                    case 18:
                        state = 21;
                        // SUCCESSFUL and NO TRANSACTION FOUND both count as cancelled: the text
                        // makes _iscancelled true and the failure flag ends the polling loops.
                        parent._resulttext = "CANCELLED";
                        parent._resultisfailed = true;
                        break;
                    case 20:
                        state = 21;
                        Common.MsgboxAsync(BA.ObjectToCharSequence("Unable to cancel.\n\n"
                                + BA.ObjectToString(_response.Get("resultText"))), BA.ObjectToCharSequence("Error"), ba);
                        break;
                    case 21:
                        state = 22;
                        break;
                    case 22:
                        state = -1;
                        // The pause is cleared in every path before completing, so polling is not
                        // left paused after the dialog.
                        parent._resultispollingsuspended = false;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 23:
                        state = 1;
                        _result = (Integer) result[0];
                        break;
                    case 24:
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
     * Cancels the transaction with the given reference without asking the user. It authorises,
     * posts to the cancel endpoint with a 10 s timeout and copies the reply into the result
     * fields; it completes true even when authorisation fails.
     */
    public static class ResumableSub_CancelServicesTransaction2 extends BA.ResumableSub {
        boolean _success = false;
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;
        String _transactionref;

        public ResumableSub_CancelServicesTransaction2(paypointconnectservicestransaction parent, String _transactionref) {
            this.parent = parent;
            this._transactionref = _transactionref;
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
                        parent._resulttransactionreference = _transactionref;
                        Common.WaitFor("complete", ba, this, parent._authoriseterminal());
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/ppTransaction/" + parent._terminal_id + "/cancel", _request, 10L));
                        state = 6;
                        return;
                    case 4:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 5:
                        state = 1;
                        _success = (Boolean) result[0];
                        continue;
                    case 6:
                        state = 4;
                        _response = (Map) result[0];
                        // Forced, so the reply is applied even when the status has already left
                        // PENDING.
                        parent._processpaypointtransactionresponse(_response, true);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Confirms the payment or refund of the transaction with the given reference: it authorises,
     * sends the confirmation, then polls until the transaction leaves the waiting state. It asks
     * about refunds if the commit stalls and completes with the confirmation's success value, or
     * false if authorisation failed.
     */
    public static class ResumableSub_ConfirmPayPointTransaction extends BA.ResumableSub {
        boolean _success = false;
        boolean _unusedresult = false;
        paypointconnectservicestransaction parent;
        String _transactionref;
        boolean _ispayment;

        public ResumableSub_ConfirmPayPointTransaction(paypointconnectservicestransaction parent, String _transactionref,
                boolean _ispayment) {
            this.parent = parent;
            this._transactionref = _transactionref;
            this._ispayment = _ispayment;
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
                        parent._resulttransactionreference = _transactionref;
                        Common.WaitFor("complete", ba, this, parent._authoriseterminal());
                        state = 17;
                        return;
                    case 1:
                        state = 16;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // _success is overwritten with the value that _confirmpaypointtransaction2
                        // completes with; that sub completes true, so a failed confirmation shows
                        // up in _resultisfailed rather than here.
                        Common.WaitFor("complete", ba, this, parent._confirmpaypointtransaction2(_ispayment));
                        state = 18;
                        return;
                    case 4:
                        state = 15;
                        // Polling starts only when the confirmation did not already mark failure;
                        // otherwise the sub completes at once.
                        if (Common.Not(parent._resultisfailed)) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        parent._launchpaypointtransactionmonitor();
                        continue;
                    case 7:
                        // Poll while still pending, unless a payment is awaiting refund or the commit is stuck
                        state = 10;
                        // For a refund (_ispayment false) the refund clause is always true, so
                        // only failure, a non-pending status or a stuck commit end the loop.
                        if (Common.Not(parent._resultisfailed) && BA.ObjectToBoolean(parent._ispending())
                                && (Common.Not(_ispayment) || Common.Not(parent._isawaitingrefund()))
                                && Common.Not(parent._isstuckoncommit())) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 7;
                        // One-second waits between checks; meanwhile the timer posts retrieve
                        // requests every 2 to 3 s, and their replies update the fields this loop
                        // reads.
                        Common.Sleep(ba, this, 1000);
                        state = 19;
                        return;
                    case 10:
                        state = 11;
                        parent._stoppaypointtransactionmonitor();
                        continue;
                    case 11:
                        state = 14;
                        // Checked again after polling stops: a stall of more than 30 s at event 2
                        // suggests contact with the device was lost, so the user decides whether a
                        // refund is still needed.
                        if (parent._isstuckoncommit()) {
                            state = 13;
                        }
                        continue;
                    case 13:
                        state = 14;
                        Common.WaitFor("complete", ba, this, parent._askifrefundrequired());
                        state = 20;
                        return;
                    case 14:
                        state = 15;
                        Common.LogImpl("4173932568",
                                "ConfirmPayPointTransaction Do...Loop terminated: ResultIsFailed="
                                        + BA.ObjectToString(parent._resultisfailed) + ", IsPending=" + parent._ispending(),
                                0);
                        continue;
                    case 15:
                        state = 16;
                        continue;
                    case 16:
                        state = -1;
                        Common.ReturnFromResumableSub(this, _success);
                        return;
                    case 17:
                        state = 1;
                        _success = (Boolean) result[0];
                        continue;
                    case 18:
                        state = 4;
                        _success = (Boolean) result[0];
                        continue;
                    case 19:
                        state = 7;
                        continue;
                    case 20:
                        state = 14;
                        _unusedresult = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Sends the confirm-payment or confirm-refund request for the current reference with a 35 s
     * timeout and applies the reply. It completes true in each path; failure is reported through
     * _resultisfailed.
     */
    public static class ResumableSub_ConfirmPayPointTransaction2 extends BA.ResumableSub {
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;
        boolean _ispayment;

        public ResumableSub_ConfirmPayPointTransaction2(paypointconnectservicestransaction parent, boolean _ispayment) {
            this.parent = parent;
            this._ispayment = _ispayment;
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
                        // The user sees "CONFIRMING PAYMENT..." or "CONFIRMING REFUND..." after
                        // the notification's upper-casing.
                        parent._showlastnotificationtouser("Confirming "
                                + BA.ObjectToString(_ispayment ? "payment" : "refund") + "...");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/ppTransaction/" + parent._terminal_id
                                        + BA.ObjectToString(_ispayment ? "/confirmPayment" : "/confirmRefund"),
                                        _request, 35L));
                        state = 7;
                        return;
                    case 1:
                        state = 6;
                        // A payment with no usable reply only asks the user to confirm on the
                        // device and leaves the fields as they are, so the caller's poll keeps
                        // waiting for that confirmation. A refund with an empty reply falls
                        // through: the parser returns false on an empty map, so the refund is
                        // marked failed.
                        if (_ispayment && (_response.getSize() == 0
                                || "NotConnected".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))
                                || "TIMEOUT".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText"))))) {
                            state = 3;
                            continue;
                        }
                        if (Common.Not(parent._processpaypointtransactionresponse(_response, true))) {
                            state = 5;
                        }
                        continue;
                    case 3:
                        state = 6;
                        Common.MsgboxAsync(BA.ObjectToCharSequence("Unable to connect to the PayPoint Mini. Please provide manual payment confirmation on the PayPoint Mini to continue."),
                                BA.ObjectToCharSequence("Not connected"), ba);
                        continue;
                    case 5:
                        state = 6;
                        parent._resultisfailed = true;
                        continue;
                    case 6:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 7:
                        state = 1;
                        _response = (Map) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Runs a whole sale: it checks configuration, picks the reference, authorises, launches or
     * amends the basket and waits until payment is awaited or the transaction ends. It completes
     * false only when configuration is missing, and true otherwise even if a later step failed.
     */
    public static class ResumableSub_DoTransaction extends BA.ResumableSub {
        boolean _success = false;
        boolean _unusedresult = false;
        paypointconnectservicestransaction parent;
        String _existingtransactionref;

        public ResumableSub_DoTransaction(paypointconnectservicestransaction parent, String _existingtransactionref) {
            this.parent = parent;
            this._existingtransactionref = _existingtransactionref;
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
                        state = 14;
                        if (parent._configset()) {
                            state = 3;
                            continue;
                        }
                        state = 13;
                        continue;
                    case 3:
                        {
                            state = 4;
                            Common.LogImpl("4172949508", "PayPoint config set", 0);
                            String reference;
                            // _existingtransactionref must not be null, since equals is called on
                            // it; "" starts a new sale with a fresh id, and any other value is
                            // reused as the reference.
                            if (_existingtransactionref.equals("")) {
                                reference = ruf._createuuid(parent.getActivityBA());
                            } else {
                                reference = _existingtransactionref;
                            }
                            parent._resulttransactionreference = BA.ObjectToString(reference);
                            Common.WaitFor("complete", ba, this, parent._authoriseterminal());
                            state = 15;
                            return;
                        }
                    case 4:
                        state = 11;
                        if (_success) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        Common.WaitFor("complete", ba, this,
                                parent._initialisepaypointservicestransaction(!_existingtransactionref.equals("")));
                        state = 16;
                        return;
                    case 7:
                        state = 10;
                        // Waiting only happens after a successful launch; a failed launch leaves
                        // its message in the result fields and the sub completes.
                        if (Common.Not(parent._resultisfailed)) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        Common.WaitFor("complete", ba, this, parent._waitfortransactiontocomplete());
                        state = 17;
                        return;
                    case 10:
                        state = 11;
                        continue;
                    case 11:
                        state = 14;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 13:
                        state = 14;
                        Common.LogImpl("4172949530", "PayPoint config not set", 0);
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 14:
                        state = -1;
                        continue;
                    case 15:
                        state = 4;
                        _success = (Boolean) result[0];
                        continue;
                    case 16:
                        state = 7;
                        _unusedresult = (Boolean) result[0];
                        continue;
                    case 17:
                        state = 10;
                        _unusedresult = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Makes sure account credentials exist. If both are already set it completes true without a
     * request; otherwise it asks the service to create an account for this till and stores the
     * returned username and password.
     */
    public static class ResumableSub_GetUserAccount extends BA.ResumableSub {
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;

        public ResumableSub_GetUserAccount(paypointconnectservicestransaction parent) {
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
                        // Both values must be non-empty; one saved value alone still triggers
                        // account creation.
                        if (!parent._account_username.equals("") && !parent._account_password.equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 4:
                        state = 5;
                        parent._showlastnotificationtouser("Retrieving account details...");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("clientId", parent._client_id);
                        // The till id is "C" followed by main._tid, so till 7 is sent as "C7".
                        _request.Put("tillId", "C" + BA.NumberToString(main._tid));
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/autoAccountCreation", _request, 10L));
                        state = 9;
                        return;
                    case 5:
                        state = 8;
                        // A failed creation completes false and keeps the previous, empty or
                        // partial, credentials.
                        if (Common.Not(parent._processotherresponse(_response))) {
                            state = 7;
                        }
                        continue;
                    case 7:
                        state = 8;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 8:
                        state = -1;
                        parent._account_username = BA.ObjectToString(_response.Get("username"));
                        parent._account_password = BA.ObjectToString(_response.Get("password"));
                        // Persisting to terminal configuration means the next _initialize loads
                        // these values and this request is not repeated.
                        ruf._setterminalspecificconfigurationoptionvalue(parent.getActivityBA(), "PayPointUsername",
                                parent._account_username);
                        ruf._setterminalspecificconfigurationoptionvalue(parent.getActivityBA(), "PayPointPassword",
                                parent._account_password);
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 9:
                        state = 5;
                        _response = (Map) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Sends the launch request, or the amend-basket request when _amendoperation is true, for the
     * current reference with a 35 s timeout. It completes with the generic result check, which
     * also sets the message and failure flag on error.
     */
    public static class ResumableSub_InitialisePayPointServicesTransaction extends BA.ResumableSub {
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;
        boolean _amendoperation;

        public ResumableSub_InitialisePayPointServicesTransaction(paypointconnectservicestransaction parent,
                boolean _amendoperation) {
            this.parent = parent;
            this._amendoperation = _amendoperation;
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
                        parent._showlastnotificationtouser("Transaction in progress. Please wait...");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/ppTransaction/" + parent._terminal_id
                                        + BA.ObjectToString(_amendoperation ? "/amendBasket" : "/launch"), _request,
                                        35L));
                        state = 1;
                        return;
                    case 1:
                        state = -1;
                        _response = (Map) result[0];
                        // Recorded before the generic check so the cancel flow can later tell an
                        // unreachable device from one that accepted the launch.
                        parent._resultislaunched = "true".equalsIgnoreCase(BA.ObjectToString(_response.Get("success")));
                        Common.ReturnFromResumableSub(this, parent._processotherresponse(_response));
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Launches an app on the device by identifier under a fresh reference, after authorising. The
     * generic result check records any failure, and the sub completes true in each path.
     */
    public static class ResumableSub_LaunchApp extends BA.ResumableSub {
        boolean _success = false;
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;
        String _appid;

        public ResumableSub_LaunchApp(paypointconnectservicestransaction parent, String _appid) {
            this.parent = parent;
            this._appid = _appid;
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
                        parent._resulttransactionreference = ruf._createuuid(parent.getActivityBA());
                        Common.WaitFor("complete", ba, this, parent._authoriseterminal());
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._showlastnotificationtouser("Launching app. Please see device...");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("applicationIdentifier", _appid);
                        // getObject passes the underlying map, so the request holds a nested empty
                        // JSON object rather than a wrapper.
                        _request.Put("applicationParameters", ruf._emptymap(parent.getActivityBA()).getObject());
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/apps/" + parent._terminal_id + "/launch", _request, 300L));
                        state = 6;
                        return;
                    case 4:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 5:
                        state = 1;
                        _success = (Boolean) result[0];
                        continue;
                    case 6:
                        state = 4;
                        _response = (Map) result[0];
                        parent._processotherresponse(_response);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Asks the device to reset its PED MAC key for the given acquirer id under a fresh reference,
     * after authorising, with a 60 s timeout. Failure is recorded through the generic result check
     * and the sub completes true.
     */
    public static class ResumableSub_MacKeyReset extends BA.ResumableSub {
        boolean _success = false;
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;
        int _acquirer;

        public ResumableSub_MacKeyReset(paypointconnectservicestransaction parent, int _acquirer) {
            this.parent = parent;
            this._acquirer = _acquirer;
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
                        parent._resulttransactionreference = ruf._createuuid(parent.getActivityBA());
                        Common.WaitFor("complete", ba, this, parent._authoriseterminal());
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._showlastnotificationtouser("Resetting PED MAC Key...");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("acquirerId", _acquirer);
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/cardpayment/" + parent._terminal_id + "/resetPedMacKey",
                                        _request, 60L));
                        state = 6;
                        return;
                    case 4:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 5:
                        state = 1;
                        _success = (Boolean) result[0];
                        continue;
                    case 6:
                        state = 4;
                        _response = (Map) result[0];
                        parent._processotherresponse(_response);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Serialises the request map to JSON and POSTs it to the site URL with the bearer token and
     * the given timeout, then waits for the HTTP job. It completes with a map parsed from the
     * reply body, or from the error text when the job failed, and releases the job before
     * completing.
     */
    public static class ResumableSub_PostToEndPoint extends BA.ResumableSub {
        String _json = "";
        Map _response = null;
        httpjob _j = null;
        paypointconnectservicestransaction parent;
        String _path;
        Map _request;
        long _timeout;

        public ResumableSub_PostToEndPoint(paypointconnectservicestransaction parent, String _path, Map _request,
                long _timeout) {
            this.parent = parent;
            this._path = _path;
            this._request = _request;
            this._timeout = _timeout;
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
                        _json = ruf._convertmaptojson(parent.getActivityBA(), _request);
                        Common.LogImpl("4173801476", "POSTing to " + parent._completeurl(_path), 0);
                        _response = ruf._emptymap(parent.getActivityBA());
                        _j = new httpjob();
                        // The job is bound to this class instance, so its completion is raised as
                        // the jobdone event that the WaitFor below listens for.
                        _j._initialize(ba, "", parent);
                        _j._poststring(parent._completeurl(_path), _json);
                        _j._getrequest().SetHeader("Authorization", "Bearer " + parent._access_token);
                        _j._getrequest().SetContentType("application/json");
                        // timeout is given in seconds
                        _j._getrequest().setTimeout((int) (_timeout * 1000L));
                        // Waits for jobdone from this job only, so several requests in flight at
                        // once do not resume each other's subs.
                        Common.WaitFor("jobdone", ba, this, _j);
                        state = 7;
                        return;
                    case 1:
                        state = 6;
                        if (_j._success) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        Common.LogImpl("4173801493", _path + " succeeded", 0);
                        // Only a successful job's body is parsed; its keys, such as success and
                        // resultText, are what the response handlers read.
                        _response = ruf._mapfromjson(parent.getActivityBA(), _j._getstring());
                        continue;
                    case 5:
                        state = 6;
                        Common.LogImpl("4173801498", _path + " failed with error: " + _j._errormessage, 0);
                        // The error text is parsed too, so a failure whose body is JSON still
                        // yields fields such as resultText NotConnected, which callers check to
                        // detect an unreachable device.
                        _response = ruf._mapfromjson(parent.getActivityBA(), _j._errormessage);
                        continue;
                    case 6:
                        state = -1;
                        // Released before completing, after the body or error text has already
                        // been read into the map.
                        _j._release();
                        Common.ReturnFromResumableSub(this, _response);
                        return;
                    case 7:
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
     * Runs the end-of-day report on the device after authorising, with a 60 s timeout; the generic
     * result check records failure and the sub completes true.
     */
    public static class ResumableSub_PrintEndOfDayReport extends BA.ResumableSub {
        boolean _success = false;
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;

        public ResumableSub_PrintEndOfDayReport(paypointconnectservicestransaction parent) {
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
                        Common.WaitFor("complete", ba, this, parent._authoriseterminal());
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._showlastnotificationtouser("Running End Of Day...");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/ppTransaction/" + parent._terminal_id + "/eod", _request, 60L));
                        state = 6;
                        return;
                    case 4:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 5:
                        state = 1;
                        _success = (Boolean) result[0];
                        continue;
                    case 6:
                        state = 4;
                        _response = (Map) result[0];
                        parent._processotherresponse(_response);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Runs the end-of-shift report on the device after authorising, with a 60 s timeout; the
     * generic result check records failure and the sub completes true.
     */
    public static class ResumableSub_PrintEndOfShiftReport extends BA.ResumableSub {
        boolean _success = false;
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;

        public ResumableSub_PrintEndOfShiftReport(paypointconnectservicestransaction parent) {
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
                        Common.WaitFor("complete", ba, this, parent._authoriseterminal());
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._showlastnotificationtouser("Running End Of Shift...");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/ppTransaction/" + parent._terminal_id + "/eos", _request, 60L));
                        state = 6;
                        return;
                    case 4:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 5:
                        state = 1;
                        _success = (Boolean) result[0];
                        continue;
                    case 6:
                        state = 4;
                        _response = (Map) result[0];
                        parent._processotherresponse(_response);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Turns a banking reply into the result fields. With no usable reply it asks the user whether
     * the operation succeeded; otherwise it takes resultText, then message, then FAILED as both
     * text and status.
     */
    public static class ResumableSub_ProcessBankingResponse extends BA.ResumableSub {
        int _answer = 0;
        String _result = "";
        paypointconnectservicestransaction parent;
        Map _response;

        public ResumableSub_ProcessBankingResponse(paypointconnectservicestransaction parent, Map _response) {
            this.parent = parent;
            this._response = _response;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        // Completes true so a caller can wait for the user's answer.
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 24;
                        // An empty map or NotConnected means the outcome is unknown, which leads
                        // to the dialog; any other reply is read directly.
                        if (_response.getSize() != 0
                                && !"NotConnected".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))) {
                            state = 11;
                            break;
                        }
                        state = 3;
                        break;
                    case 3:
                        {
                            state = 4;
                            CanvasWrapper.BitmapWrapper icon = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
                                    new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null);
                            // Buttons are positive "Yes" and negative "No"; every answer other
                            // than the positive one is treated as a decline.
                            Common.Msgbox2Async(BA.ObjectToCharSequence("Unable to confirm transaction status. Was outcome SUCCESSFUL?"),
                                    BA.ObjectToCharSequence("Not connected"), "Yes", "", "No", icon, ba, false);
                            Common.WaitFor("msgbox_result", ba, this, null);
                            state = 25;
                            return;
                        }
                    case 4:
                        state = 9;
                        if (_answer == DialogResponse.POSITIVE) {
                            state = 6;
                            break;
                        }
                        state = 8;
                        break;
                    case 6:
                        state = 9;
                        // A confirmed success sets both fields to SUCCESSFUL and leaves the
                        // failure flag as it was.
                        parent._resulttext = "SUCCESSFUL";
                        parent._resulttransactionstatus = "SUCCESSFUL";
                        break;
                    case 8:
                        state = 9;
                        parent._resulttext = "TRANSACTION DECLINED (BY USER)";
                        parent._resulttransactionstatus = "FAILED";
                        parent._resultisfailed = true;
                        break;
                    case 9:
                        state = 24;
                        break;
                    case 11:
                        state = 12;
                        _result = BA.ObjectToString(_response.Get("resultText"));
                        break;
                    case 12:
                        state = 17;
                        // An empty value or the literal text "null" counts as missing, so the
                        // message key is tried next, and FAILED is used when neither holds
                        // anything.
                        if (_result != null && !_result.equals("") && !_result.equals("null")) {
                            break;
                        }
                        state = 14;
                        break;
                    case 14:
                        state = 17;
                        _result = BA.ObjectToString(_response.Get("message"));
                        break;
                    case 17:
                        state = 18;
                        break;
                    case 18:
                        state = 23;
                        if (_result != null && !_result.equals("") && !_result.equals("null")) {
                            break;
                        }
                        state = 20;
                        break;
                    case 20:
                        state = 23;
                        _result = "FAILED";
                        break;
                    case 23:
                        state = 24;
                        parent._resulttext = _result;
                        parent._resulttransactionstatus = _result;
                        // Failure is judged from resultText alone, not from the chosen text: with
                        // no resultText and message "Approved", text and status become "Approved"
                        // but the failure flag is set.
                        parent._resultisfailed = Common.Not("SUCCESSFUL"
                                .equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText"))));
                        break;
                    case 24:
                        state = -1;
                        break;
                    case 25:
                        state = 4;
                        _answer = (Integer) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Queries the banking transaction under the current reference with a 200 s timeout. It
     * completes true once processing, including any dialog it opens, has finished.
     */
    public static class ResumableSub_QueryBankingTransaction extends BA.ResumableSub {
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;

        public ResumableSub_QueryBankingTransaction(paypointconnectservicestransaction parent) {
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
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/lcsTransaction/" + parent._terminal_id + "/query", _request,
                                        200L));
                        state = 1;
                        return;
                    case 1:
                        state = -1;
                        _response = (Map) result[0];
                        // Awaited here, so this query completes only after any confirmation dialog
                        // has been answered.
                        Common.WaitFor("complete", ba, this, parent._processbankingresponse(_response));
                        state = 2;
                        return;
                    case 2:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Queries the current transaction with a 35 s timeout. With no usable reply it marks failure
     * with a manual-confirmation message; otherwise it applies the reply, forced past the pending
     * check. It completes true in each path.
     */
    public static class ResumableSub_QueryPayPointTransaction extends BA.ResumableSub {
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;

        public ResumableSub_QueryPayPointTransaction(paypointconnectservicestransaction parent) {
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
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/ppTransaction/" + parent._terminal_id + "/query", _request, 35L));
                        state = 7;
                        return;
                    case 1:
                        state = 6;
                        if (_response.getSize() != 0
                                && !"NotConnected".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))) {
                            state = 5;
                            continue;
                        }
                        state = 3;
                        continue;
                    case 3:
                        state = 6;
                        parent._resulttext = "Unable to connect to the PayPoint Mini. Please provide manual confirmation on the Mini device to complete the sale.";
                        parent._resultisfailed = true;
                        continue;
                    case 5:
                        state = 6;
                        parent._processpaypointtransactionresponse(_response, true);
                        continue;
                    case 6:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 7:
                        state = 1;
                        _response = (Map) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Same query as _querypaypointtransaction, used after contact was lost during a refund. A
     * NotConnected reply closes the transaction as COMPLETE and asks for confirmation on the
     * device; it completes true.
     */
    public static class ResumableSub_QueryPayPointTransaction2 extends BA.ResumableSub {
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;

        public ResumableSub_QueryPayPointTransaction2(paypointconnectservicestransaction parent) {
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
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("transactionReference", parent._resulttransactionreference);
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/ppTransaction/" + parent._terminal_id + "/query", _request, 35L));
                        state = 7;
                        return;
                    case 1:
                        state = 6;
                        // Only NotConnected is treated as lost contact; an empty map goes to the
                        // parser, which returns false on an empty map and changes nothing.
                        if ("NotConnected".equalsIgnoreCase(BA.ObjectToString(_response.Get("resultText")))) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        // Marking COMPLETE ends the pending state, so no further polling waits on
                        // a device that cannot be reached.
                        parent._resulttransactionstatus = "COMPLETE";
                        Common.MsgboxAsync(BA.ObjectToCharSequence("Unable to connect to the PayPoint Mini. Please provide manual refund confirmation on the PayPoint Mini."),
                                BA.ObjectToCharSequence("Not connected"), ba);
                        continue;
                    case 5:
                        state = 6;
                        parent._processpaypointtransactionresponse(_response, true);
                        continue;
                    case 6:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 7:
                        state = 1;
                        _response = (Map) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Asks the device to reprint receipts after authorising, with a 60 s timeout; the generic
     * result check records failure and the sub completes true.
     */
    public static class ResumableSub_ReprintReceipts extends BA.ResumableSub {
        boolean _success = false;
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;

        public ResumableSub_ReprintReceipts(paypointconnectservicestransaction parent) {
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
                        Common.WaitFor("complete", ba, this, parent._authoriseterminal());
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._showlastnotificationtouser("Reprinting receipts...");
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/ppTransaction/" + parent._terminal_id + "/reprintReceipts",
                                        _request, 60L));
                        state = 6;
                        return;
                    case 4:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 5:
                        state = 1;
                        _success = (Boolean) result[0];
                        continue;
                    case 6:
                        state = 4;
                        _response = (Map) result[0];
                        parent._processotherresponse(_response);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Resets the result fields to their starting values but keeps the current reference, then
     * waits for the transaction exactly as _dotransaction does; it completes true.
     */
    public static class ResumableSub_ResumePayPointTransaction extends BA.ResumableSub {
        boolean _unusedresult = false;
        paypointconnectservicestransaction parent;

        public ResumableSub_ResumePayPointTransaction(paypointconnectservicestransaction parent) {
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
                        // Marked launched without a request, because the transaction under this
                        // reference is already running on the device.
                        parent._resultislaunched = true;
                        parent._resultlasteventid = 0;
                        parent._resultisfailed = false;
                        parent._resulttransactionstatus = "PENDING";
                        parent._resulttext = "";
                        // Re-initialising empties the basket and refund lists so that data from an
                        // earlier transaction is not reported for this one.
                        parent._resultbasketdata.Initialize();
                        parent._resultrefunddata.Initialize();
                        parent._resultisstoppedpolling = false;
                        parent._resultcommitstarttime = 0L;
                        Common.WaitFor("complete", ba, this, parent._waitfortransactiontocomplete());
                        state = 1;
                        return;
                    case 1:
                        state = -1;
                        _unusedresult = (Boolean) result[0];
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * One polling step: it disables the timer, sends a retrieve request for the current reference
     * unless polling is paused or stopped, applies the reply and re-arms the timer at 2000 ms
     * unless polling was stopped meanwhile.
     */
    public static class ResumableSub_RetrieveTimer_Tick extends BA.ResumableSub {
        Map _request = null;
        Map _response = null;
        paypointconnectservicestransaction parent;

        public ResumableSub_RetrieveTimer_Tick(paypointconnectservicestransaction parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        // No ReturnFromResumableSub is needed, since the tick handler returns
                        // nothing and no caller waits for it.
                        return;
                    case 0:
                        state = 1;
                        // Disabling first keeps ticks from overlapping while a request, which may
                        // take up to its 10 s timeout, is outstanding.
                        parent._retrievetimer.setEnabled(false);
                        continue;
                    case 1:
                        state = 4;
                        if (Common.Not(parent._resultispollingsuspended)
                                && Common.Not(parent._resultisstoppedpolling)) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _request = ruf._emptymap(parent.getActivityBA());
                        _request.Put("autoAccountUsername", parent._account_username);
                        _request.Put("autoAccountPassword", parent._account_password);
                        Common.WaitFor("complete", ba, this,
                                parent._posttoendpoint("/ppTransaction/retrieve/" + parent._resulttransactionreference,
                                        _request, 10L));
                        state = 8;
                        return;
                    case 4:
                        state = 7;
                        // Re-checked after the request, because a monitor stop during the wait
                        // must not be undone by re-arming the timer.
                        if (Common.Not(parent._resultisstoppedpolling)) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        parent._retrievetimer.setInterval(2000L);
                        parent._retrievetimer.setEnabled(true);
                        continue;
                    case 7:
                        state = -1;
                        continue;
                    case 8:
                        state = 4;
                        _response = (Map) result[0];
                        // Unforced, so a late poll reply cannot overwrite a status that has
                        // already left PENDING, such as one set by a dialog or cancellation.
                        parent._processpaypointtransactionresponse(_response, false);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Starts polling and checks the fields once a second until the transaction fails, leaves
     * PENDING or reaches the awaiting-payment event. It then stops polling, logs the reason and
     * completes true.
     */
    public static class ResumableSub_WaitForTransactionToComplete extends BA.ResumableSub {
        paypointconnectservicestransaction parent;

        public ResumableSub_WaitForTransactionToComplete(paypointconnectservicestransaction parent) {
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
                        parent._launchpaypointtransactionmonitor();
                        continue;
                    case 1:
                        state = 4;
                        // For example, when a poll delivers event 1 with status PENDING the loop
                        // ends with the status still pending, so the caller can go on to confirm
                        // payment.
                        if (Common.Not(parent._resultisfailed) && BA.ObjectToBoolean(parent._ispending())
                                && Common.Not(parent._isawaitingpayment())) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 1;
                        Common.Sleep(ba, this, 1000);
                        state = 5;
                        return;
                    case 4:
                        state = -1;
                        // Stopping here means no poll request runs while the caller handles the
                        // outcome, for example during a separate confirmation flow that starts its
                        // own monitor.
                        parent._stoppaypointtransactionmonitor();
                        Common.LogImpl("4173015050",
                                "DoTransaction Do...Loop terminated: ResultIsFailed="
                                        + BA.ObjectToString(parent._resultisfailed) + ", IsPending=" + parent._ispending()
                                        + ", IsAwaitingPayment=" + BA.ObjectToString(parent._isawaitingpayment()), 0);
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 5:
                        state = 1;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
