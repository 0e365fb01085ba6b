/*
 * Turns supplier product lines into records in a key-value store reached through
 * mostCurrent._starter._ckvs. Records are keyed by mostCurrent._main._mid and a record kind such
 * as "BARCODE", "PRODUCT", "DEPARTMENT" or "SUBDEPT". _addorupdateproduct is the entry point for
 * each line. It checks the barcode, looks up barcode then product, and either adds a record or
 * compares and rewrites the existing one. Department and sub-department names are resolved to ids,
 * and ones that don't exist yet are created in the store and in the caller's maps. Expired
 * promotions are marked deleted by a resumable loop, and the product page's red-tinted title is
 * built here as well.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

public class wholesalercommon {

    /**
     * Shared instance through which every static method reaches the other modules: the store under
     * _starter, the id _mid and sid under _main, the UUID, date and promo helpers under _ruf, and
     * the page registry under _b4xpages.
     */
    private static wholesalercommon mostCurrent = new wholesalercommon();
    /**
     * Always throws, so the module is used through its static methods rather than as an object.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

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
    public wholesalergatewaypromos _wholesalergatewaypromos = null;
    public b4xcollections _b4xcollections = null;
    public b4xpages _b4xpages = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Returns "" in every case. Msrp and RetailPrice both start at the supplier's retail price, so
     * a new product sells at the recommended price until changed elsewhere.
     */
    public static String  _addnewproductrecord(anywheresoftware.b4a.BA _ba,main._supplier _s,anywheresoftware.b4a.objects.collections.Map _departments,anywheresoftware.b4a.objects.collections.Map _subdepartments,String _barcode,String _supplierproductcode,String _productname,int _retailprice,int _costprice,String _taxrate,int _packsize,String _departmentname,String _subdepartmentname) throws Exception{
main._product _product = null;
main._barcode _bar = null;
mostCurrent.__c.LogImpl("4203096066","Barcode "+_barcode+" not on file. Adding new product...",0);
_product = new main._product();
_product.Id /*String*/  = mostCurrent._ruf._createuuid(_ba);
_product.Name /*String*/  = _productname;
_product.Barcode /*String*/  = _barcode;
_product.RetailPrice /*int*/  = _retailprice;
_product.Msrp /*int*/  = _retailprice;
_product.OrderCode /*String*/  = _supplierproductcode;
// The department must be resolved first because the sub-department lookup matches on its id. An
// unknown name creates a new department here as a side effect.
_product.DepartmentId /*String*/  = _departmentidfromname(_ba,_departments,_departmentname);
_product.SubDepartmentId /*String*/  = _subdepartmentidfromname(_ba,_subdepartments,_product.DepartmentId /*String*/ ,_subdepartmentname);
_product.SupplierId /*String*/  = _s.Id /*String*/ ;
_product.PackSize /*int*/  = _packsize;
_product.PackCost /*int*/  = _costprice;
_product.TaxRate /*String*/  = _taxrate;
_bar = new main._barcode();
_bar.Digits /*String*/  = _barcode;
_bar.ProductId /*String*/  = _product.Id /*String*/ ;
// The barcode record links the digits to the product id. A later call with the same digits finds
// it and takes the update path instead of adding again.
mostCurrent._starter._ckvs._put(mostCurrent._main._mid /*String*/ ,"BARCODE",_barcode,(Object)(_bar));
mostCurrent._starter._ckvs._put(mostCurrent._main._mid /*String*/ ,"PRODUCT",_product.Id /*String*/ ,(Object)(_product));
return "";
}
/**
 * Returns "" whether the line was skipped, added or updated. The price-change and stock-level maps
 * are passed through only to the update path.
 */
public static String  _addorupdateproduct(anywheresoftware.b4a.BA _ba,main._supplier _s,anywheresoftware.b4a.objects.collections.Map _departments,anywheresoftware.b4a.objects.collections.Map _subdepartments,anywheresoftware.b4a.objects.collections.Map _pricechanges,anywheresoftware.b4a.objects.collections.Map _stocklevels,String _barcode,String _supplierproductcode,String _productname,int _retailprice,int _costprice,String _taxrate,int _packsize,String _departmentname,String _subdepartmentname) throws Exception{
main._barcode _bar = null;
main._product _product = null;
// Only numeric barcodes with at least 8 significant digits are accepted
if (mostCurrent.__c.Not(mostCurrent.__c.IsNumber(_barcode)) || mostCurrent._ruf._removeleadingzeros(_ba,_barcode).length()<8) { 
mostCurrent.__c.LogImpl("4203030531","Skipping barcode="+_barcode+", ordercode="+_supplierproductcode+", name="+_productname+" as barcode is invalid",0);
return "";
 };
// Null when these digits have no barcode record.
_bar = (main._barcode)(mostCurrent._starter._ckvs._get(mostCurrent._main._mid /*String*/ ,"BARCODE",_barcode));
// Placeholder; it is replaced with the stored product when the barcode is found.
_product = new main._product();
if (_bar!= null) { 
_product = (main._product)(mostCurrent._starter._ckvs._get(mostCurrent._main._mid /*String*/ ,"PRODUCT",_bar.ProductId /*String*/ ));
// A barcode pointing at a missing or deleted product is treated as not on file
if (_product== null || _product.Deleted /*boolean*/ ==mostCurrent.__c.True) { 
_bar = (main._barcode) (mostCurrent.__c.Null);
 };
 };
// Null here covers both an unknown barcode and one whose product is missing or deleted. In the
// deleted case a fresh product with a new id is created and a barcode record for the same digits
// is written pointing at it.
if (_bar== null) { 
_addnewproductrecord(_ba,_s,_departments,_subdepartments,_barcode,_supplierproductcode,_productname,_retailprice,_costprice,_taxrate,_packsize,_departmentname,_subdepartmentname);
 }else {
_updateexistingproductrecord(_ba,_s,_departments,_subdepartments,_pricechanges,_stocklevels,_product,_barcode,_supplierproductcode,_productname,_retailprice,_costprice,_taxrate,_packsize,_departmentname,_subdepartmentname);
 };
return "";
}
/**
 * Scans every stored department and returns the first whose name matches case-insensitively, so
 * "DAIRY" finds "Dairy".
 */
public static String  _departmentidfromname(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _departments,String _name) throws Exception{
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
main._department _d = null;
group2 = _departments.Values();
index2 = 0;
groupLen2 = group2.getSize();
for (; index2 < groupLen2;index2++){
_d = (main._department)(group2.Get(index2));
if (_d.Name /*String*/ .equalsIgnoreCase(_name)) { 
return _d.Id /*String*/ ;
 };
 }
;
// No department with that name yet, so create and store one
_d = new main._department();
_d.Id /*String*/  = mostCurrent._ruf._createuuid(_ba);
_d.Name /*String*/  = _name;
mostCurrent._starter._ckvs._put(mostCurrent._main._mid /*String*/ ,"DEPARTMENT",_d.Id /*String*/ ,(Object)(_d));
// Adding to the caller's map lets later lines in the same run find this department instead of
// creating a duplicate.
_departments.Put((Object)(_d.Id /*String*/ ),(Object)(_d));
return _d.Id /*String*/ ;
}
/**
 * Starts the loop at once and returns a wrapper the caller can wait on. The loop finishes with
 * True.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _flushexpiredoffers(anywheresoftware.b4a.BA _ba) throws Exception{
// parent is null, but parent.mostCurrent inside the loop still resolves because mostCurrent is a
// static field.
ResumableSub_FlushExpiredOffers rsub = new ResumableSub_FlushExpiredOffers(null,_ba);
rsub.resume(_ba.processBA != null ? _ba.processBA : _ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Step-by-step form of the flush loop. state names the next step, and the fields keep the loop
 * variables alive across each Sleep suspension.
 */
public static class ResumableSub_FlushExpiredOffers extends BA.ResumableSub {
public ResumableSub_FlushExpiredOffers(uk.co.elrator.proeposcloud.wholesalercommon parent,anywheresoftware.b4a.BA _ba) {
this.parent = parent;
this._ba = _ba;
}
uk.co.elrator.proeposcloud.wholesalercommon parent;
anywheresoftware.b4a.BA _ba;
anywheresoftware.b4a.objects.collections.Map _promos = null;
String _earliestdate = "";
Object _offer = null;
String _enddate = "";
String _id = "";
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_promos = new anywheresoftware.b4a.objects.collections.Map();
// Promos are read under mid + "_" + sid (mid "abc", sid 3 gives "abc_3"), unlike the mid-only key
// used for products.
_promos = parent.mostCurrent._starter._ckvs._getall(parent.mostCurrent._main._mid /*String*/ +"_"+BA.NumberToString(parent.mostCurrent._main._sid),"PROMO",anywheresoftware.b4a.keywords.Common.False);
// Offers that ended more than a week ago are flushed
_earliestdate = parent.mostCurrent._ruf._incrementdate(_ba,parent.mostCurrent._ruf._tickstodate(_ba,DateTime.getNow()),(int) (-7));
if (true) break;

case 1:
this.state = 23;
// Snapshot of the promo values; state 24 is the loop test and state 25 advances the index.
group2 = _promos.Values();
index2 = 0;
groupLen2 = group2.getSize();
this.state = 24;
if (true) break;

case 24:
this.state = 23;
// Once the index reaches the count, state stays 23 and the loop finishes.
if (index2 < groupLen2) {
this.state = 3;
_offer = group2.Get(index2);}
if (true) break;

case 3:
this.state = 4;
// Waits 10 ms before each offer, handing control back to the message loop. Execution picks up
// again at state 26.
anywheresoftware.b4a.keywords.Common.Sleep(_ba.processBA == null ? _ba : _ba.processBA,this,(int) (10));
this.state = 26;
return;
case 26:
this.state = 4;
;
// Reset for each offer so that an unrecognised type leaves _id empty and is skipped, instead of
// reusing the previous offer's id.
_enddate = "";
_id = "";
if (true) break;

case 4:
this.state = 11;
// Only these three promo types are read. Any other object goes straight to state 11 with an empty
// id.
if (_offer instanceof main._promoanyxforsetprice) { 
this.state = 6;
}else if(_offer instanceof main._promobuyxgetyfree) { 
this.state = 8;
}else if(_offer instanceof main._promolinkdeal) { 
this.state = 10;
}if (true) break;

case 6:
this.state = 11;
_id = ((main._promoanyxforsetprice)_offer).Id /*String*/ ;
_enddate = ((main._promoanyxforsetprice)_offer).EndDate /*String*/ ;
 if (true) break;

case 8:
this.state = 11;
_id = ((main._promobuyxgetyfree)_offer).Id /*String*/ ;
_enddate = ((main._promobuyxgetyfree)_offer).EndDate /*String*/ ;
 if (true) break;

case 10:
this.state = 11;
_id = ((main._promolinkdeal)_offer).Id /*String*/ ;
_enddate = ((main._promolinkdeal)_offer).EndDate /*String*/ ;
 if (true) break;

case 11:
this.state = 22;
// An offer is flushed when it has an id and its end date sorts before the cutoff. An empty end
// date sorts before any non-empty cutoff, so such an offer is flushed too.
if (!_id.equals("") && _enddate.compareTo(_earliestdate) < 0) {
this.state = 13;
}
if (true) break;

case 13:
this.state = 14;
if (true) break;

case 14:
this.state = 21;
if (_offer instanceof main._promoanyxforsetprice) { 
this.state = 16;
}else if(_offer instanceof main._promobuyxgetyfree) { 
this.state = 18;
}else if(_offer instanceof main._promolinkdeal) { 
this.state = 20;
}if (true) break;

case 16:
this.state = 21;
((main._promoanyxforsetprice)_offer).Deleted /*boolean*/  = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 18:
this.state = 21;
((main._promobuyxgetyfree)_offer).Deleted /*boolean*/  = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 20:
this.state = 21;
((main._promolinkdeal)_offer).Deleted /*boolean*/  = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 21:
this.state = 22;
;
// Saves the offer under its id with Deleted set, whichever of the three types it is.
parent.mostCurrent._ruf._savepromo(_ba,_id,_offer,anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 22:
this.state = 25;
;
 if (true) break;

case 25:
this.state = 24;
// Moves to the next offer and returns to the loop test in state 24.
index2++;
if (true) break;

case 23:
this.state = -1;
// Completes the resumable call, handing True to anyone waiting on it.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;
}
}
}
}
/**
 * The module keeps no process-level globals to initialise.
 */
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Totals the product's quantity across every stock-level record and reports true when the total is
 * non-zero. Entries of +5 and -5 give 0, which is false, while a total of -2 is true.
 */
public static boolean  _productisstocked(anywheresoftware.b4a.BA _ba,main._product _p,anywheresoftware.b4a.objects.collections.Map _stocklevels) throws Exception{
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
int _stocklevel = 0;
main._stocklevels _sl = null;
Map _stock = null;
_stocklevel = 0;
// Sum the product's stock across all stock level records
group2 = _stocklevels.Keys();
index2 = 0;
groupLen2 = group2.getSize();
for (; index2 < groupLen2;index2++){
Object _obj2 = group2.Get(index2);
_sl = (main._stocklevels)(_stocklevels.Get(_obj2));
_stock = new anywheresoftware.b4a.objects.collections.Map();
_stock = _sl.Stock /*anywheresoftware.b4a.objects.collections.Map*/ ;
if (_stock.ContainsKey((Object)(_p.Id /*String*/ ))==anywheresoftware.b4a.keywords.Common.True) { 
// Each stored quantity is converted to a number and truncated to int before adding.
_stocklevel = (int) (_stocklevel+BA.ObjectToNumber(_stock.Get((Object)(_p.Id /*String*/ ))));
 };
 }
;
if (_stocklevel!=0) { 
return anywheresoftware.b4a.keywords.Common.True;
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Writes the whole price-change map as one "PCHANGES" record, keyed by the sid as a string.
 */
public static String  _savepricechanges(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _pricechanges) throws Exception{
mostCurrent._starter._ckvs._put(mostCurrent._main._mid /*String*/ ,"PCHANGES",BA.NumberToString(mostCurrent._main._sid),_pricechanges.getObject());
return "";
}
/**
 * A match needs the exact department id and a case-insensitive name. The same name under another
 * department therefore gets its own sub-department.
 */
public static String  _subdepartmentidfromname(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _subdepartments,String _departmentid,String _name) throws Exception{
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
main._subdepartment _sd = null;
group4 = _subdepartments.Values();
index4 = 0;
groupLen4 = group4.getSize();
for (; index4 < groupLen4;index4++){
_sd = (main._subdepartment)(group4.Get(index4));
if (_sd.DepartmentId /*String*/ .equals(_departmentid) && _sd.Name /*String*/ .equalsIgnoreCase(_name)) { 
return _sd.Id /*String*/ ;
 };
 }
;
// No matching sub-department in this department yet, so create and store one
_sd = new main._subdepartment();
_sd.Id /*String*/  = mostCurrent._ruf._createuuid(_ba);
_sd.DepartmentId /*String*/  = _departmentid;
_sd.Name /*String*/  = _name;
mostCurrent._starter._ckvs._put(mostCurrent._main._mid /*String*/ ,"SUBDEPT",_sd.Id /*String*/ ,(Object)(_sd));
_subdepartments.Put((Object)(_sd.Id /*String*/ ),(Object)(_sd));
return _sd.Id /*String*/ ;
}
/**
 * CSBuilder colours only text appended after Color, so "Manage products" keeps the default colour
 * and the bracketed supplier name is red.
 */
public static CSBuilder  _titletext(anywheresoftware.b4a.BA _ba,String _suppliername) throws Exception{
anywheresoftware.b4a.objects.CSBuilder _csb = null;
_csb = new anywheresoftware.b4a.objects.CSBuilder();
_csb.Initialize();
_csb.Append(BA.ObjectToCharSequence("Manage products"));
_csb.Color(Colors.Red);
// With an empty supplier name the red span opens with no text and is simply closed by PopAll.
if (_suppliername.length()>0) { 
_csb.Append(BA.ObjectToCharSequence("    ["+_suppliername+"]"));};
// Closes every open span. The builder must be popped before its text is used.
_csb.PopAll();
return _csb;
}
/**
 * Rewrites the product when any compared field differs. A department or sub-department id missing
 * from the maps gives null and also forces a rewrite. RetailPrice is never overwritten here; a
 * rise is only recorded in the price-change map.
 */
public static String  _updateexistingproductrecord(anywheresoftware.b4a.BA _ba,main._supplier _s,anywheresoftware.b4a.objects.collections.Map _departments,anywheresoftware.b4a.objects.collections.Map _subdepartments,anywheresoftware.b4a.objects.collections.Map _pricechanges,anywheresoftware.b4a.objects.collections.Map _stocklevels,main._product _p,String _barcode,String _supplierproductcode,String _productname,int _retailprice,int _costprice,String _taxrate,int _packsize,String _departmentname,String _subdepartmentname) throws Exception{
main._department _d = null;
main._subdepartment _sd = null;
mostCurrent.__c.LogImpl("4203161602","Barcode "+_barcode+" already on file. Comparing product...",0);
_d = (main._department)(_departments.Get((Object)(_p.DepartmentId /*String*/ )));
_sd = (main._subdepartment)(_subdepartments.Get((Object)(_p.SubDepartmentId /*String*/ )));
if (_p.Name /*String*/ .equals(_productname)==anywheresoftware.b4a.keywords.Common.False || _d == null || _d.Name /*String*/ .equals(_departmentname)==anywheresoftware.b4a.keywords.Common.False || _sd == null || _sd.Name /*String*/ .equals(_subdepartmentname)==anywheresoftware.b4a.keywords.Common.False || _p.Msrp /*int*/ !=_retailprice || _p.PackSize /*int*/ !=_packsize || _p.PackCost /*int*/ !=_costprice || _p.TaxRate /*String*/ .equals(_taxrate)==anywheresoftware.b4a.keywords.Common.False || _p.OrderCode /*String*/ .equals(_supplierproductcode)==anywheresoftware.b4a.keywords.Common.False || _p.SupplierId /*String*/ .equals(_s.Id /*String*/ )==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent.__c.LogImpl("4203161609","Product record needs updating: "+BA.ObjectToString(_p),0);
// Record a price change for stocked products whose new MSRP is above the current retail price
if (_p.Msrp /*int*/ !=_retailprice && _p.RetailPrice /*int*/ <_retailprice && _productisstocked(_ba,_p,_stocklevels)==anywheresoftware.b4a.keywords.Common.True) { 
_pricechanges.Put((Object)(_p.Id /*String*/ ),(Object)(_retailprice));
 };
_p.Name /*String*/  = _productname;
// Resolved again by name, which can create a new department or sub-department if the supplier
// renamed it.
_p.DepartmentId /*String*/  = _departmentidfromname(_ba,_departments,_departmentname);
_p.SubDepartmentId /*String*/  = _subdepartmentidfromname(_ba,_subdepartments,_p.DepartmentId /*String*/ ,_subdepartmentname);
_p.Msrp /*int*/  = _retailprice;
_p.OrderCode /*String*/  = _supplierproductcode;
_p.PackSize /*int*/  = _packsize;
_p.PackCost /*int*/  = _costprice;
_p.SupplierId /*String*/  = _s.Id /*String*/ ;
_p.TaxRate /*String*/  = _taxrate;
// The store is written only when something changed; unchanged products are left as they are.
mostCurrent._starter._ckvs._put(mostCurrent._main._mid /*String*/ ,"PRODUCT",_p.Id /*String*/ ,(Object)(_p));
mostCurrent.__c.LogImpl("4203161627","Product record updated with new details: "+BA.ObjectToString(_p),0);
 }else {
mostCurrent.__c.LogImpl("4203161631","No changes to apply to this product record",0);
 };
return "";
}
/**
 * Looks up the page registered as "B4XProductFilePage" and replaces its title with the
 * supplier-tagged text. The cast requires the page under that id to be a b4xproductfilepage.
 */
public static String  _updatetitlebarofproductfilepage(anywheresoftware.b4a.BA _ba,String _suppliername) throws Exception{
uk.co.elrator.proeposcloud.b4xproductfilepage _pfp = null;
_pfp = (uk.co.elrator.proeposcloud.b4xproductfilepage)(mostCurrent._b4xpages._getpage(_ba,"B4XProductFilePage"));
_pfp._titletext = _titletext(_ba,_suppliername);
return "";
}
}
