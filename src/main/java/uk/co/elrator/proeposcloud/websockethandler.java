/*
 * Connects a B4A callback object to a WebSocket server that sends JSON-RPC requests. _initialize
 * stores the callback and event prefix and wraps this instance in _ws, so the underscore methods
 * reach the plain Java connect, sendText, sendPing and close through JavaObject.RunMethod.
 * WebsocketClient callbacks raise ws_* events on the BA from the socket's thread, and these events
 * land in the _ws_* handlers. Those handlers pass connection, close and each incoming request on
 * to callback subs named from the event prefix, and replies go back through _sendresponsetoserver.
 * _initialize must run before any other call.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import websocketclient.WebsocketClient;

public class websockethandler extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Sub lookup table shared by all instances; the first instance fills it from this class's
     * methods and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * Stays null until connect has parsed the URL, which is why close checks it.
     */
    private WebsocketClient websocketClient;

    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.websockethandler");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        // In shell mode the globals routine is invoked directly by reflection instead of being
        // raised as an event.
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            this.getClass().getMethod("_class_globals", websockethandler.class).invoke(this, new Object[]{null});
            return;
        }
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    public Common __c = null;
    /**
     * Wraps this very instance, so RunMethod calls the public Java methods at the end of the
     * class.
     */
    public JavaObject _ws = null;
    public Object _callback = null;
    /**
     * Prefix for callback subs: with "ws" the callback receives ws_Connected, ws_Closed and
     * ws_<method>.
     */
    public String _eventname = "";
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

    public String _class_globals() throws Exception {
        _ws = new JavaObject();
        _callback = new Object();
        _eventname = "";
        return "";
    }

    public String _close() throws Exception {
        // Runs for explicit calls and for the ws_closed and ws_exception events, so the callback
        // hears about either kind of ending through its _Closed sub.
        _ws.RunMethod("close", (Object[]) (Common.Null));
        Common.CallSubNew2(ba, _callback, (_eventname + "_Closed"), "");
        return "";
    }

    public String _connect(String _url, anywheresoftware.b4a.objects.collections.Map _header) throws Exception {
        // The B4A Map is unwrapped to its java.util.Map so it matches connect's parameter; each
        // entry becomes a header on the handshake.
        _ws.RunMethod("connect", new Object[]{_url, _header.getObject()});
        return "";
    }

    public String _initialize(BA ba, Object _callback, String _eventname) throws Exception {
        // innerInitialize runs _class_globals, which resets _ws, _callback and _eventname, so
        // those must be assigned after it.
        innerInitialize(ba);
        this._callback = _callback;
        this._eventname = _eventname;
        _ws = (JavaObject) (AbsObjectWrapper.ConvertToWrapper(new JavaObject(), this));
        return "";
    }

    public String _sendping() throws Exception {
        _ws.RunMethod("sendPing", (Object[]) (Common.Null));
        return "";
    }

    public String _sendresponsetoserver(String _id, anywheresoftware.b4a.objects.collections.Map _result) throws Exception {
        // Builds a JSON-RPC 2.0 reply: id "7" with a result map {ok: true} is sent as an object
        // holding id "7", jsonrpc "2.0" and result {"ok":true}.
        anywheresoftware.b4a.objects.collections.Map _toserver = new anywheresoftware.b4a.objects.collections.Map();
        String _json = "";
        anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _generator = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
        _toserver.Initialize();
        _toserver.Put((Object) ("id"), (Object) (_id));
        _toserver.Put((Object) ("jsonrpc"), (Object) ("2.0"));
        _toserver.Put((Object) ("result"), (Object) (_result.getObject()));
        _generator.Initialize(_toserver);
        _json = _generator.ToString();
        Common.LogImpl("4202571787", "SendResponseToServer => " + _json, 0);
        _ws.RunMethod("sendText", new Object[]{_json});
        return "";
    }

    public String _ws_closed(String _reason) throws Exception {
        // A close from the server or from a bad URL is handled the same way as a local close.
        _close();
        return "";
    }

    public String _ws_connected() throws Exception {
        Common.LogImpl("4202768385", "Inside ws_Connected", 0);
        // Takes no argument from the socket; the callback's sub is the prefix plus "_Connected".
        Common.CallSubNew(ba, _callback, (_eventname + "_Connected"));
        return "";
    }

    public String _ws_exception(String _reason) throws Exception {
        Common.LogImpl("4202899458", "Inside ws_Exception => " + _reason, 0);
        _close();
        return "";
    }

    public String _ws_textmessage(String _message) throws Exception {
        JSONParser _parse = null;
        Map _jsonmap = null;
        String _id = "";
        Map _params = null;
        String _method = "";
        try {
            Common.LogImpl("4202702851", "Tables API message received => " + _message, 0);
            _parse = new JSONParser();
            _parse.Initialize(_message);
            _jsonmap = new Map();
            // A message that is not a JSON object throws here and ends in the catch below.
            _jsonmap = _parse.NextObject();
            _id = BA.ObjectToString(_jsonmap.Get((Object) ("id")));
            _params = new Map();
            // A missing "params" gives a wrapper around null, which the check below rejects; a
            // "params" that is not an object fails the cast and is caught.
            _params = (Map) (AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) (_jsonmap.Get((Object) ("params")))));
            _method = BA.ObjectToString(_jsonmap.Get((Object) ("method")));
            // Only a message with id, method and object params is dispatched; for example,
            // {"id":"7","method":"GetTables","params":{}} with prefix "ws" calls ws_GetTables with
            // "7" and the params map.
            if ((_jsonmap.Get((Object) ("id")) != null) && (_jsonmap.Get((Object) ("method")) != null) && (_params != null) && (_params.getObjectOrNull() instanceof java.util.Map)) {
                Common.CallSubNew3(ba, _callback, (_eventname + "_" + _method), _id, (Object) (_params));
            } else {
                Common.LogImpl("4202702864", "Bad message (id, params or method missing)", 0);
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so one bad message does not stop later messages
            // from being handled.
            ba.setLastException(e);
            Common.LogImpl("4202702868", "TextMessage Error: " + BA.ObjectToString(Common.LastException(getActivityBA())), 0);
        }
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Records the sender and returns SubNotFound, which leaves dispatch to the reflected
        // methods in htSubs.
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    public void connect(String url, java.util.Map<String, String> headers) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            // An invalid URL is reported as a close with the parse error as its reason, before any
            // client exists.
            ba.raiseEventFromUI(this, "ws_closed", e.toString());
            return;
        }
        websocketClient = new WebsocketClient(uri) {
            @Override
            public void onOpen() {
                Common.Log("Inside onOpen() handler...");
                // Client callbacks run on the client's thread, so each one hands its event to the
                // BA instead of acting here; the event names match the _ws_* methods.
                getBA().raiseEventFromDifferentThread(this, null, 0, "ws_connected", true, null);
            }

            @Override
            public void onBinaryReceived(byte[] data) {
            }

            @Override
            public void onPingReceived(byte[] data) {
            }

            @Override
            public void onPongReceived(byte[] data) {
            }

            @Override
            public void onTextReceived(String message) {
                String[] pass = new String[1];
                pass[0] = message;
                getBA().raiseEventFromDifferentThread(this, null, 0, "ws_textmessage", true, pass);
            }

            @Override
            public void onException(Exception e) {
                String[] pass = new String[1];
                pass[0] = e.toString();
                getBA().raiseEventFromDifferentThread(this, null, 0, "ws_exception", true, pass);
            }

            @Override
            public void onCloseReceived(int reason, String description) {
                Common.Log("Inside onCloseReceived() handler...");
                String[] pass = new String[1];
                pass[0] = description;
                getBA().raiseEventFromDifferentThread(this, null, 0, "ws_closed", true, pass);
            }
        };
        // Connect timeout of 10000 and read timeout of 60000 milliseconds.
        websocketClient.setConnectTimeout(10000);
        websocketClient.setReadTimeout(60000);
        for (String name : headers.keySet()) {
            websocketClient.addHeader(name, headers.get(name));
        }
        // The client itself retries the connection after 5000 milliseconds when it is lost.
        websocketClient.enableAutomaticReconnection(5000L);
        Common.Log("Attempting connection to websockets server...");
        websocketClient.connect();
    }

    public void sendText(String message) {
        websocketClient.send(message);
    }

    public void sendPing() {
        websocketClient.sendPing(null);
    }

    public void close() {
        if (websocketClient != null) {
            websocketClient.close(0, 0, "");
        }
    }
}
