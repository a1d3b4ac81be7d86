/*
 * Adds a parameter whose value is a label from the InputHandler to ad click URIs, and sorts URIs
 * by host and path. resolveClickUrl reads a query value and hands it to resolveUrl. resolveUrl
 * refuses URIs that already carry a decoded marker or the parameter, asks the helper for the
 * label, then splices it in with insertParams for the exact click host or with appendParameter
 * otherwise. Every key, host, suffix and separator is rebuilt at run time by decodeString from one
 * shared byte table.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;

import com.google.android.gms.internal.zzao;

public class ClickUrlHandler {
    /**
     * Filled by the static block at the end of the class and read only by isClickPath.
     */
    private static final String[] pathSuffixes;
    /**
     * Each entry minus one is added to a running key, and decodeString emits the key as it goes;
     * some single entries are also read directly as seeds.
     */
    private static final byte[] encodedTable = new byte[]{114, -104, 119, 7, 37, -15, 14, 8, -88, 81, -14, 18, -16, 13, -7, 16, -14, 14, -81, 66, 12, 7, -12, -3, 4, 22, -88, 70, 20, -14, 11, 2, 0, -56, -25, 78, 7, 35, 4, 18, -2, -5, 9, 1, -7, 6, -6, -3, 4, 16, -68, 58, -56, 55, 12, 7, -18, 11, -6, -1, 10, -2, -5, 9, -60, 65, -8, 16, 66, -12, 17, -67, 53, 10, -2, -5, 9, 18, 18, -16, 13, -7, 16, -14, 14, -81, 66, 12, 7, -12, -3, 4, 22, -88, 70, 20, -14, 11, 2, 0, -56, -25, 69, 0, -3, 15, 7, 55, 12, 7, -18, 11, -6, -1, 10, -2, -5, 9, -60, 65, -8, 16, 9, 39, 4, 18, -2, -5, 7, 60, 4, 18, -2, -5, 66, -14, 7, -1, -3, 4, -52, 51, 4, 16, 51, 3, 10, 0, 58, 9, 1, -7, 6, -6, -3, 4, 16, -13, 14, 5, -12, -5, 3, 15, -68, 54, 13, -1, 4, -53, 55, 12, 7, -18, 11, -6, -1, 10, -2, -5, 9, -60, 65, -8, 16, 35, -2, 8, -12, -4, 2, 0, -67, 54, 30, -8, -72, 74, 11, -82, 79, 2, 6, -83, 74, 6, -77, 66, -64, 87, -20, 12, -2, -4, -67, 84, 2, -18, 20, -14, 0, -3, 15, 7, 0, -3, 15, 7, -53, 58, 9, 1, -7, 6, -6, 15, 7, -10, -9, 6, -5, -1, 20, -10, 7, 0, -63, 54, 13, -1};
    /**
     * A base value added into several decode seeds; nothing shown changes it.
     */
    private static int tableOffset = 44;
    /**
     * Decoded once per instance, like the next two fields.
     */
    private String clickKey;
    /**
     * isClickHost compares hosts to this with exact equality.
     */
    private String hostName;
    /**
     * hasAllowedHost accepts any host that ends with one of these.
     */
    private String[] hostSuffixes;
    /**
     * Gives the label for resolveUrl and receives forwarded touch events.
     */
    private InputHandler helper;
    /**
     * Field initializers run before the constructor body, so this is decoded at each construction.
     */
    private String redirectKey = ClickUrlHandler.decodeString(187, 26, ClickUrlHandler.encodedTable[45]);

    public ClickUrlHandler(InputHandler inputHandler) {
        byte seed = ClickUrlHandler.encodedTable[60];
        this.clickKey = ClickUrlHandler.decodeString(95, seed, seed + 52);
        this.hostName = ClickUrlHandler.decodeString(tableOffset + 17, ClickUrlHandler.encodedTable[70], ClickUrlHandler.encodedTable[20]);
        byte suffixSeed = ClickUrlHandler.encodedTable[32];
        // All three suffixes use the same negated key seed and differ only in offset and length.
        this.hostSuffixes = new String[]{ClickUrlHandler.decodeString(122, ClickUrlHandler.encodedTable[105], -ClickUrlHandler.encodedTable[246]), ClickUrlHandler.decodeString(ClickUrlHandler.encodedTable[9], ClickUrlHandler.encodedTable[28], -ClickUrlHandler.encodedTable[246]), ClickUrlHandler.decodeString(suffixSeed, suffixSeed + 21, -ClickUrlHandler.encodedTable[246])};
        this.helper = inputHandler;
    }

    // Inserts key and value right after the marker, or else right after the encoded path.
    private Uri insertParams(Uri uri, String key, String value) {
        // If the marker is found at index, the text up to and including its first character is
        // kept, then key, separator, value, separator and the rest from index + 1. For a marker at
        // index 1 in "a;b", that gives "a;" + key + sep + value + sep + "b".
        String url = uri.toString();
        int index = url.indexOf(ClickUrlHandler.decodeString(106, ClickUrlHandler.encodedTable[159], ClickUrlHandler.encodedTable[141] - 1));
        if (index != -1) {
            StringBuilder stringBuilder = new StringBuilder(url.substring(0, index + 1)).append(key);
            byte keySep = ClickUrlHandler.encodedTable[32];
            stringBuilder = stringBuilder.append(ClickUrlHandler.decodeString(192, keySep, keySep + 48)).append(value);
            byte tailSep = ClickUrlHandler.encodedTable[32];
            return Uri.parse(stringBuilder.append(ClickUrlHandler.decodeString(192, tailSep, tailSep + 50)).append(url.substring(index + 1)).toString());
        }
        // Fallback: the cut goes just after the encoded path, so the opening separator comes
        // before the key.
        String encodedPath = uri.getEncodedPath();
        index = url.indexOf(encodedPath);
        // The encoded path is searched for in the full string, and its length is added to find
        // where it ends.
        StringBuilder stringBuilder = new StringBuilder(url.substring(0, encodedPath.length() + index));
        byte headSep = ClickUrlHandler.encodedTable[32];
        stringBuilder = stringBuilder.append(ClickUrlHandler.decodeString(192, headSep, headSep + 50)).append(key);
        byte keySep = ClickUrlHandler.encodedTable[32];
        stringBuilder = stringBuilder.append(ClickUrlHandler.decodeString(192, keySep, keySep + 48)).append(value);
        byte tailSep = ClickUrlHandler.encodedTable[32];
        return Uri.parse(stringBuilder.append(ClickUrlHandler.decodeString(192, tailSep, tailSep + 50)).append(url.substring(encodedPath.length() + index)).toString());
    }

    /**
     * Checks and lookups run inside one try so that UnsupportedOperationException from opaque URIs
     * becomes zzao.
     */
    private Uri resolveUrl(Uri uri, Context context, String queryValue, boolean withQueryValue) throws zzao {
        try {
            boolean clickHost = this.isClickHost(uri);
            if (clickHost) {
                byte seed = ClickUrlHandler.encodedTable[159];
                if (uri.toString().contains(ClickUrlHandler.decodeString(seed, seed, ClickUrlHandler.encodedTable[42]))) {
                    throw new zzao(ClickUrlHandler.decodeString(152, ClickUrlHandler.encodedTable[194], ClickUrlHandler.encodedTable[194] - 1));
                }
            } else if (uri.getQueryParameter(ClickUrlHandler.decodeString(101, ClickUrlHandler.encodedTable[43], ClickUrlHandler.encodedTable[32])) != null) {
                throw new zzao(ClickUrlHandler.decodeString(225, 33, 28));
            }
            // resolveClickUrl always passes true, so the query value, which is null when absent,
            // goes to getLabelOrDefault.
            String label = withQueryValue ? this.helper.getLabelOrDefault(context, queryValue) : this.helper.getLabel(context);
            if (clickHost) {
                return this.insertParams(uri, ClickUrlHandler.decodeString(ClickUrlHandler.encodedTable[42], ClickUrlHandler.encodedTable[24], ClickUrlHandler.encodedTable[42]), label);
            }
            return this.appendParameter(uri, ClickUrlHandler.decodeString(101, ClickUrlHandler.encodedTable[43], ClickUrlHandler.encodedTable[32]), label);
        }
        catch (UnsupportedOperationException unsupportedOperationException) {
            throw new zzao(ClickUrlHandler.decodeString(tableOffset, ClickUrlHandler.encodedTable[37], ClickUrlHandler.encodedTable[194] - 1));
        }
    }

    private Uri appendParameter(Uri uri, String key, String value) {
        String url = uri.toString();
        byte seed = ClickUrlHandler.encodedTable[159];
        // A second decoded marker is tried if the first is not found.
        int index = url.indexOf(ClickUrlHandler.decodeString(100, seed, seed + 66));
        if (index == -1) {
            index = url.indexOf(ClickUrlHandler.decodeString(192, ClickUrlHandler.encodedTable[159], tableOffset + 2));
        }
        if (index != -1) {
            StringBuilder stringBuilder = new StringBuilder(url.substring(0, index + 1)).append(key);
            byte keySep = ClickUrlHandler.encodedTable[32];
            stringBuilder = stringBuilder.append(ClickUrlHandler.decodeString(192, keySep, keySep + 48)).append(value);
            byte tailSep = ClickUrlHandler.encodedTable[32];
            // The closing separator here uses a different key seed from insertParams.
            return Uri.parse(stringBuilder.append(ClickUrlHandler.decodeString(192, tailSep, tailSep + 71)).append(url.substring(index + 1)).toString());
        }
        // Only this branch goes through Uri.Builder, which encodes key and value; the spliced
        // branches insert value as given.
        return uri.buildUpon().appendQueryParameter(key, value).build();
    }

    // Rebuilds a string from the running-difference table above.
    private static String decodeString(int offsetSeed, int length, int keySeed) {
        byte[] table = encodedTable;
        int index = 0;
        // The walk starts at index 229 - offsetSeed. For example, offsetSeed 187 and length 26
        // start at index 42, give 27 bytes and read entries 42 to 67.
        int offset = 229 - offsetSeed;
        int size = length + 1;
        int key = 109 - keySeed;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            key += offset - 1;
            offset++;
        }
        do {
            // The first byte is the key itself, before any table entry is added.
            out[index] = (byte)key;
            if (index++ == last) {
                // The deprecated constructor with high byte 0 turns each byte into char (b &
                // 0xff). Interning makes equal results share one instance.
                return new String(out, 0).intern();
            }
            key += table[offset] - 1;
            ++offset;
        } while (true);
    }

    public boolean hasAllowedHost(Uri uri) {
        if (uri == null) {
            // A null URI is refused outright; only a null host is turned into false.
            throw new NullPointerException();
        }
        try {
            String host = uri.getHost();
            for (String suffix : this.hostSuffixes) {
                if (!host.endsWith(suffix)) continue;
                return true;
            }
            return false;
        }
        catch (NullPointerException nullPointerException) {
            // Reached when getHost returns null and endsWith is called on it.
            return false;
        }
    }

    public Uri resolveClickUrl(Uri uri, Context context) throws zzao {
        try {
            return this.resolveUrl(uri, context, uri.getQueryParameter(ClickUrlHandler.decodeString(107, ClickUrlHandler.encodedTable[43], ClickUrlHandler.encodedTable[20])), true);
        }
        catch (UnsupportedOperationException unsupportedOperationException) {
            throw new zzao(ClickUrlHandler.decodeString(tableOffset, ClickUrlHandler.encodedTable[37], ClickUrlHandler.encodedTable[194] - 1));
        }
    }

    public InputHandler getHelper() {
        return this.helper;
    }

    /**
     * The event is forwarded unchanged to the helper that later supplies labels.
     */
    public void recordTouch(MotionEvent motionEvent) {
        this.helper.handleTouch(motionEvent);
    }

    public boolean isClickHost(Uri uri) {
        if (uri == null) {
            throw new NullPointerException();
        }
        try {
            // The match must be exact, unlike the suffix test in hasAllowedHost.
            return uri.getHost().equals(this.hostName);
        }
        catch (NullPointerException nullPointerException) {
            return false;
        }
    }

    public boolean isClickPath(Uri uri) {
        // The host must pass the suffix check before the path is looked at.
        if (!this.hasAllowedHost(uri)) {
            return false;
        }
        for (String suffix : pathSuffixes) {
            if (!uri.getPath().endsWith(suffix)) continue;
            return true;
        }
        return false;
    }

    static {
        // This block comes after the table's initializer in the text, so the table is filled
        // before these decode calls run.
        String[] stringArray = new String[2];
        int offsetSeed = ClickUrlHandler.encodedTable[215] + 1;
        byte seed = ClickUrlHandler.encodedTable[24];
        stringArray[0] = ClickUrlHandler.decodeString(offsetSeed, seed, seed + 58);
        stringArray[1] = ClickUrlHandler.decodeString(161, ClickUrlHandler.encodedTable[42], tableOffset + 18);
        pathSuffixes = stringArray;
    }
}
