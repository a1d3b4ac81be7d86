/*
 * Loads a root-detection class from a library file in the bases directory through a DexClassLoader
 * and calls its check method by reflection. The constructor needs an initialized SdkController,
 * creates a cache subdirectory for the loader's optimized output, and loads at once. isRooted
 * invokes whichever method was found, preferring the variant that takes a Context. reloadLibrary
 * deletes a file in the cache directory and repeats the load. The loaded flag and loadError hold
 * the result of the last load and are written under the object lock.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.NorsaVia;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Загрузчик библиотеки rootdetector.jar
 */
public final class RootDetector2 {
    @NotObfuscated
    private static final String LIBRARY_NAME = "rootdetector.jar";

    private final File basesDir;
    private final File cacheDir;

    /** Метод из загруженной библиотеки, принимающий в качестве аргумента Context приложения */
    private Method contextCheckMethod = null;
    /** Метод из загруженной библиотеки, не принимающий аргументов */
    private Method checkMethod = null;
    /**
     * volatile so that isRooted, which is not synchronized, sees the value written by loadDexClass
     * on another thread.
     */
    private volatile boolean loaded;
    /**
     * Holds the ClassNotFoundException from the last failed load and is reset to null on success;
     * isRooted rethrows it wrapped.
     */
    private Exception loadError;

    public RootDetector2() {
        if (!SdkController.getInstance().isInitialized()) {
            // Fails before any file work, because the bases path and the application Context used
            // later come from the initialized SDK.
            throw new IllegalStateException(decodeString(31, 64, 0));
        }

        basesDir = NorsaVia.getPathToBases();
        cacheDir = new File(basesDir, decodeString(3, 82, seed & 0x178));
        // The return value is ignored, so an already existing directory is not an error.
        cacheDir.mkdir();

        loadDexClass();
    }

    private synchronized void loadDexClass() {
        File library = new File(basesDir.getAbsolutePath(), decodeString(0, 70, 107));
        try {
            // Arguments are the library path, the directory for optimized output, no native
            // library path, and the system class loader as parent.
            DexClassLoader classLoader = new DexClassLoader(library.getAbsolutePath(), cacheDir.getAbsolutePath(),
                    null, ClassLoader.getSystemClassLoader());
            Class<?> rootDetector = classLoader.loadClass(decodeString(15, 32, 21));
            try {
                // The Context variant is tried first; if it is missing, only a log entry is
                // written.
                contextCheckMethod = rootDetector.getMethod(decodeString(9, 80, 222), Context.class);
            } catch (NoSuchMethodException e) {
                Log.e(decodeString(32, seed & 0x15b, 227), decodeString(44, 0, 122));
            }
            if (contextCheckMethod == null) {
                // Runs only when the Context variant is missing. A NoSuchMethodException here
                // reaches the generic catch below, so a library with neither method makes loading
                // throw RuntimeException.
                checkMethod = rootDetector.getMethod(decodeString(9, 80, 222));
            }

            // Clearing the error matters on reload, so a later success replaces an earlier
            // failure.
            loadError = null;
            loaded = true;
        } catch (ClassNotFoundException e) {
            // A missing class is recorded rather than thrown, so construction still succeeds and
            // the failure surfaces on the first isRooted call.
            loaded = false;
            loadError = e;
            e.printStackTrace();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Удаляет оптимизированную копию библиотеки и загружает библиотеку заново.
     *
     * @return 0 при успехе, иначе код ошибки.
     */
    public synchronized int reloadLibrary(String bases) {
        // This is the only failure code the method returns.
        final int ERROR_UNEXPECTED = 0x06;
        try {
            new File(cacheDir, decodeString(0, 70, 207)).delete();
            loadDexClass();
            return 0;
        } catch (Throwable e) {
            return ERROR_UNEXPECTED;
        }
    }

    /**
     * @return Результат проверки устройства на Root.
     */
    public boolean isRooted() {
        // A recorded load error takes priority and is rethrown wrapped; without one, an unloaded
        // state becomes IllegalStateException.
        if (!loaded) {
            if (loadError != null) {
                throw new RuntimeException(loadError);
            }
            throw new IllegalStateException(decodeString(32, 55, seed & 0x15b));
        }
        // Covers a loaded state in which neither method reference is set.
        if (contextCheckMethod == null && checkMethod == null) {
            throw new IllegalStateException(decodeString(32, 55, seed & 0x15b));
        }

        try {
            if (contextCheckMethod != null) {
                // Both methods are invoked with a null target, so they must be static. A null or
                // non-Boolean result, reflection failures and exceptions thrown by the library all
                // end up wrapped in RuntimeException.
                return (Boolean) contextCheckMethod.invoke(null, SdkController.getInstance().getContext());
            } else {
                return (Boolean) checkMethod.invoke(null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a string of 86 - k1 bytes as a running sum. The first byte is 114 - k0, and each next
     * byte adds the table entry at the next index, starting at k2 + 4, plus one. Each byte becomes
     * one char with a zero high byte, and the result is interned.
     */
    private static String decodeString(int k0, int k1, int k2) {
        int k = 114 - k0;
        int v = k2 + 4;
        int i = 0;
        int length = 86 - k1;
        byte[] data = encodedBytes;
        byte[] s = new byte[length];
        if (data == null) {
            k = k + v++ + 1;
        }
        while (true) {
            s[i] = (byte) k;
            if (i == length - 1) {
                return new String(s, 0).intern();
            }
            byte b = data[v];
            i++;
            v++;
            k = k + b + 1;
        }
    }

    /**
     * Used only to mask some decodeString arguments.
     */
    private static int seed = 0x00EE;
    private static final byte[] encodedBytes = new byte[] {
        (byte) 0x48, (byte) 0xEA, (byte) 0xEE, (byte) 0xA0,
        (byte) 0xF0, (byte) 0x06, (byte) 0xD4, (byte) 0x48,
        (byte) 0x09, (byte) 0xAC, (byte) 0x4D, (byte) 0x00,
        (byte) 0x04, (byte) 0xAB, (byte) 0x48, (byte) 0x04,
        (byte) 0xFA, (byte) 0x0A, (byte) 0xF4, (byte) 0xF7,
        (byte) 0x0A, (byte) 0xFC, (byte) 0x10, (byte) 0xEA,
        (byte) 0xFE, (byte) 0x0B, (byte) 0xFD, (byte) 0xC0,
        (byte) 0x3C, (byte) 0xF5, (byte) 0x11, (byte) 0xFC,
        (byte) 0xF4, (byte) 0x0C, (byte) 0x00, (byte) 0xF7,
        (byte) 0x0D, (byte) 0xB4, (byte) 0x34, (byte) 0x0B,
        (byte) 0xFD, (byte) 0x02, (byte) 0xFE, (byte) 0xFE,
        (byte) 0xF6, (byte) 0x08, (byte) 0x05, (byte) 0xFE,
        (byte) 0xBA, (byte) 0x43, (byte) 0xFC, (byte) 0xFF,
        (byte) 0x04, (byte) 0xEF, (byte) 0x00, (byte) 0x0E,
        (byte) 0xF0, (byte) 0xFD, (byte) 0x10, (byte) 0xFA,
        (byte) 0x02, (byte) 0xBB, (byte) 0x23, (byte) 0x1C,
        (byte) 0xFF, (byte) 0x04, (byte) 0xCF, (byte) 0x20,
        (byte) 0x0E, (byte) 0xF0, (byte) 0xFD, (byte) 0x10,
        (byte) 0xFA, (byte) 0x02, (byte) 0xD6, (byte) 0x23,
        (byte) 0x02, (byte) 0xFB, (byte) 0x1C, (byte) 0xFF,
        (byte) 0x04, (byte) 0xCF, (byte) 0x20, (byte) 0x0E,
        (byte) 0xF0, (byte) 0xFD, (byte) 0x10, (byte) 0xFA,
        (byte) 0x02, (byte) 0xAD, (byte) 0x48, (byte) 0x09,
        (byte) 0xAC, (byte) 0x4D, (byte) 0x00, (byte) 0x04,
        (byte) 0xAB, (byte) 0x48, (byte) 0x04, (byte) 0xFA,
        (byte) 0x0A, (byte) 0xF4, (byte) 0xF7, (byte) 0x0A,
        (byte) 0xFC, (byte) 0x10, (byte) 0xEA, (byte) 0xFE,
        (byte) 0xF4, (byte) 0x00, (byte) 0x12, (byte) 0xFC,
        (byte) 0xFF, (byte) 0x04, (byte) 0xEF, (byte) 0x00,
        (byte) 0x0E, (byte) 0xF0, (byte) 0xFD, (byte) 0x10,
        (byte) 0xFA, (byte) 0x02, (byte) 0xBB, (byte) 0x3B,
        (byte) 0xF6, (byte) 0x10, (byte) 0x1A, (byte) 0x07,
        (byte) 0x02, (byte) 0xF8, (byte) 0xFE, (byte) 0xBB,
        (byte) 0x53, (byte) 0xFA, (byte) 0xB0, (byte) 0x4B,
        (byte) 0x02, (byte) 0xF1, (byte) 0x02, (byte) 0xBB,
        (byte) 0x51, (byte) 0xFC, (byte) 0xFF, (byte) 0x04,
        (byte) 0xEF, (byte) 0x00, (byte) 0x0E, (byte) 0xF0,
        (byte) 0xFD, (byte) 0x10, (byte) 0xFA, (byte) 0x02,
        (byte) 0xAD, (byte) 0x43, (byte) 0xFC, (byte) 0x12,
        (byte) 0xEC, (byte) 0x00, (byte) 0xFE, (byte) 0x11,
        (byte) 0xF1, (byte) 0xC8, (byte) 0xF1, (byte) 0x2F,
        (byte) 0x1E, (byte) 0x03, (byte) 0xFF, (byte) 0xF5,
        (byte) 0xF8, (byte) 0x09, (byte) 0xF8, (byte) 0xBA,
        (byte) 0x51, (byte) 0xF2, (byte) 0xFB, (byte) 0x11,
        (byte) 0xFB, (byte) 0xFE, (byte) 0xCB, (byte) 0xE5,
        (byte) 0x4E, (byte) 0xFC, (byte) 0xF7, (byte) 0xBB,
        (byte) 0x55, (byte) 0xEE, (byte) 0x0C, (byte) 0x00,
        (byte) 0xF5, (byte) 0x05, (byte) 0xFE, (byte) 0xB1,
        (byte) 0x4E, (byte) 0xF6, (byte) 0xB9, (byte) 0x51,
        (byte) 0xFC, (byte) 0xFF, (byte) 0x04, (byte) 0xEF,
        (byte) 0x00, (byte) 0x0E, (byte) 0xF0, (byte) 0xFD,
        (byte) 0x10, (byte) 0xFA, (byte) 0x02, (byte) 0xBB,
        (byte) 0x3B, (byte) 0xF6, (byte) 0x10, (byte) 0xFC,
        (byte) 0xFF, (byte) 0x04, (byte) 0xEF, (byte) 0x00,
        (byte) 0x0E, (byte) 0xF0, (byte) 0xFD, (byte) 0x10,
        (byte) 0xFA, (byte) 0x02, (byte) 0xBB, (byte) 0x35,
        (byte) 0x00, (byte) 0x12, (byte) 0x09, (byte) 0xDE,
        (byte) 0x1C, (byte) 0xFF, (byte) 0x04, (byte) 0x1C,
        (byte) 0xFF, (byte) 0x04, (byte) 0xCF, (byte) 0x20,
        (byte) 0x0E, (byte) 0xF0, (byte) 0xFD, (byte) 0x10,
        (byte) 0xFA, (byte) 0x02,
    };
}
