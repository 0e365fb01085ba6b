/*
 * Runs a page that prints ingredient labels for one chosen product. The user picks a product
 * through a search page, enters a quantity, and the print button turns the product's ingredient
 * text into ZPL commands. _searchbutton_click passes this page to the product search page as its
 * caller, and that page's result comes back through callSub into _productsearch_result, which
 * stores _selectedproduct. _printbutton_click checks the selection and a quantity of 1 to 20.
 * _createandprintlabels then checks the printer state and calls _printlabel once per copy, all
 * into one command list placed on the label printer's queue.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.collections.List;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xingredientlabels extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Shared by every instance: filled once from this class's methods, so later instances reuse it
	 * without scanning again.
	 */
	private static HashMap<String, Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xingredientlabels");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			
		}
		// In shell mode the globals initialiser is invoked by reflection; otherwise it is raised
		// as the class_globals event. Either way the fields get fresh objects before the page is
		// used.
		if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xingredientlabels.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}

 
public Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
public EditTextWrapper _productedittext = null;
public EditTextWrapper _qtyedittext = null;
public main._product _selectedproduct = null;
/**
 * When true, the next appearance of the page clears the product, the format list and both text
 * fields, then sets the flag back to false.
 */
public boolean _reset = false;
public SpinnerWrapper _formatspinner = null;
public dateutils _dateutils = null;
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
if (_reset) { 
_reset = __c.False;
_selectedproduct = (main._product)(__c.Null);
_formatspinner.Clear();
_formatspinner.Add("Standard");
_productedittext.setText(BA.ObjectToCharSequence(""));
// Quantity text goes back to 1, the smallest value the print button accepts.
_qtyedittext.setText(BA.ObjectToCharSequence("1"));
 };
return "";
}
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
uk.co.elrator.proeposcloud.b4xpages._settitle(ba,this,"Ingredient labels");
_root = _root1;
_root.LoadLayout("IngredientLabelsPage",ba);
return "";
}
public String  _cancelbutton_click() throws Exception{
uk.co.elrator.proeposcloud.b4xpages._closepage(ba,this);
return "";
}
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_productedittext = new EditTextWrapper();
_qtyedittext = new EditTextWrapper();
_selectedproduct = new main._product();
_reset = false;
_formatspinner = new SpinnerWrapper();
return "";
}
public String  _createandprintlabels() throws Exception{
List _labelprintcommand = null;
int _i = 0;
// Both printer checks run before any command is built, so a failed check queues nothing.
if (__c.Not(_labelprinter._isconfigured)) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("The label printer has not been configured. Please action through Settings in this app."),BA.ObjectToCharSequence("Printer not configured"));
if (true) return "";
 };
if (_labelprinter._isbluetooth && __c.Not(_labelprinter._isconnected)) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Label printer is not connected."),BA.ObjectToCharSequence("No printer connected"));
if (true) return "";
 };
_labelprintcommand = new List();
_labelprintcommand.Initialize();
// The quantity is parsed again here; when called from _printbutton_click it has already been
// limited to 1 to 20.
int _qty = (int) (_ruf._stringtoint(ba,_qtyedittext.getText()));
// all copies go into one print job
{
final int step12 = 1;
final int limit12 = _qty;
// Runs _qty times; a quantity of 3 appends three complete label blocks, each from its own ^XA to
// ^XZ, to the same list.
for (_i = 1 ; (step12 > 0 && _i <= limit12) || (step12 < 0 && _i >= limit12); _i = ((int)(0 + _i + step12)) ) {
_printlabel(_labelprintcommand);
 }
};
// The whole list goes onto the printer queue as a single entry.
_labelprinter._printqueue.Add((java.lang.Object)(_labelprintcommand.getObject()));
return "";
}
public Object _initialize(BA ba) throws Exception {
innerInitialize(ba);
return this;
}
public String  _printbutton_click() throws Exception{
// Only null is refused here, which is the value a reset leaves in _selectedproduct.
if (_selectedproduct== null) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Please select a product using the search button."),BA.ObjectToCharSequence("No product selected"));
if (true) return "";
 };
int _qty = (int) (_ruf._stringtoint(ba,_qtyedittext.getText()));
// Example: 0 or 21 shows the message and prints nothing; 20 passes.
if (_qty<=0 || _qty>20) { 
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Please enter a quantity between 1 and 20."),BA.ObjectToCharSequence("Invalid quantity"));
if (true) return "";
 };
_createandprintlabels();
return "";
}
public String  _printlabel(List _labelprintcommand) throws Exception{
String _ingredientslist = "";
List _tokens = null;
int _width = 0;
int _heightperline = 0;
int _xmulti = 0;
int _y = 0;
int _linelength = 0;
int _x = 0;
boolean _printboxes = false;
boolean _closingboxes = false;
int _i = 0;
String _currword = "";
_ingredientslist = _ruf._ingredientlistforproduct(ba,_selectedproduct.Id);
_tokens = new List();
// The ingredient text is split on spaces, so markup such as <b> arrives attached to the words it
// surrounds.
_tokens = _ruf._splitstring(ba,_ingredientslist,__c.Chr((int) (32)),(int) (0));
// Layout values in printer dots: label width 456, 30 per text line and 12 per character, used both
// to place words and to size boxes.
_width = (int) (456);
_heightperline = (int) (30);
_xmulti = (int) (12);
// ZPL label header: start, print width, darkness, font
_labelprintcommand.Add((java.lang.Object)("^XA"));
_labelprintcommand.Add((java.lang.Object)("^PW"+BA.NumberToString(_width)));
_labelprintcommand.Add((java.lang.Object)("~SD30"));
_labelprintcommand.Add((java.lang.Object)("^CFD,,5"));
_labelprintcommand.Add((java.lang.Object)("^FO"+BA.NumberToString(25)+","+BA.NumberToString(25)));
_labelprintcommand.Add((java.lang.Object)("^FD"+_selectedproduct.Name+"^FS"));
// Ingredient text starts at y 55, below the product name printed at 25,25.
_y = (int) (55);
_linelength = (int) (0);
_printboxes = false;
_closingboxes = __c.False;
{
final int step47 = 1;
final int limit47 = (int) (_tokens.getSize()-1);
for (_i = 0 ; (step47 > 0 && _i <= limit47) || (step47 < 0 && _i >= limit47); _i = ((int)(0 + _i + step47)) ) {
_currword = "";
_currword = _ruf._capitalisestring(ba,BA.ObjectToString(_tokens.Get(_i)));
// words between <b> and </b> are printed reversed inside a filled box
if ((_currword.contains("<b>"))) { 
_currword = _currword.replace("<b>","");
_printboxes = __c.True;
_closingboxes = __c.False;
 };
// A single token can both open and close, as in <b>milk</b>; that word is boxed and the box state
// ends right after it.
if ((_currword.contains("</b>"))) { 
_currword = _currword.replace("</b>","");
_closingboxes = __c.True;
 };
// wrap to the next line after 35 characters
if (_linelength+1+_currword.length()>35) { 
// Example: with 30 characters on the line, a 5-letter word gives 30+1+5 = 36, so it moves down 30
// dots and restarts at column 0.
_y = (int) (_y+_heightperline);
_linelength = (int) (0);
 };
// The joining space is added only mid-line, so wrapped lines start flush at x 25, and the space
// counts toward line length and box width.
if (_linelength>0) { 
_currword = " "+_currword;
 };
// Example: 10 characters already on the line gives x = 25 + 10*12 = 145.
_x = (int) (25+_linelength*_xmulti);
_labelprintcommand.Add((java.lang.Object)("^FO"+BA.NumberToString(_x)+","+BA.NumberToString(_y)));
if (_printboxes) { 
// The box is raised 5 dots so the text sits inside it; its width is length times 12, so " Milk"
// gets a 60-dot box, and its border thickness equals the line height.
_labelprintcommand.Add((java.lang.Object)("^FO"+BA.NumberToString(_x)+","+BA.NumberToString(_y-5)));
_labelprintcommand.Add((java.lang.Object)("^GB"+BA.NumberToString((_currword.length()*_xmulti))+",,"+BA.NumberToString(_heightperline)+",B,4^FS"));
 };
_labelprintcommand.Add((java.lang.Object)("^FO"+BA.NumberToString(_x)+","+BA.NumberToString(_y)));
if (_printboxes) { 
// ^FR reverses the field against the box, and boxed words are printed in upper case.
_labelprintcommand.Add((java.lang.Object)("^FR^FD"+_currword.toUpperCase()+"^FS"));
 }else {
_labelprintcommand.Add((java.lang.Object)("^FD"+_currword+"^FS"));
 };
_linelength = (int) (_linelength+_currword.length());
// Cleared only after the closing word has been printed, so that word is still boxed.
if (_closingboxes) { 
_printboxes = __c.False;
_closingboxes = __c.False;
 };
 }
};
// end of label
_labelprintcommand.Add((java.lang.Object)("^XZ"+BA.ObjectToString(__c.Chr((int) (10)))));
return "";
}
public String  _productsearch_result(uk.co.elrator.proeposcloud.main._product _searchresult) throws Exception{
// A null result leaves the previous selection and product text untouched.
if (_searchresult== null) { 
if (true) return "";
 };
_selectedproduct = _searchresult;
_productedittext.setText(BA.ObjectToCharSequence(_searchresult.Name));
return "";
}
public String  _searchbutton_click() throws Exception{
uk.co.elrator.proeposcloud.b4xproductfilepage _productsearchpage = null;
_productsearchpage = (uk.co.elrator.proeposcloud.b4xproductfilepage)(_b4xpages._getpage(ba,"B4XProductFilePage"));
// The search page gets this page as its caller and the current product text as its starting query;
// its result comes back into _productsearch_result through callSub.
_productsearchpage._caller = this;
_productsearchpage._initialsearchstring = _productedittext.getText();
_b4xpages._showpage(ba,"B4XProductFilePage");
return "";
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Only these two sub names are dispatched here; any other name returns SubNotFound.
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
if (BA.fastSubCompare(sub, "PRODUCTSEARCH_RESULT"))
	return _productsearch_result((main._product) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
