/*
 * Builds a prompt label and a text field for a dialog, checks the entry as the user types and
 * copies it into Text when the dialog closes with Positive. The dialog calls GetPanel, then Show,
 * then DialogClosed. GetPanel keeps the dialog, so typing can enable or disable its OK button and
 * Enter can close it. _initialize must run before _configurefornumbers or GetPanel, since both
 * reach the field it creates.
 */
package uk.co.elrator.proeposcloud;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Dialog template: a prompt label over one text field. Text holds the field's text after the dialog
 * closes with Positive (Enter does the same). Configured for numbers, the OK button is enabled
 * only while the text is a number of the allowed kind.
 */
public class b4xinputtemplate extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xinputtemplate");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xinputtemplate.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public Common __c = null;
public B4XViewWrapper _mbase = null;
public B4XViewWrapper _lbltitle = null;
public B4XViewWrapper _textfield1 = null;
public String _text = "";
public b4xdialog _xdialog = null;
/**
 * The number settings apply only after _configurefornumbers; until then any text is valid.
 */
public boolean _numbersonly = false;
public boolean _allowdecimals = false;
public boolean _allownegative = false;
public String  _class_globals() throws Exception{
_mbase = new B4XViewWrapper();
_lbltitle = new B4XViewWrapper();
_textfield1 = new B4XViewWrapper();
_text = "";
_xdialog = null;
_numbersonly = false;
_allowdecimals = false;
_allownegative = false;
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
Context _ctx = ba.getActivityBA().context;
BALayout _base = new BALayout(_ctx);
// Starts at 300 by 120dp; _getpanel recomputes the height.
_base.setLayoutParams(new BALayout.LayoutParams(0,0,Common.DipToCurrent(300),Common.DipToCurrent(120)));
TextView _lbl = new TextView(_ctx);
_lbl.setTextColor(0xFFFFFFFF);
_lbl.setTextSize(16);
_base.addView(_lbl,new BALayout.LayoutParams(Common.DipToCurrent(10),Common.DipToCurrent(10),Common.DipToCurrent(280),Common.DipToCurrent(30)));
EditText _et = new EditText(_ctx);
_et.setSingleLine(true);
_et.setTextColor(0xFFFFFFFF);
// The keyboard's action key then reports Done, which the listener below handles.
_et.setImeOptions(EditorInfo.IME_ACTION_DONE);
_base.addView(_et,new BALayout.LayoutParams(Common.DipToCurrent(10),Common.DipToCurrent(45),Common.DipToCurrent(280),Common.DipToCurrent(60)));
_et.setOnEditorActionListener((v, actionId, event) -> {
    // Anything other than Done or a hardware Enter key-down returns false, so the field handles it
    // as usual.
    if (actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN))
        return false;
    try {
        // Invalid text keeps the dialog open. True is returned either way, so the key is consumed.
        if (_xdialog != null && _isvalid())
            _xdialog._close(DialogResponse.POSITIVE);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
    return true;
});
_et.addTextChangedListener(new TextWatcher() {
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    public void afterTextChanged(Editable s) {
        // Rechecks after every edit, including the text set in _getpanel.
        _validate();
    }
});
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_base);
_lbltitle = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_lbl);
_textfield1 = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_et);
return "";
}
/** The field takes numbers only; decimals and a leading minus as allowed. */
public String  _configurefornumbers(boolean _decimals,boolean _negative) throws Exception{
_numbersonly = true;
_allowdecimals = _decimals;
_allownegative = _negative;
((EditText) _textfield1.getObject()).setInputType(InputType.TYPE_CLASS_NUMBER | (_decimals ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0) | (_negative ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
return "";
}
/** Places the field under the prompt (callers may have resized it) and fills it with Text. */
public B4XViewWrapper  _getpanel(b4xdialog _dialog) throws Exception{
_xdialog = _dialog;
View _lbl = (View) _lbltitle.getObject(), _et = (View) _textfield1.getObject(), _base = (View) _mbase.getObject();
if (_lbl.getLayoutParams() instanceof BALayout.LayoutParams && _et.getLayoutParams() instanceof BALayout.LayoutParams) {
    BALayout.LayoutParams _l = (BALayout.LayoutParams) _lbl.getLayoutParams(), _e = (BALayout.LayoutParams) _et.getLayoutParams();
    // The field goes 5dp under the label, and the panel ends 10dp below the field. A label at 10
    // with height 30 puts the field at 45, and a 60dp field makes the panel 115dp tall.
    _e.top = _l.top + _l.height + Common.DipToCurrent(5);
    _base.getLayoutParams().height = _e.top + _e.height + Common.DipToCurrent(10);
}
EditText _field = (EditText) _et;
_field.setText(_text);
// Puts the caret after the prefilled text.
_field.setSelection(_field.getText().length());
return _mbase;
}
public String  _show(b4xdialog _dialog) throws Exception{
EditText _field = (EditText) _textfield1.getObject();
// Runs after the dialog has built its buttons, so OK matches the prefilled text from the start.
_validate();
_field.requestFocus();
InputMethodManager _imm = (InputMethodManager) _field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
if (_imm != null)
    _imm.showSoftInput(_field,0);
return "";
}
public String  _dialogclosed(int _result) throws Exception{
// Other results leave Text as it was, so cancelling keeps the earlier value.
if (_result == DialogResponse.POSITIVE)
    _text = ((EditText) _textfield1.getObject()).getText().toString();
return "";
}
public boolean  _isvalid() {
if (!_numbersonly)
    return true;
String _s = ((EditText) _textfield1.getObject()).getText().toString().trim();
// The trimmed text must not be empty, may have a minus only if negatives are allowed and a point
// only if decimals are: "-3" fails without negatives and "1.5" fails without decimals.
if (_s.length() == 0 || (!_allownegative && _s.startsWith("-")) || (!_allowdecimals && _s.contains(".")))
    return false;
try {
    // Text that passes those checks must still parse as a double, so "1.2.3" fails here.
    Double.parseDouble(_s);
    return true;
} catch (NumberFormatException e) {
    return false;
}
}
private void _validate() {
// Before GetPanel there is no dialog whose button could be updated.
if (_xdialog == null)
    return;
try {
    View _ok = (View) _xdialog._getbutton(DialogResponse.POSITIVE).getObjectOrNull();
    // Null when the dialog shows no OK button.
    if (_ok != null)
        _ok.setEnabled(_isvalid());
} catch (Exception e) {
    throw new RuntimeException(e);
}
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
