/*
 * Runs a page for printing gift aid donor labels. Initialization creates the views and records in
 * class_globals, and B4XPage_Created then loads the layout into them. The search button opens the
 * product page with this page as its caller, and the chosen product comes back through callSub as
 * PRODUCTSEARCH_RESULT into _selectedproduct. The print button checks the selection, the quantity
 * and the SID/TID lengths. It then builds one command list holding a label per unit and queues
 * that list on the label printer.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class b4xgiftaidlabels extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so it is shared by every instance: the first one to initialize fills it and later
     * ones reuse the same method table.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
        // ba is built only on the first call, but class_globals still runs on every call, so
        // re-initializing resets all page fields.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xgiftaidlabels");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Both branches run class_globals, by reflection in shell mode and otherwise as a raised
        // event.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xgiftaidlabels.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 @Override
 public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	// The sender is stored before dispatch so the called sub can read who invoked it.
	BA.senderHolder.set(sender);
	// Only these two names are routed; any other sub name returns SubNotFound.
	if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
		return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
	if (BA.fastSubCompare(sub, "PRODUCTSEARCH_RESULT"))
		return _productsearch_result((uk.co.elrator.proeposcloud.main._product) args[0]);
	return BA.SubDelegator.SubNotFound;
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4a.objects.EditTextWrapper _donoredittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _productedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _qtyedittext = null;
public uk.co.elrator.proeposcloud.main._customer _donor = null;
public uk.co.elrator.proeposcloud.main._product _selectedproduct = null;
public boolean _reset = false;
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
public String  _b4xpage_appear() throws Exception{
// Fields are cleared only while _reset is true, so otherwise entered values persist between
// appearances.
if (_reset) { 
_reset = __c.False;
_selectedproduct = (uk.co.elrator.proeposcloud.main._product)(__c.Null);
// Shows the donor as first name and surname joined by one space.
_donoredittext.setText(BA.ObjectToCharSequence(_donor.Firstname+" "+_donor.Surname));
_productedittext.setText(BA.ObjectToCharSequence(""));
_qtyedittext.setText(BA.ObjectToCharSequence("1"));
 };
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
// The title is set before the layout loads; the layout has to supply the views bound to the edit
// text fields.
_b4xpages._settitle(ba,this,"Gift Aid labels");
_root = _root1;
_root.LoadLayout("GiftAidLabelsPage",ba);
return "";
}
public String  _cancelbutton_click() throws Exception{
_b4xpages._closepage(ba,this);
return "";
}
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_donoredittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_productedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_qtyedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_donor = new uk.co.elrator.proeposcloud.main._customer();
_selectedproduct = new uk.co.elrator.proeposcloud.main._product();
_reset = false;
return "";
}
public String  _createandprintlabels() throws Exception{
anywheresoftware.b4a.objects.collections.List _labellist = null;
String _productname = "";
String _dateprinted = "";
int _qty = 0;
int _i = 0;
// The configuration check comes first, and the connection check applies only to Bluetooth
// printers, so other printers skip it.
if (__c.Not(_labelprinter._isconfigured)) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("The label printer has not been configured. Please action through Settings in this app."),BA.ObjectToCharSequence("Printer not configured"));
if (true) return "";
 };
if (_labelprinter._isbluetooth) { 
if (__c.Not(_labelprinter._isconnected)) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Label printer is not connected."),BA.ObjectToCharSequence("No printer connected"));
if (true) return "";
 };
 };
_labellist = new anywheresoftware.b4a.objects.collections.List();
_productname = "";
_dateprinted = "";
_productname = _selectedproduct.Name;
// Name and date are read once, so every label in the batch carries the same text.
_dateprinted = _ruf._todaysdate(ba);
_labellist.Initialize();
// The quantity is parsed again from the field; the print button has already checked that it lies
// between 1 and 20.
_qty = _ruf._stringtoint(ba,_qtyedittext.getText());
{
final int step15 = 1;
final int limit15 = _qty;
_i = (int) (1) ;
// Runs qty times, from 1 to qty inclusive, calling createdonorlabel again on each pass. For
// example, qty 3 gives three labels and 24 list entries.
for (;_i <= limit15 ;_i = _i + step15 ) {
_printlabel(_labellist,_posfunctions._createdonorlabel(ba,_donor,_selectedproduct).Barcode,_productname,_dateprinted);
 }
};
// the whole batch goes to the printer as one queue entry
_labelprinter._printqueue.Add(_labellist.getObject());
return "";
}
public Object _initialize(BA ba) throws Exception{
innerInitialize(ba);
return this;
}
public String  _printbutton_click() throws Exception{
int _qty = 0;
// Checks run in order (product, quantity, SID/TID), and the first failure shows a message and
// stops without printing.
if (_selectedproduct== null) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Please select a product using the search button."),BA.ObjectToCharSequence("No product selected"));
if (true) return "";
 };
_qty = 0;
_qty = _ruf._stringtoint(ba,_qtyedittext.getText());
// For example, "0" and "25" are both rejected.
if (_qty<=0 || _qty>20) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Please enter a quantity between 1 and 20."),BA.ObjectToCharSequence("Invalid quantity"));
if (true) return "";
 };
// donor barcodes only have room for two-digit SID and TID
if (BA.NumberToString(_main._sid).length()>2 || BA.NumberToString(_main._tid).length()>2) { 
// For example, an SID of 100 becomes "100", which has length 3 and is rejected.
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Invalid SID/TID length for donor labels."),BA.ObjectToCharSequence("Invalid config"));
if (true) return "";
 };
// Reached only after all three checks have passed.
_createandprintlabels();
return "";
}
// appends the printer commands for one label: barcode, product name and print date
public String  _printlabel(anywheresoftware.b4a.objects.collections.List _labels,String _barcode,String _productname,String _dateprinted) throws Exception{
// Each label adds exactly eight entries to the shared list, and each entry ends with a newline
// (character 10).
_labels.Add((Object)(__c.Chr((int) (10))));
_labels.Add((Object)("q225"+BA.ObjectToString(__c.Chr((int) (10)))));
_labels.Add((Object)(__c.Chr((int) (10))));
_labels.Add((Object)("N"+BA.ObjectToString(__c.Chr((int) (10)))));
// The barcode, product name and date are each wrapped in double quotes inside their command line.
_labels.Add((Object)("B10,10,0,1,2,4,40,B,\""+_barcode+"\""+BA.ObjectToString(__c.Chr((int) (10)))));
_labels.Add((Object)("A10,80,0,4,1,1,N,\""+_productname+"\""+BA.ObjectToString(__c.Chr((int) (10)))));
_labels.Add((Object)("A10,105,0,4,1,1,N,\""+_dateprinted+"\""+BA.ObjectToString(__c.Chr((int) (10)))));
// This entry closes each label's command block.
_labels.Add((Object)("P1"+BA.ObjectToString(__c.Chr((int) (10)))));
return "";
}
public String  _productsearch_result(uk.co.elrator.proeposcloud.main._product _product) throws Exception{
// A null result leaves both the current selection and the product text unchanged.
if (_product!= null) { 
_selectedproduct = _product;
_productedittext.setText(BA.ObjectToCharSequence(_product.Name));
 };
return "";
}
public String  _searchbutton_click() throws Exception{
uk.co.elrator.proeposcloud.b4xproductfilepage _prodpage = null;
// The product page is fetched by its id, given this page as _caller so its result returns through
// callSub, and has its search string cleared before it is shown.
_prodpage = (uk.co.elrator.proeposcloud.b4xproductfilepage)(_b4xpages._getpage(ba,"B4XProductFilePage"));
_prodpage._caller = this;
_prodpage._initialsearchstring = "";
_b4xpages._showpage(ba,"B4XProductFilePage");
return "";
}
}
