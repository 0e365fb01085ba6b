/*
 * Runs as an Android service that fetches wholesaler product update files over FTP and applies
 * them to the store's product, department, stock and price-change data. A start event sets a
 * running flag, then a chain of resumable subs runs in order: it lists the store's server folder,
 * downloads each .EUP or .ERF file into the internal cache and deletes the server copy, loads
 * departments, subdepartments, supplier, stock levels and pending price changes into static maps,
 * and parses each cached file line by line into product updates. The static maps and the FTP
 * client are shared by every step and are cleared when the service is destroyed. Helper calls
 * reach other modules through mostCurrent, so they rely on a created service instance.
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
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import java.lang.reflect.Method;

public class bookergatewayproducts extends Service {

	/**
	 * Receiver that starts this service when a broadcast arrives, attaching the original intent as
	 * an extra under b4a_internal_intent so the start handler can read it.
	 */
	public static class bookergatewayproducts_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (bookergatewayproducts) OnReceive **");
			Intent in = new Intent(context, bookergatewayproducts.class);
			// A null broadcast intent is simply not attached; the service is still started.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Departments and subdepartments loaded by _cachedepartmentsandsupplier; handed to
     * _addorupdateproduct for every record.
     */
    public static Map _alldepartments;
    public static Map _allsubdepartments;
    /**
     * Supplier record used for every product update; null from _process_globals until it is
     * cached.
     */
    public static main._supplier _bookersupplier;
    /**
     * Single FTP client shared by the list, download and delete steps; closed in _service_destroy
     * if it was initialized.
     */
    public static FTPWrapper _ftpclient;
    /**
     * Guard set by _service_start and cleared in _service_destroy, so a second start while a run
     * is in progress only logs.
     */
    public static boolean _isrunning;
    /**
     * Pending price changes and stock levels for the current store; filled before files are
     * processed, passed with every record, and price changes saved once all files are done.
     */
    public static Map _pricechanges;
    public static Map _stocklevels;
    /**
     * Set in onCreate and cleared in onDestroy; the static subs reach the other modules through
     * it, so they rely on a live instance.
     */
    static bookergatewayproducts mostCurrent;
	/**
	 * Process-wide runtime object, created on the first onCreate and kept across later service
	 * creations.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public main _main = null;
    public ruf _ruf = null;
    public starter _starter = null;
    public wholesalercommon _wholesalercommon = null;

    public static Class<?> getObject() {
		return bookergatewayproducts.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds processBA, runs the app's process globals
        // and registers this class's subs; later creations reuse it.
        if (processBA == null) {
            processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.bookergatewayproducts");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Looks up initializeProcessGlobals on the main class by name; any reflection
                // error is rethrown unchecked, which aborts creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Registers this class's subs so that events such as service_start can be found by
            // name in htSubs.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.bookergatewayproducts", processBA, _service, Common.Density);
		}
        // service_create is raised here only if the starter helper allows it now; otherwise
        // onStartCommand raises it later from the queued runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (bookergatewayproducts) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(Intent intent, int startId) {
		// The old start callback is routed through onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// If the helper cannot run the start now, create and start are deferred until layout is
    	// ready, and the wait marker is removed once they have run.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (bookergatewayproducts) Create **");
					processBA.raiseEvent(null, "service_create");
					handleStart(intent);
					ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: Android does not recreate the service after it is killed unless new start
		// intents are pending.
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
       super.onTaskRemoved(rootIntent);
    }
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (bookergatewayproducts) Start **");
    	// service_start is found among the registered subs; if it declares a parameter, the start
    	// intent is wrapped and passed, as _service_start expects an IntentWrapper.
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
    	BA.LogInfo("** Service (bookergatewayproducts) Timeout **");
		// The start id reaches the service_timeout event in a map under the key StartId.
		Map map = new Map();
		map.Initialize();
		map.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", map);
	}
    @Override
    public IBinder onBind(Intent intent) {
    	// Binding is not supported; the service is only started.
    	return null;
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (bookergatewayproducts) Destroy **");
		// service_destroy is raised before processBA.service and mostCurrent are cleared, so its
		// handler can still use mostCurrent.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

/**
 * Parses one fixed-width record and adds or updates the product. Positions are zero-based: product
 * code 2-7, barcode 9-21 with leading zeros removed, integer prices at 22-26, 27-33 and 34-40, VAT
 * code 41-42, name 43-72, department code 118-119. The prices are passed on exactly as parsed,
 * with no scaling here.
 */
public static String _actionupdatefileproductrecord(String _line, boolean _isrecordtype6) throws Exception{
Common.LogImpl("4140574722","Actioning update record (type = "+_line.substring(0,2)+")...",0);
String _productcode = _line.substring(2,8);
String _barcode = mostCurrent._ruf._removeleadingzeros(processBA,_line.substring(9,22));
int _bookerprice = mostCurrent._ruf._stringtoint(processBA,_line.substring(22,27));
int _costprice = mostCurrent._ruf._stringtoint(processBA,_line.substring(27,34));
int _salesprice = mostCurrent._ruf._stringtoint(processBA,_line.substring(34,41));
// The replacement character in supplier files stands for the pound sign
String _productname = _line.substring(43,73).trim().replace(BA.ObjectToString(Character.valueOf(Common.Chr(65533))),"\u00a3").toUpperCase();
int _departmentcode = mostCurrent._ruf._stringtoint(processBA,_line.substring(118,120));
// Further record fields are read but not used
mostCurrent._ruf._stringtoint(processBA,_line.substring(27,34));
_line.substring(91,103).trim();
_line.substring(103,104).equalsIgnoreCase("Y");
_line.substring(110,116);
// VAT code 1 gives 0.00 and 3 gives 5.00; every other value keeps the 20.00 default, so code 2
// also gives 20.00.
int _vatcode = mostCurrent._ruf._stringtoint(processBA,_line.substring(41,43));
String _vatrate = "20.00";
switch (_vatcode) {
case 1: {
_vatrate = "0.00";
 break; }
case 3: {
_vatrate = "5.00";
 break; }
}
// The returned string holds department and subdepartment separated by a comma and is split with a
// limit of 2; code 31 gives CHILLED,CHEESE, so department CHILLED and subdepartment CHEESE.
String _departmentandsubdepartmentname = _departmentnamefromcode(_departmentcode);
List _departmentsubdepartmentnames = new List();
_departmentsubdepartmentnames = mostCurrent._ruf._splitstring(processBA,_departmentandsubdepartmentname,BA.ObjectToChar(","),2);
String _departmentname = BA.ObjectToString(_departmentsubdepartmentnames.Get(0));
String _subdepartmentname = BA.ObjectToString(_departmentsubdepartmentnames.Get(1));
// The cached maps are handed over on each call, so both cache subs must have run before the first
// record is actioned.
mostCurrent._wholesalercommon._addorupdateproduct(processBA,_bookersupplier,_alldepartments,_allsubdepartments,_pricechanges,_stocklevels,_barcode,_productcode,_productname,_salesprice,_costprice,_vatrate,_bookerprice,_departmentname,_subdepartmentname);
return "";
}
/**
 * Loads every DEPARTMENT and SUBDEPT entry for main._mid from the store and gets or creates the
 * supplier named by the string argument.
 */
public static String  _cachedepartmentsandsupplier() throws Exception{
_alldepartments = mostCurrent._starter._ckvs._getall(main._mid,"DEPARTMENT",Common.False);
_allsubdepartments = mostCurrent._starter._ckvs._getall(main._mid,"SUBDEPT",Common.False);
_bookersupplier = mostCurrent._ruf._getsupplierorcreatenew(processBA,"BOOKER");
return "";
}
/**
 * Reads the stock map stored under main._mid and main._sid joined by an underscore, and the
 * PCHANGES entry keyed by main._sid. When nothing is stored, the existing static map is
 * initialized empty instead, so values from an earlier run do not carry over; otherwise the static
 * field is replaced by a wrapper around the stored map.
 */
public static String  _cachestocklevelsandexistingpricechanges() throws Exception{
Object _stockcheck = mostCurrent._starter._ckvs._getall(main._mid+"_"+BA.NumberToString(main._sid),"STOCK",Common.False).getObject();
if (_stockcheck== null) { 
_stocklevels.Initialize();
 }else {
_stocklevels = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _stockcheck);
 };
Object _objectcheck = mostCurrent._starter._ckvs._get(main._mid,"PCHANGES",BA.NumberToString(main._sid));
if (_objectcheck== null) { 
_pricechanges.Initialize();
 }else {
_pricechanges = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _objectcheck);
 };
return "";
}
/**
 * Maps a department code to a department,subdepartment pair; codes 69 and 70 share one entry, and
 * any code outside 1 to 99 falls to the default.
 */
public static String  _departmentnamefromcode(int _departmentcode) throws Exception{
switch (_departmentcode) {
case 1:
return "RETAIL GROCERY,RETAIL BEVERAGES";
case 2:
return "RETAIL GROCERY,RETAIL SUGAR/SYRUP";
case 3:
return "RETAIL GROCERY,RETAIL BISCUITS";
case 4:
return "RETAIL GROCERY,GIFT HAMPERS";
case 5:
return "RETAIL GROCERY,RETAIL PRESERVES & SPREADS";
case 6:
return "RETAIL GROCERY,SOFT DRINKS - ON THE GO";
case 7:
return "RETAIL GROCERY,SOFT DRINKS - TAKE HOME";
case 8:
return "RETAIL GROCERY,RETAIL AMBIENT FRUIT/DESSERT";
case 9:
return "RETAIL GROCERY,RETAIL CANNED VEGETABLES";
case 10:
return "RETAIL GROCERY,RETAIL CANNED/BOTTLED FISH";
case 11:
return "RETAIL GROCERY,RETAIL CANNED MEAT/READY MLS";
case 12:
return "RETAIL GROCERY,CRISPS/SNACKS";
case 13:
return "RETAIL GROCERY,BABY PRODUCTS";
case 14:
return "RETAIL GROCERY,RETAIL SOUPS";
case 15:
return "RETAIL GROCERY,RETAIL BREAKFAST CEREALS";
case 16:
return "RETAIL GROCERY,RETAIL DRY VEG CEREAL PASTA";
case 17:
return "RETAIL GROCERY,RETAIL BAKING INGREDIENTS";
case 18:
return "RETAIL GROCERY,RETAIL COOKING SAUCE/PASTE";
case 19:
return "RETAIL GROCERY,RETAIL PICKLE/SCE/CONDIMENT";
case 20:
return "RETAIL GROCERY,RETAIL SAVOURY INGREDIENTS";
case 21:
return "RETAIL GROCERY,RETAIL DESSERTS";
case 22:
return "RETAIL GROCERY,RETAIL CANNED MILK";
case 23:
return "RETAIL GROCERY,ETHNIC";
case 24:
return "RETAIL GROCERY,RETAIL LAUNDRY";
case 25:
return "RETAIL GROCERY,RETAIL WASHING UP/JANITORIAL";
case 26:
return "RETAIL GROCERY,PAPER PRODUCTS";
case 27:
return "RETAIL GROCERY,RETAIL CLEANERS/FRESHENERS";
case 28:
return "RETAIL GROCERY,HEALTH & BEAUTY";
case 29:
return "RETAIL GROCERY,PET PRODUCTS";
case 30:
return "CHILLED,BUTTERS/SPREADS & FATS";
case 31:
return "CHILLED,CHEESE";
case 32:
return "CHILLED,MILKS/CREAMS & JUICES";
case 33:
return "CHILLED,BACON/EGGS";
case 34:
return "CHILLED,COOKED MEATS/SAUSAGES";
case 35:
return "CHILLED,BREAD AND CAKES";
case 36:
return "CHILLED,PASTRY/BREAD/PASTA";
case 37:
return "CHILLED,YOGHURTS & DESSERTS";
case 38:
return "CATERING GROCERY,CATER BEVERAGES";
case 39:
return "CATERING GROCERY,CATERING SUGAR/SYRUP";
case 40:
return "CATERING GROCERY,CATER SOFT DRINKS/JUICE";
case 41:
return "CATERING GROCERY,CATER CANNED VEGETABLES";
case 42:
return "CATERING GROCERY,CATER SOUPS";
case 43:
return "CATERING GROCERY,CATER LAUNDRY";
case 44:
return "CATERING GROCERY,CATER AMBIENT FRUIT/DESSERTS";
case 45:
return "CATERING GROCERY,CATER MEAT/FISH/READY MEALS";
case 46:
return "CATERING GROCERY,CATER PIE FILLING/PRESERVES";
case 47:
return "CATERING GROCERY,CATER BISCUITS";
case 48:
return "CATERING GROCERY,CATER BREAKFAST CEREALS";
case 49:
return "CATERING GROCERY,CATER BAKING INGREDIENTS";
case 50:
return "CATERING GROCERY,CATER COOKING SAUCE/PASTE";
case 51:
return "CATERING GROCERY,CATER PICKLE/SAUCE/CONDIMENT";
case 52:
return "CATERING GROCERY,CATER SAVOURY INGREDIENTS";
case 53:
return "CATERING GROCERY,CATER HOUSEHOLD CLEANERS";
case 54:
return "CATERING GROCERY,CATER DRY VEG/CEREALS/PASTA";
case 55:
return "CATERING GROCERY,CATER DESSERT MILK WHITENERS";
case 56:
return "FROZEN FOOD,FROZEN VEGETABLES";
case 57:
return "FROZEN FOOD,FROZEN MEAT/POULTRY";
case 58:
return "FROZEN FOOD,FROZEN READY MEALS";
case 59:
return "FROZEN FOOD,FROZEN PASTRY PRODUCTS";
case 60:
return "FROZEN FOOD,FROZEN FISH";
case 61:
return "FROZEN FOOD,ICE CREAM";
case 62:
return "FROZEN FOOD,FROZEN DESSERTS";
case 63:
return "CONFECTIONERY,CONFECT ON THE GO";
case 64:
return "CONFECTIONERY,TAKE HOME";
case 65:
return "CONFECTIONERY,MOUTHFRESHENING / MEDICATED";
case 66:
return "CONFECTIONERY,SPECIAL OCCASION";
case 67:
return "CONFECTIONERY,CATERING";
case 68:
return "CONFECTIONERY,CATEGORY DEALS";
case 69: 
case 70:
return "CONFECTIONERY,UNUSED";
case 71:
return "CONFECTIONERY,SEASONAL";
case 72:
return "CIGARETTES,CIGARETTES";
case 73:
return "CIGARETTES,CIGARS/OTHER TOBACCOS";
case 74:
return "CIGARETTES,TOBACCO REQUISITES";
case 75:
return "WINES SPIRITS BEERS,WINE";
case 76:
return "WINES SPIRITS BEERS,FORTIFIED/VERMOUTHS/APERITIF";
case 77:
return "WINES SPIRITS BEERS,ALCOHOLIC RTDS";
case 78:
return "WINES SPIRITS BEERS,SPIRITS";
case 79:
return "WINES SPIRITS BEERS,BEERS";
case 80:
return "WINES SPIRITS BEERS,CIDER";
case 81:
return "MEAT,BEEF";
case 82:
return "MEAT,PORK";
case 83:
return "MEAT,BACON";
case 84:
return "MEAT,LAMB";
case 85:
return "MEAT,POULTRY";
case 86:
return "MEAT,SUNDRY MEAT/GAME/FISH";
case 87:
return "FRUIT & VEG,FRESH FRUIT";
case 88:
return "FRUIT & VEG,FRESH VEGETABLES";
case 89:
return "FRUIT & VEG,HORTICULTURE";
case 90:
return "NON-FOOD,FOOD AND DRINK DISPOSABLES";
case 91:
return "NON-FOOD,COOKING AND KITCHEN EQUIPME";
case 92:
return "NON-FOOD,TABLE TOP";
case 93:
return "NON-FOOD,BAR PRODUCTS";
case 94:
return "NON-FOOD,WORK PLACE";
case 95:
return "NON-FOOD,HYGIENE SYSTEMS";
case 96:
return "NON-FOOD,RETAILER RESALE";
case 97:
return "NON-FOOD,BUSINESS";
case 98:
return "NON-FOOD,ELECTRICAL";
case 99:
return "NON-FOOD,WIGIGS AND SEASONAL";
default:
return "OTHER-OTHER";
}
}
/**
 * Starts the download state machine for one server file and returns a wrapper that raises complete
 * when it finishes; the caller waits on that event.
 */
public static Common.ResumableSubWrapper  _downloadnextfile(FTPWrapper.FTPFileWrapper _f,String _orgnumber) throws Exception{
ResumableSub_DownloadNextFile rsub = new ResumableSub_DownloadNextFile(null,_f,_orgnumber);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * State machine for one file: states 1 and 9 filter by extension, 3 starts the download and
 * suspends, 11 picks up the event result, 6 deletes the server copy on success, and 10 returns
 * true.
 */
public static class ResumableSub_DownloadNextFile extends BA.ResumableSub {
public ResumableSub_DownloadNextFile(bookergatewayproducts parent,FTPWrapper.FTPFileWrapper _f,String _orgnumber) {
this.parent = parent;
this._f = _f;
this._orgnumber = _orgnumber;
}
bookergatewayproducts parent;
FTPWrapper.FTPFileWrapper _f;
String _orgnumber;
String _serverpath = "";
String _action = "";
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = 1;
continue;
case 1:
// Only product update files are downloaded
this.state = 10;
if (_f.getName().toUpperCase().endsWith(".EUP") || _f.getName().toUpperCase().endsWith(".ERF")) { 
this.state = 3;
}else {
this.state = 9;
}
continue;
case 3:
this.state = 4;
_action = "Downloading " +_f.getName()+ "...";
Common.LogImpl("4140378118",_action,0);
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,_action);
// The ascii flag is false, so the file is transferred in binary mode into the internal cache under
// its server name, where ProcessDownloadedFiles later finds it.
_ftpclient.DownloadFile(processBA,"/in/"+_orgnumber+"/"+_f.getName(),Common.False,File.getDirInternalCache(),_f.getName());
// Suspends until ftp_downloadcompleted; resume is then called with the server path and success
// flag in result and enters state 11.
Common.WaitFor("ftp_downloadcompleted", processBA, this, null);
this.state = 11;
return;
case 11:
this.state = 4;
_serverpath = (String) result[0];
_success = (Boolean) result[1];
Common.LogImpl("4140378125","File "+Common.SmartStringFormatter("",_serverpath)+" downloaded. Success = "+Common.SmartStringFormatter("",_success),0);
continue;
case 4:
this.state = 7;
// A failed download leaves the file on the server, so it is listed again on the next run.
if (_success) { 
this.state = 6;
}
continue;
case 6:
// Remove the file from the server once it has been downloaded
this.state = 7;
Common.LogImpl("4140378129","Deleting file "+Common.SmartStringFormatter("",_serverpath),0);
_ftpclient.DeleteFile(processBA,_serverpath);
continue;
case 7:
this.state = 10;
continue;
case 9:
this.state = 10;
Common.LogImpl("4140378137","Skipping "+_f.getName()+"as not a product update file (*.EUP or *.ERF)",0);
continue;
case 10:
this.state = -1;
// Always returns true, whether the file was downloaded, failed or skipped.
Common.ReturnFromResumableSub(this, true);
return;
default:
continue;
            }
        }
}
}

/**
 * The run is not awaited, so _service_start returns as soon as the first FTP call suspends.
 */
public static void  _downloadproductfileupdates() throws Exception{
ResumableSub_DownloadProductFileUpdates rsub = new ResumableSub_DownloadProductFileUpdates(null);
rsub.resume(processBA, null);
}
/**
 * State machine: 0 takes the wake lock and reads the org number, 5 lists the folder, 17 stores the
 * listing, 18, 11, 20 and 19 loop over the files awaiting each download, 12 loads caches and
 * starts processing, and 3 and 14 stop the service on a missing org number or failed listing.
 */
public static class ResumableSub_DownloadProductFileUpdates extends BA.ResumableSub {
public ResumableSub_DownloadProductFileUpdates(bookergatewayproducts parent) {
this.parent = parent;
}
bookergatewayproducts parent;
FTPWrapper.FTPFileWrapper[] group;
int groupLen;
int index;
String _orgnumber = "";
String _serverpath = "";
boolean _success = false;
FTPWrapper.FTPFileWrapper[] _folders = null;
FTPWrapper.FTPFileWrapper[] _files = null;
FTPWrapper.FTPFileWrapper _f = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
case -1:
return;
case 0:
this.state = 1;
// Keeps the device awake for the whole run; the lock is released in _service_destroy.
Phone.PhoneWakeState.KeepAlive(processBA,Common.True);
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Connecting to server...");
_orgnumber = mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"BookerOrgNumber");
continue;
case 1:
this.state = 16;
// An empty org number stops the service without connecting.
if (_orgnumber.equals("")) {
this.state = 3;
}else {
this.state = 5;
}
continue;
case 3:
this.state = 16;
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Booker org number not set");
Common.StopService(processBA,bookergatewayproducts.getObject());
continue;
case 5:
this.state = 6;
_ftpclient.Initialize(processBA,"FTP","ftp.wholesaler.example",21,"ftpuser","FTP_PASSWORD");
// Only files in the org's folder under /in are fetched; the folder array in the result is stored
// but not walked.
_ftpclient.List(processBA,"/in/"+_orgnumber);
Common.WaitFor("ftp_listcompleted", processBA, this, null);
this.state = 17;
return;
case 17:
this.state = 6;
_serverpath = (String) result[0];
_success = (Boolean) result[1];
_folders = (FTPWrapper.FTPFileWrapper[]) result[2];
_files = (FTPWrapper.FTPFileWrapper[]) result[3];
continue;
case 6:
this.state = 15;
if (_success) { 
this.state = 8;
}else {
this.state = 14;
}
continue;
case 8:
this.state = 9;
continue;
case 9:
this.state = 12;
// With an empty listing, index 0 is already past the end and control goes straight to state 12.
group = _files;
index = 0;
groupLen = group.length;
this.state = 18;
continue;
case 11:
this.state = 19;
Common.LogImpl("4140312599","Next file in directory listing on server: "+_f.getName(),0);
// Each download is awaited before the next starts, so only one FTP transfer runs at a time.
Common.WaitFor("complete", processBA, this, _downloadnextfile(_f,_orgnumber));
this.state = 20;
return;
case 20:
this.state = 19;
_result = (Boolean) result[0];
continue;
case 12:
// All files downloaded: apply them to the product data
this.state = 15;
// The caches must be filled before processing, since every record hands those maps on. Processing
// is not awaited; this sub ends once it suspends, and ProcessDownloadedFiles stops the service
// itself.
_cachedepartmentsandsupplier();
_cachestocklevelsandexistingpricechanges();
_processdownloadedfiles();
continue;
case 14:
this.state = 15;
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Unable to download updates");
Common.StopService(processBA,bookergatewayproducts.getObject());
continue;
case 15:
this.state = 16;
continue;
case 16:
this.state = -1;
continue;
case 18:
this.state = 12;
if (index < groupLen) {
this.state = 11;
_f = group[index];
}
continue;
case 19:
this.state = 18;
index++;
continue;
default:
continue;
            }
        }
}
}

/**
 * Resets all static state for a fresh run; the supplier stays null until cached.
 */
public static String  _process_globals() throws Exception{
_isrunning = false;
_bookersupplier = (main._supplier)(Common.Null);
_alldepartments = new Map();
_allsubdepartments = new Map();
_ftpclient = new FTPWrapper();
_stocklevels = new Map();
_pricechanges = new Map();
return "";
}
public static void  _processdownloadedfiles() throws Exception{
ResumableSub_ProcessDownloadedFiles rsub = new ResumableSub_ProcessDownloadedFiles(null);
rsub.resume(processBA, null);
}
/**
 * Applies every .EUP or .ERF file found in the internal cache, including any left from earlier
 * runs, then saves price changes and stops the service.
 */
public static class ResumableSub_ProcessDownloadedFiles extends BA.ResumableSub {
public ResumableSub_ProcessDownloadedFiles(bookergatewayproducts parent) {
this.parent = parent;
}
bookergatewayproducts parent;
BA.IterableList group;
int groupLen;
int index;
List _files = null;
String _f = "";
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
case -1:
return;
case 0:
this.state = 1;
_files = new List();
_files = File.ListFiles(File.getDirInternalCache());
// Ascending sort, so files are applied in name order: A.EUP before B.EUP.
_files.Sort(Common.True);
continue;
case 1:
this.state = 8;
group = _files;
index = 0;
groupLen = group.getSize();
this.state = 9;
continue;
case 3:
this.state = 4;
continue;
case 4:
this.state = 7;
// Other files in the cache are neither processed nor deleted.
if (_f.toUpperCase().endsWith(".EUP") || _f.toUpperCase().endsWith(".ERF")) { 
this.state = 6;
}
continue;
case 6:
this.state = 7;
// Each file is fully applied before the next one starts.
Common.WaitFor("complete", processBA, this, _processupdatefile(_f));
this.state = 11;
return;
case 11:
this.state = 7;
_success = (Boolean) result[0];
// The cached file is deleted once processing returns, whatever the result.
File.Delete(File.getDirInternalCache(),_f);
continue;
case 7:
this.state = 10;
continue;
case 8:
this.state = -1;
// Reached after the last file; price changes are saved once for the whole run, not per file.
mostCurrent._wholesalercommon._savepricechanges(processBA,_pricechanges);
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Finished applying updates");
Common.StopService(processBA,bookergatewayproducts.getObject());
continue;
case 9:
this.state = 8;
if (index < groupLen) {
this.state = 3;
_f = BA.ObjectToString(group.Get(index));
}
continue;
case 10:
this.state = 9;
index++;
continue;
default:
continue;
            }
        }
}
}

/**
 * Starts parsing one cached file and returns a wrapper that raises complete with true once every
 * line has been handled.
 */
public static Common.ResumableSubWrapper  _processupdatefile(String _filename) throws Exception{
ResumableSub_ProcessUpdateFile rsub = new ResumableSub_ProcessUpdateFile(null,_filename);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * State machine: 17 and 18 walk the lines, 3 counts and reads the record type, 4 skips non-numeric
 * types, 10 dispatches types 06 and 17 and logs others, and 15 sleeps 10 ms before the next line.
 */
public static class ResumableSub_ProcessUpdateFile extends BA.ResumableSub {
public ResumableSub_ProcessUpdateFile(bookergatewayproducts parent,String _filename) {
this.parent = parent;
this._filename = _filename;
}
bookergatewayproducts parent;
String _filename;
BA.IterableList group;
int groupLen;
int index;
int _counter = 0;
List _content = null;
String _line = "";
String _recordtype = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = 1;
_counter = 0;
_content = new List();
// The whole file is read into memory as a list of lines before any record is applied.
_content = File.ReadList(File.getDirInternalCache(),_filename);
continue;
case 1:
this.state = 16;
group = _content;
index = 0;
groupLen = group.getSize();
this.state = 17;
continue;
case 3:
this.state = 4;
_counter = _counter+1;
// The counter includes skipped lines, so for a 500-line file the last message reads 500 of 500.
mostCurrent._wholesalercommon._updatetitlebarofproductfilepage(processBA,"Applying update "+BA.NumberToString(_counter)+" of "+BA.NumberToString(_content.getSize())+" in "+_filename);
_recordtype = _line.substring(0,2);
continue;
case 4:
// Lines without a numeric record type are skipped
this.state = 9;
if (Common.Not(Common.IsNumber(_recordtype))) { 
this.state = 6;
}
continue;
case 6:
// Skipped lines go straight to the index increment, without the sleep.
this.state = 18;
continue;
case 9:
this.state = 10;
continue;
case 10:
this.state = 15;
// switchObjectToInt gives 0 for 06 and 1 for 17; any other type such as 05 takes the default
// branch and is only logged.
switch (BA.switchObjectToInt(_recordtype,"06","17")) {
case 0: 
case 1: {
this.state = 12;
break;
}
default: {
this.state = 14;
break;
}
}
continue;
case 12:
this.state = 15;
_actionupdatefileproductrecord(_line,_recordtype.equals(BA.NumberToString(6)));
continue;
case 14:
this.state = 15;
Common.LogImpl("4140509210","Ignoring record, type = "+_recordtype,0);
continue;
case 15:
this.state = 18;
// The 10 ms pause after each handled record lets the title bar update and other events run between
// records; a 1000-record file therefore takes at least 10 seconds.
Common.Sleep(processBA,this,10);
this.state = 19;
return;
case 19:
this.state = 18;
continue;
case 16:
this.state = -1;
// Returns true to the waiting ProcessDownloadedFiles.
Common.ReturnFromResumableSub(this, true);
return;
case 17:
this.state = 16;
if (index < groupLen) {
this.state = 3;
_line = BA.ObjectToString(group.Get(index));
}
continue;
case 18:
this.state = 17;
index++;
continue;
default:
continue;
            }
        }
}
}

public static String  _service_create() throws Exception{
Common.LogImpl("4140115970","Creating BookerGateway service...",0);
return "";
}
public static String  _service_destroy() throws Exception{
Common.LogImpl("4140247042","BookerGateway service destroyed",0);
// Releases the wake lock taken at the start of the run and closes the FTP connection if it was set
// up.
Phone.PhoneWakeState.ReleaseKeepAlive();
if (_ftpclient.IsInitialized()) {
_ftpclient.Close();
}
// Clearing the maps and the flag lets a later start begin a fresh run.
_alldepartments.Initialize();
_allsubdepartments.Initialize();
_stocklevels.Initialize();
_pricechanges.Initialize();
_isrunning = Common.False;
// The completion notification is posted on every destroy, including runs stopped for a missing org
// number or a failed listing.
mostCurrent._ruf._createnotification(processBA,"Wholesaler product updates completed.");
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
// A start while running returns without touching the current run.
if (_isrunning) { 
Common.LogImpl("4140181507","Service is already running",0);
return "";
 };
_isrunning = Common.True;
Common.LogImpl("4140181513","Starting BookerGateway service...",0);
_downloadproductfileupdates();
return "";
}
/**
 * Empty handlers for the events the state machines wait on; their parameters match the values read
 * from result on resume.
 */
public static void  _complete(boolean _success_) throws Exception{
}
public static void  _ftp_downloadcompleted(String _serverpath,boolean _success) throws Exception{
}
public static void  _ftp_listcompleted(String _directory,boolean _success,FTPWrapper.FTPFileWrapper[] _directories,FTPWrapper.FTPFileWrapper[] _files) throws Exception{
}
}
