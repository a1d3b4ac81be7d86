/*
 * Event callback that looks up one value in an event's string map, under a key rebuilt by decode,
 * and hands it with the stored zzf helper to NativeAdFetcher.access$4000.
 */
package app.core;

import com.google.android.gms.ads.internal.formats.zzf;

import java.util.Map;

class MapFieldApplier implements EventCallback3 {
    private static final byte[] table = new byte[]{8, -53, 65, -20, -16, 2, 16, -13};
    private static int seed = 158;
    final NativeAdFetcher loader;
    final zzf formatsHelper;

    MapFieldApplier(NativeAdFetcher loader, zzf formatsHelper) {
        this.loader = loader;
        this.formatsHelper = formatsHelper;
    }

    @Override
    public void onEvent(Message2 context, Map<String, String> map) {
        // A missing key gives null, which is passed to NativeAdFetcher.dispatchEvent as is.
        String value = map.get(decode(0, 0, 0).intern());
        NativeAdFetcher.access$4000(this.loader, this.formatsHelper, value);
    }

    // Rebuilds an encoded string from the byte table.
    private static String decode(int valueKey, int lengthKey, int indexKey) {
        // With all arguments 0 it builds 5 bytes starting from 97 and reads table entries 4 to 7.
        int value = 97 + valueKey * 4;
        int index = 3 - indexKey * 3;
        byte[] key = table;
        byte[] bytes = new byte[5 + lengthKey * 2];
        int pos = 0;
        int last = bytes.length - 1;
        if (key == null) {
            value = index + -value + 2;
        }

        while (true) {
            bytes[pos] = (byte) value;
            if (pos++ == last) {
                return new String(bytes, 0);
            }

            // The index moves before the read, so the first byte used is at the start index plus
            // one.
            ++index;
            // Each next byte is the previous one minus the key byte plus 2.
            value += -key[index] + 2;
        }
    }

}
