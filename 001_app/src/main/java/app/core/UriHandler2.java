/*
 * Checks a list of URIs, each with an optional intent action, to see which ones some installed
 * activity can open, and sends the results to the caller. onEvent reads the list from the incoming
 * map, resolves an Intent for each entry through the context's PackageManager, and dispatches a
 * map from each raw entry to a boolean.
 */
package app.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple event handler implementation which checks if an {@code Intent} action can be handled
 * by the default {@link PackageManager}.
 */
final class UriHandler2 implements EventCallback3 {


    private static final byte[] encodedBytes;

    private static int seed;

    /**
     * Produces 33 - lengthOffset characters, starting at 117 - base; each later byte adds
     * encodedBytes[pos] - 3, with pos starting at 50 - start.
     */
    private static String decodeString(int base, int lengthOffset, int start) {
        int length = 33 - lengthOffset;
        int value = 117 - base;
        int count = 0;
        byte[] data = encodedBytes;
        int pos = 50 - start;
        byte[] out = new byte[length];
        if (data == null) {
            int previous = pos;
            pos++;
            value = previous + value - 3;
        }
        while (true) {
            out[count++] = (byte) value;
            if (count == length) {
                return new String(out, 0).intern();
            }
            byte next = data[pos];
            pos++;
            value = value + next - 3;
        }
    }

    static {
        encodedBytes = new byte[]{50, -23, -93, 121, 0, -3, 10, 0, -3, 42, -80, 80, -1, 13, 3, -7, 8, -4, -68, 76, 8, -75, 70, 1, 16, -28, 36, -8, 12, -22, 0, -3, 42, -80, 42, 9, 9, -9, -22, 4, -8, 12, -10, 4, 13, -4, -13, 0, -3, 42, 16, -7, 17, 0, -3, -2, -51, 62, 8, 9, -12, 12, 9, -67, 54, 5, 20, -8, 9, 2, -61, 43, -10, -1, 21};
        UriHandler2.seed = 209;
    }

    @Override
    public void onEvent(Message2 configContext, Map<String, String> map) {
        byte base = UriHandler2.encodedBytes[4];
        String entries = map.get(UriHandler2.decodeString(base, base | 0x1d, 46));
        // A missing or empty value logs a warning and returns without dispatching anything.
        if (TextUtils.isEmpty(entries)) {
            AppLog.warn(UriHandler2.decodeString(32, UriHandler2.encodedBytes[4], UriHandler2.encodedBytes[71]));
            return;
        }
        String[] items = entries.split(UriHandler2.decodeString(73, 32, 46));
        HashMap hashMap = new HashMap();
        PackageManager packageManager = configContext.getContext().getPackageManager();
        for (String item : items) {
            // The limit of 2 splits only at the first separator, so any later separators stay part
            // of the action text.
            String[] parts = item.split(UriHandler2.decodeString(58, 32, 46), 2);
            String uriText = parts[0].trim();
            // When an entry has no action part, a default action produced by decodeString is used.
            String action = parts.length > 1 ? parts[1].trim() : UriHandler2.decodeString(UriHandler2.encodedBytes[66], -UriHandler2.encodedBytes[15], UriHandler2.encodedBytes[4]);
            Uri uri = Uri.parse(uriText);
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept
            // default-category intents count. Keys are the untrimmed entries, so repeated entries
            // collapse into one key.
            hashMap.put(item, packageManager.resolveActivity(new Intent(action, uri), 65536) != null);
        }
        configContext.dispatch(UriHandler2.decodeString(UriHandler2.encodedBytes[65] + 1, UriHandler2.encodedBytes[74], UriHandler2.encodedBytes[28] - 1), hashMap);
    }
}
