/*
 * Shows a picture with four text labels on an external display while the service runs, and
 * rebuilds that view whenever it may have changed. The broadcast receiver and each start command
 * lead, through handleStart and the service_start event, to _refresh. The display listener's added
 * and removed events also call _refresh. All state is static and shared across service instances:
 * the process BA, the display wrapper, the shown presentation and its labels. Each _refresh first
 * dismisses any presentation, so at most one is held in _screen.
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
public class customerdisplay extends Service {
	/**
	 * Turns any broadcast into a start of this service, keeping the received intent as the extra
	 * "b4a_internal_intent".
	 */
	public static class customerdisplay_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (customerdisplay) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, customerdisplay.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
     */
    static customerdisplay mostCurrent;
	/**
	 * Static, so it outlives a destroyed instance; onCreate builds it only when it is still null.
	 */
	public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
		return customerdisplay.class;
	}

		@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Only the first creation in the process builds the BA, runs main's
        // initializeProcessGlobals by reflection and loads the sub table. A failure there is
        // rethrown and aborts creation. Later creations reuse all of it.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.customerdisplay");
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
            processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.customerdisplay", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when the starter helper allows it now; otherwise
        // onStartCommand raises it later, from its waiting runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
				processBA.setActivityPaused(false);
                BA.LogInfo("*** Service (customerdisplay) Create ***");
                processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
		
	}


	@Override
	public void onStart(final android.content.Intent intent, int startId) {
		// The old start callback forwards to onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
	}
	
	@Override
	public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // If the start cannot be handled yet, a runnable is queued. It raises service_create and
        // then service_start, in that order, so the display wrapper is initialised before the
        // first _refresh.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
        }})) {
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
		// START_NOT_STICKY: the system does not recreate the service after killing it; only a new
		// start brings the display back.
		return android.app.Service.START_NOT_STICKY;
	}
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }
	private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (customerdisplay) Start **");
    	// The event is raised with an IntentWrapper only when the found method takes parameters,
    	// as _service_start does here.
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
	    BA.LogInfo("** Service (customerdisplay) Timeout **");
        // The start id reaches the service_timeout handler as the "StartId" entry of a map.
        anywheresoftware.b4a.objects.collections.Map params= new anywheresoftware.b4a.objects.collections.Map();
		    params.Initialize();
            params.Put("StartId",startId);
	    processBA.raiseEvent(null, "service_timeout", params);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
        BA.LogInfo("** Service (customerdisplay) Destroy **");
        // service_destroy is raised before the service reference and mostCurrent are cleared.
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

public static smm.expackage.ExternalDisplayWrapper _ext = null;
/**
 * Null whenever no presentation is shown.
 */
public static android.app.Presentation _screen = null;
/** The labels over the image that posfunctions._displayentryonminidisplay fills with each new line. */
public static anywheresoftware.b4a.objects.LabelWrapper _productlabel = null;
public static anywheresoftware.b4a.objects.LabelWrapper _pricelabel = null;
public static anywheresoftware.b4a.objects.LabelWrapper _noteslabel = null;
public static anywheresoftware.b4a.objects.LabelWrapper _changelabel = null;
/**
 * Shows tft.gif (from the internal folder, in a B4XGifView) on the first presentation display,
 * unless terminal config DisableCustomerDisplay is set, in the display wrapper's presentation
 * owned by the main activity, with the labels of the till's new line over it. Each start re-reads
 * the setting and the image, so b4xmainpage._reloadcustomertftimage starts the service again to
 * reload it.
 */
public static String  _process_globals() throws Exception{
_ext = new smm.expackage.ExternalDisplayWrapper();
_screen = null;
return "";
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4201261057","Creating CustomerDisplay service...",(int)(0));
// Initialize must precede registerListener, which uses the same "Ext" event prefix.
_ext.Initialize(processBA,"Ext");
// Displays plugged in or out later raise Ext_DisplayAdded / Ext_DisplayRemoved.
_ext.registerListener(processBA,"Ext");
return "";
}
public static String  _service_destroy() throws Exception{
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
_refresh();
return "";
}
/**
 * The old presentation is always dismissed first. A disabled setting, a removed display, no main
 * activity or a missing tft.gif therefore leaves nothing shown.
 */
public static String  _refresh() throws Exception{
smm.expackage.displaywrapper[] _displays = null;
anywheresoftware.b4a.objects.PanelWrapper _base = null;
uk.co.elrator.proeposcloud.b4xgifview _gif = null;
_removescreen();
if (ruf._terminalspecificconfigurationoptionset(processBA,"DisableCustomerDisplay")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4201457666","Customer display disabled in config",(int)(0));
return "";
 };
_displays = _ext.getDisplays();
if (_displays.length==0 || main.mostCurrent== null || anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"tft.gif"))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4201457670","No customer display, activity or tft.gif",(int)(0));
return "";
 };
try { 
_base = new anywheresoftware.b4a.objects.PanelWrapper();
_base.Initialize(processBA,"");
_base.setColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_gif = new uk.co.elrator.proeposcloud.b4xgifview();
_gif._initialize(processBA,null,"");
_gif._designercreateview(_base.getObject(),null,null);
_gif._setgif(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"tft.gif");
// Positions in dip: product spans x 10 to 310 and price spans 320 to 470 on the top row at y 10.
// Notes at y 60 and change at y 210 each span the full 10 to 470. Every label is 40 dip high.
_productlabel = _addlabel(_base,(int) (10),(int) (10),(int) (300));
_pricelabel = _addlabel(_base,(int) (320),(int) (10),(int) (150));
_noteslabel = _addlabel(_base,(int) (10),(int) (60),(int) (460));
_changelabel = _addlabel(_base,(int) (10),(int) (210),(int) (460));
// Only the first display returned by the wrapper is used, even when several are attached.
_screen = _ext.new MyPresentation(main.mostCurrent,_displays[0].getObject(),(int) (0));
_screen.setContentView((android.view.View)(_base.getObject()));
_screen.show();
anywheresoftware.b4a.keywords.Common.LogImpl("4201457680","Customer display shown on "+_displays[0].getName(),(int)(0));
 } 
       catch (Exception e32) {
			// Errors are logged, not thrown, so the service keeps running. If show fails after
			// _screen is assigned, the next _removescreen still dismisses it.
			processBA.setLastException(e32);
anywheresoftware.b4a.keywords.Common.LogImpl("4201457683","Unable to show customer display: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),(int)(0));
 };
return "";
}
public static anywheresoftware.b4a.objects.LabelWrapper  _addlabel(anywheresoftware.b4a.objects.PanelWrapper _base,int _left,int _top,int _width) throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _l = new anywheresoftware.b4a.objects.LabelWrapper();
_l.Initialize(processBA,"");
_l.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_l.setTextSize((float) (24));
// Left, top, width and the fixed height of 40 are converted from dip to pixels for the current
// screen density.
_base.AddView((android.view.View)(_l.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent(_left),anywheresoftware.b4a.keywords.Common.DipToCurrent(_top),anywheresoftware.b4a.keywords.Common.DipToCurrent(_width),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
return _l;
}
public static String  _removescreen() throws Exception{
// The null check makes repeated calls do nothing once the presentation has been dismissed.
if (_screen!= null) { 
_screen.dismiss();
_screen = null;
 };
return "";
}
}
