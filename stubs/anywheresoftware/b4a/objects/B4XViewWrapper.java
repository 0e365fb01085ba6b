// Stand-in for the B4A XUI library's B4XViewWrapper (B4XView): one wrapper for any Android view,
// each member acting by the view's real type; with XUI (colours, dialogs, panels, fonts, bitmaps),
// B4XFont, B4XBitmapWrapper and B4XRect.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
    private View view() {
        return (View) getObject();
    }

    private TextView text() {
        if (!(getObject() instanceof TextView))
            throw new RuntimeException("Not a text view: " + getObject().getClass().getName());
        return (TextView) getObject();
    }

    private ViewGroup group() {
        if (!(getObject() instanceof ViewGroup))
            throw new RuntimeException("Not a panel: " + getObject().getClass().getName());
        return (ViewGroup) getObject();
    }

    private static B4XViewWrapper wrap(Object o) {
        B4XViewWrapper w = new B4XViewWrapper();
        w.setObject(o);
        return w;
    }

    // ---- place, size, state ----

    public int getLeft() {
        return ViewWrapper.getLayout(view(), 0);
    }

    public void setLeft(int left) {
        ViewWrapper.setLayout(view(), left, null, null, null);
    }

    public int getTop() {
        return ViewWrapper.getLayout(view(), 1);
    }

    public void setTop(int top) {
        ViewWrapper.setLayout(view(), null, top, null, null);
    }

    public int getWidth() {
        return ViewWrapper.getLayout(view(), 2);
    }

    public void setWidth(int width) {
        ViewWrapper.setLayout(view(), null, null, width, null);
    }

    public int getHeight() {
        return ViewWrapper.getLayout(view(), 3);
    }

    public void setHeight(int height) {
        ViewWrapper.setLayout(view(), null, null, null, height);
    }

    /** Moves and sizes the view at once (the change is not animated). */
    public void SetLayoutAnimated(int durationMs, int left, int top, int width, int height) {
        // durationMs is ignored in this stub, so the view jumps to the new place and size, unlike
        // XUI, which animates the change over that many milliseconds.
        ViewWrapper.setLayout(view(), left, top, width, height);
    }

    public boolean getVisible() {
        return view().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        view().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the view at once (the change is not animated). */
    public void SetVisibleAnimated(int durationMs, boolean visible) {
        // durationMs is ignored in this stub, so the view shows or hides at once, unlike XUI,
        // which fades it over that many milliseconds.
        setVisible(visible);
    }

    public boolean getEnabled() {
        return view().isEnabled();
    }

    public void setEnabled(boolean enabled) {
        view().setEnabled(enabled);
    }

    public Object getTag() {
        return view().getTag();
    }

    public void setTag(Object tag) {
        view().setTag(tag);
    }

    public int getColor() {
        return ViewWrapper.getColor(view());
    }

    public void setColor(int color) {
        ViewWrapper.setColor(view(), color);
    }

    /** A rounded background: fill colour, border width and colour, corner radius (pixels). */
    public void SetColorAndBorder(int color, int borderWidth, int borderColor, int cornerRadius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setStroke(borderWidth, borderColor);
        d.setCornerRadius(cornerRadius);
        view().setBackground(d);
    }

    public float getRotation() {
        return view().getRotation();
    }

    public void setRotation(float degrees) {
        view().setRotation(degrees);
    }

    public boolean RequestFocus() {
        return view().requestFocus();
    }

    public void BringToFront() {
        view().bringToFront();
    }

    public void SendToBack() {
        ViewWrapper.sendToBack(view());
    }

    /** The parent view (not initialized when there is none). */
    public B4XViewWrapper getParent() {
        return wrap(view().getParent() instanceof View ? view().getParent() : null);
    }

    // ---- panels ----

    public void AddView(View v, int left, int top, int width, int height) {
        group().addView(v, new BALayout.LayoutParams(left, top, width, height));
    }

    public int getNumberOfViews() {
        return group().getChildCount();
    }

    public B4XViewWrapper GetView(int index) {
        return wrap(group().getChildAt(index));
    }

    public void RemoveAllViews() {
        group().removeAllViews();
    }

    /** Loads assets/<name lower case>.bal into this panel (see LayoutBuilder.loadLayout). */
    public void LoadLayout(String layoutName, BA ba) throws Exception {
        LayoutBuilder.loadLayout(group(), layoutName, ba);
    }

    public B4XViewWrapper getScrollViewInnerPanel() {
        // This stub handles only a vertical ScrollView and throws a ClassCastException for any
        // other view, unlike XUI, which also returns the inner panel of a HorizontalScrollView.
        return wrap(((ScrollView) getObject()).getChildAt(0));
    }

    // ---- text views ----

    public String getText() {
        return text().getText().toString();
    }

    public void setText(CharSequence s) {
        text().setText(s);
    }

    public int getTextColor() {
        return text().getCurrentTextColor();
    }

    public void setTextColor(int color) {
        text().setTextColor(color);
    }

    /** Text size in sp. */
    public float getTextSize() {
        return text().getTextSize() / text().getResources().getDisplayMetrics().scaledDensity;
    }

    public void setTextSize(float size) {
        text().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public B4XFont getFont() {
        return new B4XFont(text().getTypeface(), getTextSize());
    }

    public void SelectAll() {
        ((EditText) text()).selectAll();
    }

    // ---- images ----

    /** An ImageView shows the bitmap (filling it); any other view gets it as its background. */
    public void SetBitmap(Bitmap bitmap) {
        if (getObject() instanceof ImageView)
            ((ImageView) getObject()).setImageBitmap(bitmap);
        else
            view().setBackground(new BitmapDrawable(view().getResources(), bitmap));
    }

    /** The bitmap of an ImageView or of a bitmap background (not initialized when there is none). */
    public B4XBitmapWrapper GetBitmap() {
        Object d = getObject() instanceof ImageView ? ((ImageView) getObject()).getDrawable() : view().getBackground();
        B4XBitmapWrapper b = new B4XBitmapWrapper();
        b.setObject(d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null);
        return b;
    }

    /** XUI: colours, dialogs, panels, fonts and bitmaps. All members are static. */
    public static class XUI {
        public static final int Color_Black = 0xFF000000, Color_White = 0xFFFFFFFF, Color_Transparent = 0,
                Color_Red = 0xFFFF0000, Color_Green = 0xFF00FF00, Color_Blue = 0xFF0000FF, Color_Gray = 0xFF888888,
                Color_LightGray = 0xFFCCCCCC, Color_DarkGray = 0xFF444444, Color_Yellow = 0xFFFFFF00;
        public static final int DialogResponse_Positive = DialogResponse.POSITIVE, DialogResponse_Cancel = DialogResponse.CANCEL,
                DialogResponse_Negative = DialogResponse.NEGATIVE;

        public static int Color_ARGB(int alpha, int red, int green, int blue) {
            return (alpha << 24) | (red << 16) | (green << 8) | blue;
        }

        /**
         * Shows a dialog with up to three buttons (empty text = no button). The answer is raised as
         * msgbox_result(DialogResponse_*) on ba, with the returned object as sender.
         */
        public static Object Msgbox2Async(BA ba, CharSequence message, CharSequence title, String positive, String cancel,
                String negative, CanvasWrapper.BitmapWrapper icon) {
            return Common.Msgbox2Async(message, title, positive, cancel, negative, icon, ba, true);
        }

        public static Object MsgboxAsync(BA ba, CharSequence message, CharSequence title) {
            return Common.Msgbox2Async(message, title, "OK", "", "", null, ba, true);
        }

        /** A new panel (BALayout) whose events go to <eventName>_<event> on ba. */
        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            PanelWrapper p = new PanelWrapper();
            p.Initialize(ba, eventName);
            return wrap(p.getObject());
        }

        public static B4XFont CreateFont(Typeface typeface, float size) {
            return new B4XFont(typeface, size);
        }

        public static B4XFont CreateDefaultFont(float size) {
            return new B4XFont(Typeface.DEFAULT, size);
        }

        public static B4XFont CreateDefaultBoldFont(float size) {
            return new B4XFont(Typeface.DEFAULT_BOLD, size);
        }

        public static B4XFont CreateFontAwesome(float size) {
            return new B4XFont(Common.TypefaceWrapper.getFONTAWESOME(), size);
        }

        public static B4XBitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
            return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), Common.LoadBitmap(dir, fileName).getObject());
        }

        public static B4XBitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height, boolean keepRatio)
                throws java.io.IOException {
            return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(),
                    Common.LoadBitmap(dir, fileName).Resize(width, height, keepRatio).getObject());
        }
    }

    /** A typeface with a text size (sp). */
    public static class B4XFont extends AbsObjectWrapper<Typeface> {
        private float size;

        public B4XFont() {
        }

        public B4XFont(Typeface typeface, float size) {
            setObject(typeface);
            this.size = size;
        }

        public float getSize() {
            return size;
        }

    }

    /** A bitmap; width and height in pixels. */
    public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
        public double getWidth() {
            return getObject().getWidth();
        }

        public double getHeight() {
            return getObject().getHeight();
        }

        private static B4XBitmapWrapper of(Bitmap b) {
            return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), b);
        }

        /** A new bitmap, turned clockwise by the angle. */
        public B4XBitmapWrapper Rotate(int degrees) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            Bitmap b = getObject();
            return of(Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true));
        }

        public B4XBitmapWrapper Resize(double width, double height, boolean keepRatio) {
            CanvasWrapper.BitmapWrapper w = AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), getObject());
            return of(w.Resize((float) width, (float) height, keepRatio).getObject());
        }

        public B4XBitmapWrapper Crop(int left, int top, int width, int height) {
            return of(Bitmap.createBitmap(getObject(), left, top, width, height));
        }
    }

    /** A rectangle given by its edges. */
    public static class B4XRect {
        private float left, top, right, bottom;

        public void Initialize(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public float getLeft() {
            return left;
        }

        public void setLeft(float v) {
            left = v;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float v) {
            top = v;
        }

        public float getWidth() {
            return right - left;
        }

        public float getHeight() {
            return bottom - top;
        }

    }
}
