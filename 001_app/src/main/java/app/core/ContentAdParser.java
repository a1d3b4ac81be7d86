/*
 * Builds a ContentAdContent from one JSON ad description. It first starts the image-list,
 * single-image and template loads on the NativeAdFetcher, then waits on each. Unlike
 * AppInstallAdParser, it passes false as the third argument of the single-image load, and all four
 * text fields are required reads through getString. decode rebuilds the field names from the
 * static table. seed feeds one of those calls, so changing it changes which name is read.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.ads.internal.formats.zzc;
import com.google.android.gms.ads.internal.formats.zze;
import com.google.android.gms.internal.zzch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ContentAdParser implements NativeAdFetcher.AdCreator {
    private static final byte[] table = new byte[]{8, -53, 65, -20, -15, 9, -23, 12, 0, -14, -1, 8, 1, -19, -9, 24, -12, -6, 10, -8, 0, 0, -13, -2, 11, -23, 3, 14, -4, -4, -19, 9, -8, -1, -5, -20, 15, -15, -4, 9, -12, 12, -15, -6, 10, -8, 0, -16, 1, 2, -5, -10, 1, -7, 7};
    private static int seed = 20;

    private final boolean includeImages;
    private final boolean includeMedia;
    public ContentAdParser(boolean includeImages, boolean includeMedia) {
        this.includeImages = includeImages;
        this.includeMedia = includeMedia;
    }

    /**
     * Blocks until every load finishes. ExecutionException comes from a failed load, and
     * JSONException from any absent required field.
     */
    public ContentAdContent parseAd(NativeAdFetcher loader, JSONObject source) throws InterruptedException, ExecutionException, JSONException {
        byte listKey = table[49];
        List<PendingResult<zzc>> imageResults = loader.loadImageList(source, decode(listKey, listKey | 0x25, table[18]), true, this.includeImages, this.includeMedia);
        Future imageFuture = loader.loadImageOptional(source, decode(table[24], table[26], table[8]), false, this.includeImages);
        Future templateFuture = loader.loadTemplateAssets(source);
        List images = new ArrayList<>();
        // Each get waits in list order, so the list is fully loaded before the single image and
        // the template are awaited.
        for (PendingResult result : imageResults) {
            images.add(result.get());
        }

        // These values are worked out once because each one feeds more than one argument of the
        // decode calls below.
        int firstKey = -table[28];
        byte secondKey = table[8];
        int lastKey = -table[17];
        int lastIndexKey = lastKey | 0x18;
        return new ContentAdContent(source.getString(decode(firstKey, firstKey | 0x28, table[24])), images,
                source.getString(decode(secondKey, secondKey, secondKey | 0x11)),
                (zzch) imageFuture.get(),
                source.getString(decode(table[18], seed - 3, -table[47])),
                source.getString(decode(lastKey, lastIndexKey, lastIndexKey & 0x73)),
                (com.google.android.gms.ads.internal.formats.zza) templateFuture.get(), new Bundle());
    }
    @Override
    public BannerHolder.AdContentProvider create(NativeAdFetcher loader, JSONObject source) throws InterruptedException, ExecutionException, JSONException {
        return parseAd(loader, source);
    }
    // Rebuilds an encoded string from the byte table.
    private static String decode(int lengthKey, int indexKey, int valueKey) {
        int value = 115 - valueKey;
        byte[] key = table;
        int index = indexKey + 4;
        // The result holds lengthKey + 4 bytes. The first byte comes from valueKey, and each later
        // one is the previous byte minus the next table entry minus 2.
        byte[] bytes = new byte[lengthKey + 4];
        int pos = 0;
        int last = bytes.length - 1;
        if(key == null) {
            int previous = index;
            index++;
            value = previous + -last - 2;
        }

        while(true) {
            bytes[pos] = (byte)value;
            // pos is compared before it is incremented, so the loop ends right after writing the
            // byte at index last.
            if(pos++ == last) {
                return (new String(bytes, 0)).intern();
            }

            byte keyByte = key[index++];
            value += -keyByte - 2;
        }
    }
}
