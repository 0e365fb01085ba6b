/*
 * Runs a supplier-management page. A spinner lists the supplier names read from the key-value
 * store under "SUPPLIER", and picking one fills the name and email fields. Editing either field
 * sets _changed, which the close request checks before offering to save. Save, New and Delete each
 * write to the store and then rebuild the spinner, whose tag holds the supplier map that
 * _supplierfromname searches, so the spinner must be populated before any lookup. The
 * dialog-driven actions run as resumable state machines that return at each wait and continue from
 * the stored state when the dialog result arrives.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xsupplierrecordpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Static cache of this class's sub methods, shared by all instances; it is filled on the first
	 * initialization and reused after that.
	 */
	private static HashMap<String, Method> htSubs;
    /**
     * Empty subs carrying the event names "msgbox_result" and "complete" that the resumable subs
     * below wait for.
     */
    public void _msgbox_result(int result) throws Exception {}
    public void _complete(int result) throws Exception {}
	
	//********************* CLASS GLOBALS ****************************
		
	public Common __c = null;
	
	public B4XViewWrapper _root = null;
	public B4XViewWrapper.XUI _xui = null;
	public EditTextWrapper _emailedittext = null;
	public EditTextWrapper _nameedittext = null;
	public SpinnerWrapper _suppspinner = null;
	/**
	 * Set to true by either text field's textchanged handler, and reset to false by
	 * _suppspinner_itemclick after it has written both fields.
	 */
	public boolean _changed = false;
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
	
	//********************* CLASS CONSTRUCTOR ************************
	private void innerInitialize(BA ba) throws Exception {
		// The BA is created only once per instance, and the method table is loaded only by the
		// first instance to get here.
		if (this.ba == null) {
			this.ba = new BA(ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xsupplierrecordpage");
			if (htSubs == null) {
				this.ba.loadHtSubs(this.getClass());
				htSubs = this.ba.htSubs;
			}
		}
            // In shell mode _class_globals is called through reflection; otherwise it is raised as
            // the "class_globals" event.
            if (BA.isShellModeRuntimeCheck(this.ba)) {
			    this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xsupplierrecordpage.class).invoke(this, new Object[] {null});
            }
            else {
                this.ba.raiseEvent2(null, true, "class_globals", false);
            }
	}

public void _addnewsupplier() throws Exception{
// The call returns to the caller as soon as the sub first waits for the dialog; the rest of the
// work runs when the dialog closes.
new ResumableSub_AddNewSupplier(this).resume(ba, null);
}
public static class ResumableSub_AddNewSupplier extends BA.ResumableSub{
public ResumableSub_AddNewSupplier(uk.co.elrator.proeposcloud.b4xsupplierrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xsupplierrecordpage parent;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xinputtemplate _input = null;
int _result = 0;
String _name = "";
uk.co.elrator.proeposcloud.main._supplier _s = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        // Flow: state 0 shows the dialog and suspends, 9 stores the button result, 1 tests for OK,
        // 3 reads the text, 4 skips blank names, 6 stores the supplier and refreshes the list, 8
        // ends. For example, CANCEL goes 9 → 1 → 8 → -1 and nothing is written.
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
_input._lbltitle.setText(BA.ObjectToCharSequence("Supplier name:"));
_input._textfield1.setHeight(parent.__c.DipToCurrent((int) (50)));
// Resumes in state 9 once the name dialog is closed
parent.__c.WaitFor("complete", ba, this, (Object)(_dialog._showtemplate(_input,"OK","","CANCEL")));
this.state = 9;
return;

case 1:
this.state = 8;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_name = _input._text;
if (true) break;

case 4:
this.state = 7;
// A blank name is ignored even after OK was pressed.
if ((_name).equals("") == false) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_s = parent._ruf._getsupplierorcreatenew(ba,_name);
// Passing the returned supplier's Name makes the rebuilt spinner select that entry and load its
// fields.
parent._populatesupplierspinner(_s.Name);
 if (true) break;

case 7:
this.state = 8;
 if (true) break;

case 8:
this.state = -1;
if (true) break;

case 9:
this.state = 1;
_result = (int) (result[0]);
 if (true) break;
            }
        }
    }
}
public String  _b4xpage_appear() throws Exception{
// An empty name never matches, so the spinner falls back to index 0 and shows the first supplier
// alphabetically.
_populatesupplierspinner("");
return "";
}
/**
 * The caller waits on the returned wrapper: True lets the page close and False keeps it open.
 */
public Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xsupplierrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xsupplierrecordpage parent;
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
this.state = 6;
// When nothing was edited, state 3 returns True without asking.
if (parent.__c.Not(parent._changed)) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
// Nothing changed, so the page may close
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

case 6:
this.state = 7;
_sf = parent._xui.Msgbox2Async(ba, BA.ObjectToCharSequence("Do you wish to save these changes?"), BA.ObjectToCharSequence("Changes made"), "Yes", "Cancel", "No", (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null)));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 13;
return;
case 13:
this.state = 7;
_result = (int) (result[0]);
if (true) break;

// Yes saves and then closes, No goes straight to state 12 and closes without saving, and Cancel
// returns False.
case 7:
this.state = 12;
if (_result==parent._xui.DialogResponse_Positive) {
this.state = 9;
}
else if (_result==parent._xui.DialogResponse_Cancel) {
this.state = 11;
}
if (true) break;

case 9:
this.state = 12;
parent._savesupplierrecord();
 if (true) break;

case 11:
this.state = 12;
// Cancel keeps the page open
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 12:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

            }
        }
    }
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
// The layout load must come before any use of the spinner or text fields, because those views come
// from "SupplierRecordPage".
_b4xpages._settitle(ba,this,"Manage Suppliers");
_root = _root1;
_root.LoadLayout("SupplierRecordPage",ba);
new uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem();
// "New" is shown on the action bar, while "Delete" appears only in the overflow menu.
_b4xpages._addmenuitem(ba,this,"New").AddToBar = anywheresoftware.b4a.keywords.Common.True;
_b4xpages._addmenuitem(ba,this,"Delete").AddToBar = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public String  _b4xpage_menuclick(String _tag) throws Exception{
// switchObjectToInt maps "New" to 0 and "Delete" to 1; any other tag matches no case and does
// nothing.
switch (BA.switchObjectToInt(_tag,"New","Delete")) {
case 0:
_addnewsupplier();
 break;
case 1:
_requesttodeletesupplier();
 break;
}
return "";
}
public String  _cancelbutton_click() throws Exception{
_b4xpages._closepage(ba,this);
return "";
}
public String  _class_globals() throws Exception{
// Fresh, uninitialized wrappers; the views are filled in when the layout loads in
// _b4xpage_created.
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_emailedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_nameedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_suppspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_changed = false;
return "";
}
public String  _emailedittext_textchanged(String _old,String _new) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public Object  _initialize(anywheresoftware.b4a.BA ba) throws Exception{
innerInitialize(ba);
return this;
}
public String  _nameedittext_textchanged(String _old,String _new) throws Exception{
_changed = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Rebuilds the list from the store each time. Names are sorted case-insensitively, the entry
 * matching _name is selected (or index 0 if it is missing), and the item-click handler is called
 * directly so the fields and _changed follow the selection. Example: stored names "beta" and
 * "Alpha" are listed as "Alpha", "beta"; _name "beta" selects index 1.
 */
public String  _populatesupplierspinner(String _name) throws Exception{
anywheresoftware.b4a.objects.collections.Map _suppliers = null;
anywheresoftware.b4a.objects.collections.List _l = null;
main._supplier _selsupp = null;
BA.IterableList group3 = null;
int index3 = 0;
int groupLen3 = 0;
_suppspinner.Clear();
_suppliers = new anywheresoftware.b4a.objects.collections.Map();
_suppliers = _starter._ckvs._getall(_main._mid,"SUPPLIER",anywheresoftware.b4a.keywords.Common.False);
// The spinner keeps the supplier map so entries can be looked up by name
_suppspinner.setTag(_suppliers.getObject());
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
group3 = _suppliers.Values();
index3 = 0;
groupLen3 = group3.getSize();
for (; index3 < groupLen3; index3++) {
_selsupp = (main._supplier)(group3.Get(index3));
_l.Add((Object)(_selsupp.Name));
}
_l.SortCaseInsensitive(anywheresoftware.b4a.keywords.Common.True);
_suppspinner.AddAll(_l);
// IndexOf returns -1 when the name is absent, which the next check replaces with 0.
_suppspinner.setSelectedIndex(_l.IndexOf((Object)(_name)));
if (_suppspinner.getSelectedIndex()==-1) { 
_suppspinner.setSelectedIndex((int) (0));
 }
// Calling the handler directly keeps the fields in step with the selection that was just set in
// code.
_suppspinner_itemclick(_suppspinner.getSelectedIndex(),(Object)(_suppspinner.getSelectedItem()));
return "";
}
public void  _requesttodeletesupplier() throws Exception{
ResumableSub_RequestToDeleteSupplier rsub = new ResumableSub_RequestToDeleteSupplier(this);
rsub.resume(ba, null);
}
public static class ResumableSub_RequestToDeleteSupplier extends BA.ResumableSub {
public ResumableSub_RequestToDeleteSupplier(uk.co.elrator.proeposcloud.b4xsupplierrecordpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xsupplierrecordpage parent;
int _result = 0;
uk.co.elrator.proeposcloud.main._supplier _s = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent.__c.Msgbox2Async(BA.ObjectToCharSequence("Are you sure you wish to delete this supplier?"),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null)),ba,parent.__c.False);
parent.__c.WaitFor("msgbox_result", ba, this, null);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) (result[0]);
if (true) break;

case 1:
this.state = 4;
// Both No and Cancel skip to state 4 and leave the store unchanged.
if (_result==DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Suppliers are flagged as deleted rather than removed from the store
_s = parent._supplierfromname(parent._suppspinner.getSelectedItem());
_s.Deleted = parent.__c.True;
parent._starter._ckvs._put(parent._main._mid,"SUPPLIER",_s.Id,_s);
// Reusing _b4xpage_appear rebuilds the list and moves the selection to the first entry.
parent._b4xpage_appear();
if (true) break;

case 4:
this.state = -1;
if (true) break;
}
}
}
}
public String  _savebutton_click() throws Exception{
// The record is saved before the confirmation appears, so the message does not block or undo the
// write.
_savesupplierrecord();
anywheresoftware.b4a.objects.B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("Record saved."),BA.ObjectToCharSequence("Message"));
return "";
}
/**
 * The record is looked up by the name still selected in the spinner, so a renamed supplier keeps
 * its Id and overwrites its own entry. The rebuild then selects the new name, and the item-click
 * handler clears _changed.
 */
public String  _savesupplierrecord() throws Exception{
main._supplier _s = null;
_s = _supplierfromname(_suppspinner.getSelectedItem());
_s.Name = _nameedittext.getText();
_s.Email = _emailedittext.getText();
_starter._ckvs._put(_main._mid,"SUPPLIER",_s.Id,_s);
_populatesupplierspinner(_s.Name);
return "";
}
/**
 * Scans every supplier in the spinner's tag map. If names repeat, the last match in iteration
 * order wins; with no match, a new empty supplier is returned, never null.
 */
public uk.co.elrator.proeposcloud.main._supplier  _supplierfromname(String _name) throws Exception{
uk.co.elrator.proeposcloud.main._supplier _s = null;
anywheresoftware.b4a.objects.collections.Map _suppliers = null;
uk.co.elrator.proeposcloud.main._supplier _selsup = null;
BA.IterableList group7 = null;
int index7 = 0;
int groupLen7 = 0;
_s = new uk.co.elrator.proeposcloud.main._supplier();
_suppliers = new anywheresoftware.b4a.objects.collections.Map();
_suppliers = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_suppspinner.getTag())));
group7 = _suppliers.Values();
index7 = 0;
groupLen7 = group7.getSize();
for (; index7 < groupLen7; index7++) {
_selsup = (uk.co.elrator.proeposcloud.main._supplier)(group7.Get(index7));
if (_selsup.Name.equals(_name)) { 
_s = _selsup;}
}
return _s;
}
/**
 * The fields are written first and _changed is cleared afterwards, so the handler leaves the page
 * marked unchanged.
 */
public String  _suppspinner_itemclick(int _position,Object _value) throws Exception{
uk.co.elrator.proeposcloud.main._supplier _s = null;
_s = _supplierfromname(BA.ObjectToString(_value));
_nameedittext.setText(BA.ObjectToCharSequence(_s.Name));
_emailedittext.setText(BA.ObjectToCharSequence(_s.Email));
_changed = anywheresoftware.b4a.keywords.Common.False;
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// The sender is recorded before dispatch; only B4XPAGE_CREATED is handled here, and any other name
// returns the SubNotFound marker.
BA.senderHolder.set(sender);
		if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
			return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
