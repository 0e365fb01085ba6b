// Stand-in for the B4A runtime's EditTextWrapper: an EditText (single line unless set otherwise);
// raises <event>_textchanged(old, new), _enterpressed, _focuschanged(hasFocus), _click, _longclick.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import anywheresoftware.b4a.BA;

public class EditTextWrapper extends ViewWrapper.TextViewWrapper<EditText> {
    public static final int INPUT_TYPE_NONE = InputType.TYPE_NULL;
    public static final int INPUT_TYPE_TEXT = InputType.TYPE_CLASS_TEXT;
    public static final int INPUT_TYPE_NUMBERS = InputType.TYPE_CLASS_NUMBER;
    public static final int INPUT_TYPE_DECIMAL_NUMBERS = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
            | InputType.TYPE_NUMBER_FLAG_SIGNED;
    public static final int INPUT_TYPE_PHONE = InputType.TYPE_CLASS_PHONE;

    @Override
    public EditText newView(Context context) {
        EditText e = new EditText(context);
        e.setSingleLine(true);
        return e;
    }

    @Override
    public void innerInitialize(final BA ba, final String ev) {
        super.innerInitialize(ba, ev);
        final EditText e = getObject();
        if (ba.subExists(ev + "_textchanged"))
            e.addTextChangedListener(new TextWatcher() {
                String old = "";

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    old = s.toString();
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ba.raiseEvent(e, ev + "_textchanged", old, s.toString());
                }

                public void afterTextChanged(Editable s) {
                }
            });
        if (ba.subExists(ev + "_enterpressed"))
            e.setOnEditorActionListener((v, actionId, event) -> {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    ba.raiseEvent(e, ev + "_enterpressed");
                return true;
            });
        if (ba.subExists(ev + "_focuschanged"))
            e.setOnFocusChangeListener((v, hasFocus) -> ba.raiseEvent(e, ev + "_focuschanged", hasFocus));
    }

    public int getInputType() {
        return getObject().getInputType();
    }

    public void setInputType(int type) {
        getObject().setInputType(type);
    }

    public String getHint() {
        CharSequence h = getObject().getHint();
        return h == null ? "" : h.toString();
    }

    public void setHint(String hint) {
        getObject().setHint(hint);
    }

    public void SelectAll() {
        getObject().selectAll();
    }

    public int getSelectionStart() {
        return getObject().getSelectionStart();
    }

}
