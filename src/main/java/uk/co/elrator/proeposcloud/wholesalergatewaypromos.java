/*
 * Downloads the configured wholesaler's promotional offers as a CSV file and merges each row into
 * the store's saved promos, as an Android background service. A start sets _isrunning and runs
 * DownloadPromoFileUpdates, which fetches the file into promos.prm in the internal cache. It then
 * runs ProcessUpdates, which loads every stored promo into _allpromos, parses the file and passes
 * each row to _updateoffer. _updateoffer finds or creates the offer by name, sets its quantities,
 * prices and products, and saves it. Progress shows in the promo page's title bar, and stopping
 * the service lets service_destroy delete the file, clear the cache and reset _isrunning.
 */
package uk.co.elrator.proeposcloud;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.lang.reflect.Method;

/**
 * Static members hold all working state, so the static subs below can run from resumable subs
 * without an instance; they reach other modules through mostCurrent.
 */
public class wholesalergatewaypromos extends Service   {
	/**
	 * Set in onCreate and cleared in onDestroy; every static sub that reads mostCurrent's module
	 * fields needs the service to be created first.
	 */
	static wholesalergatewaypromos mostCurrent;
	/**
	 * Re-entry guard: service_start sets it and service_destroy clears it, so a start while an
	 * update is in progress only logs.
	 */
	public static boolean _isrunning;
	/**
	 * In-memory list of promo objects: filled by _cacheallpromos, searched by _getpromowithname,
	 * grown or shrunk by _loadorcreateofferwithdetails and emptied on destroy.
	 */
	public static List _allpromos;
    public static BA processBA;
    private ServiceHelper _service;
    /**
     * Forwards any broadcast to this service, wrapping the received intent in the
     * "b4a_internal_intent" extra so the start handler can see it.
     */
    public static class wholesalergatewaypromos_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (wholesalergatewaypromos) OnReceive **");
			Intent in = new Intent(context, wholesalergatewaypromos.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

    }
    /**
     * Class token passed to httpjob as the event target and to StopService.
     */
    public static Class<?> getObject() {
		return wholesalergatewaypromos.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this; 
        // Only the first creation in a process builds processBA, runs
        // main.initializeProcessGlobals by reflection and loads the sub table; later creations
        // reuse all three.
        if (processBA == null) {
            processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.wholesalergatewaypromos");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                c.getMethod("initializeProcessGlobals").invoke(null);
            } catch (Exception e) {
				// A failed reflective call aborts creation rather than running with uninitialised
				// globals.
				throw new RuntimeException(e);
			}
            // Builds processBA.htSubs, the name-to-method table that handleStart reads to find
            // service_start.
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.wholesalergatewaypromos", processBA, _service, Common.Density);
		}
        // When the starter helper declines here, service_create is raised later by the deferred
        // runnable in onStartCommand instead.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (wholesalergatewaypromos) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(Intent intent, int startId) {
		// Older start path, routed through onStartCommand so both paths behave the same.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// If the helper accepts, handleStart runs through it; otherwise the work waits for layout
    	// and raises service_create before handleStart, so in that branch creation still precedes
    	// start.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
			public void run() {
                handleStart(intent);
			}
		}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (wholesalergatewaypromos) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system does not recreate the service after killing it; a new update needs a new
		// start.
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (wholesalergatewaypromos) Start **");
    	// Passes the start intent only when the found service_start takes a parameter;
    	// _service_start here takes an IntentWrapper, so the first branch runs.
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
		BA.LogInfo("** Service (wholesalergatewaypromos) Timeout **");
        Map parameters = new Map();
        parameters.Initialize();
        parameters.Put("StartId",startId);
        processBA.raiseEvent(null, "service_timeout", parameters);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("** Service (wholesalergatewaypromos) Destroy **");
        // Raising service_destroy first lets that sub delete the file and reset state while
        // processBA still points at this service.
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
 * Module references; the static subs use _ruf, _starter, _main and _b4xpages through mostCurrent.
 */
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
public starter _starter = null;
public wholesalercommon _wholesalercommon = null;
public b4xcollections _b4xcollections = null;
public b4xpages _b4xpages = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * For an any-X-for-set-price promo, the product id is appended to its list. For buy-X-get-Y-free,
 * it goes into the map with a letter chosen by group: 1 gives "Q", 2 gives "R", 3 gives "B", and
 * any other group adds nothing. A repeated id is appended twice to the list but overwrites in the
 * map.
 */
public static String  _addproduct(Object _promo,main._product _p,int _group) throws Exception{
if (_promo instanceof main._promoanyxforsetprice) { 
((main._promoanyxforsetprice)(_promo)).ProductIds.Add(_p.Id);
 }else if(_promo instanceof main._promobuyxgetyfree) { 
main._promobuyxgetyfree _tmp = (main._promobuyxgetyfree)(_promo);
if (_group==1) { 
_tmp.ProductIds.Put(_p.Id,"Q");
 }else if(_group==2) { 
_tmp.ProductIds.Put(_p.Id,"R");
 }else if(_group==3) { 
_tmp.ProductIds.Put(_p.Id,"B");
 };
 }else {
Common.LogImpl("4204472342","Unsupported promo type in WholesalerGatewayPromos.AddProduct",0);
 };
return "";
}
/**
 * Resolves the code first as a barcode, then as an order code; an unresolved code adds nothing.
 * After adding the product, it also adds every other product sharing its order code whose barcode
 * has at least 8 characters. This is skipped when the order code is empty or the
 * DoNotAddSimilarProductsToPromos option is set. For example, siblings with barcodes "12345678"
 * and "123" add only the first.
 */
public static String  _addproducttooffer(Object _o,String _productcodeorbarcode,int _groupnumber) throws Exception{
main._product _p = null;
List _otherproducts = null;
int _i = 0;
main._product _op = null;
_p = _getproductfrombarcode(_productcodeorbarcode);
if (_p == null) { 
_p = _getproductfromordercode(_productcodeorbarcode);
 };
if (_p == null) { 
return "";
 };
_addproduct(_o,_p,_groupnumber);
if ((_p.OrderCode).equals("")) { 
return "";
 };
if (mostCurrent._ruf._storespecificconfigurationoptionset(processBA,"DoNotAddSimilarProductsToPromos")) { 
return "";
 };
_otherproducts = _allproductswithmatchingordercode(_p);
{
// The size is read once, before the loop.
final int limit10 = _otherproducts.getSize();
for (_i = 0; _i < limit10; _i++) {
_op = (main._product)(_otherproducts.Get(_i));
// Siblings with barcodes shorter than 8 characters are left off the promo.
if (_op.Barcode.length()>=8) { 
// products already on the promo are not added again
if (((_o instanceof main._promoanyxforsetprice) && (((main._promoanyxforsetprice)(_o)).ProductIds.IndexOf(_op.Id)>-1))) { 
continue;
 };
if (((_o instanceof main._promobuyxgetyfree) && (((main._promobuyxgetyfree)(_o)).ProductIds.ContainsKey(_op.Id)))) { 
continue;
 };
// Siblings are added with the same group number as the code that found them.
_addproduct(_o,_op,_groupnumber);
 };
 }
};
return "";
}
/**
 * Collects the PRODUCT records in store _mid that match p's order code into a plain list. If p
 * itself is among them, the caller skips it because it is already on the promo.
 */
public static List  _allproductswithmatchingordercode(main._product _p) throws Exception{
List _products = null;
Map _prods = null;
BA.IterableList group8;
int index8;
int groupLen8;
main._product _pr = null;
_products = new List();
_products.Initialize();
_prods = mostCurrent._starter._ckvs._getallmatching(mostCurrent._main._mid,"PRODUCT","",_p.OrderCode,"","","",true);
group8 = _prods.Values();
index8 = 0;
groupLen8 = group8.getSize();
for (; index8 < groupLen8; index8++) {
_pr = (main._product)(group8.Get(index8));
_products.Add(_pr);
 }
return _products;
}
/**
 * Returns true as soon as one entry resolves through _getproductfrombarcode. Only barcodes are
 * checked here, without the order-code fallback used when adding. With "111#1|222#2", it checks
 * "111" and then "222", and splitting stops after 100 entries.
 */
public static boolean  _anyproductsinpromoexist(String _productcodeslist) throws Exception{
List _l = null;
List _components = null;
String _s = "";
String _barcode = "";
main._product _p = null;
_l = mostCurrent._ruf._splitstring(processBA,_productcodeslist,BA.ObjectToChar("|"),100);
{
final BA.IterableList group5 = _l;
final int groupLen5 = group5.getSize();
int index5 = 0;
for (; index5 < groupLen5;index5++){
_s = BA.ObjectToString(group5.Get(index5));
if ((_s).equals("")) { 
// An empty entry, such as after a trailing "|", ends the scan, so any entries after it are not
// checked.
break;};
_components = mostCurrent._ruf._splitstring(processBA,_s,BA.ObjectToChar("#"),2);
_barcode = BA.ObjectToString(_components.Get(0));
_p = _getproductfrombarcode(_barcode);
if (_p!= null) { 
return true;
 };
 }
};
return false;
}
/**
 * Promos are keyed by _mid joined to _sid with "_" (for example "M1_3"), while products and
 * barcodes use _mid alone. Re-initialising the list first drops anything cached earlier.
 */
public static String  _cacheallpromos() throws Exception{
Map _promoindex = null;
Object _o = null;
_promoindex = mostCurrent._starter._ckvs._getall(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"PROMO",false);
_allpromos.Initialize();
{
final BA.IterableList group4 = _promoindex.Values();
final int groupLen4 = group4.getSize();
int index4 = 0;
for (; index4 < groupLen4;index4++){
_o = group4.Get(index4);
_allpromos.Add(_o);
 }
};
return "";
}
/**
 * Creation is delegated to the "B4XPromoOffersPage" page, which must already be registered. Any
 * type string other than the two known ones logs and returns null.
 */
public static Object  _createnewpromooffer(String _offertype) throws Exception{
b4xpromoofferspage _promopage = null;
_promopage = (b4xpromoofferspage)(mostCurrent._b4xpages._getpage(processBA,"B4XPromoOffersPage"));
if ((_offertype).equals("ANY_X_FOR_SET_PRICE")) { 
return _promopage._createnewanyxforsetpriceoffer();
 }else if((_offertype).equals("BUY_X_GET_Y_FREE")) { 
return _promopage._createnewbuyxgetyfreeoffer();
 }else {
Common.LogImpl("4205586441","CreateNewPromoOffer failing with unknown offer type ("+_offertype+"). This should not happen unless a new offer type has been added but the code not updated",0);
return Common.Null;
 }
}
/**
 * Deletion only flags and re-saves the promo, so it stays in storage; _getpromowithname ignores it
 * from then on.
 */
public static String  _deleteanyxforsetpriceoffer(main._promoanyxforsetprice _o) throws Exception{
_o.Deleted = true;
mostCurrent._ruf._savepromo(processBA,_o.Id,_o,true);
return "";
}
public static String  _deletebuyxgetyfreeoffer(main._promobuyxgetyfree _o) throws Exception{
_o.Deleted = true;
mostCurrent._ruf._savepromo(processBA,_o.Id,_o,true);
return "";
}
/**
 * Objects of any other type are left untouched.
 */
public static String  _deletepromooffer(Object _o) throws Exception{
if (_o instanceof main._promoanyxforsetprice) { 
_deleteanyxforsetpriceoffer((main._promoanyxforsetprice)(_o));
 }else if(_o instanceof main._promobuyxgetyfree) { 
_deletebuyxgetyfreeoffer((main._promobuyxgetyfree)(_o));
 };
return "";
}
public static boolean  _disableoffersbydefault() throws Exception{
// The raw option string is read as yes or no by _affirmativevalue.
return mostCurrent._ruf._affirmativevalue(processBA,mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"DisableOffersByDefault"));
}
public static void  _downloadpromofileupdates() throws Exception{
// Runs the resumable sub until its first wait, then returns to the caller.
new ResumableSub_DownloadPromoFileUpdates(null).resume(processBA, null);
}
// Downloads the promo file for the configured wholesaler, then applies it
public static class ResumableSub_DownloadPromoFileUpdates extends BA.ResumableSub {
/**
 * Constructed with null, so parent stays unused; every step calls the static members directly.
 */
wholesalergatewaypromos parent;
httpjob _j = null;

public ResumableSub_DownloadPromoFileUpdates(wholesalergatewaypromos parent) {
this.parent = parent;
}

@Override
public void resume(BA ba, Object[] result) throws Exception {
// Each case sets the next state before acting. A return suspends the sub until the awaited event
// resumes it, and state -1 ends it.
while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = 1;
_updatetitlebarofpromospage("Connecting to server...");
// Logs the request with the same wholesaler, date (today advanced by 5 through _incrementdate) and
// symbol values sent by the download.
Common.LogImpl("4203948038","https://promos.example:49256/pos/getPromosV6.php?wholesaler="+mostCurrent._ruf._configuredwholesaler(processBA)+"&date="+mostCurrent._ruf._incrementdate(processBA,mostCurrent._ruf._todaysdate(processBA),5)+"&symbol="+_symbolcode(),0);
_j = new httpjob();
_j._initialize(processBA,"",wholesalergatewaypromos.getObject());
_j._download2("https://promos.example:49256/pos/getPromosV6.php",new String[]{"wholesaler",mostCurrent._ruf._configuredwholesaler(processBA),"date",mostCurrent._ruf._incrementdate(processBA,mostCurrent._ruf._todaysdate(processBA),5),"symbol",_symbolcode()});
// Suspends until the jobdone event for _j; the resumed call arrives in state 7 with the finished
// job in result[0].
Common.WaitFor("jobdone", processBA, this, _j);
this.state = 7;
return;

case 7:
this.state = 1;
_j = (httpjob) result[0];
break;

case 1:
this.state = 6;
if (_j._success) { 
this.state = 3;
}else {
this.state = 5;
}
break;

// Success path: saves the response body as promos.prm, which ProcessUpdates reads back and
// service_destroy deletes.
case 3:
this.state = 6;
File.WriteString(File.getDirInternalCache(),"promos.prm",_j._getstring());
_updatetitlebarofpromospage("Applying promo updates...");
// ProcessUpdates runs synchronously up to its first Sleep, after which this sub continues to
// release the job.
_processupdates();
break;

case 5:
this.state = 6;
Common.LogImpl("4203948056","Promo download failed",0);
_updatetitlebarofpromospage("Updates failed");
// Stopping the service runs service_destroy, which clears _isrunning so a later start can try
// again.
Common.StopService(processBA,wholesalergatewaypromos.getObject());
break;

case 6:
this.state = -1;
// Reached from both branches, so the job is released whether the download worked or failed.
_j._release();
break;

default:
break;
            }
        }
    }
}
/**
 * Follows BARCODE record to ProductId to PRODUCT record. A missing barcode, a missing product or a
 * product flagged Deleted all give null.
 */
public static main._product  _getproductfrombarcode(String _barcode) throws Exception{
main._barcode _b = null;
main._product _p = null;
if (!mostCurrent._starter._ckvs._containskey(mostCurrent._main._mid,"BARCODE",_barcode,true)) { 
return (main._product)(Common.Null);
 };
_b = (main._barcode)(mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"BARCODE",_barcode));
_p = (main._product)(mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"PRODUCT",_b.ProductId));
if ((_p== null) || (_p.Deleted)) { 
return (main._product)(Common.Null);
 };
return _p;
}
/**
 * Looks up PRODUCT records by order code and returns the first value of the matching map, or null
 * when none match.
 */
public static main._product  _getproductfromordercode(String _productcodeslist) throws Exception{
Map _products = null;
_products = mostCurrent._starter._ckvs._getallmatching(mostCurrent._main._mid,"PRODUCT","",_productcodeslist,"","","",true);
if (_products.getSize()==0) { 
return (main._product)(Common.Null);
 };
return (main._product)(_products.GetValueAt(0));
}
/**
 * Linear search of _allpromos for the first promo that is not deleted and whose name matches
 * exactly; items of other types are passed over. It relies on _cacheallpromos having filled the
 * list.
 */
public static Object  _getpromowithname(String _name) throws Exception{
Object _o = null;
main._promoanyxforsetprice _promo1 = null;
main._promobuyxgetyfree _promo2 = null;
{
final BA.IterableList group4 = _allpromos;
final int groupLen4 = group4.getSize();
int index4 = 0;
for (; index4 < groupLen4;index4++){
_o = group4.Get(index4);
if ((_o instanceof main._promoanyxforsetprice)) { 
_promo1 = (main._promoanyxforsetprice)(_o);
if (((_promo1.Deleted==false) && ((_promo1.Name).equals(_name)))) { 
return _promo1;
 };
 }else if((_o instanceof main._promobuyxgetyfree)) { 
_promo2 = (main._promobuyxgetyfree)(_o);
if (((_promo2.Deleted==false) && ((_promo2.Name).equals(_name)))) { 
return _promo2;
 };
 };
 }
};
return Common.Null;
}
/**
 * Reads column 0 as the name, 1 as the type, 7 and 8 as the start and end dates, and 17 as the
 * product list. Rows with an unknown type or no product found by barcode are rejected with null.
 */
public static Object  _loadorcreateoffer(String[] _csvrowofdata) throws Exception{
String _name = "";
String _offertype = "";
String _startdate = "";
String _enddate = "";
// U+FFFD replacement characters in the name stand for pound signs
_name = _csvrowofdata[0].trim().replace(BA.ObjectToString(Common.Chr(65533)),"\u00a3");
_offertype = _csvrowofdata[1];
_startdate = _csvrowofdata[7];
_enddate = _csvrowofdata[8];
if ((_offertype.equals("ANY_X_FOR_SET_PRICE") == false) && (_offertype.equals("BUY_X_GET_Y_FREE") == false)) { 
Common.LogImpl("4204537868","Unknown promo type: "+_offertype,0);
return Common.Null;
 };
if (Common.Not(_anyproductsinpromoexist(_csvrowofdata[17]))) { 
Common.LogImpl("4204537873","Skipping promo "+_name+" as it contains no recognisable products.",0);
return Common.Null;
 };
// Rows always pass wholesaler id 0 and enabled-by-default false, so with
// OnlyEnableLeafletOffersByDefault set, new or unedited offers from this path end up disabled.
return _loadorcreateofferwithdetails(_getpromowithname(_name),0,_offertype,_name,_startdate,_enddate,false);
}
/**
 * Replaces an existing, unedited promo when its type differs, by soft-deleting it and dropping it
 * from the cache. For example, a stored any-X offer now listed as BUY_X_GET_Y_FREE is replaced. A
 * manually edited promo is kept even when its type differs.
 */
public static Object  _loadorcreateofferwithdetails(Object _promo,int _id,String _offertype,String _displayname,String _calendarstartdate,String _calendarenddate,boolean _enabledbydefault) throws Exception{
if (_promo!= null) { 
// an unedited promo whose type has changed is replaced by a new one
if ((_promoisoftype(_promo,_offertype)==false) && (_promohasbeenmanuallyedited(_promo)==false)) { 
_deletepromooffer(_promo);
// IndexOf matches the same object taken from _allpromos, so the cached entry itself is removed.
_allpromos.RemoveAt(_allpromos.IndexOf(_promo));
_promo = Common.Null;
 };
 };
if (_promo== null) { 
_promo = _createnewpromooffer(_offertype);
_allpromos.Add(_promo);
 };
// Name, dates, enabled flag and wholesaler id are refreshed only for unedited promos. _updateoffer
// still rewrites quantities, prices and products for edited ones.
if (_promohasbeenmanuallyedited(_promo)==false) { 
_updatepromodetails(_promo,_id,_displayname,_calendarstartdate,_calendarenddate,_enabledbydefault);
 };
return _promo;
}
public static boolean  _onlyenableleafletoffersbydefault() throws Exception{
return mostCurrent._ruf._affirmativevalue(processBA,mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"OnlyEnableLeafletOffersByDefault"));
}
public static String  _process_globals() throws Exception{
_isrunning = false;
// The list is only constructed here; _cacheallpromos initialises it before use.
_allpromos = new List();
return "";
}
public static void  _processupdates() throws Exception{
new ResumableSub_ProcessUpdates(null).resume(processBA, null);
}
// Applies each row of the downloaded promo file in turn
public static class ResumableSub_ProcessUpdates extends BA.ResumableSub {
wholesalergatewaypromos parent;
int _counter = 0;
csvparser _c = null;
List _l = null;
String[] _promorow = null;
BA.IterableList group37;
int index37;
int groupLen37;

public ResumableSub_ProcessUpdates(wholesalergatewaypromos parent) {
this.parent = parent;
}

@Override
public void resume(BA ba, Object[] result) throws Exception {
while (true) {
switch (state) {
case -1:
return;

// Caches stored promos before parsing, so every name lookup during the row loop sees what is
// already saved.
case 0:
this.state = 1;
_cacheallpromos();
_counter = 0;
_c = new csvparser();
_c._initialize(processBA);
_l = new List();
_l = _c._parse(File.ReadString(File.getDirInternalCache(),"promos.prm"),",",false);
break;

case 1:
this.state = 4;
// Iterates over the parsed rows; each row is a String array indexed by column.
group37 = _l;
index37 = 0;
groupLen37 = group37.getSize();
this.state = 8;
break;

case 8:
this.state = 4;
if (index37 < groupLen37) {
this.state = 3;
_promorow = (String[])(group37.Get(index37));}
break;

case 9:
this.state = 8;
index37++;
break;

case 3:
this.state = 9;
// With 40 rows, the third pass shows "Applying update 3 of 40".
_counter = _counter+1;
_updatetitlebarofpromospage("Applying update "+BA.NumberToString(_counter)+" of "+BA.NumberToString(_l.getSize()));
_updateoffer(_promorow);
// Pauses 10 ms between rows while the promo page is visible and 1000 ms otherwise, resuming in
// state 10.
Common.Sleep(processBA,this,(int)(BA.ObjectToNumber(_promopagevisible()?10:1000)));
this.state = 10;
return;

case 10:
this.state = 9;
break;

case 4:
this.state = -1;
_updatetitlebarofpromospage("Finished applying updates");
// After the last row, the service stops itself, which triggers service_destroy.
Common.StopService(processBA,wholesalergatewaypromos.getObject());
break;

default:
break;
            }
        }
    }
}
/**
 * Objects of neither promo type count as edited, so load-or-create never replaces or refreshes
 * them.
 */
public static boolean  _promohasbeenmanuallyedited(Object _o) throws Exception{
if (_o instanceof main._promoanyxforsetprice) { 
return ((main._promoanyxforsetprice)(_o)).ManuallyEdited;
 }else if(_o instanceof main._promobuyxgetyfree) { 
return ((main._promobuyxgetyfree)(_o)).ManuallyEdited;
 };
return true;
}
/**
 * Unknown objects never match, but since they also count as edited, _loadorcreateofferwithdetails
 * keeps them.
 */
public static boolean  _promoisoftype(Object _o,String _offertype) throws Exception{
if (_o instanceof main._promoanyxforsetprice) { 
return (_offertype).equals("ANY_X_FOR_SET_PRICE");
 }else if(_o instanceof main._promobuyxgetyfree) { 
return (_offertype).equals("BUY_X_GET_Y_FREE");
 }else {
Common.LogImpl("4205520903","PromoIsOfType failing with unknown offer type. This should not happen unless a new offer type has been added but the code not updated",0);
return false;
 }
}
public static boolean  _promopagevisible() throws Exception{
b4xpromoofferspage _promopage = null;
// Fetches the registered page and reports its _isvisible flag; used to choose the pause length
// between rows.
_promopage = (b4xpromoofferspage)(mostCurrent._b4xpages._getpage(processBA,"B4XPromoOffersPage"));
return _promopage._isvisible;
}
/**
 * Saves under the promo's own Id; an object of neither type is only logged and not saved.
 */
public static String  _saveupdatedoffer(Object _o) throws Exception{
String _id = "";
if (_o instanceof main._promoanyxforsetprice) { 
_id = ((main._promoanyxforsetprice)(_o)).Id;
 }else if(_o instanceof main._promobuyxgetyfree) { 
_id = ((main._promobuyxgetyfree)(_o)).Id;
 }else {
Common.LogImpl("4205717515","Unknonw offer type. SaveUpdatedOffer failed.",0);
return "";
 };
mostCurrent._ruf._savepromo(processBA,_id,_o,true);
return "";
}
public static String  _service_create() throws Exception{
Common.LogImpl("4203751426","Creating WholesalerGatewayPromos service...",0);
return "";
}
/**
 * Deletes the downloaded file, empties the cache, clears the guard and posts a notification.
 */
public static String  _service_destroy() throws Exception{
File.Delete(File.getDirInternalCache(),"promos.prm");
Common.LogImpl("4203882499","WholesalerGatewayPromos service destroyed",0);
_allpromos.Initialize();
_isrunning = false;
mostCurrent._ruf._createnotification(processBA,"Wholesaler promo updates completed.");
return "";
}
/**
 * Starts the download only when no update is already running.
 */
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
if (_isrunning) { 
Common.LogImpl("4203816963","Service is already running",0);
return "";
 };
_isrunning = true;
Common.LogImpl("4203816969","Starting WholesalerGatewayPromos service...",0);
_downloadpromofileupdates();
return "";
}
/**
 * The first non-empty account option of the two checked chooses which symbol option is used, and
 * with neither set the symbol is empty. The value is uppercased, with spaces and slashes turned
 * into underscores; an empty result becomes "X1". For example, "ab 1/2" becomes "AB_1_2".
 */
public static String  _symbolcode() throws Exception{
String _thesymbolcode = "";
if ((mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"BookerOrgNumber")).equals("")==false) { 
_thesymbolcode = mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"BookerPromoSymbolCode");
 }else if((mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"ParfettsAccountNumber")).equals("")==false) { 
_thesymbolcode = mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"ParfettsPromoSymbolCode");
 }else {
_thesymbolcode = "";
 };
_thesymbolcode = _thesymbolcode.toUpperCase().replace(" ","_").replace("/","_");
if ((_thesymbolcode).equals("")) { 
_thesymbolcode = "X1";};
return _thesymbolcode;
}
/**
 * Builds "Promotional Offers", plus "    [message]" when the message is non-empty. Color is set
 * after the first Append, so only the bracketed part is red, and PopAll closes that span. For
 * example, "Updates failed" gives "Promotional Offers    [Updates failed]".
 */
public static CSBuilder  _titletext(String _updatemessage) throws Exception{
CSBuilder _builder = null;
_builder = new CSBuilder();
_builder.Initialize();
_builder.Append(BA.ObjectToCharSequence("Promotional Offers"));
_builder.Color(Colors.Red);
if (_updatemessage.length()>0) { 
_builder.Append(BA.ObjectToCharSequence(("    ["+_updatemessage+"]")));
 };
_builder.PopAll();
return _builder;
}
/**
 * A row that yields no offer is skipped; otherwise quantities, prices and products are overwritten
 * and the offer is saved, whether or not it was manually edited.
 */
public static String  _updateoffer(String[] _row) throws Exception{
Object _o = null;
_o = _loadorcreateoffer(_row);
if (_o== null) { 
return "";};
_updatepromoquantitiesandprices(_o,_row);
_updateproductsonpromo(_o,_row);
_saveupdatedoffer(_o);
return "";
}
/**
 * Clears the promo's product ids, then re-adds each "|" entry of column 17, split once on "#" into
 * code and group. For example, "111#1|222#2" adds code 111 to group 1 and code 222 to group 2, and
 * the limit of 0 means no cap on entries.
 */
public static String  _updateproductsonpromo(Object _o,String[] _row) throws Exception{
String _prodcodes = "";
List _codessplit = null;
List _codecomponents = null;
String _b = "";
if (_o instanceof main._promoanyxforsetprice) { 
((main._promoanyxforsetprice)(_o)).ProductIds.Clear();
 };
if (_o instanceof main._promobuyxgetyfree) { 
((main._promobuyxgetyfree)(_o)).ProductIds.Clear();
 };
_prodcodes = _row[17];
// entries are separated by "|", each one is code#group
_codessplit = mostCurrent._ruf._splitstring(processBA,_prodcodes,BA.ObjectToChar("|"),0);
{
final BA.IterableList group5 = _codessplit;
final int groupLen5 = group5.getSize();
int index5 = 0;
for (; index5 < groupLen5;index5++){
_b = BA.ObjectToString(group5.Get(index5));
_codecomponents = mostCurrent._ruf._splitstring(processBA,_b,BA.ObjectToChar("#"),2);
_addproducttooffer(_o,BA.ObjectToString(_codecomponents.Get(0)),(int) (BA.ObjectToNumber(_codecomponents.Get(1))));
 }
};
return "";
}
public static String  _updatepromodetails(Object _o,int _id,String _displayname,String _calendarstartdate,String _calendarenddate,boolean _enabledbydefault) throws Exception{
if (_o instanceof main._promoanyxforsetprice) { 
_updatepromodetailsforanyxforsetpriceoffer((main._promoanyxforsetprice)(_o),_id,_displayname,_calendarstartdate,_calendarenddate,_enabledbydefault);
 }else if(_o instanceof main._promobuyxgetyfree) { 
_updatepromodetailsforbuyxgetyfreeoffer((main._promobuyxgetyfree)(_o),_id,_displayname,_calendarstartdate,_calendarenddate,_enabledbydefault);
 };
return "";
}
/**
 * DisableOffersByDefault takes precedence and turns the offer off. Otherwise
 * OnlyEnableLeafletOffersByDefault applies the passed flag, and with neither option set the offer
 * is enabled.
 */
public static String  _updatepromodetailsforanyxforsetpriceoffer(main._promoanyxforsetprice _offer,int _id,String _displayname,String _calendarstartdate,String _calendarenddate,boolean _enabledbydefault) throws Exception{
_offer.StartDate = _calendarstartdate;
_offer.EndDate = _calendarenddate;
_offer.Name = _displayname;
// The product list is emptied here and refilled by _updateproductsonpromo for rows from the file.
_offer.ProductIds.Initialize();
if (_disableoffersbydefault()) { 
_offer.Enabled = false;
 }else if(_onlyenableleafletoffersbydefault()) { 
_offer.Enabled = _enabledbydefault;
 }else {
_offer.Enabled = true;
 };
_offer.WholesalerId = _id;
return "";
}
/**
 * Same rules as the any-X version, applied to the buy-X-get-Y-free type.
 */
public static String  _updatepromodetailsforbuyxgetyfreeoffer(main._promobuyxgetyfree _offer,int _id,String _displayname,String _calendarstartdate,String _calendarenddate,boolean _enabledbydefault) throws Exception{
_offer.StartDate = _calendarstartdate;
_offer.EndDate = _calendarenddate;
_offer.Name = _displayname;
_offer.ProductIds.Initialize();
if (_disableoffersbydefault()) { 
_offer.Enabled = false;
 }else if(_onlyenableleafletoffersbydefault()) { 
_offer.Enabled = _enabledbydefault;
 }else {
_offer.Enabled = true;
 };
_offer.WholesalerId = _id;
return "";
}
/**
 * For any-X offers, columns 9 to 16 form four quantity/price pairs. Each quantity is parsed as a
 * double and truncated, so "2.0" becomes 2, and each price goes through _poundsintopence.
 */
public static String  _updatepromoquantitiesandprices(Object _o,String[] _row) throws Exception{
if (_o instanceof main._promoanyxforsetprice) { 
main._promoanyxforsetprice _offer = (main._promoanyxforsetprice)(_o);
_offer.Qty1 = (int) (Double.parseDouble(_row[9]));
_offer.Price1 = mostCurrent._ruf._poundsintopence(processBA,_row[10]);
_offer.Qty2 = (int) (Double.parseDouble(_row[11]));
_offer.Price2 = mostCurrent._ruf._poundsintopence(processBA,_row[12]);
_offer.Qty3 = (int) (Double.parseDouble(_row[13]));
_offer.Price3 = mostCurrent._ruf._poundsintopence(processBA,_row[14]);
_offer.Qty4 = (int) (Double.parseDouble(_row[15]));
_offer.Price4 = mostCurrent._ruf._poundsintopence(processBA,_row[16]);
 }else if(_o instanceof main._promobuyxgetyfree) { 
main._promobuyxgetyfree _offer = (main._promobuyxgetyfree)(_o);
_offer.Qty1 = (int) (Double.parseDouble(_row[9]));
// the second quantity arrives in the price column
_offer.Qty2 = (int) (mostCurrent._ruf._poundsintopence(processBA,_row[10])/(double)100);
 };
return "";
}
/**
 * Writes the built title into the page's _titletext field, so the "B4XPromoOffersPage" page must
 * be registered.
 */
public static String  _updatetitlebarofpromospage(String _updatemessage) throws Exception{
b4xpromoofferspage _promopage = null;
_promopage = (b4xpromoofferspage)(mostCurrent._b4xpages._getpage(processBA,"B4XPromoOffersPage"));
_promopage._titletext = _titletext(_updatemessage);
return "";
}

/**
 * The job result is taken by the WaitFor in DownloadPromoFileUpdates, so this handler has nothing
 * to do.
 */
public static void _jobdone(httpjob _job) throws Exception{
}
}
