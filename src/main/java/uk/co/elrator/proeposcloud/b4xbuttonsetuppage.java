/*
 * Drives a page for editing one point-of-sale button and for managing whole button layouts.
 * _prepare hands in the button, B4XPage_Appear copies its posbutton tag into the editors, each
 * editor event rebuilds the preview through _updatepreviewbutton, and the close request asks
 * whether to write the preview's values back into the button record in the key-value store. Menu
 * commands save, load and push skins (a snapshot of all BUTTON records plus five display settings)
 * and fill a screen from one department's products; these run as resumable state machines that
 * suspend on dialogs. The _reset and _changed flags carry state between appearances, and a visible
 * _gifpanel blocks closing.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class b4xbuttonsetuppage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: the method table is filled by reflection for the first instance
     * only, and later instances pass the already filled table into their BA.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xbuttonsetuppage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        
        // class_globals must run once the BA exists, because it creates the view wrappers that
        // every other method uses; in shell mode it is invoked by reflection, otherwise it is
        // raised as an event.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4xbuttonsetuppage.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
    /**
     * Set by _prepare and cleared by B4XPage_Appear after it loads the editors, so the editors are
     * filled from the button only on the first appearance after each _prepare; coming back from
     * the product search page keeps the user's edits.
     */
    public boolean _reset = false;
    public anywheresoftware.b4a.objects.EditTextWrapper _inputedittext = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _previewbutton = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _textedittext = null;
    public anywheresoftware.b4a.objects.SpinnerWrapper _fontsizespinner = null;
    public anywheresoftware.b4a.objects.SpinnerWrapper _backgroundspinner = null;
    public anywheresoftware.b4a.objects.SpinnerWrapper _foregroundspinner = null;
    /**
     * Becomes true once a preview rebuild alters the preview's tag, and stays true until the next
     * reset load; B4XPage_CloseRequest uses it to decide whether to ask about saving.
     */
    public boolean _changed = false;
    /**
     * Its tag must hold a main._posbutton; _savebuttonconfiguration writes into that same object
     * before storing it.
     */
    public anywheresoftware.b4a.objects.ButtonWrapper _buttonbeingedited = null;
    public uk.co.elrator.proeposcloud.b4xswitch _doublewidthswitch = null;
    public uk.co.elrator.proeposcloud.b4xswitch _doubleheightswitch = null;
    /**
     * While visible it marks a long operation in progress, and B4XPage_CloseRequest refuses to let
     * the page close.
     */
    public anywheresoftware.b4a.objects.PanelWrapper _gifpanel = null;
    public uk.co.elrator.proeposcloud.b4xgifview _gifview = null;
    public anywheresoftware.b4a.objects.LabelWrapper _autosizelabel = null;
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
 * The order fixes the indexes: "Default" is index 0, which _requesttodeletebutton selects.
 * B4XPage_Appear finds a stored colour with IndexOf, so colour names stored on buttons must match
 * these strings exactly.
 */
public String  _addcolourstospinner(anywheresoftware.b4a.objects.SpinnerWrapper _sp) throws Exception{
_sp.Add("Default");
_sp.Add("Black");
_sp.Add("Blue");
_sp.Add("Cyan");
_sp.Add("DarkGray");
_sp.Add("Gray");
_sp.Add("Green");
_sp.Add("LightBlue");
_sp.Add("LightGray");
_sp.Add("Magenta");
_sp.Add("Red");
_sp.Add("White");
_sp.Add("Yellow");
return "";
}
/**
 * Builds the department picker list from the DEPARTMENT records stored under _main._mid, taking
 * only the names and sorting them ascending without regard to case; duplicate names are kept, and
 * an empty store gives an empty list.
 */
public anywheresoftware.b4a.objects.collections.List  _alldepartments() throws Exception{
anywheresoftware.b4a.objects.collections.Map _departments = null;
anywheresoftware.b4a.objects.collections.List _listofdepartments = null;
uk.co.elrator.proeposcloud.main._department _dept = null;
_departments = new anywheresoftware.b4a.objects.collections.Map();
_listofdepartments = new anywheresoftware.b4a.objects.collections.List();
_listofdepartments.Initialize();
_departments = _starter._ckvs._getall(_main._mid,"DEPARTMENT",anywheresoftware.b4a.keywords.Common.False);
final anywheresoftware.b4a.BA.IterableList group5 = _departments.Values();
final int groupLen5 = group5.getSize()
;int index5 = 0;
;
for (; index5 < groupLen5;index5++){
_dept = (uk.co.elrator.proeposcloud.main._department)(group5.Get(index5));
_listofdepartments.Add((Object)(_dept.Name));
 }
;
_listofdepartments.SortCaseInsensitive(anywheresoftware.b4a.keywords.Common.True);
return _listofdepartments;
}
/**
 * Returns nothing to wait on, so the caller carries on as soon as the first dialog is shown.
 */
public void  _autopopulatebuttons(String _selection) throws Exception{
ResumableSub_AutoPopulateButtons rsub = new ResumableSub_AutoPopulateButtons(this,_selection);
rsub.resume(ba, null);
}
/**
 * Resumable-sub state machine: state selects the next block, each Wait For records the state to
 * resume at and returns, and the framework calls resume again with the awaited values in result.
 * Fields hold the locals that must survive between those calls.
 */
public static class ResumableSub_AutoPopulateButtons extends BA.ResumableSub {
public ResumableSub_AutoPopulateButtons(uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent,String _selection) {
this.parent = parent;
this._selection = _selection;
}
uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent;
String _selection;
Object _sf = null;
int _result = 0;
anywheresoftware.b4a.objects.collections.Map _allproducts = null;
int _i = 0;
uk.co.elrator.proeposcloud.b4xmainpage _mainpage = null;
String _screen = "";
String _departmentid = "";
uk.co.elrator.proeposcloud.main._product _p = null;
anywheresoftware.b4a.BA.IterableList products;
int productIndex;
int productCount;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Of the three buttons only Yes (positive) continues; Cancel and No both end the sub at case 3
// with nothing written.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Populate menu with ALL products in the department "+_selection+"? (WARNING! This will replace ALL the current button assignments!)"),BA.ObjectToCharSequence("Query"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null)));
// Suspends here; the message box answer arrives as result[0] when resume runs again in state 24.
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 24;
return;
case 24:
this.state = 1;
_result = (Integer) result[0];
;
if (true) break;

case 1:
//if
this.state = 6;
if (_result!=parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
_allproducts = new anywheresoftware.b4a.objects.collections.Map();
// Every PRODUCT record for _main._mid is loaded at once and filtered by department below; _i
// counts button numbers from 1 on the main page's current screen, which is the screen that gets
// rewritten.
_allproducts = parent._starter._ckvs._getall(parent._main._mid,"PRODUCT",anywheresoftware.b4a.keywords.Common.False);
_i = (int) (1);
_mainpage = (uk.co.elrator.proeposcloud.b4xmainpage)(parent._b4xpages._getpage(ba,"MainPage"));
_screen = _mainpage._currentscreenname;
// The department id is looked up by name, so two departments with the same name resolve to
// whichever the map yields first.
_departmentid = parent._departmentidfromname(_selection);
if (true) break;

case 7:
//for
this.state = 20;
products = _allproducts.Values();
productIndex = 0;
productCount = products.getSize();
this.state = 25;
if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
//if
this.state = 15;
// Exact, case-sensitive comparison of the product's department id with the selected one.
if ((_p.DepartmentId).equals(_departmentid) == false) { 
this.state = 12;
}if (true) break;

case 12:
// product belongs to another department: go to the next one
this.state = 15;
this.state = 26;
if (true) continue;
if (true) break;

case 15:
this.state = 16;
if (true) break;

case 16:
//if
this.state = 19;
// Filling stops when _i reaches the screen's button count, so that last button is never written by
// this method; with a count of 16 and 20 matching products, buttons 1 to 15 get products and
// button 16 keeps its current record.
if (_i==_mainpage._currentscreennobuttons) { 
this.state = 18;
}if (true) break;

case 18:
// the last button of the screen is left for the remaining loop
this.state = 19;
this.state = 20;
if (true) continue;
if (true) break;

case 19:
this.state = 26;
// Each product becomes a button with its name as text and its barcode as input, styled with the
// editors' current font size and colours; parseDouble turns spinner text such as "24" into 24.
parent._createbutton(_screen,_i,_p.Name,_p.Barcode,(int) (Double.parseDouble(parent._fontsizespinner.getSelectedItem())),parent._backgroundspinner.getSelectedItem(),parent._foregroundspinner.getSelectedItem());
_i = (int) (_i+1);
 if (true) break;

case 20:
//for
this.state = 23;
// Clears the rest of the screen: with 16 buttons and 4 matching products, buttons 5 to 15 are
// written blank with "Default" colours, again leaving button 16 untouched.
if (_i<_mainpage._currentscreennobuttons) { 
this.state = 22;
}if (true) break;

case 22:
this.state = 20;
parent._createbutton(_screen,_i,"","",(int) (Double.parseDouble(parent._fontsizespinner.getSelectedItem())),"Default","Default");
_i = (int) (_i+1);
 if (true) break;

case 23:
this.state = -1;
// The page closes once the screen has been rewritten; the editors' values for the edited button
// are not stored on this path.
parent._b4xpages._closepage(ba,parent);
 if (true) break;

case 25:
//for
this.state = 20;
if (productIndex < productCount) {
this.state = 9;
_p = (uk.co.elrator.proeposcloud.main._product)(products.Get(productIndex));}
if (true) break;

case 26:
this.state = 25;
productIndex++;
if (true) break;
            }
        }
}
}
/**
 * Lists the names of all SKIN records under _main._mid for the load-skin picker, in the map's
 * value order and unsorted.
 */
public anywheresoftware.b4a.objects.collections.List  _availableskins() throws Exception{
anywheresoftware.b4a.objects.collections.List _l1 = null;
anywheresoftware.b4a.objects.collections.Map _skins = null;
uk.co.elrator.proeposcloud.main._skin _p = null;
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
_l1 = new anywheresoftware.b4a.objects.collections.List();
_l1.Initialize();
_skins = new anywheresoftware.b4a.objects.collections.Map();
_skins = _starter._ckvs._getall(_main._mid,"SKIN",anywheresoftware.b4a.keywords.Common.False);
group2 = _skins.Values();
index2 = 0;
groupLen2 = group2.getSize();
for (; index2 < groupLen2;index2++){
_p = (uk.co.elrator.proeposcloud.main._skin)(group2.Get(index2));
_l1.Add((Object)(_p.Name));
 }
;
return _l1;
}
/**
 * Runs on every appearance. Only the first appearance after _prepare copies the button's record
 * into the editors, giving a record with no screen the name "MAIN" first. The preview is sized
 * like the real button so _dressbutton lays it out the same way, and _changed is cleared after the
 * loads so that only later edits count as changes.
 */
public String  _b4xpage_appear() throws Exception{
uk.co.elrator.proeposcloud.main._posbutton _p = null;
if (_reset) { 
_p = (uk.co.elrator.proeposcloud.main._posbutton)(_buttonbeingedited.getTag());
if (_p.Screen== null || (_p.Screen).equals("")) { 
_p.Screen = "MAIN";};
_textedittext.setText(BA.ObjectToCharSequence(_p.Text));
_inputedittext.setText(BA.ObjectToCharSequence(_p.Input));
_foregroundspinner.setSelectedIndex(_foregroundspinner.IndexOf(_p.ForegroundColour));
_backgroundspinner.setSelectedIndex(_backgroundspinner.IndexOf(_p.BackgroundColour));
_fontsizespinner.setSelectedIndex(_fontsizespinner.IndexOf(BA.NumberToString(_p.FontSize)));
_doublewidthswitch._setvalue(_p.DoubleWidth);
_doubleheightswitch._setvalue(_p.DoubleHeight);
_previewbutton.setWidth(_buttonbeingedited.getWidth());
_previewbutton.setHeight(_buttonbeingedited.getHeight());
_updatepreviewbutton();
_changed = anywheresoftware.b4a.keywords.Common.False;
_reset = anywheresoftware.b4a.keywords.Common.False;
 };
// The font size spinner is usable only when the terminal option DisableAutoScaleTextOnButtons is
// set; otherwise it is disabled and _autosizelabel is shown instead.
_fontsizespinner.setEnabled(_ruf._terminalspecificconfigurationoptionset(ba,"DisableAutoScaleTextOnButtons"));
_autosizelabel.setVisible(anywheresoftware.b4a.keywords.Common.Not(_ruf._terminalspecificconfigurationoptionset(ba,"DisableAutoScaleTextOnButtons")));
return "";
}
/**
 * Returns a wrapper the page manager can wait on; its boolean result decides whether the page may
 * close.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Outcomes: false while _gifpanel is visible, true with no prompt when nothing changed, otherwise
 * a Yes/Cancel/No prompt. Yes stores the edits, offers to create a screen and then allows closing;
 * Cancel keeps the page open; No falls through to case 18 and closes with the edits dropped.
 */
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent;
Object _sf = null;
int _result = 0;
boolean _result2 = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
//if
this.state = 6;
if (parent._gifpanel.getVisible()) { 
this.state = 3;
}if (true) break;

case 3:
// Do NOT close the page while the progress panel is shown
this.state = 6;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 6:
this.state = 7;
if (true) break;

case 7:
//if
this.state = 12;
if (anywheresoftware.b4a.keywords.Common.Not(parent._changed)) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 12:
this.state = 13;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to save these changes?"),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 19;
return;
case 19:
this.state = 13;
_result = (Integer) result[0];
;
if (true) break;

case 13:
//select
this.state = 18;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 15;
}else if (_result==parent._xui.DialogResponse_Cancel) { 
this.state = 17;
}if (true) break;

case 15:
this.state = 18;
// Must run before _offertocreatescreen, which reads Input from the edited button's tag that this
// call updates; closing is allowed whatever the offer returns.
parent._savebuttonconfiguration();
parent.__c.WaitFor("complete", ba, this, parent._offertocreatescreen());
this.state = 20;
return;
case 20:
this.state = 18;
_result2 = (Boolean) result[0];
;
if (true) break;

case 17:
this.state = 18;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 18:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;
            }
        }
}
}
/**
 * Runs once when the page is created: loads the layout, fills the spinners (13 colour names, and
 * 16 font sizes from 10 to 60, so index 1 is "12"), forces capitals in both text fields, adds five
 * menu items kept off the action bar and loads the progress animation from the assets folder.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem _mi = null;
_b4xpages._settitle(ba,this,"Configure button");
_root = _root1;
_root.LoadLayout("ButtonSetupPage",ba);
_addcolourstospinner(_foregroundspinner);
_addcolourstospinner(_backgroundspinner);
_fontsizespinner.Add(BA.NumberToString(10));
_fontsizespinner.Add(BA.NumberToString(12));
_fontsizespinner.Add(BA.NumberToString(14));
_fontsizespinner.Add(BA.NumberToString(16));
_fontsizespinner.Add(BA.NumberToString(18));
_fontsizespinner.Add(BA.NumberToString(20));
_fontsizespinner.Add(BA.NumberToString(24));
_fontsizespinner.Add(BA.NumberToString(28));
_fontsizespinner.Add(BA.NumberToString(32));
_fontsizespinner.Add(BA.NumberToString(36));
_fontsizespinner.Add(BA.NumberToString(40));
_fontsizespinner.Add(BA.NumberToString(44));
_fontsizespinner.Add(BA.NumberToString(48));
_fontsizespinner.Add(BA.NumberToString(52));
_fontsizespinner.Add(BA.NumberToString(56));
_fontsizespinner.Add(BA.NumberToString(60));
_ruf._forcecapsonkeyboard(ba,_inputedittext);
_ruf._forcecapsonkeyboard(ba,_textedittext);
_mi = new uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem();
// _b4xpage_menuclick matches these exact title strings, so renaming an item here means renaming it
// in the switch as well.
_mi = _b4xpages._addmenuitem(ba,this,"Propagate skin");
_mi.AddToBar = anywheresoftware.b4a.keywords.Common.False;
_mi = _b4xpages._addmenuitem(ba,this,"Save skin");
_mi.AddToBar = anywheresoftware.b4a.keywords.Common.False;
_mi = _b4xpages._addmenuitem(ba,this,"Load skin");
_mi.AddToBar = anywheresoftware.b4a.keywords.Common.False;
_mi = _b4xpages._addmenuitem(ba,this,"Auto populate");
_mi.AddToBar = anywheresoftware.b4a.keywords.Common.False;
_mi = _b4xpages._addmenuitem(ba,this,"Delete button");
_mi.AddToBar = anywheresoftware.b4a.keywords.Common.False;
_gifview._setgif(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"progess-bar2.gif");
return "";
}
public String  _b4xpage_menuclick(String _itemtag) throws Exception{
// switchObjectToInt gives the index of the first matching string, 0 to 4; any other tag matches no
// case and does nothing.
switch (BA.switchObjectToInt(_itemtag,"Propagate skin","Save skin","Load skin","Auto populate","Delete button")) {
case 0: {
_requesttopropagateskin();
 break; }
case 1: {
_requesttosaveskin();
 break; }
case 2: {
_requesttoloadskin();
 break; }
case 3: {
_requesttoautopopulate();
 break; }
case 4: {
_requesttodeletebutton();
 break; }
}
;
return "";
}
public String  _backgroundspinner_itemclick(int _position,Object _value) throws Exception{
_updatepreviewbutton();
return "";
}
/**
 * Field-by-field equality of two button records over colours, size flags, font size, input, text,
 * screen and number; the first difference returns false. String fields are compared with equals
 * called on _b1, so _b1's strings must be non-null.
 */
public boolean  _buttonmatches(uk.co.elrator.proeposcloud.main._posbutton _b1,uk.co.elrator.proeposcloud.main._posbutton _b2) throws Exception{
if (_b1.BackgroundColour.equals(_b2.BackgroundColour) == false) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (_b1.DoubleHeight!=_b2.DoubleHeight) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (_b1.DoubleWidth!=_b2.DoubleWidth) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (_b1.FontSize!=_b2.FontSize) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (_b1.ForegroundColour.equals(_b2.ForegroundColour) == false) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (_b1.Input.equals(_b2.Input) == false) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (_b1.Text.equals(_b2.Text) == false) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (_b1.Screen.equals(_b2.Screen) == false) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (_b1.Number!=_b2.Number) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Creates fresh wrappers for the views and switches; LoadLayout in _b4xpage_created then binds
 * them to the designer views of the same names.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_reset = anywheresoftware.b4a.keywords.Common.False;
_inputedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_previewbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_textedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_fontsizespinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_backgroundspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_foregroundspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_changed = false;
_buttonbeingedited = new anywheresoftware.b4a.objects.ButtonWrapper();
_doublewidthswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_doubleheightswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_gifpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_gifview = new uk.co.elrator.proeposcloud.b4xgifview();
_autosizelabel = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
public String  _contentchooser_result(boolean _success,String _dir,String _filename) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _b = null;
uk.co.elrator.proeposcloud.main._image _im = null;
int _imageseqnum = 0;
if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
if (true) return "";};
_b = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_b.InitializeResize(_dir,_filename,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)),anywheresoftware.b4a.keywords.Common.True);
// The terminal's next image number is read and the incremented value written back before the
// record is built; with _sid 3, _tid 7 and number 12 the file name is "3_7_12.jpg" and the next
// pick uses 13.
_imageseqnum = (int) (_ruf._stringtoint(ba,_ruf._getterminalspecificconfigurationoptionvalue(ba,"NextImageSeqNum")));
_ruf._setterminalspecificconfigurationoptionvalue(ba,"NextImageSeqNum",BA.NumberToString(_imageseqnum+1));
_im = new uk.co.elrator.proeposcloud.main._image();
_im.Filename = BA.NumberToString(_main._sid)+"_"+BA.NumberToString(_main._tid)+"_"+BA.NumberToString(_imageseqnum)+".jpg";
_im.Bytes = _ruf._imagetobytes(ba,_b);
anywheresoftware.b4a.keywords.Common.LogImpl("423265296","Image size (jpg) = "+BA.NumberToString(_im.Bytes.length),0);
_starter._ckvs._put(_main._mid,"IMAGE",_im.Filename,(Object)(_im));
_textedittext.setText(BA.ObjectToCharSequence("file://"+_im.Filename));
_updatepreviewbutton();
_inputedittext.RequestFocus();
return "";
}
/**
 * Writes a new button record straight to the store without touching any view, with both size flags
 * off. For screen "DRINKS", number 5, _mid "M", _sid 3 and _tid 7, the record goes to user "M_3_7"
 * under key "DRINKS_5".
 */
public String  _createbutton(String _screen,int _number,String _text,String _input,int _fontsize,String _background,String _foreground) throws Exception{
uk.co.elrator.proeposcloud.main._posbutton _p = null;
_p = new uk.co.elrator.proeposcloud.main._posbutton();
_p.Screen = _screen;
_p.Number = _number;
_p.Text = _text;
_p.Input = _input;
_p.ForegroundColour = _foreground;
_p.BackgroundColour = _background;
_p.FontSize = _fontsize;
_p.DoubleWidth = anywheresoftware.b4a.keywords.Common.False;
_p.DoubleHeight = anywheresoftware.b4a.keywords.Common.False;
_starter._ckvs._put(_main._mid+"_"+BA.NumberToString(_main._sid)+"_"+BA.NumberToString(_main._tid),"BUTTON",_screen+"_"+BA.NumberToString(_number),(Object)(_p));
return "";
}
/**
 * Returns a wrapper so callers can Wait For "complete" and get true when the screen was written,
 * or false when the size dialog was not confirmed.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _createscreen(String _screenname,String _parentscreen) throws Exception{
ResumableSub_CreateScreen rsub = new ResumableSub_CreateScreen(this,_screenname,_parentscreen);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Asks for a grid size n and writes n times n button records for the new screen: numbers 1 to
 * n*n-1 blank and the last labelled "< BACK", with the parent screen's name as its input.
 */
public static class ResumableSub_CreateScreen extends BA.ResumableSub {
public ResumableSub_CreateScreen(uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent,String _screenname,String _parentscreen) {
this.parent = parent;
this._screenname = _screenname;
this._parentscreen = _parentscreen;
}
uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent;
String _screenname;
String _parentscreen;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xlisttemplate _options = null;
int _result = 0;
String _selection = "";
int _norowsandcolumns = 0;
int _i = 0;
int step4;
int limit4;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = anywheresoftware.b4a.keywords.Common.True;
_options = new uk.co.elrator.proeposcloud.b4xlisttemplate();
_options._initialize(ba);
_options._options = parent._ruf._emptylist(ba);
_options._options.Add((Object)("6x6 (min)"));
_options._options.Add((Object)("7x7"));
_options._options.Add((Object)("8x8"));
_options._options.Add((Object)("9x9"));
_options._options.Add((Object)("10x10"));
_options._options.Add((Object)("11x11"));
_options._options.Add((Object)("12x12 (max)"));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _dialog._showtemplate(_options,"OK","","CANCEL"));
this.state = 15;
return;
case 15:
this.state = 1;
_result = (Integer) result[0];
;
if (true) break;

case 1:
//if
this.state = 14;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_selection = _options._selecteditem;
// The count is the text before the first "x" of the chosen option: "8x8" gives 8 and "12x12 (max)"
// gives 12, so the loop below writes 64 or 144 records.
_norowsandcolumns = (int) (BA.ObjectToNumber(parent._ruf._splitstring(ba,_selection,BA.ObjectToChar("x"),(int) (1)).Get((int) (0))));
if (true) break;

case 4:
//for
this.state = 13;
this.step4 = 1;
// step4 is 1 and limit4 is n*n, so _i runs from 1 to n*n inclusive; only the positive-step branch
// of the test in state 16 ever applies.
this.limit4 = (int) (_norowsandcolumns*_norowsandcolumns);
_i = (int) (1) ;
this.state = 16;
if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
//if
this.state = 12;
if (_i==_norowsandcolumns*_norowsandcolumns) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
// the last button leads back to the parent screen
this.state = 12;
parent._createbutton(_screenname,_i,"< BACK",_parentscreen,(int) (18),"Default","Default");
 if (true) break;

case 11:
this.state = 12;
parent._createbutton(_screenname,_i,"","",(int) (18),"Default","Default");
 if (true) break;

case 12:
this.state = 17;
if (true) break;

case 13:
this.state = 14;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 14:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 16:
//for
this.state = 13;
if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) this.state = 6;
if (true) break;

case 17:
this.state = 16;
_i = ((int)(0 + _i + step4));
if (true) break;
            }
        }
}
}
/**
 * Returns the Id of the first DEPARTMENT record, in map order, whose Name equals the argument
 * exactly (case-sensitive), or an empty string when none does.
 */
public String  _departmentidfromname(String _s) throws Exception{
anywheresoftware.b4a.objects.collections.Map _departments = null;
anywheresoftware.b4a.BA.IterableList group6;
int index6;
int groupLen6;
uk.co.elrator.proeposcloud.main._department _dept = null;
_departments = new anywheresoftware.b4a.objects.collections.Map();
_departments = _starter._ckvs._getall(_main._mid,"DEPARTMENT",anywheresoftware.b4a.keywords.Common.False);
group6 = _departments.Values();
index6 = 0;
groupLen6 = group6.getSize();
for (; index6 < groupLen6;index6++){
_dept = (uk.co.elrator.proeposcloud.main._department)(group6.Get(index6));
if ((_dept.Name).equals(_s)) { 
if (true) return _dept.Id;};
 }
;
return "";
}
public String  _doubleheightswitch_valuechanged(boolean _value) throws Exception{
_updatepreviewbutton();
return "";
}
public String  _doublewidthswitch_valuechanged(boolean _value) throws Exception{
_updatepreviewbutton();
return "";
}
/**
 * Fills in a missing Screen on each button record from the first part of its map key, split on
 * "_"; records that already name a screen keep it. The records are changed in place inside the map
 * passed in, which _saveskin then stores as the skin's Buttons.
 */
public String  _ensurescreennamesetforeachbutton(anywheresoftware.b4a.objects.collections.Map _buttons) throws Exception{
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
String _id = "";
String _screen = "";
uk.co.elrator.proeposcloud.main._posbutton _p = null;
group2 = _buttons.Keys();
index2 = 0;
groupLen2 = group2.getSize();
for (; index2 < groupLen2;index2++){
_id = BA.ObjectToString(group2.Get(index2));
// keys have the form <screen>_<number>
_screen = BA.ObjectToString(_ruf._splitstring(ba,_id,BA.ObjectToChar("_"),(int) (2)).Get((int) (0)));
_p = (uk.co.elrator.proeposcloud.main._posbutton)(_buttons.Get((Object)(_id)));
if (_p.Screen== null || (_p.Screen).equals("")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("422806537","Setting screen name of button for skin => "+BA.NumberToString(_p.Number)+"-"+_p.Text+" from "+_p.Screen+" to "+_screen,0);
_p.Screen = _screen;
 };
 }
;
return "";
}
/**
 * Opens the system content picker for any image type; the "ContentChooser" event prefix routes the
 * outcome to _contentchooser_result.
 */
public String  _filebutton_click() throws Exception{
anywheresoftware.b4a.phone.Phone.ContentChooser _ch = null;
_ch = new anywheresoftware.b4a.phone.Phone.ContentChooser();
_ch.Initialize("ContentChooser");
_ch.Show(ba,"image/*","Choose image");
return "";
}
/**
 * Like the other editor events, a font size pick only rebuilds the preview; nothing is stored
 * until the page closes with a Yes.
 */
public String  _fontsizespinner_itemclick(int _position,Object _value) throws Exception{
_updatepreviewbutton();
return "";
}
public String  _foregroundspinner_itemclick(int _position,Object _value) throws Exception{
_updatepreviewbutton();
return "";
}
public String  _imageedittext_enterpressed() throws Exception{
_updatepreviewbutton();
return "";
}
public String  _imageedittext_focuschanged(boolean _hasfocus) throws Exception{
_updatepreviewbutton();
return "";
}
public String  _imageedittext_textchanged(String _old,String _new) throws Exception{
_updatepreviewbutton();
return "";
}
/**
 * Sets up the BA and the class globals, then returns this instance so the caller can use it
 * directly.
 */
public Object _initialize(BA ba) throws Exception {
	innerInitialize(ba);
    return this;
}
public String  _inputedittext_enterpressed() throws Exception{
_updatepreviewbutton();
return "";
}
public String  _inputedittext_focuschanged(boolean _hasfocus) throws Exception{
_updatepreviewbutton();
return "";
}
public String  _inputedittext_textchanged(String _old,String _new) throws Exception{
_updatepreviewbutton();
return "";
}
/**
 * Returns a wrapper resolved with false when no skin of that name is stored or its button map is
 * null, uninitialised or empty, and otherwise with the result of _populatebuttonsfromskin.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _loadskin(String _skinname) throws Exception{
ResumableSub_LoadSkin rsub = new ResumableSub_LoadSkin(this,_skinname);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_LoadSkin extends BA.ResumableSub {
public ResumableSub_LoadSkin(uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent,String _skinname) {
this.parent = parent;
this._skinname = _skinname;
}
uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent;
String _skinname;
uk.co.elrator.proeposcloud.main._skin _skin = null;
anywheresoftware.b4a.objects.collections.Map _buttons = null;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_skin = (uk.co.elrator.proeposcloud.main._skin)(parent._starter._ckvs._get(parent._main._mid,"SKIN",_skinname));
if (true) break;

case 1:
//if
this.state = 6;
if (_skin== null) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 6:
this.state = 7;
_buttons = new anywheresoftware.b4a.objects.collections.Map();
_buttons = _skin.Buttons;
if (true) break;

case 7:
//if
this.state = 12;
if (_buttons== null || _buttons.IsInitialized()==anywheresoftware.b4a.keywords.Common.False || _buttons.getSize()==0) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 12:
this.state = -1;
anywheresoftware.b4a.keywords.Common.LogImpl("423003146","LOADING SKIN => "+_skin.Name,0);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._populatebuttonsfromskin(_skin));
this.state = 13;
return;
case 13:
this.state = -1;
_success = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_success);
return;
            }
        }
}
}
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _offertocreatescreen() throws Exception{
ResumableSub_OfferToCreateScreen rsub = new ResumableSub_OfferToCreateScreen(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Offers to turn the edited button into a link to a new screen named by its input. The offer is
 * made only when the input looks like a plain name and this terminal has no button 1 for a screen
 * of that name yet. Every path resolves with true, whatever the user answers.
 */
public static class ResumableSub_OfferToCreateScreen extends BA.ResumableSub {
public ResumableSub_OfferToCreateScreen(uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent;
uk.co.elrator.proeposcloud.b4xmainpage _p = null;
uk.co.elrator.proeposcloud.main._posbutton _pb = null;
String _input = "";
Object _sf = null;
int _result = 0;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_p = (uk.co.elrator.proeposcloud.b4xmainpage)(parent._b4xpages._getpage(ba,"MainPage"));
// Input is read from the edited button's tag, so _savebuttonconfiguration must already have copied
// the preview's values into it.
_pb = (uk.co.elrator.proeposcloud.main._posbutton)(parent._buttonbeingedited.getTag());
_input = _pb.Input;
if (true) break;

case 1:
//if
this.state = 16;
// offer a new screen only for input that is neither a barcode, a command nor a link
if (anywheresoftware.b4a.keywords.Common.Not(parent.__c.IsNumber(BA.ObjectToString(parent._ruf._splitstring(ba,_input,BA.ObjectToChar(" "),(int) (1)).Get((int) (0))))) && anywheresoftware.b4a.keywords.Common.Not(_p._isposcommand(_input)) && _input.length()>0 && _input.length()<32 && _input.equals("CR")==anywheresoftware.b4a.keywords.Common.False && _input.equals("EXACT")==anywheresoftware.b4a.keywords.Common.False && _input.equals("BS")==anywheresoftware.b4a.keywords.Common.False && anywheresoftware.b4a.keywords.Common.Not(_input.startsWith("-")) && anywheresoftware.b4a.keywords.Common.Not(_input.toLowerCase().startsWith("http"))) { 
// Reached only when the input passes every test: "5012345 2" fails because its first word is a
// number, as do main-page commands, empty text, text of 32 or more characters, "CR", "EXACT",
// "BS", anything starting with "-" and anything starting with "http" in any letter case; "DRINKS"
// passes.
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
//if
this.state = 15;
// Whether the screen exists is judged by button 1 alone: for input "DRINKS" the key "DRINKS_1" is
// looked up under "<_mid>_<_sid>_<_tid>", and the prompt appears only when it is absent.
if (anywheresoftware.b4a.keywords.Common.Not(parent._starter._ckvs._containskey(parent._main._mid+"_"+BA.NumberToString(parent._main._sid)+"_"+BA.NumberToString(parent._main._tid),"BUTTON",_input+"_1",anywheresoftware.b4a.keywords.Common.False))) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("The input you have entered does not appear to be a barcode or a recognised system command. Would you like to create a separate screen of buttons under this name? This screen would appear on tapping this button."),BA.ObjectToCharSequence("Query"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 17;
return;
case 17:
this.state = 7;
_result = (Integer) result[0];
;
if (true) break;

case 7:
//if
this.state = 14;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// The main page's current screen becomes the parent that the new screen's BACK button returns to.
parent.__c.WaitFor("complete", ba, this, parent._createscreen(_input,_p._currentscreenname));
this.state = 18;
return;
case 18:
this.state = 10;
_success = (Boolean) result[0];
;
if (true) break;

case 10:
//if
this.state = 13;
if (_success) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
// After a successful creation the main page switches to the new screen; a cancelled grid dialog
// leaves it on its old screen.
_p._currentscreenname = _input;
 if (true) break;

case 13:
this.state = 14;
;
 if (true) break;

case 14:
this.state = 15;
;
 if (true) break;

case 15:
this.state = 16;
;
 if (true) break;

case 16:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;
            }
        }
}
}
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _populatebuttonsfromskin(uk.co.elrator.proeposcloud.main._skin _skin) throws Exception{
ResumableSub_PopulateButtonsFromSkin rsub = new ResumableSub_PopulateButtonsFromSkin(this,_skin);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Copies a skin's button records into this terminal's BUTTON store one at a time, skipping those
 * already identical, then applies the skin's five display settings as terminal options and
 * resolves with true. Records present on the terminal but absent from the skin are left in place.
 */
public static class ResumableSub_PopulateButtonsFromSkin extends BA.ResumableSub {
public ResumableSub_PopulateButtonsFromSkin(uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent,uk.co.elrator.proeposcloud.main._skin _skin) {
this.parent = parent;
this._skin = _skin;
}
uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent;
uk.co.elrator.proeposcloud.main._skin _skin;
anywheresoftware.b4a.objects.collections.Map _existingbuttons = null;
anywheresoftware.b4a.BA.IterableList skinButtons;
int skinButtonIndex;
int skinButtonCount;
uk.co.elrator.proeposcloud.main._posbutton _pb = null;
String _id = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_existingbuttons = new anywheresoftware.b4a.objects.collections.Map();
// The terminal's records are read once before the loop, so each comparison is made against the
// state from before the skin was applied.
_existingbuttons = parent._starter._ckvs._getall(parent._main._mid+"_"+BA.NumberToString(parent._main._sid)+"_"+BA.NumberToString(parent._main._tid),"BUTTON",anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 1:
//for
this.state = 8;
skinButtons = _skin.Buttons.Values();
skinButtonIndex = 0;
skinButtonCount = skinButtons.getSize();
this.state = 9;
if (true) break;

case 3:
this.state = 4;
// A 1 ms sleep for each record returns control to the message loop, so the progress animation and
// the UI keep running during a long load.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 11;
return;
case 11:
this.state = 4;
// The key is rebuilt from the record's own Screen and Number rather than taken from the skin's map
// key; Screen "MAIN" with Number 5 gives "MAIN_5".
_id = _pb.Screen+"_"+BA.NumberToString(_pb.Number);
if (true) break;

case 4:
//if
this.state = 7;
// The null-Screen test must come before _buttonmatches, which calls equals on the existing
// record's strings.
if (_existingbuttons.ContainsKey((Object)(_id)) && ((uk.co.elrator.proeposcloud.main._posbutton)(_existingbuttons.Get((Object)(_id)))).Screen != null && parent._buttonmatches((uk.co.elrator.proeposcloud.main._posbutton)(_existingbuttons.Get((Object)(_id))),_pb)) { 
this.state = 6;
}if (true) break;

case 6:
// unchanged buttons are not written again
this.state = 7;
this.state = 10;
if (true) continue;
if (true) break;

case 7:
this.state = 10;
parent._starter._ckvs._put(parent._main._mid+"_"+BA.NumberToString(parent._main._sid)+"_"+BA.NumberToString(parent._main._tid),"BUTTON",_id,(Object)(_pb));
 if (true) break;

case 8:
this.state = -1;
// The display settings are stored as number strings; _saveskin reads them back through
// _ruf._stringtoint.
parent._ruf._setterminalspecificconfigurationoptionvalue(ba,"ButtonCornerRadius",BA.NumberToString(_skin.ButtonCornerRadius));
parent._ruf._setterminalspecificconfigurationoptionvalue(ba,"VisitBorderRadius",BA.NumberToString(_skin.VisitBorderRadius));
parent._ruf._setterminalspecificconfigurationoptionvalue(ba,"VisitBorderThickness",BA.NumberToString(_skin.VisitBorderThickness));
parent._ruf._setterminalspecificconfigurationoptionvalue(ba,"VisitBackgroundColour",BA.NumberToString(_skin.VisitBackgroundColour));
parent._ruf._setterminalspecificconfigurationoptionvalue(ba,"VisitEntryColour",BA.NumberToString(_skin.VisitEntryColour));
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 9:
//for
this.state = 8;
if (skinButtonIndex < skinButtonCount) {
this.state = 3;
_pb = (uk.co.elrator.proeposcloud.main._posbutton)(skinButtons.Get(skinButtonIndex));}
if (true) break;

case 10:
this.state = 9;
skinButtonIndex++;
if (true) break;
            }
        }
}
}
/**
 * Must be called before the page is shown: keeps the button to edit and sets _reset so the next
 * B4XPage_Appear loads its tag into the editors. The button's tag must be a main._posbutton.
 */
public String  _prepare(anywheresoftware.b4a.objects.ButtonWrapper _b) throws Exception{
_buttonbeingedited = _b;
_reset = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Reached through callSub as PRODUCTSEARCH_RESULT. A null product changes nothing; otherwise the
 * barcode becomes the input, and the name becomes the text only when the text field is empty.
 */
public String  _productsearch_result(uk.co.elrator.proeposcloud.main._product _p) throws Exception{
if (_p== null) { 
if (true) return "";};
_inputedittext.setText(BA.ObjectToCharSequence(_p.Barcode));
if ((_textedittext.getText()).equals("")) { 
_textedittext.setText(BA.ObjectToCharSequence(_p.Name));
 };
return "";
}
public void  _requesttoautopopulate() throws Exception{
ResumableSub_RequestToAutoPopulate rsub = new ResumableSub_RequestToAutoPopulate(this);
rsub.resume(ba, null);
}
/**
 * Refuses outright when the edited button's screen is "MAIN", then needs a Yes on the warning and
 * a department picked from the list before handing over to _autopopulatebuttons, which writes to
 * the main page's current screen. Any other answer ends the sub without changes.
 */
public static class ResumableSub_RequestToAutoPopulate extends BA.ResumableSub {
public ResumableSub_RequestToAutoPopulate(uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent;
String _screen = "";
Object _sf = null;
int _result = 0;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xlisttemplate _options = null;
String _selection = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// B4XPage_Appear has already replaced an empty Screen with "MAIN", so the comparison below has a
// value to test.
_screen = ((uk.co.elrator.proeposcloud.main._posbutton)(parent._buttonbeingedited.getTag())).Screen;
if (true) break;

case 1:
//if
this.state = 4;
if ((_screen).equals("MAIN")) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The notice is not awaited; the sub ends right after showing it.
parent._xui.MsgboxAsync(ba,BA.ObjectToCharSequence("For safety reasons, you cannot auto-populate the MAIN keypad."),BA.ObjectToCharSequence("Blocked"));
return;

case 4:
this.state = 5;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Auto-populate this whole menu of buttons? (WARNING! This will replace ALL the current button assignments!)"),BA.ObjectToCharSequence("Query"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 21;
return;
case 21:
this.state = 5;
_result = (Integer) result[0];
;
if (true) break;

case 5:
//if
this.state = 10;
if (_result!=parent._xui.DialogResponse_Positive) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 10;
return;

case 10:
this.state = 11;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = anywheresoftware.b4a.keywords.Common.True;
_options = new uk.co.elrator.proeposcloud.b4xlisttemplate();
_options._initialize(ba);
_options._options = parent._alldepartments();
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _dialog._showtemplate(_options,"OK","","CANCEL"));
this.state = 22;
return;
case 22:
this.state = 11;
_result = (Integer) result[0];
;
if (true) break;

case 11:
//if
this.state = 20;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
_selection = _options._selecteditem;
if (true) break;

case 14:
//if
this.state = 19;
if (_selection== null || (_selection).equals("")) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 19;
return;

case 19:
this.state = 20;
// Not awaited: _autopopulatebuttons asks for its own confirmation and closes the page itself.
parent._autopopulatebuttons(_selection);
 if (true) break;

case 20:
this.state = -1;
;
if (true) break;

            }
        }
}

}
/**
 * Resets the editors to a blank button: colours at index 0 ("Default"), font index 1 ("12"), empty
 * text and input and both switches off. Nothing is stored here; the blank button is saved only if
 * the user answers Yes on closing.
 */
public String  _requesttodeletebutton() throws Exception{
_foregroundspinner.setSelectedIndex((int) (0));
_backgroundspinner.setSelectedIndex((int) (0));
_textedittext.setText(BA.ObjectToCharSequence(""));
_inputedittext.setText(BA.ObjectToCharSequence(""));
_fontsizespinner.setSelectedIndex((int) (1));
_doublewidthswitch._setvalue(anywheresoftware.b4a.keywords.Common.False);
_doubleheightswitch._setvalue(anywheresoftware.b4a.keywords.Common.False);
_updatepreviewbutton();
return "";
}
public void  _requesttoloadskin() throws Exception{
ResumableSub_RequestToLoadSkin rsub = new ResumableSub_RequestToLoadSkin(this);
rsub.resume(ba, null);

}
/**
 * Picks a skin from the stored names, confirms the overwrite, then loads it while _gifpanel is
 * shown; the page closes on success and an error box appears on failure. Cancelling either dialog
 * or an empty pick ends with no changes.
 */
public static class ResumableSub_RequestToLoadSkin extends BA.ResumableSub {
public ResumableSub_RequestToLoadSkin(uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xlisttemplate _options = null;
int _result = 0;
String _selection = "";
Object _sf = null;
boolean _success = false;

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
_dialog._blurbackground = anywheresoftware.b4a.keywords.Common.True;
_options = new uk.co.elrator.proeposcloud.b4xlisttemplate();
_options._initialize(ba);
_options._options = parent._availableskins();
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _dialog._showtemplate(_options,"OK","","CANCEL"));
this.state = 21;
return;
case 21:
this.state = 1;
_result = (Integer) result[0];
;
if (true) break;

case 1:
//if
this.state = 20;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_selection = _options._selecteditem;
if (true) break;

case 4:
//if
this.state = 9;
if (_selection== null || (_selection).equals("")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 9;
return;

case 9:
this.state = 10;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Load this skin? (WARNING! This will replace ALL the current button assignments!)"),BA.ObjectToCharSequence("Query"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 22;
return;
case 22:
this.state = 10;
_result = (Integer) result[0];
;
if (true) break;

case 10:
//if
this.state = 19;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
// Showing _gifpanel before the wait makes B4XPage_CloseRequest refuse to close while the skin
// loads; it is hidden again before the outcome is handled.
parent._gifpanel.setVisible(parent.__c.True);
parent.__c.WaitFor("complete", ba, this, parent._loadskin(_selection));
this.state = 23;
return;
case 23:
this.state = 13;
_success = (Boolean) result[0];
;
parent._gifpanel.setVisible(parent.__c.False);
if (true) break;

case 13:
//if
this.state = 18;
if (_success) { 
this.state = 15;
}else {
this.state = 17;
}if (true) break;

case 15:
this.state = 18;
parent._b4xpages._closepage(ba,parent);
 if (true) break;

case 17:
this.state = 18;
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Unable to load skin."),BA.ObjectToCharSequence("Error"),ba);
 if (true) break;

case 18:
this.state = 19;
;
 if (true) break;

case 19:
this.state = 20;
;
 if (true) break;

case 20:
this.state = -1;
;
if (true) break;

            }
        }
}

}
public void  _requesttopropagateskin() throws Exception{
ResumableSub_RequestToPropagateSkin rsub = new ResumableSub_RequestToPropagateSkin(this);
rsub.resume(ba, null);

}
/**
 * Pushes this terminal's BUTTON records to the site's other terminals in one batch. Terminal ids
 * come from the keys of the site's STOCKEX map, skipping this terminal and id 0. Each record is
 * queued as a map of user, type, key and value, with the user built from the target terminal's id,
 * and afterwards the layout is also saved as the skin "DEFAULT".
 */
public static class ResumableSub_RequestToPropagateSkin extends BA.ResumableSub {
public ResumableSub_RequestToPropagateSkin(uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent;
Object _sf = null;
int _result = 0;
anywheresoftware.b4a.objects.collections.Map _allbuttons = null;
anywheresoftware.b4a.objects.collections.Map _stockmeasures = null;
anywheresoftware.b4a.objects.collections.List _queue = null;
anywheresoftware.b4a.BA.IterableList terminalIds;
int terminalIndex;
int terminalCount;
int _tid = 0;
anywheresoftware.b4a.BA.IterableList buttonKeys;
int keyIndex;
int keyCount;
String _k = "";
anywheresoftware.b4a.objects.collections.Map _fields = null;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Push this terminal's button layouts/menus to ALL other terminals/devices at this site? WARNING! This will overwrite the button layouts and cannot be undone."),BA.ObjectToCharSequence("Query"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 23;
return;
case 23:
this.state = 1;
_result = (Integer) result[0];
;
if (true) break;

case 1:
//if
this.state = 6;
if (_result!=parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
_allbuttons = new anywheresoftware.b4a.objects.collections.Map();
_allbuttons = parent._starter._ckvs._getall(parent._main._mid+"_"+BA.NumberToString(parent._main._sid)+"_"+BA.NumberToString(parent._main._tid),"BUTTON",anywheresoftware.b4a.keywords.Common.False);
// the STOCKEX entries of the site are keyed by terminal id
_stockmeasures = new anywheresoftware.b4a.objects.collections.Map();
_stockmeasures = parent._starter._ckvs._getall(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"STOCKEX",anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 7:
//if
this.state = 22;
// When the STOCKEX map is not initialised nothing is pushed and no skin is saved; the sub just
// ends.
if (_stockmeasures.IsInitialized()) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
parent._gifpanel.setVisible(parent.__c.True);
_queue = new anywheresoftware.b4a.objects.collections.List();
_queue = parent._ruf._emptylist(ba);
if (true) break;

case 10:
//for
this.state = 21;
terminalIds = _stockmeasures.Keys();
terminalIndex = 0;
terminalCount = terminalIds.getSize();
this.state = 24;
if (true) break;

case 12:
this.state = 13;
if (true) break;

case 13:
//if
this.state = 20;
// Example: with STOCKEX keys 0, 1 and 2, _tid 1 and 64 button records, only terminal 2 is queued,
// giving 64 entries whose user is "<_mid>_<_sid>_2".
if (_tid!=parent._main._tid && _tid!=0) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
if (true) break;

case 16:
//for
this.state = 19;
buttonKeys = _allbuttons.Keys();
keyIndex = 0;
keyCount = buttonKeys.getSize();
this.state = 26;
if (true) break;

case 18:
this.state = 27;
// Sleep(0) after each queued record lets pending UI messages run while a large batch is built.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 28;
return;
case 28:
this.state = 27;
_fields = new anywheresoftware.b4a.objects.collections.Map();
_fields = parent._ruf._emptymap(ba);
_fields.Put((Object)("user"),(Object)(parent._main._mid+"_"+BA.NumberToString(parent._main._sid)+"_"+BA.NumberToString(_tid)));
_fields.Put((Object)("type"),(Object)("BUTTON"));
_fields.Put((Object)("key"),(Object)(_k));
// The value is the record object taken from this terminal's map, so every target terminal gets the
// same object and only the user field differs.
_fields.Put((Object)("value"),_allbuttons.Get((Object)(_k)));
_queue.Add(_fields.getObject());
 if (true) break;

case 19:
this.state = 20;
;
 if (true) break;

case 20:
this.state = 25;
;
 if (true) break;

case 21:
this.state = 22;
// All queued records go out in one _putall call, and the page waits for it before saving the skin
// and hiding _gifpanel.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._starter._ckvs._putall(_queue));
this.state = 29;
return;
case 29:
this.state = 22;
_success = (Boolean) result[0];
;
// _saveskin also closes this page, so the page is closed before _gifpanel is hidden on the next
// line.
parent._saveskin("DEFAULT");
parent._gifpanel.setVisible(parent.__c.False);
 if (true) break;

case 22:
this.state = -1;
;
if (true) break;

case 24:
//for
this.state = 21;
if (terminalIndex < terminalCount) {
this.state = 12;
_tid = (int)(BA.ObjectToNumber(terminalIds.Get(terminalIndex)));}
if (true) break;

case 25:
this.state = 24;
terminalIndex++;
if (true) break;

case 26:
//for
this.state = 19;
if (keyIndex < keyCount) {
this.state = 18;
_k = BA.ObjectToString(buttonKeys.Get(keyIndex));}
if (true) break;

case 27:
this.state = 26;
keyIndex++;
if (true) break;
            }
        }
}

}
public void  _requesttosaveskin() throws Exception{
ResumableSub_RequestToSaveSkin rsub = new ResumableSub_RequestToSaveSkin(this);
rsub.resume(ba, null);

}
/**
 * After a Yes, asks for a skin name in a capitals-only text field; OK with a non-empty name calls
 * _saveskin, which stores the skin under that name as its key and closes the page.
 */
public static class ResumableSub_RequestToSaveSkin extends BA.ResumableSub {
public ResumableSub_RequestToSaveSkin(uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xbuttonsetuppage parent;
Object _sf = null;
int _result = 0;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xinputtemplate _input = null;
anywheresoftware.b4a.objects.EditTextWrapper _edittext = null;
String _name = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Save all youur button layouts/menus as a \"skin\" that can be recalled later or loaded onto another terminal?"),BA.ObjectToCharSequence("Query"),"Yes","Cancel","No",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 15;
return;
case 15:
this.state = 1;
_result = (Integer) result[0];
;
if (true) break;

case 1:
//if
this.state = 6;
if (_result!=parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = anywheresoftware.b4a.keywords.Common.True;
_input = new uk.co.elrator.proeposcloud.b4xinputtemplate();
_input._initialize(ba);
_input._lbltitle.setText(BA.ObjectToCharSequence("Skin name:"));
_input._textfield1.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
_edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
// The template's text field is wrapped as an EditText so that its input type can be changed.
_edittext = (anywheresoftware.b4a.objects.EditTextWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.EditTextWrapper(), (android.widget.EditText)(_input._textfield1.getObject())));
// plain text entered in capitals
_edittext.setInputType(anywheresoftware.b4a.keywords.Common.Bit.Or(android.text.InputType.TYPE_CLASS_TEXT,android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _dialog._showtemplate(_input,"OK","","CANCEL"));
this.state = 16;
return;
case 16:
this.state = 7;
_result = (Integer) result[0];
;
if (true) break;

case 7:
//if
this.state = 14;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_name = _input._text;
if (true) break;

case 10:
//if
this.state = 13;
if ((_name).equals("") == false) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
parent._saveskin(_name);
 if (true) break;

case 13:
this.state = 14;
;
 if (true) break;

case 14:
this.state = -1;
;
if (true) break;

            }
        }
}

}
/**
 * Stores the preview's values into the edited button: Screen and Number stay as they were and the
 * seven editable fields come from the preview's tag, which _updatepreviewbutton keeps current. The
 * record is written under "<Screen>_<Number>" for this terminal, and the main page then reloads
 * its button assignments.
 */
public String  _savebuttonconfiguration() throws Exception{
uk.co.elrator.proeposcloud.main._posbutton _p = null;
uk.co.elrator.proeposcloud.main._posbutton _existing = null;
_p = (uk.co.elrator.proeposcloud.main._posbutton)(_buttonbeingedited.getTag());
// The preview's tag must exist, which holds once B4XPage_Appear has run _updatepreviewbutton.
_existing = (uk.co.elrator.proeposcloud.main._posbutton)(_previewbutton.getTag());
_p.Text = _existing.Text;
_p.Input = _existing.Input;
_p.ForegroundColour = _existing.ForegroundColour;
_p.BackgroundColour = _existing.BackgroundColour;
_p.FontSize = _existing.FontSize;
_p.DoubleWidth = _existing.DoubleWidth;
_p.DoubleHeight = _existing.DoubleHeight;
_starter._ckvs._put(_main._mid+"_"+BA.NumberToString(_main._sid)+"_"+BA.NumberToString(_main._tid),"BUTTON",_p.Screen+"_"+BA.NumberToString(_p.Number),(Object)(_p));
((uk.co.elrator.proeposcloud.b4xmainpage)(_b4xpages._getpage(ba,"MainPage")))._loadbuttonassignments();
return "";
}
/**
 * Snapshots every BUTTON record of this terminal, with missing screens filled in, plus five
 * terminal display options into a SKIN record named by the argument under _main._mid, then closes
 * the page. The options are stored as text and turned into numbers through _ruf._stringtoint.
 */
public String  _saveskin(String _skinname) throws Exception{
anywheresoftware.b4a.objects.collections.Map _buttons = null;
uk.co.elrator.proeposcloud.main._skin _p = null;
_buttons = new anywheresoftware.b4a.objects.collections.Map();
_buttons = _starter._ckvs._getall(_main._mid+"_"+BA.NumberToString(_main._sid)+"_"+BA.NumberToString(_main._tid),"BUTTON",anywheresoftware.b4a.keywords.Common.False);
_ensurescreennamesetforeachbutton(_buttons);
_p = new uk.co.elrator.proeposcloud.main._skin();
_p.Name = _skinname;
_p.Buttons = _buttons;
_p.ButtonCornerRadius = (int) (_ruf._stringtoint(ba,_ruf._getterminalspecificconfigurationoptionvalue(ba,"ButtonCornerRadius")));
_p.VisitBorderRadius = (int) (_ruf._stringtoint(ba,_ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitBorderRadius")));
_p.VisitBorderThickness = (int) (_ruf._stringtoint(ba,_ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitBorderThickness")));
_p.VisitBackgroundColour = (int) (_ruf._stringtoint(ba,_ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitBackgroundColour")));
_p.VisitEntryColour = (int) (_ruf._stringtoint(ba,_ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitEntryColour")));
_starter._ckvs._put(_main._mid,"SKIN",_skinname,(Object)(_p));
_b4xpages._closepage(ba,this);
return "";
}
/**
 * Opens the product search page seeded with the current button text; _caller is set to this page,
 * whose callSub handles PRODUCTSEARCH_RESULT.
 */
public String  _searchbutton_click() throws Exception{
uk.co.elrator.proeposcloud.b4xproductfilepage _pg = null;
_pg = (uk.co.elrator.proeposcloud.b4xproductfilepage)(_b4xpages._getpage(ba,"B4XProductFilePage"));
_pg._caller = this;
_pg._initialsearchstring = _textedittext.getText();
_b4xpages._showpage(ba,"B4XProductFilePage");
return "";
}
public String  _textedittext_enterpressed() throws Exception{
_updatepreviewbutton();
return "";
}
public String  _textedittext_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus && _textedittext.getText().startsWith("file://")) { 
_textedittext.setText(BA.ObjectToCharSequence(""));
 };
_updatepreviewbutton();
return "";
}
public String  _textedittext_textchanged(String _old,String _new) throws Exception{
_updatepreviewbutton();
return "";
}
/**
 * Rebuilds the preview from the editors: a new posbutton built from the current values becomes the
 * preview's tag, and the main page's _dressbutton styles the preview button from it. Change
 * tracking compares the string forms of the old and new tags, so an edit that restores the
 * previous values counts as no change, while _changed, once true, stays true.
 */
public String  _updatepreviewbutton() throws Exception{
String _old = "";
uk.co.elrator.proeposcloud.main._posbutton _pb = null;
uk.co.elrator.proeposcloud.b4xmainpage _b = null;
String _new = "";
int _newsize = 0;
int _newindex = 0;
_old = ""+BA.ObjectToString(_previewbutton.getTag());
_pb = new uk.co.elrator.proeposcloud.main._posbutton();
_pb.Text = _textedittext.getText();
_pb.Input = _inputedittext.getText();
_pb.ForegroundColour = _foregroundspinner.getSelectedItem();
_pb.BackgroundColour = _backgroundspinner.getSelectedItem();
// The spinner holds whole-number strings such as "24"; parseDouble and then the int cast give 24.
_pb.FontSize = (int) (Double.parseDouble(_fontsizespinner.getSelectedItem()));
_pb.DoubleWidth = _doublewidthswitch._getvalue();
_pb.DoubleHeight = _doubleheightswitch._getvalue();
_previewbutton.setTag((Object)(_pb));
_b = (uk.co.elrator.proeposcloud.b4xmainpage)(_b4xpages._getpage(ba,"MainPage"));
// dressbutton returns the font size it applied to the preview
_newsize = _b._dressbutton(_previewbutton,_pb,anywheresoftware.b4a.keywords.Common.False);
_newindex = _fontsizespinner.IndexOf(BA.NumberToString(_newsize));
// A size not in the list gives -1, and then the spinner keeps its current choice.
if (_newindex>-1) { 
_fontsizespinner.setSelectedIndex(_newindex);
 };
_new = ""+BA.ObjectToString(_previewbutton.getTag());
_changed = _changed || _old.equals(_new) == false;
return "";
}
/**
 * Fast dispatch for the two subs called by name from outside; any other name returns SubNotFound,
 * so it is not handled here.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
if (BA.fastSubCompare(sub, "PRODUCTSEARCH_RESULT"))
	return _productsearch_result((uk.co.elrator.proeposcloud.main._product) args[0]);
return BA.SubDelegator.SubNotFound;
}
// signatures of the events awaited with Wait For
public void _complete(boolean _complete) throws Exception{
}
/**
 * Both bodies are empty; the awaited values reach the state machines as result[0] in their resume
 * methods.
 */
public void _msgbox_result(int _result) throws Exception{
}
}
