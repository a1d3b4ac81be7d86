/*
 * Throttles background scans of installed apps and remembers which packages were scanned. The
 * scanned-package set is loaded lazily from a private file and rewritten on each recordScan. Two
 * numeric options hold the time of the last recorded scan and the count of scans in the current
 * window. isScanDue allows up to three scans per 24 hours. Before any scan has been recorded, it
 * waits until three days after first install.
 */
package app.core;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.io.File;
import java.util.HashSet;

public final class ScanHistory {

    private static HashSet<String> scannedPackages = null;
    private static final byte[] ENCODED = {71, 88, 12, 37, -54, -8, -8, 9, 11, -19, 5, -3, 67, -68, 16, 2, -13,
            0, 9, 1, 5, -2, -15, 0, -3};
    private static int seed = 45;

    public static boolean isScanDue() {
        long timeNow = System.currentTimeMillis();

        NumericSettings settings = OptionRegistry.getBaseOptions();
        final long lastUpdateTime = settings.getOption15();
        boolean hasTimestamp = lastUpdateTime > 0;

        if (hasTimestamp) {
            final long elapsedTimeSinceLastUpdate = timeNow - lastUpdateTime;
            // Within 24 hours of the last scan, the count decides. A negative gap, such as from a
            // clock set back, resets the window like an expired one. Example: a last scan 5 hours
            // ago with a count of 3 gives false.
            final boolean shouldResetCounter = ((elapsedTimeSinceLastUpdate < 1000 * 60 * 60 * 24)
                    && (elapsedTimeSinceLastUpdate >= 0));
            if (shouldResetCounter) {
                return settings.getOption16() < 3;
            } else {
                //Reset counter and return true
                settings.setOption16(0);
                settings.saveAll();
                return true;
            }
        } else {
            // No scan is recorded yet. If the install time cannot be read it is 0, so the elapsed
            // time is large and a scan is due.
            final long elapsedTimeSinceInit = timeNow - getFirstInstallTime(KMSApplication.appContext);
            // installed at least 3 days ago
            return (elapsedTimeSinceInit >= 1000 * 60 * 60 * 24 * 3 || elapsedTimeSinceInit < 0);
        }
    }

    /**
     * This method should be called immediately after initiation scan for some app to prevent multiple scans of same app.
     *
     * @param packageName application package to store into inner store
     * @return true if there is free slot to scan, false otherwise
     */
    public static boolean recordScan(String packageName) {
        loadScannedPackages();
        scannedPackages.add(packageName);
        SerializedFile.writeObject(getStorageFile(), scannedPackages);

        NumericSettings settings = OptionRegistry.getBaseOptions();
        settings.setOption15(System.currentTimeMillis());
        // The count is incremented and saved together with the timestamp. Example: with 2 earlier
        // scans, afterQuantity is 3 and false is returned, so the caller stops.
        int afterQuantity = OptionRegistry.getBaseOptions().getOption16() + 1;
        settings.setOption16(afterQuantity);
        settings.saveAll();

        return afterQuantity < 3;
    }


    public static boolean isInstalledLongEnough() {
        // True once getDaysSinceInstall reports 15 or more.
        boolean overTwoWeeksAgo = (Utils.getDaysSinceInstall(KMSApplication.appContext) >= 15);
        return overTwoWeeksAgo;
    }

    public static boolean wasScanned(String packageName) {
        loadScannedPackages();
        return scannedPackages.contains(packageName);
    }

    private static void loadScannedPackages() {
        if (scannedPackages == null) {
            // A null result from the file read starts an empty set. After the first load the set
            // stays cached in this static field.
            scannedPackages = (HashSet<String>) SerializedFile.readObject(getStorageFile());
            if (scannedPackages == null) {
                scannedPackages = new HashSet<String>();
            }
        }
    }

    private static File getStorageFile() {
        byte first = ENCODED[17];
        return new File(KMSApplication.appContext.getDir("", Context.MODE_PRIVATE) + decode(-ENCODED[19], first, first).intern());
    }

    private static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception x) {
            return 0L;
        }
    }

    /**
     * Rebuilds a string of size*4+22 chars. It starts at 47-3*first and subtracts each following
     * ENCODED byte, read from index offset+5 on.
     */
    private static String decode(int offset, int first, int size) {
        byte[] data = ENCODED;
        int count = 0;
        int ch = 47 - first * 3;
        int length = size * 4 + 22;
        int pos = offset + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            ch = pos + -last;
        }
        while (true) {
            pos++;
            out[count] = (byte) ch;
            if (count++ == last) {
                return new String(out, 0);
            }
            ch += -data[pos];
        }
    }
}
