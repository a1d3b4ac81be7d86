/*
 * Tracks request statistics for one source under a per-instance lock, and checks whether an
 * activity in this package uses a particular theme resource. recordValue keeps the first and
 * latest values and counts requests that lack a flag set to 1 in their extras. recordOpen and
 * recordError increase their own counters. toBundle copies every field, plus the theme check, into
 * a Bundle whose keys come from decode. isStringTheme looks up a resource by decoded name, type
 * and package, compares it with a named activity's theme, and logs through Log2 when they differ
 * or a lookup fails.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.gms.ads.internal.client.AdRequestParcel;

@Keep
public class StatusReporter2 {
    private static final byte[] encoded = {119, -62, -58, 3, -18, -20, 1, -2, -4, -1, -29, -10, -5, 74, -86, 3, 77, -72,
            -1, -17, 15, -7, 70, -35, -37, 33, -36, -19, 9, -15, 11, -13, -7, 87, -86, 10, 1, -10, 6, 12, -14, 16, -17,
            -9, 6, 12, -16, -2, 8, -8, -1, 13, -12, 3, -3, -7, 11, 5, -4, 11, -14, -4, 11, -11, 1, 4, -10, -14, 0, 61,
            -59, -10, -2, 6, -7, 5, 53, -53, -15, 8, -16, 1, 4, 3, 52, -59, -8, -8, 67, -53, -5, -17, 67, -21, -37, 33,
            -36, -19, 9, -15, 11, -13, -7, -15, 8, -16, 1, 4, 3, -22, 1, -10, 6, 53, -40, -32, 15, -15, -7, 5, -11, 16,
            -4, -11, -8, 5, -6, -5, -1, -20, 12, -17, -1, -4, 3, -2, -1, -5, -4, 19, -23, 0, 15, -15, -7, 1, 13, -19,
            11, -11, -8, 19, -5, -1, -4, -10, 2, -13, 1, -8, 5, 8, -30, 5, 2, -20, 12, 67, -85, 12, -17, 82, -86, 10, 1,
            -10, 6, 67, -81, 7, 68, -35, -37, 33, -36, -19, 9, -15, 11, -13, -7, 87, -86, 3, 77, -34, -35, -15, 8, -16,
            1, 4, 3, 40, -59, -3, -7, 11, 5, 52, -39, -22, 1, -10, 6, 53, -40, -32, 15, -15, -7, 5, -11, 16, -4, -11,
            -8, 82, -86, 3, 77, -71, -11, 11, -3, -12, 5, 67, -86, 0, 15, -15, -7, 1, 13, -19, 11, -11, -8, 82, -68, -1,
            -4, -10, 2, -13, 1, -8, 5, 8, 66, -75, -7, -8, 13, -15, -3, -3, 9, -13, 9, 6, -13, 74, -67, -5, 52};
    private static int seed = 5;
    final String source;
    /**
     * -1 marks no value recorded yet. recordValue treats a firstValue of -1 as unset, so a real
     * value of -1 is replaced by the next call.
     */
    long latestValue = -1;
    long firstValue = -1;
    /**
     * The count starts at -1, so after two counted requests it reads 1.
     */
    int failCount = -1;
    int openCount = 0;
    int errorCount = 0;
    private final Object lock = new Object();

    public StatusReporter2(String source) {
        this.source = source;
    }

    // Decodes an interned string from the encoded byte table.
    private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
        // The output is lengthSeed+2 bytes and starts at valueSeed+70. Each later byte subtracts
        // the next table entry plus 2, reading from index indexSeed+5 onward. The result is
        // already interned, so callers do not intern it again.
        int length = lengthSeed + 2;
        int value = valueSeed + 70;
        byte[] data = encoded;
        int pos = 0;
        int idx = indexSeed + 4;
        byte[] out = new byte[length];
        if (data == null) {
            value = value + -length - 2;
        }
        while (true) {
            idx++;
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0).intern();
            }
            value = value + -data[idx] - 2;
        }
    }

    public static boolean isStringTheme(Context context) {
        ComponentName componentName;
        Resources resources = context.getResources();

        String string = decode(-encoded[40], 104, encoded[20]);
        int typeSeed = seed | 0x28;
        int identifier = resources.getIdentifier(string, decode(typeSeed, typeSeed + 4, encoded[3]),
                decode(27, 98, seed));

        // getIdentifier returns 0 when no resource matches that name, type and package, so this
        // path fails without asking PackageManager.
        if (identifier == 0) {
            Log2.info(decode(encoded[35], seed | 0x98, 114));

        } else {
            componentName = new ComponentName(context.getPackageName(),
                    decode(-encoded[10], -encoded[1], -encoded[23]));
            try {
                // Only an exact match between the resource ID and the theme declared for the
                // activity returns true. Flags 0 request the plain manifest entry.
                if (identifier != context.getPackageManager().getActivityInfo(componentName, 0).theme) {
                    Log2.info(decode(encoded[35], seed | 0x98, 114));
                } else {

                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing activity logs a warning as well as the same info message a mismatch
                // logs, then falls through to false.
                Log2.warn(decode(encoded[68], seed, 28));
                Log2.info(decode(encoded[35], seed | 0x98, 114));
            }
        }
        return false;
    }

    public void recordOpen() {
        synchronized (lock) {
            openCount++;
        }
    }

    public long getFirstValue() {
        return firstValue;
    }

    public Bundle toBundle(Context context, String extra) {
        synchronized (lock) {
            // The whole bundle is built under the lock, including the PackageManager lookup in
            // isStringTheme, so all the counters come from one moment.
            Bundle bundle = new Bundle();
            bundle.putString(decode(seed | 0x28, encoded[203], encoded[48]), source);
            bundle.putLong(decode(28, 123, encoded[65]), firstValue);
            bundle.putLong(decode(-encoded[10], encoded[68], encoded[65]), latestValue);
            bundle.putString(decode(seed | 0x28, -encoded[195], seed), extra);
            bundle.putInt(decode(42, encoded[76], encoded[3]), failCount);
            bundle.putInt(decode(42, 57, encoded[65]), openCount);
            bundle.putInt(decode(42, encoded[0] + 1, encoded[156]), errorCount);
            bundle.putBoolean(decode(seed | 0x28, 128, 28), isStringTheme(context));
            return bundle;
        }
    }

    public void recordValue(AdRequestParcel adRequest, long value) {
        synchronized (lock) {
            // The first call sets both firstValue and latestValue. Later calls move only
            // latestValue.
            if (this.firstValue == -1) {
                this.firstValue = value;
                this.latestValue = this.firstValue;
            } else {
                this.latestValue = value;
            }
            // The counter goes up when extras are null, or when the key is absent or not 1,
            // because getInt falls back to 2. For example, extras holding 1 skip the increment,
            // while extras holding 0 count.
            if (!(adRequest.extras != null
                    && adRequest.extras.getInt(decode(encoded[25], encoded[9], encoded[68]), 2) == 1)) {
                this.failCount++;
            }
        }
    }

    public void recordError() {
        synchronized (lock) {
            this.errorCount++;
        }
    }
}
