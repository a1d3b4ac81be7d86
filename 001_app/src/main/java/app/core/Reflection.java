package app.core;

import java.lang.reflect.Method;

/** Calls a method by name and parameter types, where the platform class may not have it. */
final class Reflection {
    private Reflection() {
    }

    /** Returns the method's result, or null when the object has no such method or the call fails. */
    static Object invokeMethod(Object target, String name, Class<?>[] types, Object... args) {
        try {
            Method method = target.getClass().getMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
