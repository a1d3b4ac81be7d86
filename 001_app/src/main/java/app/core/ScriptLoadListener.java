/*
 * Reacts to the page result of a request's web view. It adds an event to the span it was given,
 * starts a span on the tracker, and stores the request id on the view under a name built by
 * decode.
 */
package app.core;

public final class ScriptLoadListener implements PageWebClient.ResultCallback {
    final TimingTracker requestor;
    final Node2 callback;
    final String requestId;

    public ScriptLoadListener(TimingTracker requestor, Node2 callback, String requestId) {
        this.requestor = requestor;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResult(ConfigContext webView, boolean success) {
        requestor.addEvents(callback, new String[]{decode(0,1,-1).intern()});
        requestor.startSpan();
        // seed is 239, which is odd, so parity is 1 and decode receives 1, 0, 1.
        int parity = seed&1;
        webView.putValue(decode(parity,parity-1,parity).intern(), requestId);
    }

    private static final byte[] decodeTable = {89, 103, 117, -3, 9, -13, 5, 7, -12, 30, 3, 19, -12, 3, -8, -35, 35, -15, -3, -6};
    private static int seed = 239;

    /**
     * Output has 15-12*seed_2 bytes and starts at 106-41*seed_1. Each next byte adds
     * decodeTable[index], with the index starting at seed_3+5.
     */
    private static String decode(int seed_1, int seed_2, int seed_3) {
        int current = 106 - seed_1 * 41;
        int seed_x = seed_3 + 4;
        int value_tmp_pos = 0 - 1;
        int value_tmp_len = 15 - (seed_2*12);
        byte[] value_tmp = decodeTable;
        byte[] value = new byte[value_tmp_len];
        int lastIndex = value_tmp_len - 1;
        if (value_tmp == null) {
            current = lastIndex + seed_x;
        }
        while (true) {
            value_tmp_pos += 1;
            value[value_tmp_pos] = (byte) current;
            seed_x += 1;
            if (value_tmp_pos==lastIndex) return new String(value,0);
            current += value_tmp[seed_x];
        }
    }
}
