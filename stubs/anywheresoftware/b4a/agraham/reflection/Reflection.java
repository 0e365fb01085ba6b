// Stand-in for agraham's Reflection library: calls methods on Target or on a class by name, and touch listeners that call a sub.
package anywheresoftware.b4a.agraham.reflection;

import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflection {
    public Object Target;

    /** Calls the public no-argument method of Target. */
    public Object RunMethod(String method) throws Exception {
        return invoke(Target.getClass().getMethod(method), Target, new Object[0]);
    }

    /** Calls a static method; types are class names (or int, long, ...) of its parameters, null when it has none. */
    public Object RunStaticMethod(String className, String method, Object[] args, String[] types) throws Exception {
        Class<?>[] params = new Class<?>[types == null ? 0 : types.length];
        for (int i = 0; i < params.length; i++)
            params[i] = classOf(types[i]);
        return invoke(Class.forName(className).getMethod(method, params), null, args == null ? new Object[0] : args);
    }

    /**
     * Target (a view) calls the sub named subName on ba's module for each touch with (view, action, x, y, motionEvent);
     * the sub's boolean result says whether the touch was consumed.
     */
    public void SetOnTouchListener(final BA ba, String subName) {
        final String sub = subName.toLowerCase(BA.cul);
        ((View) Target).setOnTouchListener((View v, MotionEvent e) -> {
            Object r = ba.raiseEvent(v, sub, v, e.getAction(), e.getX(), e.getY(), e);
            return r instanceof Boolean && (Boolean) r;
        });
    }

    private static Class<?> classOf(String name) throws ClassNotFoundException {
        switch (name) {
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "char": return char.class;
            case "short": return short.class;
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            default: return Class.forName(name);
        }
    }

    private static Object invoke(Method m, Object target, Object[] args) throws Exception {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
