/*
 * Picks and builds an ad request for a given config: create wraps the context in a ContextFilter,
 * and createIfAllowed asks that predicate whether the config is accepted. Accepted configs get a
 * local request that is started at once. Other configs go to a fallback that returns null when
 * AdConfigManager reports ads disabled, and a service request otherwise. Both paths log a message
 * that decodeBytes rebuilds at run time from the shared byte table.
 */
package app.core;

import android.content.Context;

/**
 * Builds the appropriate ad-request presenter (local vs. service) based on
 * the ad configuration and application context.
 */
@ReportScope
public final class PageLoader {

    private static final byte[] encodedBytes = {87, -100, -83, 28, 27, 8, 3, -7, -1, -68, 84, -5, -79, 67, 12, -1, 0, -9, -2, 17, -84, 84, -5, -79, 82, -13, 8, 2, 5, -15, -69, 65, 3, -68, 82, -13, 12, 4, -16, 14, 1, -84, 83, -14, 13, 4, -13, -6, 2, -55, 31, 15, -17, 5, 1, 5, -7, -71, 65, 3, -68, 82, -13, 14, -3, -1, -1, 5, -14, -69, 70, 12, -3, -2, -77, 82, -13, 8, 2, 5, -15, -69, 65, 3, -68, 82, -13, 12, 4, -16, 14, 1, -84, 83, -14, 13, 4, -13, -6, 2, -55, 31, 15, -17, 5, 1, 5, -7, -71, 65, 3, -68, 82, -13, 14, -3, -1, -1, 5, -14, -69, 70, 12, -3, -2, -77, 76, 3, -12, -2, 11, -76, 65, 3, -68, 82, -13, 12, 4, -16, 14, 1, -84, 83, -14, 13, 4, -13, -6, 2, -55};
    /**
     * Mutable and shared by every call; createFallback ORs it with 6, so with its value of 40 the
     * seed there is 46.
     */
    private static int offset = 40;

    /**
     * Only this path calls start() before returning; the fallback returns its service request
     * without starting it here.
     */
    private static BackgroundTask buildPresenter(Context context, AdConfig config, Callback callback) {
        AppLog.debug(decodeBytes(97, encodedBytes[40], encodedBytes[16]).intern());
        AdRequestTask3.LocalAdRequest request = new AdRequestTask3.LocalAdRequest(context, config, callback);
        request.start();
        return request;
    }

    // Decodes a string from the encoded byte table.
    private static String decodeBytes(int seed, int count, int key) {
        int value = (key << 1) + 70;
        int index = seed + 4;
        int pos = 0;
        int size = 52 - count;
        byte[] data = encodedBytes;
        byte[] out = new byte[size];
        if (data == null) {
            value = size + index++;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == size) {
                // With a high byte of 0, each char is the unsigned value of its byte.
                return new String(out, 0);
            }
            byte item = data[index];
            index++;
            value += item;
        }
    }

    public static BackgroundTask create(Context context, AdConfig config, Callback callback) {
        return createIfAllowed(context, config, callback, new ContextFilter(context));
    }

    /**
     * Takes the predicate as a parameter so a caller in this package can supply its own filter
     * instead of the ContextFilter that create builds.
     */
    static BackgroundTask createIfAllowed(Context context, AdConfig config, Callback callback, Predicate filter) {
        if (filter.accepts(config)) {
            return buildPresenter(context, config, callback);
        }
        return createFallback(context, config, callback);
    }

    private static BackgroundTask createFallback(Context context, AdConfig config, Callback callback) {
        int flags = offset | 6;
        byte size = encodedBytes[16];
        AppLog.debug(decodeBytes(flags, size, size).intern());
        // A null return tells the caller that no request was made while ads are disabled for this
        // context.
        if (!AdConfigManager.getInstance().isEnabled(context)) {
            AppLog.warn(decodeBytes(encodedBytes[16],
                    encodedBytes[28],
                    encodedBytes[16]).intern());
            return null;
        }
        return new AdRequestTask3.ServiceAdRequest(context, config, callback);
    }

    interface Predicate {
        boolean accepts(AdConfig config);
    }

    public interface Callback {
        void onResult(AdResponse response);
    }
}
