package uk.co.elrator.proeposcloud;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Keeps the registered pages (by key, ignoring case) and the stack of shown pages of main's
 * activity. A page's root panel is made, full size over the activity, the first time it is shown;
 * the page then gets B4XPage_Created(root) once and B4XPage_Appear each time it comes on top, and
 * B4XPage_Disappear when it leaves the top. Back and the action-bar home ask the top page with
 * B4XPage_CloseRequest. The top page's title and menu items fill the action bar.
 */
public class b4xpagesmanager extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xpagesmanager");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xpagesmanager.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public Common __c = null;
public ActivityWrapper _mactivity = null;
/** Lower-case key -> _b4xpageinfo. */
public Map _mpages = null;
/** Lower-case keys of the shown pages; the top page is the last. */
public List _mstackofpageids = null;
public static class _b4xpageinfo{
public boolean IsInitialized;
public String Id;
public Object B4XPage;
public B4XViewWrapper Root;
public Object Title;
public boolean IsCreated;
public _b4apageparent Parent;
public void Initialize() {
IsInitialized = true;
Id = "";
B4XPage = null;
Root = null;
Title = null;
IsCreated = false;
Parent = new _b4apageparent();
Parent.Initialize();
}
@Override
public String toString() {
return "[Id=" + Id + ", IsCreated=" + IsCreated + "]";
}}
/** The action-bar side of a page: the menu items that its B4XPage_Created and later code added. */
public static class _b4apageparent{
public boolean IsInitialized;
public List MenuItems;
public void Initialize() {
IsInitialized = true;
MenuItems = new List();
MenuItems.Initialize();
}
@Override
public String toString() {
return BA.TypeToString(this, false);
}}
/** Tag is the title as text; it is what B4XPage_MenuClick receives. */
public static class _b4amenuitem{
public boolean IsInitialized;
public Object Title;
public Object Tag;
public boolean AddToBar;
public void Initialize() {
IsInitialized = true;
Title = "";
Tag = "";
AddToBar = false;
}
@Override
public String toString() {
return BA.TypeToString(this, false);
}}
public String  _class_globals() throws Exception{
_mactivity = null;
_mpages = new Map();
_mpages.Initialize();
_mstackofpageids = new List();
_mstackofpageids.Initialize();
return "";
}
/**
 * Registers this manager and the delegate, then adds b4xmainpage as "MainPage". It is shown once
 * the activity's create has finished, unless a page was shown before then.
 */
public String  _initialize(BA _ba,ActivityWrapper _activity) throws Exception{
innerInitialize(_ba);
_mactivity = _activity;
b4xpages._mmanager = this;
if (b4xpages._delegate == null)
    b4xpages._delegate = new b4xpagesdelegator();
b4xpages._delegate._initialize(_ba);
b4xmainpage _mainpage = new b4xmainpage();
_mainpage._initialize(_ba);
_addpage("MainPage",_mainpage);
__c.CallSubDelayed(ba,this,"ShowFirstPage");
return "";
}
public String  _showfirstpage() throws Exception{
if (_mstackofpageids.getSize()==0)
    _showpage("MainPage");
return "";
}
public String  _addpage(String _id,Object _page) throws Exception{
_b4xpageinfo _pi = new _b4xpageinfo();
_pi.Initialize();
_pi.Id = _id.toLowerCase(BA.cul);
_pi.B4XPage = _page;
_mpages.Put(_pi.Id,_pi);
return "";
}
public _b4xpageinfo  _findpage(String _id) throws Exception{
return (_b4xpageinfo) _mpages.Get(_id.toLowerCase(BA.cul));
}
public _b4xpageinfo  _findpagebyobject(Object _page) throws Exception{
List _all = _mpages.Values();
for (int _i = 0; _i < _all.getSize(); _i++) {
    _b4xpageinfo _pi = (_b4xpageinfo) _all.Get(_i);
    if (_pi.B4XPage == _page)
        return _pi;
}
return null;
}
public _b4xpageinfo  _getpageinfofromroot(B4XViewWrapper _root) throws Exception{
List _all = _mpages.Values();
for (int _i = 0; _i < _all.getSize(); _i++) {
    _b4xpageinfo _pi = (_b4xpageinfo) _all.Get(_i);
    if (_pi.Root != null && _root != null && _pi.Root.getObjectOrNull() == _root.getObjectOrNull())
        return _pi;
}
return null;
}
/** The page on top of the stack, or Null before the first page is shown. */
public _b4xpageinfo  _gettoppage() throws Exception{
if (_mstackofpageids.getSize()==0)
    return null;
return _findpage((String) _mstackofpageids.Get(_mstackofpageids.getSize()-1));
}
public _b4amenuitem  _addmenuitem(Object _page,Object _title) throws Exception{
_b4amenuitem _mi = new _b4amenuitem();
_mi.Initialize();
_mi.Title = _title;
_mi.Tag = BA.ObjectToString(_title);
_b4xpageinfo _pi = _findpagebyobject(_page);
if (_pi == null) {
    BA.LogError("B4XPages: AddMenuItem on a page that is not added: " + _page);
    return _mi;
}
_pi.Parent.MenuItems.Add(_mi);
if (_pi == _gettoppage())
    _updateactionbar();
return _mi;
}
public String  _settitle(Object _page,Object _title) throws Exception{
_b4xpageinfo _pi = _findpagebyobject(_page);
if (_pi == null)
    return "";
_pi.Title = _title;
if (_pi == _gettoppage())
    _updateactionbar();
return "";
}
/**
 * Hides the top page (Disappear), puts this one on top, creates its root and raises Created the
 * first time, then shows it and raises Appear. A page that Created replaced on top does not appear.
 */
public String  _showpage(String _id) throws Exception{
_b4xpageinfo _pi = _findpage(_id);
if (_pi == null) {
    BA.LogError("B4XPages: no page with key " + _id);
    return "";
}
_b4xpageinfo _top = _gettoppage();
if (_top == _pi)
    return "";
if (_top != null)
    _hidepage(_top);
int _i = _mstackofpageids.IndexOf(_pi.Id);
if (_i > -1)
    _mstackofpageids.RemoveAt(_i);
_mstackofpageids.Add(_pi.Id);
if (!_pi.IsCreated) {
    _createroot(_pi);
    _pi.IsCreated = true;
    _raiseevent(_pi,"B4XPage_Created",new Object[] {_pi.Root});
    if (_gettoppage() != _pi)
        return "";
}
_appear(_pi);
return "";
}
/**
 * Removes the page from the stack. When it was on top it disappears and the page below appears;
 * closing the last page finishes the activity.
 */
public String  _closepage(Object _page) throws Exception{
_b4xpageinfo _pi = _findpagebyobject(_page);
if (_pi == null)
    return "";
int _i = _mstackofpageids.IndexOf(_pi.Id);
if (_i == -1)
    return "";
boolean _wastop = _i == _mstackofpageids.getSize()-1;
_mstackofpageids.RemoveAt(_i);
if (!_wastop)
    return "";
_hidepage(_pi);
_b4xpageinfo _top = _gettoppage();
if (_top == null) {
    if (ba.activity != null)
        ba.activity.finish();
    return "";
}
_appear(_top);
return "";
}
public String  _removeallbuttop() throws Exception{
while (_mstackofpageids.getSize() > 1)
    _mstackofpageids.RemoveAt(0);
_updateactionbar();
return "";
}
private void _createroot(_b4xpageinfo _pi) {
BALayout _vg = ba.vg;
int _w = _vg.getWidth(), _h = _vg.getHeight();
if ((_w <= 0 || _h <= 0) && _vg.getLayoutParams() != null) {
    _w = _vg.getLayoutParams().width;
    _h = _vg.getLayoutParams().height;
}
BALayout _panel = new BALayout(ba.context);
_panel.setBackgroundColor(Color.WHITE);
_vg.addView(_panel,new BALayout.LayoutParams(0,0,_w > 0 ? _w : BALayout.LayoutParams.MATCH_PARENT,_h > 0 ? _h : BALayout.LayoutParams.MATCH_PARENT));
if (_w > 0 && _h > 0)
    _panel.layout(0,0,_w,_h);
_pi.Root = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_panel);
}
private void _appear(_b4xpageinfo _pi) throws Exception{
View _v = (View) _pi.Root.getObject();
_v.setVisibility(View.VISIBLE);
_v.bringToFront();
_updateactionbar();
_raiseevent(_pi,"B4XPage_Appear",null);
}
private void _hidepage(_b4xpageinfo _pi) throws Exception{
if (_pi.Root == null)
    return;
((View) _pi.Root.getObject()).setVisibility(View.GONE);
_raiseevent(_pi,"B4XPage_Disappear",null);
}
/** Title of the top page, the home arrow when a page lies below it, and a rebuilt options menu. */
public String  _updateactionbar() throws Exception{
Activity _act = ba.activity;
_b4xpageinfo _pi = _gettoppage();
if (_act == null || _pi == null)
    return "";
_act.setTitle(_pi.Title == null ? "" : BA.ObjectToCharSequence(_pi.Title));
ActionBar _ab = _act.getActionBar();
if (_ab != null)
    _ab.setDisplayHomeAsUpEnabled(_mstackofpageids.getSize() > 1);
_act.invalidateOptionsMenu();
return "";
}
/**
 * Raises the event on the page through the page's own BA, so a Wait For on the page is resumed.
 * Returns what the page's sub returned.
 */
public Object  _raiseevent(_b4xpageinfo _pi,String _event,Object[] _params) throws Exception{
if (_pi == null || !(_pi.B4XPage instanceof B4AClass))
    return null;
BA _pba = ((B4AClass) _pi.B4XPage).getBA();
if (_pba == null)
    return null;
return _pba.raiseEvent2(null,true,_event.toLowerCase(BA.cul),false,_params);
}
/**
 * Back closes the dialog shown over the page, if any, else asks the top page to close; the key is
 * always consumed.
 */
public boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode != KeyEvent.KEYCODE_BACK)
    return false;
if (!b4xdialog._closetopdialog())
    _handlecloserequest(true);
return true;
}
public String  _activity_actionbarhomeclick() throws Exception{
if (!b4xdialog._closetopdialog() && _mstackofpageids.getSize() > 1)
    _handlecloserequest(false);
return "";
}
public String  _activity_pause() throws Exception{
return "";
}
public String  _activity_resume() throws Exception{
_updateactionbar();
return "";
}
public String  _mainform_resize(double _width,double _height) throws Exception{
List _all = _mpages.Values();
for (int _i = 0; _i < _all.getSize(); _i++) {
    _b4xpageinfo _pi = (_b4xpageinfo) _all.Get(_i);
    if (_pi.Root == null)
        continue;
    View _v = (View) _pi.Root.getObject();
    _v.getLayoutParams().width = (int) _width;
    _v.getLayoutParams().height = (int) _height;
    _v.requestLayout();
}
return "";
}
/** Fills the options menu (raised as create_menu by main) with the top page's items. */
public String  _createmenu(Object _menu) throws Exception{
Menu _m = (Menu) _menu;
_b4xpageinfo _pi = _gettoppage();
if (_pi == null)
    return "";
List _items = _pi.Parent.MenuItems;
for (int _i = 0; _i < _items.getSize(); _i++) {
    _b4amenuitem _mi = (_b4amenuitem) _items.Get(_i);
    MenuItem _item = _m.add(BA.ObjectToCharSequence(_mi.Title));
    if (_mi.AddToBar)
        _item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    _item.setOnMenuItemClickListener(new MenuClickListener(_pi,_mi));
}
return "";
}
private class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    private final _b4xpageinfo pi;
    private final _b4amenuitem mi;
    MenuClickListener(_b4xpageinfo pi, _b4amenuitem mi) {
        this.pi = pi;
        this.mi = mi;
    }
    public boolean onMenuItemClick(MenuItem item) {
        try {
            _raiseevent(pi,"B4XPage_MenuClick",new Object[] {BA.ObjectToString(mi.Tag)});
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        return true;
    }
}
public void  _handlecloserequest(boolean _allowexit) throws Exception{
ResumableSub_HandleCloseRequest rsub = new ResumableSub_HandleCloseRequest(this,_allowexit);
rsub.resume(ba, null);
}
/**
 * Asks the top page with B4XPage_CloseRequest (a resumable sub is waited for; no handler means
 * yes) and closes it on True. The last page only goes, with the activity, when allowExit is set.
 */
public static class ResumableSub_HandleCloseRequest extends BA.ResumableSub {
public ResumableSub_HandleCloseRequest(uk.co.elrator.proeposcloud.b4xpagesmanager parent,boolean _allowexit) {
this.parent = parent;
this._allowexit = _allowexit;
}
uk.co.elrator.proeposcloud.b4xpagesmanager parent;
boolean _allowexit;
_b4xpageinfo _pi = null;
Object _r = null;
boolean _close = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
_pi = parent._gettoppage();
if (_pi == null)
    break;
_r = parent._raiseevent(_pi,"B4XPage_CloseRequest",null);
if (_r instanceof Common.ResumableSubWrapper) {
    parent.__c.WaitFor("complete", ba, this, _r);
    this.state = 1;
    return;
}
_close = _r == null || BA.ObjectToBoolean(_r);
this.state = 2;
break;

case 1:
_close = BA.ObjectToBoolean(result[0]);
this.state = 2;
break;

case 2:
this.state = -1;
if (!_close || parent._mstackofpageids.IndexOf(_pi.Id) == -1)
    break;
if (parent._mstackofpageids.getSize() > 1)
    parent._closepage(_pi.B4XPage);
else if (_allowexit && ba.activity != null)
    ba.activity.finish();
break;
            }
        }
    }
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
