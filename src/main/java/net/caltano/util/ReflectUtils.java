/*
 * Reflection helpers that read and write fields and call methods by name, including non-public
 * ones, by searching the class and then its superclasses. Every failure is logged and turned into
 * a null result or a no-op instead of an exception.
 */
package net.caltano.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * Passes a null receiver, so the named method must be static.
     */
    public static Object callStatic(Class<?> cls, String methodName, Object... args) {
        return invokeMethod(null, cls, methodName, args);
    }

    /**
     * Parameter types are taken from the runtime classes of the arguments, with boxed Integer,
     * Long, Boolean and Float mapped to their primitives and any Context mapped to Context.class.
     * Example: args (activity, 5) find m(Context, int) but not m(Context, Integer) or m(Object,
     * int). A null argument or an unmatched signature ends in a logged exception and a null
     * result.
     */
    private static Object invokeMethod(Object obj, Class cls, String methodName, Object... args) {
        Object result = null;
        try {
            // A varargs call given an explicit null array is treated as a call with no arguments.
            if (args == null)
                args = new Object[0];
            Class[] classes = new Class[args.length];
            // for primitive type
            for (int i = 0; i < args.length; i++) {
                classes[i] = args[i].getClass();
                if (Integer.class.equals(classes[i])) {
                    classes[i] = Integer.TYPE;
                } else if (Long.class.equals(classes[i])) {
                    classes[i] = Long.TYPE;
                } else if (Boolean.class.equals(classes[i])) {
                    classes[i] = Boolean.TYPE;
                } else if (Float.class.equals(classes[i])) {
                    classes[i] = Float.TYPE;
                } else if (args[i] instanceof Context) {
                    classes[i] = Context.class;
                }
            }
            Method method = findMethod(cls, methodName, classes);
            result = method.invoke(obj, args);
        } catch (Exception e) {
            Log.e("ReflectUtils", e.getMessage(), e);
        }
        return result;
    }

    /**
     * When obj is itself a Class the field is searched on that class, which is how static fields
     * are read.
     */
    public static Object getField(Object obj, String fieldName) {
        if (obj != null) {
            Class objClass = obj.getClass();
            if (obj instanceof Class) {
                objClass = (Class) obj;
            }
            Field field = findField(objClass, fieldName);
            if (field != null) {
                try {
                    return field.get(obj);
                } catch (Exception e) {
                    Log.e("ReflectUtils", e.getMessage(), e);
                }
            }
        }
        return null;
    }

    public static Object callMethod(Object obj, String methodName, Object... args) {
        return obj != null ? invokeMethod(obj, obj.getClass(), methodName, args) : null;
    }

    /**
     * Searches declared fields up the superclass chain, making the found field accessible;
     * reaching Object without a match returns null.
     */
    private static Field findField(Class cls, String fieldName) {
        Field field = null;
        try {
            field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (Exception e) {
            // not found here, try the superclass
            if (!cls.equals(Object.class)) {
                field = findField(cls.getSuperclass(), fieldName);
            }
        }

        return field;
    }

    /**
     * Same search as findField but for methods with exact parameter types; each miss along the
     * chain is logged.
     */
    private static Method findMethod(Class cls, String methodName, Class<?>... parameterTypes) {
        Method method = null;

        try {
            method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
        } catch (Exception e) {
            Log.e(ReflectUtils.class.getSimpleName(), e.toString());
            if (!cls.equals(Object.class))
                method = findMethod(cls.getSuperclass(), methodName, parameterTypes);
        }

        return method;
    }

    /**
     * Unlike getField, a Class argument is not treated as a static target; the search starts at
     * obj's own runtime class.
     */
    public static void setField(Object obj, String fieldName, Object value) {
        if (obj != null) {
            Class objClass = obj.getClass();
            Field field = findField(objClass, fieldName);
            if (field != null) {
                try {
                    field.set(obj, value);
                } catch (Exception e) {
                    Log.e("ReflectUtils", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * The field must be declared directly on the enclosing class, since no superclass search is
     * done there.
     */
    public static Object getOuterField(Object inner, String fieldName) {
        Object result = null;
        if (inner != null) {
            try {
                Field field = inner.getClass().getEnclosingClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                // an instance field is read on the enclosing instance that the inner object keeps
                result = field.get(getField(inner, "this$0"));
            } catch (Exception e) {
                Log.e("ReflectUtils", e.getMessage(), e);
            }
        }
        return result;
    }

}
