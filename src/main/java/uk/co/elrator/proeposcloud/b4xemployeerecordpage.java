/*
 * Runs a screen for editing records stored under "EMPLOYEE" in starter._ckvs. Each record has a
 * name, a passcode and a list of rights. _populateemployeespinner reads every record and keeps the
 * map in the spinner's Tag. It fills the spinner with "Name (LoginId)" entries, and
 * _employeefromname later matches the selected text against that map. Selecting an entry copies
 * the record into the text fields and switches, and saving copies them back and repopulates the
 * spinner. The _changed flag is set by the edit handlers and cleared after each load or save, and
 * the close request reads it to decide whether to ask about saving.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Acts as a SubDelegator, but callSub dispatches only the page-created event by name.
 */
public class b4xemployeerecordpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

/**
 * Sub table shared by every instance; the first instance to initialize loads it and later
 * instances reuse it.
 */
private static HashMap<String, Method> htSubs;

/**
 * Builds the BA only on the first call, then runs _class_globals, either by reflection in shell
 * mode or by raising the class_globals event.
 */
private void innerInitialize(BA _ba) throws Exception {
    if (ba == null) {
		ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xemployeerecordpage");
        if (htSubs == null) {
			ba.loadHtSubs(this.getClass());
            htSubs = ba.htSubs;
		}
    }
    if (BA.isShellModeRuntimeCheck(ba)) {
		this.getClass().getMethod("_class_globals", b4xemployeerecordpage.class).invoke(this, new Object[] {null});
		return;
	}
	ba.raiseEvent2(null, true, "class_globals", false);
}
public Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
public SpinnerWrapper _empspinner = null;
public EditTextWrapper _nameedittext = null;
public EditTextWrapper _passcodeedittext = null;
public b4xswitch _lotteryswitch = null;
public b4xswitch _pettycashswitch = null;
public b4xswitch _productswitch = null;
public b4xswitch _promoswitch = null;
public b4xswitch _settingsswitch = null;
public b4xswitch _stockinswitch = null;
public b4xswitch _stockoutswitch = null;
public b4xswitch _voidswitch = null;
public b4xswitch _xreadswitch = null;
public b4xswitch _zreadswitch = null;
public b4xswitch _nosaleswitch = null;
public b4xswitch _employeeswitch = null;
public b4xswitch _reportswitch = null;
public b4xswitch _floatswitch = null;
public b4xswitch _trainingswitch = null;
public b4xswitch _eodswitch = null;
public b4xswitch _saveswitch = null;
/**
 * True while the fields hold edits not yet written to the store; read by the close request.
 */
public boolean _changed = false;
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
 * Passing "" never matches an entry, because every entry ends in " (LoginId)", so each appearance
 * reloads the store and selects the first sorted entry.
 */
public String  _b4xpage_appear() throws Exception{
_populateemployeespinner("");
return "";
}
/**
 * The wrapped sub returns true to let the page close and false to keep it open.
 */
public Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * State machine: 1 checks _changed, 6 shows the prompt, 13 receives the answer, 7 branches, 9
 * saves, 11 refuses to close, and 12 allows the close.
 */
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(b4xemployeerecordpage parent) {
this.parent = parent;
}
b4xemployeerecordpage parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(final BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
// nothing to save, the page may close
this.state = 6;
// With nothing changed, state 3 returns true at once and no prompt is shown.
if (Common.Not(parent._changed)) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
Common.ReturnFromResumableSub(this,true);
return;

case 6:
this.state = 7;
// Three buttons: Yes is positive, Cancel is cancel, and No is negative; the answer comes back
// through msgbox_result into state 13.
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to save these changes?"),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 13;
return;
case 13:
this.state = 7;
_result = (Integer) result[0];
if (true) break;

case 7:
this.state = 12;
// Negative matches neither branch, so No reaches state 12 and closes without saving; Yes saves
// first and then also closes.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 9;
}else if(_result==parent._xui.DialogResponse_Cancel) { 
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
parent._saveemployeerecord();
if (true) break;

case 11:
this.state = 12;
Common.ReturnFromResumableSub(this,false);
return;

case 12:
this.state = -1;
Common.ReturnFromResumableSub(this,true);
return;
            }
        }
    }
}
/**
 * Loads the layout and adds a "New" menu item shown on the bar; _b4xpage_menuclick must compare
 * against this same tag text.
 */
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
b4xpagesmanager._b4amenuitem _m = null;
b4xpages._settitle(ba,this,"Manage Employees");
_root = _root1;
_root.LoadLayout("EmployeeRecordPage",ba);
_m = new b4xpagesmanager._b4amenuitem();
_m = b4xpages._addmenuitem(ba,this,"New");
_m.AddToBar = true;
return "";
}
/**
 * Starts the resumable sub and returns without waiting for the dialog to finish.
 */
public void  _b4xpage_menuclick(String _tag) throws Exception{
new ResumableSub_B4XPage_MenuClick(this,_tag).resume(ba, null);
}
public static class ResumableSub_B4XPage_MenuClick extends BA.ResumableSub {
public ResumableSub_B4XPage_MenuClick(b4xemployeerecordpage parent,String _tag) {
this.parent = parent;
this._tag = _tag;
}
b4xemployeerecordpage parent;
String _tag;
b4xdialog _d = null;
b4xinputtemplate _input = null;
int _result = 0;
String _name = "";
uk.co.elrator.proeposcloud.main._employee _e = null;

@Override
public void resume(final BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 12;
// Tags other than "New" go straight to state 12 and do nothing.
if (_tag.equals("New")) { 
this.state = 3;
}if (true) break;

case 3:
// ask for the new employee's name
this.state = 4;
_d = new b4xdialog();
_d._initialize(ba,parent._root);
_d._blurbackground = true;
_input = new b4xinputtemplate();
_input._initialize(ba);
_input._lbltitle.setText(BA.ObjectToCharSequence("Employee name:"));
_input._textfield1.setHeight(Common.DipToCurrent(50));
// The middle button is blank, so only OK and CANCEL are offered; the response resumes at state 13.
Common.WaitFor("complete", ba, this, _d._showtemplate(_input,"OK","","CANCEL"));
this.state = 13;
return;
case 13:
this.state = 4;
_result = (Integer) result[0];
if (true) break;

case 4:
this.state = 11;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_name = _input._text;
if (true) break;

case 7:
this.state = 10;
// An empty name creates nothing; any other text, even only spaces, creates a record.
if (_name.equals("") == false) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// The new record gets a generated Id as its store key, the next free LoginId and empty rights;
// Password is not set here.
_e = new uk.co.elrator.proeposcloud.main._employee();
_e.Initialize();
_e.Id = ruf._createuuid(ba);
_e.LoginId = parent._nextavailableid();
_e.Name = _name;
_e.Rights.Initialize();
starter._ckvs._put(main._mid,"EMPLOYEE",_e.Id,_e);
// Repopulating with the new "Name (LoginId)" selects it, which loads it into the fields and clears
// _changed.
parent._populateemployeespinner(_e.Name+" ("+BA.NumberToString(_e.LoginId)+")");
if (true) break;

case 10:
this.state = 11;
if (true) break;

case 11:
this.state = 12;
if (true) break;

case 12:
this.state = -1;
if (true) break;
}
}
}
}
/**
 * Asks b4xpages to close this page; unsaved edits are not saved here.
 */
public String  _cancelbutton_click() throws Exception{
b4xpages._closepage(ba,this);
return "";
}
/**
 * Creates fresh view wrappers and clears _changed; innerInitialize runs it before the page is
 * used.
 */
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_empspinner = new SpinnerWrapper();
_nameedittext = new EditTextWrapper();
_passcodeedittext = new EditTextWrapper();
_lotteryswitch = new b4xswitch();
_pettycashswitch = new b4xswitch();
_productswitch = new b4xswitch();
_promoswitch = new b4xswitch();
_settingsswitch = new b4xswitch();
_stockinswitch = new b4xswitch();
_stockoutswitch = new b4xswitch();
_voidswitch = new b4xswitch();
_xreadswitch = new b4xswitch();
_zreadswitch = new b4xswitch();
_nosaleswitch = new b4xswitch();
_employeeswitch = new b4xswitch();
_reportswitch = new b4xswitch();
_floatswitch = new b4xswitch();
_trainingswitch = new b4xswitch();
_eodswitch = new b4xswitch();
_saveswitch = new b4xswitch();
_changed = false;
return "";
}
/**
 * Searches the map that _populateemployeespinner left in the spinner Tag, so that method must run
 * first. Example: "Ann (12)" matches LoginId 12, but not LoginId 2, because " (2)" keeps its
 * leading space and "Ann (12)" does not end with " (2)". If several records match, the last one
 * wins. If none match, a new, empty employee object is returned.
 */
public uk.co.elrator.proeposcloud.main._employee  _employeefromname(String _name) throws Exception{
uk.co.elrator.proeposcloud.main._employee _e = null;
Map _m1 = null;
anywheresoftware.b4a.BA.IterableList group2;
int groupLen2;
_e = new uk.co.elrator.proeposcloud.main._employee();
_m1 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _empspinner.getTag());
group2 = _m1.Values();
groupLen2 = group2.getSize();
for (int index2 = 0; index2 < groupLen2; index2++) {
uk.co.elrator.proeposcloud.main._employee _emp = (uk.co.elrator.proeposcloud.main._employee)(group2.Get(index2));
// spinner entries end with " (LoginId)"
if (_name.endsWith(" ("+BA.NumberToString(_emp.LoginId)+")")) { 
_e = _emp;
}
}
return _e;
}
/**
 * Each switch is set on when its right string is found in Rights; a right absent from Rights
 * leaves its switch off.
 */
public String  _empspinner_itemclick(int _position,Object _value) throws Exception{
uk.co.elrator.proeposcloud.main._employee _e = null;
_e = _employeefromname(BA.ObjectToString(_value));
_nameedittext.setText(BA.ObjectToCharSequence(_e.Name));
_passcodeedittext.setText(BA.ObjectToCharSequence(_e.Password));
_voidswitch._setvalue(_e.Rights.IndexOf("VOID")>-1);
_lotteryswitch._setvalue(_e.Rights.IndexOf("LOTTERY")>-1);
_pettycashswitch._setvalue(_e.Rights.IndexOf("PETTY CASH")>-1);
_productswitch._setvalue(_e.Rights.IndexOf("PRODUCT")>-1);
_promoswitch._setvalue(_e.Rights.IndexOf("PROMO")>-1);
_xreadswitch._setvalue(_e.Rights.IndexOf("XREAD")>-1);
_zreadswitch._setvalue(_e.Rights.IndexOf("ZREAD")>-1);
_settingsswitch._setvalue(_e.Rights.IndexOf("SETTINGS")>-1);
_stockinswitch._setvalue(_e.Rights.IndexOf("STOCK IN")>-1);
_stockoutswitch._setvalue(_e.Rights.IndexOf("STOCK OUT")>-1);
_nosaleswitch._setvalue(_e.Rights.IndexOf("NO SALE")>-1);
_employeeswitch._setvalue(_e.Rights.IndexOf("EMPLOYEES")>-1);
_reportswitch._setvalue(_e.Rights.IndexOf("REPORTS")>-1);
_floatswitch._setvalue(_e.Rights.IndexOf("FLOAT")>-1);
_trainingswitch._setvalue(_e.Rights.IndexOf("TRAINING")>-1);
_eodswitch._setvalue(_e.Rights.IndexOf("EOD")>-1);
_saveswitch._setvalue(_e.Rights.IndexOf("SAVE")>-1);
// Cleared last so the record just loaded counts as unchanged.
_changed = false;
return "";
}
public Object  _initialize(BA ba) throws Exception{
innerInitialize(ba);
return this;
}
/**
 * Only a real difference between old and new text marks the record as changed.
 */
public String  _nameedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new)==false) { 
_changed = true;};
return "";
}
/**
 * Returns the highest LoginId below 9999, plus one. Example: LoginIds 1, 4 and 9999 give 5; with
 * no records it gives 1. Ids freed by removed records are not reused unless they were the highest.
 */
public int  _nextavailableid() throws Exception{
Map _m1 = null;
anywheresoftware.b4a.BA.IterableList group4;
int groupLen4;
int _maxid = 0;
_m1 = starter._ckvs._getall(main._mid,"EMPLOYEE",true);
_maxid = 0;
group4 = _m1.Values();
groupLen4 = group4.getSize();
for (int index4 = 0; index4 < groupLen4; index4++) {
uk.co.elrator.proeposcloud.main._employee _emp = (uk.co.elrator.proeposcloud.main._employee)(group4.Get(index4));
// LoginId 9999 is reserved and not counted
if (_emp.LoginId>_maxid && _emp.LoginId<9999) { 
_maxid = _emp.LoginId;
}
}
return _maxid+1;
}
public String  _passcodeedittext_textchanged(String _old,String _new) throws Exception{
if ((_old).equals(_new)==false) { 
_changed = true;};
return "";
}
/**
 * Clears the spinner, stores the full map in its Tag and lists every record except LoginId 9999.
 * The list is sorted case-insensitively in ascending order. The method then selects _selectname,
 * or the first entry when that name is absent.
 */
public String  _populateemployeespinner(String _selectname) throws Exception{
Map _m = null;
List _l = null;
anywheresoftware.b4a.BA.IterableList group2;
int groupLen2;
_empspinner.Clear();
_m = starter._ckvs._getall(main._mid,"EMPLOYEE",false);
// The Tag keeps the map from this read, so _employeefromname sees the store as it was at the last
// repopulate.
_empspinner.setTag(_m.getObject());
_l = new List();
_l.Initialize();
group2 = _m.Values();
groupLen2 = group2.getSize();
for (int index2 = 0; index2 < groupLen2; index2++) {
uk.co.elrator.proeposcloud.main._employee _emp = (uk.co.elrator.proeposcloud.main._employee)(group2.Get(index2));
// LoginId 9999 is reserved and not listed
if (_emp.LoginId!=9999) { 
_l.Add(_emp.Name+" ("+BA.NumberToString(_emp.LoginId)+")");
}
}
_l.SortCaseInsensitive(true);
_empspinner.AddAll(_l);
_empspinner.setSelectedIndex(_l.IndexOf(_selectname));
if (_empspinner.getSelectedIndex()==-1) { 
_empspinner.setSelectedIndex(0);};
// Called directly so the fields always match the selection after a repopulate, even when the index
// did not change.
_empspinner_itemclick(_empspinner.getSelectedIndex(),_empspinner.getSelectedItem());
return "";
}
/**
 * Empty sub named after the "complete" event awaited in ResumableSub_B4XPage_MenuClick; the result
 * reaches that sub through resume.
 */
public void  _complete(int _result) throws Exception{
}
/**
 * Empty sub named after the "msgbox_result" event awaited by the close request.
 */
public void  _msgbox_result(int _result) throws Exception{
}
/**
 * Saves, then shows a confirmation without waiting for it to be dismissed.
 */
public String  _savebutton_click() throws Exception{
_saveemployeerecord();
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("Record saved."),BA.ObjectToCharSequence("Message"));
return "";
}
/**
 * The record is found by the selected spinner text, not by the edited name, so renaming keeps the
 * same Id and LoginId. Example: editing "Ann (3)" to "Anne" stores the record under the same key,
 * and the spinner then reselects "Anne (3)".
 */
public String  _saveemployeerecord() throws Exception{
uk.co.elrator.proeposcloud.main._employee _e = null;
_e = _employeefromname(_empspinner.getSelectedItem());
_e.Name = _nameedittext.getText();
_e.Password = _passcodeedittext.getText();
// Resetting Rights to empty means a switch that is off removes that right; rights are then added
// in a fixed order.
_e.Rights.Initialize();
if (_voidswitch._getvalue()) { 
_e.Rights.Add("VOID");};
if (_lotteryswitch._getvalue()) { 
_e.Rights.Add("LOTTERY");};
if (_pettycashswitch._getvalue()) { 
_e.Rights.Add("PETTY CASH");};
if (_productswitch._getvalue()) { 
_e.Rights.Add("PRODUCT");};
if (_promoswitch._getvalue()) { 
_e.Rights.Add("PROMO");};
if (_xreadswitch._getvalue()) { 
_e.Rights.Add("XREAD");};
if (_zreadswitch._getvalue()) { 
_e.Rights.Add("ZREAD");};
if (_settingsswitch._getvalue()) { 
_e.Rights.Add("SETTINGS");};
if (_stockinswitch._getvalue()) { 
_e.Rights.Add("STOCK IN");};
if (_stockoutswitch._getvalue()) { 
_e.Rights.Add("STOCK OUT");};
if (_nosaleswitch._getvalue()) { 
_e.Rights.Add("NO SALE");};
if (_employeeswitch._getvalue()) { 
_e.Rights.Add("EMPLOYEES");};
if (_reportswitch._getvalue()) { 
_e.Rights.Add("REPORTS");};
if (_floatswitch._getvalue()) { 
_e.Rights.Add("FLOAT");};
if (_trainingswitch._getvalue()) { 
_e.Rights.Add("TRAINING");};
if (_eodswitch._getvalue()) { 
_e.Rights.Add("EOD");};
if (_saveswitch._getvalue()) { 
_e.Rights.Add("SAVE");};
starter._ckvs._put(main._mid,"EMPLOYEE",_e.Id,_e);
_populateemployeespinner(_e.Name+" ("+BA.NumberToString(_e.LoginId)+")");
_changed = false;
return "";
}
/**
 * Any switch toggle marks the record as changed, even when the toggle restores the saved value.
 */
public String  _securityswitch_valuechanged(boolean _value) throws Exception{
_changed = true;
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender before dispatch, so the called sub can read it.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
return _b4xpage_created((B4XViewWrapper) args[0]);
}
// Any other sub name returns SubNotFound.
return BA.SubDelegator.SubNotFound;
}
}
