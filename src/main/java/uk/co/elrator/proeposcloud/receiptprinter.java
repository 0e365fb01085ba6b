/*
 * Moves receipts from an in-memory print queue to whichever receipt printer this terminal's
 * configuration names. A one-second timer drives the work. While a Bluetooth serial link is up,
 * each tick checks for a configuration change and writes the head of the queue through an
 * AsyncStreams object. Otherwise the tick tries, in order, forwarding to another terminal, a
 * network printer and Clover, then searches the paired Bluetooth devices. Ticks also pull jobs
 * that other terminals posted for this terminal from a shared key-value store into the queue. All
 * connection state sits in static fields shared by the timer handler and the serial and stream
 * event handlers, which are raised through processBA.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * An Android service whose lifecycle callbacks hand control to the BA runtime, which raises named
 * events such as service_create, service_start and service_destroy through processBA.
 */
public class receiptprinter extends  android.app.Service{
	/**
	 * Forwards each broadcast by starting the service with the received intent stored under the
	 * b4a_internal_intent extra. A null intent starts the service without that extra.
	 */
	public static class receiptprinter_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (receiptprinter) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, receiptprinter.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}
	}

	/**
	 * Set to the live instance in onCreate and cleared in onDestroy. The static printer methods
	 * reach the other modules through it, so they need the service to be alive.
	 */
	static receiptprinter mostCurrent;
	/**
	 * Built only when null, so it is created once per process and survives later creations of the
	 * service.
	 */
	public static BA processBA;
	private anywheresoftware.b4a.objects.ServiceHelper _service;

    public static Class<?> getObject() {
		return receiptprinter.class;
	}
    @Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
        // Only the first creation in a process sets up the runtime. It calls main's
        // initializeProcessGlobals by reflection and indexes this class's subs so events can be
        // raised by name. Any failure is rethrown unchecked, which aborts creation.
        if (processBA == null) {
			processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.receiptprinter");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                c.getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        // A fresh helper is made for every instance, even when processBA is kept from an earlier
        // one.
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.receiptprinter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
		// When startFromServiceCreate returns false, service_create is not raised here. The
		// deferred runnable in onStartCommand is the other place that raises it.
		if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (receiptprinter) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
		public void onStart(android.content.Intent intent, int startId) {
			onStartCommand(intent, 0, 0);
		}
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If StarterHelper.onStartCommand takes the runnable, handleStart runs through it.
    	// Otherwise a wait-for-layout runnable raises service_create, handles the start and then
    	// removes the wait.
    	if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (receiptprinter) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY tells the system not to recreate the service after killing it, so the
		// timer loop only resumes when something starts the service again.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
  }
    /**
     * Raises service_start only if such a sub was indexed. It passes the wrapped start intent when
     * that sub takes a parameter, as _service_start below does.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (receiptprinter) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onTimeout(int startId) {
		BA.LogInfo("** Service (receiptprinter) Timeout **");
        anywheresoftware.b4a.objects.collections.Map params = new anywheresoftware.b4a.objects.collections.Map();
        params.Initialize();
        params.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", params);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		BA.LogInfo("** Service (receiptprinter) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
/**
 * References to the app's other modules. The code here reads them through mostCurrent: _ruf for
 * configuration and byte helpers, _main for terminal ids, and _starter for the shared store.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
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
 * Used only for writing. It is initialised on connect with a null input stream and the serial
 * output stream, and reports problems through the AStream error and terminated events.
 */
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
/**
 * True from the call to Serial.Connect until Serial_Connected reports back. _checkforprinter
 * returns early while it is set, so only one connect is ever pending.
 */
public static boolean _attemptingconnection = false;
public static boolean _isbluetooth = false;
/**
 * Chooses the branch of each timer tick: true while the Bluetooth stream can be written.
 */
public static boolean _isconnected = false;
public static boolean _isconfigured = false;
/**
 * Stops a second start from setting up the serial object and the timer again. Cleared in
 * _service_destroy.
 */
public static boolean _isrunning = false;
/**
 * A first-in, first-out list of receipts. Each entry is a list whose items are text lines or byte
 * lists, and a tick handles at most the head entry.
 */
public static anywheresoftware.b4a.objects.collections.List _printqueue = null;
/**
 * The address and name of the matched printer. Both are emptied on a configuration change so the
 * next scan starts with no match. A name that begins with TID or S/N stands for another terminal
 * and leaves the address empty.
 */
public static String _printermacaddress = "";
public static String _printername = "";
/**
 * Counts from 1 to 10 and is part of the store key for forwarded jobs, so keys are reused in a
 * cycle.
 */
public static int _sequence = 0;
/**
 * Each tick disables this timer while it runs, so ticks never overlap.
 */
public static anywheresoftware.b4a.objects.Timer _t = null;
public static anywheresoftware.b4a.objects.Serial _serial1 = null;
/**
 * Handles the Serial_Connected event that follows Connect. On success the stream wraps only the
 * socket's output; if that fails, _astream_error tears the link down. On failure it only logs.
 * _attemptingconnection is cleared either way, so the next tick's _checkforprinter can retry.
 */
public static String  _serial_connected (boolean _success) throws Exception{
if (_success) { 
try {
_astream.Initialize(processBA,(java.io.InputStream)(anywheresoftware.b4a.keywords.Common.Null),_serial1.getOutputStream(),"AStream");
_isconnected = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("4189071369","Receipt printer is now connected.",0);
 } 
       catch (Exception e5) {
			processBA.setLastException(e5);
anywheresoftware.b4a.keywords.Common.LogImpl("4189071373",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
_astream_error();
 };
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4189071380","Failed to connect to receipt printer. Will retry...",0);
 };
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Shared teardown for stream errors, terminations, configuration changes and service destroy.
 * Clearing _isconnected sends the timer back to its search branch.
 */
public static String  _astream_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4189202434","Connection to receipt printer broken...",0);
_astream.Close();
_serial1.Disconnect();
_isconnected = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _astream_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4189136898","Connection to receipt printer terminated...",0);
_astream_error();
return "";
}
/**
 * Returns true, after dropping the link, when the configuration no longer fits the connected
 * printer. That is the case for a non-empty MAC whose simplified form differs, a non-empty name
 * that differs ignoring case, or MAC and name both empty with an IP set. Example: connected to
 * PRT1, the configuration now says prt1 with no MAC, so the names match ignoring case and false is
 * returned.
 */
public static boolean  _checkforconfigchange() throws Exception{
String _m = "";
String _n = "";
String _i = "";
_m = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"PrinterMacAddress");
_n = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"PrinterName");
_i = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"ReceiptPrinterIp");
if ((mostCurrent._ruf._simplifiedmac(processBA,_m).equals(mostCurrent._ruf._simplifiedmac(processBA,_printermacaddress)) == false && _m.equals("") == false) || (anywheresoftware.b4a.keywords.Common.Not(_n.equalsIgnoreCase(_printername)) && _n.equals("") == false) || (_m.equals("") && _n.equals("") && _i.equals("") == false)) {
anywheresoftware.b4a.keywords.Common.LogImpl("4188940296","Receipt printer changed in config. Terminating current connection...",0);
_astream_terminated();
// With these cleared, the next paired-device scan can only connect if a device matches the new
// configuration.
_printermacaddress = "";
_printername = "";
return anywheresoftware.b4a.keywords.Common.True;
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Sorts the configuration into no Bluetooth printer, another terminal, or a Bluetooth printer. For
 * Bluetooth it scans the paired devices for a match and starts a connection, whose result arrives
 * later in _serial_connected.
 */
public static String  _checkforprinter() throws Exception{
String _m = "";
String _n = "";
anywheresoftware.b4a.objects.collections.Map _list1 = null;
String _n2 = "";
String _mac = "";
int _i = 0;
String _txt = "";
if (_attemptingconnection) { 
return "";};
_m = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"PrinterMacAddress");
_n = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"PrinterName");
// A MAC shorter than twelve characters together with an empty name means no Bluetooth printer. The
// stored name and address are cleared and the method returns before any scan.
if (_m.length()<12 && (_n).equals("")) { 
_isbluetooth = anywheresoftware.b4a.keywords.Common.False;
_isconfigured = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"ReceiptPrinterIp").equals("") == anywheresoftware.b4a.keywords.Common.False;
_printername = "";
_printermacaddress = "";
 }else 
{
// Printer names starting with TID or S/N denote another terminal, not a Bluetooth device
if (_n.startsWith("TID") || _n.startsWith("S/N")) { 
_isbluetooth = anywheresoftware.b4a.keywords.Common.False;
_isconfigured = anywheresoftware.b4a.keywords.Common.True;
_printername = _n;
_printermacaddress = "";
 }else {
// Any other name, or any MAC of twelve or more characters, is treated as a Bluetooth printer.
_isbluetooth = anywheresoftware.b4a.keywords.Common.True;
_isconfigured = anywheresoftware.b4a.keywords.Common.True;
 }}
;
if (anywheresoftware.b4a.keywords.Common.Not(_isbluetooth)) { 
return "";};
anywheresoftware.b4a.keywords.Common.LogImpl("4189005848","Checking for SPP devices...",0);
// Paired devices map device name to address
_list1 = _serial1.GetPairedDevices();
{
final int step10 = 1;
final int limit10 = (int) (_list1.getSize()-1);
_i = (int) (0) ;
// Every paired device is checked, so when several match, the last one in map order wins. A MAC
// matches after _ruf simplifies it, and a name matches ignoring case, but only when the configured
// name is not empty.
for (;(step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10) ;_i = ((int)(0 + _i + step10))  ) {
_n2 = BA.ObjectToString(_list1.GetKeyAt(_i));
_mac = BA.ObjectToString(_list1.Get((Object)(_n2)));
_txt = _n2+" "+_mac;
anywheresoftware.b4a.keywords.Common.LogImpl("4189005857",_txt,0);
if ((mostCurrent._ruf._simplifiedmac(processBA,_mac).equals(mostCurrent._ruf._simplifiedmac(processBA,_m))) || (_n.equalsIgnoreCase(_n2) && _n.equals("") == false)) { 
_printermacaddress = _mac;
_printername = _n2;
 };
 }
};
// Connect is asynchronous. Setting _attemptingconnection first blocks further scans until
// Serial_Connected reports.
if (_printermacaddress.equals("") == false) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4189005867","Trying to connect to receipt printer ("+_printermacaddress+")...",0);
_attemptingconnection = anywheresoftware.b4a.keywords.Common.True;
_serial1.Connect(processBA,_printermacaddress);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4189005871","Receipt printer "+_printermacaddress+" not found",0);
 };
return "";
}
/**
 * Reads every PRINTQ entry under the key built from _main._mid and _main._sid, and queues the
 * receipts addressed to this terminal's RECEIPT printer. Each matching job is written back under
 * its SourceTid_Sequence key, the same form _sendreceipttootherterminal uses.
 */
public static String  _checkforremoteprintjobs() throws Exception{
BA.IterableList _l = null;
int _i = 0;
uk.co.elrator.proeposcloud.main._printqueue _pj = null;
_l = mostCurrent._starter._ckvs._getall(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",anywheresoftware.b4a.keywords.Common.False).Values();
_i = 0;
{
final int step5 = 1;
final int limit5 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i = ((int)(0 + _i + step5))  ) {
_pj = (uk.co.elrator.proeposcloud.main._printqueue)(_l.Get(_i));
if (_pj.DestinationTid==mostCurrent._main._tid && _pj.Printer.equals("RECEIPT")) { 
// Jobs older than a minute are discarded without printing
if (_pj.Timestamp>anywheresoftware.b4a.keywords.Common.DateTime.getNow()-60000) { 
_printqueue.Add(_pj.Receipt.getObject());
 };
// Matching jobs are marked deleted even when too old to print. Example: a job stamped 90000 ms ago
// fails the 60000 ms test and is dropped rather than retried.
_pj.Deleted = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",BA.NumberToString(_pj.SourceTid)+"_"+BA.NumberToString(_pj.Sequence),(Object)(_pj));
 };
 }
};
return "";
}
/**
 * Creates the shared objects once per process. The queue is initialised later in _service_create,
 * and the serial object and timer in _service_start.
 */
public static String  _process_globals() throws Exception{
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_attemptingconnection = false;
_isbluetooth = false;
_isconnected = false;
_isconfigured = false;
_isrunning = false;
_printqueue = new anywheresoftware.b4a.objects.collections.List();
_printermacaddress = "";
_printername = "";
_sequence = 0;
_t = new anywheresoftware.b4a.objects.Timer();
_serial1 = new anywheresoftware.b4a.objects.Serial();
return "";
}
/**
 * Writes the head receipt to the Bluetooth stream item by item and removes it only if every write
 * was accepted. At the first rejected write the loop stops and the whole receipt stays queued, so
 * a later tick resends it from the start. An empty receipt is removed, since _success starts true.
 */
public static String  _sendreceipt() throws Exception{
boolean _suppresspoundsign = false;
boolean _success = false;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _l = null;
String _astring = "";
anywheresoftware.b4a.objects.collections.List _arecord = null;
if (_printqueue.getSize()>0) { 
// When this option is set, each pound sign in a text line becomes # before _ruf turns the line
// into printer bytes. Byte lists are sent unchanged.
_suppresspoundsign = mostCurrent._ruf._terminalspecificconfigurationoptionset(processBA,"SuppressPoundSignOnReceipts");
_success = anywheresoftware.b4a.keywords.Common.True;
_i = 0;
_l = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_printqueue.Get((int) (0))));
{
final int step14 = 1;
final int limit14 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;(step14 > 0 && _i <= limit14) || (step14 < 0 && _i >= limit14) ;_i = ((int)(0 + _i + step14))  ) {
// Entries are either text lines or raw byte lists
if (_l.Get(_i) instanceof String) { 
_astring = BA.ObjectToString(_l.Get(_i));
if (_suppresspoundsign) { 
_astring = _astring.replace("\u00a3","#");};
_success = _astream.Write(mostCurrent._ruf._getreceiptbytes(processBA,BA.ObjectToString(_astring)));
 }else if(_l.Get(_i) instanceof java.util.List) { 
_arecord = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_l.Get(_i)));
_success = _astream.Write(mostCurrent._ruf._bytelisttoarray(processBA,_arecord));
 };
if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
break;};
 }
};
if (_success) { 
_printqueue.RemoveAt((int) (0));};
 };
return "";
}
/**
 * The last fallback. With a non-empty queue and Clover enabled, it prints the head receipt through
 * a new clovercardtransaction and removes it from the queue straight after the call.
 */
public static String  _sendreceipttoclover() throws Exception{
clovercardtransaction _p = null;
if (_printqueue.getSize()==0 || anywheresoftware.b4a.keywords.Common.Not(mostCurrent._posfunctions._cloverenabled(processBA))) { 
return "";};
_p = new clovercardtransaction();
_p._initialize(processBA,(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False);
_p._printreceipt((anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_printqueue.Get((int) (0)))));
_printqueue.RemoveAt((int) (0));
return "";
}
/**
 * Returns true when it dealt with the queue, meaning the queue was empty or the head was printed
 * and removed. Returns false when no network receipt printer is configured, so the caller falls
 * through to Clover.
 */
public static boolean  _sendreceipttonetworkprinter() throws Exception{
uk.co.elrator.proeposcloud.networkprinter _n = null;
if (_printqueue.getSize()==0) { 
return anywheresoftware.b4a.keywords.Common.True;};
_n = new uk.co.elrator.proeposcloud.networkprinter();
_n._initialize(processBA,"Receipt");
if (anywheresoftware.b4a.keywords.Common.Not(_n._isconfigured())) { 
return anywheresoftware.b4a.keywords.Common.False;};
_n._print((anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_printqueue.Get((int) (0)))));
_printqueue.RemoveAt((int) (0));
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Returns false unless the printer name starts with TID or S/N. For TID, the number after the
 * prefix is the destination and Printer is RECEIPT; example: TID3 on terminal 1 sends to terminal
 * 3. A zero or own terminal number returns true without removing the receipt. For S/N, the rest of
 * the name goes in Printer and the destination stays 0.
 */
public static boolean  _sendreceipttootherterminal() throws Exception{
int _tid = 0;
String _sn = "";
anywheresoftware.b4a.objects.collections.List _l = null;
uk.co.elrator.proeposcloud.main._printqueue _pj = null;
if (anywheresoftware.b4a.keywords.Common.Not(_printername.startsWith("TID")) && anywheresoftware.b4a.keywords.Common.Not(_printername.startsWith("S/N"))) { 
return anywheresoftware.b4a.keywords.Common.False;};
if (_printqueue.getSize()==0) { 
return anywheresoftware.b4a.keywords.Common.True;};
_tid = (int) (0);
_sn = "";
if (_printername.startsWith("TID")) { 
_tid = mostCurrent._ruf._stringtoint(processBA,_printername.replace("TID",""));
if (_tid==0) { 
return anywheresoftware.b4a.keywords.Common.True;};
if (_tid==mostCurrent._main._tid) { 
return anywheresoftware.b4a.keywords.Common.True;};
_sn = "RECEIPT";
 }else {
_sn = _printername.replace("S/N","");
 };
_l = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_printqueue.Get((int) (0))));
_printqueue.RemoveAt((int) (0));
// The counter resets at 10 and then increments, so the eleventh forward reuses the sequence 1 and
// its key.
if (_sequence>=10) { 
_sequence = (int) (0);};
_sequence = (int) (_sequence+1);
_pj = new uk.co.elrator.proeposcloud.main._printqueue();
_pj.Initialize();
_pj.Deleted = anywheresoftware.b4a.keywords.Common.False;
_pj.DestinationTid = _tid;
_pj.Printer = _sn;
_pj.Receipt = _l;
_pj.SourceTid = mostCurrent._main._tid;
_pj.Sequence = _sequence;
_pj.Timestamp = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// The key is this terminal's id followed by the sequence, for example 1_4, and the store location
// is the same one that _checkforremoteprintjobs reads.
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",BA.NumberToString(mostCurrent._main._tid)+"_"+BA.NumberToString(_sequence),(Object)(_pj));
return anywheresoftware.b4a.keywords.Common.True;
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4188350466","Creating ReceiptPrinter service...",0);
_printqueue.Initialize();
return "";
}
/**
 * Stops the timer first so no tick runs during teardown. Closes the link only if it was up, and
 * clears _isrunning so a later start sets everything up again.
 */
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4188481538","Destroying ReceiptPrinter service...",0);
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_isconnected) { 
_astream_terminated();
 };
_isrunning = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * A second start while running is ignored. Otherwise the connection flags are reset, the serial
 * object is set to raise Serial events, and the timer ticks every 1000 ms.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4188416003","ReceiptPrinter service is already running",0);
return "";
 }else {
_isrunning = anywheresoftware.b4a.keywords.Common.True;
 };
_isconnected = anywheresoftware.b4a.keywords.Common.False;
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("4188416011","Starting ReceiptPrinter service...",0);
_serial1.Initialize("Serial");
_t.Initialize(processBA,"Timer",(long) (1000));
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * The timer is re-enabled after the try block. An exception in the tick is only logged, so it does
 * not stop the loop.
 */
public static String  _timer_tick() throws Exception{
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
try {
if (_isconnected) { 
// A configuration change drops the link and skips sending, and the next tick takes the
// disconnected branch. Remote jobs are still pulled into the queue in either case.
if (anywheresoftware.b4a.keywords.Common.Not(_checkforconfigchange())) { 
_sendreceipt();};
_checkforremoteprintjobs();
 }else {
// Without a Bluetooth link, the head receipt goes to another terminal if one is named, else to a
// configured network printer, else to Clover. The printer search runs afterwards in every case.
if (anywheresoftware.b4a.keywords.Common.Not(_sendreceipttootherterminal()) && anywheresoftware.b4a.keywords.Common.Not(_sendreceipttonetworkprinter())) { 
_sendreceipttoclover();};
_checkforprinter();
_checkforremoteprintjobs();
 };
 } 
       catch (Exception e12) {
			processBA.setLastException(e12);
anywheresoftware.b4a.keywords.Common.LogImpl("4188547095",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 };
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
}
