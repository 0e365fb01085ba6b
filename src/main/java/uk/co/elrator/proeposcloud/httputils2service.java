/*
 * Runs HTTP jobs off the main thread and hands their results back on it, inside an Android service
 * that also hosts the process-wide BA. _submitjob numbers each job, keeps it in _taskidtojob under
 * that id and starts a worker thread that opens the request, reads the status and body, and posts
 * the outcome to BA.handler. _completejob then takes the job out of the map by id and calls its
 * _complete. The lifecycle callbacks create processBA once per process, raise service_create,
 * service_start, service_timeout and service_destroy into it, and run the matching hooks.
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
public class httputils2service extends Service {
	/**
	 * Forwards a broadcast to the service: the received intent rides along as the
	 * b4a_internal_intent extra, and a null intent starts the service without it.
	 */
	public static class httputils2service_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (httputils2service) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, httputils2service.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    static httputils2service mostCurrent;
	/**
	 * Static, so it outlives a single service instance; onDestroy does not null it, so a later
	 * onCreate in the same process skips the set-up block and reuses it.
	 */
	public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
		return httputils2service.class;
	}

		@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.httputils2service");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);		    }
            try {
                // Runs main.initializeProcessGlobals by reflection before any sub is loaded; any
                // failure, such as a missing class or method, aborts creation as a
                // RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.httputils2service", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when the starter helper allows it; otherwise
        // onStartCommand raises it later in the deferred runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
				processBA.setActivityPaused(false);
                BA.LogInfo("*** Service (httputils2service) Create ***");
                processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
		
	}


	@Override
	public void onStart(final android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
	}
	
	@Override
	public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // When the helper does not take the start at once, the work is queued until layout: the
        // runnable raises service_create, then service_start, then leaves the wait list.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
        }})) {
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (httputils2service) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: if the process is killed, Android does not recreate the service just to call
		// it again with a null intent.
		return android.app.Service.START_NOT_STICKY;
	}
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }
	private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (httputils2service) Start **");
    	// A missing service_start sub means nothing is raised; one that takes a parameter gets the
    	// start intent wrapped, one without gets no argument.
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
	    BA.LogInfo("** Service (httputils2service) Timeout **");
        anywheresoftware.b4a.objects.collections.Map params= new anywheresoftware.b4a.objects.collections.Map();
		    params.Initialize();
            params.Put("StartId",startId);
	    processBA.raiseEvent(null, "service_timeout", params);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
        BA.LogInfo("** Service (httputils2service) Destroy **");
        // The event is raised before processBA.service and mostCurrent are cleared, so a
        // service_destroy handler still sees this instance.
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
/** Jobs sent and not yet completed, by task id. */
public static anywheresoftware.b4a.objects.collections.Map _taskidtojob = null;
/**
 * Incremented before use, so the first id is 1; past Integer.MAX_VALUE the int addition wraps to a
 * negative id.
 */
public static int _taskcounter = 0;
public static String  _process_globals() throws Exception{
// Replacing the map drops any pending jobs; their later completions find no entry and return at
// the null check in _completejob.
_taskidtojob = new anywheresoftware.b4a.objects.collections.Map();
_taskidtojob.Initialize();
_taskcounter = 0;
return "";
}
/**
 * Sends the job's request on a background thread. The job's request is read when the thread
 * starts, so headers and the timeout set after the verb still apply (httpjob posts this call).
 */
public static String  _submitjob(final uk.co.elrator.proeposcloud.httpjob _job) throws Exception{
// Creates the globals on first use if _process_globals has not run yet.
if (_taskidtojob == null) _process_globals();
_taskcounter = (int) (_taskcounter+1);
final int _taskid = _taskcounter;
_taskidtojob.Put((Object)(_taskid),(Object)(_job));
final uk.co.elrator.proeposcloud.httpjob.HttpRequest _req = _job._getrequest();
new Thread(() -> {
    boolean success = false;
    String error = "";
    byte[] body = new byte[0];
    try {
        java.net.HttpURLConnection c = _req.open(_job._username, _job._password);
        try {
            int status = c.getResponseCode();
            // Only 2xx counts as success, e.g. 204 succeeds with an empty body while 404 is read
            // from the error stream.
            success = status >= 200 && status < 300;
            java.io.InputStream in = success ? c.getInputStream() : c.getErrorStream();
            // getErrorStream can return null when there is no body, which leaves body as the empty
            // array set above.
            if (in != null)
                try (in) { body = in.readAllBytes(); }
            // The body of a failed request is its error message (or the status line when empty).
            if (!success)
                error = body.length > 0 ? new String(body, java.nio.charset.StandardCharsets.UTF_8)
                        : "HTTP " + status + (c.getResponseMessage() == null ? "" : " " + c.getResponseMessage());
        } finally {
            // Disconnect runs even when reading the body throws.
            c.disconnect();
        }
    } catch (Exception e) {
        // Any exception, including one from open, makes a failure whose message is the exception's
        // toString and whose body is null rather than empty.
        success = false;
        error = e.toString();
        body = null;
    }
    final boolean fsuccess = success;
    final String ferror = error;
    final byte[] fbody = body;
    // Posting to BA.handler runs _completejob on the main looper, so the map and the job are
    // touched there rather than on this worker thread.
    BA.handler.post(() -> _completejob(_taskid, fsuccess, ferror, fbody));
}, "httpjob-" + _taskid).start();
return "";
}
/** On the main looper: hands the outcome to the job, which raises JobDone on its target. */
public static String  _completejob(int _taskid,boolean _success,String _errormessage,byte[] _body){
// Remove both returns and drops the entry, so a second completion for the same id, or one after
// the map was reset, finds null and does nothing.
uk.co.elrator.proeposcloud.httpjob _job = (uk.co.elrator.proeposcloud.httpjob)(_taskidtojob.Remove((Object)(_taskid)));
if (_job == null) return "";
_job._complete(_success,_errormessage,_body);
return "";
}
}
