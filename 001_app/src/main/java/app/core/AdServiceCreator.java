/*
 * Passes zzg a fixed name rebuilt from its byte table at construction, and turns a raw IBinder
 * into the zzx remote interface when zzg calls zzd.
 */
package app.core;

import android.os.IBinder;

import com.google.android.gms.ads.internal.client.zzx;
import com.google.android.gms.dynamic.zzg;

@ReportScope
public class AdServiceCreator extends zzg {
    private static final byte[] ENCODED = {69, 76, 106, -92, -18, -4, 57, -63, -14, -6, 2, -11, 1, 49, -57, -19, 4, -20, -3, 0, -1, 48, -63, -12, -12, 63, -57, -9, -21, 63, -37, -40, 7, -13, -9, 1, 30, -41, -21, 26, -24, -21, -6, 5, -11, 1, 20, -26, -19, 7, -12, -4, -19, 41, -53, 7, -2, -25, -1, -9, 35, -42, -9, -2};
    private static int seed = 177;

    // Rebuilds a string from the delta table above.
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        int pos = -1;
        byte[] table = ENCODED;
        // offset is incremented before each byte, so the first read is at 4 - offsetKey*3; keys of
        // 0 give 61 bytes starting at 99.
        int offset = 3 - offsetKey * 3;
        int length = lengthKey * 3 + 61;
        int value = valueKey * 4 + 99;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -value - 6;
        }
        while (true) {
            pos++;
            offset++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            // Each next byte subtracts the table entry and 6: 99 followed by an entry of -5 gives
            // 99 + 5 - 6 = 98.
            value = value + -table[offset] - 6;
        }
    }

    public AdServiceCreator() {
        super(decodeString(ENCODED[19], ENCODED[19], ENCODED[19]).intern());
    }

    @Override
    protected Object zzd(IBinder iBinder) {
        return asRemoteInterface(iBinder);
    }

    protected zzx asRemoteInterface(IBinder iBinder) {
        // Protected, so subclasses can override how the binder is converted.
        return zzx.zza.zzn(iBinder);
    }
}
