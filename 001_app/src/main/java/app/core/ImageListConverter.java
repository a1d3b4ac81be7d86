/*
 * Converts a list of loaded images into a formats.zza when it runs as a step of an async transform
 * through zzf. The result holds the title, the images converted by NativeAdFetcher.convertImages,
 * the image dimensions, an optional item cap and a combined position. A null or empty list gives
 * null, and so does a RemoteException raised while building the result, after it is logged.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.formats.zzc;
import com.google.android.gms.internal.zzjf;

import java.util.List;

/**
 * Converter for the async pipeline that turns a list of loaded images into a formats.zza.
 */
class ImageListConverter implements zzjf.zza {
    /**
     * Key bytes read by decode to rebuild the log message; each rebuilt byte depends on the one
     * before it.
     */
    private static final byte[] table = new byte[]{102, -44, -120, -75, -47, -9, 6, 5, 65, -81, -4, -8, 81, -74, -1, -18, 81, -68, -22, -3, -1, 6, 4, -22, -2, 8, -9, -2, 75, -76, 3, -15, -2};
    private static int seed = 173;

    final NativeAdFetcher loader;
    final String title;
    final Integer imageWidth;
    final Integer imageHeight;
    /**
     * Zero or negative means no cap: it is passed on as null.
     */
    final int maxItems;
    final int offset;
    final int step;
    ImageListConverter(NativeAdFetcher loader, String title, Integer imageWidth, Integer imageHeight, int maxItems, int offset, int step) {
        this.loader = loader;
        this.title = title;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.maxItems = maxItems;
        this.offset = offset;
        this.step = step;
    }
    @Override
    public Object zzf(Object input) {
        // The raw input is cast to List, so any other type fails with ClassCastException.
        return this.convertList((List) input);
    }

    public com.google.android.gms.ads.internal.formats.zza convertList(List<zzc> images) {
        try {
            // The last argument is offset plus step, so offset 2 and step 3 give 5.
            return images != null && !images.isEmpty() ? new com.google.android.gms.ads.internal.formats.zza(this.title, NativeAdFetcher.convertImages(images), this.imageWidth, this.imageHeight, this.maxItems > 0 ? this.maxItems : null, this.offset + this.step) : null;
        } catch (RemoteException e) {
            // keyIndex comes from a fixed table entry, so the same message is rebuilt on every
            // failure.
            int keyIndex = 1 + table[14];
            AppLog.error(decode(keyIndex, keyIndex, keyIndex).intern(), e);
        }
        return null;
    }
    // Rebuilds an encoded string from the byte table.
    private static String decode(int indexKey, int lengthKey, int valueKey) {
        // Starts at 67 - 2*valueKey, reads the table from 4 - 2*indexKey, and builds 30 -
        // 3*lengthKey bytes; each next byte is the previous one minus the key byte minus 3.
        int value = 67 - valueKey * 2;
        int index = 4 - indexKey * 2;
        byte[] key = table;
        byte[] bytes = new byte[30 - lengthKey * 3];
        int pos = 0;
        int last = bytes.length - 1;
        if (key == null) {
            int previous = index;
            index++;
            value = previous + -value - 3;
        }

        while (true) {
            bytes[pos] = (byte) value;
            if (pos++ == last) {
                // This String constructor uses 0 as the high byte of every char.
                return new String(bytes, 0);
            }
            byte keyByte = key[index++];
            value += -keyByte - 3;
        }
    }

}
