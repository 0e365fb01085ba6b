/*
 * Runs an Android background service that drains a queue of kitchen receipts once per second. On
 * each tick, if a Bluetooth serial link is up, it checks that the terminal configuration still
 * names the same printer and then writes the head receipt through an async stream. Without a link,
 * it tries to post the head receipt to another terminal through the shared PRINTQ store, then
 * falls back to a network printer, and then searches paired Bluetooth devices to connect. Every
 * tick also copies jobs that other terminals posted for this terminal into the local queue. The
 * static fields (queue, connection flags, chosen printer name and address) are the state shared by
 * all the event handlers, which the lifecycle methods reach through processBA.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class kitchenprinter extends  android.app.Service{
	/**
	 * Turns any broadcast sent to this receiver into a start of the service. The received intent
	 * is carried as the "b4a_internal_intent" extra so the start handling can see it.
	 */
	public static class kitchenprinter_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (kitchenprinter) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, kitchenprinter.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
                    (context, in, false, BA.class);
        }

    }
    /**
     * Set in onCreate and cleared in onDestroy. The static handlers reach _ruf, _main and _starter
     * through this field, so they rely on a live service instance.
     */
    static kitchenprinter mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return kitchenprinter.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
		mostCurrent = this;
        // processBA is static, so it is built only once per process. A later re-creation of the
        // service reuses it and skips the globals initialisation and the loading of the sub table.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.kitchenprinter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Calls initializeProcessGlobals on the package's main class by reflection. Any
                // failure is rethrown unchecked, which aborts creation of the service.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fills htSubs, which handleStart later queries for "service_start".
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.kitchenprinter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
		// service_create is raised here only when the starter helper allows it; otherwise it is
		// raised later by the deferred runnable in onStartCommand.
		if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (kitchenprinter) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
	@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The older start callback is routed into onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // If the helper accepts the runnable, handleStart runs through it. Otherwise the create
        // event and the start are queued together behind the layout wait, so service_create still
        // precedes service_start, and the wait is released once both have run.
        if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
            ;
        else {
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (kitchenprinter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Android will not recreate this service after killing it unless a new start request
		// arrives.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Looks up the start handler by reflection and raises nothing when none exists. When the
     * handler declares a parameter, as _service_start does, the intent is wrapped first.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (kitchenprinter) Start **");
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
        BA.LogInfo("** Service (kitchenprinter) Timeout **");
        anywheresoftware.b4a.objects.collections.Map map1 = new anywheresoftware.b4a.objects.collections.Map();
        map1.Initialize();
        map1.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", map1);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (kitchenprinter) Destroy **");
    	// The destroy event is raised while processBA.service and mostCurrent are still set; both
    	// are cleared only afterwards.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Guards _service_start against setting up the serial port and timer twice; _service_destroy
 * clears it.
 */
public static boolean _isrunning = false;
public static anywheresoftware.b4a.objects.Serial _serial1 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
public static anywheresoftware.b4a.objects.Timer _t = null;
public uk.co.elrator.proeposcloud.ruf _ruf = null;
public uk.co.elrator.proeposcloud.barcodescanner _barcodescanner = null;
public uk.co.elrator.proeposcloud.barprinter _barprinter = null;
public uk.co.elrator.proeposcloud.bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
public uk.co.elrator.proeposcloud.bestwaygatewayproducts _bestwaygatewayproducts = null;
public uk.co.elrator.proeposcloud.bestwaygatewaypromos _bestwaygatewaypromos = null;
public uk.co.elrator.proeposcloud.bookergatewayproducts _bookergatewayproducts = null;
public uk.co.elrator.proeposcloud.customerdisplay _customerdisplay = null;
public uk.co.elrator.proeposcloud.customervfd _customervfd = null;
public b4a.example.dateutils _dateutils = null;
public uk.co.elrator.proeposcloud.defaultentities _defaultentities = null;
public uk.co.elrator.proeposcloud.deliverappy _deliverappy = null;
public uk.co.elrator.proeposcloud.evotables _evotables = null;
public uk.co.elrator.proeposcloud.hhtservice _hhtservice = null;
public uk.co.elrator.proeposcloud.labelprinter _labelprinter = null;
public uk.co.elrator.proeposcloud.main _main = null;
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
public static boolean _isconfigured = false;
public static boolean _isbluetooth = false;
/**
 * True from the Connect call until _serial_connected fires. _checkforprinter returns early while
 * it is set, so only one connection attempt is outstanding at a time.
 */
public static boolean _attemptingconnection = false;
public static boolean _isconnected = false;
/**
 * FIFO of receipts. Each element is a list whose items are strings or byte lists, and the head
 * leaves the queue only after it has been handed on.
 */
public static anywheresoftware.b4a.objects.collections.List _printqueue = null;
/**
 * Blank when no Bluetooth printer has been chosen.
 */
public static String _printermacaddress = "";
public static String _printername = "";
/**
 * Cycles through 1 to 10 and forms part of the PRINTQ key for jobs this terminal posts.
 */
public static int _sequence = 0;
public uk.co.elrator.proeposcloud.xuiviewsutils _xuiviewsutils = null;

/**
 * Closes the stream and serial link and clears _isconnected, so the next tick takes the
 * unconnected path and looks for the printer again. The chosen address is kept.
 */
public static String  _astream_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4158924802","Connection to kitchen printer broken...",0);
_astream.Close();
_serial1.Disconnect();
_isconnected = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Ends the connection the same way as an error.
 */
public static String  _astream_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4158859266","Connection to kitchen printer terminated...",0);
_astream_error();
return "";
}
/**
 * Returns true, after dropping the connection, in three cases: a non-blank configured MAC that
 * differs from the current address once both are simplified; a non-blank configured name that
 * differs ignoring case; or both MAC and name blank with an IP set. For example, a connection to
 * "Kitchen1" with the config name "KITCHEN1" gives false, while changing the name to "Bar" gives
 * true.
 */
public static boolean  _checkforconfigchange() throws Exception{
String _mac = "";
String _name = "";
String _ip = "";
_mac = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"KitchenPrinterMacAddress");
_name = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"KitchenPrinterName");
_ip = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"KitchenPrinterIp");
if ((mostCurrent._ruf._simplifiedmac(processBA,_mac).equals(mostCurrent._ruf._simplifiedmac(processBA,_printermacaddress)) == false && _mac.equals("") == false) || (anywheresoftware.b4a.keywords.Common.Not(_name.equalsIgnoreCase(_printername)) && _name.equals("") == false) || (_mac.equals("") && _name.equals("") && _ip.equals("") == false)) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4158662664","Kitchen printer changed in config. Terminating current connection...",0);
_astream_terminated();
// Clearing both fields makes _checkforprinter choose the printer afresh.
_printermacaddress = "";
_printername = "";
return anywheresoftware.b4a.keywords.Common.True;
 };
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Decides from the configuration whether the printer is Bluetooth. For Bluetooth it scans paired
 * devices and starts an asynchronous connection, whose outcome arrives in _serial_connected.
 */
public static String  _checkforprinter() throws Exception{
String _mac = "";
String _name = "";
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _devices = null;
String _devicename = "";
String _devicemac = "";
if (_attemptingconnection) { 
return "";
 };
_mac = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"KitchenPrinterMacAddress");
_name = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"KitchenPrinterName");
// A MAC value shorter than 12 characters, blank included, counts as absent.
if (_mac.length()<12 && _name.equals("")) { 
 // Without a Bluetooth printer only a network printer can be configured
_isbluetooth = anywheresoftware.b4a.keywords.Common.False;
_isconfigured = (mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"KitchenPrinterIp").equals("")==false);
_printername = "";
_printermacaddress = "";
 }else if((_name.startsWith("TID") || _name.startsWith("S/N"))) { 
 // Receipts are handed over to another terminal
_isbluetooth = anywheresoftware.b4a.keywords.Common.False;
_isconfigured = anywheresoftware.b4a.keywords.Common.True;
_printername = _name;
_printermacaddress = "";
 }else {
_isbluetooth = anywheresoftware.b4a.keywords.Common.True;
_isconfigured = anywheresoftware.b4a.keywords.Common.True;
 };
if (anywheresoftware.b4a.keywords.Common.Not(_isbluetooth)) { 
return "";};
anywheresoftware.b4a.keywords.Common.LogImpl("4158728216","Checking for SPP devices...",0);
_devices = new anywheresoftware.b4a.objects.collections.Map();
// The map is keyed by device name, with the device address as the value.
_devices = _serial1.GetPairedDevices();
{
final int step10 = 1;
final int limit10 = (int) (_devices.getSize()-1);
_i = 0 ;
for (;_i <= limit10 ;_i = _i + step10 ) {
_devicename = BA.ObjectToString(_devices.GetKeyAt(_i));
_devicemac = BA.ObjectToString(_devices.Get((Object)(_devicename)));
anywheresoftware.b4a.keywords.Common.LogImpl("4158728225",_devicename+" "+_devicemac,0);
// A device matches by simplified MAC or by a non-blank name ignoring case. Later matches overwrite
// earlier ones, so the last matching device wins, and if none matches a previously chosen address
// is kept and tried again.
if (mostCurrent._ruf._simplifiedmac(processBA,_devicemac).equals(mostCurrent._ruf._simplifiedmac(processBA,_mac)) || (_name.equalsIgnoreCase(_devicename) && _name.equals("")==false)) { 
_printermacaddress = _devicemac;
_printername = _devicename;
 };
 }
};
if ((_printermacaddress).equals("") == false) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4158728235","Trying to connect to kitchen printer ("+_printermacaddress+")...",0);
_attemptingconnection = anywheresoftware.b4a.keywords.Common.True;
// The connection result is raised as the Serial_Connected event because the port was initialised
// with the "Serial" prefix.
_serial1.Connect(processBA,_printermacaddress);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4158728239","Kitchen printer "+_printermacaddress+" not found",0);
 };
return "";
}
/**
 * Reads every PRINTQ entry under the mid_sid key and takes those addressed to this terminal's tid
 * for "KITCHEN". Each taken job is written back with Deleted set rather than removed.
 */
public static String  _checkforremoteprintjobs() throws Exception{
anywheresoftware.b4a.BA.IterableList _jobs = null;
uk.co.elrator.proeposcloud.main._printqueue _job = null;
int _index;
int _count;
_jobs = mostCurrent._starter._ckvs._getall(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",anywheresoftware.b4a.keywords.Common.False).Values();
_index = 0;
_count = _jobs.getSize();
while (_index < _count) {
_job = (uk.co.elrator.proeposcloud.main._printqueue)(_jobs.Get(_index));
if (_job.DestinationTid==mostCurrent._main._tid && _job.Printer.equals("KITCHEN")) { 
 // Jobs older than 30 minutes are discarded without printing
if (_job.Timestamp > anywheresoftware.b4a.keywords.DateTime.getNow() - 1800000L) { 
_printqueue.Add((Object)(_job.Receipt.getObject()));
 };
_job.Deleted = anywheresoftware.b4a.keywords.Common.True;
// Uses the same SourceTid_Sequence key that _sendreceipttootherterminal used to post the job, so
// the stored entry is overwritten in place.
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",BA.NumberToString(_job.SourceTid)+"_"+BA.NumberToString(_job.Sequence),(Object)(_job));
 };
_index = _index + 1;
 }
;
return "";
}
/**
 * Resets every static field to a fresh object or a default value.
 */
public static String  _process_globals() throws Exception{
_isrunning = false;
_serial1 = new anywheresoftware.b4a.objects.Serial();
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_t = new anywheresoftware.b4a.objects.Timer();
_isconfigured = false;
_isbluetooth = false;
_attemptingconnection = false;
_isconnected = false;
_printqueue = new anywheresoftware.b4a.objects.collections.List();
_printermacaddress = "";
_printername = "";
_sequence = 0;
return "";
}
/**
 * Writes the items of the head receipt in order: strings via _getreceiptbytes, nested lists via
 * _bytelisttoarray. Items of any other type are skipped without affecting _success, and the loop
 * stops at the first failed write.
 */
public static String  _sendreceipt() throws Exception{
anywheresoftware.b4a.objects.collections.List _receipt = null;
boolean _success = false;
int _i = 0;
Object _item = null;
if (_printqueue.getSize()>0) { 
_receipt = new anywheresoftware.b4a.objects.collections.List();
_receipt.setObject((java.util.List)(_printqueue.Get((int) (0))));
_success = anywheresoftware.b4a.keywords.Common.True;
{
final int step32 = 1;
final int limit32 = (int) (_receipt.getSize()-1);
_i = 0 ;
for (;_i <= limit32 ;_i = _i + step32 ) {
_item = _receipt.Get(_i);
if (_item instanceof String) { 
_success = _astream.Write(mostCurrent._ruf._getreceiptbytes(processBA,BA.ObjectToString(_item)));
 }else if(_item instanceof java.util.List) { 
_success = _astream.Write(mostCurrent._ruf._bytelisttoarray(processBA,(anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_item))));
 };
if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
break;};
 }
};
 // The receipt stays queued for another attempt when a write failed
if (_success) { 
_printqueue.RemoveAt((int) (0));
 };
 };
return "";
}
/**
 * Returns true when the queue is empty or the head receipt was passed to the "Kitchen" network
 * printer and dequeued. Returns false, leaving the queue untouched, when that printer is not
 * configured.
 */
public static boolean  _sendreceipttonetworkprinter() throws Exception{
uk.co.elrator.proeposcloud.networkprinter _kitchenprinter = null;
anywheresoftware.b4a.objects.collections.List _receipt = null;
if (_printqueue.getSize()==0) { 
return anywheresoftware.b4a.keywords.Common.True;};
_kitchenprinter = new uk.co.elrator.proeposcloud.networkprinter();
_kitchenprinter._initialize(processBA,"Kitchen");
if (anywheresoftware.b4a.keywords.Common.Not(_kitchenprinter._isconfigured())) { 
return anywheresoftware.b4a.keywords.Common.False;};
_receipt = new anywheresoftware.b4a.objects.collections.List();
_receipt.setObject((java.util.List)(_printqueue.Get((int) (0))));
_kitchenprinter._print(_receipt);
_printqueue.RemoveAt((int) (0));
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Returns false only when the printer name has neither prefix, which lets the caller try the
 * network printer. For example, "TID3" on terminal 5 gives tid 3 with printer "KITCHEN", and
 * "S/NABC" gives tid 0 with printer "ABC".
 */
public static boolean  _sendreceipttootherterminal() throws Exception{
int _tid = 0;
String _printer = "";
anywheresoftware.b4a.objects.collections.List _receipt = null;
uk.co.elrator.proeposcloud.main._printqueue _printjob = null;
if (anywheresoftware.b4a.keywords.Common.Not(_printername.startsWith("TID")) && anywheresoftware.b4a.keywords.Common.Not(_printername.startsWith("S/N"))) { 
return anywheresoftware.b4a.keywords.Common.False;};
if (_printqueue.getSize()==0) { 
return anywheresoftware.b4a.keywords.Common.True;};
_tid = 0;
_printer = "";
if (_printername.startsWith("TID")) { 
_tid = mostCurrent._ruf._stringtoint(processBA,_printername.replace("TID",""));
if (_tid==0) { 
// Returning true for tid 0 or this terminal's own tid stops the caller from trying the network
// printer, and the receipt stays queued.
return anywheresoftware.b4a.keywords.Common.True;};
if (_tid==mostCurrent._main._tid) { 
return anywheresoftware.b4a.keywords.Common.True;};
_printer = "KITCHEN";
 }else {
_printer = _printername.replace("S/N","");
 };
_receipt = new anywheresoftware.b4a.objects.collections.List();
_receipt.setObject((java.util.List)(_printqueue.Get((int) (0))));
// The receipt is dequeued before it is posted; from here on it lives only in the shared PRINTQ
// entry.
_printqueue.RemoveAt((int) (0));
// A sequence of 10 resets to 0 and then becomes 1, so the values run from 1 to 10 and a key such
// as "5_1" is reused after ten jobs.
if (_sequence>=10) { 
_sequence = (int) (0);};
_sequence = (int) (_sequence+1);
_printjob = new uk.co.elrator.proeposcloud.main._printqueue();
_printjob.Initialize();
_printjob.Deleted = anywheresoftware.b4a.keywords.Common.False;
_printjob.DestinationTid = _tid;
_printjob.Printer = _printer;
_printjob.Receipt = _receipt;
_printjob.SourceTid = mostCurrent._main._tid;
_printjob.Sequence = _sequence;
_printjob.Timestamp = anywheresoftware.b4a.keywords.DateTime.getNow();
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",BA.NumberToString(mostCurrent._main._tid)+"_"+BA.NumberToString(_sequence),(Object)(_printjob));
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * On success, only the output stream is wired up, because the printer is never read. The "AStream"
 * prefix routes stream failures to _astream_error and _astream_terminated. A failed connection is
 * only logged; clearing the attempt flag below lets the next tick retry.
 */
public static String  _serial_connected(boolean _success) throws Exception{
if (_success) { 
try { 
_astream.Initialize(processBA,(java.io.InputStream)(anywheresoftware.b4a.keywords.Common.Null),_serial1.getOutputStream(),"AStream");
_isconnected = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("4158793737","Kitchen printer is now connected.",0);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("4158793741",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
_astream_error();
 };
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4158793748","Failed to connect to kitchen printer. Will retry...",0);
 };
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4158138370","Creating KitchenPrinter service...",0);
// Gives the queue a fresh, empty backing list before any tick runs.
_printqueue.Initialize();
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4158269442","Destroying KitchenPrinter service...",0);
// The timer is stopped first so that no tick can run during teardown.
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_isconnected) { 
_astream_terminated();};
_isrunning = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4158203907","Kitchen printer service is already running",0);
return "";
 };
_isrunning = anywheresoftware.b4a.keywords.Common.True;
_isconnected = anywheresoftware.b4a.keywords.Common.False;
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("4158203915","Starting KitchenPrinter service...",0);
_serial1.Initialize("Serial");
// The 1000 ms timer raises Timer_Tick, which is handled by _timer_tick.
_t.Initialize(processBA,"Timer",(long) (1000));
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _timer_tick() throws Exception{
// The timer is disabled for the length of the tick, so a slow tick cannot overlap the next one.
// Exceptions are logged and swallowed, so the timer is always re-enabled. When connected, the
// config check runs before any write, so a stale link is never used.
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
try { 
if (_isconnected) { 
if (_checkforconfigchange()==anywheresoftware.b4a.keywords.Common.False) { 
_sendreceipt();};
 }else {
if (anywheresoftware.b4a.keywords.Common.Not(_sendreceipttootherterminal())) { 
_sendreceipttonetworkprinter();};
_checkforprinter();
 };
// Remote jobs are pulled on every tick, whether connected or not.
_checkforremoteprintjobs();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("4158334999",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 };
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
}
