/*
 * Works out how much an "any X for a set price" offer lowers a visit's total, using up to four
 * quantity/price breaks taken from the offer. Call _initialize first; it resets the fields and
 * fills _pricebreaks. _discountapplicabletovisit is the entry point: it checks the offer is
 * active, builds the price-ordered _productids list once, and applies the breaks greedily. Items
 * left over are charged at retail, and the items the breaks used are taken out of the caller's
 * map. That map goes from product id to a b4xorderedmap of price strings (pounds) to quantities,
 * and its contents are changed in place.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class promoanyxforsetpricediscounter extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the sub table is loaded by the first instance and shared by all later ones.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * The BA is created only once per instance, but _class_globals runs on every call, so calling
     * _initialize again resets all the fields.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.promoanyxforsetpricediscounter");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode _class_globals is called through reflection; otherwise it is raised as an
        // event. Either way the fields are rebuilt.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.promoanyxforsetpricediscounter.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public Common __c = null;
    /**
     * The offer this instance prices: its enabled flag, dates, Id, up to four Qty/Price pairs and
     * its ProductIds.
     */
    public uk.co.elrator.proeposcloud.main._promoanyxforsetprice _thisoffer = null;
    /**
     * Breaks in the order they were added. The order matters because breaks are applied greedily
     * in list order.
     */
    public List _pricebreaks = null;
    /**
     * Total redemptions found by the last _discountapplicabletovisit2 run. It is reset to 0 at the
     * start of every _discountapplicabletovisit call.
     */
    public int _noredemptions = 0;
    /**
     * Offer products present in the map, most expensive first. It stays uninitialized until the
     * first _sortproductsinoffer call, which uses that state as a run-once flag.
     */
    public List _productids = null;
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
    public uk.co.elrator.proeposcloud.shopguardian _shopguardian = null;
    public uk.co.elrator.proeposcloud.starter _starter = null;
    public uk.co.elrator.proeposcloud.wholesalercommon _wholesalercommon = null;
    public uk.co.elrator.proeposcloud.wholesalergatewaypromos _wholesalergatewaypromos = null;
    public uk.co.elrator.proeposcloud.b4xcollections _b4xcollections = null;
    public uk.co.elrator.proeposcloud.b4xpages _b4xpages = null;
    public uk.co.elrator.proeposcloud.httputils2service _httputils2service = null;
    public uk.co.elrator.proeposcloud.xuiviewsutils _xuiviewsutils = null;
    /**
     * One break: Quantity items for Price. Price is added to and subtracted from pence values from
     * ruf._poundsintopence, so it must be in the same unit.
     */
    public static class _pricebreak{
public boolean IsInitialized;
public int Quantity;
public int Price;
public void Initialize() {
IsInitialized = true;
Quantity = 0;
Price = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Used only while sorting: a product id and the pence value of its first price key.
 */
public static class _productprice{
public boolean IsInitialized;
public String Id;
public int Price;
public void Initialize() {
IsInitialized = true;
Id = "";
Price = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Appends a break without calling its Initialize, so IsInitialized stays false.
 */
public String  _addpricebreak(int _qty,int _price) throws Exception{
uk.co.elrator.proeposcloud.promoanyxforsetpricediscounter._pricebreak _pb = null;
_pb = new uk.co.elrator.proeposcloud.promoanyxforsetpricediscounter._pricebreak();
_pb.Quantity = _qty;
_pb.Price = _price;
_pricebreaks.Add((Object)(_pb));
return "";
}
/**
 * _productids is created here but not initialized, which lets _sortproductsinoffer run again after
 * a re-initialize.
 */
public String  _class_globals() throws Exception{
_thisoffer = new uk.co.elrator.proeposcloud.main._promoanyxforsetprice();
_pricebreaks = new anywheresoftware.b4a.objects.collections.List();
_noredemptions = 0;
_productids = new anywheresoftware.b4a.objects.collections.List();
return "";
}
/**
 * Makes a two-level copy, so that reducing quantities in the copy leaves the caller's inner maps
 * untouched. The key order of both levels follows the source.
 */
public anywheresoftware.b4a.objects.collections.Map  _createcopyofitemsnotdiscountedmap(anywheresoftware.b4a.objects.collections.Map _itemsnotdiscounted) throws Exception{
anywheresoftware.b4a.objects.collections.Map _copyofmap = null;
String _prodid = "";
b4xorderedmap _m = null;
b4xorderedmap _source = null;
anywheresoftware.b4a.BA.IterableList group25;
int index25;
int groupLen25;
anywheresoftware.b4a.BA.IterableList group29;
int index29;
int groupLen29;
_copyofmap = new anywheresoftware.b4a.objects.collections.Map();
_copyofmap.Initialize();
group25 = _itemsnotdiscounted.Keys();
index25 = 0;
groupLen25 = group25.getSize();
while (index25 < groupLen25) {
_prodid = BA.ObjectToString(group25.Get(index25));
index25++;
_m = new b4xorderedmap();
_m._initialize(ba);
_copyofmap.Put((Object)(_prodid),(Object)(_m));
_source = (b4xorderedmap)(_itemsnotdiscounted.Get((Object)(_prodid)));
group29 = _source._getkeys();
index29 = 0;
groupLen29 = group29.getSize();
while (index29 < groupLen29) {
String _price = BA.ObjectToString(group29.Get(index29));
index29++;
((b4xorderedmap)(_copyofmap.Get((Object)(_prodid))))._put((Object)(_price),_source._get((Object)(_price)));
}
 }
return _copyofmap;
}
/**
 * Returns the new price minus the retail price for the eligible items, so a saving is negative and
 * 0 means no effect. It may remove items from _itemsnotdiscounted.
 */
public int  _discountapplicabletovisit(anywheresoftware.b4a.objects.collections.List _visitslist,anywheresoftware.b4a.objects.collections.Map _itemsnotdiscounted) throws Exception{
anywheresoftware.b4a.objects.collections.Map _itemsnotdiscounted2 = null;
anywheresoftware.b4a.objects.collections.Map _itemsnotdiscounted3 = null;
anywheresoftware.b4a.objects.collections.List _pb2 = null;
int _discountofselection1 = 0;
int _discountofselection2 = 0;
// This must come first: the size check below depends on _productids having been built.
_sortproductsinoffer(_itemsnotdiscounted);
_noredemptions = (int) (0);
if (__c.Not(_isactive()) || _productids.getSize()==0 || _pricebreaks.getSize()==0) { 
return (int) (0);
 }else if(_pricebreaks.getSize()==1) { 
// With one break, the order cannot matter, so the caller's map is reduced directly.
return _discountapplicabletovisit2(_visitslist,_itemsnotdiscounted,_pricebreaks);
 }else {
 // Apply the price breaks in their own order and sorted by quantity, and keep the result with the lower total
_itemsnotdiscounted2 = new anywheresoftware.b4a.objects.collections.Map();
_itemsnotdiscounted2 = _createcopyofitemsnotdiscountedmap(_itemsnotdiscounted);
_itemsnotdiscounted3 = new anywheresoftware.b4a.objects.collections.Map();
_itemsnotdiscounted3 = _createcopyofitemsnotdiscountedmap(_itemsnotdiscounted);
_pb2 = new anywheresoftware.b4a.objects.collections.List();
_pb2.Initialize();
_pb2.AddAll(_pricebreaks);
// False sorts descending, so the largest-quantity break is tried first.
_pb2.SortType("Quantity",__c.False);
_discountofselection1 = _discountapplicabletovisit2(_visitslist,_itemsnotdiscounted2,_pricebreaks);
_discountofselection2 = _discountapplicabletovisit2(_visitslist,_itemsnotdiscounted3,_pb2);
// The lower, more negative, result is the bigger saving. On a tie, the offer's own order wins.
if (_discountofselection1<=_discountofselection2) { 
// Only keys present in the chosen copy are written back over the caller's entries.
_putall(_itemsnotdiscounted,_itemsnotdiscounted2);
return _discountofselection1;
 }else {
_putall(_itemsnotdiscounted,_itemsnotdiscounted3);
return _discountofselection2;
 }
 }
}
/**
 * Prices one ordering of breaks against _itemsnotdiscounted, reduces that map by the items used,
 * and returns the new total minus the retail total.
 */
public int  _discountapplicabletovisit2(anywheresoftware.b4a.objects.collections.List _visitslist,anywheresoftware.b4a.objects.collections.Map _itemsnotdiscounted,anywheresoftware.b4a.objects.collections.List _pricebreaks2) throws Exception{
int _totalqty = 0;
int _totalofselectionatretail = 0;
int _qty = 0;
int _redemption = 0;
int _totalnewprice = 0;
String _prodid = "";
int _qtysold = 0;
int _i = 0;
anywheresoftware.b4a.BA.IterableList group16;
int index16;
int groupLen16;
anywheresoftware.b4a.BA.IterableList group24;
int index24;
int groupLen24;
anywheresoftware.b4a.BA.IterableList group39;
int index39;
int groupLen39;
_totalqty = (int) (0);
_totalofselectionatretail = (int) (0);
group16 = _productids;
index16 = 0;
groupLen16 = group16.getSize();
while (index16 < groupLen16) {
_prodid = BA.ObjectToString(group16.Get(index16));
index16++;
// This double negation is true exactly when the product is in the map.
if (__c.Not(_itemsnotdiscounted.ContainsKey((Object)(_prodid)))==__c.False) { 
_totalqty = (int) (_totalqty+_qtyofproductnotdiscounted(_itemsnotdiscounted,_prodid));
_totalofselectionatretail = (int) (_totalofselectionatretail+_effectiveretailpriceofproduct(_itemsnotdiscounted,_prodid,_visitslist,_qtyofproductnotdiscounted(_itemsnotdiscounted,_prodid)));
 }
 }
_noredemptions = (int) (0);
_qty = _totalqty;
_redemption = (int) (0);
_totalnewprice = (int) (0);
group24 = _pricebreaks2;
index24 = 0;
groupLen24 = group24.getSize();
while (index24 < groupLen24) {
uk.co.elrator.proeposcloud.promoanyxforsetpricediscounter._pricebreak _pb = (uk.co.elrator.proeposcloud.promoanyxforsetpricediscounter._pricebreak)(group24.Get(index24));
index24++;
// Example: with 7 items and breaks [3 for 500, 2 for 350], the 3-break gives redemption 2, qty 1,
// total 1000; the 2-break then gives floor(1/2)=0. Quantity is never 0 here, because _initialize
// skips zero quantities.
_redemption = (int) (__c.Floor(_qty/(double)_pb.Quantity));
_qty = (int) (_qty-_pb.Quantity*_redemption);
_totalnewprice = (int) (_totalnewprice+_pb.Price*_redemption);
// Redemptions of a 1-item break are remembered so they can be left out of the items removed below.
// If there are several such breaks, only the last one counts.
if (_pb.Quantity==1) { 
_qtysold = _redemption;}
_noredemptions = (int) (_noredemptions+_redemption);
 }
// This is the number of items the multi-item breaks used. In the example above it is 7 - 1 - 0 =
// 6.
_qtysold = (int) (_totalqty-_qty-_qtysold);
 // Items left over after the price breaks are charged at retail, cheapest products first
if (_qty>0) { 
{
final int step37 = -1;
final int limit37 = (int) (0);
// Walking _productids from the end visits the cheapest products first, because the list is sorted
// descending.
_i = (int) (_productids.getSize()-1) ;
for (;_i >= limit37 ;_i = _i + step37 ) {
_prodid = BA.ObjectToString(_productids.Get(_i));
if (_itemsnotdiscounted.ContainsKey((Object)(_prodid)) && _qtyofproductnotdiscounted(_itemsnotdiscounted,_prodid)!=0) { 
if (_qtyofproductnotdiscounted(_itemsnotdiscounted,_prodid)>=_qty) { 
// Only the leftover count is priced here, taken from this product's price keys in order.
_totalnewprice = (int) (_totalnewprice+_effectiveretailpriceofproduct(_itemsnotdiscounted,_prodid,_visitslist,_qty));
_qty = (int) (0);
 }else {
_totalnewprice = (int) (_totalnewprice+_effectiveretailpriceofproduct(_itemsnotdiscounted,_prodid,_visitslist,_qtyofproductnotdiscounted(_itemsnotdiscounted,_prodid)));
_qty = (int) (_qty-_qtyofproductnotdiscounted(_itemsnotdiscounted,_prodid));
 }
if (_qty==0) { 
break;}
 }
 }
}
 }
 // Take the items used by the offer out of the not-discounted items
if (_qtysold>0) { 
// Removal walks the most expensive products first. A product that is used up is removed from the
// map entirely, while a partial use lowers its quantities.
group39 = _productids;
index39 = 0;
groupLen39 = group39.getSize();
while (index39 < groupLen39) {
_prodid = BA.ObjectToString(group39.Get(index39));
index39++;
if (__c.Not(_itemsnotdiscounted.ContainsKey((Object)(_prodid)))==__c.False) { 
if (_qtyofproductnotdiscounted(_itemsnotdiscounted,_prodid)>=_qtysold) { 
_reduceqtyofproductnotdiscounted(_itemsnotdiscounted,_prodid,_qtysold);
break;
 }else {
_qtysold = (int) (_qtysold-_qtyofproductnotdiscounted(_itemsnotdiscounted,_prodid));
_itemsnotdiscounted.Remove((Object)(_prodid));
 }
 }
 }
 }
// Example: 7 items at 200 each give a retail total of 1400. The new total is 1000 + 200 = 1200, so
// the result is -200.
return (int) (_totalnewprice-_totalofselectionatretail);
}
/**
 * Prices qty units of a product by walking its price keys in order. Each key supplies at most its
 * stored quantity, and each pounds string is converted to pence. Example: {"1.00":2, "1.20":3}
 * with qty 4 gives 2*100 + 2*120 = 440.
 */
public int  _effectiveretailpriceofproduct(anywheresoftware.b4a.objects.collections.Map _itemsnotdiscounted,String _prodid,anywheresoftware.b4a.objects.collections.List _visitslist,int _qty) throws Exception{
b4xorderedmap _prices = null;
int _product = 0;
int _amount = 0;
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
_prices = (b4xorderedmap)(_itemsnotdiscounted.Get((Object)(_prodid)));
_product = (int) (0);
group2 = _prices._getkeys();
index2 = 0;
groupLen2 = group2.getSize();
while (index2 < groupLen2) {
String _price = BA.ObjectToString(group2.Get(index2));
index2++;
_amount = (int) (BA.ObjectToNumber(_prices._get(_price)));
// Once qty reaches 0, any later keys add nothing.
if (_amount>_qty) { 
_amount = _qty;}
_product = (int) (_product+ruf._poundsintopence(getActivityBA(),_price)*_amount);
_qty = (int) (_qty-_amount);
 }
return _product;
}
/**
 * Breaks are added in the order 1 to 4, and any pair with a quantity of 0 or less is skipped.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._promoanyxforsetprice _offer) throws Exception{
innerInitialize(_ba);
_thisoffer = _offer;
_pricebreaks.Initialize();
if (_thisoffer.Qty1>0) { 
_addpricebreak(_thisoffer.Qty1,_thisoffer.Price1);}
if (_thisoffer.Qty2>0) { 
_addpricebreak(_thisoffer.Qty2,_thisoffer.Price2);}
if (_thisoffer.Qty3>0) { 
_addpricebreak(_thisoffer.Qty3,_thisoffer.Price3);}
if (_thisoffer.Qty4>0) { 
_addpricebreak(_thisoffer.Qty4,_thisoffer.Price4);}
return "";
}
/**
 * Active only if the offer is enabled, today is within StartDate..EndDate inclusive, the current
 * time is within the promo's StartTime..EndTime inclusive, and today's two-letter day prefix
 * appears in Days.
 */
public boolean  _isactive() throws Exception{
String _now = "";
String _date = "";
String _time = "";
uk.co.elrator.proeposcloud.main._promoex _promoex = null;
_now = ruf._tickstodatetime(getActivityBA(),DateTime.getNow());
// The dates are compared as strings, so the format from ruf._tickstodatetime and the offer's dates
// must sort in chronological order.
_date = _now.substring(0,10);
if (__c.Not(_thisoffer.Enabled && _date.compareTo(_thisoffer.StartDate)>=0 && _date.compareTo(_thisoffer.EndDate)<=0)) { 
return false;}
_promoex = ruf._getpromoex(getActivityBA(),_thisoffer.Id);
// Characters 11 to 15 are taken as the time and compared as strings against StartTime and EndTime.
_time = _now.substring(11,16);
if (_time.compareTo(_promoex.StartTime)>=0 && _time.compareTo(_promoex.EndTime)<=0) { 
return _promoex.Days.contains(dateutils._getdayofweekname(getActivityBA(),DateTime.getNow()).substring(0,2));
 }
return false;
}
/**
 * Copies or overwrites every source key into the destination. Destination keys missing from the
 * source are left as they are.
 */
public String  _putall(anywheresoftware.b4a.objects.collections.Map _destination,anywheresoftware.b4a.objects.collections.Map _source) throws Exception{
Object _key = null;
anywheresoftware.b4a.BA.IterableList group42;
int index42;
int groupLen42;
group42 = _source.Keys();
index42 = 0;
groupLen42 = group42.getSize();
while (index42 < groupLen42) {
_key = group42.Get(index42);
index42++;
_destination.Put(_key,_source.Get(_key));
 }
return "";
}
/**
 * Sums all quantities for the product. The product must be in the map, which is why callers check
 * ContainsKey first.
 */
public int  _qtyofproductnotdiscounted(anywheresoftware.b4a.objects.collections.Map _itemsnotdiscounted,String _prodid) throws Exception{
b4xorderedmap _items = null;
int _qty = 0;
anywheresoftware.b4a.BA.IterableList group46;
int index46;
int groupLen46;
_items = (b4xorderedmap)(_itemsnotdiscounted.Get((Object)(_prodid)));
_qty = 0;
group46 = _items._getvalues();
index46 = 0;
groupLen46 = group46.getSize();
while (index46 < groupLen46) {
int _value = (int)(BA.ObjectToNumber(group46.Get(index46)));
index46++;
_qty = (int) (_qty+_value);
 }
return _qty;
}
/**
 * Takes qty away from the product's price entries in key order. An entry smaller than the
 * remainder is set to 0 and kept in the map. If the entries hold fewer than qty in total, all of
 * them end up at 0.
 */
public String  _reduceqtyofproductnotdiscounted(anywheresoftware.b4a.objects.collections.Map _itemsnotdiscounted,String _prodid,int _qty) throws Exception{
b4xorderedmap _items = null;
anywheresoftware.b4a.BA.IterableList group51;
int index51;
int groupLen51;
_items = (b4xorderedmap)(_itemsnotdiscounted.Get((Object)(_prodid)));
group51 = _items._getkeys();
index51 = 0;
groupLen51 = group51.getSize();
while (index51 < groupLen51) {
String _price = BA.ObjectToString(group51.Get(index51));
index51++;
// An entry equal to the remainder falls to the else branch and becomes 0.
if (BA.ObjectToNumber(_items._get(_price))<_qty) { 
_qty = (int) (_qty-BA.ObjectToNumber(_items._get(_price)));
_items._put(_price,(Object)(0));}
else {
_items._put(_price,(Object)(BA.ObjectToNumber(_items._get(_price))-_qty));
return "";
 }
 }
return "";
}
/**
 * Orders the offer's products by their first price key, most expensive first, and stores the
 * result in _productids.
 */
public String  _sortproductsinoffer(anywheresoftware.b4a.objects.collections.Map _itemsnotdiscounted) throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.Map _map1 = null;
String _prod = "";
uk.co.elrator.proeposcloud.promoanyxforsetpricediscounter._productprice _pp = null;
b4xorderedmap _cm = null;
int _i = 0;
// This runs only on the first call after _initialize. Later calls keep that list, even if new
// products show up in the map.
if (_productids.IsInitialized()) { 
return "";}
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
_map1 = new anywheresoftware.b4a.objects.collections.Map();
_map1 = _itemsnotdiscounted;
_prod = "";
{
final anywheresoftware.b4a.BA.IterableList group94 = _map1.Keys();
int index94 = 0;
int groupLen94 = group94.getSize();
for (;index94 < groupLen94;index94++){
_prod = BA.ObjectToString(group94.Get(index94));
_cm = (b4xorderedmap)(_itemsnotdiscounted.Get((Object)(_prod)));
_pp = new uk.co.elrator.proeposcloud.promoanyxforsetpricediscounter._productprice();
_pp.Id = _prod;
 // The first price key of the product is used for sorting
_pp.Price = (int) (ruf._poundsintopence(getActivityBA(),BA.ObjectToString(_cm._getkeys().Get((int) (0)))));
_l.Add((Object)(_pp));
 }
}
// Sorting is descending by price. The loop below also drops products that are not in the offer and
// any duplicates.
_l.SortType("Price",__c.False);
_productids.Initialize();
{
final int step100 = 1;
final int limit100 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit100 ;_i = _i + step100 ) {
_pp = (uk.co.elrator.proeposcloud.promoanyxforsetpricediscounter._productprice)(_l.Get(_i));
if (_thisoffer.ProductIds.IndexOf((Object)(_pp.Id))>-1 && _productids.IndexOf((Object)(_pp.Id))==-1) { 
_productids.Add((Object)(_pp.Id));
 }
 }
}
return "";
}

/**
 * No subs are dispatched through delegation here; every name gets SubNotFound after the sender is
 * recorded.
 */
@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
}
