package app.core;

import java.lang.reflect.Method;

/** Calls of hidden platform methods by name. */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    /**
     * Calls the method of that name taking as many arguments as given (none for null) on the
     * object and returns its result, or null when there is no such method or the call fails.
     */
    public static Object findMethod(Object target, String name, Object[] args) {
        if (target == null) {
            return null;
        }
        int count = args == null ? 0 : args.length;
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args == null ? new Object[0] : args);
                    } catch (Exception e) {
                        DebugLog2.logException(e);
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
