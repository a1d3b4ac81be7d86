/*
 * Parcelable record of ten values that is written to and read from a Parcel through ConfigCreator.
 * Identity rests on seven of them: equals and hashCode both use index, source, title, level,
 * depth, flagged and active. They ignore enabled, notes and extra, so records that differ only in
 * those three compare equal and share a hash code. toString builds a labelled dump of every field
 * except index, and each label is rebuilt at call time from the byte table by decodeString.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class SummaryRecord implements SafeParcelable {
    /**
     * Package-private with no getter in this class, so only code in app.core can read it.
     */
    final int index;
    private final String source;
    private final String title;
    private final int level;
    private final int depth;
    private final boolean flagged;
    private boolean active;
    private String notes;
    private boolean enabled;
    private String extra;
    public static final Parcelable.Creator<SummaryRecord> CREATOR = new ConfigCreator();

    /**
     * The parameter order differs from the field order: enabled comes before notes and active. Any
     * caller must pass the values in this order, or the booleans and strings land in the wrong
     * fields.
     */
    SummaryRecord(
            int index,
            String source,
            String title,
            int level,
            int depth,
            boolean flagged,
            boolean enabled,
            String notes,
            boolean active,
            String extra) {
        this.index = index;
        this.source = source;
        this.title = title;
        this.level = level;
        this.depth = depth;
        this.flagged = flagged;
        this.enabled = enabled;
        this.notes = notes;
        this.active = active;
        this.extra = extra;
    }

    /**
     * Must stay in step with equals: if a field is added to one of them, it must be added to the
     * other, or equal records could hash differently.
     */
    @Override
    public int hashCode() {
        return Equality.hash(index, source, title, level, depth, flagged, active);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SummaryRecord)) {
            return false;
        }
        SummaryRecord metadata = (SummaryRecord) object;
        return Equality.equal(index, metadata.index) &&
                Equality.equal(source, metadata.source) &&
                Equality.equal(title, metadata.title) &&
                Equality.equal(level, metadata.level) &&
                Equality.equal(depth, metadata.depth) &&
                Equality.equal(flagged, metadata.flagged) &&
                Equality.equal(active, metadata.active);
    }

    @Override
    public String toString() {
        // Each field value is appended right after its rebuilt label, in declaration order except
        // for enabled, and a final rebuilt piece closes the text.
        return new StringBuilder(decodeString(encodedBytes[76] - 1, -encodedBytes[2], seed | 37))
                .append(decodeString(encodedBytes[33], encodedBytes[33] - 5, encodedBytes[33] - 5 | 86) + source)
                .append(decodeString(encodedBytes[47], 65, encodedBytes[44]) + title)
                .append(decodeString(encodedBytes[9], 65, 79) + level)
                .append(decodeString(encodedBytes[9], 65, encodedBytes[58]) + depth)
                .append(decodeString(encodedBytes[47], 65, 91) + flagged)
                .append(decodeString(seed - 4, 65, -encodedBytes[41]) + enabled)
                .append(decodeString(-encodedBytes[108], 65, 101) + notes)
                .append(decodeString(encodedBytes[28], 65, encodedBytes[8]) + active)
                .append(decodeString(encodedBytes[44], 65, 0) + extra)
                .append(decodeString(0, encodedBytes[27], 0)).toString();
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Delegates to ConfigCreator, the same class that CREATOR uses for reading, so the write
        // layout and the read layout have to be changed together.
        ConfigCreator.write(this, parcel, flags);
    }

    /**
     * Returns the depth.
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Returns the extra.
     */
    public String getExtra() {
        return extra;
    }

    /**
     * Returns the notes.
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Returns the source.
     */
    public String getSource() {
        return source;
    }

    /**
     * Returns the flagged.
     */
    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Returns the active.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Returns the enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns the level.
     */
    public int getLevel() {
        return level;
    }

    // Rebuilds an encoded string of last + 1 characters from the byte table.
    private static String decodeString(int last, int shift, int offset) {
        // The first byte is 109 - shift, and the table is read from offset + 4. Each further byte
        // is the previous byte minus the table entry plus 8. Example: last 0 yields the single
        // byte 109 - shift without reading the table.
        byte[] table = encodedBytes;
        byte[] out = new byte[last + 1];
        int pos = 0;
        int index = offset + 4;
        int value = 109 - shift;
        int end = last;
        if (table == null) {
            value = value + -index + 8;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == end) break;
            int delta = table[index];
            ++pos;
            index++;
            value = value + -delta + 8;
        }
        // Interning lets repeated toString calls share each label instance.
        return new String(out, 0).intern();
    }

    private static final byte[] encodedBytes;
    private static int seed;

    static {
        encodedBytes = new byte[] {
                20, 118, -42, -100, 20, -69, 39, -25, 19, 7,
                36, -19, 47, 20, -69, 52, -27, 8, -6, 21,
                -6, 8, 62, 20, -69, 51, -42, 16, 15, 29,
                -26, 17, 2, 5, 17, -3, 3, 68, 20, -69,
                44, -34, 56, -36, 9, 8, 17, 10, -9, 23,
                9, 47, 20, -69, 35, -21, 11, 15, 48, -36,
                9, 8, 17, 10, -9, 19, 2, 9, 51, -36,
                9, 16, 5, 10, -6, 11, 25, -11, 19, 2,
                9, 27, 67, 20, -69, 33, -29, 17, 19, 48,
                39, -11, -4, 16, 48, 20, -69, 48, -33, 21,
                7, -2, 15, 9, 47, 20, -69, 37, -13, 8,
                -5, 44, -25, 19, 7, 36, -19, 47
        };
        seed = 18;
    }
}
