/*
 * Both lookups climb from the target's runtime class toward Object, make the first matching
 * declaration accessible and use it, and throw with just the member name once every class has
 * missed.
 */
package com.bratatia.base.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches private members, looking in the target's class and then up its superclasses.
 */
public class ReflectUtil {

    public static Object getFieldByUpFind(String fieldName, Object target)
            throws NoSuchFieldException, IllegalAccessException {
        // The nearest declaration wins, so a subclass field hides a same-named one above it.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    public static Object invokeFun(String methodName, Object target, Class<?>[] types, Object... args)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // Parameter types must match exactly; Integer.class does not find a method taking
                // int.
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
