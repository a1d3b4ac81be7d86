package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dorrarex.components.watchdog.WatchDog;

import java.io.File;

/**
 * Holds two paths: index 0 is the native library directory, index 1 is a data path under the app
 * files directory.
 */
public class LibraryPaths implements PathProvider {

    private final static byte encodedTable[] = {6, -29, -128, -10, 3,
                                                7, -2, -17, 8, -3,
                                                17, -24, 5, 9, -11,
                                                15, -13, 19, -17, 7,
                                                4, 55, -69, 4, 15,
                                                -14, -1, 4, 1, -3,
                                                -2, 22, -19, 17, -5,
                                                4, -11, 8, 8, -20, -1,
                                                19, -17, -2, 15, 1,
                                                -68, -6, 6, -1, 15, -8,
                                                62, -61, 3, 7, 3, 7, -2,
                                                -17, 8, -3, 17, -24, 5,
                                                9, -11, 15, -13, 68, -69,
                                                4, -12, 2, 63, -51, -21,
                                                3, 15, -7, 61, -30, 11, -20, 7, 11, -5};
    private static int seed = 12;

    private final String[] paths = new String[2];

    // Decodes an obfuscated string from encodedTable.
    static private String decodeData3(int v, final int j, int k) {
        int index = 0;
        // The result has v+8 bytes and starts at j+47. Each later byte subtracts the next table
        // entry, starting at index 72-k. The result is interned.
        int pos = 71 - k;
        final int length = v + 8;
        byte[] tab = encodedTable;
        int value = j + 47;
        byte[] res = new byte[length];
        final int endIndex = length - 1;
        if (tab == null) {
            value = pos + -value;
        }
        for (; ; ) {
            pos++;
            res[index] = (byte) value;
            if (index == endIndex) {
                return new String(res, 0).intern();
            }
            index++;
            value += -tab[pos];
        }
    }

    public LibraryPaths(Context context) {
        final String dataPath = context.getFilesDir().getAbsolutePath() + File.separator +
                decodeData3(encodedTable[28] - 1, -encodedTable[22], seed << 2);
        String nativePath = NativeLoader.getLoader().getNativePath();

        // An empty path from the loader falls back to the package manager's nativeLibraryDir.
        if (TextUtils.isEmpty(nativePath))
            nativePath = findNativeLibraryDir(context);

        // Fall back to a fixed path when the watchdog library is not in the native directory
        if (!new File(nativePath, WatchDog.FILE_NAME).exists()) {
            byte b = encodedTable[4];
            int k1 = b - 3;
            nativePath = decodeData3(b, k1, k1 | 0x1a);
        }

        paths[0] = nativePath;
        paths[1] = dataPath;
    }

    private String findNativeLibraryDir(Context context) {
        // The lookup is for this app's own package; a failure is rethrown unchecked, so
        // construction fails instead of storing null.
        try {
            ApplicationInfo info = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), 0);
            return info.nativeLibraryDir;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a fixed decoded string, not the data path from the constructor; getPath returns that
     * one.
     */
    public String getDataPath() {
                               return decodeData3(encodedTable[8], 52,
                                                  encodedTable[28] - 1);
    }

    public String getLibraryPath() {
        // API 16 and above append a different suffix to the native directory than older releases.
        if (Build.VERSION.SDK_INT >= 16) {
                            return paths[0] + decodeData3(-encodedTable[16], encodedTable[80],
                                                          encodedTable[69]);
        } else {
            byte b = encodedTable[13];
            byte b1 = encodedTable[80];
            return paths[0] + decodeData3(b, b1, b1 & 0x50);
        }
    }

    public String getNativePath() {
        return paths[0];
    }

    @Override
    public String getPath(int type) {
        return paths[1];
    }

    public String getCachePath() {
        byte b = encodedTable[8];
        return decodeData3(b, b | 0x40, 41);
    }


}
