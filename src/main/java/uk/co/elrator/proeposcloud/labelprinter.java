/*
 * An Android service that feeds a label printer from an in-memory queue of labels, driven by a
 * one-second timer. While a Bluetooth serial link is open, each tick first checks the terminal's
 * configuration for a changed printer and otherwise writes the oldest queued label over a
 * write-only async stream. While not connected, each tick tries to forward the oldest label to
 * another terminal or to a network printer, then scans paired devices and starts a connection.
 * Every tick also pulls jobs addressed to this terminal from a shared key-value store into the
 * same queue. Connection flags, the queue and a forwarding sequence counter are static fields
 * shared by all these routines.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Each Android lifecycle callback logs and raises the matching event by name through processBA,
 * which reaches the static underscore methods below that processBA.loadHtSubs loaded from this
 * class.
 */
public class labelprinter extends  android.app.Service{
	/**
	 * Forwards any broadcast into a start of this service, keeping the original intent under an
	 * extra so the start handling can recover it.
	 */
	public static class labelprinter_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (labelprinter) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, labelprinter.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static methods reach _ruf, _main and _starter
     * through it, so they need a live service instance.
     */
    static labelprinter mostCurrent;
	public static BA processBA;
    private anywheresoftware.b4a.objects.ServiceHelper _service;
    public static Class<?> getObject() {
		return labelprinter.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is built once per process, so a later re-creation of the service skips the
        // globals and sub loading below and reuses the existing instance.
        if (processBA == null) {
		processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.labelprinter");
		if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "SHELL", false);
		}
        try {
            // Any failure of this reflective call is rethrown unchecked, which aborts service
            // creation.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
		processBA.loadHtSubs(this.getClass());
        anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.labelprinter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns false, service_create is not raised here; the waiting runnable in
        // onStartCommand raises it instead.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (labelprinter) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The older start entry point is routed into onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper takes the runnable, start handling goes through it; otherwise the work
    	// waits for layout, and that queued runnable raises the deferred service_create before
    	// handling the start.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
	        ;
    	else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (labelprinter) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY means that after the system kills the service, it is not recreated
		// until a new start request arrives.
		return android.app.Service.START_NOT_STICKY;
    }
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (labelprinter) Start **");
    	// With no service_start sub loaded, nothing is raised; a sub that takes a parameter
    	// receives the intent wrapped by the helper.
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
    	BA.LogInfo("** Service (labelprinter) Timeout **");
        // The start id is passed to service_timeout in a map under the key StartId.
        anywheresoftware.b4a.objects.collections.Map m1 = new Map();
        m1.Initialize();
        m1.Put("StartId",startId);
        processBA.raiseEvent(null, "service_timeout",m1);     
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
    	BA.LogInfo("** Service (labelprinter) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        // These fields are cleared only after service_destroy has run, so that handler can still
        // use mostCurrent.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; clients can only start the service.
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Guards service_start so that repeated start requests do not re-initialise the serial object and
 * the timer.
 */
public static boolean _isrunning = false;
public static anywheresoftware.b4a.objects.Serial _serial1 = null;
/**
 * Initialised with a null input stream in _serial_connected, so it is only ever used for writing.
 */
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
public static anywheresoftware.b4a.objects.Timer _t = null;
public static boolean _isconfigured = false;
public static boolean _isbluetooth = false;
/**
 * True from the Connect call until _serial_connected reports the result; while it is set,
 * _checkforprinter returns at once.
 */
public static boolean _attemptingconnection = false;
public static boolean _isconnected = false;
/**
 * Each element is one label: a list whose items are strings or byte lists. The oldest label is at
 * index 0 and is removed only once it has been handled.
 */
public static anywheresoftware.b4a.objects.collections.List _printqueue = null;
public static String _printermacaddress = "";
public static String _printername = "";
/**
 * Forwarding counter that forms part of the store key written by _sendlabeltootherterminal.
 */
public static int _sequence = 0;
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
 * Closes the stream and the serial port and clears _isconnected, so the next tick takes the
 * disconnected branch and rescans. It does not touch _attemptingconnection.
 */
public static String  _astream_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4159842306","Connection to label printer broken...",0);
_astream.Close();
_serial1.Disconnect();
_isconnected = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Handled exactly like a stream error.
 */
public static String  _astream_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4159776770","Connection to label printer terminated...",0);
_astream_error();
return "";
}
/**
 * Returns true after tearing down the link, which makes _timer_tick skip _sendlabel for that tick.
 * Both MAC values pass through _simplifiedmac before they are compared. The condition is three
 * alternatives: the MAC differs and is configured; the name differs, ignoring case, and is
 * configured; or both are empty and an IP is set.
 */
public static boolean  _checkforconfigchange() throws Exception{
String _labelprintermacaddress = "";
String _labelprintername = "";
String _labelprinterip = "";
_labelprintermacaddress = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"LabelPrinterMacAddress");
_labelprintername = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"LabelPrinterName");
_labelprinterip = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"LabelPrinterIp");
// A different configured MAC or name, or a switch to an IP printer, drops the current connection
if ((mostCurrent._ruf._simplifiedmac(processBA,_labelprintermacaddress).equals(mostCurrent._ruf._simplifiedmac(processBA,_printermacaddress)) == false) && (_labelprintermacaddress.equals("") == false) || (anywheresoftware.b4a.keywords.Common.Not(_labelprintername.equalsIgnoreCase(_printername)) && (_labelprintername.equals("") == false)) || ((_labelprintermacaddress.equals("") && _labelprintername.equals("")) && (_labelprinterip.equals("") == false))) { 
// Clearing both printer fields after the teardown makes the next _checkforprinter pick the device
// afresh from the configuration.
anywheresoftware.b4a.keywords.Common.LogImpl("4159580168","Label printer changed in config. Terminating current connection...",0);
_astream_terminated();
_printermacaddress = "";
_printername = "";
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Sorts the configuration into three modes (IP or none, forwarding to another terminal, Bluetooth)
 * and, only in Bluetooth mode, looks for a matching paired device and starts a connection.
 */
public static String  _checkforprinter() throws Exception{
String _labelprintermacaddress = "";
String _labelprintername = "";
anywheresoftware.b4a.objects.collections.Map _addresstoname = null;
int _i = 0;
String _k = "";
String _v = "";
// A connection attempt is still pending, so no second Connect is issued.
if (_attemptingconnection) { 
if (true) return "";};
_labelprintermacaddress = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"LabelPrinterMacAddress");
_labelprintername = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"LabelPrinterName");
// A MAC shorter than 12 characters counts as unset; for example "AB12" with an empty name lands
// here, and _isconfigured then depends only on whether LabelPrinterIp is non-empty.
if ((_labelprintermacaddress.length()<12) && (_labelprintername.equals(""))) { 
_isbluetooth = anywheresoftware.b4a.keywords.Common.False;
_isconfigured = (mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"LabelPrinterIp").equals("")==anywheresoftware.b4a.keywords.Common.False);
_printername = "";
_printermacaddress = "";
 }else if((_labelprintername.startsWith("TID")) || (_labelprintername.startsWith("S/N"))) { 
// Labels are forwarded to another terminal
_isbluetooth = anywheresoftware.b4a.keywords.Common.False;
_isconfigured = anywheresoftware.b4a.keywords.Common.True;
// The TID or S/N prefix is kept in _printername because _sendlabeltootherterminal decides what to
// do from it.
_printername = _labelprintername;
_printermacaddress = "";
 }else {
// This branch leaves the printer fields as they are, so an earlier match survives until the scan
// below overwrites it.
_isbluetooth = anywheresoftware.b4a.keywords.Common.True;
_isconfigured = anywheresoftware.b4a.keywords.Common.True;
 };
if (anywheresoftware.b4a.keywords.Common.Not(_isbluetooth)) { 
if (true) return "";};
anywheresoftware.b4a.keywords.Common.LogImpl("4159645720","Checking for SPP devices...",0);
_addresstoname = new anywheresoftware.b4a.objects.collections.Map();
// Keys of the paired-device map are device names and values are addresses, as the loop's use of _k
// and _v shows.
_addresstoname = _serial1.GetPairedDevices();
{
final int step = 1;
final int limit = (int) (_addresstoname.getSize()-1);
_i = (int) (0) ;
// An empty map gives a limit of -1, so the loop body never runs. Within one pass the name test
// runs after the MAC test, and any later match overwrites an earlier one.
for (;_i <= limit ;_i = _i + step ) {
_k = BA.ObjectToString(_addresstoname.GetKeyAt(_i));
_v = BA.ObjectToString(_addresstoname.Get((Object)(_k)));
anywheresoftware.b4a.keywords.Common.LogImpl("4159645729",_k+" "+_v,0);
if ((mostCurrent._ruf._simplifiedmac(processBA,_v).equals(mostCurrent._ruf._simplifiedmac(processBA,_labelprintermacaddress)))) { 
_printermacaddress = _v;
_printername = _k;
 };
if ((_labelprintername.equalsIgnoreCase(_k)) && (_labelprintername.equals("") == false)) { 
_printermacaddress = _v;
_printername = _k;
 };
 }
};
// With no match the fields stay empty and the scan is repeated on the next disconnected tick.
if ((_printermacaddress.equals("") == false)) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4159645739","Trying to connect to label printer ("+_printermacaddress+")...",0);
// The flag is set before Connect because the result arrives later through _serial_connected, which
// clears it.
_attemptingconnection = anywheresoftware.b4a.keywords.Common.True;
_serial1.Connect(processBA,_printermacaddress);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4159645743","Label printer "+_printermacaddress+" not found",0);
 };
return "";
}
/**
 * Reads every PRINTQ entry under the key built from mid and sid, queues the receipts addressed to
 * this terminal's label printer, and writes each handled entry back marked as deleted.
 */
public static String  _checkforremoteprintjobs() throws Exception{
anywheresoftware.b4a.objects.collections.Map _pq = null;
anywheresoftware.b4a.BA.IterableList values;
int index;
int count;
main._printqueue _x;
_pq = new anywheresoftware.b4a.objects.collections.Map();
_pq = mostCurrent._starter._ckvs._getall(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",anywheresoftware.b4a.keywords.Common.False);
values = _pq.Values();
index = 0;
count = values.getSize();
for (; index < count;index++){
_x = (main._printqueue)(values.Get(index));
// Entries written by the S/N forwarding path carry destination 0 and the serial text as printer,
// so they match here only if this terminal's tid is 0 and the serial text is LABEL.
if (_x.DestinationTid==mostCurrent._main._tid && _x.Printer.equals("LABEL")) { 
// Only jobs from the last 30 minutes are printed; older ones are just marked deleted
if (_x.Timestamp>anywheresoftware.b4a.keywords.Common.DateTime.getNow()-(60*30*1000)) { 
// The window is 60*30*1000 = 1,800,000 ms before now.
_printqueue.Add(_x.Receipt.getObject());};
// Marked even when too old to print, and written back under the same sourceTid_sequence key shape
// that _sendlabeltootherterminal uses.
_x.Deleted = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",BA.NumberToString(_x.SourceTid)+"_"+BA.NumberToString(_x.Sequence),(Object)(_x));
 };
 }
;
return "";
}
/**
 * Resets every static to its starting value and creates fresh serial, stream, timer and list
 * objects.
 */
public static String  _process_globals() throws Exception{
_isrunning = anywheresoftware.b4a.keywords.Common.False;
_serial1 = new anywheresoftware.b4a.objects.Serial();
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_t = new anywheresoftware.b4a.objects.Timer();
_isconfigured = anywheresoftware.b4a.keywords.Common.False;
_isbluetooth = anywheresoftware.b4a.keywords.Common.False;
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
_isconnected = anywheresoftware.b4a.keywords.Common.False;
_printqueue = new anywheresoftware.b4a.objects.collections.List();
_printermacaddress = "";
_printername = "";
_sequence = (int) (0);
return "";
}
/**
 * Writes every item of the oldest label: strings are turned into bytes with _getreceiptbytes and
 * byte lists with _bytelisttoarray. Items of any other type are skipped and leave _success
 * unchanged.
 */
public static String  _sendlabel() throws Exception{
anywheresoftware.b4a.objects.collections.List _data = null;
boolean _success = false;
anywheresoftware.b4a.BA.IterableList items;
int index;
int count;
Object _x;
String _y;
if (_printqueue.getSize()>0) { 
_data = new anywheresoftware.b4a.objects.collections.List();
_data = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_printqueue.Get((int) (0))));
// Starting at true means an empty label is removed without writing anything.
_success = anywheresoftware.b4a.keywords.Common.True;
items = _data;
index = 0;
count = items.getSize();
for (; index < count;index++){
_x = items.Get(index);
if (_x instanceof String) { 
_y = BA.ObjectToString(_x);
_success = _astream.Write(mostCurrent._ruf._getreceiptbytes(processBA,_y));
 }else if(_x instanceof java.util.List) { 
_success = _astream.Write(mostCurrent._ruf._bytelisttoarray(processBA,(anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_x))));
 };
if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
// The first failed write stops the loop; a retry resends the label from its first item.
if (true) break;};
 }
;
// The label stays queued for a retry unless every part was written
if (_success) { 
_printqueue.RemoveAt((int) (0));};
 };
return "";
}
/**
 * Returns true on an empty queue and false when no network printer named Label is configured.
 * Otherwise it prints the oldest label and dequeues it whatever the print does. _timer_tick
 * ignores the result.
 */
public static boolean  _sendlabeltonetworkprinter() throws Exception{
uk.co.elrator.proeposcloud.networkprinter _np = null;
anywheresoftware.b4a.objects.collections.List _data = null;
if (_printqueue.getSize()==0) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
_np = new uk.co.elrator.proeposcloud.networkprinter();
_np._initialize(processBA,"Label");
if (anywheresoftware.b4a.keywords.Common.Not(_np._isconfigured())) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
_data = new anywheresoftware.b4a.objects.collections.List();
_data = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_printqueue.Get((int) (0))));
_np._print(_data);
_printqueue.RemoveAt((int) (0));
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Returns false only when the printer name is not in forwarding form, which lets _timer_tick fall
 * back to the network printer. An empty queue returns true.
 */
public static boolean  _sendlabeltootherterminal() throws Exception{
anywheresoftware.b4a.objects.collections.List _data = null;
int _destinationtid = 0;
String _printer = "";
uk.co.elrator.proeposcloud.main._printqueue _pq = null;
if (anywheresoftware.b4a.keywords.Common.Not(_printername.startsWith("TID")) && anywheresoftware.b4a.keywords.Common.Not(_printername.startsWith("S/N"))) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (_printqueue.getSize()==0) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
_data = new anywheresoftware.b4a.objects.collections.List();
_destinationtid = (int) (0);
_printer = "LABEL";
// For example, "TID5" becomes "5" and then 5. A result of 0, or this terminal's own tid, returns
// true without dequeuing, so that label stays at the head of the queue.
if (_printername.startsWith("TID")) { 
_destinationtid = mostCurrent._ruf._stringtoint(processBA,_printername.replace("TID",""));
if (_destinationtid==0) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
if (_destinationtid==mostCurrent._main._tid) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
 }else 
{ if (_printername.startsWith("S/N")) { 
// For example, "S/N123" makes the printer field "123" while the destination stays 0.
_printer = _printername.replace("S/N","");
 }}
;
_data = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_printqueue.Get((int) (0))));
_printqueue.RemoveAt((int) (0));
// The sequence cycles through 1..10 and is part of the stored key
if (_sequence>=10) { 
_sequence = (int) (0);};
_sequence = (int) (_sequence+1);
_pq = new uk.co.elrator.proeposcloud.main._printqueue();
_pq.Initialize();
_pq.Deleted = anywheresoftware.b4a.keywords.Common.False;
_pq.DestinationTid = _destinationtid;
_pq.Printer = _printer;
_pq.Receipt = _data;
_pq.SourceTid = mostCurrent._main._tid;
_pq.Sequence = _sequence;
// The receiving terminal compares this timestamp against its 30-minute window in
// _checkforremoteprintjobs.
_pq.Timestamp = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",BA.NumberToString(mostCurrent._main._tid)+"_"+BA.NumberToString(_sequence),(Object)(_pq));
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Raised for the serial object initialised with the Serial prefix. The stream it creates uses the
 * AStream prefix, so its error and termination events reach _astream_error and
 * _astream_terminated. On failure nothing is torn down, and a later tick scans again.
 */
public static String  _serial_connected(boolean _success) throws Exception{
if (_success) { 
try { _astream.Initialize(processBA,(java.io.InputStream)(anywheresoftware.b4a.keywords.Common.Null),_serial1.getOutputStream(),"AStream");
_isconnected = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("4159711241","Label printer is now connected.",0);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("4159711245",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
// A failure while setting up the stream closes the stream and the port, leaving _isconnected
// false.
_astream_error();
 };
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4159711252","Failed to connect to label printer. Will retry...",0);
 };
// Cleared on both outcomes, so _checkforprinter may try again.
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Starts the queue empty each time the service is created.
 */
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4159055874","Creating LabelPrinter service...",0);
_printqueue.Initialize();
return "";
}
/**
 * The timer is stopped first so that no tick runs during teardown. Clearing _isrunning lets a
 * later start initialise everything again.
 */
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4159186946","Destroying LabelPrinter service...",0);
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_isconnected) { 
_astream_terminated();};
_isrunning = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Only the first start takes effect: it resets the connection flags and starts a 1000 ms timer
 * whose Timer prefix routes ticks to _timer_tick.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4159121411","Label printer service is already running",0);
if (true) return "";
 };
_isrunning = anywheresoftware.b4a.keywords.Common.True;
_isconnected = anywheresoftware.b4a.keywords.Common.False;
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("4159121419","Starting LabelPrinter service...",0);
_serial1.Initialize("Serial");
_t.Initialize(processBA,"Timer",(long) (1000));
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Each tick either serves the open link or, when disconnected, tries the forwarding and network
 * paths and then scans for a printer; remote jobs are fetched in both cases.
 */
public static String  _timer_tick() throws Exception{
// The timer is paused while a tick is processed
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
try { if (_isconnected) { 
if (anywheresoftware.b4a.keywords.Common.Not(_checkforconfigchange())) { 
_sendlabel();};
 }else {
// The network printer is tried whenever the name is not in forwarding form, including when a
// Bluetooth printer is configured but not yet connected.
if (anywheresoftware.b4a.keywords.Common.Not(_sendlabeltootherterminal())) { 
_sendlabeltonetworkprinter();
 };
_checkforprinter();
 };
// Remote jobs fetched here are only sent on a later tick, because sending happened earlier in this
// tick.
_checkforremoteprintjobs();
 } 
       catch (Exception e) {
			// Any exception is logged and swallowed so that the timer below is always re-enabled.
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("4159252503",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 };
// Re-enabling only after the work is done keeps ticks from overlapping.
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
}
