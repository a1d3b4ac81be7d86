/*
 * Splits an SMS text into a head and a tail around a built-in marker string, returning null unless
 * both parts are non-blank. When a built-in prefix-end string appears before the marker, the head
 * is the text between a built-in start string and that end, and the tail is everything after the
 * marker. Otherwise the head runs from just past the marker to the next built-in separator, and
 * the tail follows that separator.
 */
package app.core;

public class SmsMessageParts {
    private static final byte[] encodedMarkers = {58, 75, 111, -101, -69, 64, -12, 12, -25, 11, 1, 13, -22, 4, 69, -53, -12, 2, 62, 11, 0};
    private static int seed = 167;
    private String head;
    private String tail;

    private SmsMessageParts(String head, String tail) {
        this.head = head;
        this.tail = tail;
    }

    public String getHead() {
        return this.head;
    }

    public String getTail() {
        return this.tail;
    }

    public static SmsMessageParts parse(String str) {
        if (StringUtils2.isBlank(str)) {
            return null;
        }
        int markerIndex = str.indexOf(decodeString(51, (int) encodedMarkers[11], (int) encodedMarkers[10]).intern(), 0);
        // Text without the marker cannot be split, so null is returned.
        if (markerIndex == -1) {
            return null;
        }
        String head = null;
        String tail = null;
        int prefixEnd = str.indexOf(decodeString((int) encodedMarkers[20], (int) encodedMarkers[17], (int) (-encodedMarkers[10])).intern(), 0);
        // The prefix form applies only when its end string appears before the marker; an end
        // string after the marker falls through to the separator form.
        if (prefixEnd != -1 && prefixEnd < markerIndex) {
            byte first = encodedMarkers[7];
            byte second = encodedMarkers[17];
            int prefixStart = str.indexOf(decodeString((int) first, (int) second, (int) (second | 12)).intern(), 0);
            head = str.substring(decodeString((int) first, (int) second, (int) (second | 12)).intern().length() + prefixStart, prefixEnd);
            int tailStart = markerIndex + decodeString(51, (int) encodedMarkers[11], (int) encodedMarkers[10]).intern().length();
            // A marker at the very end leaves tail null, which makes the whole result null.
            if (tailStart < str.length()) {
                tail = str.substring(tailStart);
            }
        } else {
            int headStart = markerIndex + decodeString(51, (int) encodedMarkers[11], (int) encodedMarkers[10]).intern().length();
            if (headStart < str.length()) {
                int separator = str.indexOf(decodeString((int) encodedMarkers[10], (int) encodedMarkers[20], (int) encodedMarkers[10]).intern(), headStart);
                head = str.substring(headStart, separator);
                // The tail starts one position past the separator index.
                int tailStart = separator + 1;
                if (tailStart < str.length()) {
                    tail = str.substring(tailStart);
                }
            }
        }
        // Both parts must be non-blank; otherwise parsing yields null.
        if (!StringUtils2.isBlank(tail) && !StringUtils2.isBlank(head)) {
            return new SmsMessageParts(head, tail);
        }
        return null;
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decodeString(int startKey, int lengthKey, int offsetKey) {
        int value = startKey + 46;
        byte[] table = encodedMarkers;
        // Output length is lengthKey + 1, and the first byte is startKey + 46.
        int length = lengthKey + 1;
        int pos = 0;
        int index = offsetKey + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value += -last;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            index++;
            // Each later byte subtracts the next table entry from the previous one, reading from
            // offsetKey + 5 onward.
            value += -table[index];
        }
    }
}
