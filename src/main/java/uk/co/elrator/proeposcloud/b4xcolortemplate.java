/*
 * Builds a fixed grid of colour swatches with a preview bar beneath it and stores the tapped
 * swatch as the selected colour. _initialize creates every view and then calls _setselectedcolor,
 * so the preview shows the starting colour. Later taps go through the same setter. _getpanel hands
 * the built panel to the dialog unchanged.
 */
package uk.co.elrator.proeposcloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Dialog template: a palette of colour swatches over a bar that shows the selected colour (and its
 * hex value). Tapping a swatch selects it; the caller reads SelectedColor after Positive.
 */
public class b4xcolortemplate extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xcolortemplate");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xcolortemplate.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

/**
 * 24 entries laid out six per row, giving four rows of swatches.
 */
private static final int[] PALETTE = {
    0xFF000000, 0xFF404040, 0xFF808080, 0xFFC0C0C0, 0xFFFFFFFF, 0xFF8B4513,
    0xFFFF0000, 0xFFFF8000, 0xFFFFFF00, 0xFF80FF00, 0xFF00C000, 0xFF008080,
    0xFF00FFFF, 0xFF0080FF, 0xFF0000FF, 0xFF8000FF, 0xFFFF00FF, 0xFFFF0080,
    0xFF800000, 0xFF804000, 0xFF808000, 0xFF004000, 0xFF000080, 0xFF400040};
public Common __c = null;
public B4XViewWrapper _mbase = null;
public int _selectedcolor = 0;
private TextView preview;
public String  _class_globals() throws Exception{
_mbase = new B4XViewWrapper();
_selectedcolor = 0xFFFFFFFF;
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
Context _ctx = ba.getActivityBA().context;
// A cell is 48dp, and the 6dp gap is split evenly around each swatch.
int _cell = Common.DipToCurrent(48), _gap = Common.DipToCurrent(6);
BALayout _base = new BALayout(_ctx);
// Six cells wide and five tall: four swatch rows and one preview row.
_base.setLayoutParams(new BALayout.LayoutParams(0,0,6 * _cell,5 * _cell));
for (int _i = 0; _i < PALETTE.length; _i++) {
    // Copied into a final local so that each click listener keeps its own colour.
    final int _colour = PALETTE[_i];
    View _swatch = new View(_ctx);
    _swatch.setBackground(_swatchdrawable(_colour));
    _swatch.setContentDescription(String.format("#%08X",_colour));
    _swatch.setOnClickListener(v -> _setselectedcolor(_colour));
    // Swatch i goes to column i mod 6 and row i / 6, inset by half the gap: swatch 7 sits in
    // column 1, row 1, 51dp from the left and from the top.
    _base.addView(_swatch,new BALayout.LayoutParams((_i % 6) * _cell + _gap / 2,(_i / 6) * _cell + _gap / 2,_cell - _gap,_cell - _gap));
}
preview = new TextView(_ctx);
preview.setGravity(Gravity.CENTER);
// The preview fills the fifth row at full width, inset like the swatches.
_base.addView(preview,new BALayout.LayoutParams(_gap / 2,4 * _cell + _gap / 2,6 * _cell - _gap,_cell - _gap));
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_base);
// Paints the preview with the default white before any tap.
_setselectedcolor(_selectedcolor);
return "";
}
private static GradientDrawable _swatchdrawable(int _colour) {
GradientDrawable _d = new GradientDrawable();
_d.setColor(_colour);
_d.setStroke(Common.DipToCurrent(1),0xFFDDDDDD);
return _d;
}
public int  _getselectedcolor() {
return _selectedcolor;
}
public String  _setselectedcolor(int _colour) {
_selectedcolor = _colour;
// Before _initialize there is no preview, so the colour is only stored.
if (preview != null) {
    preview.setBackground(_swatchdrawable(_colour));
    preview.setText(String.format("#%08X",_colour));
    // A weighted brightness of the red, green and blue bytes picks the text colour: white scores
    // 255 and gets black text, while pure red scores 76 and gets white text.
    boolean _light = ((_colour >> 16 & 0xFF) * 299 + (_colour >> 8 & 0xFF) * 587 + (_colour & 0xFF) * 114) / 1000 > 128;
    preview.setTextColor(_light ? 0xFF000000 : 0xFFFFFFFF);
}
return "";
}
public B4XViewWrapper  _getpanel(b4xdialog _dialog) throws Exception{
return _mbase;
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
