package app.core;

/**
 * Where the program's native libraries are loaded from: a set LibraryLoader names the folder,
 * else the path is empty and callers fall back to the package's native library folder.
 */
public final class NativeLoader {
    /** Loads native libraries from one folder. */
    public interface LibraryLoader {
        String getLibraryPath();

        void loadLibrary(String libName);
    }

    private static final NativeLoader INSTANCE = new NativeLoader();
    private volatile LibraryLoader loader;

    public static NativeLoader getLoader() {
        return INSTANCE;
    }

    public String getNativePath() {
        LibraryLoader l = loader;
        return l == null ? "" : l.getLibraryPath();
    }
}
