/*
 * Holds a ten-field parcelable record and hands its serialization to ConfigRecordCreator:
 * writeToParcel calls the creator's static writer, and the static CREATOR field is what Android's
 * Parcel machinery uses to rebuild instances when reading. equals and hashCode cover the same ten
 * fields, so records read back from identical parcels compare equal and hash alike. toString
 * builds one line by appending each field after a label string produced by decodeString from the
 * class's byte table, with commas between the fields.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;

public class ConfigRecord implements SafeParcelable {
    /**
     * Input for decodeString: each output byte after the first is the previous one minus an entry
     * here minus 5. toString also reads single entries here as decodeString arguments, so editing
     * any byte can change both the produced labels and the ranges that are read.
     */
    private static final byte[] encodedTable = {
            0x6C, 0x0F, -0x4B, 0x48, -0x03, -0x09, 0x1A, -0x1A, -0x01, -0x12, 0x30, 0x0A, -0x07, -0x0D, 0x05,
            -0x0B, -0x03, 0x23, -0x0F, 0x2D, -0x32, -0x06, -0x04, -0x10, 0x07, -0x07, -0x0B, -0x03,
            0x31, -0x08, 0x03, 0x0F, -0x21, -0x0B, -0x02, 0x0A, -0x07, 0x12, -0x18, -0x11, 0x03, 0x23,
            -0x21, 0x06, -0x1D, 0x28, -0x28, 0x03, -0x05, -0x03, -0x12, 0x2A, -0x31, -0x04, -0x0B,
            0x0A, -0x18, -0x01, 0x14, -0x08, 0x03, 0x0F, -0x21, -0x0B, -0x02, 0x0A, -0x07, 0x23,
            0x0C, -0x12, -0x06, 0x05, -0x0B, -0x04, 0x26, -0x31, 0x06, -0x06, 0x23, 0x00, -0x01,
            -0x08, 0x09, -0x08, 0x1E, -0x27, -0x05, -0x11, -0x0B, 0x02, -0x0B, 0x32, -0x08, 0x03,
            -0x05, -0x07, -0x0A, 0x02, 0x19, -0x20, 0x22, -0x08, 0x03, 0x21, -0x32, 0x05, -0x13,
            -0x02, 0x01, 0x00, 0x16, -0x20, 0x22, 0x0A, -0x07, -0x0D, 0x05, -0x0B, -0x03, 0x0A, -0x14,
            -0x12, -0x06, 0x05, -0x0B, -0x04, 0x26, -0x31, 0x06, -0x06, 0x23,
    };
    /**
     * Read only in toString, where it is always masked with 0x7E before being passed as the skip
     * argument of decodeString.
     */
    private static int tableOffset = 0x9D;
    public static final ConfigRecordCreator CREATOR = new ConfigRecordCreator();
    public final int versionCode;
    public final boolean enabled;
    public final int count;
    public final String name;
    public final int level;
    public final String description;
    public final boolean required;
    public final String tag;
    public final int priority;
    public final String category;

    /**
     * Arguments arrive as version, name, count, level, tag, category, enabled, description,
     * required, priority. This is the order readConfigRecord passes them, not the field
     * declaration order, so callers must match positions and not the field layout.
     */
    public ConfigRecord(int v, String n, int c, int l, String t, String cc, boolean e, String d, boolean r, int p) {
        versionCode = v;
        name = n;
        count = c;
        level = l;
        description = d;
        tag = t;
        category = cc;
        enabled = e;
        required = r;
        priority = p;
    }

    // Decodes an obfuscated string from encodedTable.
    private static String decodeString(int skip, int adj, int off) {
        int c = -1;
        byte[] t = encodedTable;
        // Output length is off + 1 bytes, so off must be at least 0: at -1 the array is empty and
        // the first write throws. For example, off = 4 gives five bytes.
        int n = off + 0x1;
        int i = adj + 0x4;
        // The first output byte is skip + 0x50, truncated to its low eight bits when stored.
        int k = skip + 0x50;
        byte[] o = new byte[n];
        int m = n - 0x1;
        if (t == null) {
            k = i + -k - 0x05;
            i++;
        }
        // Writes the current value and stops once index m = n - 1 is filled. Otherwise it steps to
        // the next value as previous minus t[i] minus 5 and advances i, so the table is read at
        // indices adj + 4 through adj + n + 2, and that range must lie inside encodedTable. For
        // example, previous 0x60 with t[i] = 0x02 gives 0x59.
        while (true) {
            c++;
            o[c] = (byte) k;
            if (c == m) break;
            k = k + -t[i] - 0x05;
            i++;
        }
        // The two-argument String constructor uses 0 as the high byte, so each byte b becomes the
        // char (b & 0xFF). intern makes repeated calls with the same arguments return one shared
        // instance.
        return new String(o, 0).intern();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ConfigRecord) {
            ConfigRecord other = (ConfigRecord) o;
            // Compares name with its own equals but routes the other three strings through
            // Equality.equal, and checks exactly the ten fields that hashCode hashes, which keeps
            // the equals/hashCode contract.
            return versionCode == other.versionCode
                    && name.equals(other.name)
                    && count == other.count
                    && level == other.level
                    && Equality.equal(description, other.description)
                    && Equality.equal(tag, other.tag)
                    && Equality.equal(category, other.category)
                    && enabled == other.enabled
                    && required == other.required
                    && priority == other.priority;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Equality.hash(versionCode, name, count, level, description, tag, category, enabled, required, priority);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // The first and last decodeString calls add text with no field value attached. Every
        // argument is taken from encodedTable or tableOffset, so editing the table alters these
        // labels.
        b.append(decodeString(encodedTable[0x4F], encodedTable[0x4A], -encodedTable[0x27]));
        b.append(decodeString(encodedTable[0x4A], 0x40, -encodedTable[0x0F])).append(versionCode).append(',');
        // ni and ci come from the same expression; ci also feeds the adj argument as ci | 0x4D.
        int ni = -encodedTable[0x63];
        b.append(decodeString(ni, encodedTable[0x18], encodedTable[0x18])).append(name).append(',');
        int ci = -encodedTable[0x63];
        b.append(decodeString(ci, ci | 0x4D, encodedTable[0x25])).append(count).append(',');
        b.append(decodeString(tableOffset & 0x7E, 0x37, encodedTable[0x52])).append(level).append(',');
        b.append(decodeString(tableOffset & 0x7E, encodedTable[0x62], -encodedTable[0x0D])).append(description).append(',');
        b.append(decodeString(encodedTable[0x4A] - 1, -encodedTable[0x02], -encodedTable[0x0D])).append(tag).append(',');
        b.append(decodeString(tableOffset & 0x7E, 0x58, encodedTable[0x52])).append(category).append(',');
        b.append(decodeString(tableOffset & 0x7E, 0x61, encodedTable[0x44])).append(enabled).append(',');
        b.append(decodeString(encodedTable[0x62], encodedTable[0x01] - 1, -encodedTable[0x0F])).append(required).append(',');
        b.append(decodeString(encodedTable[0x67], encodedTable[0x4F], encodedTable[0x18])).append(priority);
        int fi = -encodedTable[0x0D];
        b.append(decodeString(fi, encodedTable[0x4F], encodedTable[0x4F]));
        return b.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ConfigRecordCreator.writeConfigRecord(this, dest, flags);
    }
}
