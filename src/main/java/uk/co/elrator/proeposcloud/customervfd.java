/*
 * Keeps a Bluetooth serial link to a paired customer display and sends queued receipts to it,
 * driven by a one-second timer. The Android service lifecycle methods hand off to event handlers
 * through processBA, and `_service_start` uses them to set up the serial object and start the
 * timer. Each tick does one of two things. When not connected, it looks up the configured device
 * and connects to it. When connected, it drops the link if the configuration now names a different
 * device, and otherwise writes the oldest queued receipt. Static fields hold the connection state
 * that all handlers share.
 */
package uk.co.elrator.proeposcloud;

import android.app.Service;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

import b4a.example.dateutils;

public class customervfd extends Service {
	/**
	 * Turns any broadcast into a start of this service and carries the broadcast intent along as
	 * an extra, so it travels with the start request.
	 */
	public static class customervfd_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (customervfd) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, customervfd.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}

    /**
     * Set in onCreate and cleared in onDestroy. The static handlers reach `_ruf` through it.
     */
    static customervfd mostCurrent;
	/**
	 * Built only when null in onCreate, so it lives for the whole process and outlasts any single
	 * service instance.
	 */
	public static BA processBA;
    private ServiceHelper _service;
/**
 * Guards `_service_start`, so a second start does not set up the serial object and timer again.
 */
public static boolean _isrunning;
public static anywheresoftware.b4a.objects.Serial _serial1;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream;
public static anywheresoftware.b4a.objects.Timer _t;
/**
 * True from Connect until `_serial_connected` reports back. `_checkfordisplay` returns at once
 * while it is set, so connect attempts never overlap.
 */
public static boolean _attemptingconnection;
/**
 * Chooses the tick branch: send receipts when true, search for the display when false.
 */
public static boolean _isconnected;
/**
 * Each element is itself a list of text lines that together make one receipt. Only the head
 * element is sent and removed.
 */
public static anywheresoftware.b4a.objects.collections.List _printqueue;
/**
 * Address and name of the matched display. An empty address means no device has been chosen, so no
 * connect is tried.
 */
public static String _displaymacaddress = "";
public static String _displayname = "";
public static boolean _isconfigured;
    public Common __c = null;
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

    public static Class<?> getObject() {
        return customervfd.class;
    }

    @Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
			processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.customervfd");
            if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            // The process globals in main are set up by reflection, and any failure here stops
            // service creation with a RuntimeException.
            try {
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                c.getMethod("initializeProcessGlobals").invoke(null);
                
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
			processBA.loadHtSubs(this.getClass());
			ServiceHelper.init();
		}
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.customervfd", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the starter helper refuses here, service_create is raised later, inside the
        // deferred runnable in onStartCommand, just before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
		    processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (customervfd) Create ***");
            processBA.raiseEvent(null, "service_create");
		}
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The older start callback runs the same path, with flags and startId both zero.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When the helper takes the runnable, it runs handleStart itself, which is why the
    	// if-branch is empty. Otherwise the work waits for layout and raises service_create before
    	// the start.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (customervfd) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system is asked not to recreate the service after killing it.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (customervfd) Start **");
    	// The start handler is looked up by name. If it takes a parameter, the start intent is
    	// wrapped and passed in. With no handler, a start only logs.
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
    	BA.LogInfo("** Service (customervfd) Timeout **");
        // The start id reaches the service_timeout event inside a map under the key "StartId".
        anywheresoftware.b4a.objects.collections.Map m = new anywheresoftware.b4a.objects.collections.Map();
        	m.Initialize();
    		m.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", m);
	}
    @Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (customervfd) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        // service_destroy runs before the service reference and mostCurrent are cleared, so the
        // handler still runs while they are attached.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

/**
 * Closes the stream, disconnects the serial object and clears `_isconnected`, so the next tick
 * searches again. The stored address stays, so a reconnect aims at the same device unless a config
 * change cleared it.
 */
public static String  _astream_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4147259394","Connection broken...",0);
_astream.Close();
_serial1.Disconnect();
_isconnected = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _astream_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4147193858","Connection terminated...",0);
_astream_error();
return "";
}
/**
 * Returns true after dropping the link when the configuration names a different device. The MACs
 * are compared after `_simplifiedmac` and the names without regard to case. An empty configured
 * value never triggers a change. Example: connected to "Display1" while the config now says
 * "Display2", so the link closes, the stored identity is cleared, the result is true, and the next
 * tick searches.
 */
public static boolean  _checkforconfigchange() throws Exception{
String _configuredmac = "";
String _confname = "";
_configuredmac = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DisplayMacAddress");
_confname = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DisplayName");
// The configured display differs from the one currently connected
if ((mostCurrent._ruf._simplifiedmac(processBA,_configuredmac).equals(mostCurrent._ruf._simplifiedmac(processBA,_displaymacaddress)) == false && _configuredmac.equals("") == false) || (anywheresoftware.b4a.keywords.Common.Not(_confname.equalsIgnoreCase(_displayname)) && _confname.equals("") == false)) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4146997255","VFD changed in config. Terminating current connection...",0);
_astream_terminated();
// Cleared so the search can pick a fresh match instead of reconnecting to the old address.
_displaymacaddress = "";
_displayname = "";
return anywheresoftware.b4a.keywords.Common.True;
 };
return anywheresoftware.b4a.keywords.Common.False;
}
public static String  _checkfordisplay() throws Exception{
String _configuredmac = "";
String _confname = "";
anywheresoftware.b4a.objects.collections.Map _pd = null;
int _dev = 0;
String _devicename = "";
String _d2 = "";
if (_attemptingconnection) { 
return "";};
_configuredmac = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DisplayMacAddress");
_confname = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DisplayName");
// The display counts as configured if the MAC has 12 or more characters or a name is set. An
// 11-character MAC with an empty name counts as unconfigured, and no scan runs.
if (_configuredmac.length()<12 && _confname.equals("")) { 
_isconfigured = anywheresoftware.b4a.keywords.Common.False;
return "";
 }else {
_isconfigured = anywheresoftware.b4a.keywords.Common.True;
 };
anywheresoftware.b4a.keywords.Common.LogImpl("4147062798","Checking for SPP devices...",0);
_pd = new anywheresoftware.b4a.objects.collections.Map();
_pd = _serial1.GetPairedDevices();
{
final int step4 = 1;
final int limit4 = (int) (_pd.getSize()-1);
_dev = (int) (0) ;
// Keys are device names and values are addresses. Every match overwrites the stored pair, so the
// last matching device wins. With no match, whatever address was stored before stays in place.
for (;_dev <= limit4 ;_dev = _dev + step4 ) {
_devicename = BA.ObjectToString(_pd.GetKeyAt(_dev));
_d2 = BA.ObjectToString(_pd.Get(_devicename));
anywheresoftware.b4a.keywords.Common.LogImpl("4147062807",_devicename+" "+_d2,0);
// Match the paired device by MAC address or by configured name
if (mostCurrent._ruf._simplifiedmac(processBA,_d2).equals(mostCurrent._ruf._simplifiedmac(processBA,_configuredmac)) || (_confname.equalsIgnoreCase(_devicename) && _confname.equals("") == false)) { 
_displaymacaddress = _d2;
_displayname = _devicename;
 };
 }
};
if ((_displaymacaddress).equals("") == false) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4147062817","Trying to connect to VFD ("+_displaymacaddress+")...",0);
// The result arrives asynchronously in `_serial_connected`, which clears this flag.
_attemptingconnection = anywheresoftware.b4a.keywords.Common.True;
_serial1.Connect(processBA,_displaymacaddress);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4147062821","VFD "+_displaymacaddress+" not found",0);
 };
return "";
}
public static String  _process_globals() throws Exception{
_isrunning = false;
_serial1 = new anywheresoftware.b4a.objects.Serial();
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_t = new anywheresoftware.b4a.objects.Timer();
_attemptingconnection = false;
_isconnected = false;
_printqueue = new anywheresoftware.b4a.objects.collections.List();
_displaymacaddress = "";
_displayname = "";
_isconfigured = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Sends the oldest receipt line by line, turning each line into bytes with `_getreceiptbytes`, and
 * stops at the first write that returns false. Example: a three-line receipt fails on line two, so
 * line three is skipped and the receipt stays at the head, to be resent from line one on a later
 * tick. A receipt with no lines keeps `_succ` true and is removed.
 */
public static String  _sendreceipt() throws Exception{
anywheresoftware.b4a.objects.collections.List _thisprinterqueue = null;
boolean _succ = false;
int _i = 0;
if (_printqueue.getSize()>0) { 
_thisprinterqueue = new anywheresoftware.b4a.objects.collections.List();
_thisprinterqueue = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_printqueue.Get((int) (0))));
_succ = anywheresoftware.b4a.keywords.Common.True;
{
final int step3 = 1;
final int limit3 = (int) (_thisprinterqueue.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
final String _thisline = BA.ObjectToString(_thisprinterqueue.Get(_i));
_succ = _astream.Write(mostCurrent._ruf._getreceiptbytes(processBA,_thisline));
if (anywheresoftware.b4a.keywords.Common.Not(_succ)) { 
break;};
 }
};
// The receipt leaves the queue only once all its lines were written
if (_succ) { 
_printqueue.RemoveAt((int) (0));};
 };
return "";
}
public static String  _serial_connected(boolean _success) throws Exception{
if (_success) { 
try {
// The input stream is null, so the stream only writes. The "AStream" prefix sends its errors to
// `_astream_error` and `_astream_terminated`.
_astream.Initialize(processBA,(java.io.InputStream)(anywheresoftware.b4a.keywords.Common.Null),(java.io.OutputStream)(_serial1.getOutputStream()),"AStream");
_isconnected = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("4147128329","VFD is now connected.",0);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("4147128333",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
// A failed stream setup tears the link down, so the next tick searches again.
_astream_error();
 };
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4147128340","Failed to connect to VFD. Will retry...",0);
 };
// Cleared on both success and failure, so a failed connect is retried on the next tick.
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4146669570","Creating CustomerVFD service...",0);
// The queue only becomes usable here, so adding receipts before service_create would fail.
_printqueue.Initialize();
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4146800642","Destroying CustomerVFD service...",0);
// The timer stops before the link closes, so no tick runs against a closed stream.
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_isconnected) { 
_astream_terminated();};
_isrunning = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4146735107","Service is already running",0);return "";};
_isrunning = anywheresoftware.b4a.keywords.Common.True;
_isconnected = anywheresoftware.b4a.keywords.Common.False;
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("4146735115","Starting CustomerVFD service...",0);
_serial1.Initialize("Serial");
// A 1000 ms interval, with the "Timer" prefix that routes ticks to `_timer_tick`.
_t.Initialize(processBA,"Timer",(long) (1000));
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _timer_tick() throws Exception{
// The timer is paused while a tick is being handled
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Exceptions are logged and swallowed so the timer is always re-enabled. The interval restarts
// only after the work ends, so ticks never overlap.
try {
if (_isconnected) { 
// After a config change nothing is sent until the display has reconnected.
if (anywheresoftware.b4a.keywords.Common.Not(_checkforconfigchange())) { 
_sendreceipt();};
 }else {
_checkfordisplay();
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("4146866189",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 };
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}

	@Override
	public IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; the service can only be started.
		return null;
	}
}
