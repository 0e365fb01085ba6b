/*
 * Runs a background Android service that holds a Bluetooth serial link to a barcode scanner and
 * keeps the latest scanned code in a shared static field. Starting the service sets up a serial
 * object and a two-second timer. Each tick either searches the paired devices for one matching the
 * terminal's configured MAC address or name and connects to it, or, once connected, checks whether
 * that configuration has changed and drops the link if it has. A successful connection opens an
 * asynchronous stream whose data, error and termination events clean the incoming text or tear the
 * link down. All of these callbacks share static connection flags that are reset in
 * _process_globals and _service_start.
 */
package uk.co.elrator.proeposcloud;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

@SuppressWarnings("deprecation")
public class barcodescanner extends Service {
	/**
	 * Forwards any broadcast to a start of this service, passing the received intent along as an
	 * extra so the service's start handling gets it.
	 */
	public static class barcodescanner_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (barcodescanner) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, barcodescanner.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static callbacks below reach the ruf helper
     * through it, so they depend on a live service instance.
     */
    static barcodescanner mostCurrent;
	/**
	 * Shared by the whole process: it is created only on the first onCreate and reused when the
	 * service is created again.
	 */
	public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
		return barcodescanner.class;
	}

		@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // First creation only: main's initializeProcessGlobals is invoked by reflection before the
        // subs are loaded, and any failure is rethrown as a RuntimeException, which aborts
        // creation.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.barcodescanner");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);		    }
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fills htSubs, which handleStart uses to find service_start by name.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.barcodescanner", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns false, service_create is not raised here; the wait-for-layout runnable
        // in onStartCommand raises it instead, just before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
				processBA.setActivityPaused(false);
                BA.LogInfo("*** Service (barcodescanner) Create ***");
                processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
		
	}


	@Override
	public void onStart(final android.content.Intent intent, int startId) {
		// The legacy start callback is routed through onStartCommand with zero flags and startId.
		onStartCommand(intent, 0, 0);
	}
	
	@Override
	public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // If the helper does not run the start right away, a runnable is queued that raises
        // service_create, then handles the start, then clears the wait.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
        }})) {
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (barcodescanner) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: after the system kills the process, the service is not recreated until
		// another start request arrives.
		return android.app.Service.START_NOT_STICKY;
	}
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }
	private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (barcodescanner) Start **");
    	// If no service_start sub is registered, a start does nothing. A sub that takes a
    	// parameter, like _service_start here, receives the intent wrapped in an IntentWrapper.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
                anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            } else {
                processBA.raiseEvent(null, "service_start");
            }
    	}
    }
	
	@Override
	public void onTimeout(int startId) {
	    BA.LogInfo("** Service (barcodescanner) Timeout **");
        // The start id is handed to the event inside a map under the key StartId.
        anywheresoftware.b4a.objects.collections.Map params= new anywheresoftware.b4a.objects.collections.Map();
		    params.Initialize();
            params.Put("StartId",startId);
	    processBA.raiseEvent(null, "service_timeout", params);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
        BA.LogInfo("** Service (barcodescanner) Destroy **");
        // The destroy event is raised before the service and mostCurrent are cleared, so its
        // handler can still use them.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
public static boolean _isrunning = false;
/**
 * Holds the most recently received and cleaned code; it is overwritten on every data event and
 * stays empty until the first one.
 */
public static String _lastbarcode = "";
public b4a.example.dateutils _dateutils = null;
public uk.co.elrator.proeposcloud.main _main = null;
public uk.co.elrator.proeposcloud.ruf _ruf = null;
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
public static anywheresoftware.b4a.objects.Serial _serial1 = null;
public static anywheresoftware.b4a.objects.Timer _t = null;
/**
 * True from the call to Connect until _serial_connected runs. While it is set, the timer will not
 * start a second connection.
 */
public static boolean _attemptingconnection = false;
/**
 * Decides which branch each timer tick takes: a config check when connected, a device search when
 * not.
 */
public static boolean _isconnected = false;
/**
 * The address and name of the matched paired device. They are cleared only when the config
 * changes, so after a dropped link the next search can reconnect to the same address.
 */
public static String _scannermacaddress = "";
public static String _scannername = "";
public static boolean _isconfigured = false;
public uk.co.elrator.proeposcloud.b4xpages _b4xpages = null;
public uk.co.elrator.proeposcloud.httputils2service _httputils2service = null;
public uk.co.elrator.proeposcloud.xuiviewsutils _xuiviewsutils = null;
/**
 * Handles stream errors and is also called by the other teardown paths. It closes the stream,
 * disconnects the serial link and clears _isconnected, so the next timer tick goes back to
 * searching.
 */
public static String  _astream_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4134873090","Connection broken...",(int)(0));
_astream.Close();
_serial1.Disconnect();
_isconnected = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _astream_newdata(byte[] _buffer) throws Exception{
String _s = "";
// The whole chunk is decoded as UTF-8 from offset 0 to its full length.
_s = anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int)(0),_buffer.length,"UTF8");
// The text is uppercased first, then passed through the ruf filter and then the leading-zero
// helper, in that order, before it is stored.
_s = mostCurrent._ruf._filteredstring(processBA,_s.toUpperCase());
_s = mostCurrent._ruf._removeleadingzeros(processBA,_s);
_lastbarcode = _s;
anywheresoftware.b4a.keywords.Common.LogImpl("4134742024","Received: "+_lastbarcode,(int)(0));
return "";
}
public static String  _astream_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4134807553","Connection terminated...",(int)(0));
_astream_error();
return "";
}
/**
 * Returns true and tears the link down only when a non-empty configured MAC differs from the
 * current one, with both passed through simplifiedmac before comparing, or when a non-empty
 * configured name differs ignoring case. For example, config "SCAN1" against a current "scan1"
 * counts as no change, and an empty value never triggers one.
 */
public static boolean  _checkforconfigchange() throws Exception{
String _scannermacaddressinconfig = "";
String _scannernameinconfig = "";
_scannermacaddressinconfig = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"ScannerMacAddress");
_scannernameinconfig = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"ScannerName");
if ((mostCurrent._ruf._simplifiedmac(processBA,_scannermacaddressinconfig).equals(mostCurrent._ruf._simplifiedmac(processBA,_scannermacaddress)) == false && _scannermacaddressinconfig.equals("") == false) || (anywheresoftware.b4a.keywords.Common.Not(_scannernameinconfig.equalsIgnoreCase(_scannername)) && _scannernameinconfig.equals("") == false))
{
anywheresoftware.b4a.keywords.Common.LogImpl("4134545415","Scanner changed in config. Terminating current connection...",(int)(0));
_astream_terminated();
// Clearing both values makes the next search pick its device from the new configuration.
_scannermacaddress = "";
_scannername = "";
if (true) return anywheresoftware.b4a.keywords.Common.True;
}else {
if (true) return anywheresoftware.b4a.keywords.Common.False;
};
return false;
}
public static String  _checkforscanner() throws Exception{
String _addr = "";
String _name = "";
anywheresoftware.b4a.objects.collections.Map _reset = null;
String _scannermacaddressinconfig = "";
String _scannernameinconfig = "";
int _i = 0;
// Skips the search while a Connect call is still waiting for its result.
if (_attemptingconnection) { 
if (true) return "";};
_scannermacaddressinconfig = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"ScannerMacAddress");
_scannernameinconfig = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"ScannerName");
// The scanner counts as configured only if the MAC value is at least 12 characters long or a name
// is given. A 5-character MAC with an empty name marks it unconfigured, and the search stops here.
if (_scannermacaddressinconfig.length()<12 && _scannernameinconfig.equals("")) { 
_isconfigured = anywheresoftware.b4a.keywords.Common.False;
if (true) return "";
 };
_isconfigured = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("4134610958","Checking for SPP devices...",(int)(0));
_addr = "";
_name = "";
_reset = new anywheresoftware.b4a.objects.collections.Map();
// Paired devices: device name mapped to its MAC address
_reset = _serial1.GetPairedDevices();
{
final int step18 = 1;
final int limit18 = (int) (_reset.getSize()-1);
_i = (int) (0) ;
// Every paired device is checked and there is no break, so when several devices match, the last
// one in map order wins.
for (;_i <= limit18 ;_i = _i + step18 ) {
_name = BA.ObjectToString(_reset.GetKeyAt(_i));
_addr = BA.ObjectToString(_reset.Get((Object)(_name)));
anywheresoftware.b4a.keywords.Common.LogImpl("4134610967",_name+" "+_addr,(int)(0));
if (mostCurrent._ruf._simplifiedmac(processBA,_addr).equals(mostCurrent._ruf._simplifiedmac(processBA,_scannermacaddressinconfig)) || (_scannernameinconfig.equalsIgnoreCase(_name) && _scannernameinconfig.equals("") == false)) { 
_scannermacaddress = _addr;
_scannername = _name;
 };
 }
};
// The address is not cleared before the loop, so a match kept from an earlier search also leads to
// a connect attempt.
if ((_scannermacaddress).equals("") == false) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4134610977","Trying to connect to scanner ("+_scannermacaddress+")...",(int)(0));
_attemptingconnection = anywheresoftware.b4a.keywords.Common.True;
// The outcome arrives later in _serial_connected, which clears _attemptingconnection.
_serial1.Connect(processBA,_scannermacaddress);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4134610981","Scanner "+_scannermacaddress+" not found",(int)(0));
 };
return "";
}
/**
 * Resets every static flag and string and creates fresh serial, stream and timer objects.
 */
public static String  _process_globals() throws Exception{
_isrunning = false;
_lastbarcode = "";
_serial1 = new anywheresoftware.b4a.objects.Serial();
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_t = new anywheresoftware.b4a.objects.Timer();
_attemptingconnection = false;
_isconnected = false;
_scannermacaddress = "";
_scannername = "";
_isconfigured = false;
return "";
}
public static String  _serial_connected(boolean _success) throws Exception{
if (_success) { 
_isconnected = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("4134676486","Scanner is now connected. Waiting for data...",(int)(0));
// The AStream prefix sends stream events to _astream_newdata, _astream_error and
// _astream_terminated.
_astream.Initialize(processBA,_serial1.getInputStream(),_serial1.getOutputStream(),"AStream");
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4134676491","Failed to connect to scanner. Will retry...",(int)(0));
 };
// The flag is cleared on both success and failure, so after a failed attempt the next tick tries
// again.
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4134283266","Creating BarcodeScanner service...",(int)(0));
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4134414338","Destroying BarcodeScanner service...",(int)(0));
// The timer is stopped before teardown so that no tick can start a new connection while the
// service is being destroyed.
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_isconnected) { 
_astream_terminated();};
_isrunning = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Repeated start requests are ignored; _isrunning is cleared only in _service_destroy.
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4134348803","Service is already running",(int)(0));
if (true) return "";};
_isrunning = anywheresoftware.b4a.keywords.Common.True;
_isconnected = anywheresoftware.b4a.keywords.Common.False;
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("4134348811","Starting BarcodeScanner service...",(int)(0));
// The Serial prefix sends the connect result to _serial_connected.
_serial1.Initialize("Serial");
// Ticks every 2000 ms into _timer_tick.
_t.Initialize(processBA,"Timer",(long) (2000));
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _timer_tick() throws Exception{
// The timer is paused while the check runs
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Any exception from a check is logged and swallowed, and the timer is re-enabled afterwards, so a
// failing check does not stop the polling.
try { 
if (_isconnected) { 
_checkforconfigchange();
 }else {
_checkforscanner();
 };
 } 
       catch (Exception e17) {
			processBA.setLastException(e17);
anywheresoftware.b4a.keywords.Common.LogImpl("4134479883",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),(int)(0));
 };
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
}
