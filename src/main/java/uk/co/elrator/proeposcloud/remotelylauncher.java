/*
 * An Android service with the same lifecycle wiring as the HTTP service, whose own subs only log:
 * each start logs main._mid and asks for the service to stop, after which Android calls onDestroy,
 * raising service_destroy. processBA is created on the first onCreate in the process, after main's
 * process globals are initialised by reflection, and the start flow either raises service_start at
 * once or defers it until layout.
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
public class remotelylauncher extends Service {
	/**
	 * Wraps the received broadcast as the b4a_internal_intent extra and starts the service with
	 * it; a null intent starts it without the extra.
	 */
	public static class remotelylauncher_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (remotelylauncher) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, remotelylauncher.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    static remotelylauncher mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
		return remotelylauncher.class;
	}

		@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Only the first instance in the process builds processBA and loads its subs; later
        // instances reuse the static one.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.remotelylauncher");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);		    }
            try {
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
            processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.remotelylauncher", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // If the starter helper holds the create back, service_create is raised instead in the
        // deferred runnable of onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
				processBA.setActivityPaused(false);
                BA.LogInfo("*** Service (remotelylauncher) Create ***");
                processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
		
	}


	@Override
	public void onStart(final android.content.Intent intent, int startId) {
		// The older callback delegates with flags and startId both 0.
		onStartCommand(intent, 0, 0);
	}
	
	@Override
	public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // When the helper does not run handleStart at once, it is queued to run after layout,
        // preceded by service_create.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
        }})) {
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (remotelylauncher) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky, so a killed process does not bring this service back on its own.
		return android.app.Service.START_NOT_STICKY;
	}
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }
	private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (remotelylauncher) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// A service_start sub that declares a parameter receives the start intent wrapped; one
    		// without parameters is raised with no argument.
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
	    // The startId reaches the service_timeout handler inside a Map under the key StartId.
	    BA.LogInfo("** Service (remotelylauncher) Timeout **");
        anywheresoftware.b4a.objects.collections.Map params= new anywheresoftware.b4a.objects.collections.Map();
		    params.Initialize();
            params.Put("StartId",startId);
	    processBA.raiseEvent(null, "service_timeout", params);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
        BA.LogInfo("** Service (remotelylauncher) Destroy **");
        // Raised before the service and mostCurrent are cleared, so a handler can still reach this
        // instance.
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

/**
 * Nothing in the app reads state from this service: main starts it on every activity create and
 * only getObject is used. It has no job of its own to run, so each start is logged and the
 * service stops itself again.
 */
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Only logs; nothing is set up here for later starts to use.
 */
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4201326593","Creating RemotelyLauncher service...",(int)(0));
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4201457665","Destroying RemotelyLauncher service...",(int)(0));
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// The start intent passed in is not read; only main._mid goes into the log.
anywheresoftware.b4a.keywords.Common.LogImpl("4201392129","RemotelyLauncher started for MID "+main._mid,(int)(0));
// Stops right after logging, so Android destroys the service and each start runs create when
// needed, then start, then destroy.
anywheresoftware.b4a.keywords.Common.StopService(processBA,(Object)(remotelylauncher.getObject()));
return "";
}
}
