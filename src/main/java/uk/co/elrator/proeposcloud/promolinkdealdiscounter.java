/*
 * Works out the discount a linked-product promotion gives to a basket of products. Initialize
 * stores the offer, and DiscountApplicableToVisit checks that the offer is active now. It then
 * sorts every undiscounted unit of the offer's products into the offer's groups and takes the
 * smallest group's size as the number of redemptions. It picks that many units from each group,
 * prices them, and marks them used in the shared quantities map, which is changed in place.
 * NoRedemptions keeps the redemption count from the most recent call.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class promolinkdealdiscounter extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the table of sub methods is loaded on the first instance and reused by every
     * later one.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is built only once, so calling Initialize again on the same instance reuses it.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.promolinkdealdiscounter");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Both branches run _class_globals, which replaces _thisoffer with a fresh empty deal and
        // zeroes _noredemptions.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.promolinkdealdiscounter.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * ProductIds maps each product id to the list of group numbers it can fill; Price is multiplied by
 * the redemption count when the result is built.
 */
public main._promolinkdeal _thisoffer = null;
/**
 * Set to zero at the start of every DiscountApplicableToVisit call, and to the redemption count
 * only when a redemption is found.
 */
public int _noredemptions = 0;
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
 * Walks each product's group list and keeps each group number once, in order of first sight; e.g.
 * {A:[1,2], B:[2,3]} gives [1,2,3].
 */
public anywheresoftware.b4a.objects.collections.List  _allgroupnumbers() throws Exception{
anywheresoftware.b4a.objects.collections.List _result = null;
anywheresoftware.b4a.objects.collections.List _groupproducts = null;
int _grp = 0;
anywheresoftware.b4a.BA.IterableList group9 = null;
anywheresoftware.b4a.BA.IterableList group11 = null;
_result = new anywheresoftware.b4a.objects.collections.List();
_result.Initialize();
_groupproducts = new anywheresoftware.b4a.objects.collections.List();
// Collect every distinct group number used by any product of the offer
group9 = _thisoffer.ProductIds.Values();
final int groupLen9 = group9.getSize()
;int index9 = 0;
;
for (; index9 < groupLen9;index9++){
_groupproducts = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(group9.Get(index9))));
group11 = _groupproducts;
final int groupLen11 = group11.getSize()
;int index11 = 0;
;
for (; index11 < groupLen11;index11++){
_grp = (int)(BA.ObjectToNumber(group11.Get(index11)));
if (_result.IndexOf((Object)(_grp))==-1) { 
_result.Add((Object)(_grp));
 };
 }
;
 };
return _result;
}
public String  _class_globals() throws Exception{
_thisoffer = new main._promolinkdeal();
_noredemptions = 0;
return "";
}
/**
 * Returns Price times the number of redemptions minus the summed prices of the units picked, or 0
 * when no full set exists. Units it picks are subtracted from _quantities, so later offers see
 * only what is left.
 */
public int  _discountapplicabletovisit(anywheresoftware.b4a.objects.collections.List _visit,anywheresoftware.b4a.objects.collections.Map _quantities) throws Exception{
anywheresoftware.b4a.objects.collections.Map _availablegroups = null;
anywheresoftware.b4a.objects.collections.List _unallocatedproducts = null;
anywheresoftware.b4a.objects.collections.List _emptygroup = null;
anywheresoftware.b4a.objects.collections.List _productgroup = null;
anywheresoftware.b4a.objects.collections.List _playergroup = null;
anywheresoftware.b4a.BA.IterableList group25 = null;
anywheresoftware.b4a.BA.IterableList group30 = null;
anywheresoftware.b4a.BA.IterableList group63 = null;
anywheresoftware.b4a.BA.IterableList group76 = null;
anywheresoftware.b4a.BA.IterableList group87 = null;
anywheresoftware.b4a.BA.IterableList group90 = null;
int _i = 0;
int _q = 0;
int _k = 0;
String _product = "";
int _smallestgroup = 0;
int _newdiscount = 0;
int _picks = 0;
int _result = 0;
// Reset before the early return so that an inactive or empty offer reports zero redemptions.
_noredemptions = (int)(0);
if (__c.Not(_isactive()) || _thisoffer.ProductIds.getSize()==0) { 
return (int)(0);};
_availablegroups = new anywheresoftware.b4a.objects.collections.Map();
_availablegroups.Initialize();
_unallocatedproducts = new anywheresoftware.b4a.objects.collections.List();
_unallocatedproducts.Initialize();
// Every group starts with an empty list, so a group with no basket units keeps size 0 and blocks
// any redemption.
group25 = _allgroupnumbers();
final int groupLen25 = group25.getSize()
;int index25 = 0;
;
for (; index25 < groupLen25;index25++){
_i = (int)(BA.ObjectToNumber(group25.Get(index25)));
_emptygroup = new anywheresoftware.b4a.objects.collections.List();
_emptygroup.Initialize();
_availablegroups.Put((Object)(_i),(Object)(_emptygroup.getObject()));
 }
;
// Products belonging to a single group go straight into it; the others are allocated afterwards
group30 = _quantities.Keys();
final int groupLen30 = group30.getSize()
;int index30 = 0;
;
for (; index30 < groupLen30;index30++){
_product = BA.ObjectToString(group30.Get(index30));
// Basket products that are not part of the offer are ignored.
if (_thisoffer.ProductIds.ContainsKey((Object)(_product))) { 
_productgroup = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_thisoffer.ProductIds.Get((Object)(_product)))));
if (_productgroup.getSize()==1) { 
// Counts only units still undiscounted, so units used by an earlier offer are not counted again.
final int limit37 = _qtyofproductnotdiscounted(_quantities,_product);
for (_q = 1; _q <= limit37; _q++) {
((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_availablegroups.Get(_productgroup.Get((int)(0))))))).Add((Object)(_product));
 }
 }else {
final int limit44 = _qtyofproductnotdiscounted(_quantities,_product);
for (_q = 1; _q <= limit44; _q++) {
_unallocatedproducts.Add((Object)(_product));
 }
 };
 };
 }
;
// Each multi-group product goes to whichever of its groups currently holds the fewest products
group63 = _unallocatedproducts;
final int groupLen63 = group63.getSize()
;int index63 = 0;
;
for (; index63 < groupLen63;index63++){
_product = BA.ObjectToString(group63.Get(index63));
((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_availablegroups.Get((Object)(_groupwithfewestproducts(_availablegroups,(anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_thisoffer.ProductIds.Get((Object)(_product)))))))))))).Add((Object)(_product));
 }
;
// Starts high so that the first group's size always replaces it.
_smallestgroup = (int)(999999999);
group76 = _availablegroups.Keys();
final int groupLen76 = group76.getSize()
;int index76 = 0;
;
for (; index76 < groupLen76;index76++){
_i = (int)(BA.ObjectToNumber(group76.Get(index76)));
if (((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_availablegroups.Get((Object)(_i)))))).getSize()<_smallestgroup) { 
_smallestgroup = ((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_availablegroups.Get((Object)(_i)))))).getSize();
 };
 }
;
// The deal can be redeemed once for every product in the smallest group
if (_smallestgroup>0) { 
_newdiscount = (int)(0);
group87 = _availablegroups.Keys();
final int groupLen87 = group87.getSize()
;int index87 = 0;
;
for (; index87 < groupLen87;index87++){
_k = (int)(BA.ObjectToNumber(group87.Get(index87)));
_playergroup = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_availablegroups.Get((Object)(_k)))));
_picks = (int)(0);
group90 = _playergroup;
final int groupLen90 = group90.getSize()
;int index90 = 0;
;
for (; index90 < groupLen90;index90++){
_product = BA.ObjectToString(group90.Get(index90));
// Prices one unit at the first price tier that still has quantity left.
_newdiscount = (int)(_newdiscount+_effectiveretailpriceofproduct(_quantities,_product,_visit,(int)(1)));
// Consumed at once, so the next unit of the same product moves on to the next price tier.
_reduceqtyofproductnotdiscounted(_quantities,_product,(int)(1));
_picks = (int)(_picks+1);
// Each group gives exactly smallestgroup units; any further units in it stay in _quantities.
if (_picks==_smallestgroup) { 
break;};
 }
;
 };
// E.g. Price 500, two redemptions and picked prices totalling 1300 give 500*2-1300 = -300.
_result = (int)(_thisoffer.Price*_smallestgroup-_newdiscount);
_noredemptions = _smallestgroup;
return _result;
 };
return (int)(0);
}
/**
 * Walks the product's price tiers in stored order, taking up to _q units from each at that tier's
 * price. For example, tiers {"1.00":1, "1.20":2} with _q 2 price one unit at each tier. Tiers that
 * were zeroed by _reduceqtyofproductnotdiscounted add nothing.
 */
public int  _effectiveretailpriceofproduct(anywheresoftware.b4a.objects.collections.Map _quantities,String _product,anywheresoftware.b4a.objects.collections.List _prices,int _q) throws Exception{
uk.co.elrator.proeposcloud.b4xorderedmap _priceandquantities = null;
int _result = 0;
anywheresoftware.b4a.BA.IterableList group88 = null;
String _price = "";
int _quantitysatisfiedbycurrentprice = 0;
_priceandquantities = (uk.co.elrator.proeposcloud.b4xorderedmap)(_quantities.Get((Object)(_product)));
_result = (int)(0);
group88 = _priceandquantities._getkeys();
final int groupLen88 = group88.getSize()
;int index88 = 0;
;
for (; index88 < groupLen88;index88++){
_price = BA.ObjectToString(group88.Get(index88));
_quantitysatisfiedbycurrentprice = (int)(BA.ObjectToNumber(_priceandquantities._get((Object)(_price))));
// Caps the units taken at what is still needed; once _q reaches 0, every later tier adds nothing.
if ((_quantitysatisfiedbycurrentprice>_q)) { 
_quantitysatisfiedbycurrentprice = _q;
 };
_result = (int)(_result+ruf._poundsintopence(getActivityBA(),_price)*_quantitysatisfiedbycurrentprice);
_q = (int)(_q-_quantitysatisfiedbycurrentprice);
 }
;
return _result;
}
/**
 * Among the keys of _availablegroups that also appear in _groups, returns the one with the
 * shortest list. Ties go to the earliest key because the comparison is strict. Returns 0 when none
 * match.
 */
public int  _groupwithfewestproducts(anywheresoftware.b4a.objects.collections.Map _availablegroups,anywheresoftware.b4a.objects.collections.List _groups) throws Exception{
anywheresoftware.b4a.BA.IterableList group82 = null;
int _grp = 0;
int _fewestproductssofar = 0;
int _grpwithfewestproducts = 0;
_fewestproductssofar = (int)(999999999);
_grpwithfewestproducts = (int)(0);
group82 = _availablegroups.Keys();
final int groupLen82 = group82.getSize()
;int index82 = 0;
;
for (; index82 < groupLen82;index82++){
_grp = (int)(BA.ObjectToNumber(group82.Get(index82)));
if (_groups.IndexOf((Object)(_grp))>-1 && ((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_availablegroups.Get((Object)(_grp)))))).getSize()<_fewestproductssofar) { 
_fewestproductssofar = ((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_availablegroups.Get((Object)(_grp)))))).getSize();
_grpwithfewestproducts = _grp;
 };
 }
;
return _grpwithfewestproducts;
}
/**
 * innerInitialize runs _class_globals, which resets _thisoffer, so the offer must be assigned
 * after it.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,main._promolinkdeal _offer) throws Exception{
innerInitialize(_ba);
_thisoffer = _offer;
return "";
}
/**
 * Compares dates and times as text, so the output of _tickstodatetime and the offer's date and
 * time fields must sort the same way as their values.
 */
public boolean  _isactive() throws Exception{
main._promoex _promoexoptions = null;
String _whenis = "";
String _datepart = "";
String _timepart = "";
_whenis = _ruf._tickstodatetime(getActivityBA(),__c.DateTime.getNow());
// Characters 0 to 9 of the formatted time are compared with StartDate and EndDate, both ends
// inclusive.
_datepart = _whenis.substring((int)(0),(int)(10));
if (__c.Not(_thisoffer.Enabled && _datepart.compareTo(_thisoffer.StartDate)>=0 && _datepart.compareTo(_thisoffer.EndDate)<=0)) { 
return false;};
// Extra options for the offer, looked up by its Id, supply the daily time window and the allowed
// days.
_promoexoptions = _ruf._getpromoex(getActivityBA(),_thisoffer.Id);
// Characters 11 to 15 are checked against StartTime and EndTime, both ends inclusive.
_timepart = _whenis.substring((int)(11),(int)(16));
// The first two letters of today's day name must appear somewhere in the Days string.
return _timepart.compareTo(_promoexoptions.StartTime)>=0 && _timepart.compareTo(_promoexoptions.EndTime)<=0 && _promoexoptions.Days.contains(_dateutils._getdayofweekname(getActivityBA(),__c.DateTime.getNow()).substring((int)(0),(int)(2)));
}
/**
 * Sums the remaining counts across all of the product's price tiers.
 */
public int  _qtyofproductnotdiscounted(anywheresoftware.b4a.objects.collections.Map _quantities,String _product) throws Exception{
anywheresoftware.b4a.BA.IterableList group50 = null;
int _result = 0;
int _qty = 0;
_result = (int)(0);
group50 = ((uk.co.elrator.proeposcloud.b4xorderedmap)(_quantities.Get((Object)(_product))))._getvalues();
final int groupLen50 = group50.getSize()
;int index50 = 0;
;
for (; index50 < groupLen50;index50++){
_qty = (int)(BA.ObjectToNumber(group50.Get(index50)));
_result = (int)(_result+_qty);
 }
;
return _result;
}
/**
 * Takes _qty units from the tiers in stored order and zeroes each tier it uses up. For example,
 * tiers {a:1, b:2} with _qty 2 become {a:0, b:1}. If _qty is more than the total, every tier ends
 * at zero and the rest is dropped.
 */
public String  _reduceqtyofproductnotdiscounted(anywheresoftware.b4a.objects.collections.Map _quantities,String _product,int _qty) throws Exception{
uk.co.elrator.proeposcloud.b4xorderedmap _priceandquantities = null;
anywheresoftware.b4a.BA.IterableList group59 = null;
String _key = "";
_priceandquantities = (uk.co.elrator.proeposcloud.b4xorderedmap)(_quantities.Get((Object)(_product)));
group59 = _priceandquantities._getkeys();
final int groupLen59 = group59.getSize()
;int index59 = 0;
;
for (; index59 < groupLen59;index59++){
_key = BA.ObjectToString(group59.Get(index59));
if ((double)(BA.ObjectToNumber(_priceandquantities._get((Object)(_key))))<_qty) { 
_qty = (int)(_qty-(double)(BA.ObjectToNumber(_priceandquantities._get((Object)(_key)))));
_priceandquantities._put((Object)(_key),(Object)(0));
 }else {
_priceandquantities._put((Object)(_key),(Object)((double)(BA.ObjectToNumber(_priceandquantities._get((Object)(_key))))-_qty));
break;
 };
 }
;
return "";
}
/**
 * Stores the sender and reports every sub name as not found by this delegator.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
