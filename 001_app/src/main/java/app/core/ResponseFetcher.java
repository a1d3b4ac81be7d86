/*
 * Fetches an ad response for a config and hands it to the listener. A fetch that throws is
 * reported and logged. A null or failed result is replaced by new AdResponse(0), so the listener
 * never receives null. A RemoteException from delivery is logged and not rethrown.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.request.zzk;
import com.google.android.gms.internal.zzgt;

public class ResponseFetcher implements Runnable {
    final zzgt fetcher;
    final AdConfig config;
    final zzk listener;

    public ResponseFetcher(zzgt fetcher, AdConfig config, zzk listener) {
        this.fetcher = fetcher;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void run() {
        // fetch ad response
        AdResponse response = null;
        try {
            response = fetcher.難經本義(config);
        } catch (Exception e) {
            ComponentHolder.getSectionReader().reportException(e, true);
            Log2.verbose(decode(decodeTable[14],decodeTable[14],decodeTable[14]-1).intern(), e);
        }
        // Covers both a thrown exception and a fetch that returned null.
        if (response == null) response = new AdResponse(0);
        // return result
        try {
            // RemoteException signals a failed cross-process call; other exceptions from here
            // propagate out of run.
            listener.難經本義(response);
        } catch (RemoteException e) {
            Log2.verbose(decode(decodeTable[14]-1,decodeTable[14]-1,decodeTable[14]).intern(), e);
        }
    }

    private static final byte[] decodeTable = {24, -14, 15, 36, -44, -6, 9, 8, 68, -78, -1, -5, 84, -70, 1, -15, 17, -5, 72, -65, -3, 68, -82, 13, -14, 3, 1, 1, -5, 14, 69, -68, -17, 16, 69, -84, 5, 79, -65, -13, 78, -37, -51, 21, -2, -11, -4, 11, -6, 1, 64, -27, -8, -3, 76, -84, 5, 79, -70, -9, -3, -5, 22, -17, 14, 68, -65, -3, 68, -82, 13, -14, 3, 1, 1, -5, 14, 55};
    private static int seed = 69;

    /**
     * Output has 48-20*seed_3 bytes and starts at 70-3*seed_1. Each next byte subtracts
     * decodeTable[index], with the index starting at 51-seed_2*47.
     */
    private static String decode(int seed_1, int seed_2, int seed_3) {
        int seed_x = 50 - seed_2*47;
        int value_tmp_pos = 0;
        byte[] value_tmp = decodeTable;
        int value_tmp_len = 48-seed_3*20;
        byte[] value = new byte[value_tmp_len];
        int current = 70-seed_1*3;
        if (value_tmp == null) {
            current = seed_x + -value_tmp_len;
        }
        while (true) {
            value[value_tmp_pos++] = (byte) current;
            seed_x += 1;
            if (value_tmp_pos==value_tmp_len) return new String(value,0);
            current += -value_tmp[seed_x];
        }
    }
}
