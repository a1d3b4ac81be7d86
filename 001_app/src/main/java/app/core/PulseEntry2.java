/*
 * A record of an entry with an id, a count, six text fields and four byte-sized levels, parceled
 * through PulseEntryWriter, which also serves as CREATOR. equals and hashCode cover all twelve
 * fields and treat only subtitle and note as nullable. getNote substitutes the title when note is
 * absent, but toString prints the stored note. toString labels each field with fragments that
 * decodeText rebuilds from encodedTable at run time.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class PulseEntry2 implements SafeParcelable, ReceiverEvent {

    private final String subtitle;
    private final String summary;
    private final String title;
    private final String author;
    private final String description;
    /**
     * note and subtitle are the only strings compared null-safely in equals and hashCode.
     */
    private String note;

    /**
     * Levels are signed bytes in the range -128 to 127 and are widened to int for hashing and
     * printing.
     */
    private byte levelA;
    private byte levelB;
    private byte levelC;
    private byte levelD;
    private int count;
    final int id;

    /**
     * The parameter order differs from the field order. id comes first, then count, then title,
     * subtitle, summary, author, description and note, then levels A to D.
     */
    PulseEntry2(int id, int count, String title, String subtitle, String summary, String author, String description, String note, byte levelA, byte levelB, byte levelC, byte levelD) {
        this.count = count;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
        this.author = author;
        this.description = description;
        this.note = note;
        this.levelA = levelA;
        this.levelB = levelB;
        this.levelC = levelC;
        this.levelD = levelD;
    }

    private static final byte[] encodedTable = new byte[]{31, -99, 107, -40, -23, 66, -55, 36, -11, -50, 16, -50, -33, -23, 66, -52, 18, 8, -26, -28, 10, -7, -19, -51, -33, -23, 66, -52, 26, -1, -14, -15, -22, 13, -54, 8, 1, -19, -51, -33, -23, 66, -37, 23, -30, 7, -22, 0, -19, -18, -51, -33, -23, 66, -36, 10, 0, -19, -18, -51, -33, 34, -22, 5, -48, 22, -6, -22, -14, -8, -17, -13, 8, -22, -5, -12, -41, 6, 6, -26, -9, -4, -22, -10, -1, -18, 11, -25, -34, 4, 2, -10, -21, -5, -12, -54, 33, -22, -10, -51, -23, 66, -53, 19, 8, -26, -9, -3, -8, -4, -65, 33, -5, -18, -5, -66, -23, 66, -42, 22, -6, -22, -14, -8, -17, -13, 8, -22, -5, -12, -37, 6, 8, -15, -66, -33, -23, 66, -47, 16, -50, -23, 66, -53, 19, 8, -26, -9, -3, -8, -4, -59, 16, -50, -23, 66, -51, 38, -28, -2, -5, -54, 16, -50, -23, 66, -51, 38, -28, -2, -5, -57, 27, -22, -5, 1, -65};
    private static int cipherSeed = 213;

    // Rebuilds an obfuscated string from running sums over encodedTable.
    private static String decodeText(int length, int offset, int seed) {
        int index = 0;
        // The starting value is seed * 21 + 44, and only its low 8 bits survive the byte cast. For
        // example, seed 12 gives 296, which is stored as 40.
        int value = seed * 21 + 44;
        // The output length is length + 6, so length 0 yields six characters. A length of -6 or
        // less leaves no room for the first write.
        int size = length + 6;
        byte[] table = encodedTable;
        // The first table entry read is at offset + 4, since position advances only after each
        // read. toString's offset 112 starts at index 116.
        int position = offset + 4;
        byte[] out = new byte[size];
        if (table == null) {
            value = position + size + 11;
            position++;
        }
        while (true) {
            int current = index;
            index++;
            out[current] = (byte) value;
            // index is advanced before this check, so the loop stops right after filling the last
            // slot, size - 1.
            if (index == size) {
                return new String(out, 0).intern();
            }
            // Each further byte adds the current table entry plus 11 to the previous value.
            value = value + table[position] + 11;
            position++;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        PulseEntry2 event = (PulseEntry2) obj;

        if (levelD != event.levelD) return false;
        if (levelC != event.levelC) return false;
        if (levelB != event.levelB) return false;
        if (levelA != event.levelA) return false;
        if (count != event.count) return false;
        if (id != event.id) return false;
        // title, summary, description and author are dereferenced directly on this entry, so
        // equals expects them to be non-null here.
        if (!title.equals(event.title)) return false;
        if (subtitle != null ? !subtitle.equals(event.subtitle) : event.subtitle != null) return false;
        if (note != null ? !note.equals(event.note) : event.note != null) return false;
        if (!summary.equals(event.summary)) return false;
        if (!description.equals(event.description)) return false;
        if (!author.equals(event.author)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same twelve fields as equals in a fixed order with multiplier 31, keeping the
        // hashes of equal entries equal. A null subtitle or note contributes 0.
        int result = id;
        result = 31 * result + count;
        result = 31 * result + title.hashCode();
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + summary.hashCode();
        result = 31 * result + author.hashCode();
        result = 31 * result + description.hashCode();
        result = 31 * result + (note != null ? note.hashCode() : 0);
        // The int cast sign-extends negative levels, so a level of -1 adds -1 rather than 255.
        result = 31 * result + (int) levelA;
        result = 31 * result + (int) levelB;
        result = 31 * result + (int) levelC;
        result = 31 * result + (int) levelD;
        return result;
    }

    @Override
    public String toString() {
        // A literal quote follows each string field and the text ends with '}'. note is printed as
        // stored, so a missing note shows as null rather than the title that getNote would return.
        return decodeText(encodedTable[61], -encodedTable[171], encodedTable[36]) + id
                + decodeText(encodedTable[47], encodedTable[47] | 132, encodedTable[47]) + count
                + decodeText(encodedTable[89], encodedTable[47], encodedTable[47])
                + title + "'"
                + decodeText(encodedTable[45], -encodedTable[80], encodedTable[47]) + subtitle + "'"
                + decodeText(-encodedTable[31], 112, encodedTable[47]) + summary + "'"
                + decodeText(encodedTable[89], -encodedTable[64], encodedTable[47]) + author + "'"
                + decodeText(encodedTable[45], encodedTable[7], encodedTable[47]) + description + "'"
                + decodeText(encodedTable[20], -encodedTable[92], encodedTable[47]) + note + "'"
                + decodeText(encodedTable[63], 150, encodedTable[47]) + levelA
                + decodeText(encodedTable[17], 160, encodedTable[47]) + levelB
                + decodeText(encodedTable[17], 129 | encodedTable[17], encodedTable[47]) + levelC
                + decodeText(encodedTable[86], (byte) 96, encodedTable[47]) + levelD
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing uses PulseEntryWriter's static method. Reading goes through the PulseEntryWriter
        // instance held in CREATOR.
        PulseEntryWriter.writeToParcel(this, dest, flags);
    }

    public String getSummary() {
        return summary;
    }

    public static final Parcelable.Creator<PulseEntry2> CREATOR = new PulseEntryWriter();

    public byte getLevelA() {
        return levelA;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public byte getLevelC() {
        return levelC;
    }

    public byte getLevelB() {
        return levelB;
    }

    public String getAuthor() {
        return author;
    }

    public String getNote() {
        // Falls back to the title when no note is set.
        if (note == null) {
            return title;
        } else {
            return note;
        }
    }

    public byte getLevelD() {
        return levelD;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
