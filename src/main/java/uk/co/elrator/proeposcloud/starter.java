/*
 * Runs as the process-wide starter service: it keeps a rolling log buffer fed by logcat, reads the
 * four-line Config.txt into main's server and id fields, and then posts any leftover crash report,
 * starts ckvs with three refresh keys and launches the background services. On an application
 * error it writes the buffered log plus the stack trace to CrashReport.txt, which the next
 * successful _loadconfig sends and deletes. The Android lifecycle callbacks are relayed as B4A
 * events through the shared processBA. _loadconfig must fill main's fields before _launchckvs and
 * the crash post read them.
 */
package uk.co.elrator.proeposcloud;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.phone.Phone;

import b4a.example.dateutils;

public class starter extends Service{

	/**
	 * Relays any broadcast to the starter service. The received intent travels inside the new
	 * intent under the "b4a_internal_intent" extra.
	 */
	public static class starter_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (starter) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starter.class);
			// A null broadcast intent still starts the service, just without the extra.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, true, BA.class);
		}

	}
    /**
     * Static, so one instance serves the whole process; it is created in _process_globals.
     */
    public static clientkvs _ckvs;
    public static Phone.LogCat _logcat;
    /**
     * Shared text buffer: appended by _logcat_logcatdata, then read by _createcrashfile and
     * _sendlogstosupport.
     */
    public static StringBuilderWrapper _logs;
    /**
     * Set in onCreate; the static subs reach main's fields and the ruf helpers only through it, so
     * they need the service to have been created first.
     */
    static starter mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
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
    public wholesalercommon _wholesalercommon = null;
    public wholesalergatewaypromos _wholesalergatewaypromos = null;
    public b4xcollections _b4xcollections = null;
    public b4xpages _b4xpages = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

/**
 * Builds the three process-wide objects once; _logs is initialized later, in _service_create.
 */
public static String  _process_globals() throws Exception{
_ckvs = new uk.co.elrator.proeposcloud.clientkvs();
_logs = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_logcat = new anywheresoftware.b4a.phone.Phone.LogCat();
return "";
}
public static boolean  _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
// The crash file is written synchronously, before the error is handed back.
_createcrashfile(_stacktrace);
return anywheresoftware.b4a.keywords.Common.True;
}
public static String  _createcrashfile(String _message) throws Exception{
// Blocks the calling thread for 500 ms through Thread.sleep before log capture stops.
_nativesleep((long) (500));
_logcat.LogCatStop();
_logs.Append(_message);
// Overwrites any earlier report; the file holds the buffered log followed by the stack trace.
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"CrashReport.txt",BA.ObjectToString(_logs));
return "";
}
public static boolean  _initialisenewdeployment() throws Exception{
// The local database file is removed before the config is reloaded; the result of _loadconfig is
// returned unchanged.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"db.db");
return _loadconfig();
}
public static String  _launchckvs() throws Exception{
// Uses main._server, so it depends on _loadconfig having set that field.
_ckvs._initialize(processBA,starter.getObject(),"ckvs",mostCurrent._main._server);
// Registers three keys built from main's fields; for example, mid "A", sid 2 and tid 7 give "A",
// "A_2" and "A_2_7".
_ckvs._setautorefresh(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{mostCurrent._main._mid,mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid)+"_"+BA.NumberToString(mostCurrent._main._tid)}));
return "";
}
public static boolean  _loadconfig() throws Exception{
String _server = "";
anywheresoftware.b4a.objects.collections.List _config = null;
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt"))) { 
return anywheresoftware.b4a.keywords.Common.False;
 };
_config = new anywheresoftware.b4a.objects.collections.List();
_config = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt");
if (_config.getSize()<4) { 
return anywheresoftware.b4a.keywords.Common.False;
 };
_server = BA.ObjectToString(_config.Get((int) (0)));
// Only the two known server addresses are accepted; anything else falls back to the default one
if ((_server.equals("https://server.example:51842") == false) && (_server.equals("https://server.example:51844") == false)) { 
_server = "https://server.example:51842";
 };
mostCurrent._main._server = _server;
mostCurrent._main._mid = BA.ObjectToString(_config.Get((int) (1)));
// The cast truncates a fractional value, so "3.9" becomes 3.
mostCurrent._main._sid = (int) (BA.ObjectToNumber(_config.Get((int) (2))));
mostCurrent._main._tid = (int) (BA.ObjectToNumber(_config.Get((int) (3))));
// These three steps run only after main's fields are filled, because the crash subject and the
// ckvs keys are built from them.
_postlastcrashfiletoserver();
_launchckvs();
_startbackgroundservices();
return anywheresoftware.b4a.keywords.Common.True;
}
public static String  _logcat_logcatdata(byte[] _data,int _length) throws Exception{
// Each chunk is stored as a timestamp, ": ", the UTF-8 text and then CR LF.
_logs.Append(mostCurrent._ruf._tickstodatetime(processBA,anywheresoftware.b4a.keywords.Common.DateTime.getNow())).Append(": ").Append(anywheresoftware.b4a.keywords.Common.BytesToString(_data,(int) (0),_length,"utf8")).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))));
// Keep the in-memory log below 100 KB by dropping the oldest characters
if (_logs.getLength()>100*1024) { 
// Only 2000 characters go per incoming chunk, so a buffer far over the limit shrinks across
// several chunks; a cut can fall mid-line.
_logs.Remove((int) (0),(int) (2000));
 };
return "";
}
/**
 * Calls the static Thread.sleep through JavaObject reflection, with _time in milliseconds.
 */
public static String  _nativesleep(long _time) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.InitializeStatic("java.lang.Thread");
_jo.RunMethod("sleep",new Object[]{(Object)(_time)});
return "";
}
public static String  _postlastcrashfiletoserver() throws Exception{
String _subject = "";
String _message = "";
String _data = "";
uk.co.elrator.proeposcloud.httpjob _cj = null;
// No report file means nothing is sent.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"CrashReport.txt"))) { 
return "";
 };
// The subject carries mid, sid, tid and the app version code, so reports can be told apart on
// receipt.
_subject = "Core crash report [MID "+mostCurrent._main._mid+", SID "+BA.NumberToString(mostCurrent._main._sid)+", TID "+BA.NumberToString(mostCurrent._main._tid)+", b"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Application.getVersionCode())+"]";
_message = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"CrashReport.txt");
// Built as a form-encoded body with two fields; the message is wrapped in an HTML pre block so
// line breaks survive.
_data = "subject="+mostCurrent._ruf._encodeurl(processBA,_subject)+"&message="+mostCurrent._ruf._encodeurl(processBA,("<html><pre>"+_message+"</pre></html>"));
_cj = new uk.co.elrator.proeposcloud.httpjob();
// The job has an empty name and reports back to this service, where _jobdone releases it.
_cj._initialize(processBA,"",starter.getObject());
_cj._poststring("https://server.example/core/api/bug_report.php",_data);
// The file is deleted as soon as the post is issued, without waiting for the job's result.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"CrashReport.txt");
return "";
}
/**
 * Writes the four lines in the order _loadconfig reads them; _secure picks which of the two
 * accepted addresses goes first. Main's fields are not touched until _loadconfig runs, and the
 * result is True every time.
 */
public static boolean  _saveconfig(String _mid,int _sid,int _tid,boolean _secure) throws Exception{
anywheresoftware.b4a.objects.collections.List _config = null;
_config = new anywheresoftware.b4a.objects.collections.List();
_config.Initialize();
if (_secure) { 
_config.Add((Object)("https://server.example:51844"));
 }else {
_config.Add((Object)("https://server.example:51842"));
 };
_config.Add((Object)(_mid));
_config.Add((Object)(_sid));
_config.Add((Object)(_tid));
anywheresoftware.b4a.keywords.Common.File.WriteList(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Config.txt",_config);
return anywheresoftware.b4a.keywords.Common.True;
}
public static String  _sendlogstosupport() throws Exception{
String _subject = "";
String _message = "";
uk.co.elrator.proeposcloud.httpjob _j = null;
// Capture is paused while the buffer is copied and restarted at the end by _startlogcat.
_logcat.LogCatStop();
_subject = "Core logs [MID "+mostCurrent._main._mid+", SID "+BA.NumberToString(mostCurrent._main._sid)+", TID "+BA.NumberToString(mostCurrent._main._tid)+", b"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Application.getVersionCode())+"]";
// The buffer is not cleared, so a later send repeats this text along with newer lines.
_message = _logs.ToString();
_message = "subject="+mostCurrent._ruf._encodeurl(processBA,_subject)+"&message="+mostCurrent._ruf._encodeurl(processBA,("<html><pre>"+_message+"</pre></html>"));
_j = new uk.co.elrator.proeposcloud.httpjob();
_j._initialize(processBA,"",starter.getObject());
// Same endpoint and body layout as the crash report, with a "Core logs" subject.
_j._poststring("https://server.example/core/api/bug_report.php",_message);
_startlogcat();
return "";
}
/**
 * The crash report and log posts wait for no reply, so their jobs are released here.
 */
public static String  _jobdone(uk.co.elrator.proeposcloud.httpjob _j) throws Exception{
// Runs for any job created with this service as its target.
_j._release();
return "";
}
public static String  _service_create() throws Exception{
// The buffer is initialized before capture starts, so the first logcat events have somewhere to
// go.
_logs.Initialize();
_startlogcat();
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Drops the foreground state the service helper may have set up for this start.
mostCurrent._service.StopAutomaticForeground();
return "";
}
public static String  _service_taskremoved() throws Exception{
return "";
}
/**
 * Starts twelve services in a fixed order. Other service modules held as fields here, such as main
 * or httputils2service, are not started by this sub.
 */
public static String  _startbackgroundservices() throws Exception{
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.barcodescanner.getObject());
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.receiptprinter.getObject());
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.labelprinter.getObject());
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.kitchenprinter.getObject());
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.barprinter.getObject());
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.customervfd.getObject());
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.hhtservice.getObject());
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.deliverappy.getObject());
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.paymentsensetables.getObject());
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.evotables.getObject());
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.customerdisplay.getObject());
anywheresoftware.b4a.keywords.Common.StartService(processBA,uk.co.elrator.proeposcloud.shopguardian.getObject());
return "";
}
public static String  _startlogcat() throws Exception{
// Capture only fatal messages from other tags plus everything logged by B4A
_logcat.LogCatStart(processBA,new String[]{"-v","raw","*:F","B4A:v"},"logcat");
return "";
}
    
    public static Class<?> getObject() {
		return starter.class;
	}
	/**
	 * Only the first creation in a process builds processBA, runs main.initializeProcessGlobals by
	 * reflection and loads the subs; later creations reuse them. A failed reflective call is
	 * rethrown as a RuntimeException.
	 */
	@Override
	public void onCreate() {
        super.onCreate();
		mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        // Later events raised through processBA are bound to this service instance.
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        // _service_create runs here, once per service creation, before any start is handled.
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        // When the helper reports no pending layout wait, this creation was spontaneous and the
        // service stops itself.
        if (!ServiceHelper.StarterHelper.runWaitForLayouts()) {
            BA.LogInfo("stopping spontaneous created service");
            stopSelf();
        }
		
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper cannot run the start now, a deferred task raises service_create again,
    	// handles the start and then clears the wait.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
        	ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Android does not recreate this service after the process is killed unless new start
		// intents are pending.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Raised to _service_taskremoved, which has no body.
        processBA.raiseEvent(null, "service_taskremoved");
            
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	// The lookup uses the subs loaded in onCreate; if there is no service_start sub, nothing
    	// is raised.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The event carries the wrapped intent only when the sub takes a parameter, as
    		// _service_start does here.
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
    	BA.LogInfo("** Service (starter) Timeout **");
        // The start id is passed to the service_timeout event inside a map under the "StartId"
        // key.
        Map res = new Map();
        res.Initialize();
        res.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", res);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // No event is raised, so _service_destroy never runs from this callback.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }
    @Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; clients can only start the service.
		return null;
	}
}
