/*
 * Draws a clock face and turns touches on it into hour and minute choices, which it reports as
 * events to the code that created it. The outer class holds the time, the mode and the colours and
 * raises the events. The nested view reads those fields on every draw and calls the setters when
 * touched. _initialize must run before any event can be delivered, and _designercreateview before
 * anything is drawn; until then the setters only store values. Lifting the finger after an hour
 * drag switches the mode, so the next draw shows the minute face.
 */
package uk.co.elrator.proeposcloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Clock-face time picker created by layouts. In hour mode the face shows the hours (24h: 1-12 outside,
 * 13-23 and 00 inside); dragging raises SelectedHourChanged(hour) and lifting raises SelectedHour(hour)
 * and moves to minute mode, where dragging raises SelectedMinuteChanged(minute). In 12h format the
 * hour is 1-12. The setters raise the matching Changed event.
 */
public class as_timerpicker extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub table shared by every instance: the first instance fills it and later instances reuse
     * it.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.as_timerpicker");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // In shell mode the globals sub is called by reflection, otherwise it is raised through
        // the BA; either way mode and colours return to their defaults.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.as_timerpicker.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Null until _initialize, and while it is null _raise drops every event.
 */
public BA _callbackba = null;
/**
 * Lowercased prefix for event names, so "Picker" yields "picker_selectedhour".
 */
public String _meventname = "";
/**
 * 0-23 in 24h format and 1-12 in 12h format; _sethours and _settimeformat keep it in that range.
 */
public int _mhours = 0;
public int _mminutes = 0;
public int _mminutesteps = 1;
public boolean _m24h = true;
public String _mmode = "";
public int _backgroundcolor = 0;
public int _thumbcolor = 0;
public int _thumblinecolor = 0;
public int _textcolor = 0;
public ClockView _mview = null;

/** The drawn clock face; touches pick the hour or minute under the finger. */
public static class ClockView extends View {
    final as_timerpicker owner;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ClockView(Context context, as_timerpicker owner) {
        super(context);
        this.owner = owner;
    }

    float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** Position of a face value: slot 0-11 clockwise from the top, on the outer or inner ring. */
    float[] point(int slot, boolean inner) {
        // Each slot is 30 degrees. Subtracting 90 moves slot 0 from the right to the top, because
        // screen y grows downwards, so slot 3 lands at 0 degrees, right of centre.
        double a = Math.toRadians(slot * 30 - 90);
        float r = radius() * (inner ? 0.52f : 0.82f);
        return new float[] {getWidth() / 2f + (float) (r * Math.cos(a)), getHeight() / 2f + (float) (r * Math.sin(a))};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(owner._backgroundcolor);
        boolean hours = owner._mmode.equals(owner._getcurrentmode_hourselection());
        // An hour uses hour mod 12 as its slot, on the inner ring only for 0 and 13-23 in 24h
        // format: 15 sits at slot 3 inside and 12 at slot 0 outside.
        float[] sel = hours ? point(owner._mhours % 12, owner._m24h && (owner._mhours == 0 || owner._mhours > 12))
                : point(owner._mminutes / 5, false);
        // Minutes between labels get their exact angle at 6 degrees each, so 17 is drawn 102
        // degrees clockwise from the top, not at the 15 label.
        if (!hours && owner._mminutes % 5 != 0) {
            double a = Math.toRadians(owner._mminutes * 6 - 90);
            sel = new float[] {getWidth() / 2f + (float) (radius() * 0.82f * Math.cos(a)), getHeight() / 2f + (float) (radius() * 0.82f * Math.sin(a))};
        }
        paint.setColor(owner._thumblinecolor);
        paint.setStrokeWidth(radius() / 60f + 1);
        canvas.drawLine(getWidth() / 2f, getHeight() / 2f, sel[0], sel[1], paint);
        paint.setColor(owner._thumbcolor);
        canvas.drawCircle(sel[0], sel[1], radius() * 0.12f, paint);
        paint.setColor(owner._textcolor);
        paint.setTextAlign(Paint.Align.CENTER);
        // Only hours in 24h format get a second, smaller inner ring.
        for (int ring = 0; ring < (hours && owner._m24h ? 2 : 1); ring++) {
            paint.setTextSize(radius() * (ring == 0 ? 0.13f : 0.10f));
            for (int slot = 0; slot < 12; slot++) {
                int value = !hours ? slot * 5 : ring == 1 ? (slot == 0 ? 0 : slot + 12) : (slot == 0 ? 12 : slot);
                float[] p = point(slot, ring == 1);
                // drawText positions the baseline, so moving down a third of the text size roughly
                // centres each number on its point.
                canvas.drawText(hours ? String.valueOf(value) : String.format(BA.cul, "%02d", value), p[0], p[1] + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dx = e.getX() - getWidth() / 2f, dy = e.getY() - getHeight() / 2f;
        // atan2 runs clockwise from the right on screen. Adding 90 puts 0 at the top, and adding
        // 360 before the modulo keeps the angle in 0-360: a touch straight left gives 180, then
        // 270, which is slot 9.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
        boolean hours = owner._mmode.equals(owner._getcurrentmode_hourselection());
        if (hours) {
            // Rounding to the nearest slot wraps near the top: 350 degrees rounds to 12, and the
            // modulo turns that into slot 0.
            int slot = (int) Math.round(angle / 30) % 12;
            // The 0.67 cut lies between the inner ring at 0.52 and the outer ring at 0.82 of the
            // radius.
            boolean inner = owner._m24h && Math.hypot(dx, dy) < radius() * 0.67f;
            int h = inner ? (slot == 0 ? 0 : slot + 12) : (slot == 0 ? 12 : slot);
            // Setting only on a change raises SelectedHourChanged once per new hour, not on every
            // move event.
            if (h != owner._mhours) owner._sethours(h);
            // Down and move events only update the hour; lifting the finger confirms it and
            // switches to the minute face.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                owner._raise("selectedhour", owner._mhours);
                owner._smoothmodechange(owner._getcurrentmode_minuteselection());
            }
        } else {
            int step = Math.max(1, owner._mminutesteps);
            // The angle becomes minutes at 6 degrees each, rounded to a multiple of the step. With
            // step 5, 100 degrees is 16.7 minutes, or 3.33 steps, which rounds to 15. With step 1,
            // 358 degrees rounds to 60, which the modulo makes 0.
            int m = ((int) Math.round(angle / 6 / step) * step) % 60;
            if (m != owner._mminutes) owner._setminutes(m);
        }
        // Consuming the down event is what brings the later move and up events of the same
        // gesture.
        return true;
    }
}

public String  _class_globals() throws Exception{
_mmode = _getcurrentmode_hourselection();
_backgroundcolor = Color.WHITE;
_thumbcolor = Color.rgb(0x2D, 0x88, 0xE0);
_thumblinecolor = _thumbcolor;
_textcolor = Color.BLACK;
return "";
}
public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
// Events go to the callback's own BA when it is a class instance that has one, otherwise to the
// caller's BA.
_callbackba = _callback instanceof B4AClass && ((B4AClass) _callback).getBA() != null ? ((B4AClass) _callback).getBA() : _ba;
_meventname = _eventname.toLowerCase(BA.cul);
return "";
}
public String  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
ViewGroup base = (ViewGroup) _base;
_mview = new ClockView(base.getContext(), this);
base.addView(_mview, new BALayout.LayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
return "";
}
public String  _getcurrentmode_hourselection() {
return "HourSelection";
}
public String  _getcurrentmode_minuteselection() {
return "MinuteSelection";
}
/**
 * Sets the mode and redraws at once; nothing here animates.
 */
public String  _smoothmodechange(String _mode) {
_mmode = _mode;
_redraw();
return "";
}
public String  _setbackgroundcolor(int _color) {
_backgroundcolor = _color;
_redraw();
return "";
}
public String  _setthumbcolor(int _color) {
_thumbcolor = _color;
_redraw();
return "";
}
public String  _setthumblinecolor(int _color) {
_thumblinecolor = _color;
_redraw();
return "";
}
public String  _settextcolor(int _color) {
_textcolor = _color;
_redraw();
return "";
}
public String  _setminutesteps(int _steps) {
// Values below 1 become 1; the current minutes are not re-snapped to the new step.
_mminutesteps = Math.max(1, _steps);
return "";
}
/** "12h" or "24h". */
public String  _settimeformat(String _format) {
// Any text other than "12h" means 24h. Switching to 12h maps 0 to 12 and 13-23 to 1-11; switching
// back keeps the 1-12 value.
_m24h = !"12h".equals(_format);
if (!_m24h) _mhours = _mhours % 12 == 0 ? 12 : _mhours % 12;
_redraw();
return "";
}
/** Takes a 24-hour value; in 12h format it is kept as 1-12. */
public String  _sethours(int _hour) {
// The double modulo also wraps negatives: -1 gives 23 and 25 gives 1.
_hour = ((_hour % 24) + 24) % 24;
_mhours = _m24h ? _hour : (_hour % 12 == 0 ? 12 : _hour % 12);
_redraw();
// Raised on every call, even when the hour did not change.
_raise("selectedhourchanged", _mhours);
return "";
}
public String  _setminutes(int _minute) {
// Wraps into 0-59: 75 gives 15 and -5 gives 55.
_mminutes = ((_minute % 60) + 60) % 60;
_redraw();
_raise("selectedminutechanged", _mminutes);
return "";
}
public int  _gethours() {
return _mhours;
}
public int  _getminutes() {
return _mminutes;
}
private void _redraw() {
// Before the view exists nothing is invalidated; the first draw reads the stored fields.
if (_mview != null) _mview.invalidate();
}
void _raise(String event, Object... params) {
if (_callbackba != null) _callbackba.raiseEvent(this, _meventname + "_" + event, params);
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// No subs are delegated: the sender is recorded and the lookup reports not found.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
