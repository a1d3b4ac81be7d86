package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evvania.kmsshared.KMSLog;

/**
 * Reacts only to start and stop. Each one passes the activity to a GA method and writes a log
 * line.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static int seed = 169;
    private static final byte[] encodedBytes = { 111, -12, -18, -18, 5, 20,
            -8, 16,-10, 14, 8, -86, 86, 4, -16, 20, 5, 2, -80, 5,
            20, -8, 16, -10, 14, 8, -86, 86, 4, -2, 4, 6, -80 };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void logActivityStarted(Activity activity) {
        com.google.android.apps.analytics.easytracking.GA.難經本義(activity);
        // Start and stop both log under the same GA field. The suffix is this tracker's class
        // name, not the activity's.
        KMSLog.log(com.google.android.apps.analytics.easytracking.GA.難經本義,
                decodeKeyString(0, 0, 1).intern() + this.getClass().getSimpleName());
    }

    private void logActivityStopped(Activity activity) {
        com.google.android.apps.analytics.easytracking.GA.僅輸入原文(activity);
        KMSLog.log(com.google.android.apps.analytics.easytracking.GA.難經本義,
                decodeKeyString(0,1,0).intern() + this.getClass().getSimpleName());
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeKeyString(int valueSeed, int lengthSeed, int indexSeed) {
        byte[] table = encodedBytes;
        // index is incremented before each read, so indexSeed 0 reads from table[19] on and
        // indexSeed 1 reads from table[4] on. Each step adds table[index] - 3. lengthSeed 0 gives
        // 16 bytes and 1 gives 15.
        byte[] out = new byte[16 - lengthSeed];
        int value = 97 + 2 * valueSeed;
        int index = 18 - 15 * indexSeed;
        int last = out.length - 1;
        int pos = 0;
        if (table == null) {
            value = last + index - 3;
        }
        while (true) {
            ++index;
            out[pos] = (byte) value;
            if (pos++ == last)
                break;
            int current = index;
            value += table[current];
            value += -3;
        }
        return new String(out, 0);
    }
}
