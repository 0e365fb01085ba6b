/*
 * Runs as an Android service that downloads a wholesaler product file over FTP and applies each
 * matching record to the product catalogue. A start raises service_start, which checks _isrunning
 * and launches a resumable download routine. After a successful download, that routine waits on a
 * second resumable routine. The second routine caches departments, the supplier, stock levels and
 * pending price changes in static maps, then parses the cached file line by line. Each accepted
 * record becomes a cost, tier price, VAT rate, pack quantity and department pair, which go to a
 * shared updater along with those maps. When the work ends the service stops itself, and
 * service_destroy empties the maps and clears the running flag.
 */
package uk.co.elrator.proeposcloud;

import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;

/**
 * The lifecycle methods here only dispatch events; the update logic lives in the static underscore
 * methods, which reach other modules through mostCurrent.
 */
public class parfettsgatewayproducts extends android.app.Service {
	/**
	 * Turns a broadcast into a start request for this service, carrying the original intent as an
	 * extra so the start handler can see it.
	 */
	public static class parfettsgatewayproducts_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (parfettsgatewayproducts) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, parfettsgatewayproducts.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static routines dereference it to reach the
     * module fields below, so they depend on the service instance being alive.
     */
    static parfettsgatewayproducts mostCurrent;
	/**
	 * Shared by the whole process and created only on the first onCreate; it holds the sub lookup
	 * table and dispatches every raised event.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    /**
     * Stops a second start from launching another run while one is in progress; it is cleared only
     * in service_destroy.
     */
    public static boolean _isrunning = false;
public static main._supplier _parfettssupplier = null;
/**
 * Department maps are loaded by _cachedepartmentsandsupplier, passed with every product update and
 * emptied on destroy.
 */
public static anywheresoftware.b4a.objects.collections.Map _alldepartments = null;
public static anywheresoftware.b4a.objects.collections.Map _allsubdepartments = null;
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
public paymentsensetables _paymentsensetables = null;
public posfunctions _posfunctions = null;
public receiptprinter _receiptprinter = null;
public remotelylauncher _remotelylauncher = null;
public shopguardian _shopguardian = null;
public starter _starter = null;
public wholesalercommon _wholesalercommon = null;
public wholesalergatewaypromos _wholesalergatewaypromos = null;
public b4xcollections _b4xcollections = null;
public b4xpages _b4xpages = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;

    public static Class<?> getObject() {
		return parfettsgatewayproducts.class;
	}

	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-level setup runs only on the first creation; later instances reuse processBA and
        // only rebind the service below.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.parfettsgatewayproducts");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // Initialises the process globals of all modules by reflection through the main
                // class; any failure is rethrown unchecked and aborts creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals", (Class<?>[]) null).invoke(null, (Object[]) null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Builds the htSubs table of sub names to methods, which handleStart consults to find
            // service_start.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;

        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.parfettsgatewayproducts", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when the starter is ready; otherwise the deferred
        // runnable in onStartCommand raises it, still before the start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (parfettsgatewayproducts) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

	@Override
	public void onStart(Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
    	// When the starter is ready, handleStart runs now; otherwise create and start are queued
    	// together until layout is ready, so create always precedes start.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
			// the starter service is not ready yet, so create and start once the layout is ready
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (parfettsgatewayproducts) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Android will not recreate the service after it is killed; a new start request is needed.
		return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (parfettsgatewayproducts) Start **");
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The intent is wrapped only when the service_start sub declares a parameter, as it
    		// does in this file.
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
        BA.LogInfo("** Service (parfettsgatewayproducts) Timeout **");
        // The timeout is forwarded as a map holding the start id under the key StartId.
        Map params = new Map();
        params.Initialize();
        params.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", params);
    }

	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (parfettsgatewayproducts) Destroy **");
		// Raised before processBA.service and mostCurrent are cleared, so service_destroy can
		// still reach modules through mostCurrent.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

public static void _downloadproductfileupdates() throws Exception{
// The parent is null because the routine touches only static members.
ResumableSub_DownloadProductFileUpdates rsub = new ResumableSub_DownloadProductFileUpdates(null);
rsub.resume(processBA, null);
}
/**
 * A state machine form of an asynchronous routine: each case sets the next state and breaks to
 * loop again. A return after WaitFor suspends it until the awaited event calls resume with its
 * arguments in result.
 */
public static class ResumableSub_DownloadProductFileUpdates extends BA.ResumableSub {
public ResumableSub_DownloadProductFileUpdates(uk.co.elrator.proeposcloud.parfettsgatewayproducts parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.parfettsgatewayproducts parent;
String _accountnumber = "";
String _filename = "";
String _action = "";
String _serverpath2 = "";
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
return;}
case 0:
this.state = 1;
// Keeps the device awake for the whole download and update; the lock is released in
// service_destroy.
parfettsgatewayproducts.mostCurrent._main._lock.KeepAlive(processBA,true);
parfettsgatewayproducts.mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Connecting to server...");
_accountnumber = parfettsgatewayproducts.mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"ParfettsAccountNumber");
// An empty account number goes through state 3 to state 10, which stops the service without
// downloading.
if ((_accountnumber).equals("")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 10;
parfettsgatewayproducts.mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Parfetts account number not set");
 if (true) break;

case 5:
this.state = 6;
// A configuration flag picks between the two file names, and the chosen name is also used for the
// local cache file.
_filename = BA.ObjectToString(parfettsgatewayproducts.mostCurrent._ruf._storespecificconfigurationoptionset(processBA,"ParfettsUseGoldPlof")?"products_gold.csv":"products_std.csv");
parfettsgatewayproducts._ftpclient.Initialize(processBA,"FTP","ftp.wholesaler.example",(int) (21),"ftpuser@wholesaler.example","FTP_PASSWORD");
_action = "Downloading "+_filename+"...";
anywheresoftware.b4a.keywords.Common.LogImpl("4164954131",_action,(int) (0));
parfettsgatewayproducts.mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,_action);
parfettsgatewayproducts._ftpclient.DownloadFile(processBA,"/Data/"+_filename,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),_filename);
// Suspends until ftp_downloadcompleted fires; its server path and success flag arrive as result[0]
// and result[1] in state 11.
anywheresoftware.b4a.keywords.Common.WaitFor("ftp_downloadcompleted", processBA, this, null);
this.state = 11;
return;
case 11:
this.state = 6;
_serverpath2 = (String) result[0];
_success = (Boolean) result[1];
parfettsgatewayproducts._ftpclient.Close();
anywheresoftware.b4a.keywords.Common.LogImpl("4164954138","File "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_serverpath2))+" downloaded. Success = "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_success)),(int) (0));
 if (true) break;

case 6:
this.state = 9;
// A failed download passes through 9 to 10 and stops the service with nothing applied.
if (_success) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
// Starts the update routine and suspends until it raises complete; its return value comes back as
// result[0] in state 12.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _processupdatefile(_filename));
this.state = 12;
return;
case 12:
this.state = 9;
_success = (Boolean) result[0];
// The cache file is deleted and the accumulated price changes are saved only after every line has
// been processed.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),_filename);
parfettsgatewayproducts.mostCurrent._wholesalercommon._savepricechanges(processBA,_pricechanges);
parfettsgatewayproducts.mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Finished applying updates");
 if (true) break;

case 9:
this.state = 10;
 if (true) break;

case 10:
this.state = -1;
// Stopping the service leads to onDestroy and then service_destroy, which resets the shared state
// for the next run.
anywheresoftware.b4a.keywords.Common.StopService(processBA,parfettsgatewayproducts.getObject());
 if (true) break;

            }
        }
    }
}
/**
 * The FTP client and these maps are created in _process_globals; stock levels and price changes
 * are refilled on each run.
 */
public static anywheresoftware.b4a.net.FTPWrapper _ftpclient = null;
public static anywheresoftware.b4a.objects.collections.Map _stocklevels = null;
public static anywheresoftware.b4a.objects.collections.Map _pricechanges = null;
public static void  _ftp_downloadcompleted(String _serverpath, boolean _success) throws Exception{
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4164757506","Creating ParfettsGateway service...",(int) (0));
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4164888578","ParfettsGateway service destroyed",(int) (0));
parfettsgatewayproducts.mostCurrent._main._lock.ReleaseKeepAlive();
// The maps are emptied rather than nulled so the next run can use the same wrappers.
_alldepartments.Initialize();
_allsubdepartments.Initialize();
_stocklevels.Initialize();
_pricechanges.Initialize();
_isrunning = anywheresoftware.b4a.keywords.Common.False;
parfettsgatewayproducts.mostCurrent._ruf._createnotification(processBA,"Wholesaler product updates completed.");
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// A start that arrives during a run is logged and ignored, leaving the current run untouched.
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4164823043","Service is already running",(int) (0));
return "";
 };
_isrunning = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("4164823049","Starting ParfettsGateway service...",(int) (0));
_downloadproductfileupdates();
return "";
}
/**
 * Turns one 18-field record into a product update. It returns early with no change when the field
 * 3 code, with leading zeros stripped, is not numeric or is not 8 to 15 characters long.
 */
public static String  _actionupdatefileproductrecord(anywheresoftware.b4a.objects.collections.List _fields) throws Exception{
String _mycode = "";
String _myilc = "";
int _myqtya = 0;
int _myqtyb = 0;
int _myqtyc = 0;
int _mycosta = 0;
int _mycostb = 0;
int _mycostc = 0;
int _mycost = 0;
String _name = "";
int _price = 0;
int _qty = 0;
int _mydepartmentint = 0;
String _myvat = "";
String _vatrate = "";
anywheresoftware.b4a.objects.collections.List _subdetails = null;
String _maindept = "";
String _subdept = "";
_mycode = BA.ObjectToString(_fields.Get((int) (2))).trim();
_myilc = parfettsgatewayproducts.mostCurrent._ruf._removeleadingzeros(processBA,BA.ObjectToString(_fields.Get((int) (3))).trim());
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_myilc)) || _myilc.length()<8 || _myilc.length()>15) { 
return "";
 };
// replacement characters in the name stand for the pound sign
_name = BA.ObjectToString(_fields.Get((int) (13))).trim().replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65533))),"\u00a3").toUpperCase();
// Cost strings in pounds are converted to integer pence.
_mycost = parfettsgatewayproducts.mostCurrent._ruf._poundsintopence(processBA,BA.ObjectToString(_fields.Get((int) (12))));
_name = _name+" "+BA.ObjectToString(_fields.Get((int) (16))).trim();
// Each tier quantity is that tier's count (field 6, 8 or 10) multiplied by field 5.
_myqtya = parfettsgatewayproducts.mostCurrent._ruf._stringtoint(processBA,BA.ObjectToString(_fields.Get((int) (6))))*parfettsgatewayproducts.mostCurrent._ruf._stringtoint(processBA,BA.ObjectToString(_fields.Get((int) (5))));
_mycosta = parfettsgatewayproducts.mostCurrent._ruf._poundsintopence(processBA,BA.ObjectToString(_fields.Get((int) (7))));
_myqtyb = parfettsgatewayproducts.mostCurrent._ruf._stringtoint(processBA,BA.ObjectToString(_fields.Get((int) (8))))*parfettsgatewayproducts.mostCurrent._ruf._stringtoint(processBA,BA.ObjectToString(_fields.Get((int) (5))));
_mycostb = parfettsgatewayproducts.mostCurrent._ruf._poundsintopence(processBA,BA.ObjectToString(_fields.Get((int) (9))));
_myqtyc = parfettsgatewayproducts.mostCurrent._ruf._stringtoint(processBA,BA.ObjectToString(_fields.Get((int) (10))))*parfettsgatewayproducts.mostCurrent._ruf._stringtoint(processBA,BA.ObjectToString(_fields.Get((int) (5))));
_mycostc = parfettsgatewayproducts.mostCurrent._ruf._poundsintopence(processBA,BA.ObjectToString(_fields.Get((int) (11))));
// use the price tier with the largest pack quantity
if (_myqtya>=_myqtyb && _myqtya>_myqtyc) { 
_price = _mycosta;
_qty = _myqtya;
 }else if(_myqtyb>_myqtya && _myqtyb>_myqtyc) { 
_price = _mycostb;
_qty = _myqtyb;
 }else {
_price = _mycostc;
_qty = _myqtyc;
 };
// A chosen tier with zero quantity is stored with a quantity of 1.
if (_qty==0) { 
_qty = (int) (1);};
_mydepartmentint = parfettsgatewayproducts.mostCurrent._ruf._stringtoint(processBA,BA.ObjectToString(_fields.Get((int) (17))));
_myvat = BA.ObjectToString(_fields.Get((int) (15))).trim();
_vatrate = "";
// A VAT code starting with A maps to 20.00 and one starting with Z maps to 0; any other code,
// including an empty one, maps to 5.
if (_myvat.startsWith("A")) { 
_vatrate = "20.00";}
else if(_myvat.startsWith("Z")) { 
_vatrate = "0";}
else {
_vatrate = "5";};
_subdetails = new anywheresoftware.b4a.objects.collections.List();
// The department number is mapped to a name and split at commas, taking element 0 as the main
// department and element 1 as the sub-department.
_subdetails = parfettsgatewayproducts.mostCurrent._ruf._splitstring(processBA,_departmentnamefromcode(_mydepartmentint),BA.ObjectToChar(","),(int) (2));
_maindept = BA.ObjectToString(_subdetails.Get((int) (0)));
_subdept = BA.ObjectToString(_subdetails.Get((int) (1)));
// The shared department, price-change and stock maps go to the common updater with the derived
// values.
parfettsgatewayproducts.mostCurrent._wholesalercommon._addorupdateproduct(processBA,_parfettssupplier,_alldepartments,_allsubdepartments,_pricechanges,_stocklevels,_myilc,_mycode,_name,_mycost,_price,_vatrate,_qty,_maindept,_subdept);
return "";
}
public static String  _cachedepartmentsandsupplier() throws Exception{
// Both department maps are read from the key-value store under the current _mid.
_alldepartments = parfettsgatewayproducts.mostCurrent._starter._ckvs._getall(parfettsgatewayproducts.mostCurrent._main._mid,"DEPARTMENT",anywheresoftware.b4a.keywords.Common.False);
_allsubdepartments = parfettsgatewayproducts.mostCurrent._starter._ckvs._getall(parfettsgatewayproducts.mostCurrent._main._mid,"SUBDEPT",anywheresoftware.b4a.keywords.Common.False);
_parfettssupplier = parfettsgatewayproducts.mostCurrent._ruf._getsupplierorcreatenew(processBA,"PARFETTS");
return "";
}
public static String  _cachestocklevelsandexistingpricechanges() throws Exception{
// Stock is stored under _mid joined to _sid by an underscore. A missing entry gives an empty map;
// otherwise the stored map is wrapped as the working stock map.
Object _m = parfettsgatewayproducts.mostCurrent._starter._ckvs._getall(parfettsgatewayproducts.mostCurrent._main._mid+"_"+BA.NumberToString(parfettsgatewayproducts.mostCurrent._main._sid),"STOCK",anywheresoftware.b4a.keywords.Common.False).getObject();
if (_m== null) { 
_stocklevels.Initialize();
 }else {
_stocklevels = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _m);
 };
// Stored price changes for this _sid are reloaded, so this run extends them rather than replacing
// them when they are saved.
_m = parfettsgatewayproducts.mostCurrent._starter._ckvs._get(parfettsgatewayproducts.mostCurrent._main._mid,"PCHANGES",BA.NumberToString(parfettsgatewayproducts.mostCurrent._main._sid));
if (_m== null) { 
_pricechanges.Initialize();
 }else {
_pricechanges = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _m);
 };
return "";
}
public static String  _departmentnamefromcode(int _deptcode) throws Exception{
// Any code without a case, such as 0 or 18 to 28, returns OTHER.
switch (_deptcode) {
case 1:
return "BABY CARE";
case 2:
return "BEER";
case 3:
return "CATERING GROCERY";
case 4:
return "CIGARETTES & TOBACCO";
case 5:
return "CONFECTIONERY";
case 6:
return "CRISPS & SNACKS";
case 7:
return "FRESH & CHILLED";
case 8:
return "FROZEN FOODS";
case 9:
return "HEALTH & BEAUTY";
case 10:
return "NON FOODS";
case 11:
return "PET PRODUCTS";
case 12:
return "RETAIL GROCERY";
case 13:
return "RETAIL HOUSEHOLD";
case 14:
return "SOFT DRINKS";
case 15:
return "SPIRITS";
case 16:
return "WINE";
case 17:
return "FRESH / FROZEN BUTCHERY";
case 29:
return "RETURN CODES";
default:
return "OTHER";
}
}
public static void  _complete(boolean _hasbeenupdated) throws Exception{
}
/**
 * Starts the routine at once and returns a wrapper that the caller waits on for the complete
 * event.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _processupdatefile(String _filename) throws Exception{
ResumableSub_ProcessUpdateFile rsub = new ResumableSub_ProcessUpdateFile(null,_filename);
rsub.resume(processBA, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ProcessUpdateFile extends BA.ResumableSub {
public ResumableSub_ProcessUpdateFile(uk.co.elrator.proeposcloud.parfettsgatewayproducts parent,String _filename) {
this.parent = parent;
this._filename = _filename;
}
uk.co.elrator.proeposcloud.parfettsgatewayproducts parent;
String _filename;
int _counter = 0;
anywheresoftware.b4a.objects.collections.List _content = null;
String _hub = "";
String _line = "";
anywheresoftware.b4a.objects.collections.List _fields = null;
BA.IterableList group14;
int index14;
int groupLen14;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;}
case 0:
this.state = 1;
_cachedepartmentsandsupplier();
_cachestocklevelsandexistingpricechanges();
_counter = (int) (0);
_content = new anywheresoftware.b4a.objects.collections.List();
// The whole file is read into memory, one list entry per line.
_content = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),_filename);
_hub = parfettsgatewayproducts.mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"ParfettsHub");
if (true) break;

case 1:
this.state = 13;
group14 = _content;
index14 = 0;
groupLen14 = group14.getSize();
this.state = 14;
if (true) break;

case 3:
this.state = 4;
// A 10 ms sleep before each line lets other events run during a long file; the loop continues in
// state 16.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (10));
this.state = 16;
return;
case 16:
this.state = 4;
_counter = (int) (_counter+1);
parfettsgatewayproducts.mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Applying update "+BA.NumberToString(_counter)+" of "+BA.NumberToString(_content.getSize())+" in "+_filename);
_fields = new anywheresoftware.b4a.objects.collections.List();
_fields = parfettsgatewayproducts.mostCurrent._ruf._splitstring(processBA,_line,BA.ObjectToChar(","),(int) (0));
if (true) break;

case 4:
this.state = 7;
// A line that does not split into exactly 18 fields is logged and skipped.
if (_fields.getSize()!=18) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.LogImpl("4165019669","Ignoring record, line = "+_line,(int) (0));
this.state = 15;
if (true) break;

case 7:
this.state = 9;
if (true) break;

case 9:
this.state = 12;
// Only records whose field 1 matches the configured hub option, ignoring case, are applied.
if ((BA.ObjectToString(_fields.Get((int) (1))).equalsIgnoreCase(_hub))) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 12;
_actionupdatefileproductrecord(_fields);
if (true) break;

case 12:
this.state = 15;
if (true) break;

case 14:
this.state = 13;
if (index14 < groupLen14) {
this.state = 3;
_line = BA.ObjectToString(group14.Get(index14));
}
if (true) break;

case 15:
this.state = 14;
index14 = index14 + 1 ;
if (true) break;

case 13:
this.state = -1;
// Returns True after the last line, however many records were applied or skipped.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;
}
}
}
}
/**
 * Creates the static wrappers once per process; the routines later reinitialise or replace them in
 * place.
 */
public static String  _process_globals() throws Exception{
_isrunning = false;
_parfettssupplier = (main._supplier) anywheresoftware.b4a.keywords.Common.Null;
_alldepartments = new anywheresoftware.b4a.objects.collections.Map();
_allsubdepartments = new anywheresoftware.b4a.objects.collections.Map();
_ftpclient = new anywheresoftware.b4a.net.FTPWrapper();
_stocklevels = new anywheresoftware.b4a.objects.collections.Map();
_pricechanges = new anywheresoftware.b4a.objects.collections.Map();
return "";
}

@Override
   public android.os.IBinder onBind(android.content.Intent intent) {return null;}
}
