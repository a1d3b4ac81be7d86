/*
 * Success callback for AdLoadTask's load. When the JsBridge arrives, it records an event on the
 * span it was given and starts a new span. It then registers the holder's two listeners on the
 * bridge under fixed names and posts the task's URL. An exception from postMessage is logged, not
 * propagated.
 */
package app.core;

class LoadCallback implements Callbacks.LoadedCallback<JsBridge> {

    final AdLoadTask parent;
    final Node2 entry;

    LoadCallback(AdLoadTask parent, Node2 entry) {
        this.parent = parent;
        this.entry = entry;
    }

    @Override
    public void onLoaded(JsBridge yield) {
        parent.dispatcher.addEvents(entry,
                new String[]{decodeString(encoded[17], encoded[21], encoded[21] | 0x15)});
        parent.dispatcher.startSpan();

        // Both listeners are registered before postMessage, so they are attached before the bridge
        // receives the URL.
        yield.setListener(decodeString(encoded[43] - 1, (encoded[43] - 1) & 0xf6, encoded[13]),
                parent.listener.jsListener);
        yield.setListener(decodeString(encoded[43] - 1, encoded[13], -encoded[49]), parent.listener.urlListener);
        try {
            yield.postMessage(decodeString(seed & 0x6f, encoded[17], encoded[13]), parent.url);
        } catch (Exception e) {
            AppLog.error(decodeString(37, -encoded[47], encoded[17]), e);
        }
    }

    private static final byte[] encoded = {108, 15, -75, 72, 57, 4, 7, -22, 10, -4, -6, -19, 18, 11, 3, -17,
            13, 0, 44, -1, -4, 2, -83, 81, -14, 11, 3, -17, 13, 0, -12, 4, -8, -72, 64, 12, -79, 64, 2, -69, 84, -4, -7,
            60, 2, -15, 2, -36, 34, -16, -4, -7, 8, -14, 4, 6, -13, 29, 2, 18, -13, 2, -9, -36, 34, -16, -4, -7};

    private static int seed = 185;

    /**
     * Returns 26-length interned bytes. The first is 106-offset, and each later byte adds the next
     * table byte plus one, reading from index 54-cipherOffset.
     */
    private static String decodeString(int offset, int cipherOffset, int length) {
        int key = 106 - offset;
        byte[] data = encoded;
        int index = 54 - cipherOffset;
        int size = 26 - length;
        int pos = 0;
        byte[] buf = new byte[size];
        if (data == null) {
            int previous = index;
            index++;
            key = previous + key + 1;
        }
        while (true) {
            buf[pos++] = (byte) key;
            if (pos == size) {
                return new String(buf, 0).intern();
            }
            byte step = data[index];
            index++;
            key = key + step + 1;
        }
    }
}
