/*
 * reportRootStatus waits for the antivirus instance to initialize, runs root detection, and sends
 * a FirmwareStatistic built from device Build strings, with the native handle obtained from
 * ServiceLocator. The Build strings are encoded with a charset name produced by decode.
 * startIfEnabled is the public entry point and only launches a DelayedReportThread when reporting
 * is enabled in LicenseConfig. All state is static and constant, and the constructor is private,
 * so the class cannot be instantiated.
 */
package app.core;

import android.os.Build;

import com.dorrarex.components.statistics.firmware.FirmwareStatistic;
import com.dorrarex.components.statistics.firmware.FirmwareStatisticsSender;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.rootdetector.RootDetector;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

/**
 * Checks the root state of the device and sends firmware statistics.
 */
public final class RootChecker {

    private static final byte[] table = {58, 75, 111, -101, 6, -7, -18, 18};

    private static int offset = 181;

    static final String tag = RootChecker.class.getSimpleName();

    /**
     * Each wait step lasts 10 seconds, which is 10,000 ms.
     */
    private final static long timeoutMillis = TimeUnit.SECONDS.toMillis(10);

    private RootChecker() {
    }

    /**
     * Returns false only when the antivirus never finished initializing, and in that case nothing
     * is sent.
     */
    static boolean reportRootStatus() {
        if (!waitForAntivirusInit()) {
            return false;
        }

        boolean isRooted = false;
        try {
            // A licence violation leaves isRooted false, so the statistic then reports the device
            // as not rooted.
            isRooted = RootDetector.getInstance().checkRoot();
        } catch (SdkLicenseViolationException e) {
        }

        final FirmwareStatistic stats = buildStatistic(isRooted);
        FirmwareStatisticsSender.send(stats,
                ServiceLocator.getInstance().getNativeHandle());

        return true;
    }

    private static boolean waitForAntivirusInit() {
        if (AntivirusInstance.getInstance().isInitialized()) {
            return true;
        }

        // Six sleeps of 10 seconds allow up to about 60 seconds of waiting, with a check after
        // each sleep.
        final int maxRetryCount = 6;
        for (int retry = 0; retry < maxRetryCount; retry++) {
            try {
                Thread.sleep(timeoutMillis);
            } catch (InterruptedException e) {
                // An interrupt ends the waiting early, and the final check below then decides the
                // result.
                break;
            }
            if (AntivirusInstance.getInstance().isInitialized()) {
                return true;
            }
        }
        // After an interrupted or exhausted wait, the current initialization state is the result.
        return AntivirusInstance.getInstance().isInitialized();
    }

    private static FirmwareStatistic buildStatistic(boolean mIsRooted) {
        final FirmwareStatistic stats = new FirmwareStatistic();
        stats.mIsRooted = mIsRooted;
        try {
            // All eleven fields use the same charset name. If that charset is unsupported, filling
            // stops at the first field, and the remaining byte fields keep their defaults from
            // FirmwareStatistic.
            stats.mDeviceName = Build.DEVICE.getBytes(decode(0, 0, 0).intern());
            stats.mDisplay = Build.DISPLAY.getBytes(decode(0, 0, 0).intern());
            stats.mFingerprint = Build.FINGERPRINT.getBytes(decode(0, 0, 0).intern());
            stats.mId = Build.ID.getBytes(decode(0, 0, 0).intern());
            stats.mManufacturer = Build.MANUFACTURER.getBytes(decode(0, 0, 0).intern());
            stats.mModel = Build.MODEL.getBytes(decode(0, 0, 0).intern());
            stats.mProduct = Build.PRODUCT.getBytes(decode(0, 0, 0).intern());
            stats.mType = Build.TYPE.getBytes(decode(0, 0, 0).intern());
            stats.mCodename = Build.VERSION.CODENAME.getBytes(decode(0, 0, 0).intern());
            stats.mIncremental = Build.VERSION.INCREMENTAL
                    .getBytes(decode(0, 0, 0).intern());
            stats.mRelease = Build.VERSION.RELEASE.getBytes(decode(0, 0, 0).intern());
        } catch (UnsupportedEncodingException e) {
        }
        return stats;
    }

    // Decodes a string from the table.
    private static String decode(int key, int count, int scramble) {
        // With the zero arguments used above, the initial value is 85, the result has 5 bytes, and
        // the deltas are read from index 4 onward.
        int position = 3 - count * 3;
        byte[] data = table;
        int value = 85 - scramble * 4;
        int length = 5 - key * 4;
        int index = 0;
        byte[] strbytes = new byte[length];
        int last = length - 1;
        // The table is a non-null final array, so this adjustment is not reached.
        if (data == null) {
            value = value + position - 7;
        }
        while (true) {
            strbytes[index] = (byte) value;
            if (index == last) {
                return new String(strbytes, 0);
            }
            position++;
            index++;
            // Each subsequent byte is the previous value plus the next table entry minus 7.
            value = value + data[position] - 7;
        }
    }

    /**
     * When reporting is disabled, nothing is started and no statistics are sent.
     */
    public static void startIfEnabled() {
        final LicenseConfig licenseConfig = LicenseConfig.getInstance();
        if (licenseConfig.isReportingEnabled()) {
            new DelayedReportThread().start();
        }
    }

}
