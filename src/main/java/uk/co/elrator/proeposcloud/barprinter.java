/*
 * Drives a bar printer from a process-wide queue of receipts, with a one-second timer tick as the
 * main loop. Android lifecycle callbacks raise named events into the static subs below, and
 * _service_start prepares the serial port and the timer. Each tick sends the head receipt in one
 * of three ways: over a Bluetooth serial stream, through the shared store for another terminal to
 * pick up, or to a network printer. The tick also pulls jobs that other terminals queued for this
 * one. All subs share static flags and _printqueue, and they reach other modules through
 * mostCurrent.
 */
package uk.co.elrator.proeposcloud;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * Started-only service whose state lives in static fields, so it outlives each service instance
 * for as long as the process runs.
 */
public class barprinter extends Service {
    public static Class<?> getObject() {
        return barprinter.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static subs read module references such as _ruf and _starter through mostCurrent, so
        // they rely on this being set before any event is raised.
        mostCurrent = this;
        // processBA is built only once per process, and later service instances reuse it, so the
        // static queue and flags survive a service restart.
        if (processBA == null) {
            processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.barprinter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Any reflection failure is rethrown unchecked, so creation fails instead of
                // running with process globals that were never set.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs by name, which is how raiseEvent and the htSubs lookup
            // in handleStart find service_start and the other events.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.barprinter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
        // service_create is raised here only when the helper allows it; otherwise the runnable
        // queued in onStartCommand raises it just before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (barprinter) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public void onStart(Intent intent, int i) {
        // The older start callback is forwarded with zero flags and start id, so both paths share
        // one handler.
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final Intent intent, int i, int i2) {
        // When the helper refuses the immediate start, the queued runnable raises service_create
        // and then handleStart, in that order, so create always comes before start on this path.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        })) {
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (barprinter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[]{intent, i, i2});
        // Not sticky, so the system does not recreate the service after killing it unless a new
        // start arrives.
        return android.app.Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (barprinter) Start **");
        // Nothing is raised when no service_start sub is registered, and the parameter count
        // decides whether the start intent is wrapped and passed on.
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
        BA.LogInfo("** Service (barprinter) Timeout **");
        // The start id reaches the timeout handler inside a Map under the key "StartId".
        anywheresoftware.b4a.objects.collections.Map map = new anywheresoftware.b4a.objects.collections.Map();
        map.Initialize();
        map.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (barprinter) Destroy **");
        // The destroy event is raised before the references are cleared, so its handler can still
        // use mostCurrent and the service.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    private ServiceHelper _service;
    public static BA processBA;
    static barprinter mostCurrent;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }

    /**
     * Turns a broadcast into a service start, nesting the received intent under the
     * "b4a_internal_intent" extra, which is left out when the intent is null.
     */
    public static class barprinter_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (barprinter) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, barprinter.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
        }

    }
    public anywheresoftware.b4a.keywords.Common __c = null;
    public static anywheresoftware.b4a.objects.Serial _serial1 = null;
    public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
    public static anywheresoftware.b4a.objects.Timer _t = null;
    /**
     * Guards _service_start, so a second start while running does not reinitialise the serial port
     * or the timer.
     */
    public static boolean _isrunning = false;
    public static boolean _isconfigured = false;
    public static boolean _isbluetooth = false;
    /**
     * Set just before Serial.Connect and cleared in _serial_connected; while it is true,
     * _checkforprinter returns at once so attempts never overlap.
     */
    public static boolean _attemptingconnection = false;
    public static boolean _isconnected = false;
    /**
     * Each entry is one receipt, held as a java.util.List of parts; index 0 is the head and is
     * removed only after it has been handed off.
     */
    public static anywheresoftware.b4a.objects.collections.List _printqueue = null;
    public static String _printermacaddress = "";
    public static String _printername = "";
    /**
     * Cycles from 1 to 10 and forms part of the store key for outgoing jobs.
     */
    public static int _sequence = 0;
    public b4a.example.dateutils _dateutils = null;
    public uk.co.elrator.proeposcloud.main _main = null;
    public uk.co.elrator.proeposcloud.ruf _ruf = null;
    public uk.co.elrator.proeposcloud.barcodescanner _barcodescanner = null;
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
     * Closes the stream and the port and clears _isconnected, so the next tick takes the
     * unconnected branch and _checkforprinter can reconnect.
     */
    public static String  _astream_error() throws Exception{
        anywheresoftware.b4a.keywords.Common.LogImpl("4135790594","Connection to bar printer broken...",0);
        _astream.Close();
        _serial1.Disconnect();
        _isconnected = anywheresoftware.b4a.keywords.Common.False;
        return "";
    }
    /**
     * Termination goes through the same cleanup as an error.
     */
    public static String  _astream_terminated() throws Exception{
        anywheresoftware.b4a.keywords.Common.LogImpl("4135725058","Connection to bar printer terminated...",0);
        _astream_error();
        return "";
    }
    /**
     * Returns true and drops the current connection when the terminal's config no longer matches
     * the printer in use, and clearing the stored MAC and name makes the next scan start afresh.
     */
    public static boolean  _checkforconfigchange() throws Exception{
        String _newbarprintermacaddress = "";
        String _newbarprintername = "";
        String _newbarprinterip = "";

        _newbarprintermacaddress = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"BarPrinterMacAddress");
        _newbarprintername = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"BarPrinterName");
        _newbarprinterip = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"BarPrinterIp");

        // A change counts in three cases: a non-empty new MAC that differs after _simplifiedmac, a
        // non-empty new name that differs ignoring case, or MAC and name both empty with an IP
        // set. For example, if the config MAC is blanked while the name is unchanged and no IP is
        // set, all three clauses are false and nothing changes.
        if ((mostCurrent._ruf._simplifiedmac(processBA,_newbarprintermacaddress).equals(mostCurrent._ruf._simplifiedmac(processBA,_printermacaddress)) == anywheresoftware.b4a.keywords.Common.False && _newbarprintermacaddress.equals("") == anywheresoftware.b4a.keywords.Common.False) || (_newbarprintername.equalsIgnoreCase(_printername) == anywheresoftware.b4a.keywords.Common.False && _newbarprintername.equals("") == anywheresoftware.b4a.keywords.Common.False) || (_newbarprintermacaddress.equals("") && _newbarprintername.equals("") && _newbarprinterip.equals("") == anywheresoftware.b4a.keywords.Common.False)) {
            anywheresoftware.b4a.keywords.Common.LogImpl("4135528456","Bar printer changed in config. Terminating current connection...",0);
            _astream_terminated();
            _printermacaddress = "";
            _printername = "";
            return anywheresoftware.b4a.keywords.Common.True;
        }
        else {
            return anywheresoftware.b4a.keywords.Common.False;
		}
    }
    public static String  _checkforprinter() throws Exception{
String _configmac = "";
String _configname = "";
anywheresoftware.b4a.objects.collections.Map _spps = null;
String _name = "";
String _mac = "";
// While a connect is pending its result arrives in _serial_connected, so scanning again would only
// start a second attempt.
if (_attemptingconnection) { if (true) return "";};
_configmac = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"BarPrinterMacAddress");
_configname = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"BarPrinterName");
// A configured MAC shorter than 12 characters counts as absent; with no name either, only a
// non-empty BarPrinterIp marks a printer as configured.
if (_configmac.length()<12 && _configname.equals("")) { 
 // No Bluetooth printer configured; a network printer may be set by IP
_isbluetooth = anywheresoftware.b4a.keywords.Common.False;
_isconfigured = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"BarPrinterIp").equals("")==anywheresoftware.b4a.keywords.Common.False;
_printername = "";
_printermacaddress = "";
 }else if(_configname.startsWith("TID") || _configname.startsWith("S/N")) { 
 // Printing is forwarded to another terminal
_isbluetooth = anywheresoftware.b4a.keywords.Common.False;
_isconfigured = anywheresoftware.b4a.keywords.Common.True;
_printername = _configname;
_printermacaddress = "";
 }else {
_isbluetooth = anywheresoftware.b4a.keywords.Common.True;
_isconfigured = anywheresoftware.b4a.keywords.Common.True;
 };
// Only a Bluetooth setup goes on to scan paired devices.
if (_isbluetooth==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
anywheresoftware.b4a.keywords.Common.LogImpl("4135594008","Checking for SPP devices...",0);
_spps = new anywheresoftware.b4a.objects.collections.Map();
// Paired devices come back as a Map from device name to MAC address.
_spps = _serial1.GetPairedDevices();
{
final int step3 = 1;
final int limit3 = (int) (_spps.getSize()-1);
int i = (int) (0) ;
for (;i <= limit3 ;i = i + step3 ) {
_name = "";
_mac = "";
_name = BA.ObjectToString(_spps.GetKeyAt(i));
_mac = BA.ObjectToString(_spps.Get((Object)(_name)));
anywheresoftware.b4a.keywords.Common.LogImpl("4135594017",_name+" "+_mac,0);
// A device matches on simplified MAC, or on a non-empty name compared ignoring case. The loop does
// not break, so the last match wins, and with no match _printermacaddress keeps whatever value it
// already had.
if (mostCurrent._ruf._simplifiedmac(processBA,_mac).equals(mostCurrent._ruf._simplifiedmac(processBA,_configmac)) || (_configname.equalsIgnoreCase(_name) && _configname.equals("") == false)) { 
_printermacaddress = _mac;
_printername = _name;
 };
 }
};
if (_printermacaddress.equals("") == false) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4135594027","Trying to connect to bar printer ("+_printermacaddress+")...",0);
// The flag is raised before Connect, so ticks that run before the result skip the scan.
_attemptingconnection = anywheresoftware.b4a.keywords.Common.True;
_serial1.Connect(processBA,_printermacaddress);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4135594031","Bar printer "+_printermacaddress+" not found",0);
 };
return "";
}
    /**
     * Reads every PRINTQ entry in this merchant and site's namespace. An entry for this terminal's
     * tid with printer "BAR" is enqueued only if its timestamp is newer than now minus 1,800,000
     * ms (30 minutes). A 40-minute-old job is therefore only marked Deleted. Either way the entry
     * is written back.
     */
    public static String  _checkforremoteprintjobs() throws Exception{
anywheresoftware.b4a.objects.collections.Map _timerkvs = null;
uk.co.elrator.proeposcloud.main._printqueue _pj = null;
_timerkvs = new anywheresoftware.b4a.objects.collections.Map();
_timerkvs = mostCurrent._starter._ckvs._getall(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",anywheresoftware.b4a.keywords.Common.False);
{
final anywheresoftware.b4a.BA.IterableList group4 = _timerkvs.Values();
final int groupLen4 = group4.getSize()
;int index4 = 0;
;
for (; index4 < groupLen4;index4++){
_pj = (uk.co.elrator.proeposcloud.main._printqueue)(group4.Get(index4));
if (_pj.DestinationTid==mostCurrent._main._tid && _pj.Printer.equals("BAR")) { 
 // Only jobs queued within the last 30 minutes are printed
if (_pj.Timestamp>anywheresoftware.b4a.keywords.Common.DateTime.getNow()-(30*60*1000)) { 
_printqueue.Add((Object)(_pj.Receipt.getObject()));
 };
_pj.Deleted = anywheresoftware.b4a.keywords.Common.True;
// The key SourceTid_Sequence matches the one written in _sendreceipttootherterminal, so this
// overwrites the same entry with Deleted set.
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",BA.NumberToString(_pj.SourceTid)+"_"+BA.NumberToString(_pj.Sequence),(Object)(_pj));
 };
 }
};
return "";
}
    /**
     * Resets every static to a fresh object or default; the queue object made here is initialised
     * later in _service_create.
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
_sequence = (int) (0);
return "";
}
    /**
     * Writes the head receipt part by part: a String goes through _getreceiptbytes and a List goes
     * through _bytelisttoarray. Parts of any other type are skipped.
     */
    public static String  _sendreceipt() throws Exception{
String _s = "";
anywheresoftware.b4a.objects.collections.List _receipt = null;
boolean _b = false;
if (_printqueue.getSize()>0) { 
_s = "";
_receipt = new anywheresoftware.b4a.objects.collections.List();
_receipt.setObject((java.util.List)(_printqueue.Get((int) (0))));
_b = anywheresoftware.b4a.keywords.Common.True;
{
final int limit9 = (int) (_receipt.getSize()-1);
int _i = (int) (0) ;
for (;_i <= limit9 ;_i = _i + 1 ) {
 // A receipt part is either text or a list of raw bytes
if (_receipt.Get(_i) instanceof String) { 
_s = BA.ObjectToString(_receipt.Get(_i));
_b = _astream.Write(mostCurrent._ruf._getreceiptbytes(processBA,_s));
 }else if(_receipt.Get(_i) instanceof java.util.List) { 
_b = _astream.Write(mostCurrent._ruf._bytelisttoarray(processBA,(anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_receipt.Get(_i)))));
 };
// At the first Write that returns false the loop stops and the receipt stays queued. With three
// parts and a failing second write, the next tick starts again from part one.
if (anywheresoftware.b4a.keywords.Common.Not(_b)) { 
if (true) break;};
 }
};
// _b starts true, so an empty receipt, or one whose writes all succeed, is removed from the queue.
if (_b) { 
_printqueue.RemoveAt((int) (0));};
 };
return "";
}
    /**
     * Returns true when there is nothing to send. It returns false, leaving the queue untouched,
     * when no "Bar" network printer is configured, and otherwise prints the head and removes it.
     */
    public static boolean  _sendreceipttonetworkprinter() throws Exception{
uk.co.elrator.proeposcloud.networkprinter _p = null;
if (_printqueue.getSize()==0) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
_p = new uk.co.elrator.proeposcloud.networkprinter();
_p._initialize(processBA,"Bar");
if (anywheresoftware.b4a.keywords.Common.Not(_p._isconfigured())) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
_p._print((anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_printqueue.Get((int) (0)))));
_printqueue.RemoveAt((int) (0));
return anywheresoftware.b4a.keywords.Common.True;
}
    /**
     * Returns false unless the printer name begins with "TID" or "S/N", which lets the tick fall
     * back to the network printer.
     */
    public static boolean  _sendreceipttootherterminal() throws Exception{
int _toid = 0;
String _printer = "";
anywheresoftware.b4a.objects.collections.List _t = null;
uk.co.elrator.proeposcloud.main._printqueue _pq = null;
if (anywheresoftware.b4a.keywords.Common.Not(_printername.startsWith("TID")) && anywheresoftware.b4a.keywords.Common.Not(_printername.startsWith("S/N"))) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (_printqueue.getSize()==0) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
_toid = (int) (0);
_printer = "NONE";
// "TID7" gives target tid 7 and printer "BAR"; "S/N1234" gives printer "1234" with target tid 0.
if (_printername.startsWith("TID")) { 
_toid = mostCurrent._ruf._stringtoint(processBA,_printername.replace("TID",""));
// A parsed id of 0, or this terminal's own tid, returns true without dequeuing, so the receipt
// stays at the head.
if (_toid==0) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
if (_toid==mostCurrent._main._tid) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
_printer = "BAR";
 }else {
_printer = _printername.replace("S/N","");
_toid = (int) (0);
 };
_t = new anywheresoftware.b4a.objects.collections.List();
_t.setObject((java.util.List)(_printqueue.Get((int) (0))));
_printqueue.RemoveAt((int) (0));
// At 10 the counter resets and then increments, so it runs 1 to 10. The eleventh job reuses the
// store key of the first.
if (_sequence>=10) { 
_sequence = (int) (0);};
_sequence = (int) (_sequence+1);
_pq = new uk.co.elrator.proeposcloud.main._printqueue();
_pq.Initialize();
_pq.Deleted = anywheresoftware.b4a.keywords.Common.False;
_pq.DestinationTid = _toid;
_pq.Printer = _printer;
_pq.Receipt = _t;
_pq.SourceTid = mostCurrent._main._tid;
_pq.Sequence = _sequence;
// The receiving terminal compares this timestamp against its 30-minute window in
// _checkforremoteprintjobs.
_pq.Timestamp = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PRINTQ",BA.NumberToString(mostCurrent._main._tid)+"_"+BA.NumberToString(_sequence),(Object)(_pq));
return anywheresoftware.b4a.keywords.Common.True;
}
    /**
     * On success the AsyncStreams is opened write-only, with a null input and the serial output,
     * under the "AStream" event prefix. If opening fails, the same cleanup as a stream error runs.
     * The pending flag is cleared in every case so a later tick can retry.
     */
    public static String  _serial_connected(boolean _success) throws Exception{
if (_success) { 
try { _astream.Initialize(processBA,(java.io.InputStream)(anywheresoftware.b4a.keywords.Common.Null),(java.io.OutputStream)(_serial1.getOutputStream()),"AStream");
_isconnected = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("4135659529","Bar printer is now connected.",0);
 } 
       catch (Exception e12) {
			processBA.setLastException(e12);
anywheresoftware.b4a.keywords.Common.LogImpl("4135659533",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
_astream_error();
 };
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4135659540","Failed to connect to bar printer. Will retry...",0);
 };
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
return "";
}
    public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4135004162","Creating BarPrinter service...",0);
// The queue must be initialised before any tick or remote job adds to it.
_printqueue.Initialize();
return "";
}
    public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4135135234","Destroying BarPrinter service...",0);
// The timer is stopped first so no tick runs against a connection that is being torn down.
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_isconnected) { 
_astream_terminated();};
// Clearing the flag lets a later start run the full initialisation again.
_isrunning = anywheresoftware.b4a.keywords.Common.False;
return "";
}
    public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4135069699","Bar printer service is already running",0);
if (true) return "";
 };
_isrunning = anywheresoftware.b4a.keywords.Common.True;
_isconnected = anywheresoftware.b4a.keywords.Common.False;
_attemptingconnection = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("4135069707","Starting BarPrinter service...",0);
// The event prefixes "Serial" and "Timer" route results to _serial_connected and _timer_tick.
_serial1.Initialize("Serial");
_t.Initialize(processBA,"Timer",(long) (1000));
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
    public static String  _timer_tick() throws Exception{
// The timer is off while a tick runs, so a slow send or scan cannot overlap the next tick.
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
try { if (_isconnected) { 
// When connected, a config change drops the connection instead of sending, and the following ticks
// reconnect through _checkforprinter.
if (_checkforconfigchange()==anywheresoftware.b4a.keywords.Common.False) { 
_sendreceipt();
 };
 }else {
// When not connected, forwarding is tried before the network printer. A Bluetooth-only setup
// leaves receipts queued until a connection exists.
if (_sendreceipttootherterminal()==anywheresoftware.b4a.keywords.Common.False) { 
_sendreceipttonetworkprinter();
 };
_checkforprinter();
 };
// Remote jobs pulled here are only sent on a later tick.
_checkforremoteprintjobs();
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
anywheresoftware.b4a.keywords.Common.LogImpl("4135200791",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 };
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
}
