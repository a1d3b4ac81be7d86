package app.core;

/**
 * Loads the helper classes the generated code reaches by name (o.OY, o.OZ) from the app's class
 * loader.
 */
public final class DexLoader11 {
    private DexLoader11() {
    }

    public static Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, DexLoader11.class.getClassLoader());
    }
}
