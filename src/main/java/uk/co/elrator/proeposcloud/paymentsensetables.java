/*
 * Runs an Android service that keeps a websocket link to a tables payment API and answers that
 * API's requests from the point-of-sale's stored tables and sessions. Starting the service sets up
 * the websocket handler and a ten-second timer. Each tick either connects when idle, or pings and
 * rechecks the credentials when connected. Incoming requests arrive at the wsh_ handlers, which
 * load sessions or tables from the key-value store under one merchant/site key, turn them into
 * maps with the jsonify helpers and reply against the request id. A session must be locked before
 * a card payment is recorded against it. The connection flags and credentials are static and
 * shared by the timer and the websocket callbacks.
 */
package uk.co.elrator.proeposcloud;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

public class paymentsensetables extends  android.app.Service{
	/**
	 * Relays a broadcast into a service start: the received intent, when present, is attached as
	 * the b4a_internal_intent extra, and the start goes through the starter helper rather than a
	 * direct start call.
	 */
	public static class paymentsensetables_BR extends android.content.BroadcastReceiver {

		@Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (paymentsensetables) OnReceive **");
			Intent in = new Intent(context, paymentsensetables.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Live service instance, set in onCreate and cleared in onDestroy; the static subs below reach
     * their helper modules through it, so they rely on the service having been created.
     */
    static paymentsensetables mostCurrent;
	/**
	 * Process-wide event dispatcher, built by the first onCreate and kept for later service
	 * instances; onDestroy only detaches the service from it and leaves it non-null.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return paymentsensetables.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process setup runs only while processBA is still null, so a recreated service reuses the
        // dispatcher, its indexed subs and the process globals instead of initialising them again.
        if (processBA == null) {
            processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.paymentsensetables");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);		            
            }
            try {
                // Process globals are initialised through the main module found by reflection; any
                // failure, including a missing class or method, is rethrown unchecked and aborts
                // creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Indexes this class's handler subs by name; handleStart later looks up service_start
            // in this table.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // A fresh helper is made for every service instance, even when the dispatcher is reused.
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			// In shell mode the create event is also raised with the package name, dispatcher,
			// helper and screen density.
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.paymentsensetables", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // The create event is raised here only when the starter helper allows it; otherwise
        // onStartCommand queues a runnable that raises it later, just before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (paymentsensetables) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		/**
		 * Older start callback, forwarded to onStartCommand with zero flags and start id.
		 */
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When the helper accepts the runnable it takes care of the start itself; the empty
    	// statement means nothing else is done on that path.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			// Deferred path: raises service_create and then the start, then clears the wait
			// marker, so create always comes before start here.
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (paymentsensetables) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        // The hook runs on both paths, which can be before the deferred start has run.
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: if the system kills the process, the service is not restarted by itself, and
		// a new start request or broadcast is needed.
		return android.app.Service.START_NOT_STICKY;
    }
    /**
     * Only calls the platform default; removing the task does not stop the service here.
     */
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Looks up service_start by name, and nothing happens when no such sub is registered. When the
     * sub declares a parameter, the raw intent is wrapped by the helper before being passed;
     * otherwise the event is raised with no arguments.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (paymentsensetables) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
    @Override
	public void onTimeout(int startId) {
    	BA.LogInfo("** Service (paymentsensetables) Timeout **");
    	anywheresoftware.b4a.objects.collections.Map map1 = new anywheresoftware.b4a.objects.collections.Map();
	    map1.Initialize();
	    map1.Put("StartId", startId);
	    processBA.raiseEvent(null, "service_timeout", map1);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (paymentsensetables) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		// The counterpart of setActivityPaused(false) in the create path.
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	public Common __c = null;
	/**
	 * Credentials cached by connect; checkforconfigchange compares freshly read settings against
	 * these to decide whether to drop the link.
	 */
	public static String _username = "";
	public static String _api_key = "";
	/**
	 * Set by service_start so that a second start does not initialise the handler and timer again;
	 * process_globals is what sets it back to false.
	 */
	public static boolean _isrunning = false;
	/**
	 * True only after connect found terminal id 1 and a non-empty username and API key.
	 */
	public static boolean _isconfigured = false;
	/**
	 * Set when a connect attempt starts and cleared by the connected or closed callback; while it
	 * is set, the timer does not start another attempt.
	 */
	public static boolean _isconnecting = false;
	/**
	 * Selects the ping-and-config-check branch of the timer tick.
	 */
	public static boolean _isconnected = false;
	/**
	 * Websocket handler and timer, created by process_globals and initialised by service_start.
	 */
	public static websockethandler _wsh = null;
	public static anywheresoftware.b4a.objects.Timer _timer = null;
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
	 * Appends a cashback line priced at the given amount, with opcode 27, a new uuid id, zero tax
	 * rate and no product. The entry only lands in the in-memory list, and saving is left to the
	 * caller.
	 */
	public static String  _addcashbacktotable(uk.co.elrator.proeposcloud.main._table _table,int _amount) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
_ve = new uk.co.elrator.proeposcloud.main._visitentry();
_ve.Id /*String*/  = mostCurrent._ruf._createuuid(processBA);
_ve.Description /*String*/  = "CASHBACK";
_ve.Notes /*String*/  = "";
_ve.LinePrice /*int*/  = _amount;
_ve.ProductId /*String*/  = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null);
_ve.OpCode /*int*/  = (int) (27);
_ve.TaxRate /*String*/  = "0";
_ve.Tag /*Object*/  = anywheresoftware.b4a.keywords.Common.Null;
_table.VisitEntries /*anywheresoftware.b4a.objects.collections.List*/ .Add((Object)(_ve));
return "";
}
/**
 * Adds gratuity before cashback, each only when its amount is positive, so zero or negative
 * amounts add nothing; for example gratuity 200 and cashback 0 add only the gratuity line.
 */
public static String  _addgratuityandcashbacktotable(uk.co.elrator.proeposcloud.main._table _table,int _gratuity,int _cashback) throws Exception{
if (_gratuity>0) { 
_addgratuitytotable(_table,_gratuity);};
if (_cashback>0) { 
_addcashbacktotable(_table,_cashback);};
return "";
}
/**
 * Same shape as the cashback line, with description GRATUITY and opcode 52; tablepaidamount counts
 * opcode 52, while totalamountoftable leaves it out.
 */
public static String  _addgratuitytotable(uk.co.elrator.proeposcloud.main._table _table,int _amount) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
_ve = new uk.co.elrator.proeposcloud.main._visitentry();
_ve.Id /*String*/  = mostCurrent._ruf._createuuid(processBA);
_ve.Description /*String*/  = "GRATUITY";
_ve.Notes /*String*/  = "";
_ve.LinePrice /*int*/  = _amount;
_ve.ProductId /*String*/  = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null);
_ve.OpCode /*int*/  = (int) (52);
_ve.TaxRate /*String*/  = "0";
_ve.Tag /*Object*/  = anywheresoftware.b4a.keywords.Common.Null;
_table.VisitEntries /*anywheresoftware.b4a.objects.collections.List*/ .Add((Object)(_ve));
return "";
}
/**
 * Only sends a ping; the connected flag changes only when the handler raises wsh_closed.
 */
public static String  _checkconnection() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4167903234","Checking PaymentsenseTables connection...",0);
_wsh._sendping();
return "";
}
/**
 * Rereads both terminal settings and closes the socket when either differs from the cached values.
 * It does not reconnect itself: once wsh_closed clears the flags, the next tick's connect reads
 * and caches the new values.
 */
public static String  _checkforconfigchange() throws Exception{
String _username1 = "";
String _apikey1 = "";
_username1 = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"PSUsername");
_apikey1 = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"PSApiKey");
if ((_username1).equals(_username) == false || (_apikey1).equals(_api_key) == false) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4168230918","PaymentsenseTables config has changed! Disconnecting from server...",0);
_wsh._close();
 };
return "";
}
/**
 * Reads and caches the credentials, then gives up with isconfigured false unless this is terminal
 * 1 and both values are non-empty. On that early return isconnecting stays false, so every tick
 * tries again and picks up settings entered later.
 */
public static String  _connect() throws Exception{
anywheresoftware.b4a.objects.StringUtils _su = null;
String _hostname = "";
String _auth = "";
// PaymentSense Tables credentials
_username = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"PSUsername");
_api_key = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"PSApiKey");
if (mostCurrent._main._tid /*int*/ !=1 || (_username).equals("") || (_api_key).equals("")) { 
_isconfigured = anywheresoftware.b4a.keywords.Common.False;
if (true) return "";
 };
_isconfigured = anywheresoftware.b4a.keywords.Common.True;
_su = new anywheresoftware.b4a.objects.StringUtils();
_hostname = "wss://api.dojo.tech/ws/v1/tables/epos";
// One fixed username selects the staging host instead of the production host.
if ((_username).equals("YOUR_STAGING_USERNAME")) { 
_hostname = "wss://staging-api.dojo.dev/ws/v1/tables/epos";
 };
// Basic authentication value is the base64 of username:key taken as UTF-8 bytes; for example
// username a and key b give the text a:b, which encodes as YTpi.
_auth = _su.EncodeBase64((_username+":"+_api_key).getBytes("UTF8"));
// Marked as connecting before the handler is called, so a tick during the attempt does not start a
// second one.
_isconnecting = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("4167968795",("Attempting to connect to Tables API => HOSTNAME="+_hostname+", USERNAME="+_username+""),0);
// The Authorization header and the two id headers go with the opening request; the outcome arrives
// later at wsh_connected or wsh_closed.
_wsh._connect(_hostname,anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("Authorization"),(Object)("Basic "+_auth+""),(Object)("software-house-id"),(Object)("YOUR_SOFTWARE_HOUSE_ID"),(Object)("reseller-id"),(Object)("YOUR_SOFTWARE_HOUSE_ID")}));
return "";
}
/**
 * Builds a one-element list, used as the single category of a bill item.
 */
public static anywheresoftware.b4a.objects.collections.List  _createlist(String _item) throws Exception{
anywheresoftware.b4a.objects.collections.List _list = null;
_list = new anywheresoftware.b4a.objects.collections.List();
_list = mostCurrent._ruf._emptylist(processBA);
_list.Add((Object)(_item));
return _list;
}
/**
 * Replies to the given request id with a map holding errorCode and errorReason; the wsh_ handlers
 * report failures through this rather than by throwing.
 */
public static String  _errorresponse(String _requestid,String _error,String _reason) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._ruf._emptymap(processBA);
_m.Put((Object)("errorCode"),(Object)(_error));
_m.Put((Object)("errorReason"),(Object)(_reason));
_wsh._sendresponsetoserver(_requestid,_m);
return "";
}
/**
 * Formats a millisecond timestamp as ISO 8601 text, with milliseconds followed by three literal
 * zeros and then a zone offset.
 */
public static String  _isodatetime(long _timestamp) throws Exception{
de.amberhome.locale.AHDateTime _ahdt = null;
String _f = "";
_ahdt = new de.amberhome.locale.AHDateTime();
_ahdt.Initialize();
_ahdt.setPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'000'Z");
// The Z letter puts a signed four-digit offset at the very end, which the two-character split
// below relies on; for example -0530 becomes -05:30.
_f = _ahdt.Format(_timestamp);
// Turn the zone offset "+hhmm" into "+hh:mm"
_f = _f.substring((int) (0),_f.length()-2)+":"+_f.substring((int) (_f.length()-2));
anywheresoftware.b4a.keywords.Common.LogImpl("4168558601",("ISO 8601 => "+_f+""),0);
return _f;
}
/**
 * Builds the full bill as header, bill items and footer. A session without a table yields an empty
 * map, which wsh_getfullbill reports as no such bill.
 */
public static anywheresoftware.b4a.objects.collections.Map  _jsonifyfullbill(uk.co.elrator.proeposcloud.main._session _session) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._ruf._emptymap(processBA);
if (_session.Table==anywheresoftware.b4a.keywords.Common.Null) { 
if (true) return _m;};
_m.Put((Object)("header"),(Object)(_tablebillheader().getObject()));
_m.Put((Object)("billItems"),(Object)(_jsonifytablebillitems(_session).getObject()));
_m.Put((Object)("footer"),(Object)(_tablebillfooter().getObject()));
return _m;
}
/**
 * Summarises a session: the balance is the sum of all line prices, the table name is Table plus
 * the identifier, and finishedAt appears only when FinishedAt is positive. The session is payable
 * only when the balance is non-zero and it is unfinished, so a negative balance also counts as
 * payable. Expects a session with a table, since it reads Table.VisitEntries directly.
 */
public static anywheresoftware.b4a.objects.collections.Map  _jsonifysession(uk.co.elrator.proeposcloud.main._session _session) throws Exception{
uk.co.elrator.proeposcloud.main._table _table = null;
int _balance = 0;
String _name = "";
anywheresoftware.b4a.objects.collections.Map _m = null;
_table = _session.Table;
_balance = _visitbalance(_table.VisitEntries);
_name = ("Table "+_table.Identifier+"");
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._ruf._emptymap(processBA);
_m.Put((Object)("id"),(Object)(_session.Id));
_m.Put((Object)("name"),(Object)(mostCurrent._ruf._penceintopounds(processBA,_balance)));
_m.Put((Object)("tableName"),(Object)(_name));
_m.Put((Object)("createdAt"),(Object)(_isodatetime(_session.CreatedAt)));
if (_session.FinishedAt>0) { 
_m.Put((Object)("finishedAt"),(Object)(_isodatetime(_session.FinishedAt)));
 };
_m.Put((Object)("isPayable"),(Object)(_balance!=0 && _session.FinishedAt==0));
return _m;
}
/**
 * Filters every stored session for the site. Each got flag says whether that filter was supplied,
 * and an unsupplied filter lets every session through. Every session here is treated as having a
 * table, so hasTable false returns an empty list at once, while hasTable true filters nothing. The
 * filters run in order: finished, then payable, then table name.
 */
public static anywheresoftware.b4a.objects.collections.List  _jsonifysessions(boolean _gotisfinished,boolean _gothastable,boolean _gotispayable,boolean _isfinished,boolean _hastable,boolean _ispayable,anywheresoftware.b4a.objects.collections.List _tablenames) throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.BA.IterableList group1;
int index1;
int groupLen1;
uk.co.elrator.proeposcloud.main._session _session = null;
boolean _add = false;
uk.co.elrator.proeposcloud.main._table _t = null;
int _balance = 0;
String _name = "";
if (_gothastable && anywheresoftware.b4a.keywords.Common.Not(_hastable)) { 
if (true) return mostCurrent._ruf._emptylist(processBA);};
_l = new anywheresoftware.b4a.objects.collections.List();
_l = mostCurrent._ruf._emptylist(processBA);
_m = new anywheresoftware.b4a.objects.collections.Map();
// Sessions are read under a key built from main's mid, an underscore and sid; the same key is used
// by every store lookup in this class.
_m = mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._getall(mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"SESSION",anywheresoftware.b4a.keywords.Common.False);
group1 = _m.Values();
index1 = 0;
groupLen1 = group1.getSize();
while (index1 < groupLen1) {
_session = (uk.co.elrator.proeposcloud.main._session)(group1.Get(index1));
index1 = index1 + 1;
// Skips a session whose finished state (FinishedAt above zero) differs from the requested
// isFinished.
if (_gotisfinished && ((_session.FinishedAt>0)!=_isfinished)) { 
if (true) continue;};
_t = _session.Table;
_balance = _visitbalance(_t.VisitEntries);
if (_gotispayable) { 
// Payable here means only a non-zero balance; unlike in jsonifysession, a finished session with a
// balance still passes.
_add = (_balance!=0);
if (_add!=_ispayable) { 
if (true) continue;};
 };
_name = ("Table "+_t.Identifier+"");
// An empty name list matches every table; with tableNames holding Table 4, only sessions whose
// table identifier is 4 are added.
if (_tablenames.getSize()==0 || _tablenames.IndexOf(_name)>-1) { 
_l.Add((Object)(_jsonifysession(_session).getObject()));
 };
 }
;
return _l;
}
/**
 * A table is described by name and status only; maxCovers is a fixed 99, and a table is occupied
 * exactly when it has at least one visit entry, whatever the balance.
 */
public static anywheresoftware.b4a.objects.collections.Map  _jsonifytable(uk.co.elrator.proeposcloud.main._table _table) throws Exception{
String _name = "";
anywheresoftware.b4a.objects.collections.Map _m = null;
_name = ("Table "+_table.Identifier+"");
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._ruf._emptymap(processBA);
_m.Put((Object)("name"),(Object)(_name));
_m.Put((Object)("maxCovers"),(Object)(99));
if (_table.VisitEntries.getSize()>0) { 
_m.Put((Object)("status"),(Object)("TABLE_STATUS_OCCUPIED"));
 }else {
_m.Put((Object)("status"),(Object)("TABLE_STATUS_AVAILABLE"));
 };
return _m;
}
/**
 * All amounts are integer sums over the visit entries. Total leaves out card (2) and gratuity (52)
 * entries; paid negates exactly those two, so a card entry priced -1200 adds 1200; service charge
 * sums opcode 48; tax is rounded once over all lines. Currency is fixed to GBP, and a session
 * without a table gives an empty map.
 */
public static anywheresoftware.b4a.objects.collections.Map  _jsonifytablebillitems(uk.co.elrator.proeposcloud.main._session _session) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
uk.co.elrator.proeposcloud.main._table _table = null;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._ruf._emptymap(processBA);
_table = _session.Table;
if (_table==anywheresoftware.b4a.keywords.Common.Null) { 
if (true) return _m;};
_m.Put((Object)("totalAmount"),(Object)(_totalamountoftable(_table)));
_m.Put((Object)("serviceCharge"),(Object)(_tableservicecharge(_table)));
_m.Put((Object)("taxAmount"),(Object)(_tabletaxamount(_table)));
_m.Put((Object)("paidAmount"),(Object)(_tablepaidamount(_table)));
_m.Put((Object)("currency"),(Object)("GBP"));
_m.Put((Object)("items"),(Object)(_jsonifytableitems(_table).getObject()));
_m.Put((Object)("sessionId"),(Object)(_session.Id));
return _m;
}
/**
 * Builds one bill item. lastOrderedAt is stamped with the current time at each call, and the
 * modifiers key is left out when the list is empty.
 */
public static anywheresoftware.b4a.objects.collections.Map  _jsonifytableitem(String _id,String _name,anywheresoftware.b4a.objects.collections.List _categories,int _qty,int _itemamount,anywheresoftware.b4a.objects.collections.List _modifiers) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._ruf._emptymap(processBA);
_m.Put((Object)("id"),(Object)(_id));
_m.Put((Object)("name"),(Object)(_name));
_m.Put((Object)("category"),(Object)(_categories.getObject()));
_m.Put((Object)("quantity"),(Object)(_qty));
_m.Put((Object)("amountPerItem"),(Object)(_itemamount));
_m.Put((Object)("lastOrderedAt"),(Object)(_isodatetime(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
if (_modifiers.getSize()>0) { 
_m.Put((Object)("modifiers"),(Object)(_modifiers.getObject()));};
return _m;
}
/**
 * Walks the visit entries in order and emits one item for each recognised opcode; entries with any
 * other opcode, such as card payments, gratuity, cashback and service charge lines, produce no
 * item.
 */
public static anywheresoftware.b4a.objects.collections.List  _jsonifytableitems(uk.co.elrator.proeposcloud.main._table _table) throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.BA.IterableList group1;
int index1;
int groupLen1;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
uk.co.elrator.proeposcloud.main._product _p = null;
uk.co.elrator.proeposcloud.main._department _department = null;
String _id = "";
String _name = "";
anywheresoftware.b4a.objects.collections.List _cat = null;
anywheresoftware.b4a.objects.collections.List _m = null;
_l = new anywheresoftware.b4a.objects.collections.List();
_l = mostCurrent._ruf._emptylist(processBA);
group1 = _table.VisitEntries;
index1 = 0;
groupLen1 = group1.getSize();
while (index1 < groupLen1) {
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group1.Get(index1));
index1 = index1 + 1;
// Product lines carry their modifiers; other listed entries get a fixed id and category
switch (_ve.OpCode /*int*/ ) {
case 1: case 6: 
case 9: 
case 11: {
// Product lines look up the product and its department; the department name becomes the only
// category and the barcode becomes the item id.
_p = mostCurrent._ruf._getproduct(processBA,_ve.ProductId /*String*/ );
_department = mostCurrent._ruf._getdepartment(processBA,_p.DepartmentId /*String*/ );
_id = _p.Barcode /*String*/ ;
_name = _p.Name /*String*/ ;
_cat = _createlist(_department.Name /*String*/ );
_m = _modifiersforproduct(_p,_ve.Notes /*String*/ );
// amountPerItem is LinePrice over Qty, truncated toward zero: 1000 over 3 gives 333. A Qty of 0
// divides by 0.0, giving infinity or NaN, which the int cast turns into the int maximum, the int
// minimum or 0.
_l.Add((Object)(_jsonifytableitem(_id,_name,_cat,_ve.Qty /*int*/ ,(int) (_ve.LinePrice /*int*/ /(double)_ve.Qty /*int*/ ),_m).getObject()));
break;
}
case 5: {
_cat = _createlist("Loyalty redemptions");
// Non-product lines are sent as a single unit whose amount is the whole line price, with a fixed
// id, name and category and no modifiers.
_l.Add((Object)(_jsonifytableitem("LOYALTY_REDEMPTION","Loyalty reward redemption",_cat,(int) (1),_ve.LinePrice /*int*/ ,mostCurrent._ruf._emptylist(processBA)).getObject()));
break;
}
case 14: {
_cat = _createlist("Promo discounts");
_l.Add((Object)(_jsonifytableitem("PROMO_DISCOUNT","Promotional discount",_cat,(int) (1),_ve.LinePrice /*int*/ ,mostCurrent._ruf._emptylist(processBA)).getObject()));
break;
}
case 28: {
_cat = _createlist("Gift vouchers");
_l.Add((Object)(_jsonifytableitem("GIFT_VOUCHER","Gift voucher issued",_cat,(int) (1),_ve.LinePrice /*int*/ ,mostCurrent._ruf._emptylist(processBA)).getObject()));
break;
}
case 49: {
_cat = _createlist("Discounts");
_l.Add((Object)(_jsonifytableitem("DISCOUNT","Discount issued",_cat,(int) (1),_ve.LinePrice /*int*/ ,mostCurrent._ruf._emptylist(processBA)).getObject()));
break;
}
}
;
 }
;
return _l;
}
/**
 * Lists every stored table for the site. A table is kept when no statuses are given, when OCCUPIED
 * is asked for and it has entries, or when AVAILABLE is asked for and it has none. Unknown status
 * strings match nothing, and asking for both statuses returns every table.
 */
public static anywheresoftware.b4a.objects.collections.List  _jsonifytables(anywheresoftware.b4a.objects.collections.List _statuses) throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
uk.co.elrator.proeposcloud.main._table _t = null;
boolean _add = false;
_l = new anywheresoftware.b4a.objects.collections.List();
_l = mostCurrent._ruf._emptylist(processBA);
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._getall(mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"TABLE",anywheresoftware.b4a.keywords.Common.False);
group4 = _m.Values();
index4 = 0;
groupLen4 = group4.getSize();
while (index4 < groupLen4) {
_t = (uk.co.elrator.proeposcloud.main._table)(group4.Get(index4));
index4 = index4 + 1;
_add = _t.VisitEntries.getSize()>0;
// && binds tighter than ||, so the test reads: empty list, or (occupied wanted and occupied), or
// (available wanted and available).
if (_statuses.getSize()==0 || _statuses.IndexOf((Object)("TABLE_STATUS_OCCUPIED"))>-1 && _add || _statuses.IndexOf((Object)("TABLE_STATUS_AVAILABLE"))>-1 && anywheresoftware.b4a.keywords.Common.Not(_add)) { 
_l.Add((Object)(_jsonifytable(_t).getObject()));
 };
 }
;
return _l;
}
/**
 * Always returns four lines, from store settings AddressLine1 to AddressLine4, including empty
 * ones.
 */
public static anywheresoftware.b4a.objects.collections.List  _merchantaddresslines() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
int _i = 0;
_l = new anywheresoftware.b4a.objects.collections.List();
_l = mostCurrent._ruf._emptylist(processBA);
{
final int step6 = 1;
final int limit6 = (int) (4);
_i = (int) (1) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
_l.Add((Object)(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"AddressLine"+BA.NumberToString(_i))));
 }
};
return _l;
}
/**
 * Turns the options stored in the entry notes into modifiers. Each option name is matched exactly
 * against the product's options, and the price of the last match wins. An option with no match, or
 * any option when the product has no option list, is dropped. The id joins the barcode and the
 * upper-cased name without spaces, so barcode 123 with Extra cheese gives 123-EXTRACHEESE.
 */
public static anywheresoftware.b4a.objects.collections.List  _modifiersforproduct(uk.co.elrator.proeposcloud.main._product _p,String _notes) throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.List _options = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
String _i = "";
anywheresoftware.b4a.objects.collections.Map _m = null;
int _price = 0;
boolean _found = false;
anywheresoftware.b4a.BA.IterableList group7;
int index7;
int groupLen7;
uk.co.elrator.proeposcloud.main._productoption _o = null;
_l = new anywheresoftware.b4a.objects.collections.List();
_l = mostCurrent._ruf._emptylist(processBA);
_options = new anywheresoftware.b4a.objects.collections.List();
_options = mostCurrent._posfunctions._optionsfromnotes(processBA,_notes);
_i = "";
group3 = _options;
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_i = BA.ObjectToString(group3.Get(index3));
index3 = index3 + 1;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._ruf._emptymap(processBA);
_price = (int) (0);
_found = anywheresoftware.b4a.keywords.Common.False;
if (_p.Options!= null) { 
group7 = _p.Options;
index7 = 0;
groupLen7 = group7.getSize();
while (index7 < groupLen7) {
_o = (uk.co.elrator.proeposcloud.main._productoption)(group7.Get(index7));
index7 = index7 + 1;
if ((_o.Name /*String*/ ).equals(_i)) { 
_price = _o.Price /*int*/ ;
_found = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
if (_found) { 
_m.Put((Object)("id"),(Object)((_p.Barcode /*String*/ +"-"+_i.toUpperCase().replace(" ","")+"")));
_m.Put((Object)("name"),(Object)(_i));
_m.Put((Object)("amountPerModifier"),(Object)(_price));
_m.Put((Object)("quantity"),(Object)(1));
_l.Add((Object)(_m.getObject()));
 };
 }
;
return _l;
}
/**
 * Detects a repeated payment by scanning the table for card entries (opcode 2) whose Tag is the
 * same id string, which is where paymententry stores it. Entries with other opcodes or non-string
 * tags are ignored, and the session must have a table.
 */
public static boolean  _paymentalreadyexists(uk.co.elrator.proeposcloud.main._session _session,String _id) throws Exception{
anywheresoftware.b4a.BA.IterableList group1;
int index1;
int groupLen1;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
group1 = _session.Table.VisitEntries /*anywheresoftware.b4a.objects.collections.List*/ ;
index1 = 0;
groupLen1 = group1.getSize();
while (index1 < groupLen1) {
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group1.Get(index1));
index1 = index1 + 1;
if (_ve.OpCode /*int*/ !=2) { 
if (true) continue;};
if (_ve.Tag /*Object*/  instanceof String && _id.equals(BA.ObjectToString(_ve.Tag /*Object*/ ))) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
 }
;
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Builds a card entry for an amount in pence. LinePrice is the negated amount, so adding the entry
 * lowers the balance. A payment of 1200 gives LinePrice -1200 and notes of £ followed by the
 * pounds text. A refund of -500 gives LinePrice 500, with a minus sign before the £.
 */
public static uk.co.elrator.proeposcloud.main._visitentry  _paymententry(int _amount,String _id) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
_ve = new uk.co.elrator.proeposcloud.main._visitentry();
_ve.Id /*String*/  = mostCurrent._ruf._createuuid(processBA);
_ve.Description /*String*/  = "CARD";
_ve.Notes /*String*/  = (BA.ObjectToString((_amount<0?"-":""))+"£"+mostCurrent._ruf._penceintopounds(processBA,anywheresoftware.b4a.keywords.Common.Abs(_amount))+"");
_ve.LinePrice /*int*/  = (int) (-_amount);
_ve.ProductId /*String*/  = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null);
_ve.OpCode /*int*/  = (int) (2);
_ve.TaxRate /*String*/  = "0";
_ve.Tag /*Object*/  = (Object)(_id);
return _ve;
}
/**
 * Resets the credentials and flags and creates fresh handler and timer objects; service_start
 * initialises them later.
 */
public static String  _process_globals() throws Exception{
_username = "";
_api_key = "";
_isrunning = false;
_isconfigured = false;
_isconnecting = false;
_isconnected = false;
_wsh = new websockethandler();
_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Reads id, baseAmount, gratuityAmount, cashbackAmount and paymentSuccessful from the payment map.
 * An unsuccessful payment returns false without touching the table, and the caller then answers
 * PAYMENT_NOT_RECORDED.
 */
public static boolean  _recordpayment(uk.co.elrator.proeposcloud.main._session _session,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
String _id = "";
int _baseamount = 0;
int _gratuity = 0;
int _cashback = 0;
boolean _successful = false;
_id = BA.ObjectToString(_m.Get((Object)("id")));
_baseamount = (int) (BA.ObjectToNumber(_m.Get((Object)("baseAmount"))));
_gratuity = (int) (BA.ObjectToNumber(_m.Get((Object)("gratuityAmount"))));
_cashback = (int) (BA.ObjectToNumber(_m.Get((Object)("cashbackAmount"))));
_successful = BA.ObjectToBoolean(_m.Get((Object)("paymentSuccessful")));
if (_successful) { 
if (true) return _recordpaymentforsession(_session,_id,_baseamount,_gratuity,_cashback);};
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Adds any gratuity and cashback lines first, so the balance read next already includes them, and
 * the total is base plus gratuity plus cashback. Example: lines totalling 1000, gratuity 200 and
 * base 1000 give a balance of 1200 and a total of 1200. The card entry is then -1200, and the new
 * balance is 0.
 */
public static boolean  _recordpaymentforsession(uk.co.elrator.proeposcloud.main._session _session,String _id,int _amount,int _gratuity,int _cashback) throws Exception{
uk.co.elrator.proeposcloud.main._table _table = null;
int _balance = 0;
int _totalamount = 0;
int _amounttorecord = 0;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
int _newbalance = 0;
_table = _session.Table;
_addgratuityandcashbacktotable(_table,_gratuity,_cashback);
_balance = _visitbalance(_table.VisitEntries);
_totalamount = _amount+_gratuity+_cashback;
_amounttorecord = _totalamount;
// Never record more than the outstanding balance, for payments and for refunds
if (_balance>0 && _totalamount>0 && _totalamount>_balance) { 
// Example: a balance of 1500 with a total of 2000 records only 1500, which brings the balance to
// 0.
_amounttorecord = _balance;
 };
if (_balance<0 && _totalamount<0 && _totalamount<_balance) { 
// Refund case: a balance of -500 with a total of -800 records -500.
_amounttorecord = _balance;
 };
// A total whose sign differs from the balance, or any amount against a zero balance, fails this
// test, is logged and is not recorded. For example, a balance of 1500 with a total of -200 gives -200, which
// is not >= 1500.
if (_amounttorecord>0 && _amounttorecord<=_balance || _amounttorecord<0 && _amounttorecord>=_balance) { 
// The recorded amount is stored as a card entry tagged with the payment id, which lets
// paymentalreadyexists refuse a repeat of the same id.
_ve = _paymententry(_amounttorecord,_id);
_table.VisitEntries /*anywheresoftware.b4a.objects.collections.List*/ .Add((Object)(_ve));
_newbalance = _visitbalance(_table.VisitEntries);
// A zero balance posts the whole visit through posfunctions before the save, and the save then
// gets true; a partial payment gets false and only saves the table.
if (_newbalance==0) { 
mostCurrent._posfunctions._createandpostposvisit(processBA,_table.VisitEntries);};
mostCurrent._ruf._savetable(processBA,_table,(_newbalance==0));
anywheresoftware.b4a.keywords.Common.LogImpl("4170459164",("PaymentsenseTables payment recorded: TableNumber="+_session.Table.Identifier+", Amount="+BA.NumberToString(_totalamount)+", AdjustedAmount="+BA.NumberToString(_amounttorecord)+", Balance="+BA.NumberToString(_balance)+", NewBalance="+BA.NumberToString(_newbalance)+""),0);
 }else {
// Nothing is saved on this path, and the false result makes wsh_recordpayment answer
// PAYMENT_NOT_RECORDED.
anywheresoftware.b4a.keywords.Common.LogImpl("4170459168",("Invalid payment: TableNumber="+_session.Table.Identifier+", Amount="+BA.NumberToString(_totalamount)+", AdjustedAmount="+BA.NumberToString(_amounttorecord)+", Balance="+BA.NumberToString(_balance)+""),0);return anywheresoftware.b4a.keywords.Common.False;
 };
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Only logs; the connection setup happens in service_start.
 */
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4167641089","Creating PaymentsenseTables service...",0);
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * Guarded by isrunning, so repeated starts do nothing. The handler is initialised with this class
 * and the event prefix wsh, which routes its events to the wsh_ subs here, and the timer raises
 * Timer_Tick every 10000 ms. Calling the tick directly starts the first attempt at once, and it
 * also sets Enabled at its end.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
if (_isrunning==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4167706627","PaymentsenseTables service is already running",0);return "";};
_isrunning = anywheresoftware.b4a.keywords.Common.True;
_wsh._initialize(processBA,getObject(),"wsh");
_timer.Initialize(processBA,"Timer",(long) (10000));
_timer_tick();
return "";
}
/**
 * The footer is a single horizontal rule followed by a centred thank-you text line, in that order.
 */
public static anywheresoftware.b4a.objects.collections.Map  _tablebillfooter() throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._ruf._emptymap(processBA);
_m.Put((Object)("receiptLines"),(Object)(_tablebillfooterreceiptlines().getObject()));
return _m;
}
public static anywheresoftware.b4a.objects.collections.List  _tablebillfooterreceiptlines() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
_l = new anywheresoftware.b4a.objects.collections.List();
_l = mostCurrent._ruf._emptylist(processBA);
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._ruf._emptymap(processBA);
_m.Put((Object)("receiptLineType"),(Object)("RECEIPT_LINE_TYPE_HORIZONTAL_LINE"));
_m.Put((Object)("receiptHorizontalLine"),(Object)(anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("type"),(Object)("HORIZONTAL_LINE_SINGLE")}).getObject()));
_l.Add((Object)(_m.getObject()));
_m = mostCurrent._ruf._emptymap(processBA);
_m.Put((Object)("receiptLineType"),(Object)("RECEIPT_LINE_TYPE_TEXT"));
_m.Put((Object)("receiptText"),(Object)(anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("value"),(Object)("Thanks for dining with us!"),(Object)("size"),(Object)("SIZE_BODY"),(Object)("align"),(Object)("ALIGN_CENTER")}).getObject()));
_l.Add((Object)(_m.getObject()));
return _l;
}
/**
 * The header holds the merchant name from the BusinessName setting, the four address lines with an
 * empty postcode, and a single horizontal rule, in that order.
 */
public static anywheresoftware.b4a.objects.collections.Map  _tablebillheader() throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._ruf._emptymap(processBA);
_m.Put((Object)("receiptLines"),(Object)(_tablebillheaderreceiptlines().getObject()));
return _m;
}
public static anywheresoftware.b4a.objects.collections.List  _tablebillheaderreceiptlines() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
_l = new anywheresoftware.b4a.objects.collections.List();
_l = mostCurrent._ruf._emptylist(processBA);
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._ruf._emptymap(processBA);
_m.Put((Object)("receiptLineType"),(Object)("RECEIPT_LINE_TYPE_MERCHANT_NAME"));
_m.Put((Object)("receiptMerchantName"),(Object)(anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("merchantName"),(Object)(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"BusinessName"))}).getObject()));
_l.Add((Object)(_m.getObject()));
_m = mostCurrent._ruf._emptymap(processBA);
_m.Put((Object)("receiptLineType"),(Object)("RECEIPT_LINE_TYPE_MERCHANT_ADDRESS"));
_m.Put((Object)("receiptMerchantAddress"),(Object)(anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("addressLines"),(Object)(_merchantaddresslines().getObject()),(Object)("postcode"),(Object)("")}).getObject()));
_l.Add((Object)(_m.getObject()));
_m = mostCurrent._ruf._emptymap(processBA);
_m.Put((Object)("receiptLineType"),(Object)("RECEIPT_LINE_TYPE_HORIZONTAL_LINE"));
_m.Put((Object)("receiptHorizontalLine"),(Object)(anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("type"),(Object)("HORIZONTAL_LINE_SINGLE")}).getObject()));
_l.Add((Object)(_m.getObject()));
return _l;
}
/**
 * Sums the negated line prices of entries with opcode 2 or 52; a card entry priced -1200
 * contributes 1200, and 0 is returned when there are none.
 */
public static int  _tablepaidamount(uk.co.elrator.proeposcloud.main._table _t) throws Exception{
int _paidamount = 0;
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
_paidamount = 0;
group2 = _t.VisitEntries /*anywheresoftware.b4a.objects.collections.List*/ ;
index2 = 0;
groupLen2 = group2.getSize();
while (index2 < groupLen2) {
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group2.Get(index2));
index2 = index2 + 1;
if (_ve.OpCode /*int*/ ==2 || _ve.OpCode /*int*/ ==52) { 
_paidamount = (int) (_paidamount-_ve.LinePrice /*int*/ );};
 }
;
return _paidamount;
}
/**
 * Adds the line prices of opcode 48 entries, giving 0 when there are none.
 */
public static int  _tableservicecharge(uk.co.elrator.proeposcloud.main._table _t) throws Exception{
int _servicecharge = 0;
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
_servicecharge = 0;
group2 = _t.VisitEntries /*anywheresoftware.b4a.objects.collections.List*/ ;
index2 = 0;
groupLen2 = group2.getSize();
while (index2 < groupLen2) {
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group2.Get(index2));
index2 = index2 + 1;
if (_ve.OpCode /*int*/ ==48) { 
_servicecharge = (int) (_servicecharge+_ve.LinePrice /*int*/ );
 };
 }
;
return _servicecharge;
}
/**
 * Tax is summed as a double: each line adds its converted TaxRate times its price, divided by
 * 10000, and only the final sum is rounded. For example, if the conversion gives 2000 for a line
 * of 1000, that line adds 200.
 */
public static int  _tabletaxamount(uk.co.elrator.proeposcloud.main._table _t) throws Exception{
double _taxincents = 0;
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
_taxincents = 0;
group2 = _t.VisitEntries /*anywheresoftware.b4a.objects.collections.List*/ ;
index2 = 0;
groupLen2 = group2.getSize();
while (index2 < groupLen2) {
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group2.Get(index2));
index2 = index2 + 1;
_taxincents = _taxincents+(mostCurrent._ruf._poundsintopence(processBA,_ve.TaxRate /*String*/ )*_ve.LinePrice /*int*/ )/(double)10000;
 }
;
return (int) (anywheresoftware.b4a.keywords.Common.Round(_taxincents));
}
/**
 * Disables the timer while it works, so a slow tick cannot overlap the next, then enables it
 * again. When connected it pings and checks the credentials, and when neither connected nor
 * connecting it starts an attempt. While an attempt is in progress, the tick does nothing.
 */
public static String  _timer_tick() throws Exception{
_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_isconnected) { 
_checkconnection();
_checkforconfigchange();
 }else {
if (anywheresoftware.b4a.keywords.Common.Not(_isconnecting)) { 
_connect();};
 };
_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Sums every line price except card payments (2) and gratuity (52); cashback and service charge
 * lines are included.
 */
public static int  _totalamountoftable(uk.co.elrator.proeposcloud.main._table _t) throws Exception{
int _totalamount = 0;
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
_totalamount = 0;
group2 = _t.VisitEntries /*anywheresoftware.b4a.objects.collections.List*/ ;
index2 = 0;
groupLen2 = group2.getSize();
while (index2 < groupLen2) {
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group2.Get(index2));
index2 = index2 + 1;
if (_ve.OpCode /*int*/ !=2 && _ve.OpCode /*int*/ !=52) { 
_totalamount = (int) (_totalamount+_ve.LinePrice /*int*/ );};
 }
;
return _totalamount;
}
/**
 * The balance is the plain sum of every LinePrice, so negative card entries lower it. An empty
 * list makes the upper bound -1, skips the loop and gives 0.
 */
public static int  _visitbalance(anywheresoftware.b4a.objects.collections.List _visitentries) throws Exception{
int _balance = 0;
int _i = 0;
_balance = (int) (0);
{
final int step2 = 1;
final int limit2 = (int) (_visitentries.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_balance = (int) (_balance+((uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i))).LinePrice /*int*/ );
 }
};
return _balance;
}
/**
 * Clears both flags whether the link dropped or an attempt failed, which lets the next tick
 * connect again.
 */
public static String  _wsh_closed(String _reason) throws Exception{
_isconnecting = anywheresoftware.b4a.keywords.Common.False;
_isconnected = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("4168099845",("PaymentsenseTables connection closed (or could not connect) - "+_reason+""),0);
return "";
}
/**
 * Marks the link as up and ends the attempt, so the next tick pings instead of connecting.
 */
public static String  _wsh_connected() throws Exception{
_isconnected = anywheresoftware.b4a.keywords.Common.True;
_isconnecting = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("4168034309","PaymentsenseTables connected!",0);
return "";
}
/**
 * Only logs the incoming error message; no reply is sent.
 */
public static String  _wsh_errornotification(String _id,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4170786818",("PaymentsenseTables error msg received => "+BA.ObjectToString(_m)+""),0);
return "";
}
/**
 * Looks up the session by sessionId and replies with billItems, or with a session or bill error. A
 * session without a table gives an empty bill and so BILL_NO_SUCH_BILL.
 */
public static String  _wsh_getbillitems(String _id,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
String _sessionid = "";
uk.co.elrator.proeposcloud.main._session _session = null;
anywheresoftware.b4a.objects.collections.Map _bill = null;
anywheresoftware.b4a.objects.collections.Map _response = null;
_sessionid = BA.ObjectToString(_m.Get((Object)("sessionId")));
_session = (uk.co.elrator.proeposcloud.main._session)(mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._get(mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"SESSION",_sessionid));
if (_session== null) { 
_errorresponse(_id,"SESSION_NO_SUCH_SESSION","No such session");
 }else {
_bill = new anywheresoftware.b4a.objects.collections.Map();
_bill = _jsonifytablebillitems(_session);
if (_bill.getSize()==0) { 
_errorresponse(_id,"BILL_NO_SUCH_BILL","No such bill");
 }else {
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = mostCurrent._ruf._emptymap(processBA);
_response.Put((Object)("billItems"),(Object)(_bill.getObject()));
_wsh._sendresponsetoserver(_id,_response);
 };
 };
return "";
}
/**
 * Same flow as wsh_getbillitems, with the header, items and footer sent under fullBill.
 */
public static String  _wsh_getfullbill(String _id,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
String _sessionid = "";
uk.co.elrator.proeposcloud.main._session _session = null;
anywheresoftware.b4a.objects.collections.Map _bill = null;
anywheresoftware.b4a.objects.collections.Map _response = null;
_sessionid = BA.ObjectToString(_m.Get((Object)("sessionId")));
_session = (uk.co.elrator.proeposcloud.main._session)(mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._get(mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"SESSION",_sessionid));
if (_session== null) { 
_errorresponse(_id,"SESSION_NO_SUCH_SESSION","No such session");
 }else {
_bill = new anywheresoftware.b4a.objects.collections.Map();
_bill = _jsonifyfullbill(_session);
if (_bill.getSize()==0) { 
_errorresponse(_id,"BILL_NO_SUCH_BILL","No such bill");
 }else {
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = mostCurrent._ruf._emptymap(processBA);
_response.Put((Object)("fullBill"),(Object)(_bill.getObject()));
_wsh._sendresponsetoserver(_id,_response);
 };
 };
return "";
}
/**
 * Replies with the session summary; once the session is found, jsonifysession has no empty case,
 * so no bill error arises here.
 */
public static String  _wsh_getsession(String _id,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
String _sessionid = "";
uk.co.elrator.proeposcloud.main._session _session = null;
anywheresoftware.b4a.objects.collections.Map _response = null;
_sessionid = BA.ObjectToString(_m.Get((Object)("sessionId")));
_session = (uk.co.elrator.proeposcloud.main._session)(mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._get(mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"SESSION",_sessionid));
if (_session== null) { 
_errorresponse(_id,"SESSION_NO_SUCH_SESSION","No such session");
 }else {
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = mostCurrent._ruf._emptymap(processBA);
_response.Put((Object)("session"),(Object)(_jsonifysession(_session).getObject()));
_wsh._sendresponsetoserver(_id,_response);
 };
return "";
}
public static String  _wsh_gettable(String _id,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
String _name = "";
uk.co.elrator.proeposcloud.main._table _table = null;
anywheresoftware.b4a.objects.collections.Map _response = null;
_name = BA.ObjectToString(_m.Get((Object)("name")));
_table = null;
// Table names have the form "Table <identifier>"
if (_name.length()>6) { 
// Example: Table 12 has length 8, so the identifier after the six-character prefix is 12. The
// prefix itself is not compared, and a name of six characters or fewer is reported as no such
// table.
_table = (uk.co.elrator.proeposcloud.main._table)(mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._get(mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"TABLE",_name.substring((int) (6))));
 };
if (_table== null) { 
_errorresponse(_id,"TABLE_NO_SUCH_TABLE","No such table");
 }else {
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = mostCurrent._ruf._emptymap(processBA);
_response.Put((Object)("table"),(Object)(_jsonifytable(_table).getObject()));
_wsh._sendresponsetoserver(_id,_response);
 };
return "";
}
/**
 * A missing sessionIds key means every session. The request map parameter is reused to hold all
 * stored sessions once the filter is read, so the filter must be taken first. Sessions without a
 * table are skipped, and the reply can be an empty list.
 */
public static String  _wsh_listbillitems(String _id,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
anywheresoftware.b4a.objects.collections.List _sessionids = null;
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.BA.IterableList group6;
int index6;
int groupLen6;
uk.co.elrator.proeposcloud.main._session _ses = null;
anywheresoftware.b4a.objects.collections.Map _bill = null;
anywheresoftware.b4a.objects.collections.Map _response = null;
_sessionids = new anywheresoftware.b4a.objects.collections.List();
_sessionids.setObject((java.util.List)(_m.ContainsKey((Object)("sessionIds")) ? _m.Get((Object)("sessionIds")) : (Object)(mostCurrent._ruf._emptylist(processBA).getObject())));
_m = mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._getall(mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"SESSION",anywheresoftware.b4a.keywords.Common.False);
_l = new anywheresoftware.b4a.objects.collections.List();
_l = mostCurrent._ruf._emptylist(processBA);
group6 = _m.Values();
index6 = 0;
groupLen6 = group6.getSize();
while (index6 < groupLen6) {
_ses = (uk.co.elrator.proeposcloud.main._session)(group6.Get(index6));
index6 = index6 + 1;
if (_sessionids.getSize()==0 || _sessionids.IndexOf((Object)(_ses.Id))>-1) { 
_bill = new anywheresoftware.b4a.objects.collections.Map();
_bill = _jsonifytablebillitems(_ses);
if (_bill.getSize()>0) { 
_l.Add((Object)(_bill.getObject()));};
 };
 }
;
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = mostCurrent._ruf._emptymap(processBA);
_response.Put((Object)("billItems"),(Object)(_l.getObject()));
_wsh._sendresponsetoserver(_id,_response);
return "";
}
/**
 * Each optional filter is read as a pair: whether its key is present, and its boolean value, which
 * is false when the key is absent. A missing tableNames key becomes an empty list, which matches
 * every table.
 */
public static String  _wsh_listsessions(String _id,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
boolean _gotisfinished = false;
boolean _gothastable = false;
boolean _gotispayable = false;
boolean _isfinished = false;
boolean _hastable = false;
boolean _ispayable = false;
anywheresoftware.b4a.objects.collections.List _tablenames = null;
anywheresoftware.b4a.objects.collections.Map _response = null;
_gotisfinished = _m.ContainsKey((Object)("isFinished"));
_gothastable = _m.ContainsKey((Object)("hasTable"));
_gotispayable = _m.ContainsKey((Object)("isPayable"));
_isfinished = _gotisfinished && BA.ObjectToBoolean(_m.Get((Object)("isFinished")));
_hastable = _gothastable && BA.ObjectToBoolean(_m.Get((Object)("hasTable")));
_ispayable = _gotispayable && BA.ObjectToBoolean(_m.Get((Object)("isPayable")));
_tablenames = new anywheresoftware.b4a.objects.collections.List();
_tablenames.setObject((java.util.List)(_m.ContainsKey((Object)("tableNames")) ? _m.Get((Object)("tableNames")) : (Object)(mostCurrent._ruf._emptylist(processBA).getObject())));
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = mostCurrent._ruf._emptymap(processBA);
_response.Put((Object)("sessions"),(Object)(_jsonifysessions(_gotisfinished,_gothastable,_gotispayable,_isfinished,_hastable,_ispayable,_tablenames).getObject()));
_wsh._sendresponsetoserver(_id,_response);
return "";
}
public static String  _wsh_listtables(String _id,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
anywheresoftware.b4a.objects.collections.List _statuses = null;
anywheresoftware.b4a.objects.collections.Map _response = null;
_statuses = new anywheresoftware.b4a.objects.collections.List();
// Without a statuses key, an empty list is used and every table is listed.
_statuses.setObject((java.util.List)(_m.ContainsKey((Object)("statuses")) ? _m.Get((Object)("statuses")) : (Object)(mostCurrent._ruf._emptylist(processBA).getObject())));
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = mostCurrent._ruf._emptymap(processBA);
_response.Put((Object)("tables"),(Object)(_jsonifytables(_statuses).getObject()));
_wsh._sendresponsetoserver(_id,_response);
return "";
}
/**
 * Locks an unlocked session for the requesting terminal and answers with its bill items. The
 * terminal id comes from requestorInfo.cardMachineRequestorInfo.terminalId and is empty when
 * either nested map is missing. A session that is already locked is refused, even for the same
 * terminal.
 */
public static String  _wsh_locksession(String _id,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
String _sessionid = "";
String _terminalid = "";
uk.co.elrator.proeposcloud.main._session _session = null;
anywheresoftware.b4a.objects.collections.Map _response = null;
_sessionid = BA.ObjectToString(_m.Get((Object)("sessionId")));
_terminalid = BA.ObjectToString((_m.ContainsKey((Object)("requestorInfo")) && ((anywheresoftware.b4a.objects.collections.Map)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_m.Get((Object)("requestorInfo"))))).ContainsKey((Object)("cardMachineRequestorInfo"))) ? ((anywheresoftware.b4a.objects.collections.Map)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(((anywheresoftware.b4a.objects.collections.Map)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_m.Get((Object)("requestorInfo"))))).Get((Object)("cardMachineRequestorInfo"))))).Get((Object)("terminalId")) : (Object)(""));
_session = (uk.co.elrator.proeposcloud.main._session)(mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._get(mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"SESSION",_sessionid));
if (_session== null) { 
_errorresponse(_id,"SESSION_NO_SUCH_SESSION","No such session");
 }else if(_session.Locked /*boolean*/ ) { 
_errorresponse(_id,"SESSION_ALREADY_LOCKED","Session already locked");
 }else {
// The lock and its owner are saved before the reply, so a later unlock can compare against
// LockedBy.
_session.Locked /*boolean*/  = anywheresoftware.b4a.keywords.Common.True;
_session.LockedBy /*String*/  = _terminalid;
mostCurrent._ruf._savesession(processBA,_session);
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = mostCurrent._ruf._emptymap(processBA);
_response.Put((Object)("billItems"),(Object)(_jsonifytablebillitems(_session).getObject()));
_wsh._sendresponsetoserver(_id,_response);
 };
return "";
}
/**
 * The payment map must be present, since sessionId and id are read from it before any check. The
 * checks run in a fixed order: the session must exist, be locked, and hold no card entry with this
 * payment id; only then is the payment recorded. An empty map is the success reply.
 */
public static String  _wsh_recordpayment(String _id,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
String _sessionid = "";
String _paymentid = "";
uk.co.elrator.proeposcloud.main._session _session = null;
_sessionid = BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_m.Get((Object)("payment"))))).Get((Object)("sessionId")));
_paymentid = BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_m.Get((Object)("payment"))))).Get((Object)("id")));
_session = (uk.co.elrator.proeposcloud.main._session)(mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._get(mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"SESSION",_sessionid));
if (_session== null) { 
_errorresponse(_id,"SESSION_NO_SUCH_SESSION","No such session");
 }else if(anywheresoftware.b4a.keywords.Common.Not(_session.Locked)) { 
_errorresponse(_id,"SESSION_NOT_LOCKED","Session not locked");
 }else if(_paymentalreadyexists(_session,_paymentid)) { 
_errorresponse(_id,"PAYMENT_ALREADY_RECORDED","Payment already recorded");
 }else {
if (_recordpayment(_session,(anywheresoftware.b4a.objects.collections.Map)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_m.Get((Object)("payment"))))) == anywheresoftware.b4a.keywords.Common.True) { 
_wsh._sendresponsetoserver(_id,mostCurrent._ruf._emptymap(processBA));
 }else {
_errorresponse(_id,"PAYMENT_NOT_RECORDED","Payment not recorded");
 };
 };
return "";
}
/**
 * Unlocks a locked session. An empty terminal id skips the owner comparison, and a non-empty one
 * must equal LockedBy. LockedBy is left as it was, and the session is saved before the empty-map
 * reply.
 */
public static String  _wsh_unlocksession(String _id,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
String _sessionid = "";
String _terminalid = "";
uk.co.elrator.proeposcloud.main._session _session = null;
_sessionid = BA.ObjectToString(_m.Get((Object)("sessionId")));
_terminalid = BA.ObjectToString((_m.ContainsKey((Object)("requestorInfo")) && ((anywheresoftware.b4a.objects.collections.Map)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_m.Get((Object)("requestorInfo"))))).ContainsKey((Object)("cardMachineRequestorInfo"))) ? ((anywheresoftware.b4a.objects.collections.Map)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(((anywheresoftware.b4a.objects.collections.Map)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_m.Get((Object)("requestorInfo"))))).Get((Object)("cardMachineRequestorInfo"))))).Get((Object)("terminalId")) : (Object)(""));
_session = (uk.co.elrator.proeposcloud.main._session)(mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._get(mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"SESSION",_sessionid));
if (_session== null) { 
_errorresponse(_id,"SESSION_NO_SUCH_SESSION","No such session");
 }else if(anywheresoftware.b4a.keywords.Common.Not(_session.Locked)) { 
_errorresponse(_id,"SESSION_NOT_LOCKED","Session not locked");
 }else if(_terminalid.equals("") == false && _terminalid.equals(_session.LockedBy) == false) { 
_errorresponse(_id,"SESSION_UNABLE_TO_UNLOCK","Requestor mismatch");
 }else {
_session.Locked /*boolean*/  = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._ruf._savesession(processBA,_session);
_wsh._sendresponsetoserver(_id,mostCurrent._ruf._emptymap(processBA));
 };
return "";
}
}
