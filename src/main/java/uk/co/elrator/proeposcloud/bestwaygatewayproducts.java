/*
 * Runs as an Android service that downloads a wholesaler's product file over FTP and applies each
 * row as a product add or update. A start request goes through Service_Start, then
 * DownloadProductFileUpdates. The FTP download-completed event then calls ProcessUpdates, which
 * parses the saved CSV and feeds rows one at a time to WholesalerCommon, pausing briefly between
 * rows. The methods share state through static fields: the department, sub-department, stock-level
 * and price-change maps, the supplier record, the FTP client and a running flag. Every path ends
 * in StopService, and Service_Destroy then deletes the file, releases the wake lock and resets
 * that shared state.
 */
package uk.co.elrator.proeposcloud;

import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * Android service class whose lifecycle callbacks are forwarded as named events ("service_create",
 * "service_start", "service_destroy", "service_timeout") to the static subs further down, through
 * the shared processBA.
 */
public class bestwaygatewayproducts extends  android.app.Service{
	/**
	 * Broadcast receiver that turns any broadcast it is registered for into a start of this
	 * service.
	 */
	public static class bestwaygatewayproducts_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (bestwaygatewayproducts) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, bestwaygatewayproducts.class);
			// The received intent is packed inside the service intent under "b4a_internal_intent",
			// so Service_Start can still see the original broadcast.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Points at the live service instance between onCreate and onDestroy, and is null otherwise;
     * the static subs reach the other modules through it.
     */
    static bestwaygatewayproducts mostCurrent;
	/**
	 * Created once per process on the first onCreate and kept after the service is destroyed, so a
	 * later start reuses the same event table and globals.
	 */
	public static BA processBA;
    /**
     * Per-instance helper, rebuilt on every onCreate, which handleStart uses to unwrap the
     * starting intent.
     */
    private ServiceHelper _service;
    /**
     * Returns the class itself, which StopService uses to name this service.
     */
    public static Class<?> getObject() {
		return bestwaygatewayproducts.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs only on the first creation: it builds the BA, initialises every
        // module's process globals through main, and loads the table of subs that raiseEvent looks
        // up by name.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.bestwaygatewayproducts");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Reflection failure here is rethrown unchecked, so the service fails to create
                // instead of running with globals that were never set.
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
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.bestwaygatewayproducts", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the starter helper says the process is ready, service_create is raised at once.
        // Otherwise it is deferred to the runnable queued in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (bestwaygatewayproducts) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the starter helper runs the start immediately, only handleStart is needed. Otherwise
    	// a queued runnable first raises the deferred service_create and then handles the start,
    	// so create always comes before start.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        }));
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (bestwaygatewayproducts) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY means Android does not restart the service on its own after killing it;
		// a new start request is needed.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Looks up the "service_start" sub by name and passes it the wrapped starting intent only if
     * that sub declares parameters. If no such sub exists, nothing is raised.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (bestwaygatewayproducts) Start **");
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
		BA.LogInfo("** Service (bestwaygatewayproducts) Timeout **");
        // The start id is passed to "service_timeout" inside a one-entry map under the key
        // "StartId".
        anywheresoftware.b4a.objects.collections.Map m = new anywheresoftware.b4a.objects.collections.Map();
        m.Initialize();
        m.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", m);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (bestwaygatewayproducts) Destroy **");
		// service_destroy is raised while processBA.service and mostCurrent are still set, so
		// Service_Destroy can still reach main and the other modules.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

	/**
	 * Returning null means clients cannot bind; the service is used only through start requests.
	 */
	@Override
	public IBinder onBind(android.content.Intent intent) {
		return null;
	}
/**
 * References to the other modules of the program; each stays null in this class, and the subs
 * below reach modules through mostCurrent instead.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.example.dateutils _dateutils = null;
public uk.co.elrator.proeposcloud.main _main = null;
public uk.co.elrator.proeposcloud.ruf _ruf = null;
public uk.co.elrator.proeposcloud.barcodescanner _barcodescanner = null;
public uk.co.elrator.proeposcloud.barprinter _barprinter = null;
public uk.co.elrator.proeposcloud.bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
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
 * Guards against overlapping runs: Service_Start sets it and Service_Destroy clears it, so it
 * stays true from the first start until the service is destroyed.
 */
public static boolean _isrunning = false;
/**
 * Supplier record that every parsed row is attached to; it is filled by
 * CacheDepartmentsAndSupplier before any row is processed.
 */
public static uk.co.elrator.proeposcloud.main._supplier _bestwaysupplier = null;
/**
 * Department and sub-department lookups are loaded whole from the key-value store before the row
 * loop, so each row checks memory and not the store.
 */
public static anywheresoftware.b4a.objects.collections.Map _alldepartments = null;
public static anywheresoftware.b4a.objects.collections.Map _allsubdepartments = null;
/**
 * Single FTP client; it is initialised only when a hub number is configured and closed as soon as
 * the download finishes, whether or not it succeeded.
 */
public static anywheresoftware.b4a.net.FTPWrapper _ftpclient = null;
/**
 * Stock levels for the current store and the price changes built up during a run. Both are emptied
 * again in Service_Destroy.
 */
public static anywheresoftware.b4a.objects.collections.Map _stocklevels = null;
public static anywheresoftware.b4a.objects.collections.Map _pricechanges = null;
/**
 * Loads all DEPARTMENT and SUBDEPT entries under main.mID and fetches the supplier record by name,
 * creating it if it does not exist yet. ProcessUpdates must call this before its row loop.
 */
public static String  _cachedepartmentsandsupplier() throws Exception{
 //BA.debugLineNum = 48;BA.debugLine="Sub CacheDepartmentsAndSupplier";
 //BA.debugLineNum = 49;BA.debugLine="AllDepartments = Starter.ckvs.GetAll(main.mID, \"D";
_alldepartments = mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._getall(mostCurrent._main._mid /*String*/ ,BA.ObjectToString("DEPARTMENT"),anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 50;BA.debugLine="AllSubDepartments = Starter.ckvs.GetAll(main.mID,";
_allsubdepartments = mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._getall(mostCurrent._main._mid /*String*/ ,BA.ObjectToString("SUBDEPT"),anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 51;BA.debugLine="BestwaySupplier = RUF.GetSupplierOrCreateNew(\"BES";
_bestwaysupplier = mostCurrent._ruf._getsupplierorcreatenew(processBA,"BESTWAY");
 //BA.debugLineNum = 52;BA.debugLine="End Sub";
return "";
}
/**
 * Fills StockLevels and PriceChanges from the store, or empties them if nothing is stored yet, so
 * AddOrUpdateProduct always gets initialised maps. Stock is keyed by mID, an underscore and sID;
 * for example, mID "M1" with sID 3 gives "M1_3".
 */
public static String  _cachestocklevelsandexistingpricechanges() throws Exception{
Object _stockasobject = null;
Object _pchangesasobject = null;
 //BA.debugLineNum = 68;BA.debugLine="Sub CacheStockLevelsAndExistingPriceChanges";
 //BA.debugLineNum = 70;BA.debugLine="stockAsObject = Starter.ckvs.GetAll(main.mID & \"_";
_stockasobject = (Object)(mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._getall(mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid),BA.ObjectToString("STOCK"),anywheresoftware.b4a.keywords.Common.False).getObject());
 //BA.debugLineNum = 71;BA.debugLine="If stockAsObject=Null Then";
if (_stockasobject== null) {
 //BA.debugLineNum = 72;BA.debugLine="StockLevels.Initialize";
_stocklevels.Initialize();
 }else {
 //BA.debugLineNum = 74;BA.debugLine="StockLevels = stockAsObject";
_stocklevels = (anywheresoftware.b4a.objects.collections.Map)(AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_stockasobject)));
 };
 //BA.debugLineNum = 78;BA.debugLine="PChangesAsObject = Starter.ckvs.Get(main.mID,\"PCH";
_pchangesasobject = (Object)(mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._get(mostCurrent._main._mid /*String*/ ,BA.ObjectToString("PCHANGES"),BA.NumberToString(mostCurrent._main._sid)));
 //BA.debugLineNum = 79;BA.debugLine="If PChangesAsObject = Null Then";
if (_pchangesasobject== null) {
 //BA.debugLineNum = 80;BA.debugLine="PriceChanges.Initialize";
_pricechanges.Initialize();
 }else {
 //BA.debugLineNum = 82;BA.debugLine="PriceChanges = PChangesAsObject";
_pricechanges = (anywheresoftware.b4a.objects.collections.Map)(AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_pchangesasobject)));
 };
 //BA.debugLineNum = 84;BA.debugLine="End Sub";
return "";
}
/**
 * Holds the wake lock for the whole run, then either stops at once when no hub number is
 * configured, or starts the FTP download. The download result arrives later through the FTP
 * events, so this returns before any data is on the device.
 */
public static String  _downloadproductfileupdates() throws Exception{
String _bestwayhubnumber = "";
 //BA.debugLineNum = 86;BA.debugLine="Sub DownloadProductFileUpdates";
 //BA.debugLineNum = 87;BA.debugLine="main.lock.KeepAlive(True)";
mostCurrent._main._lock /*anywheresoftware.b4a.phone.Phone.PhoneWakeState*/ .KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 88;BA.debugLine="WholesalerCommon.UpdateTitleBarOfProductFilePage(";
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Connecting to server...");
 //BA.debugLineNum = 89;BA.debugLine="Dim BestwayHubNumber As String";
_bestwayhubnumber = "";
 //BA.debugLineNum = 90;BA.debugLine="BestwayHubNumber = RUF.GetStoreSpecificConfigurat";
_bestwayhubnumber = mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"BestwayHubNumber");
 //BA.debugLineNum = 91;BA.debugLine="If BestwayHubNumber = \"\" Then";
if ((_bestwayhubnumber).equals("")) {
 //BA.debugLineNum = 93;BA.debugLine="WholesalerCommon.UpdateTitleBarOfProductFilePage";
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Bestway hub number not set");
 //BA.debugLineNum = 94;BA.debugLine="Common.StopService(current)";
anywheresoftware.b4a.keywords.Common.StopService(processBA,bestwaygatewayproducts.getObject());
 }else {
 //BA.debugLineNum = 97;BA.debugLine="FtpClient.Initialize(\"FTP\", \"bwftp.bestway.co.uk";
_ftpclient.Initialize(processBA,"FTP","bwftp.bestway.co.uk",(int) (21),"FTP_USERNAME","FTP_PASSWORD");
 //BA.debugLineNum = 98;BA.debugLine="FtpClient.DownloadFile(\"/HUB/\" & BestwayHubNumbe";
_ftpclient.DownloadFile(processBA,"/HUB/"+_bestwayhubnumber+"/Uploads/BW"+_bestwayhubnumber+"_NEW.csv",anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"PLOF.csv");
 };
 //BA.debugLineNum = 100;BA.debugLine="End Sub";
return "";
}
/**
 * Handles the end of the FTP download. On success it moves on to ProcessUpdates. On failure it
 * logs the last exception's message, shows "Updates failed" and stops the service, which also runs
 * Service_Destroy's cleanup.
 */
public static String  _ftp_downloadcompleted(String _taskname,boolean _success) throws Exception{
 //BA.debugLineNum = 102;BA.debugLine="Sub ftp_DownloadCompleted (TaskName As String, Suc";
 //BA.debugLineNum = 103;BA.debugLine="If Success = True Then";
_ftpclient.Close();
if (_success==anywheresoftware.b4a.keywords.Common.True) {
 //BA.debugLineNum = 106;BA.debugLine="WholesalerCommon.UpdateTitleBarOfProductFilePage";
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Applying updates...");
 //BA.debugLineNum = 107;BA.debugLine="ProcessUpdates";
_processupdates();
 }else {
 //BA.debugLineNum = 110;BA.debugLine="Log(LastException.Message)";
anywheresoftware.b4a.keywords.Common.LogImpl("4137494537",anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
 //BA.debugLineNum = 112;BA.debugLine="WholesalerCommon.UpdateTitleBarOfProductFilePage";
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Updates failed");
 //BA.debugLineNum = 113;BA.debugLine="Common.StopService(current)";
anywheresoftware.b4a.keywords.Common.StopService(processBA,bestwaygatewayproducts.getObject());
 };
 //BA.debugLineNum = 115;BA.debugLine="End Sub";
return "";
}
/**
 * Shows download progress in the product-file page title, rounding bytes to whole kilobytes of
 * 1000.
 */
public static String  _ftp_downloadprogress(String _taskname,long _downloaded,long _filesize) throws Exception{
String _mytext = "";
 //BA.debugLineNum = 117;BA.debugLine="Sub ftp_DownloadProgress (TaskName As String, Down";
 //BA.debugLineNum = 118;BA.debugLine="Dim myText As String";
_mytext = "";
 //BA.debugLineNum = 119;BA.debugLine="myText = \"Downloading updates \"";
_mytext = "Downloading updates ";
 //BA.debugLineNum = 120;BA.debugLine="myText = myText & NumberToString(Round((Downloade";
_mytext = _mytext+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(_downloaded/(double)1000))+"KB";
 //BA.debugLineNum = 121;BA.debugLine="If FileSize>0 Then myText = myText & \" out of \" &";
if (_filesize>0) { 
// The total is added only when the server reported a size above zero. For example, 12345 of 50600
// bytes gives 12.345 and 50.6, rounded to "Downloading updates 12KB out of 51KB".
_mytext = _mytext+" out of "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(_filesize/(double)1000))+"KB";}
;
 //BA.debugLineNum = 122;BA.debugLine="WholesalerCommon.UpdateTitleBarOfProductFilePage(";
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,_mytext);
 //BA.debugLineNum = 123;BA.debugLine="End Sub";
return "";
}
/**
 * Logs each character of the string with its numeric code; for example, "A1" logs "Char = A = 65"
 * and then "Char = 1 = 49".
 */
public static String  _logbytes(String _s) throws Exception{
int _i = 0;
 //BA.debugLineNum = 159;BA.debugLine="Sub LogBytes(s As String)";
 //BA.debugLineNum = 161;BA.debugLine="For i = 0 To s.Length-1";
{
final int step2 = 1;
// For an empty string the limit is -1, so the loop body never runs.
final int limit2 = (int) (_s.length()-1);
_i = 0 ;
for (;_i <= limit2 ;_i = _i + step2 ) {
 //BA.debugLineNum = 163;BA.debugLine="Log(\"Char = \" & s.CharAt(i) & \" = \" & Asc(s.Char";
anywheresoftware.b4a.keywords.Common.LogImpl("4137625606","Char = "+BA.ObjectToString(_s.charAt(_i))+" = "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Asc(_s.charAt(_i))),0);
 }
};
 //BA.debugLineNum = 305;BA.debugLine="End Sub";
return "";
}
/**
 * Sets the starting values of the shared static fields: not running, no supplier yet, empty map
 * wrappers and a new FTP client.
 */
public static String  _process_globals() throws Exception{
 //BA.debugLineNum = 41;BA.debugLine="Sub Process_Globals";
 //BA.debugLineNum = 42;BA.debugLine="Private IsRunning As Boolean";
_isrunning = false;
 //BA.debugLineNum = 43;BA.debugLine="Private BestwaySupplier As supplier";
_bestwaysupplier = (uk.co.elrator.proeposcloud.main._supplier)(anywheresoftware.b4a.keywords.Common.Null);
 //BA.debugLineNum = 44;BA.debugLine="Private AllDepartments As Map";
_alldepartments = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 45;BA.debugLine="Private AllSubDepartments As Map";
_allsubdepartments = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 46;BA.debugLine="Private FtpClient As FTP";
_ftpclient = new anywheresoftware.b4a.net.FTPWrapper();
 //BA.debugLineNum = 65;BA.debugLine="Private StockLevels As Map";
_stocklevels = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 66;BA.debugLine="Private PriceChanges As Map";
_pricechanges = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 67;BA.debugLine="End Sub";
return "";
}
/**
 * Starts the row-by-row import. resume runs synchronously until the first Sleep, then the rest
 * continues from later calls to resume.
 */
public static void  _processupdates() throws Exception{
ResumableSub_ProcessUpdates rsub = new ResumableSub_ProcessUpdates(null);
rsub.resume(processBA, null);
}
/**
 * State machine for the import. State 0 loads the caches and parses the CSV, and state 1 sets up
 * the loop. State 5 tests for a next row, state 3 applies it, state 7 is where it resumes after
 * the Sleep, and state 6 advances the index. State 4 saves the price changes and stops the
 * service.
 */
public static class ResumableSub_ProcessUpdates extends BA.ResumableSub {
public ResumableSub_ProcessUpdates(uk.co.elrator.proeposcloud.bestwaygatewayproducts parent) {
this.parent = parent;
}
/**
 * The parent is passed as null, so the body works only on the outer class's static fields and
 * never reads this field.
 */
uk.co.elrator.proeposcloud.bestwaygatewayproducts parent;
/**
 * Locals are kept as fields so their values survive across the Sleep, when resume returns and is
 * later called again.
 */
int _counter = 0;
uk.co.elrator.proeposcloud.csvparser _parser = null;
anywheresoftware.b4a.objects.collections.List _table = null;
String[] _row = null;
String _name = "";
String _barcodestring = "";
String _ordercode = "";
int _msrp = 0;
int _packcost = 0;
String _taxrate = "";
int _packsize = 0;
String _departmentname = "";
String _subdepartmentname = "";
/**
 * Loop state for iterating the parsed table: the list, the current index and the size taken once
 * before the first row.
 */
anywheresoftware.b4a.BA.IterableList group1;
int index1;
int groupLen1;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
 //BA.debugLineNum = 127;BA.debugLine="CacheDepartmentsAndSupplier";
_cachedepartmentsandsupplier();
 //BA.debugLineNum = 128;BA.debugLine="CacheStockLevelsAndExistingPriceChanges";
_cachestocklevelsandexistingpricechanges();
 //BA.debugLineNum = 130;BA.debugLine="Dim counter As Int";
_counter = 0;
 //BA.debugLineNum = 131;BA.debugLine="counter = 0";
_counter = (int) (0);
 //BA.debugLineNum = 133;BA.debugLine="Dim parser As CsvParser";
_parser = new uk.co.elrator.proeposcloud.csvparser();
 //BA.debugLineNum = 134;BA.debugLine="parser.Initialize";
_parser._initialize /*String*/ (processBA);
 //BA.debugLineNum = 136;BA.debugLine="Dim table As List";
_table = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLineNum = 137;BA.debugLine="Dim table = parser.Parse(File.ReadString(File.Di";
_table = _parser._parse /*anywheresoftware.b4a.objects.collections.List*/ (anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"PLOF.csv"),",",anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 138;BA.debugLine="For Each row() As String In table";
if (true) break;

// With an empty table groupLen1 is 0, so state 5 goes straight to state 4 and the run finishes
// with nothing applied.
case 1:
//for
this.state = 4;
group1 = _table;
index1 = 0;
groupLen1 = group1.getSize();
this.state = 5;
if (true) break;

// Applies one CSV row. Each row must have at least 25 columns, because indices up to 24 are read.
// The counter starts at 1, so the title shows "Applying update 1 of N" for the first row.
case 3:
//C
this.state = 6;
 //BA.debugLineNum = 139;BA.debugLine="counter = counter + 1";
_counter = (int) (_counter+1);
 //BA.debugLineNum = 141;BA.debugLine="WholesalerCommon.UpdateTitleBarOfProductFilePag";
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Applying update "+BA.NumberToString(_counter)+" of "+BA.NumberToString(_table.getSize()));
 //BA.debugLineNum = 143;BA.debugLine="Dim name As String";
_name = "";
 //BA.debugLineNum = 144;BA.debugLine="name = row(3).Trim.Replace(Chr(65533),\"£\")";
_name = _row[(int) (3)].trim().replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(65533)),"£");
 //BA.debugLineNum = 146;BA.debugLine="Dim barcodeString As String";
_barcodestring = "";
 //BA.debugLineNum = 147;BA.debugLine="barcodeString=RUF.RemoveLeadingZeros(row(24).Tri";
_barcodestring = mostCurrent._ruf._removeleadingzeros(processBA,_row[(int) (24)].trim());
 //BA.debugLineNum = 149;BA.debugLine="Dim ordercode As String";
_ordercode = "";
 //BA.debugLineNum = 150;BA.debugLine="ordercode = row(2).Trim";
_ordercode = _row[(int) (2)].trim();
 //BA.debugLineNum = 152;BA.debugLine="Dim MSRP As Int";
_msrp = 0;
 //BA.debugLineNum = 153;BA.debugLine="MSRP = RUF.PoundsIntoPence(row(16))";
_msrp = mostCurrent._ruf._poundsintopence(processBA,_row[(int) (16)]);
 //BA.debugLineNum = 155;BA.debugLine="Dim packcost As Int";
_packcost = 0;
 //BA.debugLineNum = 156;BA.debugLine="packcost = RUF.PoundsIntoPence(row(17))";
_packcost = mostCurrent._ruf._poundsintopence(processBA,_row[(int) (17)]);
 //BA.debugLineNum = 158;BA.debugLine="Dim taxrate As String";
_taxrate = "";
 //BA.debugLineNum = 160;BA.debugLine="taxrate = RUF.PenceIntoPounds(RUF.PoundsIntoPen";
_taxrate = mostCurrent._ruf._penceintopounds(processBA,mostCurrent._ruf._poundsintopence(processBA,_row[(int) (23)].trim()));
 //BA.debugLineNum = 161;BA.debugLine="Dim packsize As Int";
_packsize = 0;
 //BA.debugLineNum = 162;BA.debugLine="packsize = RUF.StringToInt(row(7))";
_packsize = mostCurrent._ruf._stringtoint(processBA,_row[(int) (7)]);
 //BA.debugLineNum = 164;BA.debugLine="Dim departmentname As String";
_departmentname = "";
 //BA.debugLineNum = 165;BA.debugLine="departmentname = row(9).Trim";
_departmentname = _row[(int) (9)].trim();
 //BA.debugLineNum = 166;BA.debugLine="Dim subdepartmentname As String";
_subdepartmentname = "";
 //BA.debugLineNum = 167;BA.debugLine="subdepartmentname = row(13).Trim";
_subdepartmentname = _row[(int) (13)].trim();
 //BA.debugLineNum = 169;BA.debugLine="WholesalerCommon.AddOrUpdateProduct(BestwaySupp";
mostCurrent._wholesalercommon._addorupdateproduct(processBA,_bestwaysupplier,_alldepartments,_allsubdepartments,_pricechanges,_stocklevels,_barcodestring,_ordercode,_name,_msrp,_packcost,_taxrate,_packsize,_departmentname,_subdepartmentname);
 //BA.debugLineNum = 180;BA.debugLine="Sleep(10)";
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (10));
// Sleep returns control to the message loop for about 10 ms so the title bar can redraw; resume is
// then called again with state 7.
this.state = 7;
return;
case 7:
//C
this.state = 6;
;
if (true) break;

// Moves to the next row. Two rows, for example, go 5, 3, 7, 6, 5, 3, 7, 6 and then 5; there index
// 2 is not below 2, so the run goes to state 4.
case 6:
//C
this.state = 5;
index1++;
if (true) break;

case 4:
//C
this.state = -1;
;
// all rows processed: store the collected price changes and stop the service
mostCurrent._wholesalercommon._savepricechanges(processBA,_pricechanges);
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Finished applying updates");
anywheresoftware.b4a.keywords.Common.StopService(processBA,bestwaygatewayproducts.getObject());
 //BA.debugLineNum = 182;BA.debugLine="End Sub";
if (true) break;

// If the index is still inside the table, this stores the next row and goes to state 3; otherwise
// it leaves state 4 set to finish.
case 5:
//C
this.state = 4;
if (index1 < groupLen1) {
this.state = 3;
_row = (String[])(group1.Get(index1));}
if (true) break;

            }
        }
    }
}
/**
 * Handles the service_create event by only logging.
 */
public static String  _service_create() throws Exception{
 //BA.debugLineNum = 37;BA.debugLine="Sub Service_Create";
 //BA.debugLineNum = 38;BA.debugLine="Log(\"Creating BestwayGateway service...\")";
anywheresoftware.b4a.keywords.Common.LogImpl("4137166850","Creating BestwayGateway service...",0);
 //BA.debugLineNum = 39;BA.debugLine="End Sub";
return "";
}
/**
 * Cleans up after any end of a run, whether a missing hub number, a failed download or a completed
 * import. It deletes the downloaded file, releases the wake lock taken in
 * DownloadProductFileUpdates, empties the cached maps and clears IsRunning so a later start can
 * run again.
 */
public static String  _service_destroy() throws Exception{
 //BA.debugLineNum = 54;BA.debugLine="Sub Service_Destroy";
 //BA.debugLineNum = 56;BA.debugLine="File.Delete(File.DirInternal, \"PLOF.csv\")";
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"PLOF.csv");
 //BA.debugLineNum = 58;BA.debugLine="Log(\"BestwayGateway service destroyed\")";
anywheresoftware.b4a.keywords.Common.LogImpl("4137297923","BestwayGateway service destroyed",0);
 //BA.debugLineNum = 59;BA.debugLine="main.lock.ReleaseKeepAlive";
mostCurrent._main._lock /*anywheresoftware.b4a.phone.Phone.PhoneWakeState*/ .ReleaseKeepAlive();
 //BA.debugLineNum = 60;BA.debugLine="AllDepartments.initialize";
_alldepartments.Initialize();
 //BA.debugLineNum = 61;BA.debugLine="AllSubDepartments.initialize";
_allsubdepartments.Initialize();
 //BA.debugLineNum = 62;BA.debugLine="StockLevels.initialize";
_stocklevels.Initialize();
 //BA.debugLineNum = 63;BA.debugLine="PriceChanges.initialize";
_pricechanges.Initialize();
 //BA.debugLineNum = 64;BA.debugLine="IsRunning = False";
_isrunning = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 315;BA.debugLine="RUF.CreateNotification(\"Wholesaler product update";
mostCurrent._ruf._createnotification(processBA,"Wholesaler product updates completed.");
 //BA.debugLineNum = 316;BA.debugLine="End Sub";
return "";
}
/**
 * Handles the service_start event. A start that arrives while IsRunning is true only logs;
 * otherwise it marks the service as running and begins the download.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
 //BA.debugLineNum = 318;BA.debugLine="Sub Service_Start (StartingIntent As Intent)";
 //BA.debugLineNum = 319;BA.debugLine="If IsRunning=True Then";
if (_isrunning==anywheresoftware.b4a.keywords.Common.True) {
 //BA.debugLineNum = 320;BA.debugLine="Log(\"Service is already running\")";
anywheresoftware.b4a.keywords.Common.LogImpl("4137232387","Service is already running",0);
 //BA.debugLineNum = 321;BA.debugLine="Return";
if (true) return "";
 };
 //BA.debugLineNum = 323;BA.debugLine="IsRunning = True";
_isrunning = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLineNum = 324;BA.debugLine="Log(\"Starting BestwayGateway service...\")";
anywheresoftware.b4a.keywords.Common.LogImpl("4137232393","Starting BestwayGateway service...",0);
 //BA.debugLineNum = 326;BA.debugLine="DownloadProductFileUpdates";
_downloadproductfileupdates();
 //BA.debugLineNum = 328;BA.debugLine="End Sub";
return "";
}
}
