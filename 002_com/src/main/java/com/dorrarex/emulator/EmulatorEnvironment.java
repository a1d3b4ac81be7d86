/*
 * Resolves and creates per-app data directories for the emulator. The first call picks a base
 * directory once, under the class lock, from the platform data directory and the MY_PACKAGE_NAME
 * environment variable. Each app then gets a directory named after it with a "files" subdirectory.
 * An existing directory counts as success; otherwise failure raises IOException.
 */
package com.dorrarex.emulator;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class EmulatorEnvironment {
    private static final String TAG = EmulatorEnvironment.class.getSimpleName();

    private static File sDataDir;

    private EmulatorEnvironment() {
        // Thrown even on reflective construction, so the class is only used through its static
        // methods.
        throw new AssertionError();
    }

    public static File getAppDataDir(final String appName) throws IOException {
        return createAppDataDir(appName);
    }

    public static File createAppDataDir(final String appName) throws IOException {
        checkInitialized();
        final File result = new File(sDataDir, appName);
        createDirectory(result);
        createDirectory(new File(result, "files"));
        return result;
    }

    private synchronized static void checkInitialized() throws IOException {
        if (sDataDir == null) {
            sDataDir = new File(Environment.getDataDirectory(), "data");
            final String myPackageName = System.getenv("MY_PACKAGE_NAME");
            if (myPackageName != null) {
                // File appends the child path to the parent even though it starts with a
                // separator, nesting this path under the base data directory.
                sDataDir = new File(sDataDir, "/data/data/" + myPackageName + File.separator + "data");
            } else {
                createDirectory(Environment.getRootDirectory());
            }
        }
    }

    private static void createDirectory(final File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir.getAbsolutePath());
        }
    }

}
