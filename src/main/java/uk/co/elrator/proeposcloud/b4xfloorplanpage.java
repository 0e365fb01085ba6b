/*
 * Shows a floor plan of tables and other fixtures as buttons on a panel. Tapping a table opens it
 * on the main page, and an edit mode lets the user move, add, rotate, scale, renumber, resize,
 * enable or remove fixtures. B4XPage_Created loads the layout and menu. B4XPage_Appear sets
 * _masterscale, then _loadfloorplan rebuilds one button per stored fixture and starts the clock
 * timer. Each button holds its fixture record in its Tag, and _savefloorplan rebuilds the plan's
 * Fixtures list from those tags and writes it back, so the buttons on the panel are what gets
 * saved. Edit mode is on while _draggableviews is non-empty, and dialog-driven actions are
 * resumable state machines that suspend at each WaitFor.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class b4xfloorplanpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Sub lookup table shared by every instance of this class; the first instance fills it by
	 * reflection and later instances reuse it.
	 */
	private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	
/**
 * Builds the BA context once per instance, then fills the fields through class_globals. In shell
 * mode it calls _class_globals by reflection instead of raising the event.
 */
private void innerInitialize(BA _ba) throws Exception {
    if (ba == null) {
        ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xfloorplanpage");
        // Only the first instance pays for loadHtSubs; later ones pass the cached map into the BA
        // constructor above.
        if (htSubs == null) {
        
			ba.loadHtSubs(this.getClass());
            htSubs = ba.htSubs;
        
        }
    }
    
    if (BA.isShellModeRuntimeCheck(ba)) {
		getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xfloorplanpage.class).invoke(this, new Object[] {null});
        return;
    }
    ba.raiseEvent2(null, true, "class_globals", false);

}
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * Ticks every 1000 ms once _initialize has run, refreshing _timelabel; it is enabled only between
 * B4XPage_Appear and B4XPage_Disappear.
 */
public anywheresoftware.b4a.objects.Timer _pollingtimer = null;
public anywheresoftware.b4a.objects.LabelWrapper _timelabel = null;
public anywheresoftware.b4a.objects.PanelWrapper _layoutpanel = null;
/**
 * Holds one draggableview per fixture button while editing. Its size is the edit-mode flag:
 * greater than zero means edit mode is on, checked by appear, disappear, menu clicks and panel
 * clicks.
 */
public anywheresoftware.b4a.objects.collections.List _draggableviews = null;
/**
 * Plan being shown; its Fixtures list is replaced on every save, and its Scale applies to every
 * image fixture.
 */
public uk.co.elrator.proeposcloud.main._floorplan _currentfloorplan = null;
/**
 * Pixels per plan unit, set on each appear as panel width divided by 1920; a 960 px wide panel
 * gives 0.5. Every position passes through _convertfrom and _convertto with this factor.
 */
public double _masterscale = 0;
/**
 * Module references; of these, the code below reaches only _ruf, _main, _starter and _b4xpages
 * through the fields.
 */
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
 * The table record is loaded again on every call, so each redraw of a table button and each
 * guarded remove or enable action does a fresh load.
 */
public boolean  _activetable(String _tableid) throws Exception{
// A table is active while it has visit entries.
if (true) return uk.co.elrator.proeposcloud.ruf._loadtable(ba,_tableid).VisitEntries.getSize()>0;
return false;
}
/**
 * The "Table" event prefix sends this button's clicks and long clicks to _table_click and
 * _table_longclick. Its position is the fixture centre in pixels minus half the button size: X
 * 1000, scale 0.5 and width 80 give left 460.
 */
public String  _addbuttontoplan(uk.co.elrator.proeposcloud.main._fixture _f) throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _b = null;
_b = new anywheresoftware.b4a.objects.ButtonWrapper();
_b.Initialize(ba,"Table");
_b.setTag((Object)(_f));
// Must run before AddView because dressing sets the width and height used to centre the button.
_dressbutton(_b);
_layoutpanel.AddView((android.view.View)(_b.getObject()),(int) (_convertfrom(_f.X)-_b.getWidth()/2.0),(int) (_convertfrom(_f.Y)-_b.getHeight()/2.0),_b.getWidth(),_b.getHeight());
return "";
}
/**
 * Adds an icon fixture at a random spot, numbering it as a new table if asked, and saves at once.
 */
public String  _addimagebutton(String _filename,boolean _istable) throws Exception{
int _x = 0;
int _y = 0;
anywheresoftware.b4a.objects.ButtonWrapper _b = null;
anywheresoftware.b4a.objects.collections.List _l = null;
int _highesttableid = 0;
int _i = 0;
uk.co.elrator.proeposcloud.main._fixture _f = null;
// Rnd excludes its upper bound, so both coordinates fall in 50 to 499 plan units.
_x = anywheresoftware.b4a.keywords.Common.Rnd((int) (50),(int) (500));
_y = anywheresoftware.b4a.keywords.Common.Rnd((int) (50),(int) (500));
_b = new anywheresoftware.b4a.objects.ButtonWrapper();
_l = _allfixturebuttons();
_highesttableid = 0;
{
final int step8 = 1;
// Scans every fixture button for the highest numeric table number.
final int limit8 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;(step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8) ;_i = ((int)(0 + _i + step8))  ) {
_b.setObject((android.widget.Button)(_l.Get(_i)));
_f = (uk.co.elrator.proeposcloud.main._fixture)(_b.getTag());
// Non-table fixtures and non-numeric ids are skipped; numbers are parsed as doubles and truncated,
// so ids "3", "7" and "A" give 7 and the new table gets "8".
if (_f.IsTable && anywheresoftware.b4a.keywords.Common.IsNumber(_f.TableId) && (double)(Double.parseDouble(_f.TableId))>_highesttableid) { 
_highesttableid = (int) (Double.parseDouble(_f.TableId));};
 }
};
_f = new uk.co.elrator.proeposcloud.main._fixture();
_f.Initialize();
_f.Filename = _filename;
_f.X = _x;
_f.Y = _y;
_f.IsTable = _istable;
// New tables are numbered one above the highest existing table number.
_f.TableId = BA.ObjectToString((_istable?BA.NumberToString(_highesttableid+1):(Object)("")));
_f.Text = "";
_f.Enabled = anywheresoftware.b4a.keywords.Common.True;
_f.Scale = 1;
// Saving right away keeps the new fixture even if the page closes before edit mode is left.
_addbuttontoplan(_f);
_savefloorplan();
return "";
}
/**
 * Maps a menu label to its icon asset and table flag; the first five labels create tables. Labels
 * must match the option strings offered by the two prompt subs exactly; an unmatched label matches
 * no case and adds nothing.
 */
public String  _addnewfixture(String _fixture) throws Exception{
switch (BA.switchObjectToInt(_fixture,"Booth","Table (2)","Table (4)","Table (6)","Table (8)","Piano","Stairs","Wall","Window","Door","Plant")) {
case 0: {
_addimagebutton("icon_booth.png",anywheresoftware.b4a.keywords.Common.True);
 break; }
case 1: {
_addimagebutton("icon_table2.png",anywheresoftware.b4a.keywords.Common.True);
 break; }
case 2: {
_addimagebutton("icon_table4.png",anywheresoftware.b4a.keywords.Common.True);
 break; }
case 3: {
_addimagebutton("icon_table6.png",anywheresoftware.b4a.keywords.Common.True);
 break; }
case 4: {
_addimagebutton("icon_table8.png",anywheresoftware.b4a.keywords.Common.True);
 break; }
case 5: {
_addimagebutton("icon_piano.png",anywheresoftware.b4a.keywords.Common.False);
 break; }
case 6: {
_addimagebutton("icon_stairs.png",anywheresoftware.b4a.keywords.Common.False);
 break; }
case 7: {
_addimagebutton("icon_wall.png",anywheresoftware.b4a.keywords.Common.False);
 break; }
case 8: {
_addimagebutton("icon_window.png",anywheresoftware.b4a.keywords.Common.False);
 break; }
case 9: {
_addimagebutton("icon_door.png",anywheresoftware.b4a.keywords.Common.False);
 break; }
case 10: {
_addimagebutton("icon_plant.png",anywheresoftware.b4a.keywords.Common.False);
 break; }
}
;
return "";
}
/**
 * Starts the text-fixture flow and returns a wrapper the caller can wait on; the result is True
 * when a text fixture was added, False on cancel or blank input.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _addtextbutton() throws Exception{
ResumableSub_AddTextButton rsub = new ResumableSub_AddTextButton(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * State machine for the text prompt; locals live in fields so they survive each suspension.
 */
public static class ResumableSub_AddTextButton extends BA.ResumableSub {
public ResumableSub_AddTextButton(uk.co.elrator.proeposcloud.b4xfloorplanpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xfloorplanpage parent;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xinputtemplate _input = null;
int _response = 0;
int _x = 0;
int _y = 0;
uk.co.elrator.proeposcloud.main._fixture _f = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}

case 0:
// Builds a blurred dialog with a single input field titled "Comment:" and capital letters forced
// on the keyboard.
this.state = 1;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = anywheresoftware.b4a.keywords.Common.True;
_input = new uk.co.elrator.proeposcloud.b4xinputtemplate();
_input._initialize(ba);
_input._lbltitle.setText(BA.ObjectToCharSequence("Comment:"));
_input._textfield1.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
uk.co.elrator.proeposcloud.ruf._forcecapsonkeyboard(ba,(anywheresoftware.b4a.objects.EditTextWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.EditTextWrapper(), (android.widget.EditText)(_input._textfield1.getObject())));
// Suspends here; the dialog's completion resumes at state 11 with the button response in
// result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _dialog._showtemplate(_input,"OK","","CANCEL"));
this.state = 11;
return;
case 11:
this.state = 1;
_response = (Integer) result[0];
if (true) break;

case 1:
this.state = 10;
// Only the positive button goes on; any other response ends at state 10 returning False.
if (_response==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 9;
// Input that is empty after trimming returns False without adding a fixture.
if (_input._text.trim().equals("")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 9;
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.False));return;}

case 9:
this.state = 10;
_x = anywheresoftware.b4a.keywords.Common.Rnd((int) (50),(int) (500));
_y = anywheresoftware.b4a.keywords.Common.Rnd((int) (50),(int) (500));
_f = new uk.co.elrator.proeposcloud.main._fixture();
_f.Initialize();
// An empty Filename is what makes _dressbutton draw this fixture as a text button.
_f.Filename = "";
_f.X = _x;
_f.Y = _y;
_f.IsTable = anywheresoftware.b4a.keywords.Common.False;
_f.TableId = "";
// The untrimmed input is stored, so leading and trailing spaces stay in the label and widen the
// button.
_f.Text = _input._text;
_f.Enabled = anywheresoftware.b4a.keywords.Common.True;
_f.Scale = 1;
parent._addbuttontoplan(_f);
parent._savefloorplan();
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.True));return;}

case 10:
this.state = -1;
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.False));return;}
            }
        }
    }
}
/**
 * Returns the native Button of every view under _layoutpanel, at any depth, whose tag is a
 * fixture; other views are skipped. Saving stores fixtures in this list's order.
 */
public anywheresoftware.b4a.objects.collections.List  _allfixturebuttons() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
BA.IterableList _li = null;
anywheresoftware.b4a.objects.ConcreteViewWrapper _b = null;
int _i = 0;
_l = uk.co.elrator.proeposcloud.ruf._emptylist(ba);
// One wrapper is reused for every view; only the underlying objects go into the list.
_b = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_li = _layoutpanel.GetAllViewsRecursive();
{
final int step4 = 1;
final int limit4 = (int) (_li.getSize()-1);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
_b.setObject((android.view.View)(_li.Get(_i)));
if (_b.getObjectOrNull() instanceof android.widget.Button && _b.getTag() instanceof uk.co.elrator.proeposcloud.main._fixture) { 
_l.Add(_b.getObject());};
 }
};
if (true) return _l;
return null;
}
public String  _b4xpage_appear() throws Exception{
// Fixture positions are stored relative to a layout 1920 units wide.
_masterscale = _layoutpanel.getWidth()/(double)1920;
_loadfloorplan();
_pollingtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Disappear destroys the drag wrappers but keeps the list, so a non-empty list here restores edit
// mode for the freshly built buttons.
if (_draggableviews.getSize()>0) { 
_entereditmode();};
anywheresoftware.b4a.keywords.Common.LogImpl("449676300","LayoutPanel dimensions => "+BA.NumberToString(_layoutpanel.getWidth())+"x"+BA.NumberToString(_layoutpanel.getHeight())+", MasterScale = "+BA.NumberToString(_masterscale),0);
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
// Each menu title doubles as the tag handled in _b4xpage_menuclick; only "Edit" is placed on the
// bar.
uk.co.elrator.proeposcloud.b4xpages._settitle(ba,this,"Table plan");
_root = _root1;
_root.LoadLayout("FloorPlanPage",ba);
uk.co.elrator.proeposcloud.b4xpages._addmenuitem(ba,this,"Edit").AddToBar = anywheresoftware.b4a.keywords.Common.True;
uk.co.elrator.proeposcloud.b4xpages._addmenuitem(ba,this,"Add table");
uk.co.elrator.proeposcloud.b4xpages._addmenuitem(ba,this,"Add other fixture");
uk.co.elrator.proeposcloud.b4xpages._addmenuitem(ba,this,"Add text");
uk.co.elrator.proeposcloud.b4xpages._addmenuitem(ba,this,"Scale up");
uk.co.elrator.proeposcloud.b4xpages._addmenuitem(ba,this,"Scale down");
return "";
}
/**
 * Stops the clock and, if editing, drops the drag handlers without clearing the list, so edit mode
 * returns on the next appear; _exiteditmode also saves.
 */
public String  _b4xpage_disappear() throws Exception{
_pollingtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_draggableviews.getSize()>0) { 
_exiteditmode(anywheresoftware.b4a.keywords.Common.False);};
return "";
}
/**
 * Starts the menu-click state machine, which returns to the caller at its first wait.
 */
public void  _b4xpage_menuclick(String _tag) throws Exception{
new ResumableSub_B4XPage_MenuClick(this,_tag).resume(ba, null);
}
/**
 * "Edit" toggles edit mode. Every other tag leaves edit mode, performs the action, saves and then
 * restores edit mode if it was on.
 */
public static class ResumableSub_B4XPage_MenuClick extends BA.ResumableSub {
public ResumableSub_B4XPage_MenuClick(uk.co.elrator.proeposcloud.b4xfloorplanpage parent,String _tag) {
this.parent = parent;
this._tag = _tag;
}
uk.co.elrator.proeposcloud.b4xfloorplanpage parent;
String _tag;
boolean _iseditmode = false;
boolean _success = false;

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
this.state = 36;
if (_tag.equals("Edit")) { 
this.state = 3;
}else {
this.state = 17;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 15;
// An empty list means edit mode is off, so the click tries to enter it; otherwise it exits and
// clears the list.
if (parent._draggableviews.getSize()==0) { 
this.state = 6;
}else {
this.state = 14;
}if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 12;
// Any visible view on the root besides the layout panel blocks editing.
if (parent._obscuringpanelvisible()==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("You cannot edit the floor plan layout at this time."),BA.ObjectToCharSequence("Not available"),ba);
 if (true) break;

case 11:
this.state = 12;
parent._entereditmode();
 if (true) break;

case 12:
this.state = 15;
;
 if (true) break;

case 14:
this.state = 15;
parent._exiteditmode(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 15:
this.state = 36;
;
 if (true) break;

case 17:
this.state = 18;
// Leave edit mode while the plan changes and restore it afterwards.
_iseditmode = parent._draggableviews.getSize()>0;
// Disposing empties the list, so the later re-entry builds wrappers for every button, including
// any just added.
parent._exiteditmode(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 18:
this.state = 29;
// A tag outside these five falls through to state 29, so the plan is still saved and edit mode
// restored.
switch (BA.switchObjectToInt(_tag,"Add table","Add other fixture","Add text","Scale up","Scale down")) {
case 0: {
this.state = 20;
 break; }
case 1: {
this.state = 22;
 break; }
case 2: {
this.state = 24;
 break; }
case 3: {
this.state = 26;
 break; }
case 4: {
this.state = 28;
 break; }
}
;
 if (true) break;

case 20:
this.state = 29;
// Waiting for the whole add flow makes the save and edit-mode re-entry below see the new buttons.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._prompttoaddnewtable());
this.state = 37;
return;
case 37:
this.state = 29;
_success = (Boolean) result[0];
;
 if (true) break;

case 22:
this.state = 29;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._prompttoaddothernewfixture());
this.state = 38;
return;
case 38:
this.state = 29;
_success = (Boolean) result[0];
;
 if (true) break;

case 24:
this.state = 29;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._addtextbutton());
this.state = 39;
return;
case 39:
this.state = 29;
_success = (Boolean) result[0];
;
 if (true) break;

case 26:
this.state = 29;
// Plan-wide step of 0.25, so 1.5 becomes 1.75 and every button is redrawn. The stored value may
// drop below 0.5, but drawing clamps it: 0.25 is drawn as 0.5.
parent._currentfloorplan.Scale = parent._currentfloorplan.Scale+0.25;
parent._redressfixturebuttons();
 if (true) break;

case 28:
this.state = 29;
parent._currentfloorplan.Scale = parent._currentfloorplan.Scale-0.25;
parent._redressfixturebuttons();
 if (true) break;

case 29:
this.state = 30;
;
// Runs for every non-Edit tag, whether or not the action changed anything.
parent._savefloorplan();
 if (true) break;

case 30:
this.state = 35;
if (_iseditmode) { 
this.state = 32;
}if (true) break;

case 32:
this.state = 35;
parent._entereditmode();
 if (true) break;

case 35:
this.state = 36;
;
 if (true) break;

case 36:
this.state = -1;
;
if (true) break;
            }
        }
    }
}
public void  _complete(int _result) throws Exception{
}
/**
 * Prompts for a new number for the tapped table and swaps numbers with any table already using it.
 * Renumbering table 3 to 5 while a table 5 exists turns that one into 3.
 */
public void  _changenumberoftable(anywheresoftware.b4a.objects.ButtonWrapper _b) throws Exception{
new ResumableSub_ChangeNumberOfTable(this,_b).resume(ba, null);
}
/**
 * Keypad state machine; the loop over buttons spans states 4, 6, 7, 9, 10, 17 and 18.
 */
public static class ResumableSub_ChangeNumberOfTable extends BA.ResumableSub {
public ResumableSub_ChangeNumberOfTable(uk.co.elrator.proeposcloud.b4xfloorplanpage parent,anywheresoftware.b4a.objects.ButtonWrapper _b) {
this.parent = parent;
this._b = _b;
}
uk.co.elrator.proeposcloud.b4xfloorplanpage parent;
anywheresoftware.b4a.objects.ButtonWrapper _b;
uk.co.elrator.proeposcloud.numerickeypad _n = null;
boolean _result = false;
anywheresoftware.b4a.objects.ButtonWrapper _toswap = null;
anywheresoftware.b4a.objects.ButtonWrapper _b2 = null;
uk.co.elrator.proeposcloud.main._fixture _f = null;
BA.IterableList group6;
int index6;
int groupLen6;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_n = new uk.co.elrator.proeposcloud.numerickeypad();
_n._initialize(ba,"Enter new number",parent._root,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _n._show());
this.state = 16;
return;
case 16:
this.state = 1;
_result = (Boolean) result[0];
;
if (true) break;

case 1:
this.state = 15;
// A cancelled keypad goes straight to the end with no change or save.
if (_result) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Starts as an uninitialized wrapper, so finding no match leaves nothing to swap.
_toswap = (anywheresoftware.b4a.objects.ButtonWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ButtonWrapper(), (android.widget.Button)(anywheresoftware.b4a.keywords.Common.Null));
if (true) break;

case 4:
this.state = 11;
_b2 = new anywheresoftware.b4a.objects.ButtonWrapper();
group6 = parent._allfixturebuttons();
index6 = 0;
groupLen6 = group6.getSize();
this.state = 17;
if (true) break;

case 6:
this.state = 7;
_f = (uk.co.elrator.proeposcloud.main._fixture)(_b2.getTag());
if (true) break;

case 7:
this.state = 10;
// Find the table that already carries the requested number so the two can swap.
if (_f.IsTable && anywheresoftware.b4a.keywords.Common.IsNumber(_f.TableId) && _f.TableId.equals(BA.NumberToString(_n._input()))) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// Later matches overwrite earlier ones, so only the last table found with the number is swapped.
_toswap = _b2;
 if (true) break;

case 10:
this.state = 18;
;
if (true) break;

case 11:
this.state = 14;
// IsInitialized stays false when no table matched.
if (_toswap!= null && _toswap.IsInitialized()) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
((uk.co.elrator.proeposcloud.main._fixture)(_toswap.getTag())).TableId = ((uk.co.elrator.proeposcloud.main._fixture)(_b.getTag())).TableId;
parent._dressbutton(_toswap);
 if (true) break;

case 14:
this.state = 15;
;
((uk.co.elrator.proeposcloud.main._fixture)(_b.getTag())).TableId = BA.NumberToString(_n._input());
parent._dressbutton(_b);
parent._savefloorplan();
 if (true) break;

case 15:
this.state = -1;
;
if (true) break;

// Loop head: past the last button control goes to state 11; otherwise the next button is wrapped
// and checked.
case 17:
this.state = 11;
if (index6 < groupLen6) {
this.state = 6;
_b2 = (anywheresoftware.b4a.objects.ButtonWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ButtonWrapper(), (android.widget.Button)(group6.Get(index6)));}
if (true) break;

case 18:
this.state = 17;
index6++;
if (true) break;
            }
        }
    }
}
/**
 * Prompts for a seat count and, for 2, 4, 6 or 8, switches the fixture to the matching table icon
 * and saves.
 */
public void  _changesizeoftable(anywheresoftware.b4a.objects.ButtonWrapper _b) throws Exception{
new ResumableSub_ChangeSizeOfTable(this,_b).resume(ba, null);
}
public static class ResumableSub_ChangeSizeOfTable extends BA.ResumableSub {
public ResumableSub_ChangeSizeOfTable(uk.co.elrator.proeposcloud.b4xfloorplanpage parent,anywheresoftware.b4a.objects.ButtonWrapper _b) {
this.parent = parent;
this._b = _b;
}
uk.co.elrator.proeposcloud.b4xfloorplanpage parent;
anywheresoftware.b4a.objects.ButtonWrapper _b;
uk.co.elrator.proeposcloud.numerickeypad _n = null;
boolean _result = false;
uk.co.elrator.proeposcloud.main._fixture _f = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_n = new uk.co.elrator.proeposcloud.numerickeypad();
// A cancelled keypad leads to state 8 with nothing changed.
_n._initialize(ba,"Enter new size (2, 4, 6 or 8)",parent._root,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _n._show());
this.state = 9;
return;
case 9:
this.state = 1;
_result = (Boolean) result[0];
;
if (true) break;

case 1:
this.state = 8;
if (_result) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 7;
// switchObjectToInt gives -1 for any other number, which takes the default branch.
switch (BA.switchObjectToInt(_n._input(),(int) (2),(int) (4),(int) (6),(int) (8))) {
case 0: 
case 1: 
case 2: 
case 3: {
this.state = 7;
 break; }
default: {
this.state = 6;
;
 break; }
}
;
if (true) break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Table must be 2, 4, 6 or 8 seat"),BA.ObjectToCharSequence("Invalid size"),ba);
// Returns before state 7, so an invalid size changes and saves nothing.
if (true) return ;
if (true) break;

case 7:
this.state = 8;
;
_f = (uk.co.elrator.proeposcloud.main._fixture)(_b.getTag());
// Any icon, booth included, is replaced; an entry of 6 gives "icon_table6.png".
_f.Filename = "icon_table"+BA.NumberToString(_n._input())+".png";
parent._dressbutton(_b);
parent._savefloorplan();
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
 * Creates empty wrappers; the timer and the list are initialized later in _initialize.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_pollingtimer = new anywheresoftware.b4a.objects.Timer();
_timelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_layoutpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_draggableviews = new anywheresoftware.b4a.objects.collections.List();
_currentfloorplan = new uk.co.elrator.proeposcloud.main._floorplan();
_masterscale = 0;
return "";
}
/**
 * Removes only fixture buttons, so views from the layout file stay on the panel.
 */
public String  _clearlayout() throws Exception{
anywheresoftware.b4a.objects.ConcreteViewWrapper _b = null;
BA.IterableList _l = null;
int _i = 0;
_b = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_l = _layoutpanel.GetAllViewsRecursive();
{
final int step3 = 1;
final int limit3 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_b.setObject((android.view.View)(_l.Get(_i)));
if (_b.getObjectOrNull() instanceof android.widget.Button && _b.getTag() instanceof uk.co.elrator.proeposcloud.main._fixture) { 
_b.RemoveView();};
 }
};
return "";
}
/**
 * Plan units to pixels: with scale 0.5, 1000 becomes 500.
 */
public double  _convertfrom(double _value) throws Exception{
if (true) return _masterscale*_value;
return 0;
}
/**
 * Pixels to plan units, the inverse of _convertfrom: with scale 0.5, 500 becomes 1000.
 */
public double  _convertto(double _value) throws Exception{
if (true) return _value/(double)_masterscale;
return 0;
}
/**
 * Handles a finished drag from the map keys Left, Top and Button1, moving the button and storing
 * its new centre in the fixture before saving.
 */
public String  _draggable_dropped(anywheresoftware.b4a.objects.collections.Map _data) throws Exception{
int _l = 0;
int _t = 0;
anywheresoftware.b4a.objects.ButtonWrapper _b = null;
uk.co.elrator.proeposcloud.main._fixture _f = null;
_l = 0;
_t = 0;
_l = (int)(BA.ObjectToNumber(_data.Get((Object)("Left"))));
_t = (int)(BA.ObjectToNumber(_data.Get((Object)("Top"))));
_b = new anywheresoftware.b4a.objects.ButtonWrapper();
_b.setObject((android.widget.Button)(_data.Get((Object)("Button1"))));
_f = (uk.co.elrator.proeposcloud.main._fixture)(_b.getTag());
_b.setLeft(_l);
_b.setTop(_t);
// Fixtures store the centre of the button in floor plan units.
_f.X = (int) (_convertto(_l+_b.getWidth()/(double)2));
_f.Y = (int) (_convertto(_t+_b.getHeight()/(double)2));
_savefloorplan();
return "";
}
/**
 * A non-empty Filename means an icon fixture; an empty one means a text fixture.
 */
public String  _dressbutton(anywheresoftware.b4a.objects.ButtonWrapper _b) throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(((uk.co.elrator.proeposcloud.main._fixture)(_b.getTag())).Filename.equals(""))) { 
_dressimagebutton(_b);
 }else {
_dresstextbutton(_b);
 };
return "";
}
/**
 * Draws an icon fixture. It picks the asset, rotates and scales it, crops its border, uses it as
 * the background, labels enabled tables with their number, and resizes and recentres the button on
 * the fixture's point.
 */
public String  _dressimagebutton(anywheresoftware.b4a.objects.ButtonWrapper _b) throws Exception{
uk.co.elrator.proeposcloud.main._fixture _f = null;
String _targetfile = "";
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _tri = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _tar = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _cr = null;
anywheresoftware.b4a.objects.drawable.BitmapDrawable _bd = null;
anywheresoftware.b4a.objects.CSBuilder _sb = null;
double _s = 0;
_f = (uk.co.elrator.proeposcloud.main._fixture)(_b.getTag());
_targetfile = _f.Filename;
// Inactive tables use the "_disabled" variant of their icon.
if (_f.IsTable && anywheresoftware.b4a.keywords.Common.Not(_activetable(_f.TableId))) { 
_targetfile = _f.Filename.replace(".png","_disabled.png");
 };
// This check runs after the disabled swap, so a missing disabled variant falls back to the booth
// icon, not to the enabled icon.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_targetfile)==anywheresoftware.b4a.keywords.Common.False) { 
_targetfile = "icon_booth.png";};
_tri = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_tar = (anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_targetfile).getObject()));
// Only positive angles rotate the bitmap; rotation 0 keeps the loaded image.
if (_f.Rotation>0) { 
_tar = (anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(_ruf._rotatebitmap(ba,(anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper(), (android.graphics.Bitmap)(_tar.getObject())),_f.Rotation).getObject()));};
// Plan scale and fixture scale are each held to at least 0.5.
_s = BA.ObjectToNumber((_currentfloorplan.Scale<0.5?(Object)(0.5):(Object)(_currentfloorplan.Scale)))*BA.ObjectToNumber((_f.Scale<0.5?(Object)(0.5):(Object)(_f.Scale)))*_masterscale;
_tri = _tar.Resize((float) (_tar.getWidth()*_s),(float) (_tar.getHeight()*_s),anywheresoftware.b4a.keywords.Common.True);
// The button size is taken from the cropped bitmap below, so cropping changes the fixture's
// footprint.
_cr = _ruf._cropimageborder(ba,_tri);
_bd = (anywheresoftware.b4a.objects.drawable.BitmapDrawable)(_b.SetBackgroundImageNew((android.graphics.Bitmap)(_cr.getObject())));
_bd.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
_sb = new anywheresoftware.b4a.objects.CSBuilder();
_sb.Initialize();
// Disabled tables and non-table fixtures get empty text, so only enabled tables show an underlined
// number.
if (_f.IsTable && _f.Enabled) { 
_sb.Underline().Append(BA.ObjectToCharSequence(_f.TableId)).Pop();};
_b.setText(BA.ObjectToCharSequence(_sb.getObject()));
// Resizing at 0,0 and then setting left and top keeps the centre at the stored point whatever the
// new size.
_b.SetLayout((int) (0),(int) (0),_cr.getWidth(),_cr.getHeight());
_b.setLeft((int) (_convertfrom(_f.X)-_b.getWidth()/(double)2));
_b.setTop((int) (_convertfrom(_f.Y)-_b.getHeight()/(double)2));
return "";
}
/**
 * Sizes a text fixture at 20 dip per character by 60 dip, so "BAR" is 60 dip wide. Its size
 * ignores all scales, though its position still uses _masterscale. The whole view is rotated,
 * while icon fixtures rotate their bitmap instead.
 */
public String  _dresstextbutton(anywheresoftware.b4a.objects.ButtonWrapper _b) throws Exception{
uk.co.elrator.proeposcloud.main._fixture _f = null;
_f = (uk.co.elrator.proeposcloud.main._fixture)(_b.getTag());
_b.setText(BA.ObjectToCharSequence(_f.Text));
_b.SetLayout((int) (0),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))*_b.getText().length()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
_b.setLeft((int) (_convertfrom(_f.X)-_b.getWidth()/(double)2));
_b.setTop((int) (_convertfrom(_f.Y)-_b.getHeight()/(double)2));
((anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _b.getObject())).setRotation((float) (_f.Rotation));
return "";
}
/**
 * Clears the list and wraps each fixture button in a draggableview tied to this page's native
 * parent, with this page as the callback target. callSub routes DRAGGABLE_DROPPED back to
 * _draggable_dropped.
 */
public String  _entereditmode() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.ButtonWrapper _b = null;
int _i = 0;
uk.co.elrator.proeposcloud.draggableview _c = null;
_draggableviews.Clear();
_l = _allfixturebuttons();
{
final int step4 = 1;
final int limit4 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
_b = new anywheresoftware.b4a.objects.ButtonWrapper();
_b.setObject((android.widget.Button)(_l.Get(_i)));
_c = new uk.co.elrator.proeposcloud.draggableview();
_c._initialize(ba,_b4xpages._getnativeparent(ba,_b4xpages._getpage(ba,"B4XFloorPlanPage")),(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_b.getObject()))),_draggableviews,this,anywheresoftware.b4a.keywords.Common.False);
_draggableviews.Add((Object)(_c));
 }
};
return "";
}
/**
 * Destroys each drag wrapper. Only when _dispose is true is the list cleared, ending edit mode;
 * with false the list stays non-empty, so later checks still treat edit mode as on. Always saves.
 */
public String  _exiteditmode(boolean _dispose) throws Exception{
anywheresoftware.b4a.objects.collections.List group = null;
int index = 0;
int groupLen = 0;
uk.co.elrator.proeposcloud.draggableview _b = null;
group = _draggableviews;
index = 0;
groupLen = group.getSize();
while (index < groupLen) {
_b = (uk.co.elrator.proeposcloud.draggableview)(group.Get(index));
_b._destroy();
index++;
}
;
if (_dispose) { 
_draggableviews.Clear();};
_savefloorplan();
return "";
}
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
// innerInitialize must come first, since it creates the fields used on the next lines.
innerInitialize(_ba);
// The "PollingTimer" prefix routes ticks to _pollingtimer_tick every 1000 ms; the timer starts
// disabled until the page appears.
_pollingtimer.Initialize(ba,"PollingTimer",(long) (1000));
_draggableviews.Initialize();
return this;
}
/**
 * Returns False, after queueing a message, for a table that is currently active. Non-table
 * fixtures and inactive tables return True.
 */
public boolean  _iseditablefixture(uk.co.elrator.proeposcloud.main._fixture _f) throws Exception{
if (_f.IsTable && _activetable(_f.TableId)) { 
// The message box is asynchronous, so the method returns at once without waiting for it.
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("You cannot perform this action on an active table."),BA.ObjectToCharSequence("Not permitted"),ba);
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
if (true) return anywheresoftware.b4a.keywords.Common.True;
return false;
}
/**
 * Tapping the empty panel while editing leaves edit mode and saves.
 */
public String  _layoutpanel_click() throws Exception{
if (_draggableviews.getSize()>0) { 
_exiteditmode(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Clears existing fixture buttons, fetches the plan for this store key with a default of scale 1.5
 * and no fixtures, and creates one button per stored fixture.
 */
public String  _loadfloorplan() throws Exception{
uk.co.elrator.proeposcloud.main._floorplan _d = null;
uk.co.elrator.proeposcloud.main._fixture _f = null;
anywheresoftware.b4a.objects.collections.List _l = null;
int _i = 0;
_clearlayout();
_d = new uk.co.elrator.proeposcloud.main._floorplan();
_d.Initialize();
_d.Name = "DEFAULT";
_d.Scale = 1.5;
_d.Fixtures = _ruf._emptylist(ba);
// The key and the "FLOOR_PLAN" and "DEFAULT" arguments must match those in _savefloorplan, or
// saved plans will not be found.
_currentfloorplan = (uk.co.elrator.proeposcloud.main._floorplan)(_starter._ckvs._getdefaultandput(_main._mid+"_"+BA.NumberToString(_main._sid),"FLOOR_PLAN","DEFAULT",_d));
anywheresoftware.b4a.keywords.Common.LogImpl("451380236","Loading floor plan => "+BA.ObjectToString(_currentfloorplan),0);
_l = _currentfloorplan.Fixtures;
{
final int step8 = 1;
final int limit8 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;(step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8) ;_i = ((int)(0 + _i + step8))  ) {
_f = (uk.co.elrator.proeposcloud.main._fixture)(_l.Get(_i));
// Each stored fixture object becomes a button tag itself, so edits made through tags change these
// objects before the next save.
_addbuttontoplan(_f);
 }
};
return "";
}
/**
 * Scans only direct children of the root; any visible one other than the layout panel counts as
 * covering the plan. A view that throws while checked is logged and skipped.
 */
public boolean  _obscuringpanelvisible() throws Exception{
int _i = 0;
anywheresoftware.b4a.objects.B4XViewWrapper _v = null;
{
final int step2 = 1;
final int limit2 = (int) (_root.getNumberOfViews()-1);
_i = (int) (0) ;
for (;(step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2) ;_i = ((int)(0 + _i + step2))  ) {
_v = new anywheresoftware.b4a.objects.B4XViewWrapper();
_v = _root.GetView(_i);
try {
if (_v.getVisible() && anywheresoftware.b4a.keywords.Common.Not((_v.equals((_layoutpanel.getObject()))))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("449938441",BA.ObjectToString(_v),0);
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("449938447","Skipping view",0);
 };
 }
};
if (true) return anywheresoftware.b4a.keywords.Common.False;
return false;
}
public String  _pollingtimer_tick() throws Exception{
// Shows the current time as formatted by _ruf._tickstodatetime.
_timelabel.setText(BA.ObjectToCharSequence(_ruf._tickstodatetime(ba,anywheresoftware.b4a.keywords.DateTime.getNow())));
return "";
}
/**
 * Offers the comma-separated labels, then asks for a quantity and adds the chosen fixture that
 * many times. The result is True once the list is confirmed, even if the keypad is cancelled, and
 * False if the list is cancelled.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _prompttoaddnewfixture(String _fixtures) throws Exception{
ResumableSub_PromptToAddNewFixture rsub = new ResumableSub_PromptToAddNewFixture(this,_fixtures);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PromptToAddNewFixture extends BA.ResumableSub {
public ResumableSub_PromptToAddNewFixture(uk.co.elrator.proeposcloud.b4xfloorplanpage parent,String _fixtures) {
this.parent = parent;
this._fixtures = _fixtures;
}
uk.co.elrator.proeposcloud.b4xfloorplanpage parent;
String _fixtures;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xlisttemplate _options = null;
int _response = 0;
uk.co.elrator.proeposcloud.numerickeypad _n = null;
boolean _result = false;
int _i = 0;
int limit13;
int step13;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}

case 0:
this.state = 1;
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = anywheresoftware.b4a.keywords.Common.True;
_options = new uk.co.elrator.proeposcloud.b4xlisttemplate();
_options._initialize(ba);
// Splitting on commas turns "Wall,Window" into two options; the labels must match those in
// _addnewfixture.
_options._options = uk.co.elrator.proeposcloud.ruf._splitstring(ba,_fixtures,BA.ObjectToChar(","),0);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _dialog._showtemplate(_options,"OK","","CANCEL"));
this.state = 13;
return;
case 13:
this.state = 1;
_response = (Integer) result[0];
;
if (true) break;

case 1:
this.state = 12;
if (_response==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_n = new uk.co.elrator.proeposcloud.numerickeypad();
_n._initialize(ba,"Enter qty",parent._root,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _n._show());
this.state = 14;
return;
case 14:
this.state = 4;
_result = (Boolean) result[0];
;
if (true) break;

// A cancelled keypad skips adding but still returns True through state 11.
case 4:
this.state = 11;
if (_result) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 10;
// Add the selected fixture as many times as the quantity entered.
step13 = 1;
// A quantity of 0 leaves the loop without adding. A quantity of 3 adds three fixtures, each at its
// own random spot, each saved, and, for tables, numbered in sequence because every add rescans the
// highest number.
limit13 = _n._input();
_i = (int) (1) ;
this.state = 15;
if (true) break;

case 9:
this.state = 16;
parent._addnewfixture(_options._selecteditem);
if (true) break;

case 10:
this.state = 11;
;
if (true) break;

case 11:
this.state = 12;
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.True));return;}

case 12:
this.state = -1;
;
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.False));return;}

case 15:
this.state = 10;
// Loop test for the counter running from 1 to the entered quantity.
if (step13 > 0 && _i <= limit13 || step13 < 0 && _i >= limit13) this.state = 9;
if (true) break;

case 16:
this.state = 15;
_i = ((int)(0 + _i + step13)) ;
if (true) break;
            }
        }
    }
}
/**
 * Offers only the table-type labels and passes the add flow's result back to the caller.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _prompttoaddnewtable() throws Exception{
ResumableSub_PromptToAddNewTable rsub = new ResumableSub_PromptToAddNewTable(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PromptToAddNewTable extends BA.ResumableSub {
public ResumableSub_PromptToAddNewTable(uk.co.elrator.proeposcloud.b4xfloorplanpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xfloorplanpage parent;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}

case 0:
this.state = -1;
// These five labels are the ones _addnewfixture maps to tables.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._prompttoaddnewfixture("Table (2),Table (4),Table (6),Table (8),Booth"));
this.state = 1;
return;
case 1:
this.state = -1;
_success = (Boolean) result[0];
;
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(_success));return;}
            }
        }
    }
}
/**
 * Offers only the non-table labels and passes the add flow's result back.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _prompttoaddothernewfixture() throws Exception{
ResumableSub_PromptToAddOtherNewFixture rsub = new ResumableSub_PromptToAddOtherNewFixture(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PromptToAddOtherNewFixture extends BA.ResumableSub {
public ResumableSub_PromptToAddOtherNewFixture(uk.co.elrator.proeposcloud.b4xfloorplanpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xfloorplanpage parent;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}

case 0:
this.state = -1;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._prompttoaddnewfixture("Wall,Window,Door,Plant,Stairs,Piano"));
this.state = 1;
return;
case 1:
this.state = -1;
_success = (Boolean) result[0];
;
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(_success));return;}
            }
        }
    }
}
/**
 * Redraws every fixture button, as needed after the plan-wide scale changes.
 */
public String  _redressfixturebuttons() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.ButtonWrapper _b = null;
int _i = 0;
_b = new anywheresoftware.b4a.objects.ButtonWrapper();
_l = _allfixturebuttons();
{
final int step3 = 1;
final int limit3 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_b.setObject((android.widget.Button)(_l.Get(_i)));
_dressbutton(_b);
 }
};
return "";
}
/**
 * Replaces Fixtures with the tags of the buttons now on the panel, so removed buttons drop out of
 * the plan, then writes it under the same key _loadfloorplan reads.
 */
public String  _savefloorplan() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.ButtonWrapper _b = null;
int _i = 0;
_currentfloorplan.Fixtures = _ruf._emptylist(ba);
anywheresoftware.b4a.keywords.Common.LogImpl("451511300","Saving floor plan => ",0);
_l = _allfixturebuttons();
{
final int step3 = 1;
final int limit3 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_b = new anywheresoftware.b4a.objects.ButtonWrapper();
_b.setObject((android.widget.Button)(_l.Get(_i)));
// Logs each fixture as it is collected, after the header line above.
anywheresoftware.b4a.keywords.Common.LogImpl("451511303",BA.ObjectToString(_b.getTag()),0);
_currentfloorplan.Fixtures.Add((Object)(_b.getTag()));
 }
};
_starter._ckvs._put(_main._mid+"_"+BA.NumberToString(_main._sid),"FLOOR_PLAN","DEFAULT",(Object)(_currentfloorplan));
return "";
}
/**
 * Starts the tap handler, which reads the tapped button from Sender before its first suspension.
 */
public void  _table_click() throws Exception{
new ResumableSub_Table_Click(this).resume(ba, null);
}
/**
 * Non-table fixtures are ignored. Disabled tables show a message. Any other table is loaded,
 * passed to the main page and this page is closed.
 */
public static class ResumableSub_Table_Click extends BA.ResumableSub {
public ResumableSub_Table_Click(uk.co.elrator.proeposcloud.b4xfloorplanpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xfloorplanpage parent;
anywheresoftware.b4a.objects.ButtonWrapper _b = null;
uk.co.elrator.proeposcloud.main._fixture _f = null;
uk.co.elrator.proeposcloud.main._table _t = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_b = new anywheresoftware.b4a.objects.ButtonWrapper();
// Sender is read in state 0, before any suspension, while it still refers to the tapped button.
_b.setObject((android.widget.Button)(anywheresoftware.b4a.keywords.Common.Sender(ba)));
_f = (uk.co.elrator.proeposcloud.main._fixture)(_b.getTag());
if (true) break;

case 1:
this.state = 6;
if (anywheresoftware.b4a.keywords.Common.Not(_f.IsTable)) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
if (true) {
this.state = -1;
return;}if (true) break;

case 6:
this.state = 7;
;
if (true) break;

case 7:
this.state = 10;
if (anywheresoftware.b4a.keywords.Common.Not(_f.Enabled)) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("This table is disabled."),BA.ObjectToCharSequence("Error"),ba);
if (true) {
this.state = -1;
return;}
if (true) break;

case 10:
this.state = -1;
;
_t = uk.co.elrator.proeposcloud.ruf._loadtable(ba,_f.TableId);
// Sleep(1) suspends until a later message-loop pass before handing the table to the main page.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 11;
return;
case 11:
this.state = -1;
;
// Open the table on the main page and close the floor plan.
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,uk.co.elrator.proeposcloud.b4xpages._getpage(ba,"MainPage"),"TableSearch_Result",(Object)(_t),"SEARCH");
// Closing runs B4XPage_Disappear, which stops the timer and, if editing, drops the drag handlers.
uk.co.elrator.proeposcloud.b4xpages._closepage(ba,parent);
if (true) break;

            }
        }
    }
}
/**
 * Starts the long-press menu for the pressed fixture.
 */
public void  _table_longclick() throws Exception{
new ResumableSub_Table_LongClick(this).resume(ba, null);
}
/**
 * Tables get seven actions; other fixtures get Rotate, Scale up, Scale down and Remove. Any
 * confirmed choice ends with a save.
 */
public static class ResumableSub_Table_LongClick extends BA.ResumableSub {
public ResumableSub_Table_LongClick(uk.co.elrator.proeposcloud.b4xfloorplanpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xfloorplanpage parent;
anywheresoftware.b4a.objects.ButtonWrapper _b = null;
uk.co.elrator.proeposcloud.main._fixture _f = null;
uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
uk.co.elrator.proeposcloud.b4xlisttemplate _options = null;
int _response = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_b = new anywheresoftware.b4a.objects.ButtonWrapper();
_b.setObject((android.widget.Button)(anywheresoftware.b4a.keywords.Common.Sender(ba)));
_f = (uk.co.elrator.proeposcloud.main._fixture)(_b.getTag());
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = anywheresoftware.b4a.keywords.Common.True;
_options = new uk.co.elrator.proeposcloud.b4xlisttemplate();
_options._initialize(ba);
if (true) break;

case 1:
this.state = 6;
// Change size, Renumber and Enable/Disable are offered only for tables.
if (_f.IsTable) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
_options._options = uk.co.elrator.proeposcloud.ruf._splitstring(ba,"Rotate,Scale up,Scale down,Enable/Disable,Change size,Renumber,Remove",BA.ObjectToChar(","),0);
 if (true) break;

case 5:
this.state = 6;
_options._options = uk.co.elrator.proeposcloud.ruf._splitstring(ba,"Rotate,Scale up,Scale down,Remove",BA.ObjectToChar(","),0);
 if (true) break;

case 6:
this.state = 7;
;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _dialog._showtemplate(_options,"OK","","CANCEL"));
this.state = 41;
return;
case 41:
this.state = 7;
_response = (Integer) result[0];
;
if (true) break;

case 7:
this.state = 40;
// Cancelling the dialog goes to state 40 without saving.
if (_response==parent._xui.DialogResponse_Positive) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 39;
switch (BA.switchObjectToInt(_options._selecteditem,"Remove","Enable/Disable","Rotate","Change size","Renumber","Scale up","Scale down")) {
case 0: {
this.state = 12;
;
 break; }
case 1: {
this.state = 18;
;
 break; }
case 2: {
this.state = 24;
;
 break; }
case 3: {
this.state = 32;
;
 break; }
case 4: {
this.state = 34;
;
 break; }
case 5: {
this.state = 36;
;
 break; }
case 6: {
this.state = 38;
;
 break; }
}
if (true) break;

case 12:
this.state = 13;
if (true) break;

case 13:
this.state = 16;
// Active tables cannot be removed; the guard shows the message and keeps the button.
if (parent._iseditablefixture(_f)) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
// The save at state 39 then rebuilds Fixtures without this button.
_b.RemoveView();
 if (true) break;

case 16:
this.state = 39;
;
 if (true) break;

case 18:
this.state = 19;
if (true) break;

case 19:
this.state = 22;
if (parent._iseditablefixture(_f)) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 22;
// Toggling Enabled controls whether the number is shown and whether a tap opens the table.
_f.Enabled = anywheresoftware.b4a.keywords.Common.Not(_f.Enabled);
parent._dressbutton(_b);
 if (true) break;

case 22:
this.state = 39;
;
 if (true) break;

case 24:
this.state = 25;
// Turns in 45 degree steps; 315 + 45 = 360 wraps to 0.
_f.Rotation = (int) (_f.Rotation+45);
if (true) break;

case 25:
this.state = 30;
if (_f.Rotation>=360) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 30;
_f.Rotation = (int) (0);
 if (true) break;

case 30:
this.state = 39;
parent._dressbutton(_b);
 if (true) break;

case 32:
this.state = 39;
// This and Renumber return at their keypad wait, so the save at state 39 runs first; each saves
// again after its own change.
parent._changesizeoftable(_b);
 if (true) break;

case 34:
this.state = 39;
parent._changenumberoftable(_b);
 if (true) break;

case 36:
this.state = 39;
// Per-fixture step of 0.25; drawing holds it to at least 0.5.
_f.Scale = _f.Scale+0.25;
parent._dressbutton(_b);
 if (true) break;

case 38:
this.state = 39;
_f.Scale = _f.Scale-0.25;
parent._dressbutton(_b);
 if (true) break;

case 39:
this.state = 40;
;
parent._savefloorplan();
 if (true) break;

case 40:
this.state = -1;
;
if (true) break;
            }
        }
    }
}
/**
 * Routes the page-created and drop callbacks by name; any other name returns SubNotFound. Storing
 * the sender first keeps Sender valid inside the handler.
 */
@Override
public Object callSub(String methodName, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(methodName, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
if (BA.fastSubCompare(methodName, "DRAGGABLE_DROPPED"))
	return _draggable_dropped((anywheresoftware.b4a.objects.collections.Map) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
