/*
 * Shows content in a modal box over a parent panel and reports how it was closed through a
 * resumable sub that callers wait for. _show starts ResumableSub_Show, which builds the views with
 * _build and then waits for the dialog_closed event that _close raises. When that event arrives,
 * the sub removes the views with _remove and returns the result. Every instance shares the static
 * list of open dialogs, so Back can reach the newest one. _initialize must set the parent before
 * any showing, and a template must answer GetPanel, Show and DialogClosed.
 */
package uk.co.elrator.proeposcloud;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A modal dialog over a page: a dimming panel over the parent that takes every touch, and on it a
 * box with the title, the template's (or custom) content and up to three buttons (an empty text
 * hides a button). ShowTemplate/ShowCustom complete with the DialogResponse of the button pressed,
 * of a template that closes itself (list item, calendar day, Enter) or Cancel for Back.
 * Templates are asked through subs: GetPanel(dialog) for their content, Show(dialog) once shown and
 * DialogClosed(result) before the caller resumes.
 */
public class b4xdialog extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xdialog");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xdialog.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

/** Dialogs on screen, the newest last; Back closes the newest. */
private static final ArrayList<b4xdialog> showing = new ArrayList<>();
public Common __c = null;
public B4XViewWrapper _mparent = null;
public Object _title = null;
public boolean _blurbackground = false;
public int _bordercornersradius = 0;
public int _borderwidth = 0;
public int _bordercolor = 0;
public int _backgroundcolor = 0;
public int _buttonscolor = 0;
public int _buttonstextcolor = 0;
public boolean _visible = false;
/** The dimming panel; its child 0 is the dialog box. */
public B4XViewWrapper _base = null;
/**
 * Maps each DialogResponse code to its button. Every _build rebuilds it, and a hidden button has
 * no entry.
 */
private final HashMap<Integer, View> buttons = new HashMap<>();
public String  _class_globals() throws Exception{
_mparent = new B4XViewWrapper();
_title = "";
_blurbackground = false;
_bordercornersradius = Common.DipToCurrent(4);
_borderwidth = Common.DipToCurrent(2);
_bordercolor = 0xFF434343;
_backgroundcolor = 0xFF555555;
_buttonscolor = 0xFF555555;
_buttonstextcolor = 0xFF89D5FF;
_visible = false;
_base = new B4XViewWrapper();
return "";
}
public String  _initialize(BA _ba,B4XViewWrapper _parent) throws Exception{
innerInitialize(_ba);
_mparent = _parent;
return "";
}
public Common.ResumableSubWrapper  _showtemplate(Object _template,String _yes,String _no,String _cancel) throws Exception{
// The template receives this dialog, so it can close the dialog or reach its buttons later.
B4XViewWrapper _content = (B4XViewWrapper) Common.CallSubNew2(ba,_template,"GetPanel",this);
return _show(_content,_template,_yes,_no,_cancel);
}
public Common.ResumableSubWrapper  _showcustom(B4XViewWrapper _content,String _yes,String _no,String _cancel) throws Exception{
return _show(_content,null,_yes,_no,_cancel);
}
private Common.ResumableSubWrapper _show(B4XViewWrapper _content,Object _template,String _yes,String _no,String _cancel) throws Exception{
ResumableSub_Show rsub = new ResumableSub_Show(this,_content,_template,_yes,_no,_cancel);
// Runs the first step at once, so the views exist when this returns; the wrapper lets the caller
// wait for the result.
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Show extends BA.ResumableSub {
public ResumableSub_Show(uk.co.elrator.proeposcloud.b4xdialog parent,B4XViewWrapper _content,Object _template,String _yes,String _no,String _cancel) {
this.parent = parent;
this._content = _content;
this._template = _template;
this._yes = _yes;
this._no = _no;
this._cancel = _cancel;
}
uk.co.elrator.proeposcloud.b4xdialog parent;
B4XViewWrapper _content;
Object _template;
String _yes;
String _no;
String _cancel;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
// A dialog shown again while open first closes its earlier showing as cancelled.
if (parent._visible)
    parent._close(DialogResponse.CANCEL);
parent._build(_content,_yes,_no,_cancel);
if (_template != null)
    Common.CallSubNew2(ba,_template,"Show",parent);
// Suspends here. Raising dialog_closed on this dialog's BA resumes the sub in state 1, with the
// result as the first parameter.
Common.WaitFor("dialog_closed", ba, this, null);
this.state = 1;
return;

case 1:
// The sub is marked finished first, so any later resume returns at once.
this.state = -1;
_result = (Integer) result[0];
parent._remove();
// The template gets DialogClosed before the caller resumes, so values such as entered text are
// stored by then.
if (_template != null)
    Common.CallSubNew2(ba,_template,"DialogClosed",_result);
Common.ReturnFromResumableSub(this,_result);
return;
            }
        }
    }
}
/** Closes the dialog; the waiting ShowTemplate/ShowCustom completes with this result. */
public String  _close(int _result) throws Exception{
// Does nothing while not shown, so a second close, or a close before showing, completes nothing.
if (_visible)
    ba.raiseEvent(null,"dialog_closed",_result);
return "";
}
/** The button of that DialogResponse (an uninitialized wrapper when it is hidden). */
public B4XViewWrapper  _getbutton(int _result) throws Exception{
// A hidden button has no entry, so the wrapper holds null and reports that it is not initialized.
return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),buttons.get(_result));
}
/** Back: cancels the newest dialog on screen; False when none is shown. */
public static boolean  _closetopdialog() throws Exception{
if (showing.isEmpty())
    return false;
// The newest dialog is last in the list; its close removes it once the sub resumes.
showing.get(showing.size()-1)._close(DialogResponse.CANCEL);
return true;
}
private void _build(B4XViewWrapper _content,String _yes,String _no,String _cancel) throws Exception{
ViewGroup _pv = (ViewGroup) _mparent.getObject();
Context _ctx = _pv.getContext();
// A parent not yet laid out reports size 0, so the screen size is used instead.
int _pw = _pv.getWidth() > 0 ? _pv.getWidth() : _ctx.getResources().getDisplayMetrics().widthPixels;
int _ph = _pv.getHeight() > 0 ? _pv.getHeight() : _ctx.getResources().getDisplayMetrics().heightPixels;
BALayout _overlay = new BALayout(_ctx);
// BlurBackground only changes the overlay's tint colour.
_overlay.setBackgroundColor(_blurbackground ? 0xC0202020 : 0x70000000);
// A clickable overlay takes the touches, so the views beneath do not react.
_overlay.setClickable(true);
_pv.addView(_overlay,new BALayout.LayoutParams(0,0,BALayout.LayoutParams.MATCH_PARENT,BALayout.LayoutParams.MATCH_PARENT));
_base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_overlay);
View _cv = (View) _content.getObject();
// A view can have only one parent, so content reused from an earlier showing is detached first.
if (_cv.getParent() != null)
    ((ViewGroup) _cv.getParent()).removeView(_cv);
int _cw = _size(_cv,true), _ch = _size(_cv,false);
CharSequence _t = _title == null ? "" : BA.ObjectToCharSequence(_title);
int _titleh = _t.length() > 0 ? Common.DipToCurrent(40) : 0;
boolean _anybutton = _yes.length() + _no.length() + _cancel.length() > 0;
int _buttonsh = _anybutton ? Common.DipToCurrent(50) : 0;
int _bw = _borderwidth;
// The border counts on both sides. With 300 by 120 content, a 2 px border, a title and buttons,
// the box is 304 wide and 40+120+50+4 = 214 tall.
int _fw = _cw + 2 * _bw, _fh = _titleh + _ch + _buttonsh + 2 * _bw;
BALayout _frame = new BALayout(_ctx);
GradientDrawable _bg = new GradientDrawable();
_bg.setColor(_backgroundcolor);
_bg.setCornerRadius(_bordercornersradius);
_bg.setStroke(_bw,_bordercolor);
_frame.setBackground(_bg);
_frame.setClickable(true);
// Centred in the parent; a box larger than the parent starts at 0 rather than at a negative
// offset.
_overlay.addView(_frame,new BALayout.LayoutParams(Math.max(0,(_pw-_fw)/2),Math.max(0,(_ph-_fh)/2),_fw,_fh));
if (_titleh > 0) {
    TextView _lbl = new TextView(_ctx);
    _lbl.setText(_t);
    _lbl.setTextColor(0xFFFFFFFF);
    _lbl.setTextSize(18);
    _lbl.setTypeface(Typeface.DEFAULT_BOLD);
    _lbl.setGravity(Gravity.CENTER);
    _frame.addView(_lbl,new BALayout.LayoutParams(_bw,_bw,_cw,_titleh));
}
_frame.addView(_cv,new BALayout.LayoutParams(_bw,_bw+_titleh,_cw,_ch));
buttons.clear();
// Buttons are placed right to left from 5dp inside the right border, so Positive ends up rightmost
// and Cancel leftmost.
int _x = _fw - _bw - Common.DipToCurrent(5);
String[] _texts = {_yes,_no,_cancel};
int[] _codes = {DialogResponse.POSITIVE,DialogResponse.NEGATIVE,DialogResponse.CANCEL};
for (int _i = 0; _i < 3; _i++) {
    // An empty text hides the button and leaves no gap.
    if (_texts[_i].length() == 0)
        continue;
    final int _code = _codes[_i];
    Button _b = new Button(_ctx);
    _b.setText(_texts[_i]);
    _b.setAllCaps(false);
    _b.setTextColor(_buttonstextcolor);
    _b.setBackgroundColor(_buttonscolor);
    _b.setOnClickListener(v -> {
        try {
            _close(_code);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    });
    // At least 80dp wide, or the text width plus 24dp of padding.
    int _w = Math.max(Common.DipToCurrent(80),(int) _b.getPaint().measureText(_texts[_i]) + Common.DipToCurrent(24));
    _x -= _w;
    _frame.addView(_b,new BALayout.LayoutParams(_x,_bw+_titleh+_ch+Common.DipToCurrent(5),_w,_buttonsh-Common.DipToCurrent(10)));
    _x -= Common.DipToCurrent(5);
    buttons.put(_code,_b);
}
// The dialog counts as open only once it is fully built.
_visible = true;
showing.add(this);
}
private static int _size(View _v,boolean _width) {
ViewGroup.LayoutParams _lp = _v.getLayoutParams();
// MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the measured size, and from
// there to 300dp when that is 0.
int _s = _lp == null ? -1 : (_width ? _lp.width : _lp.height);
if (_s <= 0)
    _s = _width ? _v.getWidth() : _v.getHeight();
return _s > 0 ? _s : Common.DipToCurrent(300);
}
private void _remove() {
_visible = false;
showing.remove(this);
// Null when the dialog was never built.
View _overlay = (View) _base.getObjectOrNull();
if (_overlay == null)
    return;
InputMethodManager _imm = (InputMethodManager) _overlay.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
// Hides any keyboard the content left open, such as an input field's.
if (_imm != null && _overlay.getWindowToken() != null)
    _imm.hideSoftInputFromWindow(_overlay.getWindowToken(),0);
if (_overlay.getParent() != null)
    ((ViewGroup) _overlay.getParent()).removeView(_overlay);
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
