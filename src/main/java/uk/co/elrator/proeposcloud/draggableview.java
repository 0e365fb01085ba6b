/*
 * Lets a view on an Activity be dragged with a finger, and reports where it was dropped and which
 * other registered view lies nearest. _initialize places a translucent panel over the view,
 * registers the instance in a list shared by every draggable, and routes the panel's touch events
 * to _panel1_touch. On each touch event the handler shifts the view and panel by the finger's
 * offset. On release it may snap both back, and it calls the caller's Draggable_Dropped with a
 * map. _buttonclosesttocoords and _forceotherbuttonstoback both walk that shared list, so each
 * instance must be initialized before others can see it.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;

import java.lang.reflect.Method;
import java.util.HashMap;

public class draggableview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by all instances; the first instance built loads it, and later
     * instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * The object whose Draggable_Dropped sub receives the drop map.
 */
public Object _caller = null;
public anywheresoftware.b4a.objects.ConcreteViewWrapper _innerview = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel1 = null;
public int _downx = 0;
public int _downy = 0;
public int _action_down = 0;
public int _action_move = 0;
public int _action_up = 0;
/**
 * Shared list of every initialized draggable in the same screen, including this one.
 */
public anywheresoftware.b4a.objects.collections.List _alldraggablesinactivity = null;
public int _originaltop = 0;
public int _originalleft = 0;
public long _fingerdowntime = 0L;
/**
 * When true, a drop reports the release position but puts the view back at
 * _originalleft/_originaltop.
 */
public boolean _revertafterdrop = false;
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
 * Creates this instance's BA only once, then runs class_globals so every field is reset before
 * _initialize sets its own values.
 */
private void innerInitialize(BA _ba) throws Exception{
if (this.ba == null) {
this.ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.draggableview");
if (htSubs == null) {
this.ba.loadHtSubs(this.getClass());
htSubs = this.ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(this.ba)) {
this.getClass().getMethod("_class_globals", draggableview.class).invoke(this, new Object[] {null});
return;
}
this.ba.raiseEvent2(null, true, "class_globals", false);
}
public String  _class_globals() throws Exception{
_caller = anywheresoftware.b4a.keywords.Common.Null;
_innerview = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_panel1 = new anywheresoftware.b4a.objects.PanelWrapper();
_downx = 0;
_downy = 0;
_action_down = 0;
_action_move = 0;
_action_up = 0;
_alldraggablesinactivity = new anywheresoftware.b4a.objects.collections.List();
_originaltop = 0;
_originalleft = 0;
_fingerdowntime = 0L;
_revertafterdrop = false;
return "";
}
/**
 * Detaches the overlay panel only; the dragged view and this instance's entry in the shared list
 * are left in place.
 */
public String  _destroy() throws Exception{
_panel1.RemoveView();
return "";
}
/**
 * Sends every other registered view behind its siblings, so the view being touched stays on top
 * while it moves.
 */
public String  _forceotherbuttonstoback() throws Exception{
draggableview _buttonloop = null;
{
final anywheresoftware.b4a.BA.IterableList group3 = _alldraggablesinactivity;
final int groupLen3 = group3.getSize()
;int index3 = 0;
;
for (; index3 < groupLen3;index3++){
_buttonloop = (draggableview)(group3.Get(index3));
if (_buttonloop.equals((Object)(this))==__c.False) { 
_buttonloop._innerview.SendToBack();
 };
 }
};
return "";
}
/**
 * Must run before any touch can arrive; the view's current position is saved as the revert target.
 */
public String  _initialize(anywheresoftware.b4a.BA ba,anywheresoftware.b4a.objects.ActivityWrapper _activitypassed,anywheresoftware.b4a.objects.ConcreteViewWrapper _buttontodrag,anywheresoftware.b4a.objects.collections.List _alldraggables,Object _callerpage,boolean _revertafterdropexp) throws Exception{
innerInitialize(ba);
Reflection _r = null;
_caller = _callerpage;
_revertafterdrop = _revertafterdropexp;
_alldraggablesinactivity = _alldraggables;
_originalleft = _buttontodrag.getLeft();
_originaltop = _buttontodrag.getTop();
_buttontodrag.BringToFront();
_innerview = _buttontodrag;
// Translucent overlay panel that receives the touch events for the dragged view
_panel1.Initialize(this.ba,"");
// The panel copies the view's bounds, so touches aimed at the view land on the panel instead.
_panel1.setColor((int)(0x64ff6347));
_activitypassed.AddView((android.view.View)(_panel1.getObject()),_buttontodrag.getLeft(),_buttontodrag.getTop(),_buttontodrag.getWidth(),_buttontodrag.getHeight());
// MotionEvent action codes
_action_down = (int)(0);
_action_move = (int)(2);
_action_up = (int)(1);
_r = new Reflection();
_r.Target = (Object)(_panel1.getObject());
// Touch events on the panel are sent to _panel1_touch by name.
_r.SetOnTouchListener(this.ba,"Panel1_Touch");
// Registering here makes this instance visible to the lookups of every other instance sharing the
// list.
_alldraggablesinactivity.Add((Object)(this));
return "";
}
/**
 * x and y are relative to the panel, so (x - downX, y - downY) is how far the finger moved from
 * its first contact point. For example, a down at x=30 and a move at x=45 shifts the view 15 px
 * right; the panel then moves too, so the next event is measured from the new spot.
 */
public boolean  _panel1_touch(Object _view,int _action,float _x,float _y,Object _motionevent) throws Exception{
anywheresoftware.b4a.objects.ConcreteViewWrapper _v = null;
int _newdropleft = 0;
int _newdroptop = 0;
anywheresoftware.b4a.objects.ButtonWrapper _thisbutton = null;
anywheresoftware.b4a.objects.ButtonWrapper _closestbuttontodrop = null;
anywheresoftware.b4a.objects.collections.Map _dropconfirmeddisplaymap = null;
_v = _innerview;
// A down event only records the grab point; every other action, including up, applies the offset.
if (_action==_action_down) { 
_downx = (int)(_x);
_downy = (int)(_y);
_forceotherbuttonstoback();
_fingerdowntime = __c.DateTime.getNow();
 }else {
_v.setLeft((int)(_v.getLeft()+_x-_downx));
_v.setTop((int)(_v.getTop()+_y-_downy));
// The panel follows the view so that the next relative coordinates stay correct.
_panel1.setLeft(_innerview.getLeft());
_panel1.setTop(_innerview.getTop());
 };
if (_action==_action_up) { 
// The drop position is read before any revert, so the callback gets the release point and not the
// original one.
_newdropleft = _innerview.getLeft();
_newdroptop = _innerview.getTop();
if (_revertafterdrop) { 
_innerview.setLeft(_originalleft);
_innerview.setTop(_originaltop);
_panel1.setLeft(_originalleft);
_panel1.setTop(_originaltop);
 };
_thisbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_thisbutton.setObject((android.widget.Button)(_innerview.getObject()));
_closestbuttontodrop = new anywheresoftware.b4a.objects.ButtonWrapper();
// When no other view is registered, the wrapper holds nothing and Button2 is stored as null.
_closestbuttontodrop.setObject((android.widget.Button)(_buttonclosesttocoords(_newdropleft,_newdroptop).getObjectOrNull()));
// The keys Button1 (dragged), Button2 (nearest other, or null), Left and Top are what the caller's
// Draggable_Dropped receives.
_dropconfirmeddisplaymap = new anywheresoftware.b4a.objects.collections.Map();
_dropconfirmeddisplaymap = _ruf._emptymap(ba);
_dropconfirmeddisplaymap.Put((Object)("Button1"),(Object)(_thisbutton.getObject()));
_dropconfirmeddisplaymap.Put((Object)("Button2"),(Object)(_closestbuttontodrop.getObjectOrNull()));
_dropconfirmeddisplaymap.Put((Object)("Left"),(Object)(_newdropleft));
_dropconfirmeddisplaymap.Put((Object)("Top"),(Object)(_newdroptop));
__c.CallSubNew2(ba,_caller,"Draggable_Dropped",(Object)(_dropconfirmeddisplaymap));
 };
// Returning true consumes the event, so the move and up events that follow keep coming to this
// listener.
return true;
}
/**
 * Finds the nearest other registered view to (x,y) by its top-left corner. For example, (100,50) against
 * a view at (90,70) gives 10+20=30. Strict < keeps the earliest view on ties. With an empty list,
 * the returned wrapper holds no view.
 */
public anywheresoftware.b4a.objects.ButtonWrapper  _buttonclosesttocoords(int _x,int _y) throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _shortestbuttonrec = null;
draggableview _loopdraggables = null;
int _xdist = 0;
int _ydist = 0;
int _apothem = 0;
int _shortestapothem = 0;
_shortestbuttonrec = new anywheresoftware.b4a.objects.ButtonWrapper();
_xdist = 0;
_ydist = 0;
_apothem = 0;
// Start value that any real distance beats, so the first other view checked is always taken.
_shortestapothem = (int)(999999999);
{
final anywheresoftware.b4a.BA.IterableList group9 = _alldraggablesinactivity;
final int groupLen9 = group9.getSize()
;int index9 = 0;
;
for (; index9 < groupLen9;index9++){
_loopdraggables = (draggableview)(group9.Get(index9));
// Manhattan distance from the given point to the view's top-left corner
_xdist = (int)(__c.Abs(_x-_loopdraggables._innerview.getLeft()));
_ydist = (int)(__c.Abs(_y-_loopdraggables._innerview.getTop()));
_apothem = (int)(_xdist+_ydist);
// Skips this instance, so a view never counts as closest to itself.
if (_apothem<_shortestapothem && _loopdraggables.equals((Object)(this))==__c.False) { 
_shortestbuttonrec.setObject((android.widget.Button)(_loopdraggables._innerview.getObject()));
_shortestapothem = _apothem;
 };
 }
};
__c.LogImpl("4151126035","Closest button = "+BA.ObjectToString(_shortestbuttonrec),0);
return _shortestbuttonrec;
}
/**
 * Records the sender and reports every sub as not found; no sub is run through this method.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
