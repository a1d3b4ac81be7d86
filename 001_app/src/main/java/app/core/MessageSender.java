/*
 * Handles an ad message by treating it as a JsBridge and registering the default callback on it,
 * under a name built by decode.
 */
package app.core;

import com.google.android.gms.internal.zzgt;

public class MessageSender implements AdsCore.AdMessageListener {
    final zzgt fetcher;

    public MessageSender(zzgt fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onMessage(Object object) {
        // A message that is not a JsBridge throws ClassCastException here.
        sendMessage((JsBridge) object);
    }

    public void sendMessage(JsBridge jsBridge) {
        jsBridge.setListener(decode(0,0,0).intern(), AdConstants.DEFAULT_CALLBACK);
    }

    private static final byte[] decodeTable = {71, 88, 12, 37, 35, -23, -34};
    private static int seed = 90;

    /**
     * Output has 4-seed_3*3 bytes and starts at 47-seed_1*3. Each next byte adds
     * decodeTable[index]+26, with the index starting at 4-seed_2*2.
     */
    private static String decode(int seed_1, int seed_2, int seed_3) {
        int seed_x = 3 - seed_2*2;
        int value_tmp_pos = -1;
        byte[] value_tmp = decodeTable;
        int value_tmp_len = 4-seed_3*3;
        byte[] value = new byte[value_tmp_len];
        int current = 47-seed_1*3;
        if (value_tmp == null) {
            current = value_tmp_len + seed_x + 26;
        }
        while (true) {
            seed_x += 1;
            value_tmp_pos += 1;
            value[value_tmp_pos] = (byte) current;
            if (value_tmp_pos==value_tmp_len-1) return new String(value,0);
            current += value_tmp[seed_x]+26;
        }
    }
}
