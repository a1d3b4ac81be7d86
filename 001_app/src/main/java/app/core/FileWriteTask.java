/*
 * Writes a byte array into the write end of a pipe descriptor and reports the outcome as a Boolean
 * through Callable, so a FutureTask can run it on an executor and hold the result. The descriptor
 * is wrapped in an auto-closing stream that the finally block closes whether the write succeeded
 * or failed. That close is what lets the reader on the other end reach end of stream. Every log
 * tag and message is rebuilt at call time by decodeText from the class's byte table.
 */
package app.core;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Callable;

class FileWriteTask
        implements Callable {
    /**
     * Read only by decodeText, and the encoded log text depends on these exact values, so any edit
     * changes what is logged.
     */
    private static final byte[] lookupTable = new byte[]{72, -22, -18, -96, 2, 7, 16, 2, -10, 4, 54, -46, 4, 18, -11, 5, 61, 30, -83, 9, 13, -7, 15, -1, 11, 75, -64, 7, -15, 23, 69, -80, 9, 83, -34, 6, 40, -22, 30, -10, 8, -13, 21, 3, -6, 11, 38, -37, 7, 8, -5, -2, 2, 7, 16, 2, -10, 4, 54, -46, 4, 18, -11, 5, 61, 30, -63, -5, 1, 0, 14, -1, 11, 49, 30, 2, 7, 16, 2, -10, 4, 54, -46, 4, 18, -11, 5, 61, 30, -83, 9, 13, -7, 15, -1, 11, 75, -64, 7, -15, 23, 69, -66, 9, -4, 1, 11, 5, 46, 30, 2, 7, 16, 2, -10, 4, 54, -46, 4, 18, -11, 5, 61, 30, -83, 9, 7, -1, 19, 73, -64, 7, -15, 23, 43, 30};
    private static int tableKey = 86;
    final WearableClient client;
    final ParcelFileDescriptor descriptor;
    final byte[] payload;

    /**
     * The task takes over the descriptor: writePayload closes it, so callers must not write to or
     * close it afterwards.
     */
    FileWriteTask(WearableClient owner, ParcelFileDescriptor output, byte[] data) {
        client = owner;
        descriptor = output;
        payload = data;
    }

    // Rebuilds a string from the byte table; each character is derived from the previous one and a table entry.
    private static String decodeText(int seed, int length, int key) {
        int index = -1;
        // key must be below 36. A larger key gives a negative size and new byte[] throws, and a
        // key of exactly 36 gives an empty buffer and the first store throws.
        int size = 36 - key;
        byte[] table = lookupTable;
        int value = 112 - (length * 25);
        int offset = 109 - seed;
        byte[] output = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = (offset + (-last)) + 4;
        }
        // Each value is stored before offset advances, so output gets size bytes and the table is
        // read size-1 times, starting at offset+1. With size 3, byte 0 is 112-length*25, byte 1
        // subtracts table[offset+1] and adds 4, and byte 2 subtracts table[offset+2] and adds 4.
        while (true) {
            index++;
            output[index] = (byte) value;
            if (index != last) {
                offset++;
                value = (value + (-table[offset])) + 4;
            } else {
                // The hibyte-0 String constructor maps each byte to one char, and intern returns
                // the shared instance for equal text.
                return new String(output, 0).intern();
            }
        }
    }

    /**
     * Delegates so that FutureTask.get() yields the Boolean from writePayload.
     */
    @Override
    public Object call() {
        return writePayload();
    }

    public Boolean writePayload() {
        // 3 is Log.DEBUG, so the message is only built when debug logging is enabled for the tag.
        if (Log.isLoggable(decodeText(lookupTable[0] - 1, lookupTable[68], -lookupTable[1]), 3)) {
            Log.d(decodeText(lookupTable[0] - 1, lookupTable[68], -lookupTable[1]), decodeText(106, lookupTable[69], lookupTable[69]) + descriptor);
        }
        ParcelFileDescriptor.AutoCloseOutputStream pipe = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
        try {
            pipe.write(payload);
            pipe.flush();
            if (Log.isLoggable(decodeText(lookupTable[0] - 1, lookupTable[68], -lookupTable[1]), 3)) {
                Log.d(decodeText(lookupTable[0] - 1, lookupTable[68], -lookupTable[1]), decodeText(lookupTable[69], lookupTable[69], lookupTable[19]) + descriptor);
            }
            // The finally block still runs before true is returned, so the pipe is closed on
            // success too.
            return true;
        } catch (IOException e) {
            // A failed write is only logged as a warning, and control falls through to return
            // false.
            Log.w(decodeText(lookupTable[0] - 1, lookupTable[68], -lookupTable[1]), decodeText(35, lookupTable[69], lookupTable[69]) + descriptor);
        } finally {
            try {
                if (Log.isLoggable(decodeText(lookupTable[0] - 1, lookupTable[68], -lookupTable[1]), 3)) {
                    Log.d(decodeText(lookupTable[0] - 1, lookupTable[68], -lookupTable[1]), decodeText(58, lookupTable[69], lookupTable[69] | 12) + descriptor);
                }
                // Exceptions from close are swallowed so they cannot replace the result already
                // chosen.
                pipe.close();
            } catch (IOException e2) {
            }
        }
        return false;
    }
}
