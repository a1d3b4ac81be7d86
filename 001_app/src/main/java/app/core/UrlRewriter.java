/*
 * Listens for page events on one request and turns a matching event into a ResponseInfo with code
 * -2. Under the holder lock it skips events once pending is done. It logs and skips events whose
 * query is not holder.requestId or whose host is null. Otherwise it replaces a marker string in
 * the host with a base URL, then passes the info to pending.zzg. Skipped events leave pending
 * untouched, so a later event can still be accepted.
 */
package app.core;

import java.util.Map;

class UrlRewriter implements Callback {
    final AdRequestHolder holder;

    UrlRewriter(AdRequestHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Message2 webView, Map<String, String> map) {
        synchronized (holder.lock) {
            if (holder.pending.isDone()) {
                return;
            }
            ResponseInfo info = new ResponseInfo(-2, map);
            if (!holder.requestId.equals(info.getQuery())) {
                Log2.warn(info.getQuery() + decode(decodeTable[2],decodeTable[28],decodeTable[28]) + holder.requestId);
                return;
            }
            String url = info.getHost();
            if (url == null) {
                Log2.warn(decode(UrlRewriter.seed|8,-decodeTable[84],UrlRewriter.seed+5));
                return;
            }
            if (url.contains(decode(decodeTable[23],decodeTable[98],UrlRewriter.seed-1))) {
                // The base URL comes from zzil.zza, given the view's context, a value from the
                // event map and the holder's base URL.
                String baseUrl = com.google.android.gms.internal.zzil.zza(webView.getContext(), map.get(decode(56, decodeTable[75] - 1, decodeTable[7])), holder.baseUrl);
                // replaceAll reads the marker as a regular expression and baseUrl as a
                // replacement, where $ and backslash are special.
                url = url.replaceAll(decode(decodeTable[23],decodeTable[98],UrlRewriter.seed-1), baseUrl);
                info.setHost(url);
                Log2.verbose(decode(decodeTable[75]+1,33,UrlRewriter.seed+2) + url);
            }
            holder.pending.zzg(info);
        }
    }

    private static final byte[] decodeTable = {48, -95, 22, -80, -15, 4, -61, 8, 1, -5, 8, -19, 11, -6, 1, 15, -2, -3, 3, -15, -4, 15, -13, -1, 78, -15, 4, -29, 0, 0, 0, 29, 3, 6, 44, -77, 4, -10, 0, 10, -5, 7, 71, -73, -5, 78, -76, -3, 14, -3, 35, -35, 15, -29, 6, 76, -39, -6, -6, 12, 25, -5, 3, 2, -8, 12, -2, -3, 3, -15, -4, 15, -13, -1, -35, 68, -82, 13, -12, -4, 16, -14, -1, 84, -53, 3, 6, 44, -77, -2, 11, -5, 3, -3, 4, 1, 68, -84, 5, 79};
    private static int seed = 19;

    /**
     * Output has seed_3+6 bytes and starts at seed_2+32. Each next byte subtracts
     * decodeTable[index], with the index starting at seed_1+5.
     */
    private static String decode(int seed_1, int seed_2, int seed_3) {
        int seed_x = seed_1 + 4;
        int value_tmp_pos = 0;
        byte[] value_tmp = decodeTable;
        int value_tmp_len = seed_3+6;
        byte[] value = new byte[value_tmp_len];
        int current = seed_2+32;
        if (value_tmp == null) {
            current = seed_x + -value_tmp_len;
        }
        while (true) {
            seed_x += 1;
            value[value_tmp_pos++] = (byte) current;
            if (value_tmp_pos==value_tmp_len) return new String(value,0).intern();
            current += -value_tmp[seed_x];
        }
    }
}
