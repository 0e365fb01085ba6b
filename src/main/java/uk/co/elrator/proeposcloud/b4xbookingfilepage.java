/*
 * Drives a booking search page. It loads a table layout, lists the bookings stored under the
 * current site key (main's _mid and _sid joined by an underscore) in date-time order, and lets the
 * user pick one or create a new one. Tapping a row, or choosing the New menu item, runs resumable
 * subs that chain modal dialogs through WaitFor; each dialog sub completes with the entered value,
 * or with Null on cancel. Either path ends in _returnselectedbookingtocaller, which hands the
 * booking and an action string to _caller and closes the page. _selectedbooking is the state these
 * flows share: a pick or a new booking sets it, the next appear writes it back to its table row,
 * and every search clears it.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;
import android.widget.EditText;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each resumable sub below is a state machine. resume runs through its cases until it reaches a
 * WaitFor or Sleep, then returns. BA later calls resume again with the awaited event's arguments
 * in result, and the sub carries on from the state it saved just before returning.
 */
public class b4xbookingfilepage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * The sub table is shared by all instances. The first instance fills it from its class through
     * loadHtSubs, and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // ba is created only once per instance, so calling _initialize again keeps the same BA and
        // only reruns the globals reset below.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xbookingfilepage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode class_globals is reached by reflection on this class; otherwise it is
        // raised as an event. Either way the view and helper fields below are replaced with fresh
        // values.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xbookingfilepage.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 /**
  * __c supplies the keyword calls used throughout: Msgbox2Async, WaitFor, Sleep and
  * ReturnFromResumableSub. The module fields after _timepickerdialog refer to other modules; this
  * class reads _main, _ruf and _starter.
  */
 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * The layout loaded in _b4xpage_created fills this field. Its column order must match the
 * seven-element row arrays built in _searchedittext_enterpressed.
 */
public b4xtable _resultstable = null;
public anywheresoftware.b4a.objects.EditTextWrapper _searchedittext = null;
/**
 * Tracks the highlighted row. The click handlers treat a first selected row id of 0 as no
 * selection and stop.
 */
public b4xtableselections _xselections = null;
/**
 * The booking picked or created during this visit. It is Null until then, and every search resets
 * it to Null.
 */
public uk.co.elrator.proeposcloud.main._booking _selectedbooking = null;
public anywheresoftware.b4a.objects.CSBuilder _titletext = null;
/**
 * Receives BookingSearch_Result. It must hold the object that opened the page before a booking is
 * returned.
 */
public Object _caller = null;
public anywheresoftware.b4a.objects.IME _ime = null;
/**
 * A single picker reused by every _promptusertime call, which initializes and themes it again each
 * time.
 */
public uk.co.elrator.proeposcloud.as_timepickerdialog _timepickerdialog = null;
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
/**
 * Starts the confirmation sub at once and returns its wrapper, so callers can wait for its
 * complete event. The wrapper's result is a Boolean.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper _askuser(String _question) throws Exception{
ResumableSub_AskUser rsub = new ResumableSub_AskUser(this,_question);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
// Yes/Cancel/No confirmation; completes with True only for Yes.
public static class ResumableSub_AskUser extends BA.ResumableSub {
public ResumableSub_AskUser(uk.co.elrator.proeposcloud.b4xbookingfilepage parent,String _question) {
this.parent = parent;
this._question = _question;
}
uk.co.elrator.proeposcloud.b4xbookingfilepage parent;
String _question;
/**
 * Holds the dialog response code between the wait and the check.
 */
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
// Only a fallback; the states below complete with True or False and return before reaching it.
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
// Three buttons: Yes maps to the positive response, No to the negative one and Cancel to cancel.
// The last argument, false, makes the box non-cancelable, so only the buttons close it.
parent.__c.Msgbox2Async(BA.ObjectToCharSequence(_question),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null)),ba,false);
// With a null sender filter, the next msgbox_result raised for this ba resumes the sub.
parent.__c.WaitFor("msgbox_result", ba, this, null);
this.state = 5;
return;

case 5:
this.state = 1;
// result[0] is the DialogResponse code of the pressed button.
_result = (Integer) result[0];
break;

case 1:
this.state = 4;
// Only POSITIVE (Yes) goes to state 3 and completes with True. No and Cancel both fall through to
// state 4 and complete with False.
if (_result==parent.__c.DialogResponse.POSITIVE) {
this.state = 3;
}
break;

case 3:
this.state = 4;
parent.__c.ReturnFromResumableSub(this,(Object)(true));return;

case 4:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,(Object)(false));return;
            }
        }
    }
}
/**
 * The order matters. The selected row is refreshed while the selection still exists. Then the
 * selection is cleared and an empty search reloads all bookings, which also clears
 * _selectedbooking.
 */
public String  _b4xpage_appear() throws Exception{
_refreshselectedbooking();
_xselections._clear();
_searchedittext.setText(BA.ObjectToCharSequence(""));
_searchedittext_enterpressed();
return "";
}
/**
 * Runs when the page is created. Views named in the BookingFilePage layout bind to the fields of
 * the same name, so _resultstable and _searchedittext can only be used after LoadLayout.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
uk.co.elrator.proeposcloud.b4xpages._settitle(ba,this,"Booking search");
_root = _root1;
_root.LoadLayout("BookingFilePage",ba);
new uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem();
// AddToBar puts the New item on the page bar. Its click reaches _b4xpage_menuclick with the text
// New.
uk.co.elrator.proeposcloud.b4xpages._addmenuitem(ba,this,"New").AddToBar = __c.True;
// The table's own search box is hidden. Filtering goes through _searchedittext and the key-value
// store query instead.
_resultstable._searchvisible = __c.False;
// All seven columns are text. Their positions line up with the Object[] rows built in
// _searchedittext_enterpressed: id, name, phone, date and time, covers, notes, deposit.
_resultstable._addcolumn("Booking ID",_resultstable._column_type_text);
_resultstable._addcolumn("Customer name",_resultstable._column_type_text);
_resultstable._addcolumn("Phone",_resultstable._column_type_text);
_resultstable._addcolumn("Date",_resultstable._column_type_text);
_resultstable._addcolumn("#Covers",_resultstable._column_type_text);
_resultstable._addcolumn("Notes",_resultstable._column_type_text);
_resultstable._addcolumn("Deposit",_resultstable._column_type_text);
// The booking id column is kept as data but not shown
_resultstable._visiblecolumns.RemoveAt((int) (0));
// Selections are attached only after the columns exist. Single-line permanent mode keeps one row
// highlighted after a click.
_xselections._initialize(ba,_resultstable);
_xselections._setmode(_xselections._mode_single_line_permanent);
// Applies the same caps setting that the free-text prompt gives its field.
_ruf._forcecapsonkeyboard(ba,_searchedittext);
return "";
}
public String  _b4xpage_menuclick(String _menuitem) throws Exception{
// switchObjectToInt gives 0 for "New". Any other item text matches no case and does nothing.
switch (BA.switchObjectToInt(_menuitem,"New")) {
case 0: {
_prompttoaddbooking();
 break; }
}
;
return "";
}
/**
 * Resets each view and helper to a new wrapper; _selectedbooking and _caller start as Null.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_resultstable = new b4xtable();
_searchedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_xselections = new b4xtableselections();
_selectedbooking = (uk.co.elrator.proeposcloud.main._booking)(__c.Null);
_titletext = new anywheresoftware.b4a.objects.CSBuilder();
_caller = __c.Null;
_ime = new anywheresoftware.b4a.objects.IME();
_timepickerdialog = new uk.co.elrator.proeposcloud.as_timepickerdialog();
return "";
}
/**
 * Looks up the page registered as MainPage, casts it to b4xmainpage and reads its current
 * employee. New bookings take their EmployeeId from this.
 */
public uk.co.elrator.proeposcloud.main._employee  _employeeassignedontoposterminal() throws Exception{
uk.co.elrator.proeposcloud.b4xmainpage _mp = null;
_mp = (uk.co.elrator.proeposcloud.b4xmainpage)(uk.co.elrator.proeposcloud.b4xpages._getpage(ba,"MainPage"));
return _mp._currentemployee;
}
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// IME is initialized after innerInitialize because class_globals replaces _ime with a new wrapper.
// Initializing it first would set up an object that is then discarded.
_ime.Initialize("IME");
return this;
}
/**
 * No wrapper is returned, so callers cannot wait for the confirmation or the booking flow it may
 * start.
 */
public void  _prompttoaddbooking() throws Exception{
ResumableSub_PromptToAddBooking rsub = new ResumableSub_PromptToAddBooking(this);
rsub.resume(ba, null);
}
public static class ResumableSub_PromptToAddBooking extends BA.ResumableSub {
public ResumableSub_PromptToAddBooking(uk.co.elrator.proeposcloud.b4xbookingfilepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xbookingfilepage parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// XUI's Msgbox2Async returns a sender object. Passing that object to WaitFor makes only this box's
// msgbox_result resume the sub.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Add a new booking?"),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;

case 5:
this.state = 1;
_result = (Integer) result[0];
break;

case 1:
this.state = 4;
// Only Yes starts _requesttoaddnewbooking. Cancel and No end the sub with nothing changed.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
// Not awaited: the add-booking flow carries on by itself after this sub reaches state 4 and ends.
parent._requesttoaddnewbooking();
break;

case 4:
this.state = -1;
break;
            }
        }
    }
}
/**
 * Completes with the chosen date converted by ruf._tickstodate, or with Null if the dialog is not
 * confirmed.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _promptuserdate(String _question) throws Exception{
ResumableSub_PromptUserDate rsub = new ResumableSub_PromptUserDate(this,_question);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PromptUserDate extends BA.ResumableSub {
public ResumableSub_PromptUserDate(uk.co.elrator.proeposcloud.b4xbookingfilepage parent,String _question) {
this.parent = parent;
this._question = _question;
}
uk.co.elrator.proeposcloud.b4xbookingfilepage parent;
String _question;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xdatetemplate _datetemplate = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_datetemplate = new uk.co.elrator.proeposcloud.b4xdatetemplate();
// The template is initialized before the dialog shows it. The dialog is given _root as its parent,
// so it appears over this page.
_datetemplate._initialize(ba);
_dialog._initialize(ba,parent._root);
_dialog._title = _question;
// An empty label hides that button, so CANCEL is the only labelled button.
parent.__c.WaitFor("complete", ba, this, _dialog._showtemplate(_datetemplate,"","","CANCEL"));
this.state = 7;
return;

case 7:
this.state = 1;
_result = (Integer) result[0];
break;

case 1:
this.state = 6;
// Any response other than positive, including cancel, leads to state 6 and completes with Null.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
parent.__c.ReturnFromResumableSub(this,parent._ruf._tickstodate(ba,_datetemplate._getdate()));return;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,parent.__c.Null);return;
            }
        }
    }
}
/**
 * _monetary is passed to _configurefornumbers as the decimals flag, and negatives are turned off.
 * Callers cast the completed value to String.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _promptuserint(String _question,boolean _monetary) throws Exception{
ResumableSub_PromptUserInt rsub = new ResumableSub_PromptUserInt(this,_question,_monetary);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PromptUserInt extends BA.ResumableSub {
public ResumableSub_PromptUserInt(uk.co.elrator.proeposcloud.b4xbookingfilepage parent,String _question,boolean _monetary) {
this.parent = parent;
this._question = _question;
this._monetary = _monetary;
}
uk.co.elrator.proeposcloud.b4xbookingfilepage parent;
String _question;
boolean _monetary;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xinputtemplate _input = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = parent.__c.True;
_input = new uk.co.elrator.proeposcloud.b4xinputtemplate();
_input._initialize(ba);
_input._lbltitle.setText(BA.ObjectToCharSequence(_question));
// The field height is fixed at 50 dip, scaled to the device by DipToCurrent.
_input._textfield1.setHeight(parent.__c.DipToCurrent((int) (50)));
_input._configurefornumbers(_monetary,parent.__c.False);
parent.__c.WaitFor("complete", ba, this, _dialog._showtemplate(_input,"OK","","CANCEL"));
this.state = 7;
return;

case 7:
this.state = 1;
_result = (Integer) result[0];
break;

case 1:
this.state = 6;
// Cancel, or any other non-positive response, completes with Null, which _requesttoaddnewbooking
// treats as an abort.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
// Round trip through pence normalises the entered amount
parent.__c.ReturnFromResumableSub(this,parent._ruf._penceintopounds(ba,parent._ruf._poundsintopence(ba,_input._text)));return;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,parent.__c.Null);return;
            }
        }
    }
}
/**
 * Same dialog flow as _promptuserstring, but the text field is switched to phone input instead of
 * forced capitals. Completes with the raw text, or with Null on cancel.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _promptuserphonenumber(String _question) throws Exception{
ResumableSub_PromptUserPhoneNumber rsub = new ResumableSub_PromptUserPhoneNumber(this,_question);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PromptUserPhoneNumber extends BA.ResumableSub {
public ResumableSub_PromptUserPhoneNumber(uk.co.elrator.proeposcloud.b4xbookingfilepage parent,String _question) {
this.parent = parent;
this._question = _question;
}
uk.co.elrator.proeposcloud.b4xbookingfilepage parent;
String _question;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xinputtemplate _input = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0: {
this.state = 1;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = parent.__c.True;
_input = new uk.co.elrator.proeposcloud.b4xinputtemplate();
_input._initialize(ba);
_input._lbltitle.setText(BA.ObjectToCharSequence(_question));
_input._textfield1.setHeight(parent.__c.DipToCurrent((int) (50)));
// The template's text field is rewrapped as an EditTextWrapper to reach setInputType.
EditTextWrapper _edittext = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(), (EditText)(_input._textfield1.getObject()));
EditTextWrapper _edittext2 = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(), (EditText)(_input._textfield1.getObject()));
_edittext.setInputType(_edittext.INPUT_TYPE_PHONE);
parent.__c.WaitFor("complete", ba, this, _dialog._showtemplate(_input,"OK","","CANCEL"));
this.state = 7;
return;
}

case 7:
this.state = 1;
_result = (Integer) result[0];
break;

case 1:
this.state = 6;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
// Returns the text unchanged. An empty string is a valid answer here, unlike Null.
parent.__c.ReturnFromResumableSub(this,_input._text);return;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,parent.__c.Null);return;
            }
        }
    }
}
/**
 * Free-text prompt with capitals forced on the keyboard. Completes with the typed text, which may
 * be empty, or with Null on cancel.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _promptuserstring(String _question) throws Exception{
ResumableSub_PromptUserString rsub = new ResumableSub_PromptUserString(this,_question);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PromptUserString extends BA.ResumableSub {
public ResumableSub_PromptUserString(uk.co.elrator.proeposcloud.b4xbookingfilepage parent,String _question) {
this.parent = parent;
this._question = _question;
}
uk.co.elrator.proeposcloud.b4xbookingfilepage parent;
String _question;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xinputtemplate _input = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = parent.__c.True;
_input = new uk.co.elrator.proeposcloud.b4xinputtemplate();
_input._initialize(ba);
_input._lbltitle.setText(BA.ObjectToCharSequence(_question));
_input._textfield1.setHeight(parent.__c.DipToCurrent((int) (50)));
parent._ruf._forcecapsonkeyboard(ba,(anywheresoftware.b4a.objects.EditTextWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.EditTextWrapper(), (android.widget.EditText)(_input._textfield1.getObject()))));
parent.__c.WaitFor("complete", ba, this, _dialog._showtemplate(_input,"OK","","CANCEL"));
this.state = 7;
return;

case 7:
this.state = 1;
_result = (Integer) result[0];
break;

case 1:
this.state = 6;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
parent.__c.ReturnFromResumableSub(this,_input._text);return;

case 6:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,parent.__c.Null);return;
            }
        }
    }
}
/**
 * Shows the shared time picker. Completes with an HH:MM string, or with Null when the picker is
 * not confirmed.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _promptusertime() throws Exception{
ResumableSub_PromptUserTime rsub = new ResumableSub_PromptUserTime(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PromptUserTime extends BA.ResumableSub {
public ResumableSub_PromptUserTime(uk.co.elrator.proeposcloud.b4xbookingfilepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xbookingfilepage parent;
uk.co.elrator.proeposcloud.as_timepickerdialog._as_timepickerdialog_dialogresponse _pickerdialogresponse = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
// Initialized on every call with _root as its parent, then themed: white background, black clock
// and edit text, and one accent colour (ARGB 255, 20, 160, 130) for buttons, focus and thumb.
parent._timepickerdialog._initialize(ba,parent._root);
parent._timepickerdialog._theming().BackgroundColor = parent._xui.Color_White;
parent._timepickerdialog._theming().ClockTextColor = parent.__c.Colors.Black;
parent._timepickerdialog._theming().DialogButtonTextColor = parent._xui.Color_ARGB((int) (255),(int) (20),(int) (160),(int) (130));
parent._timepickerdialog._theming().EditTextColor = parent.__c.Colors.Black;
parent._timepickerdialog._theming().EditTextFocusColor = parent._xui.Color_ARGB((int) (255),(int) (20),(int) (160),(int) (130));
parent._timepickerdialog._theming().ThumbColor = parent._xui.Color_ARGB((int) (255),(int) (20),(int) (160),(int) (130));
parent._timepickerdialog._theming().TimePickerBackgroundColor = parent._xui.Color_ARGB((int) (255),(int) (245),(int) (246),(int) (247));
parent._timepickerdialog._setminutesteps((int) (5));
parent.__c.WaitFor("complete", ba, this, parent._timepickerdialog._showdialog());
this.state = 7;
return;

case 7:
this.state = 1;
// The response object carries Result plus the picked Hour and Minute.
_pickerdialogresponse = (uk.co.elrator.proeposcloud.as_timepickerdialog._as_timepickerdialog_dialogresponse) result[0];
break;

case 1:
this.state = 6;
// Unlike the other prompts, this one has an explicit else branch, state 5, which completes with
// Null.
if (_pickerdialogresponse.Result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
// Time as HH:MM
parent.__c.ReturnFromResumableSub(this,parent._ruf._ndigitstring(ba,_pickerdialogresponse.Hour,(int) (2))+":"+parent._ruf._ndigitstring(ba,_pickerdialogresponse.Minute,(int) (2)));return;

case 5:
this.state = 6;
parent.__c.ReturnFromResumableSub(this,parent.__c.Null);return;

case 6:
this.state = -1;
break;
            }
        }
    }
}
/**
 * Writes _selectedbooking's fields back into the currently selected table row, one UPDATE per
 * column, so the row reflects the booking object without a new search. Does nothing when no
 * booking is selected.
 */
public String  _refreshselectedbooking() throws Exception{
long _rowid = 0L;
if (_selectedbooking== null) {
return "";}
// Must run before _xselections is cleared, because the row id comes from the current selection.
_rowid = _xselections._firstselectedrowid();
// Column names are the table's SQLID values, looked up by header text. Values are bound as
// parameters, and the row is matched by SQLite rowid.
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Customer name").SQLID))+" = ? WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_selectedbooking.CustomerName),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Phone").SQLID))+" = ? WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_selectedbooking.PhoneNumber),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Date").SQLID))+" = ? WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_selectedbooking.EventDate),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("#Covers").SQLID))+" = ? WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_selectedbooking.NoCovers),(Object)(_rowid)}));
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Notes").SQLID))+" = ? WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_selectedbooking.Notes),(Object)(_rowid)}));
// The deposit is held in pence on the booking and shown in pounds, the same conversion the search
// listing uses.
_resultstable._sql1.ExecNonQuery2("UPDATE data SET "+__c.SmartStringFormatter("",(Object)(_resultstable._getcolumn("Deposit").SQLID))+" = ? WHERE rowid = ?",__c.ArrayToList(new Object[]{(Object)(_ruf._penceintopounds(ba,_selectedbooking.DepositAmount)),(Object)(_rowid)}));
// refreshnow redraws the visible rows from the updated data table.
_resultstable._refreshnow();
return "";
}
/**
 * Starts the new-booking flow without returning a wrapper.
 */
public void  _requesttoaddnewbooking() throws Exception{
ResumableSub_RequestToAddNewBooking rsub = new ResumableSub_RequestToAddNewBooking(this);
rsub.resume(ba, null);
}
// Prompts for each booking field in turn; a cancelled prompt aborts the whole booking.
public static class ResumableSub_RequestToAddNewBooking extends BA.ResumableSub {
public ResumableSub_RequestToAddNewBooking(uk.co.elrator.proeposcloud.b4xbookingfilepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xbookingfilepage parent;
/**
 * Each answer is kept in a field so it survives the waits between states. All answers are strings
 * until the booking is built in state 48.
 */
String _customername = "";
String _phonenumber = "";
String _eventdate = "";
String _eventtime = "";
String _nocovers = "";
String _depositamount = "";
String _notes = "";
boolean _success = false;
uk.co.elrator.proeposcloud.main._booking _b = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Sleep(1) yields to the message loop, so the event that started this flow completes before the
// first dialog opens.
parent.__c.Sleep(ba,this,(int) (1));
this.state = 49;
return;

case 49:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._promptuserstring("Customer name:"));
this.state = 50;
return;

case 50:
this.state = 1;
_customername = (String) result[0];
break;

case 1:
this.state = 6;
// The name is the only answer for which an empty string also aborts. The later prompts abort only
// on Null, so an empty phone number or empty notes are accepted.
if (_customername== null || (_customername).equals("")) {
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
parent.__c.WaitFor("complete", ba, this, parent._promptuserphonenumber("Customer telephone:"));
this.state = 51;
return;

case 51:
this.state = 7;
_phonenumber = (String) result[0];
break;

case 7:
this.state = 12;
// Null means the phone prompt was cancelled; the sub ends without saving anything.
if (_phonenumber== null) {
this.state = 9;
}
break;

case 9:
this.state = 12;
return;

case 12:
this.state = 13;
parent.__c.WaitFor("complete", ba, this, parent._promptuserdate("Date:"));
this.state = 52;
return;

case 52:
this.state = 13;
_eventdate = (String) result[0];
break;

case 13:
this.state = 18;
// Null from the date prompt means the dialog was not confirmed.
if (_eventdate== null) {
this.state = 15;
}
break;

case 15:
this.state = 18;
return;

case 18:
this.state = 19;
parent.__c.WaitFor("complete", ba, this, parent._promptusertime());
this.state = 53;
return;

case 53:
this.state = 19;
_eventtime = (String) result[0];
break;

case 19:
this.state = 24;
if (_eventtime== null) {
this.state = 21;
}
break;

case 21:
this.state = 24;
return;

case 24:
this.state = 25;
// Covers use plain number entry. ruf._stringtoint turns the returned string into an int only when
// the booking is built.
parent.__c.WaitFor("complete", ba, this, parent._promptuserint("No. covers:",parent.__c.False));
this.state = 54;
return;

case 54:
this.state = 25;
_nocovers = (String) result[0];
break;

case 25:
this.state = 30;
if (_nocovers== null) {
this.state = 27;
}
break;

case 27:
this.state = 30;
return;

case 30:
this.state = 31;
// The deposit uses decimal entry. It comes back in pounds form and is converted back to pence for
// DepositAmount.
parent.__c.WaitFor("complete", ba, this, parent._promptuserint("Deposit amount:",parent.__c.True));
this.state = 55;
return;

case 55:
this.state = 31;
_depositamount = (String) result[0];
break;

case 31:
this.state = 36;
if (_depositamount== null) {
this.state = 33;
}
break;

case 33:
this.state = 36;
return;

case 36:
this.state = 37;
parent.__c.WaitFor("complete", ba, this, parent._promptuserstring("Notes / other info:"));
this.state = 56;
return;

case 56:
this.state = 37;
_notes = (String) result[0];
break;

case 37:
this.state = 42;
if (_notes== null) {
this.state = 39;
}
break;

case 39:
this.state = 42;
return;

case 42:
this.state = 43;
// The summary puts each answer on its own line, with date and time joined by a space. Only Yes
// from _askuser continues.
parent.__c.WaitFor("complete", ba, this, parent._askuser("Make booking for:"+parent.__c.CRLF+parent.__c.CRLF+"Customer: "+_customername+parent.__c.CRLF+"Phone: "+_phonenumber+parent.__c.CRLF+"Date: "+_eventdate+" "+_eventtime+parent.__c.CRLF+"Covers: "+_nocovers+parent.__c.CRLF+"Notes: "+_notes+parent.__c.CRLF+"Deposit: "+_depositamount));
this.state = 57;
return;

case 57:
this.state = 43;
_success = (Boolean) result[0];
break;

case 43:
this.state = 48;
// No or Cancel at the summary discards all answers; nothing has been stored at this point.
if (parent.__c.Not(_success)) { 
this.state = 45;
}
break;

case 45:
this.state = 48;
return;

case 48:
this.state = -1;
// The booking is built and stored only after every prompt and the summary succeed, so stopping at
// any step leaves the store unchanged.
_b = new uk.co.elrator.proeposcloud.main._booking();
// A fresh id from ruf._createuuid becomes the store key and the last part of the sort key in
// _sortedbookinglist.
_b.Id = parent._ruf._createuuid(ba);
_b.CustomerName = _customername;
_b.DepositAmount = parent._ruf._poundsintopence(ba,_depositamount);
_b.EmailAddress = "";
// The employee id is the MainPage employee's LoginId as text.
_b.EmployeeId = BA.NumberToString(parent._employeeassignedontoposterminal().LoginId);
_b.EventDate = _eventdate;
_b.EventTime = _eventtime;
_b.NoCovers = parent._ruf._stringtoint(ba,_nocovers);
_b.Notes = _notes;
_b.PhoneNumber = _phonenumber;
// Stored under the same site key and BOOKING group that the search reads, so the new booking
// appears in later searches.
parent._starter._ckvs._put(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"BOOKING",_b.Id,_b);
parent._selectedbooking = _b;
// Hands the new booking to the caller with action NEW and closes this page.
parent._returnselectedbookingtocaller("NEW");
break;
            }
        }
    }
}
/**
 * A tap selects the row and then asks whether to close off the booking. Yes returns it to the
 * caller with action REDEEM.
 */
public void  _resultstable_cellclicked(String _columnid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellClicked rsub = new ResumableSub_ResultsTable_CellClicked(this,_columnid,_rowid);
rsub.resume(ba, null);
}
public static class ResumableSub_ResultsTable_CellClicked extends BA.ResumableSub {
public ResumableSub_ResultsTable_CellClicked(uk.co.elrator.proeposcloud.b4xbookingfilepage parent,String _columnid,long _rowid) {
this.parent = parent;
this._columnid = _columnid;
this._rowid = _rowid;
}
uk.co.elrator.proeposcloud.b4xbookingfilepage parent;
String _columnid;
long _rowid;
anywheresoftware.b4a.objects.collections.Map _rowdata = null;
String _id = "";
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The click goes to the selection helper first. The row id is then read back from the selection
// rather than taken from the event.
parent._xselections._cellclicked(_columnid,_rowid);
_rowid = parent._xselections._firstselectedrowid();
break;

case 1:
this.state = 6;
// A row id of 0 means no row is selected, and the sub ends.
if (_rowid==0) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
_rowdata = new anywheresoftware.b4a.objects.collections.Map();
_rowdata = parent._resultstable._getrow(_rowid);
// The id comes from the Booking ID column. _getrow still returns it even though the column is not
// visible.
_id = BA.ObjectToString(_rowdata.Get((Object)("Booking ID")));
// _selectedbooking is set before the question is asked, so it stays set if the user answers No.
parent._selectedbooking = (uk.co.elrator.proeposcloud.main._booking)(parent._starter._ckvs._get(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"BOOKING",_id));
parent.__c.WaitFor("complete", ba, this, parent._askuser("Return deposit and close off this booking?"));
this.state = 13;
return;

case 13:
this.state = 7;
_result = (Boolean) result[0];
break;

case 7:
this.state = 12;
if (parent.__c.Not(_result)) { 
this.state = 9;
}
break;

case 9:
this.state = 12;
return;

case 12:
this.state = -1;
// Returns the booking with action REDEEM and closes the page.
parent._returnselectedbookingtocaller("REDEEM");
break;
            }
        }
    }
}
/**
 * A long press selects the row the same way as a tap. It then reads a Customer ID entry from the
 * row and looks it up in the CUSTOMER group, keyed by _mid alone.
 */
public void  _resultstable_celllongclicked(String _columnid,long _rowid) throws Exception{
ResumableSub_ResultsTable_CellLongClicked rsub = new ResumableSub_ResultsTable_CellLongClicked(this,_columnid,_rowid);
rsub.resume(ba, null);
}
public static class ResumableSub_ResultsTable_CellLongClicked extends BA.ResumableSub {
public ResumableSub_ResultsTable_CellLongClicked(uk.co.elrator.proeposcloud.b4xbookingfilepage parent,String _columnid,long _rowid) {
this.parent = parent;
this._columnid = _columnid;
this._rowid = _rowid;
}
uk.co.elrator.proeposcloud.b4xbookingfilepage parent;
String _columnid;
long _rowid;
anywheresoftware.b4a.objects.collections.Map _rowdata = null;
String _id = "";
uk.co.elrator.proeposcloud.main._booking _b = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._xselections._cellclicked(_columnid,_rowid);
_rowid = parent._xselections._firstselectedrowid();
break;

case 1:
this.state = 6;
if (_rowid==0) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = -1;
_rowdata = new anywheresoftware.b4a.objects.collections.Map();
_rowdata = parent._resultstable._getrow(_rowid);
_id = BA.ObjectToString(_rowdata.Get((Object)("Customer ID")));
_b = (uk.co.elrator.proeposcloud.main._booking)(parent._starter._ckvs._get(parent._main._mid,"CUSTOMER",_id));
parent.__c.Sleep(ba,this,(int) (1));
this.state = 7;
return;

case 7:
this.state = -1;
break;
            }
        }
    }
}
/**
 * Re-applies the selection highlight whenever the table reports updated data.
 */
public String  _resultstable_dataupdated() throws Exception{
_xselections._refresh();
return "";
}
/**
 * Calls BookingSearch_Result on _caller with the booking and the action text (NEW or REDEEM), then
 * closes this page.
 */
public String  _returnselectedbookingtocaller(String _action) throws Exception{
__c.CallSubNew3(ba,_caller,"BookingSearch_Result",(Object)(_selectedbooking),(Object)(_action));
uk.co.elrator.proeposcloud.b4xpages._closepage(ba,this);
return "";
}
/**
 * Runs when Enter is pressed in the search box, and also from _b4xpage_appear with an empty box.
 */
public String  _searchedittext_enterpressed() throws Exception{
String _value = "";
anywheresoftware.b4a.objects.collections.Map _result = null;
anywheresoftware.b4a.objects.collections.List _fullresults = null;
anywheresoftware.b4a.objects.collections.List _temp = null;
uk.co.elrator.proeposcloud.main._booking _b = null;
_value = _searchedittext.getText();
// The box is cleared at once, so each search starts from empty text.
_searchedittext.setText(BA.ObjectToCharSequence(""));
_result = new anywheresoftware.b4a.objects.collections.Map();
// Matches bookings under the site key (_mid and _sid joined by an underscore) in group BOOKING.
// The text is passed wrapped in % on both sides for two arguments and bare for a third.
_result = _starter._ckvs._getallmatching(_main._mid+"_"+BA.NumberToString(_main._sid),"BOOKING","%"+_value+"%","%"+_value+"%",_value,"","",__c.False);
_fullresults = new anywheresoftware.b4a.objects.collections.List();
_fullresults.Initialize();
// An empty search lists every booking
if (!__c.Not(_result.IsInitialized()) && _result.getSize()!=0 || (_value).equals("")) { 
_temp = new anywheresoftware.b4a.objects.collections.List();
_temp = _sortedbookinglist(_result);
{
final anywheresoftware.b4a.BA.IterableList group7 = _temp;
final int groupLen7 = group7.getSize()
;int index7 = 0;
;
for (; index7 < groupLen7;index7++){
_b = (uk.co.elrator.proeposcloud.main._booking)(group7.Get(index7));
// Each row holds seven values in column order: id, name, phone, date and time joined by a space,
// covers, notes, and the deposit converted from pence.
_fullresults.Add((Object)(new Object[]{(Object)(_b.Id),(Object)(_b.CustomerName),(Object)(_b.PhoneNumber),(Object)(_b.EventDate+" "+_b.EventTime),(Object)(_b.NoCovers),(Object)(_b.Notes),(Object)(_ruf._penceintopounds(ba,_b.DepositAmount))}));
 }
};
 }else {
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("No matches found for that search string."),BA.ObjectToCharSequence("Not found"));
 };
// Paging restarts at page 1 for every new result set.
_resultstable._setcurrentpage((int) (1));
_resultstable._setdata(_fullresults);
// The row-range label is moved level with the table header after the data is set.
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
// Clearing the booking here means _refreshselectedbooking does nothing until a row is picked or a
// new booking is made.
_selectedbooking = (uk.co.elrator.proeposcloud.main._booking)(__c.Null);
return "";
}
/**
 * Returns the map's bookings as a list ordered by a text sort key. An empty map gives an empty
 * list.
 */
public List  _sortedbookinglist(anywheresoftware.b4a.objects.collections.Map _map) throws Exception{
anywheresoftware.b4a.objects.collections.List _temp = null;
uk.co.elrator.proeposcloud.main._booking _b = null;
String _id = "";
anywheresoftware.b4a.objects.collections.List _result = null;
_temp = new anywheresoftware.b4a.objects.collections.List();
_temp = _ruf._emptylist(ba);
// Sort keys are "date time id", so bookings come out in chronological order
{
final anywheresoftware.b4a.BA.IterableList group2 = _map.Values();
final int groupLen2 = group2.getSize()
;int index2 = 0;
;
for (; index2 < groupLen2;index2++){
_b = (uk.co.elrator.proeposcloud.main._booking)(group2.Get(index2));
// For example, a booking with EventDate D, EventTime T and Id X gives the key "D T X". Bookings
// with the same date and time are then ordered by id.
_temp.Add((Object)(_b.EventDate+" "+_b.EventTime+" "+_b.Id));
 }
};
// Ascending string sort, so the order goes by the text of the date first, then the time, then the
// id.
_temp.Sort(__c.True);
_result = new anywheresoftware.b4a.objects.collections.List();
_result = _ruf._emptylist(ba);
{
final anywheresoftware.b4a.BA.IterableList group25 = _temp;
final int groupLen25 = group25.getSize()
;int index25 = 0;
;
for (; index25 < groupLen25;index25++){
_id = BA.ObjectToString(group25.Get(index25));
// Takes the third space-separated part (index 2) of each key. That part is the id only while
// EventDate and EventTime contain no spaces, and it is then used as the map key to fetch the
// booking.
_result.Add(_map.Get((Object)(BA.ObjectToString(_ruf._splitstring(ba,_id,BA.ObjectToChar(" "),(int) (3)).Get((int) (2))))));
 }
};
return _result;
}
/**
 * Only B4XPAGE_CREATED is dispatched directly here. Any other name returns SubNotFound, leaving BA
 * to find the sub through the table loaded in innerInitialize.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
/**
 * Empty handlers named after the complete and msgbox_result events that the WaitFor calls in this
 * class wait on.
 */
public void  _complete(int _r) throws Exception{
}
public void  _msgbox_result(int _res) throws Exception{
}
}
