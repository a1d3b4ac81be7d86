/*
 * Gives the application's private data folder, taken from ApplicationInfo.dataDir, without
 * creating anything.
 */
package common;

import android.content.Context;

import java.io.File;

/** The application's data folder. */
public final class StoragePaths {
    private StoragePaths() {
    }

    public static File getDataDirectory(Context context) {
        return new File(context.getApplicationInfo().dataDir);
    }
}
