// Stand-in for the B4A runtime's keywords (Common): the built-in constants and functions of the
// language, Wait For / Sleep, CallSub and services. Written from its callers.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Random;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static final String QUOTE = "\"";
    public static float Density = 1;
    public static final File File = null;
    public static final DateTime DateTime = null;
    public static final Bit Bit = null;
    public static final Regex Regex = null;
    public static final anywheresoftware.b4a.keywords.constants.Colors Colors = null;
    public static final anywheresoftware.b4a.keywords.constants.DialogResponse DialogResponse = null;
    public static final B4AApplication Application = null;
    public static final TypefaceWrapper Typeface = null;
    public static final GravityWrapper Gravity = null;
    private static final Random random = new Random();

    /** Typefaces by name. */
    public static class TypefaceWrapper {
        public static android.graphics.Typeface getFONTAWESOME() {
            return android.graphics.Typeface.createFromAsset(BA.applicationContext.getAssets(), "fontawesome.ttf");
        }
    }

    /** Gravity constants. */
    public static class GravityWrapper {
        public static final int CENTER = android.view.Gravity.CENTER;
        public static final int FILL = android.view.Gravity.FILL;
    }

    /** What a resumable sub returns to its caller, for Wait For (...) Complete. */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    // ---- logs ----

    public static void LogImpl(String id, String message, int color) {
        // id and color are ignored here and the message only goes to the Android log; the B4A
        // runtime uses color to tint the line in the IDE's log.
        Log.i("B4A", message);
    }

    public static void Log(String message) {
        Log.i("B4A", message);
    }

    // ---- values ----

    public static boolean Not(boolean b) {
        return !b;
    }

    public static boolean IsNumber(String s) {
        try {
            Double.parseDouble(s.trim());
            return !s.trim().isEmpty() && !s.contains("d") && !s.contains("f") && !s.contains("D") && !s.contains("F");
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static int Asc(char c) {
        return c;
    }

    public static double Abs(double d) {
        return Math.abs(d);
    }

    public static int Abs(int i) {
        return Math.abs(i);
    }

    public static long Abs(long l) {
        return Math.abs(l);
    }

    public static long Round(double d) {
        return Math.round(d);
    }

    public static double Floor(double d) {
        return Math.floor(d);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }

    /** A random integer from min (inclusive) to max (exclusive). */
    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * Density);
    }

    public static String NumberToString(int i) {
        return BA.NumberToString(i);
    }

    /** At least minInt integer digits, at most maxFrac fraction digits, thousands grouped. */
    public static String NumberFormat(double number, int minInt, int maxFrac) {
        return NumberFormat2(number, minInt, maxFrac, 0, true);
    }

    public static String NumberFormat2(double number, int minInt, int maxFrac, int minFrac, boolean grouping) {
        DecimalFormat f = new DecimalFormat("", DecimalFormatSymbols.getInstance(BA.cul));
        f.setMinimumIntegerDigits(minInt);
        f.setMaximumFractionDigits(maxFrac);
        f.setMinimumFractionDigits(minFrac);
        f.setGroupingUsed(grouping);
        return f.format(number);
    }

    public static String SmartStringFormatter(String format, Object value) {
        if (value instanceof Number)
            return BA.NumberToString(((Number) value).doubleValue());
        return BA.ObjectToString(value);
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws java.io.UnsupportedEncodingException {
        return new String(data, start, length, charset.equalsIgnoreCase("utf8") ? "UTF-8" : charset);
    }

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.setObject(new java.util.ArrayList<Object>(Arrays.asList(array)));
        return l;
    }

    public static Map createMap(Object[] data) {
        Map m = new Map();
        m.Initialize();
        for (int i = 0; i + 1 < data.length; i += 2)
            m.Put(data[i], data[i + 1]);
        return m;
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        android.util.DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
        LayoutValues lv = new LayoutValues();
        lv.Width = dm.widthPixels;
        lv.Height = dm.heightPixels;
        lv.Scale = dm.density;
        return lv;
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(ba.getLastException());
        return e;
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    // ---- dialogs ----

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        Msgbox2Async(message, title, "OK", "", "", null, ba, true);
    }

    /** Shows a dialog; the answer comes as the event Msgbox_Result(DialogResponse) from the dialog. */
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
        AlertDialog.Builder b = new AlertDialog.Builder(ba.getActivityBA().context);
        b.setMessage(message).setTitle(title).setCancelable(cancelable);
        final Object[] sender = new Object[1];
        DialogInterface.OnClickListener click = (d, which) -> ba.raiseEvent(sender[0], "msgbox_result", which);
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        if (icon != null && icon.IsInitialized())
            b.setIcon(new android.graphics.drawable.BitmapDrawable(BA.applicationContext.getResources(), icon.getObject()));
        b.setOnCancelListener(d -> ba.raiseEvent(sender[0], "msgbox_result", anywheresoftware.b4a.keywords.constants.DialogResponse.CANCEL));
        AlertDialog d = b.create();
        sender[0] = d;
        Msgbox.register(d);
        d.show();
        return d;
    }

    // ---- bitmaps ----

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
        return LoadBitmapSample(dir, fileName, 0, 0);
    }

    /** Loads an image, scaled down by a power of two while it stays larger than width x height. */
    public static CanvasWrapper.BitmapWrapper LoadBitmapSample(String dir, String fileName, int width, int height) throws java.io.IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            o.inJustDecodeBounds = true;
            try (InputStream in = File.OpenInput(dir, fileName).getObject()) {
                BitmapFactory.decodeStream(in, null, o);
            }
            o.inSampleSize = 1;
            while (o.outWidth / (o.inSampleSize * 2) >= width && o.outHeight / (o.inSampleSize * 2) >= height)
                o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
        }
        Bitmap bmp;
        try (InputStream in = File.OpenInput(dir, fileName).getObject()) {
            bmp = BitmapFactory.decodeStream(in, null, o);
        }
        if (bmp == null)
            throw new java.io.IOException("Error loading bitmap: " + fileName);
        CanvasWrapper.BitmapWrapper w = new CanvasWrapper.BitmapWrapper();
        w.setObject(bmp);
        return w;
    }

    // ---- services ----

    public static void StartService(BA ba, Object service) {
        BA.applicationContext.startService(new Intent(BA.applicationContext, (Class<?>) service));
    }

    public static void StopService(BA ba, Object service) {
        BA.applicationContext.stopService(new Intent(BA.applicationContext, (Class<?>) service));
    }

    // ---- CallSub ----

    public static Object CallSubNew(BA ba, Object target, String sub) throws Exception {
        return callSub(ba, target, sub, new Object[0]);
    }

    public static Object CallSubNew2(BA ba, Object target, String sub, Object arg) throws Exception {
        return callSub(ba, target, sub, new Object[] {arg});
    }

    public static Object CallSubNew3(BA ba, Object target, String sub, Object arg1, Object arg2) throws Exception {
        return callSub(ba, target, sub, new Object[] {arg1, arg2});
    }

    public static void CallSubDelayed(final BA ba, final Object target, final String sub) {
        CallSubDelayed2(ba, target, sub, null);
    }

    public static void CallSubDelayed2(final BA ba, final Object target, final String sub, final Object arg) {
        // Only posts the call to the main thread. The B4A runtime also starts a target service
        // that is not running, and holds a call to a paused activity until it resumes; this stub
        // does neither.
        BA.handler.post(() -> {
            try {
                callSub(ba, target, sub, arg == null ? new Object[0] : new Object[] {arg});
            } catch (Exception e) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        });
    }

    /**
     * Calls the sub of a class instance, or of a module given by its class: first a sub waiting
     * for that event, then the instance's own callSub, then the public method. The caller is the
     * sender.
     */
    private static Object callSub(BA ba, Object target, String sub, Object[] args) throws Exception {
        if (target == null)
            return null;
        Object sender = ba == null ? null : ba.eventsTarget;
        BA targetBA = null;
        if (target instanceof B4AClass)
            targetBA = ((B4AClass) target).getBA();
        else if (target instanceof Class)
            targetBA = (BA) ((Class<?>) target).getField("processBA").get(null);
        if (targetBA == null)
            return null;
        if (target instanceof BA.SubDelegator) {
            BA.senderHolder.set(sender);
            Object r = ((BA.SubDelegator) target).callSub(sub, sender, args);
            if (r != BA.SubDelegator.SubNotFound)
                return r;
        }
        return targetBA.raiseEvent2(sender, true, sub, false, args);
    }

    // ---- resumable subs ----

    /** Parks rsub until the event is raised (by sender, when given); it never resumes synchronously. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object sender) {
        BA.addWait(event, ba, rsub, sender);
    }

    public static void Sleep(final BA ba, final BA.ResumableSub rsub, int ms) {
        BA.handler.postDelayed(() -> BA.resume(ba, rsub, null), Math.max(0, ms));
    }

    /** Hands value to the sub waiting for rsub to complete; delivered after the current code returns. */
    public static void ReturnFromResumableSub(final BA.ResumableSub rsub, final Object value) {
        BA.handler.post(() -> BA.completeWaiting(rsub, new Object[] {value}));
    }
}
