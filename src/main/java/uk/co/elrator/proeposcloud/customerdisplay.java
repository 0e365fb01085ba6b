package uk.co.elrator.proeposcloud;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

@SuppressWarnings("deprecation")
public class customerdisplay extends Service {
	public static class customerdisplay_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (customerdisplay) OnReceive **");
			// The received intent is passed on as an extra so the service start can see what
			// triggered it.
			android.content.Intent in = new android.content.Intent(context, customerdisplay.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    static customerdisplay mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
		return customerdisplay.class;
	}

		@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // processBA and the static fields are per process. A re-created service reuses them, and
        // process globals are initialised only on first creation.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.customerdisplay");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);		    }
            try {
                // Process globals come from main through reflection. Any failure aborts creation.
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
            processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.customerdisplay", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when the starter helper allows it. Otherwise
        // onStartCommand raises it later through the wait-for-layout path.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
				processBA.setActivityPaused(false);
                BA.LogInfo("*** Service (customerdisplay) Create ***");
                processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
		
	}


	@Override
	public void onStart(final android.content.Intent intent, int startId) {
		// This forwards to onStartCommand with flags and startId set to 0.
		onStartCommand(intent, 0, 0);
	}
	
	@Override
	public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
        }})) {
            // This is the deferred path. It raises service_create before handleStart so the start
            // event never runs ahead of creation.
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (customerdisplay) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// After the system kills the process, the service is not restarted automatically. It must
		// be started again explicitly.
		return android.app.Service.START_NOT_STICKY;
	}
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }
	private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (customerdisplay) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The start event gets an IntentWrapper only when its handler takes a parameter.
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
	    BA.LogInfo("** Service (customerdisplay) Timeout **");
        anywheresoftware.b4a.objects.collections.Map params= new anywheresoftware.b4a.objects.collections.Map();
		    params.Initialize();
            // The handler receives the start id in a map under the key StartId.
            params.Put("StartId",startId);
	    processBA.raiseEvent(null, "service_timeout", params);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
        BA.LogInfo("** Service (customerdisplay) Destroy **");
        // service_destroy runs while processBA.service still points at this instance. The
        // reference is cleared only afterwards.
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
public static smm.expackage.ExternalDisplayWrapper _ext = null;
public static android.view.View _screen = null;
public static int _displayid = 0;
/**
 * Shows the customer-facing screen (tft.gif from the internal folder, else the business name) on
 * the first presentation display, unless terminal config DisableCustomerDisplay is set. Each
 * start re-reads the setting and the image, so b4xmainpage._reloadcustomertftimage reloads it by
 * calling _refresh (or starting the service).
 */
public static String  _process_globals() throws Exception{
_ext = new smm.expackage.ExternalDisplayWrapper();
_screen = null;
_displayid = -1;
return "";
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4201261057","Creating CustomerDisplay service...",(int)(0));
_ext.Initialize(processBA,"Ext");
// Displays plugged in or out later raise Ext_DisplayAdded / Ext_DisplayRemoved.
_ext.registerListener(processBA,"Ext");
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4201392129","Destroying CustomerDisplay service...",(int)(0));
_removescreen();
_ext.unregisterDisplayListener();
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
_refresh();
return "";
}
public static String  _ext_displayadded(int _id) throws Exception{
_refresh();
return "";
}
public static String  _ext_displayremoved(int _id) throws Exception{
// The window went with its display, so only the reference is dropped.
if (_id==_displayid) { 
_screen = null;
_displayid = -1;
 };
_refresh();
return "";
}
public static String  _refresh() throws Exception{
smm.expackage.displaywrapper[] _displays = null;
smm.expackage.layoutparamswrapper _lp = null;
android.view.View _v = null;
_removescreen();
if (ruf._terminalspecificconfigurationoptionset(processBA,"DisableCustomerDisplay")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4201457666","Customer display disabled in config",(int)(0));
return "";
 };
_displays = _ext.getDisplays();
if (_displays.length==0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4201457670","No customer display found",(int)(0));
return "";
 };
_v = _createscreenview(BA.applicationContext.createDisplayContext(_displays[0].getObject()));
_lp = new smm.expackage.layoutparamswrapper();
_lp.Initialize();
_lp.setwidth(smm.expackage.layoutparamswrapper.MATCH_PARENT);
_lp.setheight(smm.expackage.layoutparamswrapper.MATCH_PARENT);
// A window of our own on the other display: an overlay that takes no touches or focus.
_lp.getObject().type = (android.os.Build.VERSION.SDK_INT>=26) ? android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : android.view.WindowManager.LayoutParams.TYPE_PHONE;
_lp.getObject().flags = android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
try { 
_ext.addViewToDisplay(processBA,_displays[0],_lp,_v);
_screen = _v;
_displayid = _displays[0].getObject().getDisplayId();
anywheresoftware.b4a.keywords.Common.LogImpl("4201457680","Customer display shown on "+_displays[0].getName(),(int)(0));
 } 
       catch (Exception e32) {
			processBA.setLastException(e32);
anywheresoftware.b4a.keywords.Common.LogImpl("4201457683","Unable to show customer display: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),(int)(0));
 };
return "";
}
/**
 * tft.gif is played when the platform can decode animations, else its first frame is shown.
 * Without the file the screen shows the store's business name.
 */
public static android.view.View  _createscreenview(android.content.Context _ctx) throws Exception{
android.widget.ImageView _iv = null;
android.widget.TextView _tv = null;
android.graphics.drawable.Drawable _d = null;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"tft.gif")) { 
_iv = new android.widget.ImageView(_ctx);
_iv.setBackgroundColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_iv.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
try { 
_d = android.graphics.ImageDecoder.decodeDrawable(android.graphics.ImageDecoder.createSource(new java.io.File(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"tft.gif")));
_iv.setImageDrawable(_d);
if (_d instanceof android.graphics.drawable.AnimatedImageDrawable) { 
((android.graphics.drawable.AnimatedImageDrawable) _d).start();};
 } 
       catch (Throwable e9) {
_iv.setImageBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"tft.gif").getObject());
 };
return _iv;
 };
_tv = new android.widget.TextView(_ctx);
_tv.setBackgroundColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_tv.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_tv.setGravity(android.view.Gravity.CENTER);
_tv.setTextSize((float) (48));
_tv.setText(BA.ObjectToCharSequence(ruf._getstorespecificconfigurationoptionvalue(processBA,"BusinessName")));
return _tv;
}
public static String  _removescreen() throws Exception{
if (_screen!= null) { 
try { 
((android.view.WindowManager) _screen.getContext().getSystemService(android.content.Context.WINDOW_SERVICE)).removeView(_screen);
 } 
       catch (Exception e4) {
			processBA.setLastException(e4);
 };
_screen = null;
_displayid = -1;
 };
return "";
}
}
