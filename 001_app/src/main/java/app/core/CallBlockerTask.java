/*
 * Runnable that, when run, gets the ModuleManager of the held CallBlockerActivity and enables the
 * module whose name decodeText builds from one table entry passed as all three arguments.
 */
package app.core;

import com.evvania.call.CallBlockerActivity;

public class CallBlockerTask implements Runnable {
    private static int seed = 80;
    final CallBlockerActivity activity;
    private static final byte[] encodedText = {51, 51, -104, 58, -30, -11, 0, 42, -42, -3, 12, -8, 6, -13};

    public CallBlockerTask(CallBlockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ModuleManager manager = CallBlockerActivity.getModuleManager(this.activity);
        byte b = encodedText[6];
        manager.enableModule(decodeText(b, b, b).intern());
    }

    // Decodes a string from the encoded byte table.
    private static String decodeText(int index, int size, int bias) {
        byte[] bytes = encodedText;
        // Output length is 11 - 4 * size, reads start at entry 4 * index + 4, the first character
        // is 4 * bias + 67, and each later one is the previous minus the next table byte.
        int length = 11 - size * 4;
        int position = index * 4 + 4;
        int count = 0;
        int value = bias * 4 + 67;
        byte[] result = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            position++;
            value = last + -value;
        }
        while (true) {
            result[count] = (byte) value;
            if (count++ == last) {
                return new String(result, 0);
            }
            byte b = bytes[position];
            position++;
            value += -b;
        }
    }
}
