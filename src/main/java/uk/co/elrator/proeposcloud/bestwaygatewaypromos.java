/*
 * Android service that downloads the day's wholesaler promotion file over FTP and turns its lines
 * into promotional offers saved through the app's key-value store. A start runs _service_start,
 * which sets _isrunning and begins the download. The FTP events then either stop the service or
 * run the resumable ProcessUpdates loop. That loop caches existing offers in _allpromos, walks
 * header and detail lines to create or update offers and attach products, saves each offer,
 * flushes expired ones and stops the service. Stopping runs _service_destroy, which deletes the
 * downloaded file, clears the cache and resets _isrunning so a later start can run again; progress
 * is shown throughout by rewriting the title text of the promo offers page.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.BA;

public class bestwaygatewaypromos extends  android.app.Service{
	/**
	 * Broadcast receiver that turns any matching broadcast into a start of this service through
	 * the starter helper, so the promo run can be triggered from outside an activity.
	 */
	public static class bestwaygatewaypromos_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (bestwaygatewaypromos) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, bestwaygatewaypromos.class);
			// The original broadcast intent travels as an extra so the start handling can recover
			// it; a null intent starts the service without that extra.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy. The static subs below reach module references such
     * as _ruf, _starter, _main, _b4xpages and _wholesalercommon through it, so they need a live
     * service instance.
     */
    static bestwaygatewaypromos mostCurrent;
	/**
	 * Created on the first onCreate in the process and not cleared on destroy, so later creations
	 * skip the one-time setup inside the null check.
	 */
	public static BA processBA;
    private anywheresoftware.b4a.objects.ServiceHelper _service;
     public static Class<?> getObject() {
		return bestwaygatewaypromos.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this; 
        if (processBA == null) {
			processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.bestwaygatewaypromos");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Runs the application-wide process globals through reflection on the package's
                // main class; any failure is rethrown unchecked, so the service cannot finish
                // creating without it.
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
				c.getMethod("initializeProcessGlobals").invoke(null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Registers this class's sub methods by name, so raiseEvent and the htSubs lookup in
            // handleStart can find service_create, service_start and the others.
            processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.bestwaygatewaypromos", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the starter helper allows it, service_create is raised here. Otherwise the deferred
        // runnable queued in onStartCommand raises it just before handling the start.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (bestwaygatewaypromos) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Older start entry point, forwarded to onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
   @Override
   public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
		// The runnable runs handleStart at once when the starter is ready. A false result means it
		// did not run, so the deferred path below raises service_create and calls handleStart
		// itself, then removes the wait.
		if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
			// Starter service not ready yet: create and start once the layout is available
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
	                BA.LogInfo("** Service (bestwaygatewaypromos) Create **");
	                processBA.raiseEvent(null, "service_create");
	                handleStart(intent);
					anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
   
        // START_NOT_STICKY tells Android not to recreate the service on its own after killing it,
        // so a new promo run needs a fresh start.
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
	/**
	 * Looks up the registered service_start sub and passes the start intent wrapped only when that
	 * sub declares a parameter. _service_start here takes one, so the first branch is taken.
	 */
	private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (bestwaygatewaypromos) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            if (startEvent.getParameterTypes().length > 0) {
            	anywheresoftware.b4a.objects.IntentWrapper iw = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }
    
    @Override
	public void onTimeout(int startId) {
    	// Packs the start id into a map under StartId and raises service_timeout with that map.
    	BA.LogInfo("** Service (bestwaygatewaypromos) Timeout **");
        anywheresoftware.b4a.objects.collections.Map m = new anywheresoftware.b4a.objects.collections.Map();
        m.Initialize();
        m.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", m);
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (bestwaygatewaypromos) Destroy **");
        // service_destroy is raised before mostCurrent and processBA.service are cleared, because
        // _service_destroy reaches _ruf through mostCurrent.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
public android.os.IBinder onBind(android.content.Intent intent) {
		// Returning null makes the service start-only; clients cannot bind to it.
		return null;
	}

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Guards _service_start against a second run while one is in progress; only _service_destroy
 * resets it.
 */
public static boolean _isrunning = false;
/**
 * Reused for every download. Its event prefix FTP, set at Initialize, routes completion and
 * progress to _ftp_downloadcompleted and _ftp_downloadprogress.
 */
public static anywheresoftware.b4a.net.FTPWrapper _ftpclient = null;
/**
 * In-memory copy of the store's promo offers, loaded by _cacheallpromos and searched by
 * _getpromowithwholesalerid. During a run new offers are appended and replaced ones removed.
 */
public static anywheresoftware.b4a.objects.collections.List _allpromos = null;
public b4a.example.dateutils _dateutils = null;
public uk.co.elrator.proeposcloud.main _main = null;
public uk.co.elrator.proeposcloud.ruf _ruf = null;
public uk.co.elrator.proeposcloud.barcodescanner _barcodescanner = null;
public uk.co.elrator.proeposcloud.barprinter _barprinter = null;
public uk.co.elrator.proeposcloud.bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
public uk.co.elrator.proeposcloud.bestwaygatewayproducts _bestwaygatewayproducts = null;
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
 * Applies one detail line to an offer according to its concrete type, storing quantity and price
 * first and product links second. A null product still updates the quantity and price fields
 * before returning, which is why _addproducttooffer calls it before checking its lookup result.
 */
public static String  _addproduct(Object _po,uk.co.elrator.proeposcloud.main._product _thisproduct,String _thisline) throws Exception{
int _qty = 0;
int _price = 0;
// Detail line: quantity in columns 22-28, price from column 28 onwards
_qty = mostCurrent._ruf._poundsintopence /*int*/ (processBA,_thisline.substring((int) (22),(int) (28)));
// Price is read from column 28 to the end, so its width follows the line length; both reads throw
// if the line is shorter than 28 characters.
_price = mostCurrent._ruf._poundsintopence /*int*/ (processBA,_thisline.substring((int) (28),_thisline.length()));
// If the helper returns 250 for the quantity columns, the division by 100 and the int cast give 2.
// A return of 0 becomes a quantity of 1 instead.
if (_qty==0) { 
_qty = (int) (1);
 }else {
_qty = (int) (_qty/(double)100);
 };
// Any-X offers keep a single tier. Each detail line overwrites Qty1 and Price1 and zeroes tiers 2
// to 4, so the last line processed sets the tier, while product ids accumulate in ProductIds.
if (_po instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)_po).Qty1 = _qty;
((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)_po).Price1 = _price;
((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)_po).Qty2 = (int) (0);
((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)_po).Price2 = (int) (0);
((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)_po).Qty3 = (int) (0);
((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)_po).Price3 = (int) (0);
((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)_po).Qty4 = (int) (0);
((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)_po).Price4 = (int) (0);
if (_thisproduct== null) { 
return "";};
((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)_po).ProductIds.Add((Object)(_thisproduct.Id));
 }else 
{ if (_po instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
// For buy-X-get-Y-free offers the price is not used; the quantity goes to Qty1 for buy lines and
// Qty2 for reward lines, again overwritten by each later line.
uk.co.elrator.proeposcloud.main._promobuyxgetyfree _thispo = (uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_po);
// "Q" marks a product to buy, otherwise it is the reward product
boolean _isbuyproduct = false;
_isbuyproduct = _thisline.substring((int) (21),(int) (22)).equals("Q");
if (_isbuyproduct) { 
_thispo.Qty1 = _qty;}
else {
_thispo.Qty2 = _qty;};
if (_thisproduct== null) { 
return "";};
// ProductIds maps each product id to its role: Q for buy, R for reward, B for both. A product
// first seen on a Q line is stored as Q, and a later non-Q line for it finds Q and changes it to
// B. A repeat Q line leaves it as Q, and B is never changed back.
if (_thispo.ProductIds.ContainsKey((Object)(_thisproduct.Id))) { 
// Product already listed in the other role: mark it as both
if ((_isbuyproduct && _thispo.ProductIds.Get((Object)(_thisproduct.Id)).equals("R")) || (anywheresoftware.b4a.keywords.Common.Not(_isbuyproduct) && _thispo.ProductIds.Get((Object)(_thisproduct.Id)).equals("Q"))) { 
_thispo.ProductIds.Put((Object)(_thisproduct.Id),(Object)("B"));
 };
 }else {
if (_isbuyproduct) { 
_thispo.ProductIds.Put((Object)(_thisproduct.Id),(Object)("Q"));}
else {
_thispo.ProductIds.Put((Object)(_thisproduct.Id),(Object)("R"));};
 };
 }else 
{ if (_po instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
uk.co.elrator.proeposcloud.main._promolinkdeal _thispo = (uk.co.elrator.proeposcloud.main._promolinkdeal)(_po);
// Link deals take the price from every line, even when the product lookup failed.
_thispo.Price = _price;
if (_thisproduct== null) { 
return "";};
// Reading from column 36 throws if the line is shorter than 36 characters, so the line goes
// through the pad helper with width 40 first.
_thisline = mostCurrent._ruf._pad /*String*/ (processBA,_thisline,(int) (40));
int _linkproductid = 0;
_linkproductid = mostCurrent._ruf._stringtoint /*int*/ (processBA,_thisline.substring((int) (36),_thisline.length()));
// Here ProductIds maps a product id to a list of linked product ids. The wrapper wraps the stored
// list itself, so adding to it updates the map entry without a Put.
if (_thispo.ProductIds.ContainsKey((Object)(_thisproduct.Id))) { 
anywheresoftware.b4a.objects.collections.List _productids = new anywheresoftware.b4a.objects.collections.List();
_productids = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List) _thispo.ProductIds.Get((Object)(_thisproduct.Id)));
_productids.Add((Object)(_linkproductid));
 }else {
anywheresoftware.b4a.objects.collections.List _productids = new anywheresoftware.b4a.objects.collections.List();
_productids.Initialize();
_productids.Add((Object)(_linkproductid));
_thispo.ProductIds.Put((Object)(_thisproduct.Id),(Object)(_productids.getObject()));
 };
 }else 
{ {
// Any other offer type only logs; the line changes nothing on the offer.
anywheresoftware.b4a.keywords.Common.LogImpl("4139722834","Unsupported promo type in BestwayGatewayPromos.AddProduct",0);
 }}}}
;
return "";
}
/**
 * Resolves the product named on a detail line and applies the line to the offer. When allowed, it
 * then applies the same line to every other product sharing its order code.
 */
public static String  _addproducttooffer(Object _po,String _thisline) throws Exception{
String _barcode = "";
uk.co.elrator.proeposcloud.main._product _thisproduct = null;
anywheresoftware.b4a.objects.collections.List _similarproducts = null;
// Columns 8 to 21 hold the product code, which is trimmed and stripped of leading zeros before
// lookup. The same string is tried as an order code when no barcode matches.
_barcode = mostCurrent._ruf._removeleadingzeros /*String*/ (processBA,_thisline.substring((int) (8),(int) (21)).trim());
_thisproduct = _getproductfrombarcode(_barcode);
if (_thisproduct== null) { 
_thisproduct = _getproductfromordercode(_barcode);};
// Called before the null check so the offer's quantities and prices are still set when the product
// is unknown.
_addproduct(_po,_thisproduct,_thisline);
if (_thisproduct== null) { 
return "";};
// Sibling products are only looked for when the found product has an order code and the store
// option DoNotAddSimilarProductsToPromos is not affirmative.
if ((_thisproduct.OrderCode).equals("") == false) { 
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._ruf._affirmativevalue /*boolean*/ (processBA,mostCurrent._ruf._getstorespecificconfigurationoptionvalue /*String*/ (processBA,"DoNotAddSimilarProductsToPromos")))) { 
// Also add the other products sharing the same order code
_similarproducts = new anywheresoftware.b4a.objects.collections.List();
_similarproducts = _allproductswithmatchingordercode(_thisproduct);
final anywheresoftware.b4a.BA.IterableList group169 = _similarproducts;
final int groupLen169 = group169.getSize()
;int index169 = 0;
;
for (; index169 < groupLen169;index169++){
uk.co.elrator.proeposcloud.main._product _p = (uk.co.elrator.proeposcloud.main._product)(group169.Get(index169));
// Skips the product already added and any sibling whose barcode is shorter than 8 characters. Each
// remaining sibling gets the same line, so it takes the same role, quantity and link data.
if ((_p.Id).equals(_thisproduct.Id) == false && _p.Barcode.length()>=8) { 
_addproduct(_po,_p,_thisline);
 };
 }
};
 };
return "";
}
/**
 * Queries PRODUCT entries under the main id with the order code in the second filter slot, and
 * copies every returned value into a new list. The list can include the product passed in, which
 * callers skip by id.
 */
public static anywheresoftware.b4a.objects.collections.List  _allproductswithmatchingordercode(uk.co.elrator.proeposcloud.main._product _thisproduct) throws Exception{
anywheresoftware.b4a.objects.collections.List _allmatchingproducts = null;
anywheresoftware.b4a.objects.collections.Map _rs = null;
_allmatchingproducts = new anywheresoftware.b4a.objects.collections.List();
_allmatchingproducts.Initialize();
_rs = new anywheresoftware.b4a.objects.collections.Map();
_rs = mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._getallmatching /*anywheresoftware.b4a.objects.collections.Map*/ (mostCurrent._main._mid /*String*/ ,"PRODUCT","",_thisproduct.OrderCode,"","","",anywheresoftware.b4a.keywords.Common.True);
final anywheresoftware.b4a.BA.IterableList group146 = _rs.Values();
final int groupLen146 = group146.getSize()
;int index146 = 0;
;
for (; index146 < groupLen146;index146++){
uk.co.elrator.proeposcloud.main._product _product = (uk.co.elrator.proeposcloud.main._product)(group146.Get(index146));
_allmatchingproducts.Add((Object)(_product));
 }
;
return _allmatchingproducts;
}
/**
 * Replaces _allpromos with every stored PROMO value under the key made from the main id and the
 * numeric sub id joined by an underscore; for example, M1 and 3 give M1_3. Initialize drops
 * anything cached before.
 */
public static String  _cacheallpromos() throws Exception{
anywheresoftware.b4a.objects.collections.Map _allpromosinserialized = null;
_allpromosinserialized = mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._getall /*anywheresoftware.b4a.objects.collections.Map*/ (mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(mostCurrent._main._sid /*int*/ ),"PROMO",anywheresoftware.b4a.keywords.Common.False);
_allpromos.Initialize();
final anywheresoftware.b4a.BA.IterableList group3 = _allpromosinserialized.Values();
final int groupLen3 = group3.getSize()
;int index3 = 0;
;
for (; index3 < groupLen3;index3++){
Object _p = group3.Get(index3);
_allpromos.Add(_p);
 }
;
return "";
}
/**
 * Builds an empty offer of the named type through the promo offers page's factory methods, or
 * returns Null for an unknown name. _loadorcreateoffer passes only the three strings
 * _promotypefromcode produces.
 */
public static Object  _createnewpromooffer(String _offertype) throws Exception{
uk.co.elrator.proeposcloud.b4xpromoofferspage _offerspage = null;
_offerspage = (uk.co.elrator.proeposcloud.b4xpromoofferspage)(mostCurrent._b4xpages._getpage /*Object*/ (processBA,"B4XPromoOffersPage"));
if ((_offertype).equals("ANY_X_FOR_SET_PRICE")) { 
return _offerspage._createnewanyxforsetpriceoffer /*uk.co.elrator.proeposcloud.main._promoanyxforsetprice*/ ();};
if ((_offertype).equals("BUY_X_GET_Y_FREE")) { 
return _offerspage._createnewbuyxgetyfreeoffer /*uk.co.elrator.proeposcloud.main._promobuyxgetyfree*/ ();};
if ((_offertype).equals("LINK_DEAL")) { 
return _offerspage._createnewlinkdealoffer /*uk.co.elrator.proeposcloud.main._promolinkdeal*/ ();};
anywheresoftware.b4a.keywords.Common.LogImpl("4138870795","CreateNewPromoOffer failing with unknown offer type ("+_offertype+"). This should not happen unless a new offer type has been added but the code not updated",0);
return anywheresoftware.b4a.keywords.Common.Null;
}
/**
 * Deletion is a flag plus a save: the offer is marked Deleted and written back through
 * _deleteoffer, so it stays in the store.
 */
public static String  _deleteanyxforsetpriceoffer(uk.co.elrator.proeposcloud.main._promoanyxforsetprice _offer) throws Exception{
_offer.Deleted = anywheresoftware.b4a.keywords.Common.True;
_deleteoffer(_offer.Id,(Object)(_offer));
return "";
}
public static String  _deletebuyxgetyfreeoffer(uk.co.elrator.proeposcloud.main._promobuyxgetyfree _offer) throws Exception{
_offer.Deleted = anywheresoftware.b4a.keywords.Common.True;
_deleteoffer(_offer.Id,(Object)(_offer));
return "";
}
public static String  _deletelinkdealoffer(uk.co.elrator.proeposcloud.main._promolinkdeal _offer) throws Exception{
_offer.Deleted = anywheresoftware.b4a.keywords.Common.True;
_deleteoffer(_offer.Id,(Object)(_offer));
return "";
}
/**
 * Uses the same save call and flag as _saveupdatedoffer; only the Deleted field set by the caller
 * marks it as a deletion.
 */
public static String  _deleteoffer(String _offerid,Object _offer) throws Exception{
mostCurrent._ruf._savepromo /*String*/ (processBA,_offerid,_offer,anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Dispatches on the concrete offer type; any other object is ignored without a log.
 */
public static String  _deletepromooffer(Object _offer) throws Exception{
if (_offer instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
_deleteanyxforsetpriceoffer((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_offer));}
else {
if (_offer instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
_deletebuyxgetyfreeoffer((uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_offer));}
else {
if (_offer instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
_deletelinkdealoffer((uk.co.elrator.proeposcloud.main._promolinkdeal)(_offer));}}};
return "";
}
/**
 * True when the store option DisableOffersByDefault is affirmative. The per-type updaters check it
 * before the leaflet option.
 */
public static boolean  _disableoffersbydefault() throws Exception{
return mostCurrent._ruf._affirmativevalue /*boolean*/ (processBA,mostCurrent._ruf._getstorespecificconfigurationoptionvalue /*String*/ (processBA,"DisableOffersByDefault"));
}
/**
 * First step of a run: shows a connecting status, checks the hub number option and requests
 * today's promo file. The outcome arrives later through the FTP events.
 */
public static String  _downloadpromofileupdates() throws Exception{
String _promofilepath = "";
_updatetitlebarofpromospage("Connecting to server...");
// Without a hub number option the run ends here. Stopping the service runs _service_destroy, which
// resets _isrunning.
if ((mostCurrent._ruf._getstorespecificconfigurationoptionvalue /*String*/ (processBA,"BestwayHubNumber")).equals("")) { 
_updatetitlebarofpromospage("Bestway hub number not set");
anywheresoftware.b4a.keywords.Common.StopService(processBA,bestwaygatewaypromos.getObject());
return "";
 };
// Today's promo file, named after the date without dashes
_promofilepath = "/HUB/"+mostCurrent._ruf._todaysdate /*String*/ (processBA).replace("-","")+".pr1";
// The event prefix FTP ties the callbacks below to this client; port 21 is the standard FTP
// control port.
_ftpclient.Initialize(processBA,"FTP","ftp.gateway.example",(int) (21),"FTP_USERNAME","FTP_PASSWORD");
// Downloads in binary mode into the internal directory as promos.pr1, the file ProcessUpdates
// reads and _service_destroy deletes.
_ftpclient.DownloadFile(processBA,_promofilepath,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"promos.pr1");
return "";
}
/**
 * Closes the connection on both outcomes. Only a successful download starts ProcessUpdates; a
 * failure logs the last exception's message, shows a failure status and stops the service.
 */
public static String  _ftp_downloadcompleted(String _serverpath,boolean _success) throws Exception{
_ftpclient.Close();
if (_success) { 
_updatetitlebarofpromospage("Applying promo updates...");
_processupdates();
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4138215433",anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
_updatetitlebarofpromospage("Updates failed");
anywheresoftware.b4a.keywords.Common.StopService(processBA,bestwaygatewaypromos.getObject());
 };
return "";
}
/**
 * Shows progress in whole kilobytes of 1000 bytes. For 153600 of 512000 bytes it shows Downloading
 * promos 154KB out of 512KB; a total of zero or less omits the second part.
 */
public static String  _ftp_downloadprogress(String _serverpath,long _current,long _total) throws Exception{
String _message = "";
_message = "Downloading promos "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(_current/(double)1000))+"KB";
if (_total>0) { 
_message = _message+" out of "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(_total/(double)1000))+"KB";};
_updatetitlebarofpromospage(_message);
return "";
}
/**
 * Resolves the barcode entry to its product id, then to the product. Returns null when the barcode
 * is unknown, the product is missing or it is marked Deleted.
 */
public static uk.co.elrator.proeposcloud.main._product  _getproductfrombarcode(String _barcode) throws Exception{
uk.co.elrator.proeposcloud.main._barcode _thisbarcode = null;
uk.co.elrator.proeposcloud.main._product _product = null;
if (mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._containskey /*boolean*/ (mostCurrent._main._mid /*String*/ ,"BARCODE",_barcode,anywheresoftware.b4a.keywords.Common.True)) { 
_thisbarcode = (uk.co.elrator.proeposcloud.main._barcode)(mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._get /*Object*/ (mostCurrent._main._mid /*String*/ ,"BARCODE",_barcode));
_product = (uk.co.elrator.proeposcloud.main._product)(mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._get /*Object*/ (mostCurrent._main._mid /*String*/ ,"PRODUCT",_thisbarcode.ProductId));
if (_product!= null && _product.Deleted==anywheresoftware.b4a.keywords.Common.False) { 
return _product;}
else {
return (uk.co.elrator.proeposcloud.main._product)(anywheresoftware.b4a.keywords.Common.Null);}
 }else {
return (uk.co.elrator.proeposcloud.main._product)(anywheresoftware.b4a.keywords.Common.Null);
 }
}
/**
 * Runs the same PRODUCT query as _allproductswithmatchingordercode and returns the first value in
 * the result map's order, or null when nothing matches.
 */
public static uk.co.elrator.proeposcloud.main._product  _getproductfromordercode(String _ordercode) throws Exception{
anywheresoftware.b4a.objects.collections.Map _rs = null;
_rs = new anywheresoftware.b4a.objects.collections.Map();
_rs = mostCurrent._starter._ckvs /*uk.co.elrator.proeposcloud.clientkvs*/ ._getallmatching /*anywheresoftware.b4a.objects.collections.Map*/ (mostCurrent._main._mid /*String*/ ,"PRODUCT","",_ordercode,"","","",anywheresoftware.b4a.keywords.Common.True);
if (_rs.getSize()==0) { 
return (uk.co.elrator.proeposcloud.main._product)(anywheresoftware.b4a.keywords.Common.Null);};
return (uk.co.elrator.proeposcloud.main._product)(_rs.GetValueAt((int) (0)));
}
/**
 * Linear search of _allpromos for the first non-deleted offer of the three types with this
 * wholesaler id. Deleted offers are skipped, so a header matching only a deleted offer gets a new
 * one; other objects in the list are passed over.
 */
public static Object  _getpromowithwholesalerid(int _wholesalerid) throws Exception{
Object _thispo = null;
uk.co.elrator.proeposcloud.main._promoanyxforsetprice _anyxforsetpriceoffer = null;
uk.co.elrator.proeposcloud.main._promobuyxgetyfree _buyxgetyfreeoffer = null;
uk.co.elrator.proeposcloud.main._promolinkdeal _linkdealoffer = null;
final anywheresoftware.b4a.BA.IterableList group2 = _allpromos;
final int groupLen2 = group2.getSize()
;int index2 = 0;
;
for (; index2 < groupLen2;index2++){
_thispo = group2.Get(index2);
if (_thispo instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
_anyxforsetpriceoffer = (uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_thispo);
if (anywheresoftware.b4a.keywords.Common.Not(_anyxforsetpriceoffer.Deleted) && _anyxforsetpriceoffer.WholesalerId==_wholesalerid) { 
return _anyxforsetpriceoffer;
 };
 }else 
{ if (_thispo instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
_buyxgetyfreeoffer = (uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_thispo);
if (anywheresoftware.b4a.keywords.Common.Not(_buyxgetyfreeoffer.Deleted) && _buyxgetyfreeoffer.WholesalerId==_wholesalerid) { 
return _buyxgetyfreeoffer;
 };
 }else 
{ if (_thispo instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
_linkdealoffer = (uk.co.elrator.proeposcloud.main._promolinkdeal)(_thispo);
if (anywheresoftware.b4a.keywords.Common.Not(_linkdealoffer.Deleted) && _linkdealoffer.WholesalerId==_wholesalerid) { 
return _linkdealoffer;
 };
 }}}
;
 }
;
return anywheresoftware.b4a.keywords.Common.Null;
}
/**
 * Turns a header line into the offer it describes, reusing, replacing or creating one. Columns 4
 * to 8 hold the wholesaler id, 8 to 16 and 16 to 24 the start and end dates, and 24 to 26 the type
 * code. The name starts at column 26 and is cut to 40 characters, and column 66 holds the leaflet
 * flag.
 */
public static Object  _loadorcreateoffer(String _thisline) throws Exception{
Object _thispo = null;
int _wholesalerid = 0;
String _name = "";
String _startdate = "";
String _enddate = "";
boolean _leaflet = false;
int _promotypeid = 0;
String _promotype = "";
_thispo = anywheresoftware.b4a.keywords.Common.Null;
_wholesalerid = mostCurrent._ruf._stringtoint /*int*/ (processBA,_thisline.substring((int) (4),(int) (8)));
_name = mostCurrent._ruf._left /*String*/ (processBA,_thisline.substring((int) (26)),(int) (40)).trim();
// Dates are stored as yyyymmdd in the header line
_startdate = _thisline.substring((int) (8),(int) (12))+"-"+_thisline.substring((int) (12),(int) (14))+"-"+_thisline.substring((int) (14),(int) (16));
_enddate = _thisline.substring((int) (16),(int) (20))+"-"+_thisline.substring((int) (20),(int) (22))+"-"+_thisline.substring((int) (22),(int) (24));
// The length check keeps substring from throwing on short headers; a line of 66 characters or
// fewer counts as not a leaflet offer.
_leaflet = (_thisline.length()>=67 && (_thisline.substring((int) (66),(int) (67))).equals("Y"));
if (_leaflet) { 
// The marker is appended after trimming, so a leaflet offer's name can exceed 40 characters.
_name = _name+" *LFLT*";};
_promotypeid = mostCurrent._ruf._stringtoint /*int*/ (processBA,_thisline.substring((int) (24),(int) (26)));
_promotype = _promotypefromcode(BA.NumberToString(_promotypeid));
// An unknown type code returns null, so ProcessUpdates skips the following detail lines until the
// next header.
if ((_promotype).equals("")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4138346516","Unknown promo type: "+BA.NumberToString(_promotypeid),0);
return anywheresoftware.b4a.keywords.Common.Null;
 };
_thispo = _getpromowithwholesalerid(_wholesalerid);
// Replace an existing offer whose type has changed, unless it was edited by hand
if (_thispo!= null && anywheresoftware.b4a.keywords.Common.Not(_promoisoftype(_thispo,_promotype)) && anywheresoftware.b4a.keywords.Common.Not(_promohasbeenmanuallyedited(_thispo))) { 
// The old offer is soft-deleted in the store and removed from the cache, so later lookups for this
// wholesaler id cannot find it.
_deletepromooffer(_thispo);
_allpromos.RemoveAt(_allpromos.IndexOf(_thispo));
_thispo = anywheresoftware.b4a.keywords.Common.Null;
 };
if (_thispo== null) { 
// At this point _promotype is one of the three type strings, so the factory returns a new offer,
// which is cached at once.
_thispo = _createnewpromooffer(_promotype);
_allpromos.Add(_thispo);
 };
// Manually edited offers keep their name, dates, enabled state and existing product ids, while
// detail lines that follow still add products to them.
if (anywheresoftware.b4a.keywords.Common.Not(_promohasbeenmanuallyedited(_thispo))) { 
_updatepromodetails(_thispo,_wholesalerid,_name,_startdate,_enddate,_leaflet);
 };
return _thispo;
}
public static boolean  _onlyenableleafletoffersbydefault() throws Exception{
return mostCurrent._ruf._affirmativevalue /*boolean*/ (processBA,mostCurrent._ruf._getstorespecificconfigurationoptionvalue /*String*/ (processBA,"OnlyEnableLeafletOffersByDefault"));
}
/**
 * Starting values for the shared statics. _allpromos is created here but only initialized when
 * _cacheallpromos runs.
 */
public static String  _process_globals() throws Exception{
_isrunning = anywheresoftware.b4a.keywords.Common.False;
_ftpclient = new anywheresoftware.b4a.net.FTPWrapper();
_allpromos = new anywheresoftware.b4a.objects.collections.List();
return "";
}
/**
 * Starts the resumable loop with a fresh state machine. The call returns at the first Sleep, and
 * the rest runs on later message-loop turns.
 */
public static void  _processupdates() throws Exception{
ResumableSub_ProcessUpdates rsub = new ResumableSub_ProcessUpdates(null);
rsub.resume(processBA, null);
}
/**
 * Holds ProcessUpdates' locals across pauses. Each resume runs the switch from the saved state
 * until it sleeps, waits or reaches -1.
 */
public static class ResumableSub_ProcessUpdates extends BA.ResumableSub {
public ResumableSub_ProcessUpdates(uk.co.elrator.proeposcloud.bestwaygatewaypromos parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.bestwaygatewaypromos parent;
anywheresoftware.b4a.BA.IterableList group5;
int groupLen5;
int index5;
int _counter = 0;
anywheresoftware.b4a.objects.collections.List _lines = null;
Object _po = null;
String _l = "";
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// Reloads the offer cache before reading the file so header lines are matched against the store's
// current offers; ReadList gives one list entry per line.
case 0:
this.state = 1;
_cacheallpromos();
_counter = (int) (0);
_lines = new anywheresoftware.b4a.objects.collections.List();
_lines = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"promos.pr1");
_po = anywheresoftware.b4a.keywords.Common.Null;
if (true) break;

case 1:
// Loop over the lines of the promo file
this.state = 16;
group5 = _lines;
index5 = 0;
groupLen5 = group5.getSize();
this.state = 22;
 if (true) break;

// Loop test: once past the last line it moves to state 16 to save the final offer.
case 22:
this.state = 16;
if (index5 < groupLen5) {
this.state = 3;
_l = BA.ObjectToString(group5.Get(index5));}
if (true) break;

case 23:
this.state = 22;
index5++;
if (true) break;

// Counts lines of every kind, so the status reads as a position within the file's total line
// count.
case 3:
this.state = 4;
_counter = (int) (_counter+1);
_updatetitlebarofpromospage("Applying update "+BA.NumberToString(_counter)+" of "+BA.NumberToString(_lines.getSize()));
if (true) break;

case 4:
// "H" lines start a new offer, "D" lines add products to the current one
this.state = 15;
// Lines starting with neither letter, and detail lines with no current offer, fall straight
// through to the pause in state 15.
if (_l.startsWith("H")) { 
this.state = 6;
}else if(_l.startsWith("D") && _po!= null) { 
this.state = 14;
}if (true) break;

case 6:
this.state = 7;
 if (true) break;

case 7:
this.state = 12;
// A header closes the previous offer: it is saved before the new header is loaded, so each offer
// is written once, after all its detail lines.
if (_po!= null) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
_saveupdatedoffer(_po);
 if (true) break;

case 12:
this.state = 15;
_po = _loadorcreateoffer(_l);
 if (true) break;

case 14:
this.state = 15;
_addproducttooffer(_po,_l);
 if (true) break;

case 15:
this.state = 23;
// Sleep returns control to the message loop for about 10 ms so title updates can show. The sub
// then resumes at state 24, which moves on to advance the index.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (10));
this.state = 24;
return;
case 24:
this.state = 23;
;
 if (true) break;

case 16:
this.state = 21;
// After the loop the last offer has no following header to trigger its save, so it is saved here.
if (_po!= null) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 21;
_saveupdatedoffer(_po);
 if (true) break;

case 21:
this.state = -1;
;
_updatetitlebarofpromospage("Flushing old offers");
// Waits for the complete event of the expired-offer flush, then resumes at state 25 with its
// result in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, mostCurrent._wholesalercommon._flushexpiredoffers /*String*/ (processBA));
this.state = 25;
return;
case 25:
this.state = -1;
// The flush result is stored, but the service stops whatever its value.
_success = (Boolean) result[0];
;
_updatetitlebarofpromospage("Finished applying updates");
anywheresoftware.b4a.keywords.Common.StopService(processBA,bestwaygatewaypromos.getObject());
if (true) break;

            }
        }
    }
}
/**
 * Reads ManuallyEdited from the concrete offer type.
 */
public static boolean  _promohasbeenmanuallyedited(Object _offer) throws Exception{
if (_offer instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
return ((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_offer)).ManuallyEdited;
 }else 
{ if (_offer instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
return ((uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_offer)).ManuallyEdited;
 }else 
{ if (_offer instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
return ((uk.co.elrator.proeposcloud.main._promolinkdeal)(_offer)).ManuallyEdited;
 }}}
;
// Unknown offer types are treated as edited so they are left alone
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Checks the offer's concrete class against a type string. Unknown classes log and count as not
 * matching, which lets _loadorcreateoffer keep them because they also count as edited.
 */
public static boolean  _promoisoftype(Object _offer,String _offertype) throws Exception{
if (_offer instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
return (_offertype).equals("ANY_X_FOR_SET_PRICE");
 }else 
{ if (_offer instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
return (_offertype).equals("BUY_X_GET_Y_FREE");
 }else 
{ if (_offer instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
return (_offertype).equals("LINK_DEAL");
 }}}
;
anywheresoftware.b4a.keywords.Common.LogImpl("4138805257","PromoIsOfType failing with unknown offer type. This should not happen unless a new offer type has been added but the code not updated",0);
return anywheresoftware.b4a.keywords.Common.False;
}
public static String  _promotypefromcode(String _code) throws Exception{
// switchObjectToInt returns the index of the first matching string. Codes 1, 9, 11 and 12 give
// any-X-for-set-price, 2, 3 and 4 give buy-X-get-Y-free, and 13 gives link deal; for example, code
// 11 is index 2 and returns ANY_X_FOR_SET_PRICE. The caller converts the header digits to an int
// and back, so 09 arrives as 9, and any other code falls through to the empty string.
switch (anywheresoftware.b4a.BA.switchObjectToInt(_code,BA.NumberToString(1),BA.NumberToString(9),BA.NumberToString(11),BA.NumberToString(12),BA.NumberToString(2),BA.NumberToString(3),BA.NumberToString(4),BA.NumberToString(13))) {
case 0: 
case 1: 
case 2: 
case 3: 
return "ANY_X_FOR_SET_PRICE";
case 4: 
case 5: 
case 6: 
return "BUY_X_GET_Y_FREE";
case 7: 
return "LINK_DEAL";
}
;
return "";
}
/**
 * Takes the id from the concrete offer type and writes the offer back through the promo save
 * helper; an unknown type only logs.
 */
public static String  _saveupdatedoffer(Object _offer) throws Exception{
String _offerid = "";
if (_offer instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
_offerid = ((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_offer)).Id;
 }else 
{ if (_offer instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
_offerid = ((uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_offer)).Id;
 }else 
{ if (_offer instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
_offerid = ((uk.co.elrator.proeposcloud.main._promolinkdeal)(_offer)).Id;
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4139788299","Unknonw offer type. SaveUpdatedOffer failed.",0);
return "";
 }}};
mostCurrent._ruf._savepromo /*String*/ (processBA,_offerid,_offer,anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4137887746","Creating BestwayGatewayPromos service...",0);
return "";
}
/**
 * Runs on every stop, whether the run succeeded or not: removes the downloaded file, empties the
 * offer cache, clears _isrunning so the next start proceeds, and posts a completion notification.
 */
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"promos.pr1");
anywheresoftware.b4a.keywords.Common.LogImpl("4138018819","BestwayGatewayPromos service destroyed",0);
_allpromos.Initialize();
_isrunning = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._ruf._createnotification /*String*/ (processBA,"Wholesaler promo updates completed.");
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
// A start while a run is active only logs; the flag stays set until _service_destroy.
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4137953283","Service is already running",0);
return "";
 };
_isrunning = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("4137953289","Starting BestwayGatewayPromos service...",0);
_downloadpromofileupdates();
return "";
}
/**
 * Builds the page title with an optional status; Updates failed gives Promotional Offers
 * [Updates failed], and an empty status gives the plain title.
 */
public static anywheresoftware.b4a.objects.CSBuilder  _titletext(String _status) throws Exception{
anywheresoftware.b4a.objects.CSBuilder _cs = null;
_cs = new anywheresoftware.b4a.objects.CSBuilder();
_cs.Initialize();
_cs.Append(BA.ObjectToCharSequence("Promotional Offers"));
// Color is pushed after the title, so only the bracketed status is red; PopAll closes the open
// style.
_cs.Color(anywheresoftware.b4a.keywords.constants.Colors.Red);
if (_status.length()>0) { 
_cs.Append(BA.ObjectToCharSequence("    ["+_status+"]"));};
_cs.PopAll();
return _cs;
}
/**
 * Dispatches to the per-type updater; other objects are left unchanged.
 */
public static String  _updatepromodetails(Object _offer,int _wholesalerid,String _name,String _startdate,String _enddate,boolean _leaflet) throws Exception{
if (_offer instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
_updatepromodetailsforanyxforsetpriceoffer(((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_offer)),_wholesalerid,_name,_startdate,_enddate,_leaflet);
 }else 
{ if (_offer instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
_updatepromodetailsforbuyxgetyfreeoffer(((uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_offer)),_wholesalerid,_name,_startdate,_enddate,_leaflet);
 }else 
{ if (_offer instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
_updatepromodetailsforlinkdealoffer(((uk.co.elrator.proeposcloud.main._promolinkdeal)(_offer)),_wholesalerid,_name,_startdate,_enddate,_leaflet);
 }}}
;
return "";
}
/**
 * Sets the header details and clears ProductIds so the file's detail lines rebuild the product
 * list. DisableOffersByDefault wins and turns the offer off. Otherwise
 * OnlyEnableLeafletOffersByDefault enables it only for leaflet headers, and with neither option it
 * is enabled.
 */
public static String  _updatepromodetailsforanyxforsetpriceoffer(uk.co.elrator.proeposcloud.main._promoanyxforsetprice _offer,int _wholesalerid,String _name,String _startdate,String _enddate,boolean _leaflet) throws Exception{
_offer.StartDate = _startdate;
_offer.EndDate = _enddate;
_offer.Name = _name;
_offer.ProductIds.Initialize();
if (_disableoffersbydefault()) { 
_offer.Enabled = anywheresoftware.b4a.keywords.Common.False;
 }else {
if (_onlyenableleafletoffersbydefault()) { 
_offer.Enabled = _leaflet;
 }else {
_offer.Enabled = anywheresoftware.b4a.keywords.Common.True;
 }};
_offer.WholesalerId = _wholesalerid;
return "";
}
/**
 * Same steps as the any-X updater for buy-X-get-Y-free offers, including clearing the Q, R and B
 * role map.
 */
public static String  _updatepromodetailsforbuyxgetyfreeoffer(uk.co.elrator.proeposcloud.main._promobuyxgetyfree _offer,int _wholesalerid,String _name,String _startdate,String _enddate,boolean _leaflet) throws Exception{
_offer.StartDate = _startdate;
_offer.EndDate = _enddate;
_offer.Name = _name;
_offer.ProductIds.Initialize();
if (_disableoffersbydefault()) { 
_offer.Enabled = anywheresoftware.b4a.keywords.Common.False;
 }else {
if (_onlyenableleafletoffersbydefault()) { 
_offer.Enabled = _leaflet;
 }else {
_offer.Enabled = anywheresoftware.b4a.keywords.Common.True;
 }};
_offer.WholesalerId = _wholesalerid;
return "";
}
/**
 * Same steps for link deals; clearing ProductIds drops every stored list of linked product ids.
 */
public static String  _updatepromodetailsforlinkdealoffer(uk.co.elrator.proeposcloud.main._promolinkdeal _offer,int _wholesalerid,String _name,String _startdate,String _enddate,boolean _leaflet) throws Exception{
_offer.StartDate = _startdate;
_offer.EndDate = _enddate;
_offer.Name = _name;
_offer.ProductIds.Initialize();
if (_disableoffersbydefault()) { 
_offer.Enabled = anywheresoftware.b4a.keywords.Common.False;
 }else {
if (_onlyenableleafletoffersbydefault()) { 
_offer.Enabled = _leaflet;
 }else {
_offer.Enabled = anywheresoftware.b4a.keywords.Common.True;
 }};
_offer.WholesalerId = _wholesalerid;
return "";
}
/**
 * Fetches the promo offers page by its id and replaces its title text. It is called at each stage
 * of the run, including once per file line.
 */
public static String  _updatetitlebarofpromospage(String _status) throws Exception{
uk.co.elrator.proeposcloud.b4xpromoofferspage _offerspage = null;
_offerspage = (uk.co.elrator.proeposcloud.b4xpromoofferspage)(mostCurrent._b4xpages._getpage /*Object*/ (processBA,"B4XPromoOffersPage"));
_offerspage._titletext /*anywheresoftware.b4a.objects.CSBuilder*/  = _titletext(_status);
return "";
}
/**
 * Empty body; it takes the success flag and does nothing with it.
 */
public static void  _complete(boolean _success) throws Exception{
}
}
