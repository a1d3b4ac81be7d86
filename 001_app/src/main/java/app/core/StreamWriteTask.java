/*
 * Writes one payload to an output stream as a length prefix followed by the bytes, then closes the
 * stream in every case. An IOException is logged and passed to the error reporter instead of
 * escaping run. The owner reference is stored but not read by run.
 */
package app.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class StreamWriteTask implements Runnable {
    private static final byte[] lookupBytes = {37, 113, -47, -75, -44, 1, 4, -2, 83, -83, 3, 18, -12, -4, 4, 2, -2, -1, 12,
            -4, 8, 72, -83, 13, 4, 70, -64, -2, 69, -81, 14, -13, 4, 2, 2, -4, 15};
    private static int lookupSeed = 79;
    final PauseRecord owner;
    final OutputStream output;
    final byte[] payload;

    StreamWriteTask(PauseRecord owner, OutputStream output, byte[] payload) {
        this.owner = owner;
        this.output = output;
        this.payload = payload;
    }

    // Rebuilds an obfuscated string from the delta-encoded lookup table.
    private static String decodeText(int lengthSeed, int offset, int valueSeed) {
        int value = (valueSeed * 3) + 69;
        int decodedLength = (lengthSeed * 4) + 34;
        byte[] data = lookupBytes;
        int i = 0;
        int src = offset + 4;
        byte[] decoded = new byte[decodedLength];
        int n = decodedLength - 1;
        if (data == null) {
            value = (n + -value) + 1;
        }
        while (true) {
            src++;
            decoded[i] = (byte) value;
            if (i == n) {
                return new String(decoded, 0);
            }
            i++;
            value += -data[src];
            value++;
        }
    }

    @Override
    public void run() {
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(this.output);
            // DataOutputStream writes the length as 4 big-endian bytes, so a reader knows how many
            // bytes follow; 300 bytes are prefixed with 00 00 01 2C.
            dos.writeInt(this.payload.length);
            dos.write(this.payload);
        } catch (IOException e) {
            AppLog.error(decodeText(lookupBytes[5] - 1, lookupBytes[17], lookupBytes[17] + 1).intern(), e);
            ErrorReporter.getInstance().report(e, true);
        } finally {
            // dos stays null only if the wrapper could not be created; otherwise closing the
            // wrapper also closes the underlying stream.
            if (dos == null) {
                StreamUtils.closeQuietly(this.output);
            } else {
                StreamUtils.closeQuietly(dos);
            }
        }
    }
}
