/*
 * Listens for page events on one request and accepts those whose request id matches the holder's.
 * Under the holder lock it ignores events once the pending result is done, or when the map value
 * under a decoded key differs from holder.requestId. Otherwise it wraps the map in a ResponseInfo
 * with code 1, logs its path and headers, and passes it to pending.zzg.
 */
package app.core;

import java.util.Map;

class RequestIdMatcher implements Callback {
    final AdRequestHolder holder;

    RequestIdMatcher(AdRequestHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Message2 webView, Map<String, String> map) {
        synchronized (holder.lock) {
            if (holder.pending.isDone()) {
                return;
            }
            // A missing key yields null, which equals never accepts, so such events are dropped
            // too.
            if (!holder.requestId.equals(map.get(decode(decodeTable[30]+1,-decodeTable[5],decodeTable[9]-1).intern()))) {
                return;
            }
            ResponseInfo info = new ResponseInfo(1, map);
            Log2.warn(decode(-decodeTable[30],decodeTable[14]+1,decodeTable[9]).intern() + info.getPath() + decode(decodeTable[8],decodeTable[8]-2,decodeTable[8]-2).intern()
                    + info.getHeaders());
            holder.pending.zzg(info);
        }
    }

    private static final byte[] decodeTable = {31, -50, 94, -112, -38, -9, 20, -12, 2, 4, 67, 12, -13, -5, 15, -15, -2, 20, -11, 4, -83, 12, -13, -5, 15, -15, -2, 83, -70, -14, -1, 2, -4, 55, 25};
    private static int seed = 130;

    /**
     * Output has 16-2*seed_3 bytes and starts at 114-41*seed_1. Each next byte subtracts
     * decodeTable[index]+1, with the index starting at 20-seed_2.
     */
    private static String decode(int seed_1, int seed_2, int seed_3) {
        int seed_x = 20 - seed_2;
        int value_tmp_pos = -1;
        int value_tmp_len = 16-(seed_3*2);
        int current = 114-seed_1*41;
        byte[] value_tmp = decodeTable;
        byte[] value = new byte[value_tmp_len];
        int lastIndex = value_tmp_len - 1;
        if (value_tmp == null) {
            seed_x += 1;
            current = lastIndex + -current - 1;
        }
        while (true) {
            value_tmp_pos += 1;
            value[value_tmp_pos] = (byte) current;
            if (value_tmp_pos==lastIndex) return new String(value,0);
            byte value_tmp_real = value_tmp[seed_x];
            seed_x += 1;
            current += -value_tmp_real-1;
        }
    }
}
