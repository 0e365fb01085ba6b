/*
 * Lists the store's promotional offers of three kinds (any X for a set price, buy X get Y free,
 * link deal) in a table page, and lets the user create, open, enable or disable them, or start a
 * wholesaler promo download. When the page appears it either rebuilds every row from the key-value
 * store, while _reset is true, or patches only the row of the promo last opened, held in
 * _selectedpromo. Row clicks fetch the promo by the id in the hidden first column and either
 * toggle it or hand it to its edit page. Creating an offer saves it at once, opens its edit page
 * and sets _reset so the new offer gets a row on return. _initialize must run first, because it
 * builds the BA context, creates every field through class_globals and sets up the title timer
 * that runs only while the page is visible.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Implements SubDelegator so the framework can reach B4XPage_Created through callSub; the other
 * subs are found by name in the htSubs method table.
 */
public class b4xpromoofferspage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Static, so every instance shares one map; it is filled from this class's methods on the
	 * first initialization and reused after that.
	 */
	private static HashMap<String, Method> htSubs;
	public anywheresoftware.b4a.keywords.Common __c = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
	public uk.co.elrator.proeposcloud.b4xtable _resultstable = null;
	public uk.co.elrator.proeposcloud.b4xtableselections _xselections = null;
	public anywheresoftware.b4a.objects.SpinnerWrapper _supplierspinner = null;
	public anywheresoftware.b4a.objects.PanelWrapper _createpanel = null;
	public anywheresoftware.b4a.objects.PanelWrapper _transparentpanel = null;
	/**
	 * The title timer copies this builder into the page title only once it has been initialized;
	 * when its text contains "Finished applying updates" the builder is emptied and the table
	 * rebuilt.
	 */
	public anywheresoftware.b4a.objects.CSBuilder _titletext = null;
	/**
	 * Initialized with a 500 ms interval in _initialize; enabled in B4XPage_Appear and disabled in
	 * B4XPage_Disappear, so it ticks only while the page is on screen.
	 */
	public anywheresoftware.b4a.objects.Timer _titlebarupdatetimer = null;
	/**
	 * Promo last opened from a table click; _refreshselectedpromo reads it to patch that row when
	 * the page reappears. It starts as a plain Object, which matches none of the three promo
	 * types, so nothing is patched until a row has been clicked.
	 */
	public Object _selectedpromo = null;
	/**
	 * While true, the next appear rebuilds the whole table. It starts true, is set again after a
	 * new offer is created, and is cleared at the end of _refreshpromos.
	 */
	public boolean _reset = false;
	public uk.co.elrator.proeposcloud.b4xgifview _gifview = null;
	/**
	 * Set when the page appears and cleared when it disappears.
	 */
	public boolean _isvisible = false;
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
 * Creates the BA context only once per instance. In shell mode _class_globals is called by
 * reflection; otherwise the class_globals event is raised. Either way the fields are created
 * before _initialize goes on to use the timer.
 */
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xpromoofferspage");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", b4xpromoofferspage.class).invoke(this, new Object[] {null});
return;
}
ba.raiseEvent2(null, true, "class_globals", false);
}
/**
 * Appends one row as a six-element array whose order must match the columns added in
 * B4XPage_Created: id, name, type text, start date, end date, enabled text. Deleted offers get no
 * row. With Qty1 = 3 the type text is "ANY 3 FOR £" followed by what _ruf._penceintopounds returns
 * for Price1.
 */
public String  _addanyxforsetpriceoffertotable(uk.co.elrator.proeposcloud.main._promoanyxforsetprice _offer,anywheresoftware.b4a.objects.collections.List _tabledata) throws Exception{
String _enabled = "";
// Builds the same "Yes"/"No" text that _enabledstatus returns, inline.
_enabled = "";
if (_offer.Enabled) { 
_enabled = "Yes";}
else {
_enabled = "No";};
if (__c.Not(_offer.Deleted)) { 
_tabledata.Add((Object)(new Object[]{(Object)(_offer.Id),(Object)(_offer.Name),(Object)("ANY "+BA.NumberToString(_offer.Qty1)+" FOR £"+_ruf._penceintopounds(ba,_offer.Price1)),(Object)(_offer.StartDate),(Object)(_offer.EndDate),(Object)(_enabled)}));};
return "";
}
/**
 * Same row layout as the other two adders; deleted offers are skipped. With Qty1 = 2 and Qty2 = 1
 * the type text is "BUY 2 GET 1 FREE".
 */
public String  _addbuyxgetyfreeoffertotable(uk.co.elrator.proeposcloud.main._promobuyxgetyfree _offer,anywheresoftware.b4a.objects.collections.List _tabledata) throws Exception{
if (__c.Not(_offer.Deleted)) { 
_tabledata.Add((Object)(new Object[]{(Object)(_offer.Id),(Object)(_offer.Name),(Object)("BUY "+BA.NumberToString(_offer.Qty1)+" GET "+BA.NumberToString(_offer.Qty2)+" FREE"),(Object)(_offer.StartDate),(Object)(_offer.EndDate),(Object)(_enabledstatus(_offer.Enabled))}));};
return "";
}
/**
 * Same row layout; the type text is "LINK DEAL £" followed by the pounds text that
 * _ruf._penceintopounds gives for Price.
 */
public String  _addlinkdealoffertotable(uk.co.elrator.proeposcloud.main._promolinkdeal _offer,anywheresoftware.b4a.objects.collections.List _tabledata) throws Exception{
if (__c.Not(_offer.Deleted)) { 
_tabledata.Add((Object)(new Object[]{(Object)(_offer.Id),(Object)(_offer.Name),(Object)("LINK DEAL £"+_ruf._penceintopounds(ba,_offer.Price)),(Object)(_offer.StartDate),(Object)(_offer.EndDate),(Object)(_enabledstatus(_offer.Enabled))}));};
return "";
}
/**
 * Rebuilds all rows when _reset is set, for example on the first showing or after an offer was
 * created; otherwise it only updates the row of the promo that was opened, which keeps the current
 * selection and page.
 */
public String  _b4xpage_appear() throws Exception{
if (_reset) { 
_refreshpromos();
 }else {
_refreshselectedpromo();
 };
_titlebarupdatetimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_isvisible = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Sets up the page once: title, layout, the two menu items and the table columns. The menu texts
 * double as tags, so _b4xpage_menuclick must match "New" and "Download" exactly. The loading GIF
 * is shown here and hidden again by _resultstable_dataupdated.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem _menuitem = null;
_b4xpages._settitle(ba,this,"Promotional Offers");
_root = _root1;
_root.LoadLayout("StockFormListPage",ba);
_menuitem = new uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem();
_menuitem = _b4xpages._addmenuitem(ba,this,"Download");
_menuitem.AddToBar = anywheresoftware.b4a.keywords.Common.True;
_menuitem = _b4xpages._addmenuitem(ba,this,"New");
_menuitem.AddToBar = anywheresoftware.b4a.keywords.Common.True;
// Column order must match the element order of the arrays built in the add-to-table methods, since
// rows are filled by position.
_resultstable._addcolumn("Promo ID",_resultstable._column_type_text);
// The name column is given a third of the page width; the other columns keep the table's default
// width.
_resultstable._addcolumn("Promotion name",_resultstable._column_type_text).Width = (int) (_root.getWidth()/3.0);
_resultstable._addcolumn("Type",_resultstable._column_type_text);
_resultstable._addcolumn("Start date",_resultstable._column_type_text);
_resultstable._addcolumn("End date",_resultstable._column_type_text);
_resultstable._addcolumn("Enabled",_resultstable._column_type_text);
// The hidden first column keeps the promo id
_resultstable._visiblecolumns.RemoveAt((int) (0));
_resultstable._highlightsearchresults = anywheresoftware.b4a.keywords.Common.True;
// Single-line permanent mode keeps the clicked row selected, so _firstselectedrowid still names
// that row when the page reappears.
_xselections._initialize(ba,_resultstable);
_xselections._setmode(_xselections._mode_single_line_permanent);
_populatepromotypes();
_gifview._setgif(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"progess-bar2.gif");
_gifview._mbase.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public String  _b4xpage_disappear() throws Exception{
_titlebarupdatetimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_isvisible = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * "New" fades in the overlay over 250 ms and the create panel over 500 ms; "Download" starts the
 * download flow. Any other tag maps to -1 and does nothing.
 */
public String  _b4xpage_menuclick(String _tag) throws Exception{
switch (BA.switchObjectToInt(_tag,"New","Download")) {
case 0:
_transparentpanel.SetVisibleAnimated((int) (250),anywheresoftware.b4a.keywords.Common.True);
_createpanel.SetVisibleAnimated((int) (500),anywheresoftware.b4a.keywords.Common.True);
 break;
case 1:
_downloadpromofileupdates();
 break;
}
;
return "";
}
/**
 * Creates every wrapper the page uses. _reset starts true so the first appear loads all promos.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_resultstable = new uk.co.elrator.proeposcloud.b4xtable();
_xselections = new uk.co.elrator.proeposcloud.b4xtableselections();
_supplierspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_createpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_transparentpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_titletext = new anywheresoftware.b4a.objects.CSBuilder();
_titlebarupdatetimer = new anywheresoftware.b4a.objects.Timer();
// A plain Object fails every instanceof test in _refreshselectedpromo, so nothing is patched
// before the first row click.
_selectedpromo = new Object();
_reset = anywheresoftware.b4a.keywords.Common.True;
_gifview = new uk.co.elrator.proeposcloud.b4xgifview();
_isvisible = false;
return "";
}
/**
 * Starts the resumable sub, which returns to the caller at its first wait on the dialog.
 */
public void  _createbutton_click() throws Exception{
ResumableSub_CreateButton_Click rsub = new ResumableSub_CreateButton_Click(this);
rsub.resume(ba, null);
}
// Asks for confirmation, creates the offer if confirmed and always closes the create panel
public static class ResumableSub_CreateButton_Click extends BA.ResumableSub {
public ResumableSub_CreateButton_Click(uk.co.elrator.proeposcloud.b4xpromoofferspage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromoofferspage parent;
Object _sf = null;
int _result = 0;
String _offertype = "";
Object _offer = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return ;
case 0:
this.state = 1;
// The question names the spinner's current text, for example "Create a new offer of type Link
// deal?".
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Create a new offer of type "+parent._supplierspinner.getSelectedItem()+"?"),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;
case 5:
this.state = 1;
// result[0] is the dialog response delivered with the msgbox_result event that the wait was
// registered for.
_result = (int) result[0];
;
if (true) break;

case 1:
this.state = 4;
// Only "Yes" creates an offer; Cancel or dismissing the dialog goes straight to closing the panel.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_offertype = parent._supplierspinner.getSelectedItem();
// If the spinner text matches none of the three types, a plain Object comes back and
// _showpromopage opens no page.
_offer = parent._createnewpromo(_offertype);
parent._showpromopage(_offer);
// The new offer has no row in the table yet, so the next appear must rebuild it in full.
parent._reset = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 4:
this.state = -1;
parent._createpanel_click();
 if (true) break;
}
}
}
}
/**
 * Builds a disabled offer named "NEW OFFER" with a fresh UUID, starting today and ending one year
 * from now, with an empty product list, and saves it before returning. It passes False as the last
 * argument of _ruf._savepromo, as the buy X get Y creator does; the link deal creator passes True.
 */
public Object  _createnewanyxforsetpriceoffer() throws Exception{
uk.co.elrator.proeposcloud.main._promoanyxforsetprice _offer = null;
anywheresoftware.b4a.objects.collections.List _productids = null;
b4a.example.dateutils._period _offset = null;
_offer = new uk.co.elrator.proeposcloud.main._promoanyxforsetprice();
// This type keeps its product ids in a List; the other two types use a Map.
_productids = new anywheresoftware.b4a.objects.collections.List();
_productids.Initialize();
_offset = new b4a.example.dateutils._period();
_offset.Years = (int) (1);
_offer.Id = _ruf._createuuid(ba);
_offer.Name = "NEW OFFER";
_offer.Enabled = anywheresoftware.b4a.keywords.Common.False;
_offer.StartDate = _ruf._todaysdate(ba);
// Adds a one-year period to the current ticks, then converts those ticks to the date form used by
// StartDate.
_offer.EndDate = _ruf._tickstodate(ba,_dateutils._addperiod(ba,DateTime.getNow(),_offset));
_offer.ProductIds = _productids;
_ruf._savepromo(ba,_offer.Id,(Object)(_offer),anywheresoftware.b4a.keywords.Common.False);
if (true) return (Object)(_offer);
return null;
}
/**
 * Same defaults and save as the any-X creator, but with a Map of product ids.
 */
public Object  _createnewbuyxgetyfreeoffer() throws Exception{
uk.co.elrator.proeposcloud.main._promobuyxgetyfree _offer = null;
anywheresoftware.b4a.objects.collections.Map _productids = null;
b4a.example.dateutils._period _offset = null;
_offer = new uk.co.elrator.proeposcloud.main._promobuyxgetyfree();
_productids = new anywheresoftware.b4a.objects.collections.Map();
_productids.Initialize();
_offset = new b4a.example.dateutils._period();
_offset.Years = (int) (1);
_offer.Id = _ruf._createuuid(ba);
_offer.Name = "NEW OFFER";
_offer.Enabled = anywheresoftware.b4a.keywords.Common.False;
_offer.StartDate = _ruf._todaysdate(ba);
_offer.EndDate = _ruf._tickstodate(ba,_dateutils._addperiod(ba,DateTime.getNow(),_offset));
_offer.ProductIds = _productids;
_ruf._savepromo(ba,_offer.Id,(Object)(_offer),anywheresoftware.b4a.keywords.Common.False);
if (true) return (Object)(_offer);
return null;
}
/**
 * Same defaults as the other creators with a Map of product ids; it is the only creator that
 * passes True as the last _ruf._savepromo argument.
 */
public Object  _createnewlinkdealoffer() throws Exception{
uk.co.elrator.proeposcloud.main._promolinkdeal _offer = null;
anywheresoftware.b4a.objects.collections.Map _productids = null;
b4a.example.dateutils._period _offset = null;
_offer = new uk.co.elrator.proeposcloud.main._promolinkdeal();
_productids = new anywheresoftware.b4a.objects.collections.Map();
_productids.Initialize();
_offset = new b4a.example.dateutils._period();
_offset.Years = (int) (1);
_offer.Id = _ruf._createuuid(ba);
_offer.Name = "NEW OFFER";
_offer.Enabled = anywheresoftware.b4a.keywords.Common.False;
_offer.StartDate = _ruf._todaysdate(ba);
_offer.EndDate = _ruf._tickstodate(ba,_dateutils._addperiod(ba,DateTime.getNow(),_offset));
_offer.ProductIds = _productids;
_ruf._savepromo(ba,_offer.Id,(Object)(_offer),anywheresoftware.b4a.keywords.Common.True);
if (true) return (Object)(_offer);
return null;
}
/**
 * Maps the spinner text to a creator. The texts must match those added in _populatepromotypes
 * exactly; any other text returns the plain Object made first, which no other method here
 * recognises.
 */
public Object  _createnewpromo(String _offertype) throws Exception{
Object _offer = null;
_offer = new Object();
switch (BA.switchObjectToInt(_offertype,"Any X for £Y","Buy X get Y free","Link deal")) {
case 0:
_offer = _createnewanyxforsetpriceoffer();
 break;
case 1:
_offer = _createnewbuyxgetyfreeoffer();
 break;
case 2:
_offer = _createnewlinkdealoffer();
 break;
}
;
if (true) return _offer;
return null;
}
/**
 * Hides the overlay over 500 ms and the panel over 250 ms, the reverse of the timings used when
 * showing them.
 */
public String  _createpanel_click() throws Exception{
_transparentpanel.SetVisibleAnimated((int) (500),anywheresoftware.b4a.keywords.Common.False);
_createpanel.SetVisibleAnimated((int) (250),anywheresoftware.b4a.keywords.Common.False);
return "";
}
public void  _downloadpromofileupdates() throws Exception{
ResumableSub_DownloadPromoFileUpdates rsub = new ResumableSub_DownloadPromoFileUpdates(this);
rsub.resume(ba, null);
}
// Starts the promo download service of the configured wholesaler after confirmation
public static class ResumableSub_DownloadPromoFileUpdates extends BA.ResumableSub {
public ResumableSub_DownloadPromoFileUpdates(uk.co.elrator.proeposcloud.b4xpromoofferspage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpromoofferspage parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return ;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 3;
// Stops a second download while either gateway promo service reports that it is running, and tells
// the user so.
if (parent._bestwaygatewaypromos._isrunning || parent._wholesalergatewaypromos._isrunning) { 
this.state = 3;
}else {
this.state = 4;
}if (true) break;

case 3:
this.state = 4;
parent._xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Wholesaler promotions are already being downloaded."),BA.ObjectToCharSequence("In progress"));
if (true) return ;
 if (true) break;

case 4:
this.state = 5;
// Asks for confirmation before any service starts; only a positive response reaches the wholesaler
// choice.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to download promo file updates from your wholesaler?"),BA.ObjectToCharSequence("Download updates"),"Yes","Cancel","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 17;
return;
case 17:
this.state = 5;
_result = (int) result[0];
;
if (true) break;

case 5:
this.state = 16;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
if (true) break;

case 8:
this.state = 15;
// Picks the wholesaler by the first non-empty store option, in the order Bestway, Booker,
// Parfetts. Bestway starts its own service, while Booker and Parfetts both start the shared
// wholesaler service. If all three are empty, nothing starts and no message is shown.
if (parent._ruf._getstorespecificconfigurationoptionvalue(ba,"BestwayAccountNumber").equals("")==false) { 
this.state = 10;
}else
{if (parent._ruf._getstorespecificconfigurationoptionvalue(ba,"BookerOrgNumber").equals("")==false) { 
this.state = 12;
}else
{if (parent._ruf._getstorespecificconfigurationoptionvalue(ba,"ParfettsAccountNumber").equals("")==false) { 
this.state = 14;
}}}if (true) break;

case 10:
this.state = 15;
anywheresoftware.b4a.keywords.Common.StartService(ba,parent._bestwaygatewaypromos.getObject());
 if (true) break;

case 12:
this.state = 15;
anywheresoftware.b4a.keywords.Common.StartService(ba,parent._wholesalergatewaypromos.getObject());
 if (true) break;

case 14:
this.state = 15;
anywheresoftware.b4a.keywords.Common.StartService(ba,parent._wholesalergatewaypromos.getObject());
 if (true) break;

case 15:
this.state = 16;
;
 if (true) break;

case 16:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Returns "Yes" for true and "No" for false; this is the text stored in the Enabled column.
 */
public String  _enabledstatus(boolean _isenabled) throws Exception{
if (true) return BA.ObjectToString((_isenabled?"Yes":"No"));
return "";
}
/**
 * Must be called before any other member. The timer's event name ties its ticks to
 * _titlebarupdatetimer_tick, and it stays disabled until the page appears.
 */
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_titlebarupdatetimer.Initialize(ba,"TitleBarUpdateTimer",(long) (500));
return this;
}
/**
 * The item texts are the keys _createnewpromo matches. Index 0 is selected so the default type is
 * "Any X for £Y".
 */
public String  _populatepromotypes() throws Exception{
_supplierspinner.Clear();
_supplierspinner.Add("Any X for £Y");
_supplierspinner.Add("Buy X get Y free");
_supplierspinner.Add("Link deal");
_supplierspinner.setSelectedIndex((int) (0));
return "";
}
/**
 * Reloads every row. It reads all PROMO entries from the store under the key made of _main._mid,
 * an underscore and _main._sid as text, sorts them by name and converts each known type into a
 * table row.
 */
public String  _refreshpromos() throws Exception{
anywheresoftware.b4a.objects.collections.List _offers = null;
anywheresoftware.b4a.objects.collections.List _tabledata = null;
int _i = 0;
Object _o = null;
uk.co.elrator.proeposcloud.main._promoanyxforsetprice _anyxforsetpriceoffer = null;
uk.co.elrator.proeposcloud.main._promobuyxgetyfree _buyxgetyfreeoffer = null;
uk.co.elrator.proeposcloud.main._promolinkdeal _linkdealoffer = null;
_gifview._mbase.setVisible(anywheresoftware.b4a.keywords.Common.True);
_offers = new anywheresoftware.b4a.objects.collections.List();
_offers = _sortedlistofpromos(_starter._ckvs._getall(_main._mid+"_"+BA.NumberToString(_main._sid),"PROMO",anywheresoftware.b4a.keywords.Common.False));
_tabledata = new anywheresoftware.b4a.objects.collections.List();
_tabledata.Initialize();
// With no promos, the GIF is hidden here and a message is shown; the table below is still cleared
// with an empty row list.
if (_offers.getSize()==0) { 
_gifview._mbase.setVisible(anywheresoftware.b4a.keywords.Common.False);
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("No promotional offers currently on the system."),BA.ObjectToCharSequence("No offers"));
 }else {
{
final int step16 = 1;
final int limit16 = (int) (_offers.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit16 ;_i = _i + step16 ) {
_o = _offers.Get(_i);
// Objects of any other type get no row.
if (_o instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
_anyxforsetpriceoffer = (uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_o);
_addanyxforsetpriceoffertotable(_anyxforsetpriceoffer,_tabledata);
 }else if(_o instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
_buyxgetyfreeoffer = (uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_o);
_addbuyxgetyfreeoffertotable(_buyxgetyfreeoffer,_tabledata);
 }else if(_o instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
_linkdealoffer = (uk.co.elrator.proeposcloud.main._promolinkdeal)(_o);
_addlinkdealoffertotable(_linkdealoffer,_tabledata);
 };
 }
};
 };
// The search text and page are reset before the data is set, so the reloaded rows are not shown
// filtered by an earlier search or on a later page.
_resultstable._searchfield._settext("");
_resultstable._setcurrentpage((int) (1));
_resultstable._setdata(_tabledata);
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
// Clears the selection because it holds a rowid from the data that was just replaced.
_xselections._clear();
// Later appears only patch the selected row until something sets _reset again.
_reset = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Updates the row that is still selected, using the fields of the object held in _selectedpromo,
 * which is the object passed to the edit page's _prepareform. A null promo ends the method early;
 * a plain Object matches no branch and changes nothing.
 */
public String  _refreshselectedpromo() throws Exception{
int _rowid = 0;
if (_selectedpromo== null) { 
if (true) return "";};
_rowid = (int) (_xselections._firstselectedrowid());
if (_selectedpromo instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
_refreshselectedpromoanyxforsetprice(_rowid,(uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_selectedpromo));
 }else if(_selectedpromo instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
_refreshselectedpromobuyxgetyfree(_rowid,(uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_selectedpromo));
 }else if(_selectedpromo instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
_refreshselectedpromolinkdeal(_rowid,(uk.co.elrator.proeposcloud.main._promolinkdeal)(_selectedpromo));
 };
return "";
}
/**
 * A deleted offer loses its row; otherwise each of the five visible columns is rewritten in its
 * own statement. The column's SQLID is placed into the SQL text because identifiers cannot be
 * bound, while values and rowid are bound as parameters. The Promo ID column is never changed.
 */
public String  _refreshselectedpromoanyxforsetprice(int _rowid,uk.co.elrator.proeposcloud.main._promoanyxforsetprice _offer) throws Exception{
if (_offer.Deleted) { 
_resultstable._sql1.ExecNonQuery2("DELETE FROM data WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_rowid)}));
 }else {
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Promotion name").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_offer.Name),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Type").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("ANY "+BA.NumberToString(_offer.Qty1)+" FOR £"+_ruf._penceintopounds(ba,_offer.Price1)),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Start date").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_offer.StartDate),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("End date").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_offer.EndDate),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Enabled").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_enabledstatus(_offer.Enabled)),(Object)(_rowid)}));
 };
_resultstable._refreshnow();
return "";
}
/**
 * Same delete-or-update pattern as the any-X version, with "BUY n GET m FREE" as the type text.
 */
public String  _refreshselectedpromobuyxgetyfree(int _rowid,uk.co.elrator.proeposcloud.main._promobuyxgetyfree _offer) throws Exception{
if (_offer.Deleted) { 
_resultstable._sql1.ExecNonQuery2("DELETE FROM data WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_rowid)}));
 }else {
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Promotion name").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_offer.Name),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Type").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("BUY "+BA.NumberToString(_offer.Qty1)+" GET "+BA.NumberToString(_offer.Qty2)+" FREE"),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Start date").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_offer.StartDate),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("End date").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_offer.EndDate),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Enabled").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_enabledstatus(_offer.Enabled)),(Object)(_rowid)}));
 };
_resultstable._refreshnow();
return "";
}
/**
 * Same delete-or-update pattern, with "LINK DEAL £" and the pounds text as the type text.
 */
public String  _refreshselectedpromolinkdeal(int _rowid,uk.co.elrator.proeposcloud.main._promolinkdeal _offer) throws Exception{
if (_offer.Deleted) { 
_resultstable._sql1.ExecNonQuery2("DELETE FROM data WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_rowid)}));
 }else {
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Promotion name").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_offer.Name),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Type").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("LINK DEAL £"+_ruf._penceintopounds(ba,_offer.Price)),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Start date").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_offer.StartDate),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("End date").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_offer.EndDate),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Enabled").SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_enabledstatus(_offer.Enabled)),(Object)(_rowid)}));
 };
_resultstable._refreshnow();
return "";
}
/**
 * Starts the click handler as a resumable sub so it can pause briefly before acting.
 */
public void  _resultstable_cellclicked(String _columnid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellClicked rsub = new ResumableSub_ResultsTable_CellClicked(this,_columnid,_rowid);
rsub.resume(ba, null);
}
// Toggles the enabled state when the "Enabled" cell is clicked, otherwise opens the promo page
public static class ResumableSub_ResultsTable_CellClicked extends BA.ResumableSub {
public ResumableSub_ResultsTable_CellClicked(uk.co.elrator.proeposcloud.b4xpromoofferspage parent,String _columnid,long _rowid) {
this.parent = parent;
this._columnid = _columnid;
this._rowid = _rowid;
}
uk.co.elrator.proeposcloud.b4xpromoofferspage parent;
String _columnid;
long _rowid;
anywheresoftware.b4a.objects.collections.Map _rowdata = null;
String _id = "";
Object _promo = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return ;
case 0:
this.state = 1;
// The click goes to the selections helper first so the clicked row becomes the selection; the
// rowid is then read back from it, and zero means nothing is selected, which ends the sub.
parent._xselections._cellclicked(_columnid,_rowid);
_rowid = parent._xselections._firstselectedrowid();
;
 if (true) break;
case 1:
this.state = 6;
if (_rowid==0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
return ;
case 6:
this.state = 7;
_rowdata = parent._resultstable._getrow(_rowid);
// The promo id comes from the hidden first column, and the promo is fetched fresh from the store
// rather than rebuilt from the row text.
_id = BA.ObjectToString(_rowdata.Get((Object)("Promo ID")));
_promo = parent._starter._ckvs._get(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"PROMO",_id);
// Remembered so the next appear can patch this row after the edit page has changed the promo.
parent._selectedpromo = _promo;
// Sleep(1) lets the message queue run once before the toggle or the page change.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 13;
return;
case 13:
this.state = 7;
;
if (true) break;

case 7:
this.state = 12;
// The column id is the header text, so only the "Enabled" column toggles; a click on any other
// cell opens the edit page.
if ((_columnid).equals("Enabled")) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
parent._togglepromoenabled((int) (_rowid),_promo);
 if (true) break;

case 11:
this.state = 12;
parent._showpromopage(_promo);
 if (true) break;

case 12:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Reapplies the selection highlight to the redrawn rows and hides the loading GIF shown while data
 * was being loaded.
 */
public String  _resultstable_dataupdated() throws Exception{
_xselections._refresh();
_gifview._mbase.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Chooses the edit page by the promo's runtime type, fills its form with this object, then shows
 * it, so the form is already filled when that page appears. An object of another type is only
 * logged.
 */
public String  _showpromopage(Object _promo) throws Exception{
uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage _promoanyxforsetpricepage = null;
uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage _promobuyxgetyfreepage = null;
uk.co.elrator.proeposcloud.b4xpromolinkdealpage _promolinkdealpage = null;
anywheresoftware.b4a.keywords.Common.LogImpl("4116195330",BA.ObjectToString(_promo),0);
if (_promo instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
_promoanyxforsetpricepage = (uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage)(_b4xpages._getpage(ba,"B4XPromoAnyXForSetPricePage"));
_promoanyxforsetpricepage._prepareform((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_promo));
_b4xpages._showpage(ba,"B4XPromoAnyXForSetPricePage");
 }else if(_promo instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
_promobuyxgetyfreepage = (uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage)(_b4xpages._getpage(ba,"B4XPromoBuyXGetYFreePage"));
_promobuyxgetyfreepage._prepareform((uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_promo));
_b4xpages._showpage(ba,"B4XPromoBuyXGetYFreePage");
 }else if(_promo instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
_promolinkdealpage = (uk.co.elrator.proeposcloud.b4xpromolinkdealpage)(_b4xpages._getpage(ba,"B4XPromoLinkDealPage"));
_promolinkdealpage._prepareform((uk.co.elrator.proeposcloud.main._promolinkdeal)(_promo));
_b4xpages._showpage(ba,"B4XPromoLinkDealPage");
 };
return "";
}
/**
 * Wraps each stored offer in a _genericpromo carrying its name, sorts the wrappers by Name in
 * ascending order, then unwraps the offers in that order. For names "Zeta" and "Alpha" the
 * returned list holds the Alpha offer first.
 */
public anywheresoftware.b4a.objects.collections.List  _sortedlistofpromos(anywheresoftware.b4a.objects.collections.Map _offers) throws Exception{
anywheresoftware.b4a.objects.collections.List _sortedlist = null;
anywheresoftware.b4a.objects.collections.List _offerslist = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
Object _offer = null;
uk.co.elrator.proeposcloud.b4xpromoofferspage._genericpromo _genericoffer = null;
int _i = 0;
_sortedlist = new anywheresoftware.b4a.objects.collections.List();
_offerslist = new anywheresoftware.b4a.objects.collections.List();
_sortedlist.Initialize();
_offerslist.Initialize();
group3 = _offers.Values();
index3 = 0;
groupLen3 = group3.getSize();
// Walks the map's values by index; the map keys are not used.
while (index3 < groupLen3) {
_offer = group3.Get(index3);
index3++;
_genericoffer = new uk.co.elrator.proeposcloud.b4xpromoofferspage._genericpromo();
if (_offer instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
_genericoffer.Name = (((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_offer))).Name;
_genericoffer.Offer = _offer;
 }else if(_offer instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
_genericoffer.Name = (((uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_offer))).Name;
_genericoffer.Offer = _offer;
 }else if(_offer instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
_genericoffer.Name = (((uk.co.elrator.proeposcloud.main._promolinkdeal)(_offer))).Name;
_genericoffer.Offer = _offer;
 };
_sortedlist.Add((Object)(_genericoffer));
 }
;
// Sort the wrappers by name, then unwrap the offers in that order
_sortedlist.SortType("Name",anywheresoftware.b4a.keywords.Common.True);
{
final int step12 = 1;
final int limit12 = (int) (_sortedlist.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit12 ;_i = _i + step12 ) {
_offerslist.Add(((_genericpromo)(_sortedlist.Get(_i))).Offer);
 }
};
if (true) return _offerslist;
return null;
}
/**
 * Runs every 500 ms while visible. When the title text reports "Finished applying updates", the
 * builder is emptied first, so the rebuild runs only once and the title set just after is empty.
 */
public String  _titlebarupdatetimer_tick() throws Exception{
if (_titletext.IsInitialized()) { 
if (_titletext.ToString().contains("Finished applying updates")) { 
_titletext.Initialize();
_refreshpromos();
 };
_b4xpages._settitle(ba,this,(Object)(_titletext.getObject()));
 };
return "";
}
/**
 * Flips Enabled on the given promo, saves it, then rewrites only the Enabled cell of that row
 * instead of rebuilding the table. For an object of any other type nothing is saved and the cell
 * is set to "No".
 */
public String  _togglepromoenabled(int _rowid,Object _promo) throws Exception{
boolean _isenabled = false;
uk.co.elrator.proeposcloud.main._promoanyxforsetprice _offer = null;
uk.co.elrator.proeposcloud.main._promobuyxgetyfree _offer2 = null;
uk.co.elrator.proeposcloud.main._promolinkdeal _offer3 = null;
uk.co.elrator.proeposcloud.b4xtable._b4xtablecolumn _enabledcolumn = null;
_isenabled = false;
if (_promo instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
_offer = (uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_promo);
_offer.Enabled = anywheresoftware.b4a.keywords.Common.Not(_offer.Enabled);
_ruf._savepromo(ba,_offer.Id,(Object)(_offer),anywheresoftware.b4a.keywords.Common.True);
_isenabled = _offer.Enabled;
 }else if(_promo instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
_offer2 = (uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_promo);
_offer2.Enabled = anywheresoftware.b4a.keywords.Common.Not(_offer2.Enabled);
_ruf._savepromo(ba,_offer2.Id,(Object)(_offer2),anywheresoftware.b4a.keywords.Common.True);
_isenabled = _offer2.Enabled;
 }else if(_promo instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
_offer3 = (uk.co.elrator.proeposcloud.main._promolinkdeal)(_promo);
_offer3.Enabled = anywheresoftware.b4a.keywords.Common.Not(_offer3.Enabled);
_ruf._savepromo(ba,_offer3.Id,(Object)(_offer3),anywheresoftware.b4a.keywords.Common.True);
_isenabled = _offer3.Enabled;
 };
_enabledcolumn = _resultstable._getcolumn("Enabled");
// The column SQLID goes into the SQL text, while the "Yes"/"No" value and the rowid are bound
// parameters.
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_enabledcolumn.SQLID))+" = ? WHERE rowid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_enabledstatus(_isenabled)),(Object)(_rowid)}));
// Records the time of the change as the current ticks, in milliseconds, written as text.
_ruf._setstorespecificconfigurationoptionvalue(ba,"LastPromoChanged",BA.NumberToString(DateTime.getNow()));
_resultstable._refresh();
return "";
}
/**
 * Tapping the dimmed overlay closes the create panel, just as tapping the panel does.
 */
public String  _transparentpanel_click() throws Exception{
_createpanel_click();
return "";
}
/**
 * Sort wrapper that pairs an offer with the name used as the sort key.
 */
public static class _genericpromo{
public boolean IsInitialized;
public String Name;
public Object Offer;
/**
 * Sets Name to empty and Offer to a plain Object.
 */
public void Initialize() {
IsInitialized = true;
Name = "";
Offer = new Object();
}
@Override
 public String toString() {
  return BA.TypeToString(this,false);}
}
/**
 * Empty handler that gives the msgbox_result event a sub; the dialog result itself goes to the
 * resumable sub waiting on it.
 */
public void  _msgbox_result ( int result) throws Exception { }
/**
 * Dispatches only B4XPAGE_CREATED directly, with its root view argument, and returns SubNotFound
 * for every other name.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[(int) (0)]);
return BA.SubDelegator.SubNotFound;
}
}
