/*
 * Background thread that waits ten seconds, then uses two stored timestamps to decide whether to
 * call RootChecker.reportRootStatus. It reads and updates the Settings4 instance from
 * ServiceStateHolder2. It reports at most once per day, and only after the trial period from
 * LicenseConfig has passed.
 */
package app.core;

import android.util.Log;

import java.util.concurrent.TimeUnit;

final class DelayedReportThread extends Thread {

    private static final byte[] encodedBytes = {96, -2, -50, 1, -21, -4, 8, 69, -83, 10, -5, 11, -2, 69, -84, 12, 3, 69,
            -70, -3, -9, -1, -1, 84, -83, -1, 19, -17, -2, 84, -79, 9, 70, -51, 15, -7, 43, -73, -10, 83, -5, -63};

    private static int magicNumber = 202;

    // Decodes a string from encodedBytes.
    private static String decodeString(int offset, int lengthKey, int startKey)
    {
        int k = 0;
        // The output holds lengthKey * 3 + 39 bytes and starts with 84 - startKey * 2. Each later
        // byte subtracts the next table byte, reading from index offset + 5 onward.
        int length = lengthKey * 3 + 39;
        byte[] data = encodedBytes;
        int value = 84 - startKey * 2;
        int n = offset + 4;
        byte[] dst = new byte[length];
        if (data == null)
        {
            value = n + -value;
        }
        while (true)
        {
            dst[k++] = (byte) value;
            if (k == length) {
                return new String(dst, 0);
            }
            n++;
            value += -data[n];
        }
    }

    @Override
    public void run()
    {

        try {
            // An interrupt only cuts the wait short; run still goes on to the check.
            Thread.sleep(10 * 1000);
        } catch (InterruptedException ignored) {
        }

        Settings4 storage = ServiceStateHolder2.getInstance();
        long lastRateTimestamp = storage.getRate();
        // usagePeriod is the time since the stored first-launch timestamp, in milliseconds.
        long firstLaunchTimestamp = storage.getSize();
        long usagePeriod = System.currentTimeMillis() - firstLaunchTimestamp;

        byte key = encodedBytes[21];
        int lengthKey = key + 1;
        Log.i(RootChecker.tag, String.format(decodeString(key, lengthKey, lengthKey).intern(), usagePeriod));

        // Zero means no report has been recorded yet. Example: a last report 25 hours ago gives
        // 90,000,000 ms, which is above the 86,400,000 ms in one day, so the check goes ahead.
        if (lastRateTimestamp == 0 || System.currentTimeMillis() - lastRateTimestamp > TimeUnit.DAYS.toMillis(1))
        {
            if (usagePeriod > LicenseConfig.getInstance().getTrialExpireTime())
            {
                if (RootChecker.reportRootStatus()) {
                    // The timestamp is stored and the storage reset only when reportRootStatus
                    // returns true, so a failed report is tried again on a later run.
                    storage.setRateValue(System.currentTimeMillis());
                    storage.reset();
                }
            }
        }

    }

}
