/*
 * Reads and writes ClientRequest records in the SafeParcel layout: one header-framed block holding
 * field 1 as the int version, field 2 as a binder and field 3 as a typed array of VersionedName.
 * writeResult is the static writer and readResult the reader, so both must use the same field ids.
 * The Parcelable.Creator methods forward to readResult and createArray. decode builds the text of
 * the error raised when a record's fields run past its declared end.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class BinderResultCreator implements Parcelable.Creator {
    private static int seed = 13;
    private static final byte[] encodedTable = new byte[]{82, -34, -54, 54, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};

    // Rebuilds a string by subtracting successive table entries.
    private static String decode(int start, int offset, int lengthKey) {
        // The first byte is 79 - start*4, the length is lengthKey*4 + 26, and reading starts at
        // offset*4 + 4. Each later byte is the previous one minus the table entry plus 7, so the
        // table needs length - 1 entries from that index. For example, lengthKey 1 gives 30 bytes.
        // String(byte[], 0) maps each byte to a char with a zero high byte.
        int current = 79 - start * 4;
        int pos = -1;
        int length = lengthKey * 4 + 26;
        int index = offset * 4 + 4;
        byte[] table = encodedTable;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = current + -index + 7;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) current;
            if (pos == last) {
                return new String(out, 0);
            }
            current = current + -table[index] + 7;
            index++;
        }
    }

    static void writeResult(ClientRequest request, Parcel parcel, int flags) {
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, request.version);
        ParcelWriter.writeBinder(parcel, 2, request.binder, false);
        ParcelWriter.writeParcelableArray(parcel, 3, request.items, flags, false);
        ParcelWriter.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.readResult(in);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public ClientRequest readResult(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        IBinder binder = null;
        VersionedName[] items = null;

        // Fields may come in any order. A repeated id overwrites the earlier value, and any id
        // other than 1 to 3 is skipped, so a field that never appears keeps 0 or null.
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    items = SafeParcelReader.createTypedArray(parcel, header, VersionedName.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // A field whose size runs past end leaves the position beyond it. The error message is
        // decode's text followed by end.
        if (parcel.dataPosition() != end) {
            int key = encodedTable[16] + 1;
            throw new SafeParcelReader.ParseException(decode(key, key, key).intern() + end, parcel);
        } else {
            return new ClientRequest(version, binder, items);
        }
    }

    public ClientRequest[] createArray(int size) {
        return new ClientRequest[size];
    }
}
