/*
 * Settings form that loads store, terminal and estate-wide configuration values into a scrolling
 * page, tracks edits in one dirty flag, and writes every value back when saved. _b4xpage_created
 * builds the layout and fills the fixed lists once, and _b4xpage_appear calls _reloadsettings on
 * every showing. _reloadsettings fills each control and then clears the flag through a delayed
 * call, so the change events raised by filling do not count as edits. Nearly every change handler
 * only sets _changed, which closing the page or opening the Advanced menu reads before offering to
 * save through _savesettings. Colour, rounding and border controls feed two live previews, logo
 * and TFT images are copied into internal storage, and the test buttons save first and then queue
 * sample output on the matching printer module.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each instance holds its own BA context and its own copy of every control field; htSubs is the
 * only field shared across instances.
 */
public class b4xsettingsguipage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Method lookup table shared by all instances: the first instance to initialize fills it from
     * this class through loadHtSubs, and later instances pass the already filled map into their
     * own BA.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * Must run before any other member is used, reached through _initialize. The null check makes
     * a second call reuse the existing BA rather than build a new one, but the class globals are
     * still set up again on every call, so a repeat call resets every field.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xsettingsguipage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode a _class_globals method taking this class is looked up by reflection and
        // invoked with a null argument, and the event raised below is skipped.
        if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xsettingsguipage.class).invoke(this, new Object[] {null});
            return;
        }
        // Raises the class_globals event through the BA; its name matches _class_globals, which
        // gives every field its starting value.
        ba.raiseEvent2(null, true, "class_globals", false);
	}

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * Dirty flag for the whole form. The change handlers, the colour picker and the logo and TFT image
 * paths set it; _savesettings and _clearchangedflag clear it. _b4xpage_closerequest and
 * _b4xpage_menuclick read it to decide whether to ask about saving.
 */
public boolean _changed = false;
/**
 * The form is taller than the screen; _b4xpage_created gives this view's inner panel a fixed
 * height before loading the settings layout into it.
 */
public anywheresoftware.b4a.objects.ScrollViewWrapper _settingsscrollview = null;
public anywheresoftware.b4a.objects.EditTextWrapper _nameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _address1edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _address2edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _address3edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _address4edittext = null;
public anywheresoftware.b4a.objects.ButtonWrapper _logobutton = null;
public uk.co.elrator.proeposcloud.b4xswitch _autoreceiptswitch = null;
public uk.co.elrator.proeposcloud.b4xswitch _reconcilezreadswitch = null;
public uk.co.elrator.proeposcloud.b4xswitch _blindzreadswitch = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _processorspinner = null;
public uk.co.elrator.proeposcloud.b4xswitch _cashbackswitch = null;
public anywheresoftware.b4a.objects.EditTextWrapper _pshostnameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _psusernameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _psapikeyedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _pstidedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _cloverdidedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _tptidedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _tpapikeyedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _printernameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _printermacedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _printeripedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _scannernameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _scannermacedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _labelipedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _kitchenipedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _baripedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _labelnameedittext = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _labelmacedittext = null;
public uk.co.elrator.proeposcloud.b4xswitch _customerdisplayswitch = null;
public anywheresoftware.b4a.objects.EditTextWrapper _bookercustomeredittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _bookerstoretypespinner = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _bookerregionspinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _bestwaycustomeredittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _bestwayhubedittext = null;
public uk.co.elrator.proeposcloud.b4xswitch _alloffersswitch = null;
public uk.co.elrator.proeposcloud.b4xswitch _leafletoffersswitch = null;
public anywheresoftware.b4a.objects.EditTextWrapper _barcode1edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _barcode2edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _barcode3edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _receipt1edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _receipt2edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _receipt3edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _bill1edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _bill2edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _bill3edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _custompayment1edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _custompayment2edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _custompayment3edittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _custompayment4edittext = null;
public uk.co.elrator.proeposcloud.b4xplusminus _buttonroundingplusminus = null;
public uk.co.elrator.proeposcloud.b4xplusminus _borderthicknessplusminus = null;
public uk.co.elrator.proeposcloud.b4xplusminus _borderroundingplusminus = null;
public anywheresoftware.b4a.objects.ButtonWrapper _previewbutton = null;
public b4a.example3.customlistview _previewcustomlistview = null;
/**
 * _colourbutton and _colourbutton2 keep their colour as an int in the view tag rather than in a
 * field: _reloadsettings writes the tag, the colour picker reads and replaces it,
 * _dresspreviewpanel draws from it, and _savesettings stores it as text.
 */
public anywheresoftware.b4a.objects.ButtonWrapper _colourbutton = null;
public anywheresoftware.b4a.objects.ButtonWrapper _colourbutton2 = null;
/**
 * These three labels are filled by _dresspreviewpanel right after it loads the VisitEntry layout
 * into a new panel, so they are used to set the text and colour of that sample entry.
 */
public anywheresoftware.b4a.objects.LabelWrapper _edescriptionlabel = null;
public anywheresoftware.b4a.objects.LabelWrapper _elinetotallabel = null;
public anywheresoftware.b4a.objects.LabelWrapper _enoteslabel = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _defaultcolourspinner = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _blankcolourspinner = null;
public anywheresoftware.b4a.objects.ButtonWrapper _tftbutton = null;
public anywheresoftware.b4a.objects.EditTextWrapper _labeltemplateedittext = null;
/**
 * Used only by _panel11_click to hide the soft keyboard.
 */
public anywheresoftware.b4a.phone.Phone _phone = null;
public anywheresoftware.b4a.objects.EditTextWrapper _barmacedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _barnameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _kitchenmacedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _kitchennameedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _parfettscustomeredittext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _parfettshubspinner = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _parfettsstoretypespinner = null;
public uk.co.elrator.proeposcloud.b4xswitch _parfettsgoldplofswitch = null;
public uk.co.elrator.proeposcloud.b4xswitch _parfettsarswitch = null;
public anywheresoftware.b4a.objects.EditTextWrapper _evotidedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _evoposidedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _paypointsidedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _paypointtidedittext = null;
public uk.co.elrator.proeposcloud.b4xswitch _autosizetextswitch = null;
public uk.co.elrator.proeposcloud.b4xswitch _oosswitch = null;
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
 * Old and new text are compared so an event that leaves the text the same does not mark the form
 * dirty; every _textchanged handler below uses this same test unless noted.
 */
public String  _address1edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _address2edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _address3edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _address4edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * The all-offers and leaflet-offers switches are kept from both being on: turning this one on
 * forces the leaflet switch off, and _leafletoffersswitch_valuechanged does the reverse. Turning
 * either switch off leaves the other as it is.
 */
public String  _alloffersswitch_valuechanged(boolean _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
if (_value) { 
_leafletoffersswitch._setvalue(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public String  _autoreceiptswitch_valuechanged(boolean _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public String  _autosizetextswitch_valuechanged(boolean _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Runs on every showing of the page, not just the first, so unsaved edits are thrown away and
 * every control is refilled from stored values each time the page comes back.
 */
public String  _b4xpage_appear() throws Exception{
_reloadsettings();
return "";
}
/**
 * Returns a resumable result that decides whether the page may close: true lets it close and false
 * keeps it open. With no pending edits it answers true at once; otherwise it waits on a
 * three-button dialog. Example: after editing a field, Yes saves and closes, No closes without
 * saving, and Cancel stays on the page.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * State machine for the close request. Each call to resume loops through cases until one returns;
 * WaitFor registers this object, so the msgbox_result event later calls resume again with the
 * pressed button in result[0], continuing from the state set just before returning.
 */
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xsettingsguipage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xsettingsguipage parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
// State -1 is only reached after the result has been returned, so it answers null.
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
// State 6 is the default; it is replaced by 3 only when nothing has changed, so the dialog is
// shown only for a dirty form.
if (parent.__c.Not(parent._changed)) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
parent.__c.ReturnFromResumableSub(this,true);
return;

case 6:
this.state = 7;
// Yes maps to the positive response, Cancel to the cancel response and No to the negative one; a
// null bitmap is passed as the icon.
parent.__c.WaitFor("msgbox_result", ba, this, (Object)(parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to save these changes?"),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null))))));
// The next resume starts at state 13, which reads the pressed button from result[0].
this.state = 13;
return;
case 13:
this.state = 7;
_result = (Integer) result[0];
if (true) break;

case 7:
this.state = 12;
// Only the positive and cancel answers have branches; a negative answer keeps state 12 and so
// closes without saving.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 9;
}
else if (_result==parent._xui.DialogResponse_Cancel) { 
this.state = 11;
}
if (true) break;

case 9:
this.state = 12;
// _savesettings clears _changed as part of saving before the page is allowed to close.
parent._savesettings();
parent.__c.ReturnFromResumableSub(this,true);
return;

case 11:
// Cancel keeps the page open
this.state = 12;
parent.__c.ReturnFromResumableSub(this,false);
return;

case 12:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,true);
return;
}
}
}
}
/**
 * Runs once when the page is created, before its first appear. It loads both layouts, fills the
 * fixed drop-down lists and colour lists, sets the plus-minus ranges and adds the Advanced menu
 * item; stored values are filled later by _reloadsettings.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem _mi = null;
uk.co.elrator.proeposcloud.b4xpages._settitle(ba,this,"Settings");
_root = _root1;
_root.LoadLayout("SettingsGuiPage",ba);
// The panel height is set to 6000 dip, scaled for the screen density by DipToCurrent, before the
// settings layout is loaded into it.
_settingsscrollview.getPanel().setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (6000)));
_settingsscrollview.getPanel().LoadLayout("SettingsGuiPanel",ba);
// Every fixed list starts with an empty entry, so a stored value of empty text selects it.
// _reloadsettings upper-cases the stored value before IndexOf, so these entries must stay in
// capitals to be found.
_processorspinner.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(""),(Object)("PAYMENTSENSE"),(Object)("CLOVER"),(Object)("TIDYPAY"),(Object)("EVO"),(Object)("PAYPOINT")}));
_bookerstoretypespinner.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(""),(Object)("PREMIER"),(Object)("EXPRESS"),(Object)("RETAILCLUB / SHOPLOCALLY"),(Object)("SHOPLOCAL2GO"),(Object)("FAMILY SHOPPER")}));
_bookerregionspinner.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(""),(Object)("ENGLAND"),(Object)("WALES"),(Object)("SCOTLAND")}));
_parfettshubspinner.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(""),(Object)("AINTREE"),(Object)("ANFIELD"),(Object)("HALIFAX"),(Object)("SHEFFIELD"),(Object)("SOMERCOTES"),(Object)("STOCKPORT"),(Object)("MIDDLESBOROUGH")}));
_parfettsstoretypespinner.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(""),(Object)("EXTRA"),(Object)("STANDARD"),(Object)("BASE"),(Object)("TL")}));
((uk.co.elrator.proeposcloud.b4xbuttonsetuppage)(uk.co.elrator.proeposcloud.b4xpages._getpage(ba,"B4XButtonSetupPage")))._addcolourstospinner(_defaultcolourspinner);
((uk.co.elrator.proeposcloud.b4xbuttonsetuppage)(uk.co.elrator.proeposcloud.b4xpages._getpage(ba,"B4XButtonSetupPage")))._addcolourstospinner(_blankcolourspinner);
// Sets the numeric ranges of the three plus-minus controls, called with 0, 50, 10 for button
// rounding, 0, 5, 1 for border thickness and 0, 10, 1 for border rounding; their selected values
// feed the previews and are saved.
_buttonroundingplusminus._setnumericrange(0.0,50.0,10.0);
_borderthicknessplusminus._setnumericrange(0.0,5.0,1.0);
_borderroundingplusminus._setnumericrange(0.0,10.0,1.0);
// The new menu item is replaced by the one _addmenuitem returns; AddToBar false keeps it off the
// action bar.
_mi = new uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem();
_mi = uk.co.elrator.proeposcloud.b4xpages._addmenuitem(ba,this,"Advanced");
_mi.AddToBar = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Starts the menu handler and returns at its first wait; the menu result is not awaited by the
 * caller.
 */
public void  _b4xpage_menuclick(String _tag) throws Exception{
ResumableSub_B4XPage_MenuClick rsub = new ResumableSub_B4XPage_MenuClick(this,_tag);
rsub.resume(ba, null);
}
/**
 * State machine for the menu click, driven the same way as the close request: each resume runs
 * until WaitFor, and msgbox_result resumes at state 15 with the pressed button.
 */
public static class ResumableSub_B4XPage_MenuClick extends BA.ResumableSub {
public ResumableSub_B4XPage_MenuClick(uk.co.elrator.proeposcloud.b4xsettingsguipage parent,String _tag) {
this.parent = parent;
this._tag = _tag;
}
uk.co.elrator.proeposcloud.b4xsettingsguipage parent;
String _tag;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 14;
// Any tag other than Advanced matches no case, leaving state 14 and ending without action.
switch (BA.switchObjectToInt(_tag,"Advanced")) {
case 0: {
this.state = 3;
if (true) break;
}
}
if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 13;
// A clean form skips to state 13 and opens the advanced page without asking.
if (parent._changed==parent.__c.True) { 
this.state = 6;
}
if (true) break;

case 6:
this.state = 7;
parent.__c.WaitFor("msgbox_result", ba, this, (Object)(parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to save these changes?"),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null))))));
this.state = 15;
return;
case 15:
this.state = 7;
_result = (Integer) result[0];
if (true) break;

case 7:
this.state = 12;
// Only Yes saves. Cancel and No both fall through to state 12 and still open the advanced page,
// unlike the close request, where Cancel keeps the page open.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 9;
}
if (true) break;

case 9:
this.state = 12;
parent._savesettings();
if (true) break;

case 12:
this.state = 13;
if (true) break;

case 13:
this.state = 14;
// Shows the page registered under the name B4XSettingsPage, whether or not the edits were saved.
uk.co.elrator.proeposcloud.b4xpages._showpage(ba,"B4XSettingsPage");
if (true) break;

case 14:
this.state = -1;
if (true) break;
}
}
}
}
public String  _barcode1edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _barcode2edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _barcode3edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;};
return "";
}
public String  _baripedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _barmacedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _barnameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _bestwaycustomeredittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _bestwayhubedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _bill1edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _bill2edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _bill3edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * Spinner item clicks set the flag without comparing old and new values, so picking the entry
 * already selected still marks the form changed.
 */
public String  _blankcolourspinner_itemclick(int _position,Object _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public String  _blindzreadswitch_valuechanged(boolean _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public String  _bookercustomeredittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _bookerregionspinner_itemclick(int _position,Object _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public String  _bookerstoretypespinner_itemclick(int _position,Object _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * The two border controls redraw the list preview, while the button rounding control redraws the
 * button preview instead.
 */
public String  _borderroundingplusminus_valuechanged(Object _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
_dresspreviewpanel();
return "";
}
public String  _borderthicknessplusminus_valuechanged(Object _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
_dresspreviewpanel();
return "";
}
public String  _buttonroundingplusminus_valuechanged(Object _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
_dresspreviewbutton();
return "";
}
public String  _cashbackswitch_valuechanged(boolean _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Clears kitchen or bar printer settings that duplicate another printer before saving. Names are
 * cleared unless the cleared field starts with TID. Checks run in order, kitchen against receipt,
 * bar against receipt, then bar against kitchen. Example: receipt, kitchen and bar all named P1
 * gives kitchen cleared by the first check and bar by the second; the third then compares two
 * empty names and clears bar again, with no effect.
 */
public String  _checksettings() throws Exception{
if ((_printernameedittext.getText()).equals(_kitchennameedittext.getText()) && anywheresoftware.b4a.keywords.Common.Not(_kitchennameedittext.getText().startsWith("TID"))) { 
_kitchennameedittext.setText(BA.ObjectToCharSequence(""));
 };
if ((_printernameedittext.getText()).equals(_barnameedittext.getText()) && anywheresoftware.b4a.keywords.Common.Not(_barnameedittext.getText().startsWith("TID"))) { 
_barnameedittext.setText(BA.ObjectToCharSequence(""));
 };
// This check compares against the kitchen name after the first check may already have cleared it.
if ((_kitchennameedittext.getText()).equals(_barnameedittext.getText()) && anywheresoftware.b4a.keywords.Common.Not(_barnameedittext.getText().startsWith("TID"))) { 
_barnameedittext.setText(BA.ObjectToCharSequence(""));
 };
// MAC addresses have no TID exception: any equal pair is cleared, again keeping the receipt
// printer's value first, then the kitchen printer's.
if ((_printermacedittext.getText()).equals(_kitchenmacedittext.getText())) { 
_kitchenmacedittext.setText(BA.ObjectToCharSequence(""));
 };
if ((_printermacedittext.getText()).equals(_barmacedittext.getText())) { 
_barmacedittext.setText(BA.ObjectToCharSequence(""));
 };
if ((_kitchenmacedittext.getText()).equals(_barmacedittext.getText())) { 
_barmacedittext.setText(BA.ObjectToCharSequence(""));
 };
return "";
}
/**
 * Gives every field an uninitialised wrapper or object so none is null before the layouts are
 * loaded, and starts the form clean with _changed false.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_changed = false;
_settingsscrollview = new anywheresoftware.b4a.objects.ScrollViewWrapper();
_nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_address1edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_address2edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_address3edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_address4edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_logobutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_autoreceiptswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_reconcilezreadswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_blindzreadswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_processorspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_cashbackswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_pshostnameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_psusernameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_psapikeyedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_pstidedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_cloverdidedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_tptidedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_tpapikeyedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_printernameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_printermacedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_printeripedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_scannernameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_scannermacedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_labelipedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_kitchenipedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_baripedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_labelnameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_labelmacedittext = new anywheresoftware.b4a.objects.B4XViewWrapper();
_customerdisplayswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_bookercustomeredittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_bookerstoretypespinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_bookerregionspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_bestwaycustomeredittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_bestwayhubedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_alloffersswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_leafletoffersswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_barcode1edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_barcode2edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_barcode3edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_receipt1edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_receipt2edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_receipt3edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_bill1edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_bill2edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_bill3edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_custompayment1edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_custompayment2edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_custompayment3edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_custompayment4edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_buttonroundingplusminus = new uk.co.elrator.proeposcloud.b4xplusminus();
_borderthicknessplusminus = new uk.co.elrator.proeposcloud.b4xplusminus();
_borderroundingplusminus = new uk.co.elrator.proeposcloud.b4xplusminus();
_previewbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_previewcustomlistview = new b4a.example3.customlistview();
_colourbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_colourbutton2 = new anywheresoftware.b4a.objects.ButtonWrapper();
_edescriptionlabel = new anywheresoftware.b4a.objects.LabelWrapper();
_elinetotallabel = new anywheresoftware.b4a.objects.LabelWrapper();
_enoteslabel = new anywheresoftware.b4a.objects.LabelWrapper();
_defaultcolourspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_blankcolourspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_tftbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_labeltemplateedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_phone = new anywheresoftware.b4a.phone.Phone();
_barmacedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_barnameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_kitchenmacedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_kitchennameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_parfettscustomeredittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_parfettshubspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_parfettsstoretypespinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_parfettsgoldplofswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_parfettsarswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_evotidedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_evoposidedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_paypointsidedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_paypointtidedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_autosizetextswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_oosswitch = new uk.co.elrator.proeposcloud.b4xswitch();
return "";
}
/**
 * Reached through callSub under the name CLEARCHANGEDFLAG after _reloadsettings queues it with
 * CallSubDelayed, so it runs once the change events from refilling the controls have been handled.
 */
public String  _clearchangedflag() throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public String  _cloverdidedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * Both colour buttons share one picker; the pressed button is passed along so the chosen colour
 * goes back into that button's own tag.
 */
public String  _colourbutton_click() throws Exception{
_colourpicker(_colourbutton);
return "";
}
public String  _colourbutton2_click() throws Exception{
_colourpicker(_colourbutton2);
return "";
}
/**
 * Starts the picker and returns at its first wait; the chosen colour is applied later when the
 * dialog completes.
 */
public void  _colourpicker(anywheresoftware.b4a.objects.ButtonWrapper _button) throws Exception{
ResumableSub_ColourPicker rsub = new ResumableSub_ColourPicker(this,_button);
rsub.resume(ba, null);
}
/**
 * State machine for the colour dialog; the complete event resumes at state 5 with the dialog
 * result.
 */
public static class ResumableSub_ColourPicker extends BA.ResumableSub {
public ResumableSub_ColourPicker(uk.co.elrator.proeposcloud.b4xsettingsguipage parent,anywheresoftware.b4a.objects.ButtonWrapper _button) {
this.parent = parent;
this._button = _button;
}
uk.co.elrator.proeposcloud.b4xsettingsguipage parent;
anywheresoftware.b4a.objects.ButtonWrapper _button;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xcolortemplate _input = null;
int _result = 0;
int _colour = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The dialog is attached to the page root and blurs the background behind it.
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = parent.__c.True;
_input = new uk.co.elrator.proeposcloud.b4xcolortemplate();
_input._initialize(ba);
// The button's tag holds its current colour
_input._setselectedcolor((int)(BA.ObjectToNumber(_button.getTag())));
// The dialog shows OK and CANCEL with an empty middle button text.
parent.__c.WaitFor("complete", ba, this, (Object)(_dialog._showtemplate(_input,"OK","","CANCEL")));
this.state = 5;
return;
case 5:
this.state = 1;
_result = (Integer) result[0];
if (true) break;

case 1:
this.state = 4;
// Any answer other than OK leaves the tag, the preview and the flag untouched.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 4;
_colour = _input._getselectedcolor();
// The tag is written before the redraw because _dresspreviewpanel reads both buttons' tags, so the
// preview shows the new colour at once.
_button.setTag((Object)(_colour));
parent._dresspreviewpanel();
parent._changed = parent.__c.True;
if (true) break;

case 4:
this.state = -1;
if (true) break;
}
}
}
}
/**
 * Handles the chooser opened by _tftbutton_click, whose event prefix is ContentChooser. A
 * cancelled choice returns with no changes; otherwise the picked file is copied over tft.gif in
 * internal storage whatever its format, the button is redrawn from it and the form is marked
 * changed. The copy happens now, before any save.
 */
public String  _contentchooser_result(boolean _success,String _dir,String _filename) throws Exception{
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
anywheresoftware.b4a.keywords.Common.File.Copy(_dir,_filename,anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"tft.gif");
_updatetftbutton();
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public String  _customerdisplayswitch_valuechanged(boolean _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public String  _custompayment1edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _custompayment2edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _custompayment3edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _custompayment4edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _defaultcolourspinner_itemclick(int _position,Object _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Starts the download and returns at the first wait, so the caller never sees the outcome; it is
 * reported only through message boxes and the redrawn logo button.
 */
public void  _downloadlogo(String _url) throws Exception{
ResumableSub_DownloadLogo rsub = new ResumableSub_DownloadLogo(this,_url);
rsub.resume(ba, null);
}
/**
 * State machine with error handling: catchState names the state to jump to when a case throws, and
 * 0 means the exception escapes resume.
 */
public static class ResumableSub_DownloadLogo extends BA.ResumableSub {
public ResumableSub_DownloadLogo(uk.co.elrator.proeposcloud.b4xsettingsguipage parent,String _url) {
this.parent = parent;
this._url = _url;
}
uk.co.elrator.proeposcloud.b4xsettingsguipage parent;
String _url;
httpjob _j = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _o = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 24;
// catchState 23 routes any exception from the states that follow to the failure message in state
// 23; the catch block at the end moves to that state and records the exception.
this.catchState = 23;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 23;
_j = new httpjob();
_j._initialize(ba,"",parent);
// Download2 with an empty parameter array sends a GET with no query parameters; the jobdone event
// resumes at state 25 with the finished job.
_j._download2(_url,new String[0]);
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 25;
return;
case 25:
this.state = 4;
_j = (httpjob) result[0];
if (true) break;

case 4:
this.state = 21;
if (_j._success) { 
this.state = 6;
}else {
this.state = 20;
}if (true) break;

case 6:
this.state = 7;
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bmp = _j._getbitmap();
if (true) break;

case 7:
this.state = 12;
// Only images wider than 500 pixels are shrunk. With the aspect flag true the bitmap is fitted
// within 500 by its current height, so 1000x400 becomes 500x200; narrower images keep their size.
if (_bmp.getWidth()>500) { 
this.state = 9;
}
if (true) break;

case 9:
this.state = 12;
_bmp = _j._getbitmapresize(500,_bmp.getHeight(),parent.__c.True);
if (true) break;

case 12:
this.state = 13;
_o = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// Writes to the cache directory first so the size can be checked before the stored logo is
// replaced.
_o = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),"logo.png",parent.__c.False);
// Re-encodes the bitmap as PNG at quality 100 whatever the source format.
_bmp.WriteToStream(_o.getObject(),(int) (100),BA.getEnumFromString(android.graphics.Bitmap.CompressFormat.class,"PNG"));
_o.Close();
if (true) break;

case 13:
// Logos larger than 100k are rejected
this.state = 18;
// 102400 is 100 × 1024 bytes; a file of exactly that size still passes and replaces the stored
// logo.
if (anywheresoftware.b4a.keywords.Common.File.Size(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),"logo.png")>102400L) { 
this.state = 15;
}else {
this.state = 17;
}if (true) break;

case 15:
this.state = 18;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("File is too large to use as a logo (max size = 100k)."),BA.ObjectToCharSequence("Error"),ba);
if (true) break;

case 17:
this.state = 18;
// The old logo is deleted before the copy so the new file takes its place.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"logo.png");
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),"logo.png",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"logo.png");
if (true) break;

case 18:
this.state = 21;
// Reached from both the accepted and the rejected branch: the cache file is always removed, the
// button redrawn and the flag set, even when the logo was rejected as too large.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),"logo.png");
parent._updatelogobutton();
parent._changed = parent.__c.True;
if (true) break;

case 20:
this.state = 21;
// On a failed job the job's error message goes to the log before the user is told.
anywheresoftware.b4a.keywords.Common.LogImpl("434603044",_j._errormessage,0);
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Unable to download from the given URL."),BA.ObjectToCharSequence("Error"),ba);
if (true) break;

case 21:
this.state = 24;
if (true) break;

case 23:
this.state = 24;
// catchState is reset first, so an exception while showing this message is rethrown instead of
// looping back into this state.
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("434603051",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("An error was encountered downloading or processing the file. Please check the URL is valid and is a compatible image file."),BA.ObjectToCharSequence("Failed"),ba);
if (true) break;

case 24:
this.state = -1;
this.catchState = 0;
// The job is released on every path once the sub ends; the null check covers an exception thrown
// before _j was assigned.
if (_j != null) _j._release();
if (true) break;
            }
        } 
        catch (Exception e) {
            // With catchState 0 the exception leaves resume; otherwise the loop carries on in the
            // recorded catch state with the exception stored as the last exception.
            if (this.catchState == 0)
                throw e;
            else {
                this.state = this.catchState;
                ba.setLastException(e);
            }
        }
    }
}
}
/**
 * Draws a sample button so the rounding setting can be seen: fixed text TEST at size 20 with black
 * text.
 */
public String  _dresspreviewbutton() throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _previewb = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _cd = null;
_previewb = new anywheresoftware.b4a.objects.ButtonWrapper();
_previewb = _previewbutton;
_previewb.setText(BA.ObjectToCharSequence("TEST"));
_previewb.setTextSize((float) (20));
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
// Uses the colour named Default and the current rounding value as the corner radius, so a rounding
// of 20 gives a drawable with radius 20.
_cd.Initialize(ruf._colournametoint(ba,"Default"),(int) (BA.ObjectToNumber(_buttonroundingplusminus._getselectedvalue())));
_previewb.setBackground((android.graphics.drawable.Drawable)(_cd.getObject()));
_previewb.setTextColor(ruf._colournametoint(ba,"Black"));
return "";
}
/**
 * Rebuilds the list preview from the two colour tags and the border controls, showing one sample
 * entry with fixed text.
 */
public String  _dresspreviewpanel() throws Exception{
int _pcol = 0;
int _bt = 0;
int _br = 0;
int _pretcol = 0;
int _textcol = 0;
anywheresoftware.b4a.objects.PanelWrapper _p = null;
// Both colours are read from the button tags, which _reloadsettings or the colour picker must have
// set.
_pcol = (int) (BA.ObjectToNumber(_colourbutton.getTag()));
_bt = (int) (BA.ObjectToNumber(_borderthicknessplusminus._getselectedvalue()));
_br = (int) (BA.ObjectToNumber(_borderroundingplusminus._getselectedvalue()));
_pretcol = (int) (BA.ObjectToNumber(_colourbutton2.getTag()));
// Clearing first leaves exactly one sample entry after each call, however often the preview is
// redrawn.
_previewcustomlistview._clear();
// The list base takes the background colour, the border thickness, a black border and the corner
// radius; thickness 2 and rounding 5 give a border 2 wide with corners of radius 5.
_previewcustomlistview._getbase().SetColorAndBorder(_pcol,_bt,anywheresoftware.b4a.keywords.Common.Colors.Black,_br);
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(ba,"");
// The entry spans the list's scroll view width and is 85 dip high.
_p.SetLayoutAnimated((int) (0),(int) (0),(int) (0),_previewcustomlistview._sv.getWidth(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (85)));
_p.LoadLayout("VisitEntry",ba);
_edescriptionlabel.setText(BA.ObjectToCharSequence("Sample basket item"));
_enoteslabel.setText(BA.ObjectToCharSequence("123456789"));
// The line total shows 1234 passed through ruf._penceintopounds.
_elinetotallabel.setText(BA.ObjectToCharSequence(ruf._penceintopounds(ba,(int) (1234))));
// One text colour, from ruf._getcontrastcolor of the entry colour, is applied to all three labels
// so they follow the entry background.
_textcol = ruf._getcontrastcolor(ba,_pretcol);
_edescriptionlabel.setTextColor(_textcol);
_enoteslabel.setTextColor(_textcol);
_elinetotallabel.setTextColor(_textcol);
// The entry is added with the value 0.
_previewcustomlistview._add((anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (android.view.View)(_p.getObject()))),(int) (0));
// Set after adding so the entry keeps its own background colour
_p.setColor(_pretcol);
return "";
}
public String  _evoposidedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;};
return "";
}
public String  _evotidedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;};
return "";
}
/**
 * Runs innerInitialize and returns this instance.
 */
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
/**
 * Joins host and port for display in a single box. Example: host printer with port 9100 gives
 * printer:9100; when ruf._stringtoint turns the port into 0, the host is returned alone.
 */
public String  _ipaddresswithport(String _ip,String _port) throws Exception{
int _temp = 0;
_temp = ruf._stringtoint(ba,_port);
if (_temp==0) { 
if (true) return _ip;};
if (true) return _ip+":"+anywheresoftware.b4a.keywords.Common.NumberToString(_temp);
return "";
}
/**
 * Returns the host part of a host:port box. Examples: printer:9100 gives printer, printer gives
 * printer, and :9100 gives empty text because the leading colon check comes first.
 */
public String  _ipfromstring(String _original) throws Exception{
if (_original.startsWith(":")) { 
if (true) return "";};
if (_original.contains(":")) { 
// Splits on colon with a limit of 2 and takes the first element.
if (true) return BA.ObjectToString(ruf._splitstring(ba,_original,BA.ObjectToChar(":"),(int) (2)).Get((int) (0)));
 }else {
if (true) return _original;
 };
return "";
}
public String  _kitchenipedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _kitchenmacedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _kitchennameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _labelipedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _labelmacedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _labelnameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _labeltemplateedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _leafletoffersswitch_valuechanged(boolean _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
if (_value) { 
_alloffersswitch._setvalue(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Opens the system content chooser for images; the pick arrives at _logochooser_result because of
 * the LogoChooser event prefix.
 */
public String  _logobutton_click() throws Exception{
anywheresoftware.b4a.phone.Phone.ContentChooser _webcc = null;
_webcc = new anywheresoftware.b4a.phone.Phone.ContentChooser();
_webcc.Initialize("LogoChooser");
_webcc.Show(ba,"image/*","Choose image");
return "";
}
/**
 * A cancelled choice returns with no changes. Unlike _downloadlogo, the picked file is copied as
 * is to logo.png in internal storage, with no resizing or size check, and the button is redrawn
 * and the form marked changed.
 */
public String  _logochooser_result(boolean _success,String _dir,String _filename) throws Exception{
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
anywheresoftware.b4a.keywords.Common.File.Copy(_dir,_filename,anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"logo.png");
_updatelogobutton();
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Starts the URL prompt and returns at its first wait.
 */
public void  _logodownloadbutton_click() throws Exception{
ResumableSub_LogoDownloadButton_Click rsub = new ResumableSub_LogoDownloadButton_Click(this);
rsub.resume(ba, null);
}
/**
 * State machine for the URL prompt; the complete event resumes at state 9 with the dialog result.
 */
public static class ResumableSub_LogoDownloadButton_Click extends BA.ResumableSub {
public ResumableSub_LogoDownloadButton_Click(uk.co.elrator.proeposcloud.b4xsettingsguipage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xsettingsguipage parent;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xinputtemplate _input = null;
int _result = 0;
String _url = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = parent.__c.True;
_input = new uk.co.elrator.proeposcloud.b4xinputtemplate();
_input._initialize(ba);
_input._lbltitle.setText(BA.ObjectToCharSequence("Enter URL:"));
// The text field and the template base are widened to 375 and 400 dip so a long URL fits.
_input._textfield1.setHeight(parent.__c.DipToCurrent((int) (50)));
_input._textfield1.setWidth(parent.__c.DipToCurrent((int) (375)));
_input._mbase.setWidth(parent.__c.DipToCurrent((int) (400)));
parent.__c.WaitFor("complete", ba, this, (Object)(_dialog._showtemplate(_input,"OK","","CANCEL")));
this.state = 9;
return;
case 9:
this.state = 1;
_result = (Integer) result[0];
if (true) break;

case 1:
this.state = 8;
// Any answer other than OK ends without downloading.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 4;
_url = _input._text;
if (true) break;

case 4:
this.state = 7;
if (parent.__c.Not(_url.toLowerCase().startsWith("http"))) { 
this.state = 6;
}
if (true) break;

case 6:
this.state = 7;
_url = "https://"+_url;
if (true) break;

case 7:
this.state = 8;
// _downloadlogo is started without waiting, so this sub ends while the download is still running.
parent._downloadlogo(_url);
if (true) break;

case 8:
this.state = -1;
if (true) break;
}
}
}
}
public String  _nameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _oosswitch_valuechanged(boolean _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Tapping this panel hides the soft keyboard, passing the page root as the activity.
 */
public String  _panel11_click() throws Exception{
_phone.HideKeyboard((anywheresoftware.b4a.objects.ActivityWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ActivityWrapper(), (anywheresoftware.b4a.BALayout)(_root.getObject()))));
return "";
}
public String  _parfettsarswitch_valuechanged(boolean _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public String  _parfettscustomeredittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _parfettsgoldplofswitch_valuechanged(boolean _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public String  _parfettsstoretypespinner_itemclick(int _position,Object _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public String  _paypointsidedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;};
return "";
}
public String  _paypointtidedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;};
return "";
}
public String  _portfromstring(String _original) throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(_original.contains(":")) || _original.endsWith(":")) { 
if (true) return "";
 }else {
if (true) return BA.ObjectToString(ruf._splitstring(ba,_original,BA.ObjectToChar(":"),(int) (2)).Get((int) (1)));
 };
return "";
}
public String  _printeripedittext_textchanged(String _old,String _new) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public String  _printermacedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _printernameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _processorspinner_itemclick(int _position,Object _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Builds the default label template from posfunctions._zpllabel with placeholder fields, joining
 * each returned line with CRLF, including a CRLF after the last line. An empty list yields empty
 * text.
 */
public String  _productlabeltemplate() throws Exception{
BA.IterableList _l = null;
String _s = "";
int _x = 0;
_l = new anywheresoftware.b4a.objects.collections.List();
_l = posfunctions._zpllabel(ba,"<name>","<barcode>","<price>","<supplier>");
_s = "";
{
final int step4 = 1;
final int limit4 = (int) (_l.getSize()-1);
for (_x = (int) (0); (step4 > 0 && _x <= limit4) || (step4 < 0 && _x >= limit4); _x = ((int)(0 + _x + step4))) {
_s = _s+BA.ObjectToString(_l.Get(_x))+anywheresoftware.b4a.keywords.Common.CRLF;
 }
};
if (true) return _s;
return "";
}
public String  _psapikeyedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _pshostnameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _pstidedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _psusernameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _receipt1edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _receipt2edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _receipt3edittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _reconcilezreadswitch_valuechanged(boolean _value) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Fills every control from stored configuration, reading each option from the scope it belongs to:
 * store-specific, terminal-specific or estate-wide. Setting the controls raises their change
 * events and marks the form changed, which is why the flag is cleared by a delayed call at the end
 * rather than directly.
 */
public String  _reloadsettings() throws Exception{
_nameedittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"BusinessName")));
_address1edittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"AddressLine1")));
_address2edittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"AddressLine2")));
_address3edittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"AddressLine3")));
_address4edittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"AddressLine4")));
_autoreceiptswitch._setvalue(_ruf._storespecificconfigurationoptionset(ba,"AutomaticReceipts"));
_reconcilezreadswitch._setvalue(_ruf._storespecificconfigurationoptionset(ba,"ReconcileZReads"));
_blindzreadswitch._setvalue(_ruf._storespecificconfigurationoptionset(ba,"BlindZReads"));
// The stored processor name is upper-cased before lookup to match the capitals in the list.
_processorspinner.setSelectedIndex(_processorspinner.IndexOf(_ruf._getterminalspecificconfigurationoptionvalue(ba,"PaymentProcessor").toUpperCase()));
_pshostnameedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"PSHostname")));
_psusernameedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"PSUsername")));
_psapikeyedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"PSApiKey")));
_pstidedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"PSTid")));
_cloverdidedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"CloverDeviceId")));
_tptidedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"TidypayTid")));
_tpapikeyedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"TidypayApiKey")));
_evotidedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"EvoTid")));
_evoposidedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"EvoPosId")));
_paypointtidedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"PayPointTid")));
_paypointsidedittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"PayPointSid")));
_cashbackswitch._setvalue(_ruf._terminalspecificconfigurationoptionset(ba,"CashbackEnabled"));
_printernameedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"PrinterName")));
_printermacedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"PrinterMacAddress")));
// The IP box shows host and port together through _ipaddresswithport; _savesettings splits them
// back with _ipfromstring and _portfromstring.
_printeripedittext.setText(BA.ObjectToCharSequence(_ipaddresswithport(_ruf._getterminalspecificconfigurationoptionvalue(ba,"ReceiptPrinterIp"),_ruf._getterminalspecificconfigurationoptionvalue(ba,"ReceiptPrinterPort"))));
_scannernameedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"ScannerName")));
_scannermacedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"ScannerMacAddress")));
_labelipedittext.setText(BA.ObjectToCharSequence(_ipaddresswithport(_ruf._getterminalspecificconfigurationoptionvalue(ba,"LabelPrinterIp"),_ruf._getterminalspecificconfigurationoptionvalue(ba,"LabelPrinterPort"))));
_kitchennameedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"KitchenPrinterName")));
_kitchenmacedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"KitchenPrinterMacAddress")));
_kitchenipedittext.setText(BA.ObjectToCharSequence(_ipaddresswithport(_ruf._getterminalspecificconfigurationoptionvalue(ba,"KitchenPrinterIp"),_ruf._getterminalspecificconfigurationoptionvalue(ba,"KitchenPrinterPort"))));
_barnameedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"BarPrinterName")));
_barmacedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"BarPrinterMacAddress")));
_baripedittext.setText(BA.ObjectToCharSequence(_ipaddresswithport(_ruf._getterminalspecificconfigurationoptionvalue(ba,"BarPrinterIp"),_ruf._getterminalspecificconfigurationoptionvalue(ba,"BarPrinterPort"))));
_labelnameedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"LabelPrinterName")));
_labelmacedittext.setText(BA.ObjectToCharSequence(_ruf._getterminalspecificconfigurationoptionvalue(ba,"LabelPrinterMacAddress")));
// Loaded from DisableCustomerDisplay as is, so the switch on means the display is disabled;
// _autosizetextswitch below is inverted instead.
_customerdisplayswitch._setvalue(_ruf._terminalspecificconfigurationoptionset(ba,"DisableCustomerDisplay"));
// The label template box is always filled from _productlabeltemplate, not from the
// ProductLabelTemplate value that _savesettings writes.
_labeltemplateedittext.setText(BA.ObjectToCharSequence(_productlabeltemplate()));
_bookercustomeredittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"BookerOrgNumber")));
_bookerstoretypespinner.setSelectedIndex(_bookerstoretypespinner.IndexOf(_ruf._getstorespecificconfigurationoptionvalue(ba,"BookerPromoSymbolCode").toUpperCase()));
_bookerregionspinner.setSelectedIndex(_bookerregionspinner.IndexOf(_ruf._getstorespecificconfigurationoptionvalue(ba,"PromoRegion").toUpperCase()));
_bestwaycustomeredittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"BestwayAccountNumber")));
_bestwayhubedittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"BestwayHubNumber")));
_parfettscustomeredittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"ParfettsAccountNumber")));
_parfettshubspinner.setSelectedIndex(_parfettshubspinner.IndexOf(_ruf._getstorespecificconfigurationoptionvalue(ba,"ParfettsHub").toUpperCase()));
_parfettsstoretypespinner.setSelectedIndex(_parfettsstoretypespinner.IndexOf(_ruf._getstorespecificconfigurationoptionvalue(ba,"ParfettsPromoSymbolCode").toUpperCase()));
_parfettsarswitch._setvalue(_ruf._storespecificconfigurationoptionset(ba,"ParfettsIncludeAsRequiredProducts"));
_parfettsgoldplofswitch._setvalue(_ruf._storespecificconfigurationoptionset(ba,"ParfettsUseGoldPlof"));
_alloffersswitch._setvalue(_ruf._storespecificconfigurationoptionset(ba,"DisableOffersByDefault"));
_leafletoffersswitch._setvalue(_ruf._storespecificconfigurationoptionset(ba,"OnlyEnableLeafletOffersByDefault"));
// Barcode and custom payment values are estate-wide, unlike the store and terminal values around
// them.
_barcode1edittext.setText(BA.ObjectToCharSequence(_ruf._getestatewideconfigurationoptionvalue(ba,"PriceEmbeddedBarcode1")));
_barcode2edittext.setText(BA.ObjectToCharSequence(_ruf._getestatewideconfigurationoptionvalue(ba,"PriceEmbeddedBarcode2")));
_barcode3edittext.setText(BA.ObjectToCharSequence(_ruf._getestatewideconfigurationoptionvalue(ba,"PriceEmbeddedBarcode3")));
_receipt1edittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"ReceiptFooterLine1")));
_receipt2edittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"ReceiptFooterLine2")));
_receipt3edittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"ReceiptFooterLine3")));
_bill1edittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"BillFooterLine1")));
_bill2edittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"BillFooterLine2")));
_bill3edittext.setText(BA.ObjectToCharSequence(_ruf._getstorespecificconfigurationoptionvalue(ba,"BillFooterLine3")));
_custompayment1edittext.setText(BA.ObjectToCharSequence(_ruf._getestatewideconfigurationoptionvalue(ba,"CustomPaymentType1")));
_custompayment2edittext.setText(BA.ObjectToCharSequence(_ruf._getestatewideconfigurationoptionvalue(ba,"CustomPaymentType2")));
_custompayment3edittext.setText(BA.ObjectToCharSequence(_ruf._getestatewideconfigurationoptionvalue(ba,"CustomPaymentType3")));
_custompayment4edittext.setText(BA.ObjectToCharSequence(_ruf._getestatewideconfigurationoptionvalue(ba,"CustomPaymentType4")));
// Rounding and border values are stored as text and converted with ruf._stringtoint before being
// selected.
_buttonroundingplusminus._setselectedvalue(_ruf._stringtoint(ba,_ruf._getterminalspecificconfigurationoptionvalue(ba,"ButtonCornerRadius")));
_borderroundingplusminus._setselectedvalue(_ruf._stringtoint(ba,_ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitBorderRadius")));
_borderthicknessplusminus._setselectedvalue(_ruf._stringtoint(ba,_ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitBorderThickness")));
// Colours are stored as numbers and placed in the button tags, where the picker and the preview
// read them.
_colourbutton.setTag((Object)(_ruf._stringtoint(ba,_ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitBackgroundColour"))));
_colourbutton2.setTag((Object)(_ruf._stringtoint(ba,_ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitEntryColour"))));
// Colour names are matched exactly, without upper-casing.
_defaultcolourspinner.setSelectedIndex(_defaultcolourspinner.IndexOf(_ruf._getterminalspecificconfigurationoptionvalue(ba,"DefaultButtonColour")));
_blankcolourspinner.setSelectedIndex(_blankcolourspinner.IndexOf(_ruf._getterminalspecificconfigurationoptionvalue(ba,"BlankButtonColour")));
// Inverted on load: the switch on means DisableAutoScaleTextOnButtons is not set; _savesettings
// inverts it back.
_autosizetextswitch._setvalue(anywheresoftware.b4a.keywords.Common.Not(_ruf._terminalspecificconfigurationoptionset(ba,"DisableAutoScaleTextOnButtons")));
_oosswitch._setvalue(_ruf._storespecificconfigurationoptionset(ba,"AdviseOutOfStockLines"));
// Previews and image buttons are redrawn only after every control holds its stored value, because
// they read those controls and tags.
_dresspreviewbutton();
_dresspreviewpanel();
_updatetftbutton();
_updatelogobutton();
// Reset the flag after the change events raised by the reload have run
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,this,"ClearChangedFlag");
return "";
}
/**
 * Writes every control back to configuration, each option into the same scope _reloadsettings
 * reads it from, then asks the main page to reload its TFT image. The test buttons call it too, so
 * testing a printer also saves the whole form.
 */
public String  _savesettings() throws Exception{
// _checksettings runs first so any cleared duplicate printer names or MAC addresses are what gets
// stored.
_checksettings();
// The flag is cleared before writing, so any later edit sets it again.
_changed = anywheresoftware.b4a.keywords.Common.False;
_ruf._setstorespecificconfigurationoptionvalue(ba,"BusinessName",_nameedittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"AddressLine1",_address1edittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"AddressLine2",_address2edittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"AddressLine3",_address3edittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"AddressLine4",_address4edittext.getText());
// Switch values are stored as the text form of the boolean.
_ruf._setstorespecificconfigurationoptionvalue(ba,"AutomaticReceipts",BA.ObjectToString(_autoreceiptswitch._getvalue()));
_ruf._setstorespecificconfigurationoptionvalue(ba,"ReconcileZReads",BA.ObjectToString(_reconcilezreadswitch._getvalue()));
_ruf._setstorespecificconfigurationoptionvalue(ba,"BlindZReads",BA.ObjectToString(_blindzreadswitch._getvalue()));
// Spinner selections are stored as the selected text, so the empty first entry is saved as empty
// text.
_ruf._setterminalspecificconfigurationoptionvalue(ba,"PaymentProcessor",_processorspinner.getSelectedItem());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"PSHostname",_pshostnameedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"PSUsername",_psusernameedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"PSApiKey",_psapikeyedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"PSTid",_pstidedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"CloverDeviceId",_cloverdidedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"TidypayTid",_tptidedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"TidypayApiKey",_tpapikeyedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"EvoTid",_evotidedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"EvoPosId",_evoposidedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"PayPointTid",_paypointtidedittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"PayPointSid",_paypointsidedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"CashbackEnabled",BA.ObjectToString(_cashbackswitch._getvalue()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"PrinterName",_printernameedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"PrinterMacAddress",_printermacedittext.getText());
// The combined box is split so host and port are stored as separate options; a box with no port
// stores empty text as the port.
_ruf._setterminalspecificconfigurationoptionvalue(ba,"ReceiptPrinterIp",_ipfromstring(_printeripedittext.getText()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"ReceiptPrinterPort",_portfromstring(_printeripedittext.getText()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"ScannerName",_scannernameedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"ScannerMacAddress",_scannermacedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"LabelPrinterName",_labelnameedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"LabelPrinterMacAddress",_labelmacedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"LabelPrinterIp",_ipfromstring(_labelipedittext.getText()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"LabelPrinterPort",_portfromstring(_labelipedittext.getText()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"KitchenPrinterName",_kitchennameedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"KitchenPrinterMacAddress",_kitchenmacedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"KitchenPrinterIp",_ipfromstring(_kitchenipedittext.getText()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"KitchenPrinterPort",_portfromstring(_kitchenipedittext.getText()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"BarPrinterName",_barnameedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"BarPrinterMacAddress",_barmacedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"BarPrinterIp",_ipfromstring(_baripedittext.getText()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"BarPrinterPort",_portfromstring(_baripedittext.getText()));
_ruf._setestatewideconfigurationoptionvalue(ba,"ProductLabelTemplate",_labeltemplateedittext.getText());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"DisableCustomerDisplay",BA.ObjectToString(_customerdisplayswitch._getvalue()));
_ruf._setstorespecificconfigurationoptionvalue(ba,"BookerOrgNumber",_bookercustomeredittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"BookerPromoSymbolCode",_bookerstoretypespinner.getSelectedItem());
_ruf._setstorespecificconfigurationoptionvalue(ba,"PromoRegion",_bookerregionspinner.getSelectedItem());
_ruf._setstorespecificconfigurationoptionvalue(ba,"BestwayAccountNumber",_bestwaycustomeredittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"BestwayHubNumber",_bestwayhubedittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"ParfettsAccountNumber",_parfettscustomeredittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"ParfettsHub",_parfettshubspinner.getSelectedItem());
_ruf._setstorespecificconfigurationoptionvalue(ba,"ParfettsPromoSymbolCode",_parfettsstoretypespinner.getSelectedItem());
_ruf._setstorespecificconfigurationoptionvalue(ba,"ParfettsIncludeAsRequiredProducts",BA.ObjectToString(_parfettsarswitch._getvalue()));
_ruf._setstorespecificconfigurationoptionvalue(ba,"ParfettsUseGoldPlof",BA.ObjectToString(_parfettsgoldplofswitch._getvalue()));
_ruf._setstorespecificconfigurationoptionvalue(ba,"DisableOffersByDefault",BA.ObjectToString(_alloffersswitch._getvalue()));
_ruf._setstorespecificconfigurationoptionvalue(ba,"OnlyEnableLeafletOffersByDefault",BA.ObjectToString(_leafletoffersswitch._getvalue()));
_ruf._setestatewideconfigurationoptionvalue(ba,"PriceEmbeddedBarcode1",_barcode1edittext.getText());
_ruf._setestatewideconfigurationoptionvalue(ba,"PriceEmbeddedBarcode2",_barcode2edittext.getText());
_ruf._setestatewideconfigurationoptionvalue(ba,"PriceEmbeddedBarcode3",_barcode3edittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"ReceiptFooterLine1",_receipt1edittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"ReceiptFooterLine2",_receipt2edittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"ReceiptFooterLine3",_receipt3edittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"BillFooterLine1",_bill1edittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"BillFooterLine2",_bill2edittext.getText());
_ruf._setstorespecificconfigurationoptionvalue(ba,"BillFooterLine3",_bill3edittext.getText());
// Custom payment names are stored upper-cased.
_ruf._setestatewideconfigurationoptionvalue(ba,"CustomPaymentType1",_custompayment1edittext.getText().toUpperCase());
_ruf._setestatewideconfigurationoptionvalue(ba,"CustomPaymentType2",_custompayment2edittext.getText().toUpperCase());
_ruf._setestatewideconfigurationoptionvalue(ba,"CustomPaymentType3",_custompayment3edittext.getText().toUpperCase());
_ruf._setestatewideconfigurationoptionvalue(ba,"CustomPaymentType4",_custompayment4edittext.getText().toUpperCase());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"ButtonCornerRadius",BA.ObjectToString(_buttonroundingplusminus._getselectedvalue()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"VisitBorderRadius",BA.ObjectToString(_borderroundingplusminus._getselectedvalue()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"VisitBorderThickness",BA.ObjectToString(_borderthicknessplusminus._getselectedvalue()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"VisitBackgroundColour",BA.ObjectToString(_colourbutton.getTag()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"VisitEntryColour",BA.ObjectToString(_colourbutton2.getTag()));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"DefaultButtonColour",_defaultcolourspinner.getSelectedItem());
_ruf._setterminalspecificconfigurationoptionvalue(ba,"BlankButtonColour",_blankcolourspinner.getSelectedItem());
// Inverted again, matching the inversion on load.
_ruf._setterminalspecificconfigurationoptionvalue(ba,"DisableAutoScaleTextOnButtons",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Not(_autosizetextswitch._getvalue())));
_ruf._setstorespecificconfigurationoptionvalue(ba,"AdviseOutOfStockLines",BA.ObjectToString(_oosswitch._getvalue()));
((uk.co.elrator.proeposcloud.b4xmainpage)(uk.co.elrator.proeposcloud.b4xpages._getpage(ba,"MainPage")))._reloadcustomertftimage();
return "";
}
public String  _scannermacedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _scannernameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * Saves first so the printer modules see the settings as entered, then sends a test print.
 */
public String  _testbarbutton_click() throws Exception{
_savesettings();
// With bar output diverted, the test goes to the receipt printer queue with no status checks and
// the sub returns.
if (_ruf._terminalspecificconfigurationoptionset(ba,"DivertBarReceipts")) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("You are currently diverting output to the receipt printer (through the relevant advanced config setting). A test print has been sent to the receipt printer."),BA.ObjectToCharSequence("Output diverted"),ba);
_receiptprinter._printqueue.Add((Object)(_testreceipt().getObject()));
if (true) return "";
 };
// An unconfigured printer or a Bluetooth printer not yet connected gets a message and no print;
// only otherwise is the sample queued.
if (_barprinter._isconfigured==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Unable to print. Please wait 10 seconds and try again. If you repeatedly receive this message, please check your settings."),BA.ObjectToCharSequence("Warning"),ba);
 }else if(_barprinter._isbluetooth==anywheresoftware.b4a.keywords.Common.True && _barprinter._isconnected==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Printer not connected. Please wait 10 seconds and try again. If you repeatedly receive this message, please check your settings (also check that the device is powered on and paired to this terminal)."),BA.ObjectToCharSequence("No connection"),ba);
if (true) return "";
 }else {
_barprinter._printqueue.Add((Object)(_testreceipt().getObject()));
 };
return "";
}
/**
 * Same flow as the bar test, against the kitchen printer and its own divert option.
 */
public String  _testkitchenbutton_click() throws Exception{
_savesettings();
if (_ruf._terminalspecificconfigurationoptionset(ba,"DivertKitchenReceipts")) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("You are currently diverting output to the receipt printer (through the relevant advanced config setting). A test print has been sent to the receipt printer."),BA.ObjectToCharSequence("Output diverted"),ba);
_receiptprinter._printqueue.Add((Object)(_testreceipt().getObject()));
if (true) return "";
 };
if (_kitchenprinter._isconfigured==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Unable to print. Please wait 10 seconds and try again. If you repeatedly receive this message, please check your settings."),BA.ObjectToCharSequence("Warning"),ba);
 }else if(_kitchenprinter._isbluetooth==anywheresoftware.b4a.keywords.Common.True && _kitchenprinter._isconnected==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Printer not connected. Please wait 10 seconds and try again. If you repeatedly receive this message, please check your settings (also check that the device is powered on and paired to this terminal)."),BA.ObjectToCharSequence("No connection"),ba);
if (true) return "";
 }else {
_kitchenprinter._printqueue.Add((Object)(_testreceipt().getObject()));
 };
return "";
}
/**
 * No status checks here: saves, then queues a ZPL label built from fixed test values.
 */
public String  _testlabelbutton_click() throws Exception{
_savesettings();
_labelprinter._printqueue.Add((Object)(_posfunctions._zpllabel(ba,"Test product","12345678","9.99","Supplier name").getObject()));
return "";
}
/**
 * Builds the sample receipt as a list of text lines: a title, blank lines, ten test entries from
 * the loop running 1 to 10 inclusive, a total, an end title and a feed-and-cut command.
 */
public anywheresoftware.b4a.objects.collections.List  _testreceipt() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
 int _i = 0;
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
_l.Add((Object)(_ruf._receiptlinetitle(ba,"TEST PRINT")+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF));
_l.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
_l.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
{
final int step5 = 1;
final int limit5 = (int) (10);
_i = (int) (1) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i = ((int)(0 + _i + step5)) ) {
// The cast passes 99 as the entry amount.
_l.Add((Object)(_ruf._formatreceiptlineentry(ba,"TEST ENTRY",(int) (99.99))+anywheresoftware.b4a.keywords.Common.CRLF));
 }
};
_l.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
_l.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
// The cast passes 999 as the total amount.
_l.Add((Object)(_ruf._formatreceiptlineentry(ba,"Total",(int) (999.90))+anywheresoftware.b4a.keywords.Common.CRLF));
_l.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
_l.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
_l.Add((Object)(_ruf._receiptlinetitle(ba,"**** END OF TEST ****\n\n")));
_l.Add((Object)(_ruf._feedandcut(ba)));
if (true) return _l;
return null;
}
/**
 * Saves, then queues the sample receipt only when the receipt printer is configured and, if
 * Bluetooth, connected.
 */
public String  _testreceiptbutton_click() throws Exception{
_savesettings();
if (_receiptprinter._isconfigured==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Unable to print. Please wait 10 seconds and try again. If you repeatedly receive this message, please check your settings."),BA.ObjectToCharSequence("Warning"),ba);
 }else if(_receiptprinter._isbluetooth==anywheresoftware.b4a.keywords.Common.True && _receiptprinter._isconnected==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Printer not connected. Please wait 10 seconds and try again. If you repeatedly receive this message, please check your settings (also check that the device is powered on and paired to this terminal)."),BA.ObjectToCharSequence("No connection"),ba);
if (true) return "";
 }else {
_receiptprinter._printqueue.Add((Object)(_testreceipt().getObject()));
 };
return "";
}
/**
 * Opens the image chooser whose result arrives at _contentchooser_result through the
 * ContentChooser event prefix.
 */
public String  _tftbutton_click() throws Exception{
anywheresoftware.b4a.phone.Phone.ContentChooser _cc = null;
_cc = new anywheresoftware.b4a.phone.Phone.ContentChooser();
_cc.Initialize("ContentChooser");
_cc.Show(ba,"image/*","Choose image");
return "";
}
public String  _tpapikeyedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _tptidedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * Shows the stored logo on the button. With no logo.png in internal storage the button shows a
 * prompt instead; otherwise its text is cleared and the image is loaded resized to the button's
 * size keeping its aspect ratio, centred as the background. Any load error is logged and shown as
 * button text.
 */
public String  _updatelogobutton() throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
anywheresoftware.b4a.objects.drawable.BitmapDrawable _bmpd = null;
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"logo.png"))) { 
_logobutton.setText(BA.ObjectToCharSequence("Click to set logo"));
if (true) return "";
 };
_logobutton.setText(BA.ObjectToCharSequence(""));
try {
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bmp.InitializeResize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"logo.png",_logobutton.getWidth(),_logobutton.getHeight(),anywheresoftware.b4a.keywords.Common.True);
_bmpd = _logobutton.SetBackgroundImageNew((android.graphics.Bitmap)(_bmp.getObject()));
_bmpd.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
 } 
       catch (Exception e11) {
			ba.setLastException(e11);anywheresoftware.b4a.keywords.Common.LogImpl("433161235",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_logobutton.setText(BA.ObjectToCharSequence("Error loading image"));
 };
return "";
}
/**
 * Same as _updatelogobutton, for tft.gif and the TFT button.
 */
public String  _updatetftbutton() throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
anywheresoftware.b4a.objects.drawable.BitmapDrawable _bmpd = null;
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"tft.gif"))) { 
_tftbutton.setText(BA.ObjectToCharSequence("Click to set image / animation for TFT"));
if (true) return "";
 };
_tftbutton.setText(BA.ObjectToCharSequence(""));
try {
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bmp.InitializeResize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"tft.gif",_tftbutton.getWidth(),_tftbutton.getHeight(),anywheresoftware.b4a.keywords.Common.True);
_bmpd = _tftbutton.SetBackgroundImageNew((android.graphics.Bitmap)(_bmp.getObject()));
_bmpd.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
 } 
       catch (Exception e11) {
			ba.setLastException(e11);anywheresoftware.b4a.keywords.Common.LogImpl("432636947",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_tftbutton.setText(BA.ObjectToCharSequence("Error loading image"));
 };
return "";
}
public String  _vfdmacedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _vfdnameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new) == false) { 
_changed = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * Fast dispatch for two subs called by name: B4XPAGE_CREATED with the root view as its only
 * argument, and CLEARCHANGEDFLAG. Any other name returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
if (BA.fastSubCompare(sub, "CLEARCHANGEDFLAG"))
	return _clearchangedflag();
return BA.SubDelegator.SubNotFound;
}
// Event targets for the Wait For calls above
public void  _complete(int _result) throws Exception{
}
public void  _jobdone(httpjob _job) throws Exception{
}
public void  _msgbox_result(int _result) throws Exception{
}
}
