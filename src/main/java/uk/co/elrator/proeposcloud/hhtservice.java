/*
 * Runs an embedded HTTP server inside an Android service so handheld terminals can look up
 * products, list suppliers and perform stock, ordering, label and product-edit actions. Starting
 * the service begins listening on port 8090, and each request is routed by its exact URI to one of
 * three handlers. Actions first resolve the employee from the posted userId and password and check
 * that employee's rights. Replies are text templates from the assets folder whose #<...>#
 * placeholders are replaced with values. Products found by barcode are appended to a shared static
 * list, and a product's position in that list is the id the terminal sends back later. The
 * templates map and that list are initialized in _service_create, which must run before any
 * request is served.
 */
package uk.co.elrator.proeposcloud;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Servlet;

import b4a.example.dateutils;

/**
 * Android service hosting the server. The static fields hold process-wide state that the static
 * handlers share, so there is one server, one template cache and one mapping list per process.
 */
public class hhtservice extends  android.app.Service{
	/**
	 * Turns any broadcast it receives into a start of this service. The received intent is
	 * attached under the "b4a_internal_intent" extra so the start path can still reach it.
	 */
	public static class hhtservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (hhtservice) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, hhtservice.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy. The static handlers reach other modules through it
     * (for example mostCurrent._ruf), so they need a created service.
     */
    static hhtservice mostCurrent;
	/**
	 * Created on the first onCreate in the process and kept afterwards; the null check in onCreate
	 * depends on it surviving service restarts.
	 */
	public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
		return hhtservice.class;
	}

    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // One-time process setup. A recreated service reuses the existing BA and does not run
        // globals initialization or register handlers a second time.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.hhtservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Calls main's initializeProcessGlobals by reflection. Any failure is rethrown
                // unchecked, so creation stops rather than continuing with uninitialized globals.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals", new Class[0]).invoke(null, null);
            } catch (Exception e) {
			    throw new RuntimeException(e);
		    }
            // Registers this class's methods by name so that later raiseEvent calls, and the
            // htSubs lookup in handleStart, can find them.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // A fresh helper and service reference are set on every creation, even when the BA is
        // reused.
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.hhtservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the starter flow allows it, service_create is raised now. Otherwise onStartCommand
        // raises it later, inside its deferred runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
		    BA.LogInfo("*** Service (hhtservice) Create ***");
		    processBA.raiseEvent(null, "service_create");
        }
		processBA.runHook("oncreate", this, null);
    }
		/**
		 * Older start callback, forwarded to onStartCommand with zero flags and start id.
		 */
		@Override
		public void onStart(android.content.Intent intent, int startId) {
			onStartCommand(intent, 0, 0);
		}
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the starter helper accepts the runnable, it runs handleStart itself and nothing else
    	// is done here. Otherwise creation is deferred: the queued runnable un-pauses the BA,
    	// raises service_create, handles the start and then removes its wait entry. On that path
    	// service_create always comes before service_start.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (hhtservice) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
					ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky, so if the system kills the service it is not restarted on its own, and the
		// server stays down until the next explicit start.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Raises service_start only if a method with that name was registered. The wrapped intent is
     * passed only when that method declares parameters, so either signature works.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (hhtservice) Start **");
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
    
    /**
     * Forwards the timeout to a service_timeout event, passing the start id in a map under the key
     * "StartId".
     */
    @Override
	public void onTimeout(int startId) {
    	BA.LogInfo("** Service (hhtservice) Timeout **");
        anywheresoftware.b4a.objects.collections.Map timeout = new anywheresoftware.b4a.objects.collections.Map();
        timeout.Initialize();
        timeout.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", timeout);
    	
	}
    
    /**
     * service_destroy is raised while processBA.service still points at this instance; the
     * references are cleared and the BA paused only afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (hhtservice) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(android.content.Intent intent) {
        return null;
    }
    
public Common __c = null;
/**
 * The single HTTP server: created in _process_globals, initialized and started in _service_start,
 * stopped in _service_destroy.
 */
public static anywheresoftware.b4a.objects.HttpServer _server = null;
/**
 * Cache from asset file name to file contents. _gettemplate adds entries, and no code here removes
 * them.
 */
public static anywheresoftware.b4a.objects.collections.Map _templates = null;
/**
 * Store product ids kept in a list; an entry's index is the dummy id shown to terminals. Barcode
 * lookups append to it, and the IndexOf check keeps each id at most once.
 */
public static anywheresoftware.b4a.objects.collections.List _productmappings = null;
/**
 * Guards _service_start against initializing and starting the server twice; _service_destroy
 * resets it.
 */
public static boolean _isrunning = false;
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
public wholesalergatewaypromos _wholesalergatewaypromos = null;
public b4xcollections _b4xcollections = null;
public b4xpages _b4xpages = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * Maps an action name to the right it needs. checkCredentials and printLabels need none;
 * orderProduct needs "STOCK IN"; updateProduct, adjustStock and clearanceLabels need "PRODUCT".
 * Any other name gives false, so unknown actions are refused here. Example: adjustStock with
 * Rights ["STOCK IN"] returns false.
 */
public static boolean _actionauthorisedforuser(uk.co.elrator.proeposcloud.main._employee _emp,String _name) throws Exception{
switch (BA.switchObjectToInt(_name,"checkCredentials","orderProduct","printLabels","updateProduct","adjustStock","clearanceLabels")) {
case 0: {
return true;
}
case 1: {
return _emp.Rights.IndexOf((Object)("STOCK IN"))>-1;
}
case 2: {
return true;
}
case 3: {
return _emp.Rights.IndexOf((Object)("PRODUCT"))>-1;
}
case 4: {
return _emp.Rights.IndexOf((Object)("PRODUCT"))>-1;
}
case 5: {
return _emp.Rights.IndexOf((Object)("PRODUCT"))>-1;
}
}
;
return false;
}
/**
 * Builds the text placed into the action template. An unknown or unauthorised user gets an error
 * before any action runs. checkCredentials does no work and falls through to SUCCESS, so it serves
 * as a login check. clearanceLabels passes the rights check but reaches the default branch.
 */
public static String  _actionresult(Servlet.ServletRequestWrapper _req) throws Exception{
String _action = "";
uk.co.elrator.proeposcloud.main._employee _emp = null;
_action = "";
_action = _req.GetParameter("action");
_emp = _getemployeeofrequest(_req);
if (_emp== null || _actionauthorisedforuser(_emp,_action)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "ERROR:User not authorised to perform this function";
 };
switch (BA.switchObjectToInt(_action,"checkCredentials","updateProduct","orderProduct","printLabels","adjustStock")) {
case 0:
 break;
case 1:
if (true) return _updateproductfrompostedfields(_req);
 break;
case 2:
if (true) return _orderproduct(_req);
 break;
case 3:
if (true) return _printlabels(_req);
 break;
case 4:
if (true) return _adjuststock(_req);
 break;
default:
if (true) return "ERROR:Operation is not supported by your EPOS system";
 break;
}
;
if (true) return "SUCCESS";
return "";
}
/**
 * totalQty is the absolute stock level wanted, not a change; the difference is worked out by
 * _adjuststockofproductifdifferent.
 */
public static String  _adjuststock(Servlet.ServletRequestWrapper _req) throws Exception{
uk.co.elrator.proeposcloud.main._product _prod = null;
_prod = _getproductofrequest(_req);
if (_prod== null) { 
if (true) return "ERROR:Unknown product";};
_adjuststockofproductifdifferent(_prod,mostCurrent._ruf._stringtoint /*int*/ (processBA,_req.GetParameter("totalQty")));
if (true) return "SUCCESS";
return "";
}
/**
 * Example: stored level 12 and requested 20 posts {productId: 8}; requested 12 posts nothing;
 * requested 5 posts -7. The return value is always empty.
 */
public static String  _adjuststockofproductifdifferent(uk.co.elrator.proeposcloud.main._product _product,int _stocklevel) throws Exception{
int _oldlevel = 0;
anywheresoftware.b4a.objects.collections.Map _newlevels = null;
_oldlevel = 0;
_oldlevel = mostCurrent._ruf._stocklevelforstore /*int*/ (processBA,_product);
if (_oldlevel!=_stocklevel) { 
// the store expects the difference, not the new level
_newlevels = new anywheresoftware.b4a.objects.collections.Map();
_newlevels.Initialize();
_newlevels.Put((Object)(_product.Id),(Object)(_stocklevel-_oldlevel));
mostCurrent._ruf._adjuststocklevels /*String*/ (processBA,_newlevels);
 };
if (true) return "";
return "";
}
/**
 * Asks the purchase orders page, registered as "B4XPurchaseOrdersPage", for a new order for the
 * product's supplier, then adds the line. _increaseproductonorder also saves the order.
 */
public static String  _createneworderforproduct(uk.co.elrator.proeposcloud.main._product _product,int _qty) throws Exception{
uk.co.elrator.proeposcloud.b4xpurchaseorderspage _po = null;
_po = (uk.co.elrator.proeposcloud.b4xpurchaseorderspage)(mostCurrent._b4xpages._getpage(processBA,"B4XPurchaseOrdersPage"));
_increaseproductonorder(_po._createnewpurchaseorder /*uk.co.elrator.proeposcloud.main._purchaseorder*/ (_product.SupplierId),_product,_qty);
if (true) return "";
return "";
}
/**
 * Linear search for the product's store id in _productmappings. Products from _getproductofrequest
 * are always in the list, because the productId path reads from it and the barcode path adds to
 * it. A product not found returns 0, the same value as the first entry.
 */
public static int  _dummyidforproduct(uk.co.elrator.proeposcloud.main._product _product) throws Exception{
anywheresoftware.b4a.BA.IterableList group1;
int index1;
int groupLen1;
int _idx = 0;
// the terminal sees a product's position in productMappings as its id
_idx = (int) (0);
group1 = _productmappings;
index1 = 0;
groupLen1 = group1.getSize();
while (index1 < groupLen1) {
String _id = BA.ObjectToString(group1.Get(index1));
index1 = index1 + 1 ;
if ((_id).equals(_product.Id)) { 
if (true) return _idx;};
_idx = (int) (_idx+1);
 }
;
if (true) return (int) (0);
return 0;
}
/**
 * Loads every EMPLOYEE record and returns the first whose LoginId numerically equals userId and
 * whose password matches exactly. Because userId is parsed as a number, "0042" matches LoginId 42.
 * Returns null when none match.
 */
public static uk.co.elrator.proeposcloud.main._employee  _getemployeeofrequest(Servlet.ServletRequestWrapper _req) throws Exception{
String _login = "";
String _password = "";
anywheresoftware.b4a.objects.collections.Map _employees = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
uk.co.elrator.proeposcloud.main._employee _emp = null;
_login = "";
_password = "";
_login = _req.GetParameter("userId");
_password = _req.GetParameter("password");
_employees = new anywheresoftware.b4a.objects.collections.Map();
_employees = mostCurrent._starter._ckvs /*clientkvs*/ ._getall /*Map*/ ((mostCurrent._main._mid /*String*/ ),"EMPLOYEE",anywheresoftware.b4a.keywords.Common.False);
group4 = _employees.Values();
index4 = 0;
groupLen4 = group4.getSize();
while (index4 < groupLen4) {
_emp = (uk.co.elrator.proeposcloud.main._employee)(group4.Get(index4));
index4 = index4 + 1 ;
if (_emp.LoginId==Double.parseDouble(_login) && (_emp.Password).equals(_password)) { 
if (true) return _emp;
 };
 }
;
if (true) return (uk.co.elrator.proeposcloud.main._employee)(anywheresoftware.b4a.keywords.Common.Null);
return null;
}
/**
 * productId wins over barcode when both are sent. productId is a dummy index into
 * _productmappings; barcode goes through the BARCODE store and only accepts a product that exists
 * and is not Deleted. Neither parameter present gives null.
 */
public static uk.co.elrator.proeposcloud.main._product  _getproductofrequest(Servlet.ServletRequestWrapper _req) throws Exception{
String _prodid = "";
String _barcode = "";
int _idx = 0;
uk.co.elrator.proeposcloud.main._product _prod = null;
uk.co.elrator.proeposcloud.main._barcode _bcd = null;
_prodid = "";
_barcode = "";
_prodid = _req.GetParameter("productId");
_barcode = _req.GetParameter("barcode");
if ((_prodid).equals("") == false) { 
_idx = mostCurrent._ruf._stringtoint /*int*/ (processBA,_prodid);
// Bounds check, so an out-of-range id returns null. Example: with 3 mappings, "2" is accepted and
// "3" or "-1" are not.
if (_idx>=0 && _idx<=_productmappings.getSize()-1) { 
if (true) return mostCurrent._ruf._getproduct /*uk.co.elrator.proeposcloud.main._product*/ (processBA,BA.ObjectToString(_productmappings.Get(_idx)));
 }else {
if (true) return (uk.co.elrator.proeposcloud.main._product)(anywheresoftware.b4a.keywords.Common.Null);
 };
 }else if((_barcode).equals("") == false) { 
if (mostCurrent._starter._ckvs /*clientkvs*/ ._containskey /*boolean*/ ((mostCurrent._main._mid /*String*/ ),"BARCODE",(Object)(_barcode),anywheresoftware.b4a.keywords.Common.True)) { 
_bcd = (uk.co.elrator.proeposcloud.main._barcode)(mostCurrent._starter._ckvs /*clientkvs*/ ._get /*Object*/ ((mostCurrent._main._mid /*String*/ ),"BARCODE",(Object)(_barcode)));
_prod = mostCurrent._ruf._getproduct /*uk.co.elrator.proeposcloud.main._product*/ (processBA,_bcd.ProductId);
if (_prod!= null && _prod.Deleted==anywheresoftware.b4a.keywords.Common.False) { 
// remember the product so it can later be addressed by its dummy id
if (_productmappings.IndexOf((Object)(_prod.Id))==-1) { 
_productmappings.Add((Object)(_prod.Id));};
if (true) return _prod;
 }else {
if (true) return (uk.co.elrator.proeposcloud.main._product)(anywheresoftware.b4a.keywords.Common.Null);
 };
 }else {
if (true) return (uk.co.elrator.proeposcloud.main._product)(anywheresoftware.b4a.keywords.Common.Null);
 };
 }else {
if (true) return (uk.co.elrator.proeposcloud.main._product)(anywheresoftware.b4a.keywords.Common.Null);
 };
return null;
}
/**
 * Returns the first supplier whose Name equals the given text exactly (case-sensitive), or null
 * when none does; the result follows the map's value order.
 */
public static uk.co.elrator.proeposcloud.main._supplier  _getsupplierfromnameifexists(String _suppliername) throws Exception{
anywheresoftware.b4a.objects.collections.Map _suppliers = null;
anywheresoftware.b4a.BA.IterableList group5;
int index5;
int groupLen5;
uk.co.elrator.proeposcloud.main._supplier _spl = null;
_suppliers = new anywheresoftware.b4a.objects.collections.Map();
_suppliers = mostCurrent._starter._ckvs /*clientkvs*/ ._getall /*Map*/ ((mostCurrent._main._mid /*String*/ ),"SUPPLIER",anywheresoftware.b4a.keywords.Common.False);
group5 = _suppliers.Values();
index5 = 0;
groupLen5 = group5.getSize();
while (index5 < groupLen5) {
_spl = (uk.co.elrator.proeposcloud.main._supplier)(group5.Get(index5));
index5 = index5 + 1 ;
if ((_spl.Name).equals(_suppliername)) { 
if (true) return _spl;};
 }
;
if (true) return (uk.co.elrator.proeposcloud.main._supplier)(anywheresoftware.b4a.keywords.Common.Null);
return null;
}
/**
 * On a miss the asset is read once and cached. Example: the first call for "action.htmlx" reads
 * the file, and later calls return the stored string. _templates must already be initialized by
 * _service_create.
 */
public static String  _gettemplate(String _filename) throws Exception{
String _ret = "";
if (_templates.ContainsKey((Object)(_filename))) { 
if (true) return BA.ObjectToString(_templates.Get((Object)(_filename)));
 }else {
_ret = "";
_ret = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_filename);
_templates.Put((Object)(_filename),(Object)(_ret));
if (true) return _ret;
 };
return "";
}
/**
 * Whatever the outcome, the reply is the action template with #<response># replaced by the result
 * text, sent as text/plain.
 */
public static String  _handleaction(Servlet.ServletRequestWrapper _req,Servlet.ServletResponseWrapper _resp) throws Exception{
_resp.SetContentType("text/plain");
_resp.SendString(_gettemplate("action.htmlx").replace("#<response>#",_actionresult(_req)));
return "";
}
/**
 * Fills the product template. product.id is the dummy index, not the store id, so the terminal
 * sends it back as productId. Prices are converted from pence to pounds text, and the dailysales,
 * weeklysales and backroomqty placeholders are blanked.
 */
public static String  _handlegetproduct(Servlet.ServletRequestWrapper _req,Servlet.ServletResponseWrapper _resp) throws Exception{
uk.co.elrator.proeposcloud.main._product _prod = null;
String _res = "";
_prod = _getproductofrequest(_req);
_resp.SetContentType("text/plain");
if (_prod== null) { 
_resp.SendString("ERROR:Product not found");
 }else {
_res = _gettemplate("getProduct.htmlx");
_res = _res.replace("#<product.id>#",BA.NumberToString(_dummyidforproduct(_prod)));
_res = _res.replace("#<product.name>#",_prod.Name);
_res = _res.replace("#<product.qty>#",BA.NumberToString(mostCurrent._ruf._stocklevelforstore /*int*/ (processBA,_prod)));
_res = _res.replace("#<product.retail>#",mostCurrent._ruf._penceintopounds /*String*/ (processBA,_prod.RetailPrice));
_res = _res.replace("#<product.supplier>#",_suppliername(_prod));
_res = _res.replace("#<product.packSize>#",BA.NumberToString(_prod.PackSize));
_res = _res.replace("#<product.packCost>#",mostCurrent._ruf._penceintopounds /*String*/ (processBA,_prod.PackCost));
_res = _res.replace("#<product.packsOnOrder>#",BA.NumberToString(_packsonorder(_prod)));
_res = _res.replace("#<product.promo>#",_promo(_prod));
_res = _res.replace("#<product.vatrate>#",_prod.TaxRate);
_res = _res.replace("#<product.dailysales>#","");
_res = _res.replace("#<product.weeklysales>#","");
_res = _res.replace("#<product.ordercode>#",_prod.OrderCode);
_res = _res.replace("#<product.barcode>#",_prod.Barcode);
_res = _res.replace("#<product.backroomqty>#","");
_resp.SendString(_res);
 };
return "";
}
/**
 * Lists supplier names one per line, each ending in a newline, in the map's value order. An empty
 * store yields an empty list.
 */
public static String  _handlegetsuppliers(Servlet.ServletResponseWrapper _resp) throws Exception{
String _res = "";
String _names = "";
anywheresoftware.b4a.objects.collections.Map _suppliers = null;
anywheresoftware.b4a.BA.IterableList group9;
int index9;
int groupLen9;
uk.co.elrator.proeposcloud.main._supplier _spl = null;
_resp.SetContentType("text/plain");
_res = "";
_res = _gettemplate("getSuppliers.htmlx");
_suppliers = new anywheresoftware.b4a.objects.collections.Map();
_suppliers = mostCurrent._starter._ckvs /*clientkvs*/ ._getall /*Map*/ ((mostCurrent._main._mid /*String*/ ),"SUPPLIER",anywheresoftware.b4a.keywords.Common.False);
_names = "";
group9 = _suppliers.Values();
index9 = 0;
groupLen9 = group9.getSize();
while (index9 < groupLen9) {
_spl = (uk.co.elrator.proeposcloud.main._supplier)(group9.Get(index9));
index9 = index9 + 1 ;
_names = _names+_spl.Name+"\n";
 }
;
_resp.SendString(_res.replace("#<suppliers>#",_names));
return "";
}
/**
 * Adds incbyqty to the first line for this product; a negative value reduces it. With no such
 * line, a new one copying order code, pack size and pack cost is added only when incbyqty is
 * positive. Example: a line with Qty 3 and an increase of -5 becomes -2 and is removed.
 */
public static String  _increaseproductonorder(uk.co.elrator.proeposcloud.main._purchaseorder _order,uk.co.elrator.proeposcloud.main._product _prod,int _incbyqty) throws Exception{
uk.co.elrator.proeposcloud.main._orderline _ln = null;
boolean _existingline = false;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
_ln = new uk.co.elrator.proeposcloud.main._orderline();
_existingline = false;
group3 = _order.OrderLines;
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
uk.co.elrator.proeposcloud.main._orderline _l = (uk.co.elrator.proeposcloud.main._orderline)(group3.Get(index3));
index3 = index3 + 1 ;
if ((_l.ProductId).equals(_prod.Id)) { 
_existingline = anywheresoftware.b4a.keywords.Common.True;
_ln = _l;
if (true) break;
 };
 }
;
if (_existingline) { 
_ln.Qty /*int*/  = (int) (_ln.Qty /*int*/ +_incbyqty);
// a line whose quantity drops to zero or below is removed from the order
if (_ln.Qty /*int*/ <=0) { 
_order.OrderLines.RemoveAt(_order.OrderLines.IndexOf((Object)(_ln)));
 };
 }else if(_incbyqty>0) { 
_ln = new uk.co.elrator.proeposcloud.main._orderline();
_ln.ProductId /*String*/  = _prod.Id;
_ln.OrderCode /*String*/  = _prod.OrderCode;
_ln.PackSize /*int*/  = _prod.PackSize;
_ln.PackCost /*int*/  = _prod.PackCost;
_ln.Qty /*int*/  = _incbyqty;
_order.OrderLines.Add((Object)(_ln));
 };
// Orders are stored under the _mid plus "_" plus _sid scope, keyed by order id. The order is saved
// even when nothing changed.
mostCurrent._starter._ckvs /*clientkvs*/ ._put /*String*/ (mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"ORDER",(Object)(_order.Id),(Object)(_order));
return "";
}
/**
 * qty may be negative to reduce an existing line. Only orders with status "OPEN" and the product's
 * supplier are used. With no matching open order, a new order is made only for a positive qty;
 * otherwise nothing changes and SUCCESS is still returned.
 */
public static String  _orderproduct(Servlet.ServletRequestWrapper _req) throws Exception{
uk.co.elrator.proeposcloud.main._product _prod = null;
int _qty = 0;
anywheresoftware.b4a.objects.collections.Map _orders = null;
anywheresoftware.b4a.BA.IterableList group12;
int index12;
int groupLen12;
uk.co.elrator.proeposcloud.main._purchaseorder _order = null;
anywheresoftware.b4a.BA.IterableList group17;
int index17;
int groupLen17;
uk.co.elrator.proeposcloud.main._orderline _l = null;
int _i = 0;
_prod = _getproductofrequest(_req);
if (_prod== null) { 
if (true) return "ERROR:Unknown product";};
_qty = 0;
_qty = mostCurrent._ruf._stringtoint /*int*/ (processBA,_req.GetParameter("qty"));
_orders = new anywheresoftware.b4a.objects.collections.Map();
_orders = mostCurrent._starter._ckvs /*clientkvs*/ ._getall /*Map*/ ((mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ )),"ORDER",anywheresoftware.b4a.keywords.Common.False);
// prefer an open order of the supplier that already has a line for this product
group12 = _orders.Values();
index12 = 0;
groupLen12 = group12.getSize();
while (index12 < groupLen12) {
_order = (uk.co.elrator.proeposcloud.main._purchaseorder)(group12.Get(index12));
index12 = index12 + 1 ;
if ((_order.SupplierId /*String*/ ).equals(_prod.SupplierId) && (_order.Status /*String*/ ).equals("OPEN")) { 
group17 = _order.OrderLines;
index17 = 0;
groupLen17 = group17.getSize();
while (index17 < groupLen17) {
_l = (uk.co.elrator.proeposcloud.main._orderline)(group17.Get(index17));
index17 = index17 + 1 ;
if ((_l.ProductId).equals(_prod.Id)) { 
_increaseproductonorder(_order,_prod,_qty);
if (true) return "SUCCESS";
 };
 }
;
 };
 }
;
// otherwise any open order of the supplier
{
final int step25 = 1;
// Second pass over the same orders, reading _orders.Values() by index so it follows the same order
// as the first pass.
final int limit25 = (int) (_orders.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit25 ;_i = _i + step25 ) {
_order = (uk.co.elrator.proeposcloud.main._purchaseorder)(_orders.Values().Get(_i));
if ((_order.SupplierId /*String*/ ).equals(_prod.SupplierId) && (_order.Status /*String*/ ).equals("OPEN")) { 
_increaseproductonorder(_order,_prod,_qty);
if (true) return "SUCCESS";
 };
 }
};
if (_qty>0) { 
_createneworderforproduct(_prod,_qty);};
if (true) return "SUCCESS";
return "";
}
/**
 * Sums Qty across all lines for the product in every order in the store, whatever its status or
 * supplier. Example: lines of 2 and 3 in two orders give 5.
 */
public static int  _packsonorder(uk.co.elrator.proeposcloud.main._product _prod) throws Exception{
int _count = 0;
anywheresoftware.b4a.objects.collections.Map _orders = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
uk.co.elrator.proeposcloud.main._purchaseorder _order = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
_count = (int) (0);
_orders = new anywheresoftware.b4a.objects.collections.Map();
_orders = mostCurrent._starter._ckvs /*clientkvs*/ ._getall /*Map*/ ((mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ )),"ORDER",anywheresoftware.b4a.keywords.Common.False);
group3 = _orders.Values();
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_order = (uk.co.elrator.proeposcloud.main._purchaseorder)(group3.Get(index3));
index3 = index3 + 1 ;
group4 = _order.OrderLines;
index4 = 0;
groupLen4 = group4.getSize();
while (index4 < groupLen4) {
uk.co.elrator.proeposcloud.main._orderline _ln = (uk.co.elrator.proeposcloud.main._orderline)(group4.Get(index4));
index4 = index4 + 1 ;
if ((_ln.ProductId).equals(_prod.Id)) { 
_count = (int) (_count+_ln.Qty /*int*/ );
 };
 }
;
 }
;
if (true) return _count;
return 0;
}
/**
 * Printer checks come before the product lookup, so a missing printer is reported even for unknown
 * products. A Bluetooth printer must also be connected. The main page's productsearch_result is
 * called once per label; a qty of 0 or less prints nothing but still returns SUCCESS, and 25
 * becomes 10.
 */
public static String  _printlabels(Servlet.ServletRequestWrapper _req) throws Exception{
uk.co.elrator.proeposcloud.main._product _prod = null;
int _qty = 0;
uk.co.elrator.proeposcloud.b4xmainpage _page = null;
int _i = 0;
if (mostCurrent._receiptprinter._isconfigured /*boolean*/ ==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "ERROR:Receipt printer not configured";};
if (mostCurrent._receiptprinter._isbluetooth /*boolean*/ ==anywheresoftware.b4a.keywords.Common.True && mostCurrent._receiptprinter._isconnected /*boolean*/ ==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "ERROR:Receipt printer not connected";};
_prod = _getproductofrequest(_req);
if (_prod== null) { 
if (true) return "ERROR:Unknown product";};
_qty = mostCurrent._ruf._stringtoint /*int*/ (processBA,_req.GetParameter("qty"));
// at most 10 labels per request
if (_qty>10) { 
_qty = (int) (10);};
_page = (uk.co.elrator.proeposcloud.b4xmainpage)(mostCurrent._b4xpages._getpage(processBA,"MainPage"));
{
final int step5 = 1;
final int limit5 = _qty;
_i = (int) (1) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
_page._productsearch_result /*String*/ (_prod);
 }
};
if (true) return "SUCCESS";
return "";
}
/**
 * Only creates the objects. The map and list are initialized in _service_create, and the server in
 * _service_start.
 */
public static String  _process_globals() throws Exception{
_server = new anywheresoftware.b4a.objects.HttpServer();
_templates = new anywheresoftware.b4a.objects.collections.Map();
_productmappings = new anywheresoftware.b4a.objects.collections.List();
_isrunning = false;
return "";
}
/**
 * Only three promotion types are checked and other stored values are skipped. Any-x promotions
 * keep ProductIds as a list, so IndexOf is used; the other two keep a map keyed by product id, so
 * ContainsKey is used. Returns an empty string when no promotion matches.
 */
public static String  _promo(uk.co.elrator.proeposcloud.main._product _prod) throws Exception{
anywheresoftware.b4a.objects.collections.Map _promos = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
Object _pm = null;
uk.co.elrator.proeposcloud.main._promoanyxforsetprice _anyx = null;
uk.co.elrator.proeposcloud.main._promobuyxgetyfree _buyx = null;
uk.co.elrator.proeposcloud.main._promolinkdeal _link = null;
_promos = new anywheresoftware.b4a.objects.collections.Map();
_promos = mostCurrent._starter._ckvs /*clientkvs*/ ._getall /*Map*/ ((mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ )),"PROMO",anywheresoftware.b4a.keywords.Common.False);
// name of the first promotion that includes the product
group4 = _promos.Values();
index4 = 0;
groupLen4 = group4.getSize();
while (index4 < groupLen4) {
_pm = group4.Get(index4);
index4 = index4 + 1 ;
if (_pm instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
_anyx = (uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_pm);
if (_anyx.ProductIds.IndexOf((Object)(_prod.Id))>-1) { 
if (true) return _anyx.Name;};
 }else if(_pm instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
_buyx = (uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_pm);
if (_buyx.ProductIds.ContainsKey((Object)(_prod.Id))) { 
if (true) return _buyx.Name;};
 }else if(_pm instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
_link = (uk.co.elrator.proeposcloud.main._promolinkdeal)(_pm);
if (_link.ProductIds.ContainsKey((Object)(_prod.Id))) { 
if (true) return _link.Name;};
 };
 }
;
if (true) return "";
return "";
}
/**
 * Routes by exact URI. An unmatched URI falls through and sends nothing. Any exception from a
 * handler becomes a 500 status with the error text as the body.
 */
public static String  _server_handlerequest(Servlet.ServletRequestWrapper _req,Servlet.ServletResponseWrapper _resp) throws Exception{
try { 
anywheresoftware.b4a.keywords.Common.LogImpl("4156696580","Client: "+_req.getRemoteAddress(),0);
anywheresoftware.b4a.keywords.Common.LogImpl("4156696581",_req.getRequestURI(),0);
// switchObjectToInt returns the index of the first argument equal to True, so this behaves as an
// if/else chain. Example: "/action.htmlx" gives case 2.
switch (BA.switchObjectToInt(anywheresoftware.b4a.keywords.Common.True,_req.getRequestURI().equals("/getProduct.htmlx"),_req.getRequestURI().equals("/getSuppliers.htmlx"),_req.getRequestURI().equals("/action.htmlx"))) {
case 0: {
_handlegetproduct(_req,_resp);
 break; }
case 1: {
_handlegetsuppliers(_resp);
 break; }
case 2: {
_handleaction(_req,_resp);
 break; }
}
;
 } 
       catch (Exception e) {
			// The exception is stored so the LastException calls below can read it.
			processBA.setLastException(e);_resp.setStatus(500);
anywheresoftware.b4a.keywords.Common.LogImpl("4156696599","Error serving request: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
_resp.SendString("ERROR: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)));
 };
return "";
}
/**
 * Must run before any request, because _gettemplate and _getproductofrequest use these
 * collections.
 */
public static String  _service_create() throws Exception{
_templates.Initialize();
_productmappings.Initialize();
return "";
}
/**
 * Stops listening and clears the flag so that a later start listens again.
 */
public static String  _service_destroy() throws Exception{
_server.Stop();
_isrunning = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * A repeat start while running is logged and ignored. The event name "Server" pairs with
 * _server_handlerequest, which receives every request.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4156565507","Service is already running",0);
if (true) return "";
 };
_isrunning = anywheresoftware.b4a.keywords.Common.True;
_server.Initialize(processBA,"Server");
_server.Start((int) (8090));
anywheresoftware.b4a.keywords.Common.LogImpl("4156565524","HHT server starting to listen on port 8090...",0);
return "";
}
/**
 * Looks up the supplier by the product's SupplierId and returns its name.
 */
public static String  _suppliername(uk.co.elrator.proeposcloud.main._product _prod) throws Exception{
uk.co.elrator.proeposcloud.main._supplier _spl = null;
_spl = mostCurrent._ruf._getsupplier /*uk.co.elrator.proeposcloud.main._supplier*/ (processBA,_prod.SupplierId);
if (true) return _spl.Name;
return "";
}
/**
 * Only non-empty fields are applied. A supplier name that matches no supplier leaves SupplierId
 * unchanged. Retail and pack cost arrive in pounds and are stored in pence. qty is parsed as a
 * number and truncated, for example "7.9" becomes 7.
 */
public static String  _updateproductfrompostedfields(Servlet.ServletRequestWrapper _req) throws Exception{
uk.co.elrator.proeposcloud.main._product _prod = null;
String _name = "";
String _retail = "";
String _qty = "";
String _tax = "";
String _supname = "";
String _packsize = "";
String _packcost = "";
String _code = "";
uk.co.elrator.proeposcloud.main._supplier _spl = null;
_prod = _getproductofrequest(_req);
if (_prod== null) { 
if (true) return "ERROR:Unknown product";};
_name = _req.GetParameter("name");
_retail = _req.GetParameter("retail");
_qty = _req.GetParameter("qty");
_tax = _req.GetParameter("vat");
_supname = _req.GetParameter("supplier");
_packsize = _req.GetParameter("packsize");
_packcost = _req.GetParameter("packcost");
_code = _req.GetParameter("ordercode");
// empty fields leave the product unchanged
if ((_name).equals("") == false) { 
_prod.Name /*String*/  = _name;};
if ((_retail).equals("") == false) { 
_prod.RetailPrice /*int*/  = mostCurrent._ruf._poundsintopence /*int*/ (processBA,_retail);};
if ((_tax).equals("") == false) { 
_prod.TaxRate /*String*/  = _tax;};
if ((_supname).equals("") == false) { 
_spl = _getsupplierfromnameifexists(_supname);
if (_spl!= null) { 
_prod.SupplierId /*String*/  = _spl.Id;};
 };
if ((_code).equals("") == false) { 
_prod.OrderCode /*String*/  = _code;};
if ((_packsize).equals("") == false) { 
_prod.PackSize /*int*/  = mostCurrent._ruf._stringtoint /*int*/ (processBA,_packsize);};
if ((_packcost).equals("") == false) { 
_prod.PackCost /*int*/  = mostCurrent._ruf._poundsintopence /*int*/ (processBA,_packcost);};
// The product record is saved before stock is touched; the stock level changes only through the
// separate adjustment path below.
mostCurrent._starter._ckvs /*clientkvs*/ ._put /*String*/ (mostCurrent._main._mid /*String*/ ,"PRODUCT",(Object)(_prod.Id),(Object)(_prod));
if ((_qty).equals("") == false) { 
_adjuststockofproductifdifferent(_prod,(int) (Double.parseDouble(_qty)));};
if (true) return "SUCCESS";
return "";
}
}
