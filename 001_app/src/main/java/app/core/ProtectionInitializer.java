/*
 * Starts the connection of the shared client and reports readiness through an optional
 * InitCallback. initialize builds the client once under the class lock; later calls keep the first
 * client whatever context they pass. start and startAndResume both register newly created
 * connection callbacks on each call, then call connect or resume. Only start guards against a
 * missing client, with an IllegalStateException; startAndResume, isFeatureEnabled and isActive
 * dereference service directly and throw NullPointerException before initialize.
 */
package app.core;

import android.content.Context;

/**
 * Holds one shared ApiClient built with WearApi.api. initialize must run first, and
 * getService returns null until then.
 */
public final class ProtectionInitializer {
    private static ApiClient service;
    private static final byte[] encoded = {96, -2, -50, 1, -43, -3, 5, -8, 4, 66, -68, -18, 4, 70, -76, -13, 80, -81, -4, -8, 81, -76, -8, 2, -14, 8, 5, -14, 0, -20, 18, -2};
    private static int seed = 21;

    public interface InitCallback {
        void onReady();
    }

    static {
        service = null;
    }

    public static synchronized void initialize(Context context) {
        if (service == null) {
            service = new ApiClient.ServiceBuilder(context).addApi(WearApi.api, new VersionedName[0]).build();
        }
    }

    public static ApiClient getService() {
        return service;
    }

    public static void startDefault() {
        // A null callback is accepted because InitConnectionCallbacks skips it on connect.
        start(null);
    }

    private static void registerCallbacks(InitCallback initCallback) {
        service.registerConnectedCallbacks(new InitConnectionCallbacks(initCallback));
        service.registerConnectionListener(new IgnoringConnectionListener());
    }

    public static void start(InitCallback callback) {
        if (service == null) {
            throw new IllegalStateException(decodeText(encoded[28], -encoded[3], encoded[28]).intern());
        }
        // Registration comes before connect, so the listeners exist before the connection attempt
        // begins.
        registerCallbacks(callback);
        service.connect();
    }

    public static boolean isFeatureEnabled() {
        return service.hasApi(WearApi.api);
    }

    public static boolean isActive() {
        return service.isConnected();
    }

    public static boolean isInitialized() {
        return service != null;
    }

    public static void startAndResume(InitCallback callback) {
        registerCallbacks(callback);
        service.resume();
    }

    // Decodes a string from the encoded byte table.
    private static String decodeText(int bias, int index, int size) {
        // Reads begin at entry index + 5 because position is bumped before each read; length is 3
        // * size + 29, the first character is 2 * bias + 71, and each later one is the previous
        // minus the next byte minus 3.
        int position = index + 4;
        int count = 0;
        int length = size * 3 + 29;
        int value = bias * 2 + 71;
        byte[] bytes = encoded;
        byte[] result = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            value = position + -value - 3;
        }
        while (true) {
            position++;
            result[count] = (byte) value;
            if (count++ == last) {
                return new String(result, 0);
            }
            value = value + -bytes[position] - 3;
        }
    }
}
