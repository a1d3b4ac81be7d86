package app.core;

import android.content.pm.ApplicationInfo;

import com.evvania.kmsshared.KMSLog;

import java.util.List;

/**
 * Scans the installed apps a scan found suspicious, one at a time within the daily limits, then
 * releases the wake lock and clears the scanning flag.
 */
class InstalledAppScanTask implements Runnable {

    private static final byte[] ENCODED = {92, -117, 79, 61, -16, 1, 26, 27, -82, 17, 3, -12, 1, 6, -4, 8, 72,
            -64, -14, 1, 81, -52, 36, -15, 3, -12, 43, -36, -9, 4, 16, -18, 18, -4, 4, -12};
    private static int seed = 54;

    final ScanController manager;

    InstalledAppScanTask(final ScanController manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // The sorted copy is taken first because the shared list is cleared right after.
            List<String> list = ScanController.sortByInstallTime(manager.suspiciousPackages);
            manager.suspiciousPackages.clear();
            for (final String packageName : list) {
                //Scan if...
                //1. A scan is due (daily limit not reached)
                //2. The product was installed long enough
                //3. Is the first time the app is scanned.
                if (ScanHistory.isScanDue() && ScanHistory.isInstalledLongEnough() && !ScanHistory.wasScanned(packageName)) {
                    final ApplicationInfo applicationInfo = manager.findApplicationInfo(packageName);
                    // Packages that are no longer found are skipped without using a scan slot.
                    if (applicationInfo != null) {
                        byte tagOffset = ENCODED[30];
                        int tagSize = ENCODED[5] - 1;
                        String tag = decode(tagOffset, tagSize, tagSize).intern();
                        int messageOffset = -ENCODED[5];
                        byte messageSize = ENCODED[5];
                        KMSLog.debug(tag, decode(messageOffset, messageSize, messageSize).intern()
                                + packageName);
                        NoOpScanListener listener = new NoOpScanListener(this);
                        manager.scanner.scanInstalledApplication(applicationInfo, manager.scanMode, listener, null, true, manager.scanFlags);
                        boolean b = ScanHistory.recordScan(packageName);
                        // The daily limit is reached. The remaining packages are dropped, since
                        // the suspicious set was already cleared.
                        if (!b) {
                            break;
                        }
                    }
                }
            }
        } finally {
            DeviceIdentity.releaseWakeLock(manager.wakeLock);
            manager.wakeLock = null;
            manager.watcherStarted.set(false);
        }
    }

    /**
     * Builds a string of size*2+16 chars. The first is first+65, and each next one is the previous
     * minus ENCODED[pos] plus 1, with pos starting at offset+5.
     */
    private static String decode(int offset, int first, int size) {
        byte[] data = ENCODED;
        int length = size * 2 + 16;
        int ch = first + 65;
        int count = 0;
        int pos = offset + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            ch = pos + -ch + 1;
        }
        while (true) {
            out[count] = (byte) ch;
            if (count == last) {
                return new String(out, 0);
            }
            pos++;
            count++;
            ch = ch + -data[pos] + 1;
        }
    }
}
