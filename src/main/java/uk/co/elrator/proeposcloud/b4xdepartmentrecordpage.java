/*
 * Runs a page for managing departments: it lists them in a spinner, loads the selected one into a
 * form, and writes edits back through _starter._ckvs together with the department's DEPARTMENTEX
 * record and its subdepartments. _populatedepartmentspinner rebuilds _alldepartments and the
 * spinner in the same sorted order, so a spinner index also indexes _alldepartments.
 * _deptspinner_itemclick then fills the form and the subdepartment list from that index. The
 * change handlers set _changed, and _savedepartmentrecord or a fresh load clears it. Adding,
 * deleting and the close prompt run as resumable subs that pause on a dialog and resume in a later
 * state with the dialog's result.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Page controller; the views declared below are bound when _b4xpage_created loads the
 * "DepartmentRecordPage" layout, so they must not be used before that call.
 */
public class b4xdepartmentrecordpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _deptspinner = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _minagespinner = null;
public anywheresoftware.b4a.objects.EditTextWrapper _nameedittext = null;
/**
 * Shows one row per entry of _allsubdepartments, each built by _createpanelforsubdept and carrying
 * its subdepartment record as the row value.
 */
public b4a.example3.customlistview _subdeptsclv = null;
public anywheresoftware.b4a.objects.LabelWrapper _subdeptslabel = null;
public anywheresoftware.b4a.objects.ButtonWrapper _subdeptsaddbutton = null;
public anywheresoftware.b4a.objects.LabelWrapper _subdeptlabel = null;
/**
 * Department records in the same case-insensitive name order as the spinner's items, so
 * _deptspinner.getSelectedIndex() indexes straight into this list; anything that changes one must
 * rebuild both.
 */
public anywheresoftware.b4a.objects.collections.List _alldepartments = null;
/**
 * Subdepartments of the selected department, including ones added through the add button that are
 * not yet written; _savedepartmentrecord writes every entry and _loadsubdepartmentlist replaces
 * the list.
 */
public anywheresoftware.b4a.objects.collections.List _allsubdepartments = null;
public uk.co.elrator.proeposcloud.b4xswitch _onlineswitch = null;
public uk.co.elrator.proeposcloud.b4xswitch _onappswitch = null;
/**
 * Dirty flag read by the close request; set by the field handlers and cleared after a load or a
 * save.
 */
public boolean _changed = false;
public uk.co.elrator.proeposcloud.b4xswitch _loyaltyaccrueswitch = null;
public uk.co.elrator.proeposcloud.b4xswitch _loyaltyrewardswitch = null;
public anywheresoftware.b4a.objects.EditTextWrapper _pointsawardedittext = null;
public anywheresoftware.b4a.objects.EditTextWrapper _pointscostedittext = null;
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
 * Starts the add-department flow; the call returns as soon as the dialog is shown, and the rest
 * runs when the dialog completes.
 */
public void  _addnewdepartment() throws Exception{
ResumableSub_AddNewDepartment rsub = new ResumableSub_AddNewDepartment(this);
rsub.resume(ba, null);
}
/**
 * Steps: 0 builds and shows the name dialog, 9 takes the result, 1 and 4 drop a non-positive
 * result or an empty name, 6 creates and stores the department, 8 ends.
 */
public static class ResumableSub_AddNewDepartment extends BA.ResumableSub {
public ResumableSub_AddNewDepartment(uk.co.elrator.proeposcloud.b4xdepartmentrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xdepartmentrecordpage parent;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xinputtemplate _input = null;
anywheresoftware.b4a.objects.EditTextWrapper _edittext = null;
int _result = 0;
String _name = "";
uk.co.elrator.proeposcloud.main._department _d = null;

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
_input._lbltitle.setText(BA.ObjectToCharSequence("Department name:"));
_input._textfield1.setHeight(parent.__c.DipToCurrent((int) (50)));
_edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_edittext = (anywheresoftware.b4a.objects.EditTextWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.EditTextWrapper(), (android.widget.EditText)(_input._textfield1.getObject()));
// Plain text input with all characters capitalised.
_edittext.setInputType(parent.__c.Bit.Or((int) (1),(int) (4096)));
// Pauses until the dialog raises "complete"; execution resumes in state 9 with the chosen button
// in result[0].
parent.__c.WaitFor("complete", ba, this, _dialog._showtemplate(_input,"OK","","CANCEL"));
this.state = 9;
return;
case 9:
this.state = 1;
_result = (int) result[0];
;
if (true) break;

case 1:
//if
this.state = 8;
// Only the OK button goes on; CANCEL or dismissing the dialog skips straight to the end state.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_name = _input._text;
if (true) break;

case 4:
//if
this.state = 7;
// An empty name creates nothing, so no record without a name is stored from here.
if ((_name).equals("") == false) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_d = new uk.co.elrator.proeposcloud.main._department();
// The new record gets only an Id and a Name here; its other fields keep their defaults until the
// user edits and saves the form.
_d.Id = parent._ruf._createuuid(ba);
_d.Name = _name;
// Stored immediately, so the department exists even if the page is then closed without saving.
parent._starter._ckvs._put(parent._main._mid,"DEPARTMENT",_d.Id,(Object)(_d));
// Rebuilding the spinner re-reads every department, so the new one appears in sorted position and
// is selected by its name.
parent._populatedepartmentspinner(_name);
parent._deptspinner.setSelectedIndex(parent._deptspinner.IndexOf(_d.Name));
// Loads the new department into the form, which also resets _changed and reloads its (empty)
// subdepartment list.
parent._deptspinner_itemclick(parent._deptspinner.getSelectedIndex(),(Object)(parent._deptspinner.getSelectedItem()));
 if (true) break;

case 7:
this.state = 8;
;
 if (true) break;

case 8:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Runs each time the page appears; passing "" matches no name, so the first department in sorted
 * order is selected and loaded.
 */
public String  _b4xpage_appear() throws Exception{
_populatedepartmentspinner("");
return "";
}
/**
 * Returns a wrapper the page framework waits on; a final True lets the page close and False keeps
 * it open.
 */
public Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
// Lets the page close straight away when nothing changed; otherwise asks whether to save first.
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xdepartmentrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xdepartmentrecordpage parent;
Object _sf = null;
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
if (true) break;

case 1:
//if
this.state = 6;
if (parent.__c.Not(parent._changed)) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

case 6:
this.state = 7;
// Three buttons: Yes maps to the positive response, Cancel to cancel and No to negative.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Do you wish to save these changes?"),BA.ObjectToCharSequence("Changes made"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 13;
return;
case 13:
this.state = 7;
_result = (int) result[0];
;
 if (true) break;

case 7:
//if
this.state = 12;
// Yes saves and then closes, Cancel returns False and keeps the page, and No (negative) falls
// through to state 12 and closes without saving.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 9;
}else if(_result==parent._xui.DialogResponse_Cancel) { 
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
parent._savedepartmentrecord();
if (true) break;

case 11:
this.state = 12;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 12:
this.state = -1;
;
// Reached after a save or after No, so both paths let the page close.
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;
}
}
}
}
/**
 * Builds the page once: loads the layout, hides the subdepartment controls, fills the age choices
 * and adds the menu items.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem _m = null;
b4xpages._settitle(ba,b4xdepartmentrecordpage.this,"Manage Departments");
_root = _root1;
_root.LoadLayout("DepartmentRecordPage",ba);
_subdeptslabel.setVisible(__c.False);
// The list is hidden through its underlying view, since the custom list view itself has no
// visibility setter here.
_subdeptsclv._asview().setVisible(__c.False);
_subdeptsaddbutton.setVisible(__c.False);
// Ages are stored as text because _deptspinner_itemclick finds a department's MinAge by its text;
// a MinAge not in this list gives an IndexOf of -1.
_minagespinner.Add("0");
_minagespinner.Add("16");
_minagespinner.Add("18");
_m = new uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem();
// "New" is put on the action bar and "Delete" is not; the titles double as the tags tested in
// _b4xpage_menuclick.
_m = b4xpages._addmenuitem(ba,b4xdepartmentrecordpage.this,"New");
_m.AddToBar = __c.True;
_m = b4xpages._addmenuitem(ba,b4xdepartmentrecordpage.this,"Delete");
_m.AddToBar = __c.False;
// Plain text input with all characters capitalised.
_nameedittext.setInputType(__c.Bit.Or((int) (1),(int) (4096)));
// Gives both lists a valid empty state before the first _b4xpage_appear replaces them.
_alldepartments.Initialize();
_allsubdepartments.Initialize();
return "";
}
/**
 * Dispatches on the menu item's title text, so a renamed menu item must be renamed here too.
 */
public String  _b4xpage_menuclick(String _tag) throws Exception{
if ((_tag).equals("New")) {
_addnewdepartment();
 }else if((_tag).equals("Delete")) {
_requesttodeletedepartment();
 };
return "";
}
public String  _cancelbutton_click() throws Exception{
b4xpages._closepage(ba,b4xdepartmentrecordpage.this);
return "";
}
/**
 * Creates empty wrappers for every view field; LoadLayout later binds them to the real views.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_deptspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_minagespinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_subdeptsclv = new b4a.example3.customlistview();
_subdeptslabel = new anywheresoftware.b4a.objects.LabelWrapper();
_subdeptsaddbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_subdeptlabel = new anywheresoftware.b4a.objects.LabelWrapper();
_alldepartments = new anywheresoftware.b4a.objects.collections.List();
_allsubdepartments = new anywheresoftware.b4a.objects.collections.List();
_onlineswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_onappswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_changed = false;
_loyaltyaccrueswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_loyaltyrewardswitch = new uk.co.elrator.proeposcloud.b4xswitch();
_pointsawardedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_pointscostedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
return "";
}
/**
 * Builds one subdepartment row 45dip high at the list's current width; the layout sets up the
 * row's label, which is why its text is set after LoadLayout.
 */
public anywheresoftware.b4a.objects.PanelWrapper  _createpanelforsubdept(uk.co.elrator.proeposcloud.main._subdepartment _s) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(ba,"");
_p.SetLayoutAnimated(((int) (1000)),((int) (0)),((int) (0)),_subdeptsclv._sv.getWidth(),__c.DipToCurrent((int) (45)));
_p.LoadLayout("SubDepartmentEntry",ba);
// _subdeptlabel now refers to the label of the row just loaded, so each row gets its own
// subdepartment's name.
_subdeptlabel.setText(BA.ObjectToCharSequence(_s.Name));
return _p;
}
/**
 * Loads the department at _index of _alldepartments and its extra record into the form, then its
 * subdepartments.
 */
public String  _deptspinner_itemclick(int _index,Object _value) throws Exception{
uk.co.elrator.proeposcloud.main._department _d = null;
uk.co.elrator.proeposcloud.main._departmentex _ex = null;
_d = (uk.co.elrator.proeposcloud.main._department)(_alldepartments.Get(_index));
// Loyalty settings and points live in the separate DEPARTMENTEX record fetched by the department's
// Id.
_ex = _ruf._getdepartmentex(ba,_d.Id);
_nameedittext.setText(BA.ObjectToCharSequence(_d.Name));
// For example, MinAge 18 becomes "18", found at index 2 of the age spinner.
_minagespinner.setSelectedIndex(_minagespinner.IndexOf(BA.NumberToString(_d.MinAge)));
_onlineswitch._setvalue(_d.SellOnline);
_onappswitch._setvalue(_d.SellOnApp);
_loyaltyaccrueswitch._setvalue(_ex.IsLoyaltyAccruing);
_loyaltyrewardswitch._setvalue(_ex.IsLoyaltyRedeemable);
_pointsawardedittext.setText(BA.ObjectToCharSequence(_ex.PointsAward));
_pointscostedittext.setText(BA.ObjectToCharSequence(_ex.PointsCost));
_loadsubdepartmentlist();
// Cleared last so that the form counts as unchanged right after loading, whatever the setters
// above did to the flag.
_changed = __c.False;
return "";
}
public Object  _initialize(BA ba) throws Exception{
innerInitialize(ba);
return this;
}
/**
 * Replaces the in-memory list with the stored subdepartments of the selected department, so any
 * added but unsaved entries are dropped.
 */
public String  _loadsubdepartmentlist() throws Exception{
_allsubdepartments = _subdepartmentsofdepartment((uk.co.elrator.proeposcloud.main._department)(_alldepartments.Get(_deptspinner.getSelectedIndex())));
_refreshsubdepartmentlist();
return "";
}
/**
 * Each switch and spinner handler only marks the page dirty; the new value is read from the
 * control when saving.
 */
public String  _loyaltyaccrueswitch_valuechanged(boolean _newvalue) throws Exception{
_changed = __c.True;
return "";
}
public String  _loyaltyrewardswitch_valuechanged(boolean _newvalue) throws Exception{
_changed = __c.True;
return "";
}
public String  _minagespinner_itemclick(int _index,Object _value) throws Exception{
_changed = __c.True;
return "";
}
/**
 * Setting text programmatically also fires this; comparing old and new keeps an identical value
 * from marking the page dirty.
 */
public String  _nameedittext_textchanged(String _oldtext,String _newtext) throws Exception{
if ((_oldtext).equals(_newtext) == false) { 
_changed = __c.True;};
return "";
}
public String  _onappswitch_valuechanged(boolean _newvalue) throws Exception{
_changed = __c.True;
return "";
}
public String  _onlineswitch_valuechanged(boolean _newvalue) throws Exception{
_changed = __c.True;
return "";
}
public String  _pointsawardedittext_focuschanged(boolean _hasfocus) throws Exception{
// Clear the field while editing; restore the previous value if left empty.
if (_hasfocus) { 
// The tag holds the value shown before focus: focusing a field showing "50" stores "50" and
// empties it, and leaving it empty puts "50" back.
_pointsawardedittext.setTag((Object)(_pointsawardedittext.getText()));
_pointsawardedittext.setText(BA.ObjectToCharSequence(""));
 }else {
if ((_pointsawardedittext.getText()).equals("")) { 
_pointsawardedittext.setText(BA.ObjectToCharSequence(_pointsawardedittext.getTag()));};
 };
return "";
}
/**
 * Because gaining focus empties the field, its text changes from, say, "50" to "", so focusing
 * alone marks the page changed.
 */
public String  _pointsawardedittext_textchanged(String _oldtext,String _newtext) throws Exception{
if ((_oldtext).equals(_newtext) == false) { 
_changed = __c.True;};
return "";
}
public String  _pointscostedittext_focuschanged(boolean _hasfocus) throws Exception{
// Clear the field while editing; restore the previous value if left empty.
if (_hasfocus) { 
_pointscostedittext.setTag((Object)(_pointscostedittext.getText()));
_pointscostedittext.setText(BA.ObjectToCharSequence(""));
 }else {
if ((_pointscostedittext.getText()).equals("")) { 
_pointscostedittext.setText(BA.ObjectToCharSequence(_pointscostedittext.getTag()));};
 };
return "";
}
public String  _pointscostedittext_textchanged(String _oldtext,String _newtext) throws Exception{
if ((_oldtext).equals(_newtext) == false) { 
_changed = __c.True;};
return "";
}
/**
 * Reads every DEPARTMENT record and rebuilds both the spinner and _alldepartments, then selects
 * _select by name and loads it.
 */
public String  _populatedepartmentspinner(String _select) throws Exception{
anywheresoftware.b4a.objects.collections.Map _l = null;
anywheresoftware.b4a.objects.collections.List _d = null;
anywheresoftware.b4a.objects.collections.List _names = null;
uk.co.elrator.proeposcloud.main._department _v = null;
anywheresoftware.b4a.BA.IterableList group9;
int index9;
int groupLen9;
_deptspinner.Clear();
_l = new anywheresoftware.b4a.objects.collections.Map();
_l = _starter._ckvs._getall(_main._mid,"DEPARTMENT",__c.False);
_d = new anywheresoftware.b4a.objects.collections.List();
_d.Initialize();
_names = new anywheresoftware.b4a.objects.collections.List();
_names.Initialize();
// The map's values are copied into two lists, the records and their names, which are then sorted
// separately.
group9 = _l.Values();
index9 = 0;
groupLen9 = group9.getSize();
while (index9 < groupLen9) {
_v = (uk.co.elrator.proeposcloud.main._department)(group9.Get(index9));
index9++;
_d.Add((Object)(_v));
_names.Add((Object)(_v.Name));
 }
;
// Both sorts are ascending and case-insensitive by name, so, for example, "beers", "Apples",
// "Crisps" become Apples, beers, Crisps in both lists and indexes line up.
_d.SortTypeCaseInsensitive("Name",__c.True);
_alldepartments = _d;
_names.SortCaseInsensitive(__c.True);
_deptspinner.AddAll(_names);
// _names.IndexOf yields -1 when _select is "" or no longer present; the next step falls back to
// the first entry.
_deptspinner.setSelectedIndex(_names.IndexOf((Object)(_select)));
if (_deptspinner.getSelectedIndex()==-1) { 
_deptspinner.setSelectedIndex((int) (0));};
// Loads the selected department into the form and resets _changed; with none on file the form stays empty.
if (_alldepartments.getSize()>0) { 
_deptspinner_itemclick(_deptspinner.getSelectedIndex(),(Object)(_deptspinner.getSelectedItem()));};
return "";
}
/**
 * Redraws the subdepartment rows from _allsubdepartments after sorting it in place by Name.
 */
public String  _refreshsubdepartmentlist() throws Exception{
uk.co.elrator.proeposcloud.main._subdepartment _s = null;
anywheresoftware.b4a.BA.IterableList group21;
int index21;
int groupLen21;
// This sort is case-sensitive, unlike the spinner's, so "Zed" is listed before "apple".
_allsubdepartments.SortType("Name",__c.True);
 // Clear subdepartments list.
_subdeptsclv._clear();
 // Add subdepartments.
group21 = _allsubdepartments;
index21 = 0;
groupLen21 = group21.getSize();
while (index21 < groupLen21) {
_s = (uk.co.elrator.proeposcloud.main._subdepartment)(group21.Get(index21));
index21++;
_subdeptsclv._add((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _createpanelforsubdept(_s).getObject()),(Object)(_s));
 }
;
return "";
}
/**
 * Starts the delete flow; it returns at once and continues after the confirmation box is answered.
 */
public void  _requesttodeletedepartment() throws Exception{
ResumableSub_RequestToDeleteDepartment rsub = new ResumableSub_RequestToDeleteDepartment(this);
rsub.resume(ba, null);
}
// Marks the selected department as deleted after confirmation.
public static class ResumableSub_RequestToDeleteDepartment extends BA.ResumableSub {
public ResumableSub_RequestToDeleteDepartment(uk.co.elrator.proeposcloud.b4xdepartmentrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xdepartmentrecordpage parent;
int _result = 0;
uk.co.elrator.proeposcloud.main._department _d = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// This box comes from the core keywords rather than xui, so its answer is compared with
// DialogResponse.POSITIVE below.
parent.__c.Msgbox2Async(BA.ObjectToCharSequence("Are you sure you wish to delete this department?"),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null)),ba,false);
parent.__c.WaitFor("msgbox_result", ba, this, null);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) result[0];
;
if (true) break;

case 1:
//if
this.state = 4;
// Cancel and No both end the flow without touching any record.
if (_result!=DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
return;

case 4:
this.state = -1;
;
// Nothing to delete when no departments are loaded; the index lookup below needs a non-empty list.
if (parent._alldepartments.getSize()==0) return;
_d = (uk.co.elrator.proeposcloud.main._department)(parent._alldepartments.Get(parent._deptspinner.getSelectedIndex()));
// The record is kept with Deleted set and written back under the same Id instead of being removed.
_d.Deleted = parent.__c.True;
parent._starter._ckvs._put(parent._main._mid,"DEPARTMENT",_d.Id,(Object)(_d));
// Reloads the spinner from the store and selects its first entry.
parent._b4xpage_appear();
if (true) break;
}
}
}
}
/**
 * The message is shown after the save call returns, including when there were no departments and
 * nothing was written.
 */
public String  _savebutton_click() throws Exception{
_savedepartmentrecord();
_xui.MsgboxAsync(ba,BA.ObjectToCharSequence("Record saved."),BA.ObjectToCharSequence("Message"));
return "";
}
/**
 * Writes the form back: the department first, then every subdepartment in the list, then the
 * DEPARTMENTEX record, then reloads the spinner.
 */
public String  _savedepartmentrecord() throws Exception{
uk.co.elrator.proeposcloud.main._department _d = null;
uk.co.elrator.proeposcloud.main._departmentex _ex = null;
uk.co.elrator.proeposcloud.main._subdepartment _s = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
if (_alldepartments.getSize()==0) return "";
// The record object in _alldepartments is edited in place and then written under its existing Id.
_d = (uk.co.elrator.proeposcloud.main._department)(_alldepartments.Get(_deptspinner.getSelectedIndex()));
_d.Name = _nameedittext.getText();
// The age spinner holds text, so "16" is parsed as 16.0 and truncated to 16.
_d.MinAge = (int) (Double.parseDouble(_minagespinner.getSelectedItem()));
_d.SellOnline = _onlineswitch._getvalue();
_d.SellOnApp = _onappswitch._getvalue();
_starter._ckvs._put(_main._mid,"DEPARTMENT",_d.Id,(Object)(_d));
group3 = _allsubdepartments;
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_s = (uk.co.elrator.proeposcloud.main._subdepartment)(group3.Get(index3));
index3++;
// Each subdepartment is written under its own Id, including ones only just added through the add
// button.
_starter._ckvs._put(_main._mid,"SUBDEPT",_s.Id,(Object)(_s));
 }
;
_ex = _ruf._getdepartmentex(ba,_d.Id);
_ex.IsLoyaltyAccruing = _loyaltyaccrueswitch._getvalue();
_ex.IsLoyaltyRedeemable = _loyaltyrewardswitch._getvalue();
// The points fields are text; _ruf._stringtoint turns them into the ints held by the extra record.
_ex.PointsAward = _ruf._stringtoint(ba,_pointsawardedittext.getText());
_ex.PointsCost = _ruf._stringtoint(ba,_pointscostedittext.getText());
// Keyed by the extra record's DepartmentId rather than by _d.Id.
_starter._ckvs._put(_main._mid,"DEPARTMENTEX",_ex.DepartmentId,(Object)(_ex));
// Reselecting by the saved name keeps a renamed department selected after the re-sort.
_populatedepartmentspinner(_d.Name);
_changed = __c.False;
return "";
}
/**
 * Returns a new list of the stored SUBDEPT records matched by the department's Id; the order
 * follows the map's values, and sorting happens in _refreshsubdepartmentlist.
 */
public anywheresoftware.b4a.objects.collections.List  _subdepartmentsofdepartment(uk.co.elrator.proeposcloud.main._department _d) throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
uk.co.elrator.proeposcloud.main._subdepartment _s = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = _starter._ckvs._getallmatching(_main._mid,"SUBDEPT",_d.Id,"","","","",__c.True);
group3 = _m.Values();
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_s = (uk.co.elrator.proeposcloud.main._subdepartment)(group3.Get(index3));
index3++;
_l.Add((Object)(_s));
 }
;
return _l;
}
/**
 * Starts the add-subdepartment flow for the currently selected department.
 */
public void  _subdeptsaddbutton_click() throws Exception{
ResumableSub_SubDeptsAddButton_Click rsub = new ResumableSub_SubDeptsAddButton_Click(this);
rsub.resume(ba, null);
}
/**
 * Same dialog steps as adding a department; state 6 builds the subdepartment instead of storing a
 * department.
 */
public static class ResumableSub_SubDeptsAddButton_Click extends BA.ResumableSub {
public ResumableSub_SubDeptsAddButton_Click(uk.co.elrator.proeposcloud.b4xdepartmentrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xdepartmentrecordpage parent;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xinputtemplate _input = null;
anywheresoftware.b4a.objects.EditTextWrapper _edittext = null;
int _result = 0;
String _name = "";
uk.co.elrator.proeposcloud.main._department _d = null;
uk.co.elrator.proeposcloud.main._subdepartment _s = null;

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
_input._lbltitle.setText(BA.ObjectToCharSequence("Subdepartment name:"));
_input._textfield1.setHeight(parent.__c.DipToCurrent((int) (50)));
_edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_edittext = (anywheresoftware.b4a.objects.EditTextWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.EditTextWrapper(), (android.widget.EditText)(_input._textfield1.getObject()));
// Plain text input with all characters capitalised.
_edittext.setInputType(parent.__c.Bit.Or((int) (1),(int) (4096)));
parent.__c.WaitFor("complete", ba, this, _dialog._showtemplate(_input,"OK","","CANCEL"));
this.state = 9;
return;
case 9:
this.state = 1;
_result = (int) result[0];
;
if (true) break;

case 1:
//if
this.state = 8;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_name = _input._text;
if (true) break;

case 4:
//if
this.state = 7;
if ((_name).equals("") == false) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// The new subdepartment belongs to whichever department is selected when OK is pressed.
_d = (uk.co.elrator.proeposcloud.main._department)(parent._alldepartments.Get(parent._deptspinner.getSelectedIndex()));
_s = new uk.co.elrator.proeposcloud.main._subdepartment();
_s.Id = parent._ruf._createuuid(ba);
_s.Name = _name;
_s.DepartmentId = _d.Id;
// Only added in memory; it is written by the next _savedepartmentrecord, and
// _loadsubdepartmentlist before then discards it.
parent._allsubdepartments.Add((Object)(_s));
parent._refreshsubdepartmentlist();
 if (true) break;

case 7:
this.state = 8;
;
 if (true) break;

case 8:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * The waiting resumable subs read these events' int argument from result[0]; the bodies themselves
 * do nothing.
 */
public void  _complete(int _result) throws Exception{
}
public void  _msgbox_result(int _result) throws Exception{
}

/**
 * Static, so the map of callable subs is built once and shared by every instance of the page.
 */
private static HashMap<String, Method> htSubs;
/**
 * Creates this instance's BA once, fills the shared sub map on first use, then runs _class_globals
 * to create the view wrappers.
 */
private void innerInitialize(BA _ba) throws Exception {
  if (ba == null) {
    ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xdepartmentrecordpage");
    if (htSubs == null) {
      ba.loadHtSubs(this.getClass());
      htSubs = ba.htSubs;
    }
  }
    
        if (BA.isShellModeRuntimeCheck(ba)) {
			// In shell mode the globals are set up by calling _class_globals through reflection;
			// otherwise the event mechanism runs it.
			this.getClass().getMethod("_class_globals", b4xdepartmentrecordpage.class).invoke(this, new Object[] {null});
		}
    else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
