// Stand-in for the B4X JavaObject library: creates objects and calls methods and fields by name through java.lang.reflect.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/** The wrapped object is an instance, or (after InitializeStatic) a Class whose static members are then used. */
public class JavaObject extends AbsObjectWrapper<Object> {
    /** A nested class may be named with dots (android.os.StrictMode.ThreadPolicy.Builder). */
    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(loadClass(className));
        return this;
    }

    /** A new instance by the public constructor whose parameters take args (null = none). */
    public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
        Class<?> c = loadClass(className);
        args = args == null ? new Object[0] : args;
        for (int pass = 0; pass < 2; pass++)
            for (Constructor<?> k : c.getConstructors()) {
                Object[] a = match(k, args, pass == 1);
                if (a != null) {
                    setObject(call(k, null, a));
                    return this;
                }
            }
        throw new NoSuchMethodException("No constructor of " + className + " takes " + Arrays.toString(args));
    }

    /** The current activity of ba (its context when there is none). */
    public JavaObject InitializeContext(BA ba) {
        Object a = ba.activity != null ? ba.activity : ba.getActivityBA().activity;
        setObject(a != null ? a : ba.context);
        return this;
    }

    /**
     * Calls the public method of that name whose parameters take args (null = none): boxed numbers and booleans
     * go to primitive parameters, and failing an exact match numbers are converted to other numeric types.
     */
    public Object RunMethod(String name, Object[] args) throws Exception {
        Object o = getObject();
        args = args == null ? new Object[0] : args;
        boolean isClass = o instanceof Class;
        Class<?> c = isClass ? (Class<?>) o : o.getClass();
        for (int round = 0; round < (isClass ? 2 : 1); round++) {
            Class<?> where = round == 0 ? c : Class.class;
            for (int pass = 0; pass < 2; pass++)
                for (Method m : where.getMethods()) {
                    boolean isStatic = Modifier.isStatic(m.getModifiers());
                    if (!m.getName().equals(name) || (isClass && round == 0 && !isStatic))
                        continue;
                    Object[] a = match(m, args, pass == 1);
                    if (a != null)
                        return call(m, isStatic ? null : o, a);
                }
        }
        throw new NoSuchMethodException("No method " + name + " of " + c.getName() + " takes " + Arrays.toString(args));
    }

    /** RunMethod, with the result wrapped in a new JavaObject. */
    public JavaObject RunMethodJO(String name, Object[] args) throws Exception {
        JavaObject j = new JavaObject();
        j.setObject(RunMethod(name, args));
        return j;
    }

    public Object GetField(String name) throws Exception {
        Object o = getObject();
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getField(name);
        return f.get(Modifier.isStatic(f.getModifiers()) ? null : o);
    }

    /** Tries the name as given, then with its last dots turned one by one into '$' (nested classes). */
    static Class<?> loadClass(String name) throws ClassNotFoundException {
        ClassLoader cl = JavaObject.class.getClassLoader();
        for (String n = name;;) {
            try {
                return Class.forName(n, true, cl);
            } catch (ClassNotFoundException e) {
                int i = n.lastIndexOf('.');
                if (i < 0)
                    throw new ClassNotFoundException(name);
                n = n.substring(0, i) + "$" + n.substring(i + 1);
            }
        }
    }

    private static Object[] match(Executable e, Object[] args, boolean convert) {
        Class<?>[] p = e.getParameterTypes();
        if (p.length != args.length)
            return null;
        Object[] out = args.clone();
        for (int i = 0; i < p.length; i++) {
            Object a = args[i];
            if (a == null) {
                if (p[i].isPrimitive())
                    return null;
            } else if (p[i].isPrimitive()) {
                if (boxOf(p[i]).isInstance(a))
                    continue;
                if (!convert || !(a instanceof Number) || p[i] == boolean.class || p[i] == char.class)
                    return null;
                out[i] = toNumber((Number) a, p[i]);
            } else if (!p[i].isInstance(a)) {
                return null;
            }
        }
        return out;
    }

    private static Class<?> boxOf(Class<?> p) {
        return p == int.class ? Integer.class : p == long.class ? Long.class : p == boolean.class ? Boolean.class
                : p == double.class ? Double.class : p == float.class ? Float.class : p == short.class ? Short.class
                : p == byte.class ? Byte.class : Character.class;
    }

    private static Object toNumber(Number n, Class<?> p) {
        return p == int.class ? (Object) n.intValue() : p == long.class ? (Object) n.longValue()
                : p == double.class ? (Object) n.doubleValue() : p == float.class ? (Object) n.floatValue()
                : p == short.class ? (Object) n.shortValue() : (Object) n.byteValue();
    }

    private static Object call(Executable e, Object target, Object[] args) throws Exception {
        if (!Modifier.isPublic(e.getDeclaringClass().getModifiers()))
            e.trySetAccessible();
        try {
            return e instanceof Method ? ((Method) e).invoke(target, args) : ((Constructor<?>) e).newInstance(args);
        } catch (InvocationTargetException x) {
            Throwable t = x.getCause();
            if (t instanceof Error)
                throw (Error) t;
            throw t instanceof Exception ? (Exception) t : x;
        }
    }
}
