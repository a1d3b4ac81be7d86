/*
 * Entry points that start preference work on background threads. Each one returns the Future from
 * BackgroundTask.schedule so callers can wait on it or cancel it. getPreferences opens the file
 * whose name decode builds with all seeds zero, and SaveFlagTask writes through it. The loaders
 * hand their results back through BundleCallback.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.concurrent.Future;

@Keep
public final class SettingsTasks {
    private static final byte[] encodedName = {114, -104, 119, 7, 5, 11, 4, -11};

    static SharedPreferences getPreferences(Context context) {
        // Mode 0 is MODE_PRIVATE, so the file is readable only by this app.
        return context.getSharedPreferences(decode(0, 0, 0).intern(), 0);
    }

    public static Future loadSettings(Context context, BundleCallback callback) {
        return new IntPrefsReader(context, callback).schedule();
    }

    public static Future loadValue(Context context, int value) {
        return new IntPrefWriter(context, value).schedule();
    }

    public static Future fetchSettings(Context context, BundleCallback callback) {
        return new PrefsBundleLoader(context, callback).schedule();
    }

    public static Future saveFlag(Context context, boolean enabled) {
        return new SaveFlagTask(context, enabled).schedule();
    }

    public interface BundleCallback {
        void onResult(Bundle bundle);
    }

    /**
     * Base for the package's preference tasks. onCancel does nothing, so cancel only interrupts
     * the worker thread if one has started.
     */
    abstract static class BaseTask extends BackgroundTask {
        @Override
        public void onCancel() {
        }

        BaseTask() {
        }
    }

    static {
        seed = 165;
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        // The size is 5 - 3*lengthSeed and the first value is 97 + 4*valueSeed. Each later byte
        // adds the next table entry minus 2, reading from index 4 - 2*indexSeed. With all seeds 0,
        // as getPreferences passes, it yields 5 bytes read from index 4.
        int idx = 4 - indexSeed * 2;
        byte[] data = encodedName;
        int size = 5 - (lengthSeed * 3);
        int value = (valueSeed * 4) + 97;
        int pos = 0;
        byte[] out = new byte[size];
        if (data == null) {
            value = size + idx - 2;
            idx++;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == size) {
                return new String(out, 0);
            }
            value = value + data[idx] - 2;
            idx++;
        }
    }

    private static int seed;
}
