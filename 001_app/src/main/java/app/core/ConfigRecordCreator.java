/*
 * Converts ConfigRecord to and from the SafeParcel tagged-field layout. writeConfigRecord opens an
 * object header, writes the ten fields under ids 1 through 10 and closes the header.
 * readConfigRecord walks the tagged fields up to the header's end, assigns known ids in whatever
 * order they appear and skips the others. A read that ends past the header's end throws
 * ParseException, whose message is a decodeString label followed by the end position.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for app.core.ConfigRecord.
 */
public class ConfigRecordCreator implements Parcelable.Creator {
    private static final byte[] encodedTable = {0x33, -0x29, -0x36, -0x61, 0x20, -0x18, 0x06, -0x07, -0x14,
            -0x0B, -0x04, -0x4B, 0x3A, 0x04, -0x07, -0x04, 0x01, -0x19, -0x08,
            -0x4B, 0x4C, -0x11, 0x0A, -0x1C, -0x4C, 0x3E, 0x02, -0x11, -0x2E,
    };

    private static int tableOffset = 0x0B;

    // Decodes an obfuscated string from encodedTable.
    private static String decodeString(int skip, int adj, int off) {
        int c = 0x04;
        byte[] t = encodedTable;
        // Builds n = 0x1A - 4 * off bytes. The first byte is 0x4F - 2 * skip, and each later one
        // adds t[c] + 7 to the previous, with c starting at 4 - 3 * adj. For example, off = 5
        // gives 6 bytes and reads five table entries.
        c = (c - adj * 0x03);
        int i = 0x4F - skip * 0x02;
        int n = 0x1A - off * 0x04;
        byte[] o = new byte[n];
        int k = 0;
        if (t == null) {
            c++;
            i = i + n + 0x07;
        }
        while (true) {
            o[k] = (byte) i;
            // k is incremented before the test, so exactly n bytes are written and the table is
            // read n - 1 times.
            if (++k == n) break;
            i = i + t[c] + 0x07;
            c++;
        }
        return new String(o, 0);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readConfigRecord(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newConfigRecordArray(i);
    }

    static void writeConfigRecord(ConfigRecord record, Parcel dest, int flags) {
        // beginHeader returns a position that finishHeader needs later to complete the header, so
        // every field write must sit between the two calls.
        int cut = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, record.versionCode);
        ParcelWriter.writeString(dest, 2, record.name, false);
        ParcelWriter.writeInt(dest, 3, record.count);
        ParcelWriter.writeInt(dest, 4, record.level);
        ParcelWriter.writeString(dest, 5, record.tag, false);
        ParcelWriter.writeString(dest, 6, record.category, false);
        ParcelWriter.writeBoolean(dest, 7, record.enabled);
        // Field ids follow the constructor's argument order, so description is id 8 after enabled,
        // while tag and category are 5 and 6. The reader depends on these ids, not on
        // ConfigRecord's field layout.
        ParcelWriter.writeString(dest, 8, record.description, false);
        ParcelWriter.writeBoolean(dest, 9, record.required);
        ParcelWriter.writeInt(dest, 10, record.priority);
        ParcelWriter.finishHeader(dest, cut);
    }

    public ConfigRecord readConfigRecord(Parcel parcel) {
        // The returned value is the parcel position where this object's data ends; the loop below
        // stops there.
        int cut = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String name = null;
        int count = 0, level = 0;
        String tag = null, category = null, description = null;
        // Fields absent from the parcel keep these defaults: enabled becomes true, required false,
        // numbers 0 and strings null.
        boolean enabled = true, required = false;
        int priority = 0;
        while (parcel.dataPosition() < cut) {
            int header = SafeParcelReader.readHeader(parcel);
            int fid = SafeParcelReader.getFieldId(header);
            switch (fid) {
                case 1: versionCode = SafeParcelReader.readInt(parcel, header); break;
                case 2: name = SafeParcelReader.createString(parcel, header); break;
                case 3: count = SafeParcelReader.readInt(parcel, header); break;
                case 4: level = SafeParcelReader.readInt(parcel, header); break;
                case 5: tag = SafeParcelReader.createString(parcel, header); break;
                case 6: category = SafeParcelReader.createString(parcel, header); break;
                case 7: enabled = SafeParcelReader.readBoolean(parcel, header); break;
                case 8: description = SafeParcelReader.createString(parcel, header); break;
                case 9: required = SafeParcelReader.readBoolean(parcel, header); break;
                case 10: priority = SafeParcelReader.readInt(parcel, header); break;
                // An unknown id is skipped using its header, so a parcel that carries extra fields
                // still reads.
                default: SafeParcelReader.skipUnknownField(parcel, header); break;
            }
        }
        // Ending beyond this position means a field's data ran past the object's end.
        if (parcel.dataPosition() != cut) {
            int dt = encodedTable[0x10] - 0x01;
            throw new SafeParcelReader.ParseException(decodeString(dt, dt, dt).intern() + cut, parcel);
        }
        return new ConfigRecord(versionCode, name, count, level, tag, category, enabled, description, required, priority);
    }

    public ConfigRecord[] newConfigRecordArray(int i) {
        return new ConfigRecord[i];
    }
}
