// Stand-in for the B4A runtime's BA class: the sub table of a module, event raising, resumable
// subs and the value conversions that the generated code calls. Written from its callers.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static Context applicationContext;
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();

    public HashMap<String, Method> htSubs;
    public BA processBA;
    public SharedProcessBA sharedProcessBA;
    public Service service;
    public Activity activity;
    public final Context context;
    public final BALayout vg;
    public final Object eventsTarget;
    public final String className;
    private boolean activityPaused;
    private static Exception lastException; // process-wide: the app sets it on one module's BA and reads it on another's

    /** Process-wide state: the current activity BA and the subs parked by Wait For. */
    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        final ArrayList<Object[]> waits = new ArrayList<>();
    }

    private static final SharedProcessBA shared = new SharedProcessBA();

    /** A process or activity BA (5 arguments) of a service or of the activity. */
    public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
        if (applicationContext == null && context != null)
            applicationContext = context.getApplicationContext();
        this.context = context;
        this.vg = vg;
        this.processBA = processBA;
        this.className = className;
        this.eventsTarget = null;
        this.sharedProcessBA = shared;
        if (context instanceof Activity)
            activity = (Activity) context;
        if (processBA != null)
            htSubs = processBA.htSubs;
    }

    /** The BA of a class module instance; its events go to the instance. */
    public BA(BA parent, Object owner, HashMap<String, Method> htSubs, String className) {
        this.context = parent.context;
        this.vg = parent.vg;
        this.activity = parent.activity;
        this.processBA = parent.processBA != null ? parent.processBA : parent;
        this.eventsTarget = owner;
        this.htSubs = htSubs;
        this.className = className;
        this.sharedProcessBA = shared;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getMethods()) {
            String n = m.getName();
            if (n.startsWith("_") && !htSubs.containsKey(n.substring(1).toLowerCase(cul)))
                htSubs.put(n.substring(1).toLowerCase(cul), m);
        }
    }

    /**
     * Always false in this stub, whatever ba is; the B4A runtime returns true when the app runs in
     * its debugger's shell mode.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Resumes a sub waiting for the event, else calls the sub named so; returns its result. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        String name = event.toLowerCase(cul);
        if (!allowDuringPause && (processBA != null ? processBA : this).activityPaused) {
            LogInfo("ignoring event: " + name);
            return null;
        }
        if (resumeWaiting(sender, name, params))
            return null;
        Method m = htSubs == null ? null : htSubs.get(name);
        // throwErrorIfMissingSub is ignored here, so a missing sub gives null; the B4A runtime
        // throws when that flag is true.
        if (m == null)
            return null;
        senderHolder.set(sender);
        try {
            return m.invoke(java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : eventsTarget,
                    params == null ? new Object[m.getParameterTypes().length] : params);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            Log.e("B4A", "Error in sub " + name + " of " + className, t);
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new RuntimeException("Sub " + name + " of " + className + ": " + e, e);
        }
    }

    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(() -> raiseEvent(sender, event, params));
    }

    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
            boolean throwErrorIfMissingSub, final Object[] params) {
        handler.post(() -> raiseEvent2(sender, true, event, false, params));
    }

    /** Resumes the first sub parked on this event for this sender (or, with no filter, for this module). */
    private boolean resumeWaiting(Object sender, String event, Object[] params) {
        for (Object[] w : new ArrayList<>(shared.waits)) {
            BA waitBA = (BA) w[1];
            Object filter = w[3];
            if (!event.equals(w[0]))
                continue;
            boolean match = filter != null ? filterMatches(filter, sender)
                    : sameModule(waitBA, this);
            if (!match)
                continue;
            shared.waits.remove(w);
            resume(waitBA, (ResumableSub) w[2], params);
            return true;
        }
        return false;
    }

    private static boolean filterMatches(Object filter, Object sender) {
        if (filter == sender)
            return true;
        if (filter instanceof AbsObjectWrapper && sender != null) {
            Object f = ((AbsObjectWrapper<?>) filter).getObjectOrNull();
            Object s = sender instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) sender).getObjectOrNull() : sender;
            return f != null && f == s;
        }
        return sender instanceof AbsObjectWrapper && ((AbsObjectWrapper<?>) sender).getObjectOrNull() == filter;
    }

    private static boolean sameModule(BA a, BA b) {
        if (a == b)
            return true;
        if (a.eventsTarget != null || b.eventsTarget != null)
            return a.eventsTarget == b.eventsTarget;
        return a.className != null && a.className.equals(b.className);
    }

    /** Parks a resumable sub until the event is raised (see Common.WaitFor). */
    public static void addWait(String event, BA ba, ResumableSub rs, Object senderFilter) {
        shared.waits.add(new Object[] {event.toLowerCase(cul), ba, rs, senderFilter});
    }

    /** Delivers "complete" to a sub that waits for the given resumable sub to finish. */
    public static boolean completeWaiting(ResumableSub finished, Object[] params) {
        for (Object[] w : new ArrayList<>(shared.waits)) {
            if ("complete".equals(w[0]) && w[3] instanceof AbsObjectWrapper
                    && ((AbsObjectWrapper<?>) w[3]).getObjectOrNull() == finished) {
                shared.waits.remove(w);
                resume((BA) w[1], (ResumableSub) w[2], params);
                return true;
            }
        }
        return false;
    }

    public static void resume(BA ba, ResumableSub rs, Object[] params) {
        try {
            rs.resume(ba, params);
        } catch (Exception e) {
            Log.e("B4A", "Error in resumable sub " + rs.getClass().getName(), e);
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** Calls the module's method named after an Android callback (e.g. _onCreate), if it has one. */
    public boolean runHook(String hook, Object target, Object[] args) {
        Method m = htSubs == null ? null : htSubs.get(hook);
        if (m == null)
            return false;
        try {
            Object r = m.invoke(target, args == null ? new Object[0] : args);
            return r instanceof Boolean && (Boolean) r;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void setActivityPaused(boolean value) {
        activityPaused = value;
    }

    /**
     * Empty in this stub; the B4A runtime passes the result on to the object that started the
     * activity for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
    }

    public void setLastException(Exception e) {
        lastException = e;
        Log.w("B4A", "Caught: " + e);
    }

    public Exception getLastException() {
        return lastException;
    }

    /** The activity's BA while it exists, else this one. */
    public BA getActivityBA() {
        if (vg != null)
            return this;
        BA a = shared.activityBA == null ? null : shared.activityBA.get();
        return a != null ? a : this;
    }

    public Context getContext() {
        return context;
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", msg);
    }

    public static void LogError(String msg) {
        Log.e("B4A", msg);
    }

    // ---- conversions ----

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static String NumberToString(double d) {
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
            return Long.toString((long) d);
        return String.valueOf(d);
    }

    public static String NumberToString(float f) {
        return NumberToString((double) f);
    }

    public static String NumberToString(int i) {
        return Integer.toString(i);
    }

    public static String NumberToString(long l) {
        return Long.toString(l);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        if (o instanceof Boolean)
            throw new NumberFormatException("Boolean is not a number");
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).longValue();
        String s = String.valueOf(o).trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(s);
        }
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        return Boolean.parseBoolean(String.valueOf(o).trim());
    }

    public static char ObjectToChar(Object o) {
        if (o instanceof Character)
            return (Character) o;
        return String.valueOf(o).charAt(0);
    }

    /** The text form of a record type: its public fields, as [Name=value, ...]. */
    public static String TypeToString(Object o, boolean isB4XType) {
        StringBuilder sb = new StringBuilder("[");
        for (java.lang.reflect.Field f : o.getClass().getFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
                continue;
            if (sb.length() > 1)
                sb.append(", ");
            try {
                sb.append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                sb.append(f.getName()).append("=?");
            }
        }
        return sb.append(']').toString();
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    public static int switchObjectToInt(Object test, Object... values) {
        if (test instanceof Number) {
            double d = ((Number) test).doubleValue();
            for (int i = 0; i < values.length; i++)
                if (values[i] instanceof Number && ((Number) values[i]).doubleValue() == d)
                    return i;
            return -1;
        }
        for (int i = 0; i < values.length; i++)
            if (test == null ? values[i] == null : test.equals(values[i]))
                return i;
        return -1;
    }

    public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String value) {
        return Enum.valueOf(cls, value);
    }

    // ---- nested types ----

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface ShortName {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Version {
        float value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Author {
        String value();
    }
}
