/*
 * Turns an ad response JSON into TemplateAdContent. It starts the template asset load first, then
 * walks the response's item array: text items go into a key-to-string map, and each image item
 * starts an image-load future. It then blocks on all image futures and the template future before
 * building the result. Items of any other type are logged as warnings and skipped, and the lenient
 * flag is passed to every image load.
 */
package app.core;

import com.google.android.gms.ads.internal.formats.zzc;
import com.google.android.gms.ads.internal.formats.zzf;
import android.support.v4.util.SimpleArrayMap;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Parses ad response JSON and delegates to NativeAdFetcher to load images. */
@Keep
public class NativeAdParser implements NativeAdFetcher.AdCreator {

    /**
     * Passed unchanged to loadImageFuture for each image item.
     */
    private final boolean lenient;

    public NativeAdParser(boolean lenient) {
        this.lenient = lenient;
    }

    /**
     * Blocks on each future in index order, so the call lasts as long as the slowest load. An
     * exception from any get() propagates, and the partially filled map is not returned.
     */
    private <K, V> SimpleArrayMap<K, V> resolveFutures(SimpleArrayMap<K, Future<V>> entries)
            throws InterruptedException, ExecutionException {
        SimpleArrayMap<K, V> result = new SimpleArrayMap<K, V>();
        for (int i = 0; i < entries.size(); i++) {
            result.put(entries.keyAt(i), entries.valueAt(i).get());
        }
        return result;
    }

    /** Starts an async image load and registers the future under the item's key. */
    private void parseImage(NativeAdFetcher fetcher, JSONObject item,
                            SimpleArrayMap<String, Future<zzc>> images)
            throws JSONException {
        // getString throws JSONException if the key is missing, which aborts the whole parse. A
        // repeated key replaces the earlier future in the map.
        String key = item.getString(decodeString(encoded[6], 61, encoded[65]));
        images.put(key, fetcher.loadImageFuture(item,
                decodeString(encoded[44], encoded[44] << 1, -encoded[35]), lenient));
    }

    private void parseText(JSONObject item, SimpleArrayMap<String, String> texts)
            throws JSONException {
        String key = item.getString(decodeString(encoded[6], 61, encoded[65]));
        // Both the key and value fields are required. A duplicate key keeps only the last text.
        texts.put(key, item.getString(decodeString(encoded[16], encoded[16] | 0x20, encoded[22])));
    }

    /**
     * Parses the response JSON into a zzf.
     *
     * @param fetcher  used to start image loads
     * @param response the ad response JSON
     */
    public TemplateAdContent parse(NativeAdFetcher fetcher, JSONObject response)
            throws InterruptedException, ExecutionException, JSONException {
        SimpleArrayMap<String, Future<zzc>> imageFutures = new SimpleArrayMap<String, Future<zzc>>();
        SimpleArrayMap<String, String> texts = new SimpleArrayMap<String, String>();
        // Started before the items are walked; its result is only awaited when the content is
        // built.
        Future templateFuture = fetcher.loadTemplateAssets(response);
        JSONArray items = response.getJSONArray(decodeString(encoded[14] - 1, encoded[9], encoded[45]));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String type = item.getString(decodeString(encoded[65], encoded[65] | 0x3a, encoded[65]));
            // Types are matched exactly with equals; an item without a type field makes getString
            // throw.
            if (decodeString(encoded[16], revision & 0xbe, encoded[63]).equals(type)) {
                parseText(item, texts);
            } else if (decodeString(encoded[44], encoded[83], encoded[16]).equals(type)) {
                parseImage(fetcher, item, imageFutures);
            } else {
                AppLog.warn(decodeString(31, encoded[65], encoded[42]) + type);
            }
        }
        // The image futures are resolved before the template future. The template's value must be
        // a zza, or the cast throws ClassCastException.
        return new TemplateAdContent(
                response.getString(decodeString(encoded[14] - 1, (encoded[14] - 1) | 0x26, -encoded[19])),
                resolveFutures(imageFutures),
                texts,
                (com.google.android.gms.ads.internal.formats.zza) templateFuture.get());
    }

    /**
     * Adapts parse to NativeAdFetcher.AdCreator, returning the TemplateAdContent as an
     * AdContentProvider.
     */
    @Override
    public BannerHolder.AdContentProvider create(NativeAdFetcher fetcher, JSONObject response)
            throws InterruptedException, ExecutionException, JSONException {
        return parse(fetcher, response);
    }

    private static final byte[] encoded = {125, 112, 25, -103, 4, -12, 6, -2, -13, 12, -8, 5, -9, -11, 18, -2,
            1, -5, -2, -14, 21, -15, 8, 3, -4, -11, 19, -15, -6, 10, -5, 1, -2, -9, 5, -7, 1, -2, -9, 5, -7, -8, 23,
            -21, 11, 9, -16, 4, -12, 6, -2, -6, 23, -21, 11, 9, -16, 18, -2, 1, -5, -2, -14, 2, 18, 0, -14, 15, -1, 25,
            -3, 3, 1, 8, -9, -78, 67, 18, -2, 1, -5, -2, -77, 65, 18, 0, -14, 15, -84, 84, 5, -9, -11, -43, -26};

    private static int revision = 0x67;

    /**
     * Returns length+4 interned bytes. The first is 116-offset, and each later byte adds the next
     * table byte, reading from index 69-mask.
     */
    private static String decodeString(int offset, int mask, int length) {
        int index = 68 - mask;
        byte[] data = encoded;
        int pos = 0;
        int size = length + 4;
        int key = 116 - offset;
        byte[] buf = new byte[size];
        int last = size - 1;
        if (data == null) {
            key = index + last;
        }
        while (true) {
            index++;
            buf[pos] = (byte) key;
            if (pos == last) {
                return new String(buf, 0).intern();
            }
            pos++;
            key += data[index];
        }
    }
}
