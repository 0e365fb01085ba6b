/*
 * Runs a background Android service that keeps a queue of EVO card checks for restaurant tables,
 * persists it in the starter's key-value store, and turns completed checks into payments on the
 * stored tables. _service_start loads the queue and starts a ten-second timer. Each tick pauses
 * the timer and, when EVO is configured, waits in turn for the superseded-check pass, the
 * redundant-check pass, the posting of new checks and the polling of posted ones, then saves the
 * queue and re-enables the timer. The static _queue, _isrunning, _isconfigured and _timer are
 * shared by every pass, and all module access goes through mostCurrent, so the service must have
 * been created first. A completed check reaches _recordpaymentfortable, which adds gratuity,
 * cashback and card lines and posts a visit once the table balance reaches zero.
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
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;

@SuppressWarnings("cast")

public class evotables extends Service{
    /**
     * Broadcast receiver that turns any broadcast aimed at it into a start of this service,
     * carrying the original intent as the extra "b4a_internal_intent" when one was delivered.
     */
    public static class evotables_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (evotables) OnReceive **");
            Intent in = new Intent(context, evotables.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver
                    (context, in, false, BA.class);
        }

    }
    /**
     * Live service instance, set in onCreate and cleared in onDestroy; every static routine below
     * reaches the other modules through it.
     */
    static evotables mostCurrent;
	/**
	 * Process-wide BA context, built only by the first onCreate in the process and reused by later
	 * service instances.
	 */
	public static BA processBA;
	private ServiceHelper _service;

    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-level setup runs once: the BA is built, main's process globals are initialised
        // by reflection, and this class's subs are registered so events can be raised by name.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.evotables");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Uses reflection on the package's main class; any failure to find or run
                // initializeProcessGlobals is rethrown unchecked, so service creation fails.
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                c.getMethod("initializeProcessGlobals", new Class[0]).invoke(null, new Object[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs in htSubs, which handleStart later searches for
            // "service_start".
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.evotables", processBA, _service, Common.Density);
		}
        // When the starter helper allows creation to go ahead here, the create event is raised at
        // once; otherwise onStartCommand raises it later from its deferred runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
		    processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (evotables) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(Intent intent, int startId) {
		// Forwards the legacy start callback to onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// If the starter helper takes the start request, handleStart runs through it; if it
    	// declines, a runnable is queued that raises service_create and then service_start, so
    	// create always precedes start.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (evotables) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY: the system does not recreate the service by itself after killing it,
		// so a new start intent is needed to resume the timer.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (evotables) Start **");
    	// Looks up the start handler by name; when it declares a parameter, as _service_start
    	// does, the intent is wrapped and passed to it.
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
			}
			else {
				processBA.raiseEvent(null, "service_start");
			}
    	} 
    }
    @Override
    public void onTimeout(int startId) {
    	BA.LogInfo("** Service (evotables) Timeout **");
        Map msg = new Map();
        msg.Initialize();
        msg.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", msg);
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (evotables) Destroy **");
    		processBA.raiseEvent(null, "service_destroy");
        // Clears the live instance references after the destroy event has run, so later static
        // calls cannot reach this service through mostCurrent.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}
	public static Class<?> getObject() {
		return evotables.class;
	}
    @Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients can only start the service.
		return null;
	}
public Common __c = null;
/**
 * Queue of _evocheck items, rebuilt by _loadchecks, pruned and updated by the timer passes and
 * written back by _savechecks.
 */
public static List _queue = null;
/**
 * Set on the first start so that repeated start intents neither reload the queue nor reinitialise
 * the timer.
 */
public static boolean _isrunning = false;
/**
 * Refreshed at start and on every tick, so configuration changes take effect within one timer
 * period.
 */
public static boolean _isconfigured = false;
/**
 * Ten-second timer whose tick event drives the whole check cycle.
 */
public static Timer _timer = null;
public dateutils _dateutils = null;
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
 * Adds a zero-tax cashback line for the given amount in pence; the positive LinePrice raises the
 * table balance so that the card payment can cover it.
 */
public static String  _addcashbacktotable(uk.co.elrator.proeposcloud.main._table _t,int _cashbackamount) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _e = null;
_e = new uk.co.elrator.proeposcloud.main._visitentry();
_e.Id = mostCurrent._ruf._createuuid(processBA);
_e.Description = "CASHBACK";
_e.Notes = "";
_e.LinePrice = _cashbackamount;
_e.ProductId = BA.ObjectToString(Common.Null);
// cashback op code
_e.OpCode = 27;
_e.TaxRate = "0";
_e.Tag = Common.Null;
_t.VisitEntries.Add((Object)(_e));
return "";
}
/**
 * Adds a line only for a positive amount; zero or negative gratuity or cashback adds nothing, and
 * gratuity is always added before cashback.
 */
public static String  _addgratuityandcashbacktotable(uk.co.elrator.proeposcloud.main._table _t,int _gratuityamount,int _cashbackamount) throws Exception{
if (_gratuityamount>0) { 
_addgratuitytotable(_t,_gratuityamount);
 };
if (_cashbackamount>0) { 
_addcashbacktotable(_t,_cashbackamount);
 };
return "";
}
/**
 * Adds a zero-tax gratuity line with op code 52; like cashback, its positive price raises the
 * balance.
 */
public static String  _addgratuitytotable(uk.co.elrator.proeposcloud.main._table _t,int _gratuityamount) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _e = null;
_e = new uk.co.elrator.proeposcloud.main._visitentry();
_e.Id = mostCurrent._ruf._createuuid(processBA);
_e.Description = "GRATUITY";
_e.Notes = "";
_e.LinePrice = _gratuityamount;
_e.ProductId = BA.ObjectToString(Common.Null);
// gratuity op code
_e.OpCode = 52;
_e.TaxRate = "0";
_e.Tag = Common.Null;
_t.VisitEntries.Add((Object)(_e));
return "";
}
/**
 * Starts the deletion pass at once and returns a wrapper the caller waits on for "complete"; the
 * pass runs until its first wait or its end before this returns.
 */
public static Common.ResumableSubWrapper  _deletechecks(List _todelete) throws Exception{
ResumableSub_DeleteChecks rsub = new ResumableSub_DeleteChecks(null,_todelete);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Removes each listed check from the queue, first asking the card service to remove posted ones; a
 * check whose remote removal fails stays queued and is retried on a later tick.
 */
public static class ResumableSub_DeleteChecks extends BA.ResumableSub {
public ResumableSub_DeleteChecks(uk.co.elrator.proeposcloud.evotables parent,List _todelete) {
this.parent = parent;
this._todelete = _todelete;
}
uk.co.elrator.proeposcloud.evotables parent;
List _todelete;
BA.IterableList group1;
int index1;
int groupLen1;
uk.co.elrator.proeposcloud.main._evocheck _e = null;
boolean _result = false;
uk.co.elrator.proeposcloud.evocardtransaction _t = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // State-machine loop: each case sets the next state, a Wait For stores the state to resume at
    // and returns, and resume is called again with the awaited sub's boolean in result[0].
    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
break;

case 1:
// for each check in the list to delete
this.state = 13;
// Iterates the given list and not _queue, so removing items from _queue inside the loop does not
// disturb the iteration.
group1 = _todelete;
index1 = 0;
groupLen1 = group1.getSize();
this.state = 14;
break;

case 3:
this.state = 4;
// Defaults to success so that unposted checks are dropped locally without any remote call.
_result = true;
break;

case 4:
this.state = 7;
// only checks already posted must be removed remotely
if (_e.TimestampPosted > 0) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
_t = new uk.co.elrator.proeposcloud.evocardtransaction();
_t._initialize(processBA,0,0,false,Common.Null);
// Suspends until the card transaction's removecheck completes; its boolean decides whether the
// check leaves the queue.
Common.WaitFor("complete", processBA, this, (Object)(_t._removecheck(_e)));
this.state = 16;
return;
case 16:
this.state = 7;
_result = (Boolean) result[0];
break;

case 7:
this.state = 12;
if (_result) { 
this.state = 9;
}
break;

case 9:
this.state = 12;
// Locates the check in the queue by object identity or equality and removes that position.
_queue.RemoveAt(_queue.IndexOf((Object)(_e)));
break;

case 12:
this.state = 15;
break;

case 13:
this.state = -1;
Common.ReturnFromResumableSub(this, true);
return;

case 14:
this.state = 13;
if (index1 < groupLen1) {
this.state = 3;
_e = (uk.co.elrator.proeposcloud.main._evocheck)(group1.Get(index1));}
break;

case 15:
this.state = 14;
index1++;
break;
}
}
}
}
public static Common.ResumableSubWrapper  _deleteredundantchecks() throws Exception{
ResumableSub_DeleteRedundantChecks rsub = new ResumableSub_DeleteRedundantChecks(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DeleteRedundantChecks extends BA.ResumableSub {
public ResumableSub_DeleteRedundantChecks(uk.co.elrator.proeposcloud.evotables parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evotables parent;
List _todelete = null;
BA.IterableList group1;
int index1;
int groupLen1;
uk.co.elrator.proeposcloud.main._evocheck _e = null;
uk.co.elrator.proeposcloud.main._table _t = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_todelete = new List();
_todelete = mostCurrent._ruf._emptylist(processBA);
break;

case 1:
// for each check in the queue
this.state = 8;
group1 = _queue;
index1 = 0;
groupLen1 = group1.getSize();
this.state = 9;
break;

case 3:
this.state = 4;
// Loads the current saved version of the table that the check was created for, using its
// identifier.
_t = mostCurrent._ruf._loadtable(processBA,_e.Table.Identifier);
break;

case 4:
this.state = 7;
// the stored table no longer matches the table in the check
if ((_t.VisitEntries.getSize()!=_e.Table.VisitEntries.getSize()) || (_tablebalance(_t)!=_tablebalance(_e.Table))) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
// Marks the check as stale; a check whose table has had lines added, removed or repriced since it
// was queued no longer describes the bill. For example, a snapshot balance of 1500 against a
// stored balance of 1800 marks it.
_todelete.Add((Object)(_e));
break;

case 7:
this.state = 10;
break;

case 8:
this.state = -1;
// All stale checks are removed in one call after the scan, so the queue is not changed while it is
// being iterated; the pass returns that deletion's result.
Common.WaitFor("complete", processBA, this, (Object)(_deletechecks(_todelete)));
this.state = 11;
return;
case 11:
this.state = -1;
_result = (Boolean) result[0];
Common.ReturnFromResumableSub(this, _result);
return;

case 9:
this.state = 8;
if (index1 < groupLen1) {
this.state = 3;
_e = (uk.co.elrator.proeposcloud.main._evocheck)(group1.Get(index1));}
break;

case 10:
this.state = 9;
index1++;
break;
}
}
}
}
public static Common.ResumableSubWrapper  _deletesupercededchecks() throws Exception{
ResumableSub_DeleteSupercededChecks rsub = new ResumableSub_DeleteSupercededChecks(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Compares every queued check with every other, an n-squared scan, and keeps only the newest check
 * per table identifier.
 */
public static class ResumableSub_DeleteSupercededChecks extends BA.ResumableSub {
public ResumableSub_DeleteSupercededChecks(uk.co.elrator.proeposcloud.evotables parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evotables parent;
List _todelete = null;
BA.IterableList group1;
int index1;
int groupLen1;
uk.co.elrator.proeposcloud.main._evocheck _e = null;
uk.co.elrator.proeposcloud.main._evocheck _e2 = null;
BA.IterableList group11;
int index11;
int groupLen11;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_todelete = new List();
_todelete = mostCurrent._ruf._emptylist(processBA);
break;

case 1:
// outer loop over the queue
this.state = 12;
group1 = _queue;
index1 = 0;
groupLen1 = group1.getSize();
this.state = 13;
break;

case 3:
this.state = 4;
break;

case 4:
// inner loop over the queue
this.state = 11;
// For checks A, B and C on table 5 created at times 1, 2 and 3, A and B each find a later check
// and are marked, C finds none and stays; two checks with equal creation times both stay.
group11 = _queue;
index11 = 0;
groupLen11 = group11.getSize();
this.state = 15;
break;

case 6:
this.state = 7;
break;

case 7:
this.state = 10;
// a newer check exists for the same table
if (!_e.equals((Object)(_e2)) && (_e2.Table.Identifier).equals(_e.Table.Identifier) && _e2.TimestampCreated >_e.TimestampCreated && _todelete.IndexOf((Object)(_e)) == -1) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
_todelete.Add((Object)(_e));
break;

case 10:
this.state = 16;
break;

case 11:
this.state = 14;
break;

case 12:
this.state = -1;
// Deletes the collected superseded checks after both loops have finished, so neither loop sees a
// changed queue.
Common.WaitFor("complete", processBA, this, (Object)(_deletechecks(_todelete)));
this.state = 17;
return;
case 17:
this.state = -1;
_result = (Boolean) result[0];
Common.ReturnFromResumableSub(this, _result);
return;

case 13:
this.state = 12;
if (index1 < groupLen1) {
this.state = 3;
_e = (uk.co.elrator.proeposcloud.main._evocheck)(group1.Get(index1));}
break;

case 14:
this.state = 13;
index1++;
break;

case 15:
this.state = 11;
if (index11 < groupLen11) {
this.state = 6;
_e2 = (uk.co.elrator.proeposcloud.main._evocheck)(group11.Get(index11));}
break;

case 16:
this.state = 15;
index11++;
break;
}
}
}
}
/**
 * True only when the terminal's PaymentProcessor option equals "EVO" ignoring case and both
 * EvoPosId and EvoTid are non-empty.
 */
public static boolean  _isconfigurationset() throws Exception{
String _evoposid = "";
String _evotid = "";
if (Common.Not(mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"PaymentProcessor").equalsIgnoreCase("EVO"))) { 
return false;
 };
_evoposid = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"EvoPosId");
_evotid = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"EvoTid");
return _evoposid.length()>0 && _evotid.length()>0;
}
public static String  _loadchecks() throws Exception{
uk.co.elrator.proeposcloud.main._evochecks _cc = null;
// Clears the queue first, so a missing stored record leaves an empty queue rather than stale
// entries.
_queue.Initialize();
// The store key is built from main's _mid and _sid joined by "_", with "EVOCHECKS" and main's _tid
// as further keys; _savechecks writes under the same three parts.
_cc = (uk.co.elrator.proeposcloud.main._evochecks)(mostCurrent._starter._ckvs._get(mostCurrent._main._mid +"_"+BA.NumberToString(mostCurrent._main._sid),"EVOCHECKS",BA.NumberToString(mostCurrent._main._tid)));
if (_cc== null) { 
return "";};
_queue.AddAll(_cc.Queue);
return "";
}
/**
 * Builds, but does not add, a card payment line with the transaction id as its tag.
 */
public static uk.co.elrator.proeposcloud.main._visitentry  _paymententry(int _amount,String _txnid) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _e = null;
_e = new uk.co.elrator.proeposcloud.main._visitentry();
_e.Id = mostCurrent._ruf._createuuid(processBA);
_e.Description = "CARD";
// The sign goes in front of the pound sign and the pence are converted from the absolute value, so
// -500 yields a note starting "-£".
_e.Notes = BA.ObjectToString(_amount<0?"-":"")+"\u00a3"+mostCurrent._ruf._penceintopounds(processBA,Common.Abs(_amount));
// Payments are stored negated, so a positive payment of 2000 becomes a -2000 line and lowers the
// table balance.
_e.LinePrice = -_amount;
_e.ProductId = BA.ObjectToString(Common.Null);
// card payment op code
_e.OpCode = 2;
_e.TaxRate = "0";
_e.Tag = (Object)(_txnid);
return _e;
}
public static Common.ResumableSubWrapper  _postnewchecks() throws Exception{
ResumableSub_PostNewChecks rsub = new ResumableSub_PostNewChecks(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Posts every queued check that has no posted timestamp yet, waiting for each post before moving
 * on; the post results do not change the pass result, which is always true.
 */
public static class ResumableSub_PostNewChecks extends BA.ResumableSub {
public ResumableSub_PostNewChecks(uk.co.elrator.proeposcloud.evotables parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evotables parent;
BA.IterableList group1;
int index1;
int groupLen1;
uk.co.elrator.proeposcloud.main._evocheck _e = null;
uk.co.elrator.proeposcloud.evocardtransaction _t = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
Common.LogImpl("4155582466","Checking for new EvoChecks in queue...",0);
break;

case 1:
// for each check in the queue
this.state = 8;
group1 = _queue;
index1 = 0;
groupLen1 = group1.getSize();
this.state = 9;
break;

case 3:
this.state = 4;
break;

case 4:
this.state = 7;
// not posted yet
if (_e.TimestampPosted ==0) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
Common.LogImpl("4155582472","New EvoCheck found => "+BA.ObjectToString(_e),0);
_t = new uk.co.elrator.proeposcloud.evocardtransaction();
_t._initialize(processBA,0,0,false,Common.Null);
// Suspends until postcheck completes; setting TimestampPosted is left to the card transaction,
// which keeps the check from being posted again on the next tick.
Common.WaitFor("complete", processBA, this, (Object)(_t._postcheck(_e)));
this.state = 11;
return;
case 11:
this.state = 7;
_result = (Boolean) result[0];
break;

case 7:
this.state = 10;
break;

case 8:
this.state = -1;
Common.ReturnFromResumableSub(this, true);
return;

case 9:
this.state = 8;
if (index1 < groupLen1) {
this.state = 3;
_e = (uk.co.elrator.proeposcloud.main._evocheck)(group1.Get(index1));}
break;

case 10:
this.state = 9;
index1++;
break;
}
}
}
}
/**
 * Resets the shared state: an empty queue, both flags false and a new, uninitialised timer.
 */
public static String  _process_globals() throws Exception{
_queue = new List();
_isrunning = false;
_isconfigured = false;
_timer = new Timer();
return "";
}
/**
 * Adds gratuity and cashback lines, then adds a card payment clamped to the outstanding balance,
 * saves the table and posts a visit once it is fully paid; it returns true on both the valid and
 * the invalid branch.
 */
public static boolean  _recordpaymentfortable(uk.co.elrator.proeposcloud.main._table _t,int _amount,int _gratuityamount,int _cashbackamount,String _txnid) throws Exception{
int _cb = 0;
int _a = 0;
uk.co.elrator.proeposcloud.main._visitentry _piventry = null;
int _cb2 = 0;
_addgratuityandcashbacktotable(_t,_gratuityamount,_cashbackamount);
// The balance is taken after the gratuity and cashback lines are added, so it already includes
// them.
_cb = _visitbalance(_t.VisitEntries);
// Example from _updatetable: AmountPaid 1700 with TipAmount 200 gives an amount of 1500 and a
// gratuity of 200; the balance is 1500 plus 200 = 1700, and a = 1700.
_a = _amount+_gratuityamount+_cashbackamount;
// never pay more than the outstanding balance
if (_cb>0 && _a>0 && _a>_cb) { 
_a = _cb;};
if (_cb<0 && _a<0 && _a<_cb) { 
_a = _cb;};
// Accepts only a payment with the same sign as the balance that does not exceed it; with a zero
// balance, or a positive payment against a negative balance, the payment is rejected and only
// logged.
if ((_a>0 && _a<=_cb) || (_a<0 && _a>=_cb)) { 
_piventry = _paymententry(_a,_txnid);
_t.VisitEntries.Add((Object)(_piventry));
_cb2 = _visitbalance(_t.VisitEntries);
// fully paid tables are posted as a visit
if (_cb2==0) { 
mostCurrent._posfunctions._createandpostposvisit(processBA,_t.VisitEntries);};
Common.LogImpl("4156041240",BA.ObjectToString(_t),0);
// Saves the table with a flag that is true only when the new balance is zero; continuing the
// example, the -1700 line gives a new balance of 0, so a visit is posted and the flag is true.
mostCurrent._ruf._savetable(processBA,_t,_cb2==0);
Common.LogImpl("4156041244","EvoTables payment recorded: TableNumber="+_t.Identifier +", Amount="+BA.NumberToString(_amount+_gratuityamount+_cashbackamount)+", AdjustedAmount="+BA.NumberToString(_a)+", Balance="+BA.NumberToString(_cb)+", NewBalance="+BA.NumberToString(_cb2),0);
 }else {
Common.LogImpl("4156041248","Invalid payment: TableNumber="+_t.Identifier +", Amount="+BA.NumberToString(_amount+_gratuityamount+_cashbackamount)+", AdjustedAmount="+BA.NumberToString(_a)+", Balance="+BA.NumberToString(_cb),0);
 };
return true;
}
/**
 * Writes a fresh container holding a copy of the current queue under the key used by _loadchecks.
 */
public static String  _savechecks() throws Exception{
uk.co.elrator.proeposcloud.main._evochecks _cc = null;
_cc = new uk.co.elrator.proeposcloud.main._evochecks();
_cc.Initialize();
_cc.Queue.Initialize();
_cc.Queue.AddAll(_queue);
mostCurrent._starter._ckvs._put(mostCurrent._main._mid +"_"+BA.NumberToString(mostCurrent._main._sid),"EVOCHECKS",BA.NumberToString(mostCurrent._main._tid),(Object)(_cc));
return "";
}
public static String  _service_create() throws Exception{
Common.LogImpl("4155123713","Creating EvoTables service...",0);
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
// Guards against repeated start intents, which would otherwise reload the queue over unsaved
// changes and reinitialise the timer.
if (_isrunning) { 
Common.LogImpl("4155189251","EvoTables service is already running",0);
return "";
 };
_isrunning = true;
_isconfigured = _isconfigurationset();
_loadchecks();
// The event prefix "Timer" makes each tick raise timer_tick every 10000 milliseconds.
_timer.Initialize(processBA,"Timer",(long) (10000));
_timer.setEnabled(true);
return "";
}
public static int  _tablebalance(uk.co.elrator.proeposcloud.main._table _t) throws Exception{
BA.IterableList group1 = _t.VisitEntries;
int groupLen1 = group1.getSize();
int _r = 0;
for (int index1 = 0; index1 < groupLen1; index1++) {
_r += ((uk.co.elrator.proeposcloud.main._visitentry)(group1.Get(index1))).LinePrice;
}
return _r;
}
/**
 * Each tick starts a new resumable run; the timer is disabled inside it, so runs do not overlap
 * while one waits.
 */
public static void  _timer_tick() throws Exception{
new ResumableSub_Timer_Tick(null).resume(processBA, null);
}
public static class ResumableSub_Timer_Tick extends BA.ResumableSub {
public ResumableSub_Timer_Tick(uk.co.elrator.proeposcloud.evotables parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evotables parent;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// paused while the checks are processed
_timer.setEnabled(false);
// Re-reads the configuration each tick; when EVO is not set up, the tick skips straight to
// re-enabling the timer.
_isconfigured = _isconfigurationset();
break;

case 1:
this.state = 4;
if (_isconfigured) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
// The four passes run strictly in order, each awaited: pruning comes before posting, so superseded
// or stale checks are never posted, and polling comes last.
Common.WaitFor("complete", processBA, this, (Object)(_deletesupercededchecks()));
this.state = 5;
return;
case 5:
this.state = 4;
_result = (Boolean) result[0];
Common.WaitFor("complete", processBA, this, (Object)(_deleteredundantchecks()));
this.state = 6;
return;
case 6:
this.state = 4;
_result = (Boolean) result[0];
Common.WaitFor("complete", processBA, this, (Object)(_postnewchecks()));
this.state = 7;
return;
case 7:
this.state = 4;
_result = (Boolean) result[0];
Common.WaitFor("complete", processBA, this, (Object)(_updatechecks()));
this.state = 8;
return;
case 8:
this.state = 4;
_result = (Boolean) result[0];
// The pruned and updated queue is persisted only after a configured cycle finishes.
_savechecks();
break;

case 4:
this.state = -1;
// Reached both after a full cycle and when EVO is not configured, so the timer always restarts for
// the next tick.
_timer.setEnabled(true);
break;
}
}
}
}
public static Common.ResumableSubWrapper  _updatechecks() throws Exception{
ResumableSub_UpdateChecks rsub = new ResumableSub_UpdateChecks(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Polls each posted, incomplete check and, once the card service reports it complete, records its
 * payment on the stored table.
 */
public static class ResumableSub_UpdateChecks extends BA.ResumableSub {
public ResumableSub_UpdateChecks(uk.co.elrator.proeposcloud.evotables parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.evotables parent;
BA.IterableList group1;
int index1;
int groupLen1;
uk.co.elrator.proeposcloud.main._evocheck _e = null;
uk.co.elrator.proeposcloud.evocardtransaction _t = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
break;

case 1:
// for each check in the queue
this.state = 14;
group1 = _queue;
index1 = 0;
groupLen1 = group1.getSize();
this.state = 15;
break;

case 3:
this.state = 4;
break;

case 4:
this.state = 13;
// posted but not yet complete
if (_e.TimestampPosted >0 && Common.Not(_e.Complete)) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
_t = new uk.co.elrator.proeposcloud.evocardtransaction();
_t._initialize(processBA,0,0,false,Common.Null);
// Suspends until updatecheck completes; it returns success in result[0] and is expected to set the
// check's Complete flag.
Common.WaitFor("complete", processBA, this, (Object)(_t._updatecheck(_e)));
this.state = 17;
return;
case 17:
this.state = 7;
_result = (Boolean) result[0];
break;

case 7:
this.state = 12;
// The payment is recorded only when the update succeeded and the check is now complete; a failed
// or pending update is retried on the next tick.
if (_result && _e.Complete) { 
this.state = 9;
}
break;

case 9:
this.state = 12;
_updatetable(_e);
break;

case 12:
this.state = 13;
break;

case 13:
this.state = 16;
break;

case 14:
this.state = -1;
Common.ReturnFromResumableSub(this, true);
return;

case 15:
this.state = 14;
if (index1 < groupLen1) {
this.state = 3;
_e = (uk.co.elrator.proeposcloud.main._evocheck)(group1.Get(index1));}
break;

case 16:
this.state = 15;
index1++;
break;
}
}
}
}
public static String  _updatetable(uk.co.elrator.proeposcloud.main._evocheck _e) throws Exception{
// Splits the amount paid so that the base amount plus tip plus cashback equals AmountPaid, and
// applies it to the freshly loaded table for the check's identifier.
_recordpaymentfortable(mostCurrent._ruf._loadtable(processBA,_e.Table.Identifier),_e.AmountPaid -_e.CashbackAmount -_e.TipAmount ,_e.TipAmount ,_e.CashbackAmount ,_e.TxnId );
return "";
}
/**
 * Same summation as _tablebalance but over a bare list of entries; used to measure the balance
 * before and after the payment line is added.
 */
public static int  _visitbalance(List _entries) throws Exception{
int groupLen4 = _entries.getSize();
int _r = 0;
for (int index4 = 0; index4 < groupLen4; index4++) {
_r += ((uk.co.elrator.proeposcloud.main._visitentry)(_entries.Get(index4))).LinePrice;
}
return _r;
}
// target of the "Complete" event used by Wait For
public static void  _complete(boolean _result) throws Exception{
}
}
