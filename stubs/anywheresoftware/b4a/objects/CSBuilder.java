// Stand-in for the B4A CSBuilder: builds styled text (colour, underline, x-scale, typeface spans) on a SpannableStringBuilder.
package anywheresoftware.b4a.objects;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.util.ArrayDeque;

/** Each style call opens a span at the end of the text; Pop closes the latest one over the text appended since. */
public class CSBuilder extends AbsObjectWrapper<SpannableStringBuilder> {
    private final ArrayDeque<Object> open = new ArrayDeque<>();

    public CSBuilder Initialize() {
        setObject(new SpannableStringBuilder());
        open.clear();
        return this;
    }

    public CSBuilder Append(CharSequence text) {
        getObject().append(text);
        return this;
    }

    /** The span is placed now (so later-opened styles win where they overlap) and grows as text is appended. */
    private CSBuilder push(Object span) {
        SpannableStringBuilder sb = getObject();
        sb.setSpan(span, sb.length(), sb.length(), Spanned.SPAN_MARK_POINT);
        open.push(span);
        return this;
    }

    public CSBuilder Color(int color) {
        return push(new ForegroundColorSpan(color));
    }

    public CSBuilder Underline() {
        return push(new UnderlineSpan());
    }

    public CSBuilder ScaleX(float scale) {
        return push(new ScaleXSpan(scale));
    }

    public CSBuilder Typeface(Typeface typeface) {
        return push(new TypefaceSpan(typeface));
    }

    public CSBuilder Pop() {
        if (open.isEmpty())
            return this;
        Object span = open.pop();
        SpannableStringBuilder sb = getObject();
        int start = sb.getSpanStart(span);
        if (start < 0 || start >= sb.length())
            sb.removeSpan(span);
        else
            sb.setSpan(span, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CSBuilder PopAll() {
        while (!open.isEmpty())
            Pop();
        return this;
    }

    public String ToString() {
        return getObject().toString();
    }
}
