// Stand-in for the B4A runtime's ViewWrapper: the base of the view wrappers (place and size in a
// BALayout, visibility, colour, tag, click events), with the text view and view group bases.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    /** Counter of the views of an activity (reset when the activity is created). */
    public static int lastId;

    /** Creates the view (activity context) and wires its events to the subs <eventname>_<event> of ba. */
    public void Initialize(BA ba, String eventName) {
        setObject(newView(context(ba)));
        innerInitialize(ba, eventName.toLowerCase(BA.cul));
    }

    /** A new Android view of this wrapper's kind. */
    public abstract T newView(Context context);

    /** Wires the events whose subs exist on ba; the sender is the Android view. */
    public void innerInitialize(final BA ba, final String ev) {
        final View v = getObject();
        if (ba.subExists(ev + "_click"))
            v.setOnClickListener(x -> ba.raiseEvent(v, ev + "_click"));
        if (ba.subExists(ev + "_longclick"))
            v.setOnLongClickListener(x -> {
                ba.raiseEvent(v, ev + "_longclick");
                return true;
            });
    }

    public static Context context(BA ba) {
        return ba.context instanceof Activity ? ba.context : ba.getActivityBA().context;
    }

    // ---- place and size, shared with B4XViewWrapper ----

    /** Left, top, width or height (which = 0..3) of a view, in pixels. */
    public static int getLayout(View v, int which) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (which < 2) {
            if (p instanceof BALayout.LayoutParams)
                return which == 0 ? ((BALayout.LayoutParams) p).left : ((BALayout.LayoutParams) p).top;
            return which == 0 ? v.getLeft() : v.getTop();
        }
        int s = p == null ? ViewGroup.LayoutParams.WRAP_CONTENT : which == 2 ? p.width : p.height;
        if (s >= 0)
            return s;
        int actual = which == 2 ? v.getWidth() : v.getHeight();
        if (actual > 0 || s != ViewGroup.LayoutParams.MATCH_PARENT)
            return actual;
        if (v.getParent() instanceof View)
            return getLayout((View) v.getParent(), which);
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        return which == 2 ? dm.widthPixels : dm.heightPixels;
    }

    /** Sets the left, top, width and height that are not null (pixels; -1 fills, -2 wraps). */
    public static void setLayout(View v, Integer left, Integer top, Integer width, Integer height) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (!(p instanceof BALayout.LayoutParams) && (p == null || v.getParent() == null || v.getParent() instanceof BALayout))
            p = new BALayout.LayoutParams(v.getLeft(), v.getTop(), p == null ? -2 : p.width, p == null ? -2 : p.height);
        if (p instanceof BALayout.LayoutParams) {
            if (left != null)
                ((BALayout.LayoutParams) p).left = left;
            if (top != null)
                ((BALayout.LayoutParams) p).top = top;
        }
        if (width != null)
            p.width = width;
        if (height != null)
            p.height = height;
        v.setLayoutParams(p);
    }

    /** The background colour (of a plain or rounded background), else transparent. */
    public static int getColor(View v) {
        Drawable d = v.getBackground();
        if (d instanceof ColorDrawable)
            return ((ColorDrawable) d).getColor();
        if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null)
            return ((GradientDrawable) d).getColor().getDefaultColor();
        return 0;
    }

    /** Sets the background colour, keeping the border and corners of a rounded background. */
    public static void setColor(View v, int color) {
        if (v.getBackground() instanceof GradientDrawable)
            ((GradientDrawable) v.getBackground().mutate()).setColor(color);
        else
            v.setBackgroundColor(color);
    }

    public static void removeView(View v) {
        if (v.getParent() instanceof ViewGroup)
            ((ViewGroup) v.getParent()).removeView(v);
    }

    public static void sendToBack(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v.getParent();
            ViewGroup.LayoutParams p = v.getLayoutParams();
            g.removeView(v);
            g.addView(v, 0, p);
        }
    }

    // ---- members of every view wrapper ----

    public int getLeft() {
        return getLayout(getObject(), 0);
    }

    public void setLeft(int left) {
        setLayout(getObject(), left, null, null, null);
    }

    public int getTop() {
        return getLayout(getObject(), 1);
    }

    public void setTop(int top) {
        setLayout(getObject(), null, top, null, null);
    }

    public int getWidth() {
        return getLayout(getObject(), 2);
    }

    public void setWidth(int width) {
        setLayout(getObject(), null, null, width, null);
    }

    public int getHeight() {
        return getLayout(getObject(), 3);
    }

    public void setHeight(int height) {
        setLayout(getObject(), null, null, null, height);
    }

    public void SetLayout(int left, int top, int width, int height) {
        setLayout(getObject(), left, top, width, height);
    }

    /** Moves and sizes the view at once (the change is not animated). */
    public void SetLayoutAnimated(int durationMs, int left, int top, int width, int height) {
        setLayout(getObject(), left, top, width, height);
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the view at once (the change is not animated). */
    public void SetVisibleAnimated(int durationMs, boolean visible) {
        setVisible(visible);
    }

    public boolean getEnabled() {
        return getObject().isEnabled();
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }

    public Object getTag() {
        return getObject().getTag();
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    public int getColor() {
        return getColor(getObject());
    }

    public void setColor(int color) {
        setColor(getObject(), color);
    }

    public Drawable getBackground() {
        return getObject().getBackground();
    }

    public void setBackground(Drawable d) {
        getObject().setBackground(d);
    }

    public void setElevation(float elevation) {
        getObject().setElevation(elevation);
    }

    public boolean RequestFocus() {
        return getObject().requestFocus();
    }

    public void RemoveView() {
        removeView(getObject());
    }

    public void BringToFront() {
        getObject().bringToFront();
    }

    public void SendToBack() {
        sendToBack(getObject());
    }

    /** Base of the wrappers of TextView and its subclasses (Label, Button, EditText). */
    public abstract static class TextViewWrapper<T extends TextView> extends ViewWrapper<T> {
        public String getText() {
            return getObject().getText().toString();
        }

        public void setText(CharSequence text) {
            getObject().setText(text);
        }

        public int getTextColor() {
            return getObject().getCurrentTextColor();
        }

        public void setTextColor(int color) {
            getObject().setTextColor(color);
        }

        /** Text size in sp (scaled pixels). */
        public float getTextSize() {
            return getObject().getTextSize() / getObject().getResources().getDisplayMetrics().scaledDensity;
        }

        public void setTextSize(float size) {
            getObject().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        public Typeface getTypeface() {
            return getObject().getTypeface();
        }

        public void setTypeface(Typeface typeface) {
            getObject().setTypeface(typeface);
        }

        public int getGravity() {
            return getObject().getGravity();
        }

        public void setGravity(int gravity) {
            getObject().setGravity(gravity);
        }

        public void setSingleLine(boolean singleLine) {
            getObject().setSingleLine(singleLine);
        }
    }

    /** Base of the wrappers of views that hold views (Panel, Activity). Children sit in BALayout params. */
    public abstract static class ViewGroupWrapper<T extends ViewGroup> extends ViewWrapper<T> {
        public void AddView(View view, int left, int top, int width, int height) {
            getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
        }

        public int getNumberOfViews() {
            return getObject().getChildCount();
        }

        public ConcreteViewWrapper GetView(int index) {
            ConcreteViewWrapper w = new ConcreteViewWrapper();
            w.setObject(getObject().getChildAt(index));
            return w;
        }

        public void RemoveAllViews() {
            getObject().removeAllViews();
        }

        /** Every view inside, depth first (children before their own children's siblings). */
        public anywheresoftware.b4a.objects.collections.List GetAllViewsRecursive() {
            anywheresoftware.b4a.objects.collections.List l = new anywheresoftware.b4a.objects.collections.List();
            l.Initialize();
            addAll(getObject(), l);
            return l;
        }

        private static void addAll(ViewGroup g, anywheresoftware.b4a.objects.collections.List l) {
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                l.Add(c);
                if (c instanceof ViewGroup)
                    addAll((ViewGroup) c, l);
            }
        }

        /** Loads assets/<name lower case>.bal into this view (see LayoutBuilder.loadLayout). */
        public void LoadLayout(String layoutName, BA ba) throws Exception {
            LayoutBuilder.loadLayout(getObject(), layoutName, ba);
        }
    }
}
