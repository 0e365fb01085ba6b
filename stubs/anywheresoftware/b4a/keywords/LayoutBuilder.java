// Stand-in for the B4A runtime's LayoutBuilder: loads a layout (the stand-in's own JSON format,
// assets/<name>.bal) into a panel, binds its views to the loader's fields, builds custom views,
// and holds what the designer scripts call (auto scale of the views of a layout).
package anywheresoftware.b4a.keywords;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.streams.File;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LayoutBuilder {
    private static double scaleRate;

    /** A view of a layout, and which of its left, top, width, height were given in %x/%y. */
    public static class ViewWrapperAndAnchor {
        public final View view;
        public final boolean[] percent;

        public ViewWrapperAndAnchor(View view, boolean[] percent) {
            this.view = view;
            this.percent = percent;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * Scales sizes given in dip, and text, by 1 + rate * (screen diagonal / phone diagonal - 1),
     * the phone being 320 x 430 dip.
     */
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
        DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
        double delta = (dm.widthPixels + dm.heightPixels) / (750.0 * dm.density) - 1;
        float scale = (float) (1 + scaleRate * delta);
        for (ViewWrapperAndAnchor v : views.values()) {
            if (!(v.view.getLayoutParams() instanceof BALayout.LayoutParams))
                continue;
            BALayout.LayoutParams lp = (BALayout.LayoutParams) v.view.getLayoutParams();
            if (!v.percent[0])
                lp.left = Math.round(lp.left * scale);
            if (!v.percent[1])
                lp.top = Math.round(lp.top * scale);
            if (!v.percent[2] && lp.width > 0)
                lp.width = Math.round(lp.width * scale);
            if (!v.percent[3] && lp.height > 0)
                lp.height = Math.round(lp.height * scale);
            v.view.setLayoutParams(lp);
            if (v.view instanceof TextView) {
                TextView t = (TextView) v.view;
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getTextSize() * scale);
            }
        }
    }

    // ---- LoadLayout ----

    /**
     * Loads assets/<name lower case>.bal: {"props":{..}, "views":[{"name", "type", "parent", "left",
     * "top", "width", "height", "text", "event", "props":{..}}, ..]}. Views are listed after their
     * parent ("" = root). Sizes are dip, or "NN%x" / "NN%y" of the parent. Types: Label, Button,
     * EditText, Panel, ScrollView, Spinner, ImageView, WebView, else a custom view class
     * (uk.co.elrator.proeposcloud.<type>, customlistview, or a full class name). Each view is set on
     * the field _<name lower case> of ba's class instance (or of ba's static module), as the wrapper
     * type of that field; its events go to the subs <event>_<suffix> of ba. Then the designer script
     * LS_<name>.LS_general runs, and the custom views get _designercreateview at their final size.
     */
    public static void loadLayout(ViewGroup root, String layoutName, BA ba) throws Exception {
        String lname = layoutName.toLowerCase(BA.cul);
        JSONObject json = new JSONObject(File.ReadString(File.getDirAssets(), lname + ".bal"));
        JSONArray views = json.getJSONArray("views");
        HashMap<String, ViewGroup> containers = new HashMap<>();
        LinkedHashMap<String, ViewWrapperAndAnchor> nameToWrapper = new LinkedHashMap<>();
        ArrayList<Object[]> customs = new ArrayList<>();
        for (int i = 0; i < views.length(); i++) {
            JSONObject v = views.getJSONObject(i);
            String name = v.getString("name"), type = v.getString("type");
            String parentName = v.optString("parent", "").toLowerCase(BA.cul);
            ViewGroup parent = parentName.isEmpty() ? root : containers.get(parentName);
            if (parent == null)
                throw new RuntimeException("Layout " + layoutName + ": parent " + parentName + " of " + name + " is not listed before it.");
            boolean[] percent = new boolean[4];
            int[] box = new int[4];
            String[] keys = {"left", "top", "width", "height"};
            for (int k = 0; k < 4; k++)
                box[k] = size(v.opt(keys[k]), parent, percent, k);
            String event = v.optString("event", name).toLowerCase(BA.cul);
            JSONObject props = v.optJSONObject("props");
            if (props == null)
                props = new JSONObject();
            ViewWrapper<?> w = wrapperOf(type);
            View view;
            if (w != null) {
                view = w.newView(ViewWrapper.context(ba));
                AbsObjectWrapper.ConvertToWrapper(w, view);
                setProps(view, v, props, box[3]);
                w.innerInitialize(ba, event);
                bind(ba, name, view, null);
            } else {
                Object custom = Class.forName(className(type)).getDeclaredConstructor().newInstance();
                call(custom, "_initialize", ba, ba.eventsTarget, event);
                view = new BALayout(ViewWrapper.context(ba));
                view.setVisibility(props.optBoolean("visible", true) ? View.VISIBLE : View.GONE);
                TextView lbl = new TextView(ViewWrapper.context(ba));
                setProps(lbl, v, props, 0);
                anywheresoftware.b4a.objects.collections.Map m = new anywheresoftware.b4a.objects.collections.Map();
                m.Initialize();
                m.getObject().putAll(toMap(props));
                m.Put("customType", type);
                customs.add(new Object[] {custom, view, lbl, m, name});
            }
            parent.addView(view, new BALayout.LayoutParams(box[0], box[1], box[2], box[3]));
            containers.put(name.toLowerCase(BA.cul), view instanceof ScrollView ? (ViewGroup) ((ScrollView) view).getChildAt(0)
                    : view instanceof ViewGroup ? (ViewGroup) view : null);
            nameToWrapper.put(name.toLowerCase(BA.cul), new ViewWrapperAndAnchor(view, percent));
        }
        Method script = null;
        try {
            for (Method m : Class.forName("uk.co.elrator.proeposcloud.designerscripts.LS_" + lname).getMethods())
                if (m.getName().equals("LS_general"))
                    script = m;
        } catch (ClassNotFoundException e) {
            // no designer script for this layout
        }
        if (script != null) {
            JSONObject layoutProps = json.optJSONObject("props");
            // Width and height reach the designer script as 0 and scale as 1 in this stub, whereas
            // B4A passes the parent's width and height and the real scale, so any script step that
            // places or sizes views by width or height gets 0 here.
            invoke(script, null, ba, root, Common.GetDeviceLayoutValues(ba), toMap(layoutProps == null ? new JSONObject() : layoutProps),
                    nameToWrapper, 0, 0, 1f);
        }
        for (Object[] c : customs) {
            LabelWrapper lbl = AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), c[2]);
            call(c[0], "_designercreateview", c[1], lbl, c[3]);
            bind(ba, (String) c[4], c[1], c[0]);
        }
    }

    private static ViewWrapper<?> wrapperOf(String type) {
        switch (type.toLowerCase(BA.cul)) {
            case "label": return new LabelWrapper();
            case "button": return new ButtonWrapper();
            case "edittext": return new EditTextWrapper();
            case "panel": return new PanelWrapper();
            case "scrollview": return new ScrollViewWrapper();
            case "spinner": return new SpinnerWrapper();
            case "imageview": return new ImageViewWrapper();
            case "webview": return new WebViewWrapper();
            default: return null;
        }
    }

    private static String className(String type) {
        if (type.contains("."))
            return type;
        type = type.toLowerCase(BA.cul);
        return type.equals("customlistview") ? "b4a.example3.customlistview" : "uk.co.elrator.proeposcloud." + type;
    }

    /** Pixels of a size given in dip (number or "NN"), or "NN%x" / "NN%y" of the parent. */
    private static int size(Object o, View parent, boolean[] percent, int k) {
        if (o == null)
            return k < 2 ? 0 : -2;
        String s = String.valueOf(o).trim().toLowerCase(BA.cul);
        if (s.endsWith("%x") || s.endsWith("%y")) {
            percent[k] = true;
            double p = Double.parseDouble(s.substring(0, s.length() - 2));
            return (int) Math.round(p / 100 * ViewWrapper.getLayout(parent, s.endsWith("%x") ? 2 : 3));
        }
        if (s.endsWith("dip"))
            s = s.substring(0, s.length() - 3);
        double d = Double.parseDouble(s);
        return d < 0 ? (int) d : (int) Math.round(d * Common.Density);
    }

    /** Text, colours and the other properties of the layout entry that apply to the view. */
    private static void setProps(View view, JSONObject v, JSONObject props, int height) throws Exception {
        if (props.has("color"))
            view.setBackgroundColor(color(props.get("color")));
        view.setEnabled(props.optBoolean("enabled", true));
        view.setVisibility(props.optBoolean("visible", true) ? View.VISIBLE : View.GONE);
        if (props.has("tag"))
            view.setTag(props.get("tag"));
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String text = v.has("text") ? v.getString("text") : props.optString("text", null);
            if (text != null)
                t.setText(text);
            if (props.has("textSize"))
                t.setTextSize((float) props.getDouble("textSize"));
            if (props.has("textColor"))
                t.setTextColor(color(props.get("textColor")));
            if (props.has("hint"))
                t.setHint(props.getString("hint"));
            if (props.has("singleLine"))
                t.setSingleLine(props.getBoolean("singleLine"));
            if (props.has("inputType"))
                t.setInputType(inputType(props.get("inputType")));
            if (props.has("gravity"))
                t.setGravity(gravity(props.getString("gravity")));
            if (props.has("typeface")) {
                String f = props.getString("typeface");
                t.setTypeface(f.equalsIgnoreCase("bold") ? Typeface.DEFAULT_BOLD : f.equalsIgnoreCase("monospace") ? Typeface.MONOSPACE
                        : Typeface.createFromAsset(BA.applicationContext.getAssets(), f));
            }
        }
        if (view instanceof ImageView && props.has("image"))
            ((ImageView) view).setImageBitmap(BitmapFactory.decodeStream(File.OpenInput(File.getDirAssets(), props.getString("image")).getObject()));
        if (view instanceof ScrollView)
            ViewWrapper.setLayout(((ScrollView) view).getChildAt(0), null, null, null,
                    props.has("innerHeight") ? size(props.get("innerHeight"), view, new boolean[4], 3) : Math.max(height, 0));
    }

    /** An int, or "#RRGGBB" / "#AARRGGBB". */
    private static int color(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Color.parseColor(String.valueOf(o));
    }

    /** An int, or one of text, number, decimal, phone, password, none. */
    private static int inputType(Object o) {
        if (o instanceof Number)
            return ((Number) o).intValue();
        switch (String.valueOf(o).toLowerCase(BA.cul)) {
            case "number": return InputType.TYPE_CLASS_NUMBER;
            case "decimal": return EditTextWrapper.INPUT_TYPE_DECIMAL_NUMBERS;
            case "phone": return InputType.TYPE_CLASS_PHONE;
            case "password": return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "none": return InputType.TYPE_NULL;
            default: return InputType.TYPE_CLASS_TEXT;
        }
    }

    /** Words joined by "|": center, left, right, top, bottom, center_vertical, center_horizontal. */
    private static int gravity(String s) {
        int g = 0;
        for (String w : s.toLowerCase(BA.cul).split("\\|"))
            g |= w.equals("center") ? Gravity.CENTER : w.equals("left") ? Gravity.LEFT : w.equals("right") ? Gravity.RIGHT
                    : w.equals("top") ? Gravity.TOP : w.equals("bottom") ? Gravity.BOTTOM
                    : w.equals("center_vertical") ? Gravity.CENTER_VERTICAL : w.equals("center_horizontal") ? Gravity.CENTER_HORIZONTAL : 0;
        return g;
    }

    private static Map<Object, Object> toMap(JSONObject o) throws Exception {
        LinkedHashMap<Object, Object> m = new LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            String k = it.next();
            m.put(k, o.isNull(k) ? null : o.get(k));
        }
        return m;
    }

    /**
     * Sets the view (as a new wrapper of the field's type), or the custom view object, on the field
     * _<name> of ba's class instance, or of ba's module class when ba has no instance.
     */
    private static void bind(BA ba, String name, Object view, Object custom) throws Exception {
        Object target = ba.eventsTarget;
        Field f = null;
        try {
            for (Class<?> c = target != null ? target.getClass() : Class.forName(ba.className); c != null && f == null; c = c.getSuperclass())
                for (Field x : c.getDeclaredFields())
                    if (x.getName().equals("_" + name.toLowerCase(BA.cul)))
                        f = x;
        } catch (ClassNotFoundException e) {
            return;
        }
        if (f == null || (target == null && !Modifier.isStatic(f.getModifiers())))
            return;
        Class<?> t = f.getType();
        Object value = custom != null && t.isInstance(custom) ? custom
                : AbsObjectWrapper.class.isAssignableFrom(t) ? AbsObjectWrapper.ConvertToWrapper(t.getDeclaredConstructor().newInstance(), view)
                : t.isInstance(view) ? view : null;
        if (value != null) {
            f.setAccessible(true);
            f.set(target, value);
        }
    }

    /** Calls the public method of that name and number of arguments, fitting wrappers and raw objects to its parameters. */
    private static Object call(Object obj, String name, Object... args) throws Exception {
        for (Method m : obj.getClass().getMethods())
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
                return invoke(m, obj, args);
        throw new RuntimeException(obj.getClass().getName() + " has no method " + name + " with " + args.length + " parameters.");
    }

    private static Object invoke(Method m, Object obj, Object... args) throws Exception {
        Class<?>[] types = m.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (a == null || types[i].isPrimitive() || types[i].isInstance(a))
                continue;
            Object raw = a instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) a).getObjectOrNull() : a;
            args[i] = types[i].isInstance(raw) ? raw
                    : AbsObjectWrapper.class.isAssignableFrom(types[i]) ? AbsObjectWrapper.ConvertToWrapper(types[i].getDeclaredConstructor().newInstance(), raw)
                    : a;
        }
        try {
            return m.invoke(obj, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
