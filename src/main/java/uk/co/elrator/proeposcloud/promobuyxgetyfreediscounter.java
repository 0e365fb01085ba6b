/*
 * Works out the discount for a buy-Qty1-get-Qty2-free offer over the products sold in a visit, and
 * marks the units it used. _initialize stores the offer. The offer's ProductIds map sends each
 * product id to group "Q" (counts toward buying), "R" (can be taken free) or "B" (either). The
 * sales map passed in sends each product id to an ordered map of price string to quantity.
 * _discountapplicabletovisit checks _isactive and expands the sales into one entry per unit,
 * ordered Q, then B, then R, each by descending price. It walks that list against a scratch copy
 * to total the free units' prices, then reduces the caller's map by the redeemed units and records
 * the count in _noredemptions.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class promobuyxgetyfreediscounter extends B4AClass.ImplB4AClass implements BA.SubDelegator  {
    /**
     * Static, so every instance shares it; the first instance to initialize fills it from this
     * class's methods.
     */
    private static HashMap<String, Method> htSubs;
	/**
	 * The BA object is made only once per instance, but class_globals runs on every call, which
	 * resets _thisoffer and _noredemptions.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.promobuyxgetyfreediscounter");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			
		}
		if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.promobuyxgetyfreediscounter.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}

	public Common __c = null;
/**
 * Replaced by the offer passed to _initialize; until then it is the empty offer made in
 * _class_globals.
 */
public main._promobuyxgetyfree _thisoffer = null;
/**
 * Full redemptions found by the last _discountapplicabletovisit; that method sets it to 0 first,
 * so it stays 0 on an early return.
 */
public int _noredemptions = 0;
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
public wholesalergatewaypromos _wholesalergatewaypromos = null;
public b4xcollections _b4xcollections = null;
public b4xpages _b4xpages = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
public String  _class_globals() throws Exception{
_thisoffer = new main._promobuyxgetyfree();
_noredemptions = 0;
return "";
}
/**
 * Gives each product id a new b4xorderedmap holding the same price keys in the same order with the
 * same quantities. Reductions made through _put on the copy therefore leave the caller's
 * per-product maps as they were.
 */
public anywheresoftware.b4a.objects.collections.Map  _createcopyofitemsnotdiscountedmap(anywheresoftware.b4a.objects.collections.Map _itemsnotdiscounted) throws Exception{
anywheresoftware.b4a.objects.collections.Map _copy = null;
BA.IterableList _keys = null;
int _n = 0;
int _n2 = 0;
String _p = "";
b4xorderedmap _copyprices = null;
b4xorderedmap _sourceprices = null;
BA.IterableList _prices = null;
String _itemprice = "";
_copy = new anywheresoftware.b4a.objects.collections.Map();
_copy.Initialize();
_keys = _itemsnotdiscounted.Keys();
{
final int step45 = 1;
final int limit45 = (int) (_keys.getSize()-1);
for (_n = (int) (0) ; (step45 > 0 && _n <= limit45) || (step45 < 0 && _n >= limit45); _n = ((int)(0 + _n + step45)) ) {
_p = BA.ObjectToString(_keys.Get(_n));
_copyprices = new b4xorderedmap();
_copyprices._initialize(ba);
_copy.Put((Object)(_p),(Object)(_copyprices));
_sourceprices = (b4xorderedmap)(_itemsnotdiscounted.Get((Object)(_p)));
_prices = _sourceprices._getkeys();
{
final int step51 = 1;
final int limit51 = (int) (_prices.getSize()-1);
for (_n2 = (int) (0) ; (step51 > 0 && _n2 <= limit51) || (step51 < 0 && _n2 >= limit51); _n2 = ((int)(0 + _n2 + step51)) ) {
_itemprice = BA.ObjectToString(_prices.Get(_n2));
((b4xorderedmap)(_copy.Get((Object)(_p))))._put((Object)(_itemprice),_sourceprices._get((Object)(_itemprice)));
 }
};
 }
};
return _copy;
}
/**
 * Returns the discount in pence as zero or a negative number. Example: Qty1=2, Qty2=1, product A
 * in "Q" sold 3 at 2.00, product C in "R" sold at 1.00 then 0.50. The walk counts A,A (owes 1) and
 * A, then C takes the first C price entry (-100). The second C is not owed. The result is -100,
 * with _noredemptions=1, two A units and one C unit reduced in the caller's map.
 */
public int  _discountapplicabletovisit(anywheresoftware.b4a.objects.collections.List _orderlines,anywheresoftware.b4a.objects.collections.Map _groupqtyofproductssold) throws Exception{
int _n = 0;
anywheresoftware.b4a.objects.collections.List _orderedlistofproducts = null;
anywheresoftware.b4a.objects.collections.Map _itemsnotdiscounted = null;
int _freeitemscollected = 0;
int _itemsbought = 0;
int _freeitemsowed = 0;
int _discounttobecollected = 0;
String _p = "";
int _discountqty = 0;
int _discountqtybuys = 0;
_noredemptions = (int) (0);
// Quantities below 1 would break the modulo steps and the redemption division, so such offers give
// no discount.
if (anywheresoftware.b4a.keywords.Common.Not(_isactive()) || _thisoffer.ProductIds.getSize()==0 || _thisoffer.Qty1<1 || _thisoffer.Qty2<1) { 
return (int) (0);
 };
_orderedlistofproducts = _expandedlistofproductssoldindescpriceorder(_groupqtyofproductssold);
_itemsnotdiscounted = _createcopyofitemsnotdiscountedmap(_groupqtyofproductssold);
_freeitemscollected = (int) (0);
_itemsbought = (int) (0);
_freeitemsowed = (int) (0);
_discounttobecollected = (int) (0);
// Every Qty1 items bought earn Qty2 free items; the discount is the price of the items taken free
{
final int step17 = 1;
final int limit17 = (int) (_orderedlistofproducts.getSize()-1);
for (_n = (int) (0) ; (step17 > 0 && _n <= limit17) || (step17 < 0 && _n >= limit17); _n = ((int)(0 + _n + step17)) ) {
_p = BA.ObjectToString(_orderedlistofproducts.Get(_n));
if ((_getgroupnumberofproduct(_p)).equals("Q")) {
_itemsbought = (int) (_itemsbought+1);
if (_itemsbought%_thisoffer.Qty1==0) { 
_freeitemsowed = (int) (_freeitemsowed+_thisoffer.Qty2);
 };
 } else if((_getgroupnumberofproduct(_p)).equals("R")) {
if (_freeitemsowed>0) { 
_freeitemscollected = (int) (_freeitemscollected+1);
_freeitemsowed = (int) (_freeitemsowed-1);
// The price comes from the scratch copy, so this is the first price entry of this product that
// still has quantity left.
_discounttobecollected = (int) (_discounttobecollected-_effectiveretailpriceofproduct(_itemsnotdiscounted,_p,_orderlines,(int) (1)));
 };
 } else if((_getgroupnumberofproduct(_p)).equals("B")) {
// Items in both groups count as bought until a free item is owed
if (_freeitemsowed<=0) { 
_itemsbought = (int) (_itemsbought+1);
if (_itemsbought%_thisoffer.Qty1==0) { 
_freeitemsowed = (int) (_freeitemsowed+_thisoffer.Qty2);
 };
 } else {
_freeitemscollected = (int) (_freeitemscollected+1);
_freeitemsowed = (int) (_freeitemsowed-1);
_discounttobecollected = (int) (_discounttobecollected-_effectiveretailpriceofproduct(_itemsnotdiscounted,_p,_orderlines,(int) (1)));
 };
 };
// Every unit walked, whatever its group, is taken off the copy, so a later unit of the same
// product is priced from the next remaining price entry.
_reduceqtyofproductnotdiscounted(_itemsnotdiscounted,_p,(int) (1));
 }
};
// Integer truncation: with Qty2=2 and 3 free units collected, this is 1. All 3 prices are still in
// the returned discount.
_noredemptions = (int) (_freeitemscollected/(double)_thisoffer.Qty2);
// discountqty is the number of qualifying units to mark and discountqtybuys the number of free
// units; for the example above these are 2 and 1.
_discountqty = (int) (_noredemptions*_thisoffer.Qty1);
_discountqtybuys = (int) (_noredemptions*_thisoffer.Qty2);
// Mark the items used by the redemptions as discounted in the caller's map
if ((_discountqtybuys>0 || _discountqty>0)) { 
{
final int step42 = 1;
final int limit42 = (int) (_orderedlistofproducts.getSize()-1);
for (_n = (int) (0) ; (step42 > 0 && _n <= limit42) || (step42 < 0 && _n >= limit42); _n = ((int)(0 + _n + step42)) ) {
_p = BA.ObjectToString(_orderedlistofproducts.Get(_n));
// While discountqty lasts, Q and B units use it up. After that, or for R units, R and B units use
// up discountqtybuys instead, so one unit is never counted against both.
if ((!(_getgroupnumberofproduct(_p)).equals("Q") && !(_getgroupnumberofproduct(_p)).equals("B")) || _discountqty<=0) {
// The remaining-quantity check keeps a product from being reduced past the units the caller's map
// still holds.
if (((_getgroupnumberofproduct(_p)).equals("R") || (_getgroupnumberofproduct(_p)).equals("B")) && _discountqtybuys>0 && _qtyofproductnotdiscounted(_groupqtyofproductssold,_p)>0) {
_reduceqtyofproductnotdiscounted(_groupqtyofproductssold,_p,(int) (1));
_discountqtybuys = (int) (_discountqtybuys-1);
 };
 } else if (_qtyofproductnotdiscounted(_groupqtyofproductssold,_p)>0) {
_reduceqtyofproductnotdiscounted(_groupqtyofproductssold,_p,(int) (1));
_discountqty = (int) (_discountqty-1);
 };
 }
};
 };
return _discounttobecollected;
}
/**
 * Walks the product's price entries in key order, taking up to _qty units and adding price in
 * pence times units taken. Example: "1.00"->0, "0.50"->2 with _qty=1 adds 0, then 50, giving 50.
 * The pid must be a key of the map.
 */
public int  _effectiveretailpriceofproduct(anywheresoftware.b4a.objects.collections.Map _notdiscountedmap,String _pid,anywheresoftware.b4a.objects.collections.List _orderlines,int _qty) throws Exception{
b4xorderedmap _prices = null;
BA.IterableList _keys = null;
int _n = 0;
String _price = "";
int _q = 0;
int _total = 0;
_prices = (b4xorderedmap)(_notdiscountedmap.Get((Object)(_pid)));
_keys = _prices._getkeys();
_total = (int) (0);
// Sums the prices of the first Qty items still not discounted
{
final int step6 = 1;
final int limit6 = (int) (_keys.getSize()-1);
for (_n = (int) (0) ; (step6 > 0 && _n <= limit6) || (step6 < 0 && _n >= limit6); _n = ((int)(0 + _n + step6)) ) {
_price = BA.ObjectToString(_keys.Get(_n));
_q = (int) (BA.ObjectToNumber(_prices._get((Object)(_price))));
if (_q>_qty) { 
_q = _qty;
 };
_total = (int) (_total+ruf._poundsintopence(getActivityBA(),_price)*_q);
_qty = (int) (_qty-_q);
 }
};
return _total;
}
/**
 * Makes three passes over the price-sorted unit list and keeps "Q" entries, then "B", then "R". A
 * unit in none of these groups is dropped. The descending price order holds within each group.
 */
public anywheresoftware.b4a.objects.collections.List  _expandedlistofproductssoldindescpriceorder(anywheresoftware.b4a.objects.collections.Map _groupqtyofproductssold) throws Exception{
anywheresoftware.b4a.objects.collections.List _superexpandedlistofproducts = null;
int _n = 0;
String _t = "";
anywheresoftware.b4a.objects.collections.List _results = null;
_superexpandedlistofproducts = _superexpandedlistofproductssoldindescpriceorder(_groupqtyofproductssold);
_results = new anywheresoftware.b4a.objects.collections.List();
_results.Initialize();
{
final int step4 = 1;
final int limit4 = (int) (_superexpandedlistofproducts.getSize()-1);
for (_n = (int) (0) ; (step4 > 0 && _n <= limit4) || (step4 < 0 && _n >= limit4); _n = ((int)(0 + _n + step4)) ) {
_t = BA.ObjectToString(_superexpandedlistofproducts.Get(_n));
if ((_getgroupnumberofproduct(_t)).equals("Q")) { 
_results.Add((Object)(_t));};
 }
};
{
final int step8 = 1;
final int limit8 = (int) (_superexpandedlistofproducts.getSize()-1);
for (_n = (int) (0) ; (step8 > 0 && _n <= limit8) || (step8 < 0 && _n >= limit8); _n = ((int)(0 + _n + step8)) ) {
_t = BA.ObjectToString(_superexpandedlistofproducts.Get(_n));
if ((_getgroupnumberofproduct(_t)).equals("B")) { 
_results.Add((Object)(_t));};
 }
};
{
final int step12 = 1;
final int limit12 = (int) (_superexpandedlistofproducts.getSize()-1);
for (_n = (int) (0) ; (step12 > 0 && _n <= limit12) || (step12 < 0 && _n >= limit12); _n = ((int)(0 + _n + step12)) ) {
_t = BA.ObjectToString(_superexpandedlistofproducts.Get(_n));
if ((_getgroupnumberofproduct(_t)).equals("R")) { 
_results.Add((Object)(_t));};
 }
};
return _results;
}
public String  _getgroupnumberofproduct(String _pid) throws Exception{
return BA.ObjectToString(_thisoffer.ProductIds.Get((Object)(_pid)));
}
/**
 * The offer is assigned after innerInitialize because class_globals, run from there, overwrites
 * _thisoffer.
 */
public String  _initialize(BA _ba,main._promobuyxgetyfree _prom) throws Exception{
innerInitialize(_ba);
_thisoffer = _prom;
return "";
}
/**
 * True only when the offer is enabled, today is within the date range, the time is within the
 * extra record's window, and today's day name appears in its Days.
 */
public boolean  _isactive() throws Exception{
boolean _isvalidtime = false;
String _now = "";
main._promoex _ex = null;
String _n = "";
_isvalidtime = anywheresoftware.b4a.keywords.Common.False;
_now = ruf._tickstodatetime(getActivityBA(),DateTime.getNow());
// Dates are compared as strings, taking the first 10 characters of the formatted now. StartDate
// and EndDate must use the same format and sort in date order; both ends are inclusive.
if (anywheresoftware.b4a.keywords.Common.Not((_thisoffer.Enabled==anywheresoftware.b4a.keywords.Common.False || (_now.substring((int) (0),(int) (10))).compareTo(_thisoffer.StartDate)<0 || (_now.substring((int) (0),(int) (10))).compareTo(_thisoffer.EndDate)>0)))
{ 
_ex = ruf._getpromoex(getActivityBA(),_thisoffer.Id);
// Characters 11 to 15 of the formatted now are compared as strings with StartTime and EndTime;
// both ends are inclusive.
if (((_now.substring((int) (11),(int) (16))).compareTo(_ex.StartTime)>=0 && (_now.substring((int) (11),(int) (16))).compareTo(_ex.EndTime)<=0)) { 
_n = dateutils._getdayofweekname(getActivityBA(),DateTime.getNow());
// Only the first two characters of the day name are looked for in Days.
_isvalidtime = _ex.Days.contains(_n.substring((int) (0),(int) (2)));
 };
 };
return _isvalidtime;
}
/**
 * Adds the quantities of every price entry for the product. The pid must be a key of the map.
 */
public int  _qtyofproductnotdiscounted(anywheresoftware.b4a.objects.collections.Map _notdiscountedmap,String _pid) throws Exception{
BA.IterableList _qtys = null;
int _n = 0;
int _q = 0;
_qtys = ((b4xorderedmap)(_notdiscountedmap.Get((Object)(_pid))))._getvalues();
_q = (int) (0);
{
final int step6 = 1;
final int limit6 = (int) (_qtys.getSize()-1);
for (_n = (int) (0) ; (step6 > 0 && _n <= limit6) || (step6 < 0 && _n >= limit6); _n = ((int)(0 + _n + step6)) ) {
_q = (int) (_q+(int)(BA.ObjectToNumber(_qtys.Get(_n))));
 }
};
return _q;
}
/**
 * Example: "1.00"->1, "0.50"->3 with _qtyfree=2. The first entry is short, so _qtyfree becomes 1
 * and the entry becomes 0; the second becomes 2 and the loop stops. If every entry is short, all
 * are set to 0 and the remainder is dropped.
 */
public String  _reduceqtyofproductnotdiscounted(anywheresoftware.b4a.objects.collections.Map _notdiscountedmap,String _pid,int _qtyfree) throws Exception{
b4xorderedmap _prices = null;
BA.IterableList _keys = null;
int _n = 0;
String _price = "";
_prices = (b4xorderedmap)(_notdiscountedmap.Get((Object)(_pid)));
_keys = _prices._getkeys();
// Takes the quantity off the price entries in order until it is used up
{
final int step6 = 1;
final int limit6 = (int) (_keys.getSize()-1);
for (_n = (int) (0) ; (step6 > 0 && _n <= limit6) || (step6 < 0 && _n >= limit6); _n = ((int)(0 + _n + step6)) ) {
_price = BA.ObjectToString(_keys.Get(_n));
// An entry with at least the remaining quantity takes all of it and ends the loop.
if (!(BA.ObjectToNumber(_prices._get((Object)(_price)))<_qtyfree)) {
_prices._put((Object)(_price),(Object)(BA.ObjectToNumber(_prices._get((Object)(_price)))-(double)_qtyfree));
break;
 };
_qtyfree = (int) (_qtyfree-BA.ObjectToNumber(_prices._get((Object)(_price))));
_prices._put((Object)(_price),(Object)(0));
 }
};
return "";
}
/**
 * Builds one product id entry per unit sold, grouped by price in pence from highest to lowest.
 * Within a price, products come in ProductIds key order.
 */
public anywheresoftware.b4a.objects.collections.List  _superexpandedlistofproductssoldindescpriceorder(anywheresoftware.b4a.objects.collections.Map _groupqtyofproductssold) throws Exception{
b4xorderedmap _myproductsbyprices = null;
BA.IterableList _keys = null;
int _n = 0;
String _key = "";
b4xorderedmap _prices = null;
BA.IterableList _keys2 = null;
int _n2 = 0;
String _price = "";
int _pintprice = 0;
anywheresoftware.b4a.objects.collections.List _lol = null;
int _n3 = 0;
BA.IterableList _keys3 = null;
anywheresoftware.b4a.objects.collections.List _listoflists2 = null;
_myproductsbyprices = new b4xorderedmap();
_myproductsbyprices._initialize(ba);
_keys = _thisoffer.ProductIds.Keys();
{
final int step7 = 1;
final int limit7 = (int) (_keys.getSize()-1);
for (_n = (int) (0) ; (step7 > 0 && _n <= limit7) || (step7 < 0 && _n >= limit7); _n = ((int)(0 + _n + step7)) ) {
_key = BA.ObjectToString(_keys.Get(_n));
// Only offer products that were actually sold are expanded; sales of other products are ignored.
if (_groupqtyofproductssold.ContainsKey((Object)(_key))) { 
_prices = (b4xorderedmap)(_groupqtyofproductssold.Get((Object)(_key)));
_keys2 = _prices._getkeys();
{
final int step15 = 1;
final int limit15 = (int) (_keys2.getSize()-1);
for (_n2 = (int) (0) ; (step15 > 0 && _n2 <= limit15) || (step15 < 0 && _n2 >= limit15); _n2 = ((int)(0 + _n2 + step15)) ) {
_price = BA.ObjectToString(_keys2.Get(_n2));
// Buckets are keyed by integer pence, so equal prices written differently, or from different
// products, share one bucket.
_pintprice = ruf._poundsintopence(getActivityBA(),_price);
_lol = new anywheresoftware.b4a.objects.collections.List();
if (_myproductsbyprices._containskey((Object)(_pintprice))) { 
// The wrapper shares the java.util.List stored in the ordered map, so the Adds below go into the
// stored bucket. The new-bucket branch stores its own list's object for the same reason.
_lol = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_myproductsbyprices._get((Object)(_pintprice))));
 }else {
_lol.Initialize();
_myproductsbyprices._put((Object)(_pintprice),(Object)(_lol.getObject()));
 };
// One entry per unit sold at this price
{
final int step31 = 1;
// The quantity is read as a number; a quantity of 0 gives a limit of -1, so no entries are added.
final int limit31 = (int) (BA.ObjectToNumber(_prices._get((Object)(_price)))-1.0);
for (_n3 = (int) (0) ; (step31 > 0 && _n3 <= limit31) || (step31 < 0 && _n3 >= limit31); _n3 = ((int)(0 + _n3 + step31)) ) {
_lol.Add((Object)(_key));
 }
};
 }
};
 };
 }
};
// False sorts descending. The sort is applied to the list _getkeys returns, and the loop below
// reads keys through _getkeys again, so the order it sees depends on getting that sorted list
// back.
_myproductsbyprices._getkeys().Sort(anywheresoftware.b4a.keywords.Common.False);
_listoflists2 = new anywheresoftware.b4a.objects.collections.List();
_listoflists2.Initialize();
_keys3 = _myproductsbyprices._getkeys();
{
final int step48 = 1;
final int limit48 = (int) (_keys3.getSize()-1);
for (_n3 = (int) (0) ; (step48 > 0 && _n3 <= limit48) || (step48 < 0 && _n3 >= limit48); _n3 = ((int)(0 + _n3 + step48)) ) {
_pintprice = (int)(BA.ObjectToNumber(_keys3.Get(_n3)));
_listoflists2.AddAll((anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_myproductsbyprices._get((Object)(_pintprice)))));
 }
};
return _listoflists2;
}
/**
 * No subs are dispatched by name here; the sender is recorded and SubNotFound is returned for
 * every name.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
