/*
 * Provides a "-  value  +" picker whose choices are a list of values held in _values, with _index
 * pointing at the selected one (-1 means none). _initialize must run first, because _step raises
 * events through the _callbackba and event name it stores. _setnumericrange fills the list and
 * selects its first value, and _setselectedvalue moves to the nearest value. _designercreateview
 * builds the three labels, and the two outer ones call _step when clicked. _show writes the
 * current value into the middle label once that label exists, so range and value may be set before
 * or after the view is created.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * "-  value  +" picker created by layouts, over a numeric range. The buttons step through the range
 * and raise ValueChanged(value) on the callback; setting the value from code raises nothing.
 */
public class b4xplusminus extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by every instance: the first instance loads the sub table and later ones reuse it.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xplusminus");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Either path runs _class_globals, which empties the list and clears the selection.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xplusminus.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public BA _callbackba = null;
public String _meventname = "";
public ArrayList<Object> _values = null;
public int _index = 0;
public TextView _lblvalue = null;

public String  _class_globals() throws Exception{
_values = new ArrayList<>();
// -1 marks "nothing selected"; _show and _getselectedvalue both test for it.
_index = -1;
return "";
}
public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
// Events go to the callback's own BA when it is a class with one, otherwise to the BA passed in.
_callbackba = _callback instanceof B4AClass && ((B4AClass) _callback).getBA() != null ? ((B4AClass) _callback).getBA() : _ba;
// Lowercased so the name joins the lowercase "_valuechanged" suffix used in _step.
_meventname = _eventname.toLowerCase(BA.cul);
return "";
}
public String  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
ViewGroup base = (ViewGroup) _base;
LinearLayout row = new LinearLayout(base.getContext());
// Step 0 makes this the plain value label; the layout weights 1:2:1 give it half the row width.
_lblvalue = _label(base, "", 0);
row.addView(_label(base, "-", -1), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
row.addView(_lblvalue, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
row.addView(_label(base, "+", 1), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
base.addView(row, new BALayout.LayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
// Shows a value already chosen before the view existed.
_show();
return "";
}
private TextView _label(ViewGroup base, String text, int step) {
TextView t = new TextView(base.getContext());
t.setText(text);
t.setGravity(Gravity.CENTER);
t.setTextColor(Color.BLACK);
// Step 0 also means no click listener, so only "-" and "+" react to taps.
t.setTextSize(step == 0 ? 18 : 24);
if (step != 0) t.setOnClickListener(v -> _step(step));
return t;
}
/** Values from start to end (inclusive) by step; whole numbers when all three are whole. */
public String  _setnumericrange(double _start,double _end,double _step) throws Exception{
// If any of the three has a fraction, the values are kept as doubles: for 0, 10, 2.5 the list is
// 0.0, 2.5, 5.0, 7.5, 10.0.
boolean whole = _start == Math.rint(_start) && _end == Math.rint(_end) && _step == Math.rint(_step);
_values.clear();
// The 1e-9 margin keeps an end lost to rounding: with 0, 0.3, 0.1 the fourth value is
// 0.30000000000000004, which still passes. If start is above end the list stays empty.
for (int i = 0; _start + i * _step <= _end + 1e-9; i++) {
double v = _start + i * _step;
_values.add(whole ? (Object) (int) Math.round(v) : (Object) v);
}
// A new range always drops the previous selection.
_index = _values.isEmpty() ? -1 : 0;
_show();
return "";
}
/** Selects the value of the range nearest to the given number. */
public String  _setselectedvalue(Object _value) throws Exception{
double target = BA.ObjectToNumber(_value);
for (int i = 0; i < _values.size(); i++)
if (_index < 0 || Math.abs(BA.ObjectToNumber(_values.get(i)) - target) < Math.abs(BA.ObjectToNumber(_values.get(_index)) - target)) _index = i;
_show();
return "";
}
public Object  _getselectedvalue() throws Exception{
// Returns the stored Integer or Double, or null when the list is empty.
return _index < 0 ? null : _values.get(_index);
}
private void _show() {
if (_lblvalue != null) _lblvalue.setText(_index < 0 ? "" : BA.ObjectToString(_values.get(_index)));
}
private void _step(int step) {
int i = _index + step;
// Presses past either end, or with no range set, do nothing and raise no event: at index 0, "-"
// gives -1 and returns.
if (_index < 0 || i < 0 || i >= _values.size()) return;
_index = i;
_show();
// Raised after the label is updated, with the newly selected value as its only argument.
_callbackba.raiseEvent(this, _meventname + "_valuechanged", _values.get(_index));
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// No subs are dispatched by name; every call gets SubNotFound.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
