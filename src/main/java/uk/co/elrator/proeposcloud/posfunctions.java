/*
 * Static helpers for a point-of-sale module. They build receipts, order slips, bills, reports and
 * labels as lists of lines and hand them to printer queues. They write visits, events, donor
 * labels, wastage and display orders into the shared key-value store at _starter._ckvs, keyed by
 * _main._mid (often joined by "_" to _main._sid), and read or update configuration options through
 * _ruf. Stock moves through product measures and recursive ingredient trees, and loyalty points,
 * rewards and allergen warnings are worked out from the visit entries, which are told apart by
 * their integer OpCode. Line prices are int values handled as pence and formatted through _ruf's
 * pence/pounds helpers.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.B4XSerializator;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;
import b4a.example3.customlistview;

import escposlib.CoffeeImage;

public class posfunctions {
/**
 * Every static method reaches the other modules through this one instance's fields below, all of
 * which start null here, so they must be filled in before any method runs.
 */
private static posfunctions mostCurrent = new posfunctions();
/**
 * Created by _process_globals.
 */
public static B4XViewWrapper.XUI _xui = null;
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
 * The class is used only through its static methods; asking for an instance object always throws.
 */
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}

/**
 * Reads the pending price-change map (product id to new price in pence) stored under PCHANGES for
 * this store. The report is printed before _dopricechanges runs because both act only on products
 * whose RetailPrice is still below the new price; once prices were raised, a report printed
 * afterwards would list nothing.
 */
public static String  _actionpricechanges(anywheresoftware.b4a.BA _ba) throws Exception{
Map _pmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
        (java.util.Map) mostCurrent._starter._ckvs._get(mostCurrent._main._mid, "PCHANGES", BA.NumberToString(mostCurrent._main._sid)));
// A missing store entry converts to an uninitialised map wrapper, which leads to the message box
// rather than a crash on the loops below.
if (_pmap != null && _pmap.IsInitialized()) {
_printpricechanges(_ba,_pmap);
_dopricechanges(_ba,_pmap);
}else {
// The message box needs the process-level BA when one exists, so the activity or service BA is
// swapped for it.
B4XViewWrapper.XUI.MsgboxAsync(_ba.processBA != null ? _ba.processBA : _ba,
        BA.ObjectToCharSequence("There are no price changes to action at this time."),
        BA.ObjectToCharSequence("Price changes"));
}
return "";
}
/**
 * Appends a two-line allergy block, marked with asterisks, holding the entry's Notes to an order
 * slip; _getorderreceipt calls it for opcode 51 entries.
 */
public static String  _addallergyinfotoorderslip(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._visitentry _ve,boolean _iskitchen,anywheresoftware.b4a.objects.collections.List _linesl) throws Exception{
_linesl.Add(""+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"***** ALLERGIES :"+anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add("***** "+_ve.Notes+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF);
return "";
}
/**
 * Adds up to three store-configured footer lines; a line whose option is empty is left out, so
 * unused options leave no blank lines on the receipt.
 */
public static String  _addfootertoreceipt(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _linesl) throws Exception{
String _footerline1 = "";
String _footerline2 = "";
String _footerline3 = "";
_footerline1 = mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"ReceiptFooterLine1");
_footerline2 = mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"ReceiptFooterLine2");
_footerline3 = mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"ReceiptFooterLine3");
if (_footerline1.length()>0) { 
_linesl.Add(_footerline1+anywheresoftware.b4a.keywords.Common.CRLF);
 };
if (_footerline2.length()>0) { 
_linesl.Add(_footerline2+anywheresoftware.b4a.keywords.Common.CRLF);
 };
if (_footerline3.length()>0) { 
_linesl.Add(_footerline3+anywheresoftware.b4a.keywords.Common.CRLF);
 };
return "";
}
/**
 * Header lines for a posted visit: business name and four address lines (added even when empty),
 * receipt number, timestamp, employee id and, when the visit holds a TABLE tag entry, the table
 * identifier.
 */
public static String  _addheadertoreceipt(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _linesl,uk.co.elrator.proeposcloud.main._posvisit _visit) throws Exception{
String _tableidentifier = "";
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"BusinessName")+anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine1")+anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine2")+anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine3")+anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine4")+anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add(anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add("Receipt#: "+BA.NumberToString(_visit.ReceiptNumber)+anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add(anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add("Date time: "+_visit.Timestamp+anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add("Employee: "+BA.NumberToString(_visit.EmployeeId)+anywheresoftware.b4a.keywords.Common.CRLF);
// _valueofvisittag returns "" when the visit has no TABLE tag, which is how the Table line is left
// out for counter sales.
_tableidentifier = _valueofvisittag(_ba,_visit,"TABLE");
if (_tableidentifier.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_linesl.Add("Table:    "+_tableidentifier+anywheresoftware.b4a.keywords.Common.CRLF);
 };
_linesl.Add(anywheresoftware.b4a.keywords.Common.CRLF);
return "";
}
/**
 * Puts the ESC/POS raster bytes of logo.png from internal storage into the list as one element
 * ahead of the text, and only when that file exists.
 */
public static String  _addlogotoreceipt(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _linesl) throws Exception{
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"logo.png")) { 
_linesl.Add(_receiptimage(_ba,anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"logo.png").getObject());
_linesl.Add(anywheresoftware.b4a.keywords.Common.CRLF);
 };
return "";
}
/**
 * Adds one product line to a kitchen or bar slip and returns true only when it did. Entries with
 * no product id, products the lookup cannot find, and products not flagged for this printer type
 * return false, which lets _getorderreceipt tell whether the slip has anything worth printing.
 */
public static boolean  _addproducttoorderslip(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._visitentry _ve,boolean _iskitchen,anywheresoftware.b4a.objects.collections.List _linesl) throws Exception{
uk.co.elrator.proeposcloud.main._product _prod = null;
String _linetext = "";
if (_ve.ProductId== null || _ve.ProductId.equals("")) { 
return false;
 };
_prod = mostCurrent._ruf._getproduct(_ba,_ve.ProductId);
if (_prod== null) { 
return false;};
if ((_prod.IsKitchenPrint && _iskitchen) || (_prod.IsBarPrint && anywheresoftware.b4a.keywords.Common.Not(_iskitchen))) { 
// For a quantity other than one, only the text after the first " - " is kept and prefixed by the
// quantity: "Drinks - Latte" at Qty 3 prints "3x Latte". A description without " - ", or a
// quantity of one, prints unchanged.
if (_ve.Qty!=1 && _ve.Description.indexOf(" - ")!=-1) { 
_linetext = BA.NumberToString(_ve.Qty)+"x "+_ve.Description.substring((int) (_ve.Description.indexOf(" - ")+3));
 }else {
_linetext = _ve.Description;
 };
_linesl.Add(_resizedreceipttext(_ba,_linetext+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF));
// Entry notes follow on their own line, prefixed by "...", sized the same way as the product line.
if (_ve.Notes.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_linesl.Add(_resizedreceipttext(_ba,"... "+_ve.Notes+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF));
 };
return anywheresoftware.b4a.keywords.Common.True;
 };
return false;
}
/**
 * Lists each tender (opcode 2) with its amount as a negative number of pence converted from the
 * pounds text in its Notes, and runs a balance down from the subtotal that
 * _addvisitentriestoreceipt returned.
 */
public static String  _addtenderstoreceipt(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _linesl,uk.co.elrator.proeposcloud.main._posvisit _visit,int _subtotalamount) throws Exception{
List group13;
int index13;
int groupLen13;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
int _runningbalance = 0;
boolean _hadpayments = false;
int _tenderamount = 0;
_runningbalance = _subtotalamount;
_hadpayments = anywheresoftware.b4a.keywords.Common.False;
group13 = _visit.Entries;
index13 = 0;
groupLen13 = group13.getSize();
for (; index13 < groupLen13;index13++){
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group13.Get(index13));
if (_ve.OpCode==2) { 
// The amount is taken from Notes, not LinePrice, so the receipt shows what was tendered rather
// than the line's own price.
_tenderamount = (int) (0-mostCurrent._ruf._poundsintopence(_ba,_ve.Notes));
_linesl.Add(mostCurrent._ruf._formatreceiptlineentry(_ba,_ve.Description,_tenderamount)+anywheresoftware.b4a.keywords.Common.CRLF);
_runningbalance = (int) (_runningbalance+_tenderamount);
_hadpayments = anywheresoftware.b4a.keywords.Common.True;
 };
 }
;
// Example: subtotal 1250 with one tender whose Notes convert to 2000 leaves -750, printed as
// CHANGE 750. A visit with no tenders always prints a BALANCE line, even when the subtotal is
// zero.
if (_runningbalance<=0 && _hadpayments) { 
_linesl.Add(mostCurrent._ruf._formatreceiptlineentry(_ba,"CHANGE",(int) (0-_runningbalance))+anywheresoftware.b4a.keywords.Common.CRLF);
 }else {
_linesl.Add(mostCurrent._ruf._formatreceiptlineentry(_ba,"BALANCE",_runningbalance)+anywheresoftware.b4a.keywords.Common.CRLF);
 };
_linesl.Add(anywheresoftware.b4a.keywords.Common.CRLF);
return "";
}
/**
 * Only runs when the estate-wide VatOnReceipts option is set. Line prices of every entry except
 * tenders (opcode 2) and tags (opcode 8) are totalled per TaxRate string, then each total's VAT is
 * worked out with the number type and rounded to whole pence.
 */
public static String  _addvatbreakdowntoreceipt(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _linesl,uk.co.elrator.proeposcloud.main._posvisit _visit) throws Exception{
anywheresoftware.b4a.objects.collections.Map _vatbottotals = null;
List group14;
int index14;
int groupLen14;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
int _total = 0;
number _num100 = null;
number _num1 = null;
number _numrate = null;
number _numamount = null;
number _numvat = null;
String _taxcode = "";
String _text = "";
int _vat = 0;
BA _processba = _ba.processBA == null ? _ba : _ba.processBA;
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._ruf._estatewideconfigurationoptionset(_ba,"VatOnReceipts"))) { 
return "";
 };
_linesl.Add("VAT breakdown:"+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF);
_vatbottotals = mostCurrent._ruf._emptymap(_ba);
group14 = _visit.Entries;
index14 = 0;
groupLen14 = group14.getSize();
for (; index14 < groupLen14;index14++){
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group14.Get(index14));
if (_ve.OpCode!=2 && _ve.OpCode!=8) { 
// The first entry at a rate starts its total; later entries at the same rate add to it, so 500 and
// 700 at "20" give one total of 1200.
if (_vatbottotals.ContainsKey((Object)(_ve.TaxRate))) { 
_total = (int) (BA.ObjectToNumber(_vatbottotals.Get((Object)(_ve.TaxRate)))+_ve.LinePrice);
 }else {
_total = _ve.LinePrice;
 };
_vatbottotals.Put((Object)(_ve.TaxRate),(Object)(_total));
 };
 }
;
_num100 = new number();
_num1 = new number();
_num1._initialize(_processba,"1");
_num100._initialize(_processba,"100");
final List group28 = _vatbottotals.Keys();
final int groupLen28 = group28.getSize();
for (int index28 = 0; index28 < groupLen28;index28++){
_taxcode = BA.ObjectToString(group28.Get(index28));
_numrate = new number();
_numamount = new number();
_numvat = new number();
_numamount._initialize(_processba,BA.ObjectToString(_vatbottotals.Get((Object)(_taxcode))));
// Example: a total of 1200 at rate "20" gives 1200 - 1200 / 1.2 = 200 pence of VAT. A non-numeric
// code such as the "E" that _standardrateofvat can return prints with 0 VAT.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_taxcode)) { 
_numrate._initialize(_processba,_taxcode);
// VAT contained in a gross amount: amount - amount / (1 + rate / 100)
_numvat = _numamount._subtract(_numamount._divide(_num1._add(_numrate._divide(_num100))));
 }else {
_numvat._initialize(_processba,"0");
 };
// The label is the gross total in pounds, left-padded to 6 characters, then " @ " and the rate,
// with a "%" only for numeric rates, e.g. " 12.00 @ 20" plus "%" when 1200 formats as 12.00.
_text = mostCurrent._ruf._leftpadstring(_ba,mostCurrent._ruf._penceintopounds(_ba,(int) (BA.ObjectToNumber(_vatbottotals.Get((Object)(_taxcode))))),6)+" @ "+_taxcode+BA.ObjectToString((anywheresoftware.b4a.keywords.Common.IsNumber(_taxcode)?"%":""));
_vat = (int) (anywheresoftware.b4a.keywords.Common.Round(_numvat._todouble()));
_linesl.Add(mostCurrent._ruf._formatreceiptlineentry(_ba,_text,_vat)+anywheresoftware.b4a.keywords.Common.CRLF);
 }
;
_linesl.Add(anywheresoftware.b4a.keywords.Common.CRLF);
return "";
}
/**
 * Prints each entry except tenders (opcode 2) and tags (opcode 8) with its line price, plus its
 * Notes when the store option IncludeNotesOnReceipts is set. It returns the summed line prices,
 * which _receiptlines passes straight on to _addtenderstoreceipt as the subtotal.
 */
public static int  _addvisitentriestoreceipt(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _linesl,uk.co.elrator.proeposcloud.main._posvisit _visit) throws Exception{
int _subtotalamount = 0;
List group6;
int index6;
int groupLen6;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
_subtotalamount = (int) (0);
group6 = _visit.Entries;
index6 = 0;
groupLen6 = group6.getSize();
for (; index6 < groupLen6;index6++){
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group6.Get(index6));
if (_ve.OpCode!=2 && _ve.OpCode!=8) { 
_subtotalamount = (int) (_subtotalamount+_ve.LinePrice);
_linesl.Add(mostCurrent._ruf._formatreceiptlineentry(_ba,_ve.Description,_ve.LinePrice)+anywheresoftware.b4a.keywords.Common.CRLF);
// Notes go on their own line after the priced line, prefixed by "...", and are never counted in
// the total.
if (mostCurrent._ruf._storespecificconfigurationoptionset(_ba,"IncludeNotesOnReceipts")==anywheresoftware.b4a.keywords.Common.True && _ve.Notes.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_linesl.Add("... "+_ve.Notes+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF);
 };
 };
 }
;
_linesl.Add(anywheresoftware.b4a.keywords.Common.CRLF);
// The TOTAL line shows the subtotal before tenders; change or balance is printed later by
// _addtenderstoreceipt.
_linesl.Add(mostCurrent._ruf._formatreceiptlineentry(_ba,"TOTAL",_subtotalamount)+anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add(anywheresoftware.b4a.keywords.Common.CRLF);
return _subtotalamount;
}
/**
 * Adds the points, which may be negative, to the customer record and writes the whole record back
 * under CUSTOMER for _main._mid. The change is saved at once, so calling this twice for one visit
 * counts it twice.
 */
public static String  _adjustloyaltypointsbalanceforcustomer(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._customer _c,int _numpointsawarded) throws Exception{
_c.Points = (int) (_c.Points+_numpointsawarded);
mostCurrent._starter._ckvs._put(mostCurrent._main._mid,"CUSTOMER",_c.Id,_c);
return "";
}
/**
 * Applies the stock effect of a whole visit as a sale.
 */
public static String  _adjuststocklevels(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._posvisit _visit) throws Exception{
_adjuststocklevelsforentries(_ba,_visit.Entries);
return "";
}
/**
 * Builds a map from product id to the net change in stock for a list of entries. It covers each
 * product that tracks stock and, through _stockadjustmentsforingredients, every ingredient beneath
 * it. The map is applied through _ruf._adjuststockmeasure and also returned, so _recordwastage can
 * cost each line from it.
 */
public static anywheresoftware.b4a.objects.collections.Map  _adjuststocklevelsforentries(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _entries) throws Exception{
anywheresoftware.b4a.objects.collections.Map _itemscanned = null;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
uk.co.elrator.proeposcloud.main._productmeasures _pm = null;
uk.co.elrator.proeposcloud.main._productingredients _pi = null;
uk.co.elrator.proeposcloud.main._productex2 _product = null;
anywheresoftware.b4a.objects.collections.List _options = null;
number _complexmeasure = null;
anywheresoftware.b4a.objects.collections.List _blanklist = null;
number _subtotal = null;
_itemscanned = new anywheresoftware.b4a.objects.collections.Map();
_itemscanned.Initialize();
final int limit19 = _entries.getSize();
for (int _i = 0; _i < limit19; _i++) {
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(_entries.Get(_i));
// Entries with zero quantity or no product id have nothing to move and are skipped.
if (_ve.Qty==0 || _ve.ProductId== null || _ve.ProductId.equals("")) { 
continue;};
_pm = mostCurrent._ruf._getmeasuresofproduct(_ba,_ve.ProductId);
_pi = mostCurrent._ruf._getproductingredients(_ba,_ve.ProductId);
_product = mostCurrent._ruf._getproductex2(_ba,_ve.ProductId);
_options = _optionsfromnotes(_ba,_ve.Notes);
// A sale reduces stock, hence the negated quantity
_complexmeasure = _measureofsale(_ba,_pm,(int) (0-_ve.Qty),_options);
// A fresh empty list for each entry serves as the cycle guard for that product's ingredient tree.
if (_pi.Ingredients.getSize()>0) { 
_blanklist = mostCurrent._ruf._emptylist(_ba);
_stockadjustmentsforingredients(_ba,_itemscanned,_pm,_pi,_complexmeasure,_options,_blanklist);
 };
if (_product.IsTrackStock==anywheresoftware.b4a.keywords.Common.True) { 
_subtotal = _complexmeasure;
// Amounts for the same product add up, whether they come from several entries or from other
// products' ingredients, e.g. -1 and -2 give -3.
if (_itemscanned.ContainsKey((Object)(_ve.ProductId))) { 
_subtotal = _subtotal._add((number)(_itemscanned.Get((Object)(_ve.ProductId))));};
_itemscanned.Put((Object)(_ve.ProductId),(Object)(_subtotal));
 };
 }
;
// All changes are applied in one call after the loop, so a product sold on several lines is
// adjusted once by its summed amount.
mostCurrent._ruf._adjuststockmeasure(_ba,_itemscanned);
return _itemscanned;
}
/**
 * Applies or reverses the stock effect of one entry. Only opcodes 1, 6, 9 and 11 map to a case;
 * for any other opcode the switch index is -1 and nothing happens.
 */
public static String  _adjuststocklevelsforvisitentry(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._visitentry _ve,boolean _reduce) throws Exception{
anywheresoftware.b4a.objects.collections.Map _itemscanned = null;
uk.co.elrator.proeposcloud.main._productmeasures _pm = null;
uk.co.elrator.proeposcloud.main._productingredients _pi = null;
uk.co.elrator.proeposcloud.main._productex2 _product = null;
anywheresoftware.b4a.objects.collections.List _options = null;
number _complexmeasure = null;
anywheresoftware.b4a.objects.collections.List _blanklist = null;
switch (BA.switchObjectToInt(_ve.OpCode,(int) (1),(int) (6),(int) (9),(int) (11))) {
case 0: case 1: case 2: case 3:
_itemscanned = new anywheresoftware.b4a.objects.collections.Map();
_itemscanned.Initialize();
_pm = mostCurrent._ruf._getmeasuresofproduct(_ba,_ve.ProductId);
_pi = mostCurrent._ruf._getproductingredients(_ba,_ve.ProductId);
_product = mostCurrent._ruf._getproductex2(_ba,_ve.ProductId);
_options = _optionsfromnotes(_ba,_ve.Notes);
// With _reduce true the quantity passes positive, the opposite sign of a sale in
// _adjuststocklevelsforentries, so the entry's stock is put back; false applies it as a sale.
// _amendpriorvisitentry calls true and then false, and _removepriorvisitentry calls true.
_complexmeasure = _measureofsale(_ba,_pm,(_reduce?_ve.Qty:0-_ve.Qty),_options);
if (_pi.Ingredients.getSize()>0) { 
_blanklist = mostCurrent._ruf._emptylist(_ba);
_stockadjustmentsforingredients(_ba,_itemscanned,_pm,_pi,_complexmeasure,_options,_blanklist);
 };
if (_product.IsTrackStock==anywheresoftware.b4a.keywords.Common.True) { 
// Unlike _adjuststocklevelsforentries, this Put replaces any amount that an ingredient of the same
// product id already placed under that key, rather than adding to it.
_itemscanned.Put((Object)(_ve.ProductId),(Object)(_complexmeasure));
 };
mostCurrent._ruf._adjuststockmeasure(_ba,_itemscanned);
 break;
}
;
return "";
}
/**
 * Returns the warning string extended by every allergen of the customer found in the product,
 * recursing through its ingredients. The warning grows as ", Milk, Eggs", and
 * _productcontainsallergenstowhichcustomerisadverse strips the leading ", ".
 */
public static String  _adverseallergens(anywheresoftware.b4a.BA _ba,String _customeradverseallergies,String _productid,anywheresoftware.b4a.objects.collections.List _effectiveoptionschain,String _existingallergenswarning,anywheresoftware.b4a.objects.collections.List _productidreccheckedlist) throws Exception{
uk.co.elrator.proeposcloud.main._productingredients _pi = null;
// Guards against ingredient cycles
if (_productidreccheckedlist.IndexOf((Object)(_productid))>-1) { 
return _existingallergenswarning;
 };
// Marking the product before recursing is what stops a product that contains itself, directly or
// through other products, from looping forever.
_productidreccheckedlist.Add((Object)(_productid));
_pi = mostCurrent._ruf._getproductingredients(_ba,_productid);
if (_pi.Ingredients.getSize()==0) { 
return _adverseallergensofproductwithoutingredients(_ba,_customeradverseallergies,_productid,_existingallergenswarning);
 }else {
return _adverseallergensofproductwithingredients(_ba,_customeradverseallergies,_pi,_effectiveoptionschain,_existingallergenswarning,_productidreccheckedlist);
 }
}
/**
 * An ingredient counts when it applies to every option ("N/A") or to an option in the chain.
 * Measures for the same sub-product are summed first, so each sub-product is visited once however
 * many rows name it.
 */
public static String  _adverseallergensofproductwithingredients(anywheresoftware.b4a.BA _ba,String _customeradverseallergies,uk.co.elrator.proeposcloud.main._productingredients _pi,anywheresoftware.b4a.objects.collections.List _effectiveoptionschain,String _existingallergenswarning,anywheresoftware.b4a.objects.collections.List _productidreccheckedlist) throws Exception{
anywheresoftware.b4a.objects.collections.Map _subproductidmap = null;
List group31;
int groupLen31;
uk.co.elrator.proeposcloud.main._ingredient _ing = null;
number _submeasure = null;
number _nummeasure0 = null;
String _subproductid = "";
BA _processba = _ba.processBA == null ? _ba : _ba.processBA;
_subproductidmap = new anywheresoftware.b4a.objects.collections.Map();
_subproductidmap.Initialize();
group31 = _pi.Ingredients;
groupLen31 = group31.getSize();
for (int index31 = 0; index31 < groupLen31;index31++){
_ing = (uk.co.elrator.proeposcloud.main._ingredient)(group31.Get(index31));
if (_ing.OptionName.equals("N/A") || _effectiveoptionschain.IndexOf((Object)(_ing.OptionName))>-1) { 
_submeasure = new number();
_submeasure._initialize(_processba,_ing.Measure);
if ((_subproductidmap.ContainsKey((Object)(_ing.ProductId)))) { 
_submeasure = _submeasure._add((number)(_subproductidmap.Get((Object)(_ing.ProductId))));
 };
_subproductidmap.Put((Object)(_ing.ProductId),(Object)(_submeasure));
 };
 }
;
_nummeasure0 = new number();
_nummeasure0._initialize(_processba,BA.NumberToString(0));
final List group54 = _subproductidmap.Keys();
final int groupLen54 = group54.getSize();
for (int index54 = 0; index54 < groupLen54;index54++){
_subproductid = BA.ObjectToString(group54.Get(index54));
// A sub-product whose summed measure is zero or negative brings no allergens into the product.
if (((number)(_subproductidmap.Get((Object)(_subproductid))))._compareto(_nummeasure0)>0) { 
int _sizebefore = _productidreccheckedlist.getSize();
// Sub-products are checked with an empty options chain, so only their "N/A" ingredients are
// followed further down.
_existingallergenswarning = _adverseallergens(_ba,_customeradverseallergies,_subproductid,mostCurrent._ruf._emptylist(_ba),_existingallergenswarning,_productidreccheckedlist);
// If the recursion added the sub-product to the list, it is taken off again so the list holds only
// the current path. A sibling that shares the same sub-product is then still checked, while a real
// cycle is still caught.
if (_productidreccheckedlist.getSize()>_sizebefore) { 
_productidreccheckedlist.RemoveAt(_productidreccheckedlist.IndexOf((Object)(_subproductid)));
 };
 };
 }
;
return _existingallergenswarning;
}
/**
 * Each allergen flag on the product is added when the customer's text contains the matching word
 * and the warning does not already name it. Matching is by substring: customer "Gluten" maps to
 * barley, oats, rye and wheat, "Tree Nuts" maps to the eight nut flags, and "Soya" and "Sulphites"
 * stand for the Soybeans and SulphurDioxideAndSulphites flags.
 */
public static String  _adverseallergensofproductwithoutingredients(anywheresoftware.b4a.BA _ba,String _customeradverseallergies,String _productid,String _existingallergenswarning) throws Exception{
uk.co.elrator.proeposcloud.main._productallergens _pal = null;
_pal = mostCurrent._ruf._getproductallergens(_ba,_productid);
if (_pal.Celery && _customeradverseallergies.contains("Celery") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Celery"))) { 
_existingallergenswarning = _existingallergenswarning+", Celery";
 };
if (_pal.Crustaceans && _customeradverseallergies.contains("Crustaceans") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Crustaceans"))) { 
_existingallergenswarning = _existingallergenswarning+", Crustaceans";
 };
if (_pal.Eggs && _customeradverseallergies.contains("Eggs") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Eggs"))) { 
_existingallergenswarning = _existingallergenswarning+", Eggs";
 };
if (_pal.Fish && _customeradverseallergies.contains("Fish") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Fish"))) { 
_existingallergenswarning = _existingallergenswarning+", Fish";
 };
if (_pal.Lupin && _customeradverseallergies.contains("Lupin") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Lupin"))) { 
_existingallergenswarning = _existingallergenswarning+", Lupin";
 };
if (_pal.Milk && _customeradverseallergies.contains("Milk") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Milk"))) { 
_existingallergenswarning = _existingallergenswarning+", Milk";
 };
if (_pal.Molluscs && _customeradverseallergies.contains("Molluscs") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Molluscs"))) { 
_existingallergenswarning = _existingallergenswarning+", Molluscs";
 };
if (_pal.Mustard && _customeradverseallergies.contains("Mustard") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Mustard"))) { 
_existingallergenswarning = _existingallergenswarning+", Mustard";
 };
if (_pal.Peanuts && _customeradverseallergies.contains("Peanuts") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Peanuts"))) { 
_existingallergenswarning = _existingallergenswarning+", Peanuts";
 };
if (_pal.Sesame && _customeradverseallergies.contains("Sesame") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Sesame"))) { 
_existingallergenswarning = _existingallergenswarning+", Sesame";
 };
if (_pal.Soybeans && _customeradverseallergies.contains("Soya") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Soya"))) { 
_existingallergenswarning = _existingallergenswarning+", Soya";
 };
if (_pal.SulphurDioxideAndSulphites && _customeradverseallergies.contains("Sulphites") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Sulphites"))) { 
_existingallergenswarning = _existingallergenswarning+", Sulphites";
 };
if (_pal.Barley && _customeradverseallergies.contains("Gluten") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Barley"))) { 
_existingallergenswarning = _existingallergenswarning+", Barley";
 };
if (_pal.Oats && _customeradverseallergies.contains("Gluten") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Oats"))) { 
_existingallergenswarning = _existingallergenswarning+", Oats";
 };
if (_pal.Rye && _customeradverseallergies.contains("Gluten") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Rye"))) { 
_existingallergenswarning = _existingallergenswarning+", Rye";
 };
if (_pal.Wheat && _customeradverseallergies.contains("Gluten") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Wheat"))) { 
_existingallergenswarning = _existingallergenswarning+", Wheat";
 };
if (_pal.Almond && _customeradverseallergies.contains("Tree Nuts") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Almonds"))) { 
_existingallergenswarning = _existingallergenswarning+", Almonds";
 };
if (_pal.BrazilNut && _customeradverseallergies.contains("Tree Nuts") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Brazil Nuts"))) { 
_existingallergenswarning = _existingallergenswarning+", Brazil Nuts";
 };
if (_pal.Cashew && _customeradverseallergies.contains("Tree Nuts") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Cashew"))) { 
_existingallergenswarning = _existingallergenswarning+", Cashew";
 };
if (_pal.Hazelnut && _customeradverseallergies.contains("Tree Nuts") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Hazelnuts"))) { 
_existingallergenswarning = _existingallergenswarning+", Hazelnuts";
 };
if (_pal.MacadamiaNut && _customeradverseallergies.contains("Tree Nuts") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Macadamia Nuts"))) { 
_existingallergenswarning = _existingallergenswarning+", Macadamia Nuts";
 };
if (_pal.PecanNut && _customeradverseallergies.contains("Tree Nuts") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Pecan Nuts"))) { 
_existingallergenswarning = _existingallergenswarning+", Pecan Nuts";
 };
if (_pal.PistachioNut && _customeradverseallergies.contains("Tree Nuts") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Pistachio Nuts"))) { 
_existingallergenswarning = _existingallergenswarning+", Pistachio Nuts";
 };
if (_pal.Walnut && _customeradverseallergies.contains("Tree Nuts") && anywheresoftware.b4a.keywords.Common.Not(_existingallergenswarning.contains("Walnuts"))) { 
_existingallergenswarning = _existingallergenswarning+", Walnuts";
 };
return _existingallergenswarning;
}
/**
 * Returns every saved visit record for this store that matches the PARKED filter, in the order the
 * map's values come back.
 */
public static anywheresoftware.b4a.objects.collections.List  _allparkedvisitsforthisstore(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.collections.Map _pmap = null;
anywheresoftware.b4a.objects.collections.List _result = null;
List group3;
int groupLen3;
uk.co.elrator.proeposcloud.main._savedvisit _sv = null;
// The key prefix is _main._mid joined by "_" to the store id, the same prefix
// _parkedvisitforemployee reads single records from.
_pmap = mostCurrent._starter._ckvs._getallmatching(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"SAVED","PARKED","","","","",anywheresoftware.b4a.keywords.Common.True);
_result = new anywheresoftware.b4a.objects.collections.List();
_result.Initialize();
group3 = _pmap.Values();
groupLen3 = group3.getSize();
for (int index3 = 0; index3 < groupLen3;index3++){
_sv = (uk.co.elrator.proeposcloud.main._savedvisit)(group3.Get(index3));
_result.Add((Object)(_sv));
 }
;
return _result;
}
/**
 * Finds the entry with the old entry's Id among the visits stored for the purchase date, copies
 * description, opcode, quantity, price and notes from the new entry onto it, and saves that visit.
 * A message is logged when no visit holds the entry.
 */
public static String  _amendpriorvisitentry(anywheresoftware.b4a.BA _ba,long _dateboughtticks,uk.co.elrator.proeposcloud.main._visitentry _oldentry,uk.co.elrator.proeposcloud.main._visitentry _newentry) throws Exception{
String _boughtdateString = "";
anywheresoftware.b4a.objects.collections.Map _pmap = null;
List _keyentries = null;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
uk.co.elrator.proeposcloud.main._posvisit _x = null;
List group17;
int groupLen17;
anywheresoftware.b4a.keywords.Common.LogImpl("4180158466","Inside PosFunctions::AmendPriorVisitEntry",0);
anywheresoftware.b4a.keywords.Common.LogImpl("4180158468","OldEntry = "+BA.ObjectToString(_oldentry)+", NewEntry = "+BA.ObjectToString(_newentry),0);
_boughtdateString = mostCurrent._ruf._tickstodate(_ba,_dateboughtticks);
// Only visits matching the purchase date string are searched, so a wrong _dateboughtticks ends in
// the "not found" log.
_pmap = mostCurrent._starter._ckvs._getallmatching(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"VISIT","","",_boughtdateString,"","",anywheresoftware.b4a.keywords.Common.True);
_keyentries = _pmap.Keys();
final int limit16 = _keyentries.getSize();
for (int _j = 0; _j < limit16; _j++) {
_x = (uk.co.elrator.proeposcloud.main._posvisit)(_pmap.Get(BA.ObjectToString(_keyentries.Get(_j))));
group17 = _x.Entries;
groupLen17 = group17.getSize();
for (int index17 = 0; index17 < groupLen17;index17++){
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group17.Get(index17));
// The method returns after the first match, so only one stored entry is ever changed.
if (_ve.Id.equals(_oldentry.Id)) { 
// Restore the stock of the old entry before applying the new one
_adjuststocklevelsforvisitentry(_ba,_ve,anywheresoftware.b4a.keywords.Common.True);
_ve.Description = _newentry.Description;
_ve.OpCode = _newentry.OpCode;
_ve.Qty = _newentry.Qty;
_ve.LinePrice = _newentry.LinePrice;
_ve.Notes = _newentry.Notes;
// The amended values are then applied as a sale, so stock ends up moved by the difference: Qty 2
// changed to 3 puts 2 back and takes 3.
_adjuststocklevelsforvisitentry(_ba,_ve,anywheresoftware.b4a.keywords.Common.False);
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"VISIT",_x.Id,_x);
return "";
 };
 }
;
 }
;
anywheresoftware.b4a.keywords.Common.LogImpl("4180158502","Prior visit entry not found",0);
return "";
}
/**
 * Points for an account visit are those earned by the current basket minus those already given for
 * the original basket, e.g. 12 now against 8 before gives 4; a smaller basket gives a negative
 * change.
 */
public static String  _awardloyaltypointsforaccountvisit(anywheresoftware.b4a.BA _ba,String _customerid,anywheresoftware.b4a.objects.collections.List _expandedoriginalbasket,anywheresoftware.b4a.objects.collections.List _expandedcurrentbasket) throws Exception{
uk.co.elrator.proeposcloud.main._customer _customer = null;
int _numberofloyaltypoints = 0;
_customer = mostCurrent._ruf._getcustomer(_ba,_customerid);
_numberofloyaltypoints = (int) (0);
_numberofloyaltypoints = (int) (_numberofloyaltypoints-_noloyaltypointsforvisitentries(_ba,_expandedoriginalbasket));
_numberofloyaltypoints = (int) (_numberofloyaltypoints+_noloyaltypointsforvisitentries(_ba,_expandedcurrentbasket));
_adjustloyaltypointsbalanceforcustomer(_ba,_customer,(int)(anywheresoftware.b4a.keywords.Common.Floor(_numberofloyaltypoints)));
return "";
}
/**
 * A cash visit earns points only when its entries name a loyalty customer through an opcode 50
 * entry; otherwise the method returns without changing anything.
 */
public static String  _awardloyaltypointsforcashvisit(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _visitentries) throws Exception{
uk.co.elrator.proeposcloud.main._customer _customer = null;
_customer = _loyaltycustomerofvisit(_ba,(uk.co.elrator.proeposcloud.main._customer) (anywheresoftware.b4a.keywords.Common.Null),_visitentries);
if (_customer== null) { 
return "";};
_adjustloyaltypointsbalanceforcustomer(_ba,_customer,_noloyaltypointsforvisitentries(_ba,_visitentries));
return "";
}
/**
 * True only when the terminal's PaymentProcessor option equals the name tested here, ignoring
 * case, and both its device id and access token options are non-empty.
 */
public static boolean  _cloverenabled(anywheresoftware.b4a.BA _ba) throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(_ba,"PaymentProcessor").equalsIgnoreCase("Clover"))) { 
return anywheresoftware.b4a.keywords.Common.False;
 };
if (mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(_ba,"CloverDeviceId").length()>0 && mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(_ba,"CloverAccessToken").length()>0) { 
return anywheresoftware.b4a.keywords.Common.True;
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Returns the text inside the last pair of braces, e.g. "Large, Oat {no foam}" gives "no foam".
 * Missing braces, or a "}" that comes before the last "{", give "".
 */
public static String  _commentfromnotes(anywheresoftware.b4a.BA _ba,String _notes) throws Exception{
int _a = 0;
int _b = 0;
_a = _notes.lastIndexOf("{");
_b = _notes.lastIndexOf("}");
if (_a==-1 || _b==-1 || _a>_b) { 
return "";};
return _notes.substring((int) (_a+1),_b);
}
/**
 * Posts the basket as a new visit: takes the next receipt number from the terminal option
 * LastReceiptNumber and saves it back, stores the visit under VISIT, then adjusts stock, marks
 * donor labels and prints gift vouchers. An empty basket, or one holding only a single opcode 12
 * entry, returns null and changes nothing.
 */
public static uk.co.elrator.proeposcloud.main._posvisit  _createandpostposvisit(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _expandedeffectivebasket) throws Exception{
uk.co.elrator.proeposcloud.main._employee _localcopyofemployee = null;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
// An empty basket, or one holding a single opcode 12 entry, is not posted
if (_expandedeffectivebasket.getSize()==0 || (_expandedeffectivebasket.getSize()==1 && ((uk.co.elrator.proeposcloud.main._visitentry)(_expandedeffectivebasket.Get((int) (0)))).OpCode==12)) { 
return (uk.co.elrator.proeposcloud.main._posvisit) (anywheresoftware.b4a.keywords.Common.Null);
 };
_localcopyofemployee = ((b4xmainpage) mostCurrent._b4xpages._getpage(_ba,"MainPage"))._currentemployee;
_visit = new uk.co.elrator.proeposcloud.main._posvisit();
_visit.Id = mostCurrent._ruf._createuuid(_ba);
_visit.SID = mostCurrent._main._sid;
_visit.TID = mostCurrent._main._tid;
// With no logged-in employee on the main page, the visit is recorded as employee 0.
_visit.EmployeeId = (_localcopyofemployee== null) ? 0 : _localcopyofemployee.LoginId;
// Example: LastReceiptNumber "41" gives receipt 42, and "42" is written back before the visit is
// stored.
_visit.ReceiptNumber = (int) (mostCurrent._ruf._stringtoint(_ba,mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(_ba,"LastReceiptNumber"))+1);
_visit.Timestamp = mostCurrent._ruf._tickstodatetime(_ba,anywheresoftware.b4a.keywords.Common.DateTime.getNow());
// The basket list itself becomes the visit's entries, so later changes to that list also change
// this visit object.
_visit.Entries = _expandedeffectivebasket;
mostCurrent._ruf._setterminalspecificconfigurationoptionvalue(_ba,"LastReceiptNumber",BA.NumberToString(_visit.ReceiptNumber));
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"VISIT",_visit.Id,_visit);
_adjuststocklevels(_ba,_visit);
_markdonorlabelsassold(_ba,_visit);
_printgiftvouchers(_ba,_visit);
return _visit;
}
/**
 * Builds a donor label barcode from "D", the store id in 2 digits, the terminal id in 2 digits and
 * the next LastGiftAidSeqNum in 5 digits. The label is stored under DONORLABEL, keyed by that
 * barcode, and the new sequence number is saved. _markdonorlabelsassold finds such labels again
 * when a sold entry's Notes begin with "D".
 */
public static uk.co.elrator.proeposcloud.main._donorlabel  _createdonorlabel(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._customer _donor,uk.co.elrator.proeposcloud.main._product _prod) throws Exception{
int _seqnum = 0;
String _barcode = "";
uk.co.elrator.proeposcloud.main._donorlabel _donorlabel = null;
_seqnum = (int) (mostCurrent._ruf._stringtoint(_ba,mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(_ba,"LastGiftAidSeqNum"))+1);
_barcode = "D";
_barcode = _barcode+mostCurrent._ruf._ndigitstring(_ba,mostCurrent._main._sid,(int) (2));
_barcode = _barcode+mostCurrent._ruf._ndigitstring(_ba,mostCurrent._main._tid,(int) (2));
_barcode = _barcode+mostCurrent._ruf._ndigitstring(_ba,_seqnum,(int) (5));
_donorlabel = new uk.co.elrator.proeposcloud.main._donorlabel();
_donorlabel.CustomerId = _donor.Id;
_donorlabel.ProductId = BA.ObjectToString(((_prod== null)?((Object)(anywheresoftware.b4a.keywords.Common.Null)):((Object)(_prod.Id))));
_donorlabel.Barcode = _barcode;
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"DONORLABEL",_donorlabel.Barcode,_donorlabel);
mostCurrent._ruf._setterminalspecificconfigurationoptionvalue(_ba,"LastGiftAidSeqNum",BA.NumberToString(_seqnum));
return _donorlabel;
}
/**
 * Builds an opcode 49 discount entry with a fresh id, no product and zero quantity.
 * _linediscounttotal is stored as given, so the caller decides its sign; _qualifyingvisitbalance
 * treats opcode 49 entries specially.
 */
public static uk.co.elrator.proeposcloud.main._visitentry  _discountvisitentry(anywheresoftware.b4a.BA _ba,String _description,int _linediscounttotal,String _taxrate,String _notes) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _discount = null;
_discount = new uk.co.elrator.proeposcloud.main._visitentry();
_discount.Initialize();
_discount.Id = mostCurrent._ruf._createuuid(_ba);
_discount.Description = "DISCOUNT "+_description;
_discount.OpCode = (int) (49);
_discount.Notes = _notes;
_discount.LinePrice = _linediscounttotal;
_discount.ProductId = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null);
_discount.Qty = (int) (0);
_discount.TaxRate = _taxrate;
_discount.Tag = anywheresoftware.b4a.keywords.Common.Null;
return _discount;
}
/**
 * Three cases for the mini display: no entry and no change shows "Next customer" / "please"; no
 * entry with change due shows "Total"; otherwise the entry's description, price and notes. The
 * change label is set in every case, showing zero as a formatted amount.
 */
public static String  _displayentryonminidisplay(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._visitentry _ve,int _changedue,anywheresoftware.b4a.objects.LabelWrapper _panlabelproduct,anywheresoftware.b4a.objects.LabelWrapper _panlabelprice,anywheresoftware.b4a.objects.LabelWrapper _noteslabel,anywheresoftware.b4a.objects.LabelWrapper _changelabel) throws Exception{
String _desc = "";
String _price = "";
String _notes = "";
if (_ve== null && _changedue==0) { 
_desc = "Next customer";
_price = "please";
_notes = "";
 }else if(_ve== null) {
_desc = "Total";
_price = "";
 }else {
_desc = _ve.Description;
_price = mostCurrent._ruf._penceintopoundswithcurrencysymbol(_ba,_ve.LinePrice);
_notes = _ve.Notes;
 };
_panlabelproduct.setText(BA.ObjectToCharSequence(_desc));
_panlabelprice.setText(BA.ObjectToCharSequence(_price));
_noteslabel.setText(BA.ObjectToCharSequence(_notes));
_changelabel.setText(BA.ObjectToCharSequence(mostCurrent._ruf._penceintopoundswithcurrencysymbol(_ba,_changedue)));
return "";
}
/**
 * Queues two 20-character lines for the customer display: the description cut to 20 characters,
 * and the price followed by the change due, right-aligned in the rest of the line.
 */
public static String  _displayentryonvfd(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._visitentry _ve,int _changedue) throws Exception{
String _desc = "";
String _price = "";
List _prn = null;
if (_ve== null && _changedue==0) { 
_desc = "Next customer";
_price = "please";
 }else {
if (_ve== null) { 
_desc = "Total";
_price = "";
 }else {
_desc = _ve.Description;
_price = mostCurrent._ruf._penceintopounds(_ba,_ve.LinePrice);
 };
if (_desc.length()>20) { 
_desc = _desc.substring((int) (0),(int) (20));
 };
// Example: a price of "2.50" leaves 16 columns, so change of 150 pence is left-padded to fill
// them. In the "Next customer" case this step is skipped and "please" is sent on its own.
_price = _price+mostCurrent._ruf._leftpadstring(_ba,mostCurrent._ruf._penceintopounds(_ba,_changedue),(int) (20-_price.length()));
 };
_prn = new anywheresoftware.b4a.objects.collections.List();
_prn.Initialize();
// ESC @ (initialise display), then ESC 0x11
_prn.Add((Object)(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (27)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (64)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (27)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (17)))));
_prn.Add((Object)(mostCurrent._ruf._pad(_ba,_desc,(int) (20))));
_prn.Add((Object)(_price));
mostCurrent._customervfd._printqueue.Add((Object)(_prn.getObject()));
return "";
}
/**
 * Applies each new price from the map only when it is higher than the product's current
 * RetailPrice, then saves the product under PRODUCT; equal or lower prices are left untouched.
 */
public static String  _dopricechanges(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _pmap) throws Exception{
String _pid = "";
int _newprice = 0;
uk.co.elrator.proeposcloud.main._product _prod = null;
final List group3 = _pmap.Keys();
final int groupLen3 = group3.getSize();
for (int index3 = 0; index3 < groupLen3;index3++){
_pid = BA.ObjectToString(group3.Get(index3));
_newprice = (int) (BA.ObjectToNumber(_pmap.Get((Object)(_pid))));
_prod = mostCurrent._ruf._getproduct(_ba,_pid);
if (_prod.RetailPrice<_newprice) { 
_prod.RetailPrice = _newprice;
mostCurrent._starter._ckvs._put(mostCurrent._main._mid,"PRODUCT",_prod.Id,_prod);
 };
 }
;
return "";
}
/**
 * Returns one double per unit sold on opcode 1 or 9 entries in loyalty-redeemable departments,
 * each the line price divided by the quantity, sorted highest first. 600 pence at Qty 3 gives
 * three values of 200.0; zero or negative quantities add none.
 */
public static anywheresoftware.b4a.objects.collections.List  _expandedpurchasesinpricedescendingorder(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _visitentries) throws Exception{
anywheresoftware.b4a.objects.collections.List _result = null;
List group2;
int groupLen2;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
uk.co.elrator.proeposcloud.main._product _prod = null;
double _productpricederivedamount = 0;
_result = new anywheresoftware.b4a.objects.collections.List();
_result.Initialize();
group2 = _visitentries;
groupLen2 = group2.getSize();
for (int index2 = 0; index2 < groupLen2;index2++){
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group2.Get(index2));
if (_ve.OpCode==1 || _ve.OpCode==9) { 
_prod = mostCurrent._ruf._getproduct(_ba,_ve.ProductId);
if (mostCurrent._ruf._getdepartmentex(_ba,_prod.DepartmentId).IsLoyaltyRedeemable) { 
// One entry per unit sold, at the unit price
for (int _j = 1; _j <= _ve.Qty; _j++) {
_productpricederivedamount = _ve.LinePrice/(double)_ve.Qty;
_result.Add((Object)(_productpricederivedamount));
 }
;
 };
 };
 }
;
_result.Sort(anywheresoftware.b4a.keywords.Common.False);
return _result;
}
/**
 * Looks up customers whose stored record matches the barcode and returns the first one, or null
 * when nothing matches.
 */
public static uk.co.elrator.proeposcloud.main._customer  _getcustomerfromloyaltybarcode(anywheresoftware.b4a.BA _ba,String _barcode) throws Exception{
anywheresoftware.b4a.objects.collections.Map _pmap = null;
_pmap = mostCurrent._starter._ckvs._getallmatching(mostCurrent._main._mid,"CUSTOMER","","",_barcode,"","",anywheresoftware.b4a.keywords.Common.True);
if (_pmap.getSize()==0) { 
return (uk.co.elrator.proeposcloud.main._customer) (anywheresoftware.b4a.keywords.Common.Null);
 }else {
return (uk.co.elrator.proeposcloud.main._customer)(_pmap.GetValueAt((int) (0)));
 }
}
/**
 * Builds a kitchen or bar order slip from entries not yet sent to a printer. It holds a title, the
 * time and employee, one line per product flagged for this printer type, allergy blocks from
 * opcode 51 entries, optional notes, an end marker and a cut.
 */
public static anywheresoftware.b4a.objects.collections.List  _getorderreceipt(anywheresoftware.b4a.BA _ba,String _disptype,boolean _iskitchen,String _orderidentifier,anywheresoftware.b4a.objects.collections.List _ves,String _notes,String _employeedescriptor,long _timestampticks) throws Exception{
anywheresoftware.b4a.objects.collections.List _linesl = null;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
boolean _hasadditions = false;
anywheresoftware.b4a.objects.collections.List _result = null;
_linesl = new anywheresoftware.b4a.objects.collections.List();
_linesl.Initialize();
_linesl.Add(mostCurrent._ruf._receiptlinetitle(_ba,_orderidentifier+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF));
_linesl.Add(anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"Date/time: "+mostCurrent._ruf._tickstodatetime(_ba,_timestampticks)+anywheresoftware.b4a.keywords.Common.CRLF+"Employee : "+_employeedescriptor+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF);
_hasadditions = anywheresoftware.b4a.keywords.Common.False;
final int limit11 = _ves.getSize();
for (int _i = 0; _i < limit11; _i++) {
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(_ves.Get(_i));
// Entries already marked SentToPrinter are left out, so a slip for an added round lists only the
// new items.
if (_ve.SentToPrinter==anywheresoftware.b4a.keywords.Common.False) { 
if (_ve.OpCode==51) { 
_addallergyinfotoorderslip(_ba,_ve,_iskitchen,_linesl);
 }else {
if (_addproducttoorderslip(_ba,_ve,_iskitchen,_linesl)) { 
_hasadditions = anywheresoftware.b4a.keywords.Common.True;
 };
 };
 };
 }
;
// Allergy blocks on their own do not count, so a slip with no product lines comes back as an empty
// list, which every caller treats as nothing to send.
if (_hasadditions==anywheresoftware.b4a.keywords.Common.False) { 
return mostCurrent._ruf._emptylist(_ba);};
if (_notes.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_linesl.Add(anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"Notes:"+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF);
_linesl.Add(_notes+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF);
 };
_linesl.Add(mostCurrent._ruf._receiptlinetitle(_ba,"**** END OF ORDER ****"+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF));
_linesl.Add(mostCurrent._ruf._feedandcut(_ba));
// The result holds the slip once plus the configured number of extra copies; an unset or zero
// option gives a single copy.
_result = new anywheresoftware.b4a.objects.collections.List();
_result.Initialize();
_result.AddAll(_linesl);
// Extra copies are configured per display type, e.g. "ExtraKitchenCopies"
for (int _j = 1; _j <= mostCurrent._ruf._stringtoint(_ba,mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(_ba,"Extra"+_disptype+"Copies")); _j++) {
_result.AddAll(_linesl);
 }
;
return _result;
}
/**
 * Returns the last basket entry with the given opcode, or null; the loop keeps going after a
 * match, so later entries win.
 */
public static uk.co.elrator.proeposcloud.main._visitentry  _getvisitentryforbasket(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _basket,int _opcode) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
uk.co.elrator.proeposcloud.main._visitentry _result = null;
_result = (uk.co.elrator.proeposcloud.main._visitentry) (anywheresoftware.b4a.keywords.Common.Null);
final int limit3 = _basket.getSize();
for (int _i = 0; _i < limit3; _i++) {
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(_basket.Get(_i));
if (_ve.OpCode==_opcode) { 
_result = _ve;};
 }
;
return _result;
}
/**
 * Returns the number (1 to 10) of the first configured PriceEmbeddedBarcode mask that fits the
 * barcode, or -1. The search stops at the first unset mask, so masks must be numbered without
 * gaps.
 */
public static int  _indexofpriceembeddedbarcode(anywheresoftware.b4a.BA _ba,String _barcode) throws Exception{
String _mp = "";
boolean _passedfilter = false;
char _maskchar = '\0';
char _barcodechar = '\0';
for (int _i = 1; _i <= 10; _i++) {
_mp = mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"PriceEmbeddedBarcode"+BA.NumberToString(_i)).toUpperCase();
if (_mp.length()==0) { 
return (int) (-1);};
// Mask positions A, B and C are wildcards; every other position must match exactly
if (_mp.contains("A") && _mp.contains("B") && _barcode.length()==_mp.length()) { 
_passedfilter = anywheresoftware.b4a.keywords.Common.True;
for (int _j = 0; _j <= _mp.length()-1; _j++) {
_maskchar = _mp.charAt(_j);
_barcodechar = _barcode.charAt(_j);
if (_maskchar!=BA.ObjectToChar("A") && _maskchar!=BA.ObjectToChar("B") && _maskchar!=BA.ObjectToChar("C") && _maskchar!=_barcodechar) { 
_passedfilter = anywheresoftware.b4a.keywords.Common.False;
 };
 }
;
// Example: mask "02AAAABBBBBC" fits barcode "021234005997" because its fixed "02" matches and the
// A, B and C positions accept anything; a mask without both A and B, or of another length, is
// never tried.
if (_passedfilter) { 
return _i;};
 };
 }
;
return (int) (-1);
}
/**
 * A selected payment type is custom when _paymenttypefromcustompayment finds a configured type for
 * it.
 */
public static boolean  _iscustompayment(anywheresoftware.b4a.BA _ba,String _selectedtype) throws Exception{
return anywheresoftware.b4a.keywords.Common.Not(_paymenttypefromcustompayment(_ba,_selectedtype).equals(""));
}
/**
 * Matches the barcode against the GiftCardBarcode1 mask, where each X accepts any character and
 * every other mask character must match exactly. An unset mask, a mask without X, or a length
 * difference gives false.
 */
public static boolean  _isgiftcardbarcode(anywheresoftware.b4a.BA _ba,String _barcode) throws Exception{
String _mp = "";
_mp = mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"GiftCardBarcode1").toUpperCase();
if (_mp.length()==0) { 
return anywheresoftware.b4a.keywords.Common.False;};
if (_mp.contains("X") && _barcode.length()==_mp.length()) { 
for (int _i = 0; _i <= _mp.length()-1; _i++) {
if (_mp.charAt(_i)!=BA.ObjectToChar("X") && _mp.charAt(_i)!=_barcode.charAt(_i)) { 
return anywheresoftware.b4a.keywords.Common.False;
 };
 }
;
return anywheresoftware.b4a.keywords.Common.True;
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * A gift voucher barcode is a 16-character numeric string that begins with _main._mid;
 * _printgiftvouchers uses this test on entry notes.
 */
public static boolean  _isgiftvoucherbarcode(anywheresoftware.b4a.BA _ba,String _barcode) throws Exception{
return anywheresoftware.b4a.keywords.Common.IsNumber(_barcode) && _barcode.startsWith(mostCurrent._main._mid) && _barcode.length()==16;
}
public static boolean  _ispriceembeddedbarcode(anywheresoftware.b4a.BA _ba,String _barcode) throws Exception{
return (_indexofpriceembeddedbarcode(_ba,_barcode)!=-1);
}
/**
 * Stores an event with the on-duty employee (0 when none), the current time and the amount under
 * EVENT for this store, and prints an event slip when the store option EventSlipsEnabled is set.
 */
public static String  _logposevent(anywheresoftware.b4a.BA _ba,String _description,int _amount) throws Exception{
uk.co.elrator.proeposcloud.main._employee _onduty = null;
uk.co.elrator.proeposcloud.main._event _posevent = null;
_onduty = ((b4xmainpage) mostCurrent._b4xpages._getpage(_ba,"MainPage"))._currentemployee;
_posevent = new uk.co.elrator.proeposcloud.main._event();
_posevent.Id = mostCurrent._ruf._createuuid(_ba);
_posevent.SID = mostCurrent._main._sid;
_posevent.TID = mostCurrent._main._tid;
_posevent.Timestamp = mostCurrent._ruf._tickstodatetime(_ba,anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_posevent.EmployeeId = (int) (BA.ObjectToNumber(((_onduty== null)?((Object)(0)):((Object)(_onduty.LoginId)))));
_posevent.Description = _description;
_posevent.Amount = _amount;
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"EVENT",_posevent.Id,_posevent);
if (mostCurrent._ruf._storespecificconfigurationoptionset(_ba,"EventSlipsEnabled")) { 
_printeventslip(_ba,_posevent);
 };
return "";
}
/**
 * An explicit customer is read again from the store so its current points are used. Otherwise the
 * customer id comes from the Tag of the first opcode 50 entry; with neither, null is returned.
 */
public static uk.co.elrator.proeposcloud.main._customer  _loyaltycustomerofvisit(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._customer _checkoutasloyaltycustomer,anywheresoftware.b4a.objects.collections.List _visitentries) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _locve = null;
if (_checkoutasloyaltycustomer!= null) { 
return mostCurrent._ruf._getcustomer(_ba,_checkoutasloyaltycustomer.Id);};
final int limit2 = _visitentries.getSize();
for (int _i = 0; _i < limit2; _i++) {
_locve = (uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i));
if (_locve.OpCode==50) { 
return mostCurrent._ruf._getcustomer(_ba,BA.ObjectToString(_locve.Tag));
 };
 }
;
return (uk.co.elrator.proeposcloud.main._customer) (anywheresoftware.b4a.keywords.Common.Null);
}
/**
 * Points to take off for a redemption, from the first opcode 5 entry only. STAMP schemes return
 * minus its quantity; VALUE schemes return its line price divided by LoyaltyPointValue times 100,
 * so -300 with a value of 1 gives -3.0. With no such entry the result is 0.
 */
public static double  _loyaltypointadjustmentforredemptions(anywheresoftware.b4a.BA _ba,String _schemetype,anywheresoftware.b4a.objects.collections.List _visitentries) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
final int limit2 = _visitentries.getSize();
for (int _i = 0; _i < limit2; _i++) {
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i));
if (_ve.OpCode==5) { 
if (_schemetype.equals("STAMP")) { 
return (double) (0-_ve.Qty);
 }else if(_schemetype.equals("VALUE")) { 
return _ve.LinePrice/(double)((mostCurrent._ruf._stringtoint(_ba,mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"LoyaltyPointValue"))*100));
 };
 };
 }
;
return (double) (0);
}
/**
 * Sums points over departments of qualifying spend. VALUE schemes give spend in pence over 100,
 * times the department's PointsAward, so 1250 pence at PointsAward 2 gives 25.0; STAMP schemes
 * count the qualifying quantity as points. _scheme is the department cache that
 * _qualifyingloyaltyspend filled.
 */
public static double  _loyaltypointsawardedforqualifyingspend(anywheresoftware.b4a.BA _ba,String _schemetype,anywheresoftware.b4a.objects.collections.Map _qualifyingspendmap,anywheresoftware.b4a.objects.collections.Map _scheme) throws Exception{
String _departmentid = "";
double _numpointsawarded = 0;
_numpointsawarded = (double) (0);
final List group2 = _qualifyingspendmap.Keys();
final int groupLen2 = group2.getSize();
for (int index2 = 0; index2 < groupLen2;index2++){
_departmentid = BA.ObjectToString(group2.Get(index2));
if (_schemetype.equals("VALUE")) { 
_numpointsawarded = _numpointsawarded+((BA.ObjectToNumber(_qualifyingspendmap.Get((Object)(_departmentid))))/(double)100*((main._departmentex)_scheme.Get((Object)(_departmentid))).PointsAward);
 }else if(_schemetype.equals("STAMP")) { 
_numpointsawarded = _numpointsawarded+(BA.ObjectToNumber(_qualifyingspendmap.Get((Object)(_departmentid))));
 };
 }
;
return _numpointsawarded;
}
/**
 * Number of stamp rewards: points divided by LoyaltyPointCostOfReward and truncated, but never
 * more than the number of redeemable units in the basket. 25 points at cost 10 gives 2, or 1 if
 * only one unit qualifies; a zero cost or zero points gives 0.
 */
public static int  _loyaltyrewardsavailabletocustomer(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._customer _c,anywheresoftware.b4a.objects.collections.List _basket) throws Exception{
int _costofeachreward = 0;
anywheresoftware.b4a.objects.collections.List _expandedpurchases = null;
_costofeachreward = (int) (mostCurrent._ruf._stringtoint(_ba,mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"LoyaltyPointCostOfReward")));
if ((_costofeachreward==0 || ((double)(_c.Points)/(double)_costofeachreward)==0)) { 
return (int) (0);};
_expandedpurchases = _expandedpurchasesinpricedescendingorder(_ba,_basket);
if (_expandedpurchases.getSize()<(int)(((double)(_c.Points)/(double)_costofeachreward))) { 
return _expandedpurchases.getSize();
 }else {
return (int) (((double)(_c.Points)/(double)_costofeachreward));
 }
}
/**
 * Reward value in pence: the total of the redeemable unit prices, capped at points times
 * LoyaltyPointValue. 40 points at 5 caps at 200 even when the units add up to 350. Each unit price
 * is truncated to int as it is summed.
 */
public static int  _loyaltyrewardvalueavailabletocustomer(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._customer _c,anywheresoftware.b4a.objects.collections.List _basket) throws Exception{
int _valueperpoint = 0;
anywheresoftware.b4a.objects.collections.List _expandedpurchases = null;
int _totalexpandedpurchaseamounts = 0;
int _maximumpointvalueofpoints = 0;
_valueperpoint = (int) (mostCurrent._ruf._stringtoint(_ba,mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"LoyaltyPointValue")));
if (_valueperpoint==0 || _c.Points==0) { 
return (int) (0);};
_expandedpurchases = _expandedpurchasesinpricedescendingorder(_ba,_basket);
_totalexpandedpurchaseamounts = (int) (0);
final int limit11 = _expandedpurchases.getSize();
for (int _i = 0; _i < limit11; _i++) {
_totalexpandedpurchaseamounts = _totalexpandedpurchaseamounts+(int) (BA.ObjectToNumber(_expandedpurchases.Get(_i)));
 }
;
_maximumpointvalueofpoints = (int) (_c.Points*_valueperpoint);
if ((_totalexpandedpurchaseamounts<_maximumpointvalueofpoints)) { 
return _totalexpandedpurchaseamounts;
 }else {
return _maximumpointvalueofpoints;
 }
}
/**
 * Only runs when gift aid is enabled estate-wide. For sold entries (opcodes 1, 9, 6, 11) whose
 * Notes start with "D", it marks the named donor label sold for a positive quantity and unsold
 * otherwise, then saves it; labels not in the store are skipped.
 */
public static String  _markdonorlabelsassold(anywheresoftware.b4a.BA _ba,uk.co.elrator.proeposcloud.main._posvisit _visit) throws Exception{
List group3;
int groupLen3;
uk.co.elrator.proeposcloud.main._visitentry _ve = null;
String _donorlabelbarcode = "";
uk.co.elrator.proeposcloud.main._donorlabel _donorlabel = null;
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._ruf._estatewideconfigurationoptionset(_ba,"GiftAidEnabled"))) { 
return "";};
group3 = _visit.Entries;
groupLen3 = group3.getSize();
for (int index3 = 0; index3 < groupLen3;index3++){
_ve = (uk.co.elrator.proeposcloud.main._visitentry)(group3.Get(index3));
if (_ve.OpCode==1 || _ve.OpCode==9 || _ve.OpCode==6 || _ve.OpCode==11) { 
if (_ve.Notes.startsWith("D")) { 
// The donor label barcode is the part of the notes before any " {comment}"
_donorlabelbarcode = BA.ObjectToString(((_ve.Notes.contains(" {"))?((Object)(_ve.Notes.substring((int) (0),_ve.Notes.indexOf(" {")))):((Object)(_ve.Notes))));
_donorlabel = (main._donorlabel) (mostCurrent._starter._ckvs._get(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"DONORLABEL",_donorlabelbarcode));
if (_donorlabel!= null) { 
_donorlabel.IsSold = _ve.Qty>0;
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"DONORLABEL",_donorlabel.Barcode,_donorlabel);
 };
 };
 };
 }
;
return "";
}
/**
 * Returns the highest TaxRate in the basket, comparing rates through the pounds-to-pence
 * conversion so that "20.00" outranks "5.00". The starting maximum is 0, so an empty basket
 * returns the formatted form of 0.
 */
public static String  _maxvatrateinbasket(BA _ba, List _basket) throws Exception{
int _maxrate = 0;
main._visitentry _ve = null;
final int size = _basket.getSize();
for (int _i = 0; _i < size; _i++) {
_ve = (main._visitentry) _basket.Get(_i);
if (mostCurrent._ruf._poundsintopence(_ba,_ve.TaxRate) > _maxrate) {
_maxrate = mostCurrent._ruf._poundsintopence(_ba,_ve.TaxRate);
 };
 }
;
return mostCurrent._ruf._penceintopounds(_ba,_maxrate);
}
/**
 * The result carries the sign of _qty. Example: base measure 250, with option "Large" adding 100,
 * at quantity -2 gives -700. Options not listed in MeasurePerSale add nothing.
 */
public static number  _measureofsale(BA _ba, main._productmeasures _pm, int _qty, List _options) throws Exception{
number _numqty = new number();
number _measure = null;
String _option = "";
_numqty._initialize(_ba.processBA == null ? _ba : _ba.processBA,BA.NumberToString(_qty));
// Base measure per sale, plus the extra measure of each chosen option
_measure = mostCurrent._ruf._stringtonumber(_ba,BA.ObjectToString(_pm.MeasurePerSale.Get("")));
final int size = _options.getSize();
for (int _i = 0; _i < size; _i++) {
_option = BA.ObjectToString(_options.Get(_i));
if (_pm.MeasurePerSale.ContainsKey(_option)) {
_measure = _measure._add(mostCurrent._ruf._stringtonumber(_ba,BA.ObjectToString(_pm.MeasurePerSale.Get(_option))));
 };
 }
;
return _numqty._multiply(_measure);
}
/**
 * Returns the department named MISC, creating and storing one with a new id when none exists;
 * _sundryproduct files new products under it.
 */
public static main._department  _miscdepartment(BA _ba) throws Exception{
main._department _department = null;
List _departments = mostCurrent._starter._ckvs._getall(mostCurrent._main._mid,"DEPARTMENT",false).Values();
final int size = _departments.getSize();
for (int _i = 0; _i < size; _i++) {
_department = (main._department) _departments.Get(_i);
if (_department.Name.equals("MISC")) {
return _department;
 };
 }
;
_department = new main._department();
_department.Id = mostCurrent._ruf._createuuid(_ba);
_department.Name = "MISC";
mostCurrent._starter._ckvs._put(mostCurrent._main._mid,"DEPARTMENT",_department.Id,_department);
return _department;
}
/**
 * Same lookup-or-create for the MISC supplier, which gets an empty email.
 */
public static main._supplier  _miscsupplier(BA _ba) throws Exception{
main._supplier _supplier = null;
List _suppliers = mostCurrent._starter._ckvs._getall(mostCurrent._main._mid,"SUPPLIER",false).Values();
final int size = _suppliers.getSize();
for (int _i = 0; _i < size; _i++) {
_supplier = (main._supplier) _suppliers.Get(_i);
if (_supplier.Name.equals("MISC")) {
return _supplier;
 };
 }
;
_supplier = new main._supplier();
_supplier.Id = mostCurrent._ruf._createuuid(_ba);
_supplier.Name = "MISC";
_supplier.Email = "";
mostCurrent._starter._ckvs._put(mostCurrent._main._mid,"SUPPLIER",_supplier.Id,_supplier);
return _supplier;
}
/**
 * Makes a product barcode from "1", the store id in 2 digits, the terminal id in 2 digits and the
 * next LastSkuUsed number in 5 digits. The counter is saved before the check, so each retry moves
 * on to the next number until an unused barcode turns up.
 */
public static String  _nextavailablebarcode(BA _ba) throws Exception{
int _seqnum = 0;
String _barcode = "";
_seqnum = mostCurrent._ruf._stringtoint(_ba,mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(_ba,"LastSkuUsed"))+1;
_barcode = "1"+mostCurrent._ruf._ndigitstring(_ba,mostCurrent._main._sid,2)+mostCurrent._ruf._ndigitstring(_ba,mostCurrent._main._tid,2)+mostCurrent._ruf._ndigitstring(_ba,_seqnum,5);
mostCurrent._ruf._setterminalspecificconfigurationoptionvalue(_ba,"LastSkuUsed",BA.NumberToString(_seqnum));
// Skip barcodes that are already in use
if ((main._barcode) mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"BARCODE",_barcode) != null) {
return _nextavailablebarcode(_ba);
 };
return _barcode;
}
/**
 * Example: with a maximum of 100, a last value of 99 gives 100 and 100 gives 1. The new value is
 * saved under "LastSeq" plus the sequence name for the next call.
 */
public static int  _nextavailablesequencenumber(BA _ba, String _sequencename, int _maximum) throws Exception{
int _next = 0;
_next = mostCurrent._ruf._stringtoint(_ba,mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(_ba,"LastSeq"+_sequencename))+1;
// Wrap back to 1 once the maximum is passed
if (_next > _maximum) {
_next = 1;
 };
mostCurrent._ruf._setterminalspecificconfigurationoptionvalue(_ba,"LastSeq"+_sequencename,BA.NumberToString(_next));
return _next;
}
/**
 * Points for a list of entries: with no scheme type configured the result is 0. Otherwise it is
 * the points for qualifying spend plus the redemption adjustment, rounded down, so 25.6 earned
 * with 3 redeemed gives 22.
 */
public static int  _noloyaltypointsforvisitentries(BA _ba, List _visitentries) throws Exception{
String _schemetype = mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"LoyaltySchemeType");
if (_schemetype.equals("")) {
return 0;
 };
Map _qualifyingspendmap = new Map();
Map _productcache = new Map();
Map _departmentcache = new Map();
_qualifyingspendmap.Initialize();
_productcache.Initialize();
_departmentcache.Initialize();
_qualifyingloyaltyspend(_ba,_visitentries,_schemetype,_qualifyingspendmap,_productcache,_departmentcache);
return (int) Common.Floor(_loyaltypointsawardedforqualifyingspend(_ba,_schemetype,_qualifyingspendmap,_departmentcache)
        + _loyaltypointadjustmentforredemptions(_ba,_schemetype,_visitentries));
}
/**
 * Only stamp schemes are checked; when the customer can take at least one reward, a message box
 * tells the user how many.
 */
public static String  _notifyuserifcustomerqualifiesforloyaltyreward(BA _ba, main._customer _c, List _basket) throws Exception{
int _rewards = 0;
if (!mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"LoyaltySchemeType").equals("STAMP")) {
return "";
 };
_rewards = _loyaltyrewardsavailabletocustomer(_ba,_c,_basket);
if (_rewards > 0) {
Common.MsgboxAsync(BA.ObjectToCharSequence("Customer qualifies for "+BA.NumberToString(_rewards)
        +" reward(s) using their loyalty points."),BA.ObjectToCharSequence("Reward time!"),
        _ba.processBA != null ? _ba.processBA : _ba);
 };
return "";
}
/**
 * Splits notes on commas, with ", " treated as ",", so "Large, Oat" gives "Large" and "Oat"; these
 * are the option names matched against measures and ingredients.
 */
public static List  _optionsfromnotes(BA _ba, String _notes) throws Exception{
return mostCurrent._ruf._splitstring(_ba,_notes.replace(", ",","),BA.ObjectToChar(","),0);
}
/**
 * A parked visit is stored under SAVED, keyed by the employee's login id; a missing record or one
 * with status CLOSED gives null.
 */
public static main._savedvisit  _parkedvisitforemployee(BA _ba, main._employee _employee) throws Exception{
main._savedvisit _sv = (main._savedvisit) mostCurrent._starter._ckvs._get(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),
        "SAVED",BA.NumberToString(_employee.LoginId));
if (_sv != null && !_sv.Status.equals("CLOSED")) {
return _sv;
 };
return (main._savedvisit) Common.Null;
}
/**
 * Digits are stripped from the selected type and the rest trimmed, then the first of
 * CustomPaymentType1 to 5 that is at least 4 characters long and ends that text is returned.
 * "VOUCHER 12" becomes "VOUCHER" and matches a configured "VOUCHER"; no match gives "".
 */
public static String  _paymenttypefromcustompayment(BA _ba, String _selectedtype) throws Exception{
String _nodigits = _selectedtype.replace("0","").replace("1","").replace("2","").replace("3","").replace("4","")
        .replace("5","").replace("6","").replace("7","").replace("8","").replace("9","").trim();
String _customtype = "";
for (int _i = 1; _i <= 5; _i++) {
_customtype = mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"CustomPaymentType"+BA.NumberToString(_i));
if (_customtype.length() >= 4 && _nodigits.endsWith(_customtype)) {
return _customtype;
 };
 }
;
return "";
}
/**
 * Returns the characters under the A positions of the matching mask; callers should first check
 * _ispriceembeddedbarcode. With the mask example above, "021234005997" gives "1234".
 */
public static String  _plucodefrompriceembeddedbarcode(BA _ba, String _barcode) throws Exception{
int _index = _indexofpriceembeddedbarcode(_ba,_barcode);
String _mp = mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"PriceEmbeddedBarcode"+BA.NumberToString(_index)).toUpperCase();
// The PLU code sits where the mask has A characters
return _barcode.substring(_mp.indexOf("A"),_mp.lastIndexOf("A")+1);
}
/**
 * Groups the product ids in the price-change map by department id, giving a map of department id
 * to a list of product ids; _printbodyofpricechangesreport prints one section per department from
 * it.
 */
public static Map  _pricechangedepartments(BA _ba, Map _pmap) throws Exception{
Map _departments = new Map();
String _pid = "";
main._product _prod = null;
List _productids = null;
_departments.Initialize();
List _keys = _pmap.Keys();
final int size = _keys.getSize();
for (int _i = 0; _i < size; _i++) {
_pid = BA.ObjectToString(_keys.Get(_i));
_prod = mostCurrent._ruf._getproduct(_ba,_pid);
if (Common.Not(_departments.ContainsKey(_prod.DepartmentId))) {
_productids = new List();
_productids.Initialize();
_departments.Put(_prod.DepartmentId,_productids.getObject());
 };
((List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List) _departments.Get(_prod.DepartmentId))).Add(_prod.Id);
 }
;
return _departments;
}
/**
 * Prints a bill for a table: logo, address, table title, time, each entry with its notes, the
 * total and up to three BillFooterLine options, then queues it for the receipt printer. Unlike a
 * receipt, every entry is listed and totalled whatever its opcode.
 */
public static String  _printbillfortable(BA _ba, main._table _table) throws Exception{
List _linesl = new List();
int _total = 0;
main._visitentry _ve = null;
String _footerline1 = "";
String _footerline2 = "";
String _footerline3 = "";
_linesl.Initialize();
if (File.Exists(File.getDirInternal(),"logo.png")) {
_linesl.Add(_receiptimage(_ba,File.getDirInternal(),"logo.png").getObject());
_linesl.Add("\n");
 };
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"BusinessName")+"\n");
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine1")+"\n");
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine2")+"\n");
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine3")+"\n");
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine4")+"\n");
_linesl.Add("\n");
_linesl.Add(mostCurrent._ruf._receiptlinetitle(_ba,"TABLE "+_table.Identifier+"\n\n"));
_linesl.Add("\n");
_linesl.Add("Date time: "+mostCurrent._ruf._tickstodatetime(_ba,DateTime.getNow()));
_linesl.Add("\n\n");
List _entries = _table.VisitEntries;
final int size = _entries.getSize();
for (int _i = 0; _i < size; _i++) {
_ve = (main._visitentry) _entries.Get(_i);
_total += _ve.LinePrice;
_linesl.Add(mostCurrent._ruf._formatreceiptlineentry(_ba,_ve.Description,_ve.LinePrice)+"\n");
if (!_ve.Notes.equals("")) {
_linesl.Add("... "+_ve.Notes+"\n");
 };
_linesl.Add("\n");
 }
;
_linesl.Add("\n");
_linesl.Add(mostCurrent._ruf._formatreceiptlineentry(_ba,"TOTAL",_total)+"\n");
_linesl.Add("\n");
_footerline1 = mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"BillFooterLine1");
_footerline2 = mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"BillFooterLine2");
_footerline3 = mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"BillFooterLine3");
if (_footerline1.length() > 0) {
_linesl.Add(_footerline1+"\n");
 };
if (_footerline2.length() > 0) {
_linesl.Add(_footerline2+"\n");
 };
if (_footerline3.length() > 0) {
_linesl.Add(_footerline3+"\n");
 };
_linesl.Add(mostCurrent._ruf._feedandcut(_ba));
mostCurrent._receiptprinter._printqueue.Add(_linesl.getObject());
return "";
}
/**
 * Only products whose new price is above the current RetailPrice are listed, the same test
 * _dopricechanges applies, and each is followed by its barcode and order code.
 */
public static String  _printbodyofpricechangesreport(BA _ba, Map _departmentmap, Map _pmap, List _linesl) throws Exception{
String _departmentid = "";
main._department _department = null;
List _productids = null;
boolean _headerprinted = false;
String _pid = "";
int _newprice = 0;
main._product _prod = null;
List _keys = _departmentmap.Keys();
final int size = _keys.getSize();
for (int _i = 0; _i < size; _i++) {
_departmentid = BA.ObjectToString(_keys.Get(_i));
_department = mostCurrent._ruf._getdepartment(_ba,_departmentid);
_productids = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List) _departmentmap.Get(_departmentid));
final int size1 = _productids.getSize();
_headerprinted = false;
for (int _j = 0; _j < size1; _j++) {
_pid = BA.ObjectToString(_productids.Get(_j));
_newprice = (int) BA.ObjectToNumber(_pmap.Get(_pid));
_prod = mostCurrent._ruf._getproduct(_ba,_pid);
if (_prod.RetailPrice < _newprice) {
// Department heading only for departments that have a change
if (Common.Not(_headerprinted)) {
_linesl.Add("\n");
_linesl.Add(mostCurrent._ruf._receiptlinetitle(_ba,_department.Name)+"\n\n");
_linesl.Add("\n");
_headerprinted = true;
 };
_linesl.Add(mostCurrent._ruf._formatreceiptlineentry(_ba,_prod.Name,_newprice)+"\n");
_linesl.Add("    "+_prod.Barcode+" - "+_prod.OrderCode+"\n");
 };
 }
;
 }
;
return "";
}
/**
 * Prints the employee, start and end time and time worked for one timeclock entry, then queues it
 * on the receipt printer.
 */
public static String  _printclockoutslip(BA _ba, main._timeclock _timeclock, main._timeclockentry _entry) throws Exception{
main._employee _employee = mostCurrent._ruf._getemployee(_ba,_timeclock.EmployeeId);
List _linesl = new List();
_linesl.Initialize();
_linesl.Add(mostCurrent._ruf._receiptlinetitle(_ba,"TIMECLOCK ENTRY\n\n"));
_linesl.Add("\n");
_linesl.Add("Employee:    "+BA.NumberToString(_employee.LoginId)+" - "+_employee.Name+"\n");
_linesl.Add("Start time:  "+mostCurrent._ruf._tickstodatetime(_ba,_entry.StartTime)+"\n");
_linesl.Add("End time:    "+mostCurrent._ruf._tickstodatetime(_ba,_entry.EndTime)+"\n");
_linesl.Add("\n\n");
// Times are millisecond ticks: 9,000,000 ms is 150 minutes, printed as hours 2 and minutes 30 in
// two-digit fields.
long _minutesworked = (long) ((double) (_entry.EndTime-_entry.StartTime)/1000.0/60.0);
String _hours = mostCurrent._ruf._ndigitstring(_ba,(int) ((double) _minutesworked/60.0),2);
_linesl.Add("Time worked: "+_hours+":"+mostCurrent._ruf._ndigitstring(_ba,(int) (_minutesworked % 60L),2)+"\n\n");
_linesl.Add(mostCurrent._ruf._feedandcut(_ba));
mostCurrent._receiptprinter._printqueue.Add(_linesl.getObject());
return "";
}
/**
 * The slip title is the event description up to its first " - ", e.g. "NO SALE - drawer" gives "NO
 * SALE"; the full description and the amount in pounds follow.
 */
public static String  _printeventslip(BA _ba, main._event _posevent) throws Exception{
List _linesl = new List();
_linesl.Initialize();
String _title = _posevent.Description.indexOf(" - ") != -1 ? _posevent.Description.substring(0,_posevent.Description.indexOf(" - ")) : _posevent.Description;
_linesl.Add(mostCurrent._ruf._receiptlinetitle(_ba,_title+"\n\n"));
_linesl.Add("\n");
_linesl.Add("Date time: "+_posevent.Timestamp+"\n");
_linesl.Add("TID:       "+BA.NumberToString(_posevent.TID)+"\n");
_linesl.Add("Employee:  "+BA.NumberToString(_posevent.EmployeeId)+"\n");
_linesl.Add("\n\n");
_linesl.Add("Description:\n\n");
_linesl.Add(_posevent.Description+"\n\n\n\n");
_linesl.Add("Value:  "+mostCurrent._ruf._penceintopounds(_ba,_posevent.Amount)+"\n\n");
_linesl.Add(mostCurrent._ruf._feedandcut(_ba));
mostCurrent._receiptprinter._printqueue.Add(_linesl.getObject());
return "";
}
/**
 * Prints fixed declaration text with the donor's name, first address line and postcode and a
 * signature line, then queues it on the receipt printer.
 */
public static String  _printgiftaiddeclaration(BA _ba, main._customer _donor) throws Exception{
List _linesl = new List();
_linesl.Initialize();
_linesl.Add(mostCurrent._ruf._receiptlinetitle(_ba,"GIFT AID DECLARATION\n\n"));
_linesl.Add("\n");
_linesl.Add("Date time: "+mostCurrent._ruf._tickstodatetime(_ba,DateTime.getNow()));
_linesl.Add("\n");
_linesl.Add("\n");
_linesl.Add("First name: "+_donor.Firstname+"\n");
_linesl.Add("Surname: \t "+_donor.Surname+"\n");
_linesl.Add("Address:    "+_donor.Address1+"\n");
_linesl.Add("Postcode:   "+_donor.Postcode+"\n");
_linesl.Add("\n");
_linesl.Add("\n");
_linesl.Add("You would like to gift aid your donation,\n");
_linesl.Add("any future donation and any donation in\n");
_linesl.Add("the past 4 years.\n");
_linesl.Add("\n");
_linesl.Add("\n");
_linesl.Add("By signing this, you are confirming that:\n");
_linesl.Add("\n");
_linesl.Add("I have received a copy of these\n");
_linesl.Add("Gift Aid terms and conditions.\n");
_linesl.Add("\n");
_linesl.Add("I am a UK taxpayer and understand that\n");
_linesl.Add("if I pay less Income Tax and/or Capital\n");
_linesl.Add("Gains Tax in the current tax year than\n");
_linesl.Add("the amount of Gift Aid claimed on all my\n");
_linesl.Add("donations it is my responsibility to\n");
_linesl.Add("pay any difference.\n");
_linesl.Add("\n");
_linesl.Add("Please notify the charity if you:\n");
_linesl.Add("\n");
_linesl.Add("\n");
_linesl.Add("- Want to cancel this declaration\n");
_linesl.Add("- Change your name or address\n");
_linesl.Add("- No longer pay sufficient tax\n");
_linesl.Add("\n");
_linesl.Add("If you pay Income Tax at the higher\n");
_linesl.Add("or additional rate and want to receive\n");
_linesl.Add("the additional tax relief due to you,\n");
_linesl.Add("you must include all your Gift Aid\n");
_linesl.Add("donations on your Self-Assessment Tax\n");
_linesl.Add("Return or ask HM Revenue And Customs\n");
_linesl.Add("to adjust your tax code.\n");
_linesl.Add("\n");
_linesl.Add("In order to cover the initial GBP1000 that\n");
_linesl.Add("you have agreed to donate without further\n");
_linesl.Add("notification from us, you must have paid\n");
_linesl.Add("or will pay at least GBP250 Income Tax or\n");
_linesl.Add("Capital Gains Tax in the UK during this\n");
_linesl.Add("tax year before you sign this agreement.\n");
_linesl.Add("\n");
_linesl.Add("\n");
_linesl.Add("\n");
_linesl.Add("\n");
_linesl.Add("\n");
_linesl.Add("Signature .....................\n");
_linesl.Add(mostCurrent._ruf._feedandcut(_ba));
mostCurrent._receiptprinter._printqueue.Add(_linesl.getObject());
return "";
}
/**
 * For each opcode 28 entry whose Notes hold a gift voucher barcode, creates a gift card with that
 * barcode, sets its balance to the line price and prints a paper copy.
 */
public static String  _printgiftvouchers(BA _ba, main._posvisit _visit) throws Exception{
main._visitentry _ve = null;
customergiftcard _giftcard = null;
List _entries = _visit.Entries;
final int size = _entries.getSize();
for (int _i = 0; _i < size; _i++) {
_ve = (main._visitentry) _entries.Get(_i);
if (_ve.OpCode == 28 && _isgiftvoucherbarcode(_ba,_ve.Notes)) {
_giftcard = new customergiftcard();
_giftcard._initialize(_ba.processBA == null ? _ba : _ba.processBA,_ve.Notes);
_giftcard._setfield("Balance",_ve.LinePrice);
_giftcard._printpapercopy();
 };
 }
;
return "";
}
/**
 * Price-change report: title, business name and address, time, the department sections from
 * _printbodyofpricechangesreport, then an end marker and a cut.
 */
public static String  _printpricechanges(BA _ba, Map _pmap) throws Exception{
List _linesl = new List();
_linesl.Initialize();
_linesl.Add(mostCurrent._ruf._receiptlinetitle(_ba,"PRICE CHANGES\n")+"\n");
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"BusinessName")+"\n");
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine1")+"\n");
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine2")+"\n");
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine3")+"\n");
_linesl.Add(mostCurrent._ruf._getstorespecificconfigurationoptionvalue(_ba,"AddressLine4")+"\n");
_linesl.Add("\n");
_linesl.Add("Date time: "+mostCurrent._ruf._tickstodatetime(_ba,DateTime.getNow())+"\n");
_printbodyofpricechangesreport(_ba,_pricechangedepartments(_ba,_pmap),_pmap,_linesl);
_linesl.Add("\n");
_linesl.Add("\n");
_linesl.Add(mostCurrent._ruf._receiptlinetitle(_ba,"**** END OF REPORT ****\n")+"\n");
_linesl.Add(mostCurrent._ruf._feedandcut(_ba));
mostCurrent._receiptprinter._printqueue.Add(_linesl.getObject());
return "";
}
/**
 * Creates the shared XUI object held in _xui.
 */
public static String  _process_globals() throws Exception{
_xui = new B4XViewWrapper.XUI();
return "";
}
/**
 * Uses the Notes of the basket's allergy entry (opcode 51, the last one if there are several) as
 * the customer's allergies; with no such entry there is no warning.
 */
public static String  _productcontainsallergenstowhichcustomerisadverse(BA _ba, main._product _prod, List _effectiveoptionschain, List _basket) throws Exception{
main._visitentry _allergyentry = _getvisitentryforbasket(_ba,_basket,51);
if (_allergyentry == null) {
return "";
 };
String _warning = _adverseallergens(_ba,_allergyentry.Notes,_prod.Id,_effectiveoptionschain,"",mostCurrent._ruf._emptylist(_ba));
// Drop the leading ", "
return !_warning.equals("") ? _warning.substring(2) : _warning;
}
/**
 * Adds up qualifying spend per department for opcodes 1, 6, 9 and 11 in loyalty-accruing
 * departments: line price for VALUE schemes, quantity for STAMP, and 0 for any other type.
 * Products and departments are cached in the maps passed in so each is read once, and the
 * department cache is later used as the scheme map.
 */
public static String  _qualifyingloyaltyspend(BA _ba, List _visitentries, String _schemetype, Map _qualifyingspendmap, Map _productcache, Map _departmentcache) throws Exception{
main._visitentry _ve = null;
String _departmentid = "";
int _amount = 0;
double _spendsofar = 0;
final int size = _visitentries.getSize();
for (int _i = 0; _i < size; _i++) {
_ve = (main._visitentry) _visitentries.Get(_i);
if (_ve.OpCode == 1 || _ve.OpCode == 6 || _ve.OpCode == 9 || _ve.OpCode == 11) {
if (Common.Not(_productcache.ContainsKey(_ve.ProductId))) {
_productcache.Put(_ve.ProductId,mostCurrent._ruf._getproduct(_ba,_ve.ProductId));
 };
_departmentid = ((main._product) _productcache.Get(_ve.ProductId)).DepartmentId;
if (Common.Not(_departmentcache.ContainsKey(_departmentid))) {
_departmentcache.Put(_departmentid,mostCurrent._ruf._getdepartmentex(_ba,_departmentid));
 };
if (((main._departmentex) _departmentcache.Get(_departmentid)).IsLoyaltyAccruing) {
_amount = _schemetype.equals("VALUE") ? _ve.LinePrice : _schemetype.equals("STAMP") ? _ve.Qty : 0;
_spendsofar = BA.ObjectToNumber(_qualifyingspendmap.ContainsKey(_departmentid) ? _qualifyingspendmap.Get(_departmentid) : Integer.valueOf(0));
_qualifyingspendmap.Put(_departmentid,_spendsofar+(double) _amount);
 };
 };
 }
;
return "";
}
/**
 * Sums line prices of entries with opcodes 1, 6, 9, 11, 14, 49 and 5 in basket order. With
 * discount mode 2 each such entry replaces the balance instead, so the last one wins.
 */
public static int  _qualifyingvisitbalance(BA _ba, List _visitentries, int _opcode) throws Exception{
main._visitentry _ve = null;
int _balance = 0;
final int size = _visitentries.getSize();
for (int _i = 0; _i < size; _i++) {
_ve = (main._visitentry) _visitentries.Get(_i);
if (_ve.OpCode == 1 || _ve.OpCode == 6 || _ve.OpCode == 9 || _ve.OpCode == 11 || _ve.OpCode == 14
        || _ve.OpCode == 49 || _ve.OpCode == 5) {
if (mostCurrent._ruf._getdiscountmode(_ba) == 2) {
_balance = _ve.LinePrice;
 }else {
_balance += _ve.LinePrice;
 };
 };
// When _opcode is 49 and the discount mode is above 0, reaching a discount entry resets the
// balance after its price was added. The result then covers only entries after the last discount.
if (_opcode == 49 && _ve.OpCode == 49) {
if (mostCurrent._ruf._getdiscountmode(_ba) > 0) {
_balance = 0;
 };
 };
 }
;
return _balance;
}
/**
 * Loads the image sampled to about 200 dip square and writes it, through escposlib, as a dithered
 * raster image into an in-memory byte stream. The bitmap is wrapped in CoffeeImageAndroidImpl, and
 * the bytes come back as a list for a print queue.
 */
public static List  _receiptimage(BA _ba, String _dir, String _filename) throws Exception{
CanvasWrapper.BitmapWrapper _bitmap = Common.LoadBitmapSample(_dir,_filename,Common.DipToCurrent(200),Common.DipToCurrent(200));
File.OutputStreamWrapper _os = new File.OutputStreamWrapper();
_os.InitializeToBytesArray(0);
JavaObject _rasterbitimage = new JavaObject();
JavaObject _printer = new JavaObject();
JavaObject _dither = new JavaObject();
JavaObject _img = new JavaObject();
JavaObject _escimg = new JavaObject();
// Render the bitmap as an ESC/POS raster image into the byte stream
_printer.InitializeNewInstance("escposlib.EscPos",new Object[]{_os.getObject()});
_rasterbitimage.InitializeNewInstance("escposlib.RasterBitImageWrapper",(Object[]) null);
_dither.InitializeNewInstance("escposlib.BitonalOrderedDither",(Object[]) null);
_img.InitializeNewInstance("uk.co.elrator.proeposcloud.posfunctions.CoffeeImageAndroidImpl",new Object[]{_bitmap.getObject()});
_escimg.InitializeNewInstance("escposlib.EscPosImage",new Object[]{_img.getObject(),_dither.getObject()});
_printer.RunMethod("write",new Object[]{_rasterbitimage.getObject(),_escimg.getObject()});
_os.Close();
return mostCurrent._ruf._bytearraytolist(_ba,_os.ToBytesArray());
}
/**
 * Builds a full receipt in fixed order: logo, header, priced entries, tenders, VAT breakdown,
 * footer, then feed and cut.
 */
public static List  _receiptlines(BA _ba, main._posvisit _visit) throws Exception{
List _linesl = mostCurrent._ruf._emptylist(_ba);
_addlogotoreceipt(_ba,_linesl);
_addheadertoreceipt(_ba,_linesl,_visit);
// The entries step runs first inside this call and returns the subtotal that the tender step
// counts down from.
_addtenderstoreceipt(_ba,_linesl,_visit,_addvisitentriestoreceipt(_ba,_linesl,_visit));
_addvatbreakdowntoreceipt(_ba,_linesl,_visit);
_addfootertoreceipt(_ba,_linesl);
_linesl.Add(mostCurrent._ruf._feedandcut(_ba));
return _linesl;
}
/**
 * Records wastage: the entries' stock is taken off as if sold, and each resulting per-product
 * amount becomes a wastage line. A line gets a cost in pence only when pack cost, pack size and
 * measure per SKU are all positive.
 */
public static String  _recordwastage(BA _ba, main._employee _employee, String _reason, List _entries) throws Exception{
BA _processba = _ba.processBA == null ? _ba : _ba.processBA;
Map _itemscanned = _adjuststocklevelsforentries(_ba,_entries);
main._wastage _wastage = new main._wastage();
_wastage.Initialize();
_wastage.Id = mostCurrent._ruf._createuuid(_ba);
_wastage.TID = mostCurrent._main._tid;
_wastage.EmployeeId = BA.NumberToString(_employee.LoginId);
_wastage.Reason = _reason;
_wastage.Timestamp = mostCurrent._ruf._tickstodatetime(_ba,DateTime.getNow());
_wastage.WastageLines.Initialize();
String _pid = "";
main._product _prod = null;
main._productmeasures _pm = null;
main._wastageline _line = null;
List _keys = _itemscanned.Keys();
final int size = _keys.getSize();
for (int _i = 0; _i < size; _i++) {
_pid = BA.ObjectToString(_keys.Get(_i));
_prod = mostCurrent._ruf._getproduct(_ba,_pid);
_pm = mostCurrent._ruf._getmeasuresofproduct(_ba,_pid);
_line = new main._wastageline();
_line.ProductId = _pid;
_line.Qty = ((number) _itemscanned.Get(_pid))._toplainstring();
number _packcost = new number();
number _packsize = new number();
number _measurepersku = new number();
_measurepersku._initialize(_processba,_pm.MeasurePerSku);
if (_prod.PackSize > 0 && _prod.PackCost > 0 && _measurepersku._todouble() > 0.0) {
_packcost._initialize(_processba,mostCurrent._ruf._penceintopounds(_ba,_prod.PackCost));
_packsize._initialize(_processba,BA.NumberToString(_prod.PackSize));
// Cost of one unit of measure, in pounds
number _unitcost = _packcost._divide(_packsize)._divide(_measurepersku);
// Example: pack cost 1200 pence (12.00), pack size 6 and 500 per SKU give 0.004 pounds per unit; a
// quantity of -250 costs -1.00, stored as -100 pence.
_line.LineCost = (int) Common.Round(((number) _itemscanned.Get(_pid))._multiply(_unitcost)._todouble()*100.0);
 };
_wastage.WastageLines.Add(_line);
 }
;
// The record is stored under WASTAGE for this store after all lines are built.
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"WASTAGE",_wastage.Id,_wastage);
return "";
}
/**
 * Removes the entry with the old entry's Id from the first stored visit of that purchase date that
 * holds it, saves the visit and puts the entry's stock back. A message is logged when no visit
 * holds it.
 */
public static String  _removepriorvisitentry(BA _ba, long _dateboughtticks, main._visitentry _oldentry) throws Exception{
Common.LogImpl("4180224002","Inside PosFunctions::RemovePriorVisitEntry",0);
Common.LogImpl("4180224004","OldEntry = "+BA.ObjectToString(_oldentry),0);
String _boughtdatestring = mostCurrent._ruf._tickstodate(_ba,_dateboughtticks);
Map _pmap = mostCurrent._starter._ckvs._getallmatching(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"VISIT","","",_boughtdatestring,"","",true);
main._posvisit _x = null;
main._visitentry _found = null;
main._visitentry _ve = null;
List _keys = _pmap.Keys();
final int size = _keys.getSize();
for (int _i = 0; _i < size; _i++) {
_x = (main._posvisit) _pmap.Get(BA.ObjectToString(_keys.Get(_i)));
_found = (main._visitentry) Common.Null;
List _entries = _x.Entries;
final int size1 = _entries.getSize();
for (int _j = 0; _j < size1; _j++) {
_ve = (main._visitentry) _entries.Get(_j);
if (_ve.Id.equals(_oldentry.Id)) {
_found = _ve;
 };
 }
;
if (_found != null) {
_x.Entries.RemoveAt(_x.Entries.IndexOf(_found));
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"VISIT",_x.Id,_x);
// Stock is restored only after the visit without the entry is saved.
_adjuststocklevelsforvisitentry(_ba,_found,true);
return "";
 };
 }
;
Common.LogImpl("4180224036","Prior visit entry not found",0);
return "";
}
/**
 * Same as the coloured variant with colours allowed.
 */
public static String  _replacecontrolcodes(BA _ba, String _line, CSBuilder _cs) throws Exception{
_replacecontrolcodesallowingcolors(_ba,_line,_cs,true);
return "";
}
/**
 * Turns a receipt line holding ESC/POS codes into display text in the CSBuilder. Colour and
 * double-width scaling are chosen from the codes present, then every code is removed from the
 * text.
 */
public static String  _replacecontrolcodesallowingcolors(BA _ba, String _line, CSBuilder _cs, boolean _allowcolors) throws Exception{
// ESC/POS control sequences used on receipts
String _boldon = BA.ObjectToString(Common.Chr(27))+BA.ObjectToString(Common.Chr(69))+BA.ObjectToString(Common.Chr(1));
String _boldoff = BA.ObjectToString(Common.Chr(27))+BA.ObjectToString(Common.Chr(69))+BA.ObjectToString(Common.Chr(0));
String _mode24 = BA.ObjectToString(Common.Chr(27))+BA.ObjectToString(Common.Chr(33))+BA.ObjectToString(Common.Chr(24));
String _mode184 = BA.ObjectToString(Common.Chr(27))+BA.ObjectToString(Common.Chr(33))+BA.ObjectToString(Common.Chr(184));
String _mode40 = BA.ObjectToString(Common.Chr(27))+BA.ObjectToString(Common.Chr(33))+BA.ObjectToString(Common.Chr(40));
String _mode0 = BA.ObjectToString(Common.Chr(27))+BA.ObjectToString(Common.Chr(33))+BA.ObjectToString(Common.Chr(0));
String _aligncentre = BA.ObjectToString(Common.Chr(27))+BA.ObjectToString(Common.Chr(97))+BA.ObjectToString(Common.Chr(1));
String _alignleft = BA.ObjectToString(Common.Chr(27))+BA.ObjectToString(Common.Chr(97))+BA.ObjectToString(Common.Chr(0));
String _cut = BA.ObjectToString(Common.Chr(29))+BA.ObjectToString(Common.Chr(86))+BA.ObjectToString(Common.Chr(0));
if (_allowcolors) {
// Gray for plain text, black for emphasised text
_cs.Color(0xFF888888);
if (_line.contains(_boldon) || _line.contains(_mode24) || _line.contains(_mode184) || _line.contains(_mode40)) {
_cs.Color(0xFF000000);
 };
 };
if (_line.contains(_mode184) || _line.contains(_mode40)) {
_cs.ScaleX(2.0F);
 };
String _text = _line.replace(_cut,"").replace(_aligncentre,"").replace(_mode24,"").replace(_mode0,"")
        .replace(_alignleft,"").replace(_mode184,"").replace(_mode40,"").replace(_boldoff,"").replace(_boldon,"");
if (_line.contains(_aligncentre)) {
// Centred text is left-padded to half its length plus 18, centring it in about 36 columns; 10
// characters are padded to a width of 23.
_text = mostCurrent._ruf._leftpadstring(_ba,_text,(int) ((double) _text.length()/2.0+18.0));
 };
// Two leading spaces indent every line, and PopAll closes the colour and scale spans opened above.
_cs.Append(BA.ObjectToCharSequence("  ")).Append(BA.ObjectToCharSequence(_text)).PopAll();
return "";
}
/**
 * With the store option OrderSlipsDoubleWidthText set, slip text goes through the double-width
 * formatter; otherwise it is returned as it is.
 */
public static String  _resizedreceipttext(BA _ba, String _text) throws Exception{
if (mostCurrent._ruf._storespecificconfigurationoptionset(_ba,"OrderSlipsDoubleWidthText")) {
return mostCurrent._ruf._formatreceiptlinedoublewidth(_ba,_text);
 };
return _text;
}
/**
 * Reads the B positions of the matching mask as an integer price in pence; the mask example gives
 * "00599", so 599.
 */
public static int  _retailpricefrompriceembeddedbarcode(BA _ba, String _barcode) throws Exception{
int _index = _indexofpriceembeddedbarcode(_ba,_barcode);
String _mp = mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"PriceEmbeddedBarcode"+BA.NumberToString(_index)).toUpperCase();
// The price sits where the mask has B characters
return mostCurrent._ruf._stringtoint(_ba,_barcode.substring(_mp.indexOf("B"),_mp.lastIndexOf("B")+1));
}
/**
 * Posts the order to a kitchen display only when it would produce a slip, storing it under KDS
 * keyed by source terminal id and sequence, e.g. "2_17". The sequence wraps after 100, so keys are
 * reused. The empty display type only affects the extra-copies lookup, which does not change
 * whether the slip is empty.
 */
public static String  _sendordertodisplay(BA _ba, String _displayname, boolean _iskitchen, String _orderidentifier, List _ves, String _notes, String _employeedescriptor) throws Exception{
if (_getorderreceipt(_ba,"",_iskitchen,_orderidentifier,_ves,_notes,_employeedescriptor,DateTime.getNow()).getSize() == 0) {
return "";
 };
main._kdsorder _order = new main._kdsorder();
_order.Initialize();
_order.DisplayName = _displayname;
_order.EmployeeDescriptor = _employeedescriptor;
_order.Notes = _notes;
_order.OrderIdentifier = _orderidentifier;
_order.Timestamp = DateTime.getNow();
_order.VisitEntries = _ves;
_order.SourceTid = mostCurrent._main._tid;
_order.Sequence = _nextavailablesequencenumber(_ba,"Kds",100);
mostCurrent._starter._ckvs._put(mostCurrent._main._mid+"_"+BA.NumberToString(mostCurrent._main._sid),"KDS",
        BA.NumberToString(_order.SourceTid)+"_"+BA.NumberToString(_order.Sequence),_order);
return "";
}
/**
 * Sends to the kitchen and bar printers and displays, then marks every entry sent. The marking
 * must come last, because each send only picks up entries not yet sent; a later call then prints
 * only new entries.
 */
public static String  _sendordertokitchenandbarprinters(BA _ba, String _orderidentifier, List _ves, String _notes, String _employeedescriptor) throws Exception{
_sendordertoprinter(_ba,"Kitchen",true,_orderidentifier,_ves,_notes,_employeedescriptor);
_sendordertoprinter(_ba,"Bar",false,_orderidentifier,_ves,_notes,_employeedescriptor);
_sendordertodisplay(_ba,"Kitchen",true,_orderidentifier,_ves,_notes,_employeedescriptor);
_sendordertodisplay(_ba,"Bar",false,_orderidentifier,_ves,_notes,_employeedescriptor);
final int size = _ves.getSize();
for (int _i = 0; _i < size; _i++) {
((main._visitentry) _ves.Get(_i)).SentToPrinter = true;
 }
;
return "";
}
/**
 * On both the Kitchen and Bar paths, printing goes ahead when the dedicated printer is configured,
 * or when it is not but diversion is set and the receipt printer is configured. Once allowed, the
 * divert option alone picks the receipt printer over the dedicated one; other display types do
 * nothing.
 */
public static String  _sendordertoprinter(BA _ba, String _disptype, boolean _iskitchen, String _orderidentifier, List _ves, String _notes, String _employeedescriptor) throws Exception{
boolean _canprint = false;
boolean _divert = false;
List _linesl = null;
if (_disptype.equalsIgnoreCase("Kitchen")) {
_divert = mostCurrent._ruf._terminalspecificconfigurationoptionset(_ba,"DivertKitchenReceipts");
if (!mostCurrent._kitchenprinter._isconfigured) {
if (_divert && mostCurrent._receiptprinter._isconfigured) {
_canprint = true;
 };
 }else {
_canprint = true;
 };
if (Common.Not(_canprint)) {
return "";
 };
_linesl = _getorderreceipt(_ba,_disptype,_iskitchen,_orderidentifier,_ves,_notes,_employeedescriptor,DateTime.getNow());
if (_linesl.getSize() == 0) {
return "";
 };
if (_divert) {
mostCurrent._receiptprinter._printqueue.Add(_linesl.getObject());
 }else {
mostCurrent._kitchenprinter._printqueue.Add(_linesl.getObject());
 };
 }else if (_disptype.equalsIgnoreCase("Bar")) {
_divert = mostCurrent._ruf._terminalspecificconfigurationoptionset(_ba,"DivertBarReceipts");
if (!mostCurrent._barprinter._isconfigured) {
if (_divert && mostCurrent._receiptprinter._isconfigured) {
_canprint = true;
 };
 }else {
_canprint = true;
 };
if (Common.Not(_canprint)) {
return "";
 };
_linesl = _getorderreceipt(_ba,_disptype,_iskitchen,_orderidentifier,_ves,_notes,_employeedescriptor,DateTime.getNow());
if (_linesl.getSize() == 0) {
return "";
 };
if (_divert) {
mostCurrent._receiptprinter._printqueue.Add(_linesl.getObject());
 }else {
mostCurrent._barprinter._printqueue.Add(_linesl.getObject());
 };
 };
return "";
}
/**
 * Builds an opcode 48 service charge entry with a fresh id, no product, zero quantity and the
 * standard VAT rate.
 */
public static main._visitentry  _servicechargevisitentry(BA _ba, int _amount, String _notes) throws Exception{
main._visitentry _charge = new main._visitentry();
_charge.Initialize();
_charge.Id = mostCurrent._ruf._createuuid(_ba);
_charge.Description = "SERVICE CHARGE";
_charge.OpCode = 48;
_charge.Notes = _notes;
_charge.LinePrice = _amount;
_charge.ProductId = BA.ObjectToString(Common.Null);
_charge.Qty = 0;
_charge.TaxRate = _standardrateofvat(_ba);
_charge.Tag = Common.Null;
return _charge;
}
/**
 * Example: "Large {hot}" with "extra hot" gives "Large {extra hot}", and with "" gives "Large ".
 * Notes without a valid brace pair get " {" plus the comment plus "}" appended.
 */
public static String  _setcommentinnotes(BA _ba, String _notes, String _comment) throws Exception{
int _a = _notes.lastIndexOf("{");
int _b = _notes.lastIndexOf("}");
if (_a != -1 && _b != -1 && _a <= _b) {
String _oldcomment = _commentfromnotes(_ba,_notes);
if (_comment.equals("")) {
return _notes.replace("{"+_oldcomment+"}","");
 };
return _notes.replace("{"+_oldcomment+"}","{"+_comment+"}");
 };
return _notes+" {"+_comment+"}";
}
/**
 * An empty option gives "20.00" and "E" passes unchanged; any other value goes through the pence
 * conversion and back, which normalises its format.
 */
public static String  _standardrateofvat(BA _ba) throws Exception{
String _rate = mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"StandardVatRate");
if (_rate.equals("")) {
return "20.00";
 };
if (_rate.equals("E")) {
return "E";
 };
// Normalise to two decimal places
return mostCurrent._ruf._penceintopounds(_ba,mostCurrent._ruf._poundsintopence(_ba,_rate));
}
/**
 * Adds the stock effect of a product's ingredients into _itemscanned. SKUs sold is the sale
 * measure over MeasurePerSku, and each ingredient's measure times that is its own change: -700 at
 * 350 per SKU is -2 SKUs, so an ingredient of 0.5 moves -1. Returns false without doing anything
 * when the product is already on the path.
 */
public static boolean  _stockadjustmentsforingredients(BA _ba, Map _itemscanned, main._productmeasures _pm, main._productingredients _pi, number _complexmeasure, List _options, List _productidreccheckedlist) throws Exception{
BA _processba = _ba.processBA == null ? _ba : _ba.processBA;
Common.LogImpl("4177143810","Entering StockAdjustmentsForIngredients...",0);
// Guards against ingredient cycles
if (_productidreccheckedlist.IndexOf(_pi.ProductId) > -1) {
return false;
 };
_productidreccheckedlist.Add(_pi.ProductId);
number _measurepersku = new number();
_measurepersku._initialize(_processba,_pm.MeasurePerSku);
number _skusold = new number();
_skusold._initialize(_processba,_complexmeasure._divide(_measurepersku)._tostring());
main._ingredient _ing = null;
List _ingredients = _pi.Ingredients;
final int size = _ingredients.getSize();
for (int _i = 0; _i < size; _i++) {
_ing = (main._ingredient) _ingredients.Get(_i);
if (_ing.OptionName.equals("N/A") || _options.IndexOf(_ing.OptionName) != -1) {
number _ingmeasure = new number();
_ingmeasure._initialize(_processba,_ing.Measure);
number _submeasure = _ingmeasure._multiply(_skusold);
main._productmeasures _subpm = mostCurrent._ruf._getmeasuresofproduct(_ba,_ing.ProductId);
main._productingredients _subpi = mostCurrent._ruf._getproductingredients(_ba,_ing.ProductId);
main._productex2 _subproduct = mostCurrent._ruf._getproductex2(_ba,_ing.ProductId);
// Nested ingredients recurse with no options; when that call went ahead, its product is popped off
// the end of the list, so the list holds only the current path.
if (_subpi.Ingredients.getSize() > 0) {
if (_stockadjustmentsforingredients(_ba,_itemscanned,_subpm,_subpi,_submeasure,mostCurrent._ruf._emptylist(_ba),_productidreccheckedlist)) {
_productidreccheckedlist.RemoveAt(_productidreccheckedlist.getSize()-1);
 };
 };
// An ingredient that tracks stock adds its change to any amount already held for it, so shared
// ingredients accumulate across products.
if (_subproduct.IsTrackStock) {
if (_itemscanned.ContainsKey(_ing.ProductId)) {
_submeasure = _submeasure._add((number) _itemscanned.Get(_ing.ProductId));
 };
_itemscanned.Put(_ing.ProductId,_submeasure);
 };
 };
 }
;
return true;
}
/**
 * Returns the product for a barcode, treating a missing or deleted product as absent. When absent
 * and _createifmissing is set, it creates a product in the MISC department and supplier at tax
 * rate 20.00 and stores it with its barcode; otherwise it returns null.
 */
public static main._product  _sundryproduct(BA _ba, String _name, String _barcode, boolean _createifmissing) throws Exception{
boolean _exists = mostCurrent._starter._ckvs._containskey(mostCurrent._main._mid,"BARCODE",_barcode,true);
main._barcode _bc = null;
main._product _prod = null;
if (_exists) {
_bc = (main._barcode) mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"BARCODE",_barcode);
_prod = (main._product) mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"PRODUCT",_bc.ProductId);
if (_prod == null || _prod.Deleted) {
_exists = false;
 };
 };
if (Common.Not(_exists)) {
if (Common.Not(_createifmissing)) {
return (main._product) Common.Null;
 };
_prod = new main._product();
_prod.Initialize();
_prod.Id = mostCurrent._ruf._createuuid(_ba);
_prod.Name = _name;
_prod.Barcode = _barcode;
_prod.DepartmentId = _miscdepartment(_ba).Id;
_prod.IsKitchenPrint = false;
_prod.Options.Initialize();
_prod.OrderCode = "";
_prod.SupplierId = _miscsupplier(_ba).Id;
_prod.TaxRate = "20.00";
_bc = new main._barcode();
_bc.Digits = _prod.Barcode;
_bc.ProductId = _prod.Id;
mostCurrent._starter._ckvs._put(mostCurrent._main._mid,"PRODUCT",_prod.Id,_prod);
mostCurrent._starter._ckvs._put(mostCurrent._main._mid,"BARCODE",_bc.Digits,_bc);
 };
// Both paths read the result back from the store through the barcode record.
_bc = (main._barcode) mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"BARCODE",_barcode);
return (main._product) mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"PRODUCT",_bc.ProductId);
}
/**
 * With gift aid enabled, barcodes are always kept. Otherwise SuppressBarcodesOnReceipts suppresses
 * them, and without it they are suppressed unless IncludeBarcodesOnReceipts is set.
 */
public static boolean  _suppressbarcodesonreceipts(BA _ba) throws Exception{
if (mostCurrent._ruf._estatewideconfigurationoptionset(_ba,"GiftAidEnabled")) {
return false;
 };
if (mostCurrent._ruf._storespecificconfigurationoptionset(_ba,"SuppressBarcodesOnReceipts")) {
return true;
 };
return Common.Not(mostCurrent._ruf._storespecificconfigurationoptionset(_ba,"IncludeBarcodesOnReceipts"));
}
/**
 * Does nothing unless the terminal's licence-number option tested here is set. It writes the table
 * identifier, the flag and the entries, in that order, as one serialized list into a cache file
 * named with the current tick count.
 */
public static String  _uploadordertoa2t(BA _ba, String _tableidentifier, List _ves, boolean _flag) throws Exception{
if (mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(_ba,"DeliverappyLicenceNumber").equals("")) {
return "";
 };
Common.LogImpl("4176291846","Inside PosFunctions::UploadOrderToA2T, TableIdentifier="+_tableidentifier,0);
B4XSerializator _serializator = new B4XSerializator();
String _filename = "A2T_Order_"+BA.NumberToString(DateTime.getNow());
List _order = new List();
_order.Initialize();
_order.Add(_tableidentifier);
_order.Add(_flag);
_order.AddAll(_ves);
// The order is queued as a serialized file in the internal cache
File.WriteBytes(File.getDirInternalCache(),_filename,_serializator.ConvertObjectToBytes(_order.getObject()));
return "";
}
/**
 * Value of taking _numrewards rewards: the sum of the most expensive unit prices, so units of 300,
 * 250 and 100 with 2 rewards give 550; zero rewards give 0.
 */
public static int  _valueofloyaltyreward(BA _ba, List _basket, int _numrewards) throws Exception{
List _expandedpurchases = _expandedpurchasesinpricedescendingorder(_ba,_basket);
int _value = 0;
int _price = 0;
final int size = _expandedpurchases.getSize();
for (int _i = 0; _i < size; _i++) {
_price = (int) BA.ObjectToNumber(_expandedpurchases.Get(_i));
if (_numrewards == 0) {
break;
 };
_value += _price;
_numrewards--;
 }
;
return _value;
}
/**
 * Returns the text after "{TAG} " in the first tag entry (opcode 8) whose description starts with
 * it, e.g. "{TABLE} 5" gives "5" for "TABLE"; with no such entry it returns "".
 */
public static String  _valueofvisittag(BA _ba, main._posvisit _visit, String _tag) throws Exception{
main._visitentry _ve = null;
List _entries = _visit.Entries;
final int size = _entries.getSize();
for (int _i = 0; _i < size; _i++) {
_ve = (main._visitentry) _entries.Get(_i);
if (_ve.OpCode == 8 && _ve.Description.startsWith("{"+_tag+"} ")) {
return _ve.Description.replace("{"+_tag+"} ","");
 };
 }
;
return "";
}
/**
 * Compares opcode, quantity, line price, description and notes only; other fields such as Id and
 * TaxRate play no part.
 */
public static boolean  _visitentryhasbeenaltered(BA _ba, main._visitentry _oldentry, main._visitentry _newentry) throws Exception{
if (_oldentry.OpCode != _newentry.OpCode) {
return true;
 };
if (_oldentry.Qty != _newentry.Qty) {
return true;
 };
if (_oldentry.LinePrice != _newentry.LinePrice) {
return true;
 };
if (!_oldentry.Description.equals(_newentry.Description)) {
return true;
 };
return !_oldentry.Notes.equals(_newentry.Notes);
}
/**
 * Builds an opcode 8 tag entry with zero price and quantity; receipt totals skip these, and
 * _valueofvisittag reads them back.
 */
public static main._visitentry  _visitentrytag(BA _ba, String _description) throws Exception{
main._visitentry _tag = new main._visitentry();
_tag.Id = mostCurrent._ruf._createuuid(_ba);
_tag.OpCode = 8;
_tag.Description = _description;
_tag.Notes = "";
_tag.LinePrice = 0;
_tag.Qty = 0;
_tag.TaxRate = "0";
_tag.ProductId = BA.ObjectToString(Common.Null);
return _tag;
}
/**
 * Walks the basket view's values. Any tender (opcode 2) opens the drawer unless its description
 * starts with "CARD" and KeepDrawerClosedOnCardPayment is set, and any opcode 27 entry opens it as
 * well.
 */
public static boolean  _visitrequiresdraweropen(BA _ba, customlistview _basketview) throws Exception{
main._visitentry _ve = null;
final int last = _basketview._getsize()-1;
for (int _i = 0; _i <= last; _i++) {
_ve = (main._visitentry) _basketview._getvalue(_i);
if (_ve.OpCode == 2) {
// Card payments may be configured to keep the drawer closed
if (_ve.Description.startsWith("CARD") && mostCurrent._ruf._storespecificconfigurationoptionset(_ba,"KeepDrawerClosedOnCardPayment")) {
continue;
 };
return true;
 };
if (_ve.OpCode == 27) {
return true;
 };
 }
;
return false;
}
/**
 * Fills the label template from ProductLabelTemplate, or the built-in one when that is empty, by
 * replacing <name>, <barcode>, <price> and <supplier>; the built-in template has no <supplier>
 * field. The result is a one-element list.
 */
public static List  _zpllabel(BA _ba, String _name, String _barcode, String _price, String _supplier) throws Exception{
String _template = mostCurrent._ruf._getestatewideconfigurationoptionvalue(_ba,"ProductLabelTemplate");
List _result = mostCurrent._ruf._emptylist(_ba);
if (_template.equals("")) {
_template = "^FX Label size 57x35mm\n"
        + "^FX Max printing width 55mm Or 440 dots (203dpi)\n"
        + "^XA\n"
        + "^PW440\n\n"
        + "^FX Media Darkness\n"
        + "^MD10\n\n"
        + "^FO10,30\n"
        + "^A0,30\n"
        + "^FB440,2,,L,\n"
        + "^FD<name>\n"
        + "^FS\n\n"
        + "^FO10,120\n"
        + "^BY2\n"
        + "^BCN,60,,,,A\n"
        + "^FD<barcode>\n"
        + "^FS\n\n"
        + "^FO0,200\n"
        + "^A0,50\n"
        + "^FB440,1,,R,\n"
        + "^FD<price>\n"
        + "^FS\n\n"
        + "^XZ\n";
 };
_result.Add(_template.replace("<name>",_name).replace("<barcode>",_barcode).replace("<price>",_price).replace("<supplier>",_supplier));
return _result;
}
/**
 * The price is formatted from RetailPrice pence, and a missing supplier gives an empty supplier
 * name.
 */
public static List  _zplproductlabel(BA _ba, main._product _prod) throws Exception{
main._supplier _supplier = mostCurrent._ruf._getsupplier(_ba,_prod.SupplierId);
String _suppliername = BA.ObjectToString(_supplier == null ? "" : _supplier.Name);
return _zpllabel(_ba,_prod.Name,_prod.Barcode,mostCurrent._ruf._penceintopounds(_ba,_prod.RetailPrice),_suppliername);
}

/**
 * Adapts an Android Bitmap to escposlib's CoffeeImage interface so _receiptimage can pass Android
 * images to the ESC/POS image encoder.
 */
public static class CoffeeImageAndroidImpl implements CoffeeImage {
    private Bitmap bitmap;

    public CoffeeImageAndroidImpl(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public CoffeeImage getSubimage(int x, int y, int width, int height) {
        return new CoffeeImageAndroidImpl(Bitmap.createBitmap(bitmap, x, y, width, height));
    }

    @Override
    public int getRGB(int x, int y) {
        return bitmap.getPixel(x, y);
    }
}
}
