/*
 * Builds an AppInstallAdContent from one JSON ad description. It asks the NativeAdFetcher to start
 * three loads: the image list, a single optional image and the template assets. All three start
 * before any result is waited on, so they can run together, and the method then blocks on each in
 * turn. Text and numeric fields come straight from the same JSON, and decode rebuilds their names
 * from the static table.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.ads.internal.formats.zzc;
import com.google.android.gms.ads.internal.formats.zzd;
import com.google.android.gms.internal.zzch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class AppInstallAdParser implements NativeAdFetcher.AdCreator {
    private static final byte[] table = new byte[]{80, 79, -12, 101, 1, 7, -1, 15, -11, 13, -19, -13, 2, 19, -8, 8, -10, 3, 19, -17, 13, -3, 9, 0, 11, 8, 0, 4, -9, 2, 15, -19, 7, 18, 0, 0, -15, 13, -4, 3, -2, 14, -4, 4, -12, 5, 6, -1, -6, 5, -3, 11};
    private static int seed = 136;

    private final boolean includeImages;
    private final boolean includeMedia;
    /**
     * These flags are passed unchanged to each image load this parser starts.
     */
    public AppInstallAdParser(boolean includeImages, boolean includeMedia) {
        this.includeImages = includeImages;
        this.includeMedia = includeMedia;
    }
    /**
     * Blocks the calling thread until every pending load is done. A failed load surfaces as
     * ExecutionException, and an absent required string field as JSONException from getString.
     */
    public AppInstallAdContent parseAd(NativeAdFetcher loader, JSONObject source) throws InterruptedException, ExecutionException, JSONException {
        byte listKey = table[15];
        List<PendingResult<zzc>> imageResults = loader.loadImageList(source, decode(listKey, listKey, table[45]), true, this.includeImages, this.includeMedia);
        byte imageLengthKey = table[46];
        byte imageValueKey = table[23];
        Future imageFuture = loader.loadImageOptional(source, decode(imageLengthKey, imageValueKey, imageValueKey | 0x22), true, this.includeImages);
        Future templateFuture = loader.loadTemplateAssets(source);
        List images = new ArrayList<>();
        // Results are collected in the order loadImageList returned them, and each get waits for
        // its own load.
        for (PendingResult result : imageResults) {
            images.add(result.get());
        }

        byte secondKey = table[4];
        int numberKey = -table[19];
        // Three fields are read with getString and are required. The numeric field falls back to
        // -1.0 when absent or not a number, and the last two strings fall back through optString.
        return new AppInstallAdContent(source.getString(decode(table[46], table[5], table[23])), images,
                source.getString(decode(-table[16], secondKey, secondKey | 0x24)),
                (zzch) imageFuture.get(),
                source.getString(decode(table[23], table[12], table[33])),
                source.optDouble(decode(table[15], numberKey, numberKey | 0xa), -1.0D),
                source.optString(decode(table[22], table[33], 41)),
                source.optString(decode(table[22], table[7], 22)),
                (com.google.android.gms.ads.internal.formats.zza) templateFuture.get(), new Bundle());
    }
    /**
     * Satisfies the AdCreator interface for the fetcher by delegating to parseAd.
     */
    @Override
    public BannerHolder.AdContentProvider create(NativeAdFetcher loader, JSONObject source) throws InterruptedException, ExecutionException, JSONException {
        return parseAd(loader, source);
    }

    // Rebuilds an encoded string from the byte table.
    private static String decode(int lengthKey, int valueKey, int indexKey) {
        byte[] key = table;
        int value = 97 + valueKey;
        int index = 45 - indexKey;
        // lengthKey fixes the output length. Each byte after the first is the previous byte minus
        // the next table entry plus 2, walking forward from the start index.
        byte[] bytes = new byte[14 - lengthKey];
        int pos = 0;
        if(key == null) {
            value = index + -value + 2;
            index++;
        }

        while(true) {
            bytes[pos++] = (byte)value;
            if(pos == bytes.length) {
                // intern lets repeated calls for the same name share one String instance.
                return (new String(bytes, 0)).intern();
            }

            value += -key[index++] + 2;
        }
    }

}
