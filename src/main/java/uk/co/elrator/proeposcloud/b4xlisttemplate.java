/*
 * Shows a list of option strings inside a b4xdialog and returns the one tapped. Call _initialize
 * first: it creates the empty _options list and a 300x300 dip base panel. Add options after that.
 * The dialog then calls _getpanel, which rebuilds the rows on every call. _itemclicked stores the
 * tapped text in _selecteditem and closes the dialog that _getpanel recorded.
 */
package uk.co.elrator.proeposcloud;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Dialog template: a scrolling list of Options. Tapping one sets SelectedItem (its text) and closes
 * the dialog with Positive.
 */
public class b4xlisttemplate extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: the sub table is loaded by the first instance only.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xlisttemplate");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Both branches run _class_globals, so every field is reset before _initialize goes on.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xlisttemplate.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public Common __c = null;
public List _options = null;
public String _selecteditem = "";
public B4XViewWrapper _mbase = null;
public b4xdialog _xdialog = null;
public String  _class_globals() throws Exception{
_options = new List();
_selecteditem = "";
_mbase = new B4XViewWrapper();
_xdialog = null;
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
// _class_globals only creates the List wrapper, so options can be added only after this call.
_options.Initialize();
BALayout _base = new BALayout(ba.getActivityBA().context);
// The width set here is the scroll view's width in _getpanel, which replaces the height.
_base.setLayoutParams(new BALayout.LayoutParams(0,0,Common.DipToCurrent(300),Common.DipToCurrent(300)));
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_base);
return "";
}
/** Builds one row per option; the list is as high as its rows, up to 360dip, then scrolls. */
public B4XViewWrapper  _getpanel(b4xdialog _dialog) throws Exception{
_xdialog = _dialog;
BALayout _base = (BALayout) _mbase.getObject();
Context _ctx = _base.getContext();
// Without this, a second call would stack a new list on top of the old one.
_base.removeAllViews();
int _w = _base.getLayoutParams().width, _rowh = Common.DipToCurrent(48);
ScrollView _sv = new ScrollView(_ctx);
LinearLayout _ll = new LinearLayout(_ctx);
_ll.setOrientation(LinearLayout.VERTICAL);
_sv.addView(_ll);
// An uninitialized list is treated as empty.
int _n = _options.IsInitialized() ? _options.getSize() : 0;
for (int _i = 0; _i < _n; _i++) {
    final String _item = BA.ObjectToString(_options.Get(_i));
    TextView _tv = new TextView(_ctx);
    _tv.setText(_item);
    _tv.setTextSize(18);
    _tv.setTextColor(0xFFFFFFFF);
    _tv.setGravity(Gravity.CENTER_VERTICAL);
    _tv.setPadding(Common.DipToCurrent(12),0,Common.DipToCurrent(12),0);
    // The earlier choice is highlighted; if options repeat, every matching row is.
    if (_item.equals(_selecteditem))
        _tv.setBackgroundColor(0xFF707070);
    _tv.setOnClickListener(v -> {
        try {
            _itemclicked(_item);
        } catch (Exception e) {
            // A click listener cannot throw checked exceptions, so they are wrapped.
            throw new RuntimeException(e);
        }
    });
    _ll.addView(_tv,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,_rowh));
}
// With 48dip rows, 3 options give 144dip and 10 options are capped at 360dip, so they scroll. With
// no options the height is still one row, 48dip.
int _h = Math.max(_rowh,Math.min(_n * _rowh,Common.DipToCurrent(360)));
_base.getLayoutParams().height = _h;
_base.addView(_sv,new BALayout.LayoutParams(0,0,_w,_h));
return _mbase;
}
public String  _itemclicked(String _item) throws Exception{
_selecteditem = _item;
// Before _getpanel has run, a call only records the selection.
if (_xdialog != null)
    _xdialog._close(DialogResponse.POSITIVE);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// No sub is dispatched by name here.
return BA.SubDelegator.SubNotFound;
}
}
