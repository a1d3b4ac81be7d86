/*
 * Registers a broadcast receiver for a decoded action and data scheme, then waits for a broadcast
 * whose scheme-specific part equals a decoded name. When that broadcast arrives, the subclass's
 * onMatched runs and the receiver unregisters itself. register also asks PlayServicesUtil whether
 * that same name is valid. If it is not, register runs onMatched and unregisters at once,
 * returning null instead of the receiver.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

abstract class SchemeReceiver extends BroadcastReceiver {

    private static final byte[] encodedBytes = { 35, -49, 46, -33, 10, -7, -13, 5, -11, -3, -17, -3, 58,
                    -62, -13, -5, 3, -10, 2, 50, -56, -18, 5, -19, -2, 1, 0, 49, -62, -11, -11, -18,
                    5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4,
                    59, -39, 10, -7, -13, 5, -11, -3, -31, 25, -8, -5, -6, -4 };

    private static int seed = 87;

    // Rebuilds an obfuscated string from the byte table.
    private static String decode(int size, int startIndex, int msgCharsLength) {
        byte[] source = encodedBytes;
        int length = msgCharsLength + 7;
        int index = 30 - (3 * startIndex);
        int key = size + 97;
        int pos = 0;
        byte[] out = new byte[length];
        if (source == null) {
            key = key + (-length) - 5;
        }
        while (true) {
            index++;
            out[pos++] = (byte) key;
            if (pos == length) {
                return new String(out, 0);
            }
            key = key + (-source[index]) - 5;
        }
    }

    protected Context context;

    /**
     * Uses the shared PlayServicesUtil instance for the validity check.
     */
    public static <T extends SchemeReceiver> T register(Context context, T receiver) {
        return register(context, receiver, PlayServicesUtil.getInstance());
    }

    public static <T extends SchemeReceiver> T register(Context context, T receiver,
                                                        PlayServicesUtil psUtil) {
        byte schemeIndex = encodedBytes[26];
        IntentFilter filter = new IntentFilter(decode(schemeIndex, schemeIndex,
                schemeIndex | 0x1c).intern());
        filter.addDataScheme(decode(15, 9, encodedBytes[26]).intern());
        context.registerReceiver(receiver, filter);

        // Set after registering so unregister can reach the context. On the invalid path register
        // returns null, so callers must check the result.
        receiver.context = context;

        final byte index = encodedBytes[18];
        final int startIndex = -encodedBytes[5];
        final int msgCharsLength = startIndex | 8;

        if (!psUtil.isPackageValid(context, decode(index, startIndex, msgCharsLength).intern())) {
            receiver.onMatched();
            receiver.unregister();
            return null;
        }

        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String ssp;

        if (data != null) {
            ssp = data.getSchemeSpecificPart();
        } else {
            ssp = null;
        }

        byte index = encodedBytes[18];
        int startIndex = -encodedBytes[5];
        // Built with the same arguments as the name checked in register, so both compare against
        // one string. Intent data that is null gives a null ssp, which never matches.
        String decodedString = decode(index, startIndex, startIndex | 8).intern();

        if (decodedString.equals(ssp)) {
            onMatched();
            unregister();
        }
    }

    public synchronized void unregister() {
        // Context is cleared after the first call, so a second call does nothing. Synchronized
        // stops two callers from both unregistering.
        if (context != null) {
            context.unregisterReceiver(this);
        }
        this.context = null;
    }

    protected abstract void onMatched();
}
