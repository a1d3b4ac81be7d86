/*
 * Main-thread timeout posted by BaseAdLoader.startLoading; it cancels a load that is still in
 * progress when the delay runs out.
 */
package app.core;

class TimeoutTask implements Runnable {
    private static final byte[] encodedTable = {72, -22, -18, -96, 21, 4, -8, -1, -68, 79, 6, -1, -84, 87, -22, 8,
            11, -11, 5, -7, -71, 70, 9, 3, -82, 55, 14, -3, -12, 19, -4, 18, -87, 84, -5, -79, 70, 3, 5, -5, 10, -11,
            -72, 76, 3, -14, 3, 5, 5, -7, -57};
    private static int seed = 65;
    final BaseAdLoader owner;

    TimeoutTask(BaseAdLoader baseAdLoader) {
        this.owner = baseAdLoader;
    }

    // Decodes a string from the encoded table.
    private static String decodeName(int valueKey, int offsetKey, int lengthKey) {
        // The keys give the first byte, start index and length; each later byte adds the next
        // table byte.
        int value = 84 - valueKey * 4;
        int index = 3 - offsetKey * 4;
        byte[] table = encodedTable;
        int pos = 0;
        int length = lengthKey * 3 + 48;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + last;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value += table[index];
        }
    }

    @Override
    public void run() {
        // A false flag means a result or cancel already happened, so the timeout does nothing.
        if (!owner.loading.get()) {
            return;
        }
        Log2.error(decodeName(encodedTable[7] + 1, encodedTable[7] + 1, encodedTable[7] + 1).intern());
        // cancel stops the web view and reports -1 to the listener.
        owner.cancel();
    }
}
