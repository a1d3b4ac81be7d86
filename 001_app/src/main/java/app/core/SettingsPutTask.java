/*
 * Runnable that packs a host name, user name, port, level and enabled flag into a map under
 * decoded string keys. It dispatches that map through owner.host under a decoded event name. Port
 * and level are stored as decimal strings, and the flag as one of two decoded strings.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

class SettingsPutTask implements Runnable {
    private static final byte[] encodedKeys = {
        105, -62, -29, 111, 17, -11, -21, 8, -45, 29, -20, -3,
        -5, -7, 11, -23, 3, 0, -11, -1, -25, 5,
        -48, 49, -11, -21, 8, -4, -19, -8, -8, -4,
        -1, -9, -27, 28, -9, -14, 5, -19, 8, -6,
        -7, -21, -7, -36, 28, -19, -8, -8, -4, -1,
        -9, -38, 43, -23, 3, 0, -8, -4, -1, -9,
        -7, -23, 25, -21, -8, -4, -1, -9, -25, 13,
        -10, -3, 15
    };
    private static int seed = 140;
    /**
     * All inputs are final and fixed at construction, so run sends the values given then, whenever
     * it runs.
     */
    final BaseEventPanel owner;
    final String hostName;
    final String userName;
    final int port;
    final int level;
    final boolean enabled;

    SettingsPutTask(BaseEventPanel owner, String hostName, String userName, int port, int level, boolean enabled) {
        this.owner = owner;
        this.hostName = hostName;
        this.userName = userName;
        this.port = port;
        this.level = level;
        this.enabled = enabled;
    }

    /**
     * Starts at key e+48 and adds each next byte plus six. It reads length-1 bytes from index 66-w
     * on, so that range must lie inside the table. The interned result lets repeated keys share
     * one String.
     */
    private static String decodeString(int q, int w, int e) {
        int key = e + 48;
        int q1 = 66 - w;
        int length = 16 - q;
        int i = 0;
        byte[] encodedArray = encodedKeys;
        byte[] b = new byte[length];
        int last = length - 1;
        if (encodedArray == null) {
            q1++;
            key = key + last + 6;
        }

        while (true)
        {
            b[i] = (byte)key;
            if (i++ == last)
                break;

            byte step = encodedArray[q1];
            q1++;
            key = key + step + 6;
        }

        String payload = new String(b, 0);
        return payload.intern();
    }

    @Override
    public void run() {
        // A plain HashMap keeps no insertion order, and if two decoded keys were equal, the later
        // put would replace the earlier value.
        Map status = new HashMap();
        status.put(
                decodeString(encodedKeys[14], 0x34, 0x35),
                decodeString(encodedKeys[17], encodedKeys[17] | 0x27, 0x40));
        status.put(decodeString(encodedKeys[71], encodedKeys[64] - 1, 0x43), hostName);
        status.put(decodeString(-encodedKeys[13], encodedKeys[7], 0x33), userName);
        status.put(
                decodeString(encodedKeys[21], -encodedKeys[1], 0xF3 & -encodedKeys[1]),
                Integer.toString(port));
        status.put(
                decodeString(-encodedKeys[41], -encodedKeys[22], 0x44),
                Integer.toString(level));
        status.put(
                decodeString(-encodedKeys[41], encodedKeys[17], 0x33 | encodedKeys[17]),
                enabled ? decodeString(encodedKeys[74], -encodedKeys[22], -encodedKeys[19]) :
                        decodeString(encodedKeys[74], -encodedKeys[22], encodedKeys[17]));

        owner.host.dispatch(
                decodeString(-encodedKeys[19], 5 + 0x11, 0x3F),
                status);
    }
}
