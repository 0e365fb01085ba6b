/*
 * Provides an on/off switch whose only state is _mvalue. The nested SwitchView draws it from that
 * field and sends taps back to _toggle. _toggle flips the value, redraws it and raises
 * "<eventname>_valuechanged" through the BA chosen in _initialize, so _initialize must run before
 * the view can be tapped. _setvalue changes the value and redraws quietly, and it works even
 * before _designercreateview has made the view.
 */
package uk.co.elrator.proeposcloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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
 * On/off switch created by layouts. A tap flips it and raises ValueChanged(value) on the callback;
 * setting Value from code raises nothing.
 */
public class b4xswitch extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Loaded on the first instance and then shared by all instances.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xswitch");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Both paths run _class_globals, which resets the value to off.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xswitch.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public BA _callbackba = null;
public String _meventname = "";
public boolean _mvalue = false;
public SwitchView _mview = null;

/** The drawn switch: a rounded track, green when on and grey when off, and a white knob. */
public static class SwitchView extends View {
    /**
     * The view reads owner._mvalue on every draw, so a change to that field appears after an
     * invalidate.
     */
    final b4xswitch owner;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    SwitchView(Context context, b4xswitch owner) {
        super(context);
        this.owner = owner;
        setOnClickListener(v -> owner._toggle());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // h is the track height, chosen so a 2:1 track fits the view. For 100x30, h=30, w=60,
        // top=0; for 40x30, h=20, w=40, top=5, centred vertically.
        float h = Math.min(getHeight(), getWidth() / 2f), w = h * 2, top = (getHeight() - h) / 2f;
        paint.setColor(owner._mvalue ? Color.rgb(0x2E, 0x9E, 0x4F) : Color.rgb(0xB0, 0xB0, 0xB0));
        canvas.drawRoundRect(new RectF(0, top, w, top + h), h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // Knob radius 3h/8 leaves a margin inside the track; its centre sits h/2 in from the right
        // end when on and from the left end when off.
        canvas.drawCircle(owner._mvalue ? w - h / 2 : h / 2, top + h / 2, h / 2 - h / 8, paint);
    }
}

public String  _class_globals() throws Exception{
_mvalue = false;
return "";
}
public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
// Events go to the callback's BA when it is a class with one, otherwise to the BA passed in.
_callbackba = _callback instanceof B4AClass && ((B4AClass) _callback).getBA() != null ? ((B4AClass) _callback).getBA() : _ba;
_meventname = _eventname.toLowerCase(BA.cul);
return "";
}
public String  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
ViewGroup base = (ViewGroup) _base;
_mview = new SwitchView(base.getContext(), this);
// The drawn view fills the whole base panel.
base.addView(_mview, new BALayout.LayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
return "";
}
public boolean  _getvalue() throws Exception{
return _mvalue;
}
public String  _setvalue(boolean _b) throws Exception{
_mvalue = _b;
// The view is null until _designercreateview runs, hence the check; no event is raised here.
if (_mview != null) _mview.invalidate();
return "";
}
void _toggle() {
_mvalue = !_mvalue;
// Reached only from the view's click listener, so _mview is set by then.
_mview.invalidate();
_callbackba.raiseEvent(this, _meventname + "_valuechanged", _mvalue);
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// No subs are dispatched by name; every call answers SubNotFound.
return BA.SubDelegator.SubNotFound;
}
}
