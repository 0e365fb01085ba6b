/*
 * Runs a background Android service that keeps a static queue of notifications and emails them one
 * at a time. On start it restores the queue saved under a key built from _mid, _sid and _tid, then
 * starts a 10-second timer. Each tick sends the oldest entry through an HTTP POST and removes it
 * only when the send reports success. It then saves the queue and turns the timer back on. Receipt
 * lines are reduced to plain text by _notificationcontenttourlstring before they are URL-encoded
 * into the request body, and the lifecycle overrides pass Android callbacks to the subs
 * service_create, service_start and service_destroy through processBA.
 */
package uk.co.elrator.proeposcloud;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

@SuppressWarnings({"unchecked", "unused", "rawtypes", "CanBeFinal", "FieldCanBeLocal", "ControlFlowStatementWithoutBraces", "SingleStatementInBlock", "ForLoopReplaceableByForEach", "WeakerAccess", "EmptyMethod", "UnusedReturnValue"})
public class shopguardian extends Service {
	// Starts the service when a broadcast arrives, and carries the incoming intent, when there is
	// one, as the "b4a_internal_intent" extra of the start request.
	public static class shopguardian_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (shopguardian) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, shopguardian.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    // Set in onCreate and cleared in onDestroy. Static code such as _savequeue and the timer tick
    // reaches instance fields through it, and the tick checks it for null before saving.
    static shopguardian mostCurrent;
	// Static and created only on the first onCreate in the process, so the one-time setup in that
	// branch runs once per process, not once per service instance.
	public static BA processBA;
	public static Class<?> getObject() {
		return shopguardian.class;
	}

    private ServiceHelper _service;

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null)
        {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.shopguardian");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Initialises the process globals by reflection on the package's main class. Any
                // failure is rethrown unchecked, so service creation stops at this point.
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
            processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.shopguardian", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
        // When this returns true, service_create is raised here. Otherwise the fallback queued in
        // onStartCommand raises it just before the first start is handled.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (shopguardian) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
        // Legacy start callback. It delegates with zero flags and start id so both start paths
        // share one handler.
        onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // If the helper cannot run handleStart now, the queued runnable raises service_create
        // first and then handleStart. That order means _queue is initialised before _service_start
        // adds saved entries to it.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
            public void run() {
                handleStart(intent);
            }})) {
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                @Override
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (shopguardian) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: if the system kills the service, it is not recreated on its own and starts
		// again only on a new start request.
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }
    // Looks up service_start among the loaded subs. Because _service_start in this file declares
    // an IntentWrapper parameter, the first branch runs and wraps the intent before the event is
    // raised.
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (shopguardian) Start **");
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
    	BA.LogInfo("** Service (shopguardian) Timeout **");
        anywheresoftware.b4a.objects.collections.Map m = new anywheresoftware.b4a.objects.collections.Map();
        m.Initialize();
        m.Put("StartId", startId);
		processBA.raiseEvent(null, "service_timeout", m);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (shopguardian) Destroy **");
        // Raised before processBA.service and mostCurrent are cleared, so the destroy sub still
        // runs while the instance is reachable.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service is used only through start
		// requests.
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
// Guards _service_start against running twice. _service_destroy resets it so that the next start
// reloads the saved queue.
public static boolean _isrunning = false;
// Pending notifications with the oldest at index 0. In this file only the head entry is ever read
// or removed.
public static anywheresoftware.b4a.objects.collections.List _queue = null;
public static anywheresoftware.b4a.objects.Timer _t = null;
// Of these module references, only _main, _starter and _ruf are read in this file, each through
// mostCurrent.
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
public uk.co.elrator.proeposcloud.receiptprinter _receiptprinter = null;
public uk.co.elrator.proeposcloud.remotelylauncher _remotelylauncher = null;
public uk.co.elrator.proeposcloud.starter _starter = null;
public uk.co.elrator.proeposcloud.wholesalercommon _wholesalercommon = null;
public uk.co.elrator.proeposcloud.wholesalergatewaypromos _wholesalergatewaypromos = null;
public uk.co.elrator.proeposcloud.b4xcollections _b4xcollections = null;
public uk.co.elrator.proeposcloud.b4xpages _b4xpages = null;
public uk.co.elrator.proeposcloud.httputils2service _httputils2service = null;
public uk.co.elrator.proeposcloud.xuiviewsutils _xuiviewsutils = null;
// Builds one string from all receipt items, appended with nothing inserted between them. An empty
// list gives an empty string.
public static String  _notificationcontenttourlstring(anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _s = null;
String _item = "";
byte[] _r = null;
int _skip = 0;
byte _v = (byte)0;
_s = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_s.Initialize();
{
final anywheresoftware.b4a.BA.IterableList group1 = _receipt;
final int groupLen1 = group1.getSize()
;int index1 = 0;
;
for (; index1 < groupLen1;index1++){
_item = BA.ObjectToString(group1.Get(index1));
_r = _item.getBytes("UTF8");
// Starting at 2 means the first ordinary byte of each item pushes the counter to 3 and is kept.
// Example: bytes 1B 61 01 48 set the counter to 0, 1, 2, 3, so only 48 is appended.
_skip = (int) (2);
// ESC (0x1B) and GS (0x1D) printer commands are dropped together with the two bytes after them; 0x9C becomes a pound sign
{
final byte[] group4 = _r;
final int groupLen4 = group4.length
;int index4 = 0;
;
for (; index4 < groupLen4;index4++){
_v = group4[index4];
if (_v==(byte)(0x1B) || _v==(byte)(0x1D)) { 
_skip = (int) (0);
 }else {
_skip = (int) (_skip+1);
if (_skip>2) { 
if (_v==(byte)(0x9C)) { 
_s.Append("\u00a3");
 }else {
_s.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_v)));
 };
 };
 };
 }
};
 }
;
return _s.ToString();
}
}
// Creates fresh List and Timer objects. _queue is initialised only in _service_create and _t only
// in _service_start, so neither is ready before those run.
public static String  _process_globals() throws Exception{
_isrunning = false;
_queue = new anywheresoftware.b4a.objects.collections.List();
_t = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _savequeue() throws Exception{
// Writes the whole queue under the key _mid + "_" + _sid + "_" + _tid, the name "SGQUEUE" and
// _tid. These are the same arguments _service_start reads back. Because it dereferences
// mostCurrent, it needs a live service instance.
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid)+"_"+BA.NumberToString(mostCurrent._main._tid),"SGQUEUE",BA.NumberToString(mostCurrent._main._tid),_queue.getObject());
return "";
}
// Runs the send state machine until its first wait and returns its wrapper. The caller waits on
// the "complete" event to get True or False.
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _sendemailnotification(uk.co.elrator.proeposcloud.main._shopguardiannotification _notification) throws Exception{
ResumableSub_SendEmailNotification rsub = new ResumableSub_SendEmailNotification(null,_notification);
rsub.resume(processBA, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_SendEmailNotification extends BA.ResumableSub {
public ResumableSub_SendEmailNotification(uk.co.elrator.proeposcloud.shopguardian parent,uk.co.elrator.proeposcloud.main._shopguardiannotification _notification) {
this.parent = parent;
this._notification = _notification;
}
uk.co.elrator.proeposcloud.shopguardian parent;
uk.co.elrator.proeposcloud.main._shopguardiannotification _notification;
anywheresoftware.b4a.objects.StringUtils _s = null;
String _emails = "";
String _subject = "";
String _content = "";
uk.co.elrator.proeposcloud.httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_s = new anywheresoftware.b4a.objects.StringUtils();
// Reads the store option ShopGuardianEmail and URL-encodes it for the query string.
_emails = _s.EncodeUrl(parent.mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"ShopGuardianEmail"),"UTF8");
if (true) break;

case 1:
this.state = 6;
// With no address configured, the sub returns True without sending. Timer_Tick then counts the
// notification as delivered and drops it from the queue.
if ((_emails).equals("")) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 6:
this.state = 7;
_subject = _s.EncodeUrl("EPOS: "+_notification.Subject,"UTF8");
_content = _s.EncodeUrl(_notificationcontenttourlstring(_notification.Receipt),"UTF8");
_j = new uk.co.elrator.proeposcloud.httpjob();
_j._initialize(processBA,"",shopguardian.getObject());
// Recipients, subject and licence number go in the query string, while the converted receipt
// travels in the POST body as the uploadedfile field.
_j._poststring("https://mail.example:49256/simplepos/guardianmail3.php?to="+_emails+"&from=yourepos@mail.example&subject="+_subject+"&licencenumber="+mostCurrent._main._mid,"uploadedfile="+_content);
// Suspends until the job raises jobdone. Execution resumes at state 13 with the finished job in
// result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, _j);
this.state = 13;
return;

case 13:
this.state = 7;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
if (true) break;

case 7:
this.state = 12;
if (_j._success) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
anywheresoftware.b4a.keywords.Common.LogImpl("4199163924",_j._getstring(),0);
// The job is released on both the success and the failure branch before the result is returned.
_j._release();
Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 11:
this.state = 12;
// On failure the error is logged and False is returned, so the notification stays at the head of
// the queue and is retried on a later tick.
anywheresoftware.b4a.keywords.Common.LogImpl("4199163929",_j._errormessage,0);
_j._release();
Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 12:
this.state = -1;
if (true) break;

            }
        }
    }
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4198901762","Creating ShopGuardian service...",0);
// Initialises the queue on each service creation. Saved entries are added only later, in
// _service_start.
_queue.Initialize();
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4199032834","Destroying ShopGuardian service...",0);
// Stops further ticks. The queue is not saved here, so only the save after each tick keeps it on
// disk.
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_isrunning = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
anywheresoftware.b4a.objects.collections.List _x = null;
// A second start while the service is running only logs, so the saved queue is not appended a
// second time.
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4198967299","ShopGuardian service is already running",0);
return "";
 }else {
_isrunning = anywheresoftware.b4a.keywords.Common.True;
 };
anywheresoftware.b4a.keywords.Common.LogImpl("4198967305","Starting ShopGuardian service...",0);
_x = new anywheresoftware.b4a.objects.collections.List();
// restore the queue saved for this merchant/store/terminal
_x = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(_x, (java.util.List) mostCurrent._starter._ckvs._get(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid)+"_"+BA.NumberToString(mostCurrent._main._tid),"SGQUEUE",BA.NumberToString(mostCurrent._main._tid)));
// Saved entries are appended after anything already in _queue. A missing or uninitialised stored
// list is ignored.
if (_x!= null && _x.IsInitialized()) { 
_queue.AddAll(_x);
 };
// Ticks every 10000 ms and raises events under the name Timer, which _timer_tick handles.
_t.Initialize(processBA,"Timer",(long) (10000));
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
// Each tick starts a new state machine and sends at most one notification.
public static void  _timer_tick() throws Exception{
ResumableSub_Timer_Tick rsub = new ResumableSub_Timer_Tick(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Timer_Tick extends BA.ResumableSub {
public ResumableSub_Timer_Tick(uk.co.elrator.proeposcloud.shopguardian parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.shopguardian parent;
uk.co.elrator.proeposcloud.main._shopguardiannotification _notification = null;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 8;
// With an empty queue the tick ends at state 8 without touching the timer, so the timer keeps
// ticking.
if (_queue.getSize()>0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// the timer stays off while the oldest notification is being sent
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_notification = (uk.co.elrator.proeposcloud.main._shopguardiannotification)(_queue.Get((int) (0)));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _sendemailnotification(_notification));
this.state = 9;
return;
case 9:
this.state = 4;
// The Boolean returned by SendEmailNotification. Only True removes the head entry.
_success = (Boolean) result[0];
;
if (true) break;

case 4:
this.state = 7;
if (_success) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_queue.RemoveAt((int) (0));
if (true) break;

case 7:
this.state = 8;
;
// Skipped when the service was destroyed during the send. In that case the queue is not saved and
// the timer stays disabled.
if (mostCurrent != null) {
_savequeue();
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
}
if (true) break;

case 8:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
// event sub targeted by Wait For ("complete")
public static void  _complete(boolean _success) throws Exception{
}
// event sub targeted by Wait For ("jobdone")
public static void  _jobdone(uk.co.elrator.proeposcloud.httpjob _j) throws Exception{
}
}
