/*
 * Wraps a Payload as a request that holds the payload's Uri and a BundleMap of parameters built
 * from it. create rejects a null payload, and the constructor then builds the parameters from the
 * frozen payload. buildParams collects field names keyed "0", "1" and so on in order, parses the
 * raw data into a Node3, and hands both to NodeCodec.decode. Every message and log text is rebuilt
 * at run time by decodeString from the shared byte table.
 */
package app.core;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.internal.zzst;

import java.util.ArrayList;
import java.util.List;

public class UriRequest {
    /**
     * Built once in the constructor and returned as is by getParams; it is an empty BundleMap when
     * the payload carries no data.
     */
    private final BundleMap params;
    private final Uri uri;

    private UriRequest(Payload payload) {
        this.uri = payload.getUri();
        // The Uri is read from the payload as passed, while the parameters come from the result of
        // freeze().
        this.params = this.buildParams(payload.freeze());
    }

    public static UriRequest create(Payload payload) {
        if (payload == null) {
            throw new IllegalStateException(decodeString(52, 135, encodedBytes[98]));
        }
        return new UriRequest(payload);
    }

    public BundleMap getParams() {
        return this.params;
    }

    private BundleMap buildParams(Payload payload) {
        // Fields without data is an error, while no data and no fields skips parsing and yields an
        // empty map.
        if (payload.getData() == null && payload.getFields().size() > 0) {
            throw new IllegalArgumentException(decodeString(encodedBytes[17], encodedBytes[130], -encodedBytes[27]));
        }
        if (payload.getData() == null) {
            return new BundleMap();
        }
        try {
            List<ResourceSpec> list = new ArrayList<ResourceSpec>();
            int size = payload.getFields().size();
            // Keys must run densely from "0" to size - 1; with fields "0" and "2" (size 2),
            // looking up "1" returns null and throws with the index and payload.
            for (int i = 0; i < size; i++) {
                NamedValue namedValue = payload.getFields().get(Integer.toString(i));
                if (namedValue == null) {
                    throw new IllegalStateException(decodeString(-encodedBytes[14], 202, -encodedBytes[27]) + i + decodeString(encodedBytes[65], encodedBytes[17], encodedBytes[17]) + payload);
                }
                // List position i matches field key i, and this order is what NodeCodec.decode
                // receives with the parsed node.
                list.add(ResourceSpec.ofLabel(namedValue.getName()));
            }
            Node3 node3 = Node3.parse(payload.getData());
            return NodeCodec.decode(new NodeCodec.Result2(node3, list));
        }
        catch (zzst | NullPointerException exception) {
            Log.w(decodeString(encodedBytes[146], seed & 960, encodedBytes[13] - 1), decodeString(seed & 127, -encodedBytes[61], 53) + payload.getUri() + decodeString(encodedBytes[26], encodedBytes[10], encodedBytes[238]) + Base64.encodeToString(payload.getData(), 0));
            throw new IllegalStateException(decodeString(33, seed - 3, 53) + payload.getUri(), exception);
        }
    }

    // Rebuilds an encoded string of 77 - skip characters from the byte table.
    private static String decodeString(int skip, int start, int base) {
        byte[] table = encodedBytes;
        byte[] out = new byte[77 - skip];
        int pos = -1;
        // Each output byte is the previous one minus the next table entry plus one, starting at
        // base + 32 and reading from start + 4; for example base 10 gives 42 first, and a table
        // entry of 5 then gives 42 - 5 + 1 = 38.
        int value = base + 32;
        int index = start + 4;
        int end = out.length - 1;
        if (table == null) {
            value = value + -index + 1;
            index++;
        }
        while (true) {
            // Pre-increment writes slot 0 first, and the loop reads one table entry per later
            // slot; skip must stay below 77 so the array has at least one slot.
            out[++pos] = (byte) value;
            if (pos == end) break;
            int delta = table[index];
            index++;
            value = value + -delta + 1;
        }
        // The String constructor with high byte 0 maps each byte to a char from 0 to 255, and
        // intern shares equal results.
        return new String(out, 0).intern();
    }

    private static final byte[] encodedBytes;
    /**
     * Set to 162 by the static block and mixed into the decodeString arguments in buildParams.
     */
    private static int seed;

    static {
        encodedBytes = new byte[]{42, 110, -49, -50, -69, -8, -2, 83, 13, -67, 4, -18, 20, 37, -29, -12, 1, 0, -4, 85, -66, -14, 14, 5, -18, 16, 70, -35, -28, -18, 20, 21, -19, -14, 40, -42, 16, -7, 78, -69, -11, 4, 3, 78, -64, 66, -35, -28, -18, 20, 25, -42, 16, -7, 78, 1, -83, 13, 8, -18, 85, -86, 23, -17, 6, 72, -76, 85, -76, 13, -2, 0, 70, -86, 15, -10, 13, 73, -35, -28, -18, 20, 21, -19, -14, 40, -42, 16, -7, 64, -24, 14, 0, -9, 8, 70, -83, 6, 80, -79, 16, -16, 0, 15, 70, -67, 4, -18, 20, -11, 13, -14, 81, -69, -11, 4, 3, 78, -67, 4, -18, 20, 25, -42, 16, -7, 64, 15, -84, 4, 10, 45, -28, -18, 20, 25, -42, 16, -7, -1, 4, -6, 14, 6, 0, 2, 69, -67, 4, -18, 20, 25, -42, 16, -7, 78, -72, -9, 84, -77, -6, 10, 1, -24, 14, 0, -9, 8, 70, -83, 6, 80, -79, 16, -16, 0, 15, 70, -67, 4, -18, 20, -11, 13, -14, 81, -69, -11, 4, 3, 78, -67, 4, -18, 20, 25, -42, 16, -7, 64, 15, 1, -84, 4, 10, 45, -29, -12, 1, 0, -4, 85, -69, -2, -4, 11, 69, -35, -28, -18, 20, 25, -42, 16, -7, 45, -49, 1, 15, -14, 85, -81, 14, 0, 2, -12, 14, -8, 12, -1, 2, 69, -72, -4, 79, -67, 4, -18, 20, 66, -64, -18, 85};
        seed = 162;
    }
}
