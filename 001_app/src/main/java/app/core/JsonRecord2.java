/*
 * Immutable holder of five flags that serializes them to a JSONObject. RecordBuilder collects
 * values through chained setters, and build() copies them into a new record. The constructor does
 * not copy every builder field into the same-named record field, so the JSON key a value ends up
 * under follows the constructor's mapping rather than the setter's name. toJson logs and returns
 * null when a put fails.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

@ReportScope
public class JsonRecord2 {
    private static final byte[] encodedStrings = {9, 48, 37, -44, -1, -7, 1, -15, -23, 23, -8, 15, -1, -5, -15, 43, -2, -5, 1,
            -84, 77, -14, -2, 16, -5, -15, -3, -70, 85, -17, -1, 1, -9, -71, 77, -15, 16, -21, 6, 3, -7, 3, -9, -73, 82,
            -14, -5, -71, 43, 3, -19, 6, -7, -38, 65, -4, 13, -17, -1, 5, 1, -5, 9, -13, -6, 12, -71, -4, 9, -9, 7, -12,
            -5, 15, 3, -4, -5, 3, -11, -17, 17, -7, -1, 8, -8, 4, -17, 5};

    private static int keyOffset = 79;

    private final boolean enabled;
    private final boolean original;
    private final boolean compact;
    private final boolean sticky;
    private final boolean dark;

    /**
     * As written, builder.compact goes to enabled, builder.sticky to compact and builder.enabled
     * to sticky, while original and dark keep their names.
     */
    private JsonRecord2(RecordBuilder builder) {
        this.enabled = builder.compact;
        this.original = builder.original;
        this.compact = builder.sticky;
        this.sticky = builder.enabled;
        this.dark = builder.dark;
    }

    // Rebuilds a string from the encoded table, one delta per character.
    private static String decode(int indexOffset, int lengthOffset, int charOffset) {
        byte[] table = encodedStrings;
        // This decoder adds the table byte plus 2 at each step, the opposite direction from the
        // other decoders here; for example, a lengthOffset of 48 yields 5 bytes.
        int current = 116 - charOffset;
        int position = 85 - indexOffset;
        int length = 53 - lengthOffset;
        int count = 0;
        byte[] out = new byte[length];
        if (table == null) {
            current = current + length + 2;
        }
        while (true) {
            int index = count;
            position++;
            count++;
            out[index] = (byte) current;
            if (count == length) {
                return new String(out, 0).intern();
            }
            // The position advances before the read, so the first byte used is table[86 -
            // indexOffset].
            current = current + table[position] + 2;
        }
    }

    public JSONObject toJson() {
        try {
            // Every put returns the same object, so the chain builds one JSONObject holding five
            // boolean entries under rebuilt keys.
            return new JSONObject().put(decode(-encodedStrings[16], -encodedStrings[16] | 48, encodedStrings[6]), enabled)
                    .put(decode((encodedStrings[6] - 1), (encodedStrings[6] - 1) | 50, encodedStrings[6] - 1), original)
                    .put(decode(-encodedStrings[50], 45, encodedStrings[80]), compact)
                    .put(decode((encodedStrings[44]), (encodedStrings[44]) >>> 1, encodedStrings[6]), sticky)
                    .put(decode((encodedStrings[65]), (encodedStrings[15] - 1), -encodedStrings[78]), dark);
        } catch (JSONException e) {
            // On failure the exception is logged and control falls through to return null, so
            // callers receive null rather than a partial object.
            AppLog.error(decode(-encodedStrings[33], (encodedStrings[6] - 1), (encodedStrings[6] - 1) | 47), e);
        }
        return null;
    }

    public static final class RecordBuilder {
        /**
         * All flags default to false, so any setter left uncalled serializes as false.
         */
        private boolean sticky, enabled, compact, original, dark;

        public RecordBuilder setOriginal(boolean original) {
            this.original = original;
            return this;
        }

        public RecordBuilder setSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public RecordBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public RecordBuilder setDark(boolean dark) {
            this.dark = dark;
            return this;
        }

        public RecordBuilder setCompact(boolean compact) {
            this.compact = compact;
            return this;
        }

        /**
         * Each build creates a new record from the builder's current values, so one builder can
         * produce several records.
         */
        public JsonRecord2 build() {
            return new JsonRecord2(this);
        }
    }
}
