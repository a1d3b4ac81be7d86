/*
 * Converts ArrayRecord objects to and from a parcel as tagged fields. writeToParcel emits ids 1
 * and 2 as ints and id 3 as an array of parcelables, and readFromParcel walks the same ids back
 * into a new ArrayRecord. Android reaches readFromParcel through createFromParcel and sizes arrays
 * through newArray. If reading ends past the object's declared end, decodeString builds the start
 * of the ParseException message from the static byte table.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads and writes {@link ArrayRecord} in the safe-parcel format. */
public class BatchCreator implements Parcelable.Creator {
    /**
     * decodeString reads this table from index 4 upward. Each entry shifts the running byte value
     * and is not itself an output byte.
     */
    private static final byte[] encodedBytes = {82, 110, -19, 5, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25,
            8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    /**
     * readFromParcel passes seedValue - 1 to all three decodeString parameters, so with 1 every
     * seed is 0.
     */
    private static int seedValue = 1;

    /** Rebuilds an encoded message from {@link #encodedBytes}. */
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        int value;
        int index;
        int pos = 0;
        // With all seeds 0, as readFromParcel calls it, the first output byte is 79, reading
        // starts at index 4 and out holds 26 bytes.
        int initial = 79 - (valueSeed * 2);
        int start = (indexSeed * 4) + 4;
        byte[] out = new byte[((lengthSeed * 2) + 26)];
        int last = out.length - 1;
        if (encodedBytes != null) {
            value = initial;
            index = start;
        } else {
            index = start + 1;
            value = start + (-initial) + 7;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor with 0 maps each byte to a char in the range 0 to 255.
                return new String(out, 0);
            }
            int nextIndex = index + 1;
            // Each later byte is the previous value minus the table entry plus 7. The int is cut
            // to its low 8 bits when stored.
            value += (-encodedBytes[index]) + 7;
            index = nextIndex;
            pos = next;
        }
    }

    static void writeToParcel(ArrayRecord arrayRecord, Parcel parcel, int flags) {
        // beginHeader returns the position that finishHeader needs to record the object's length,
        // so the two calls must wrap all field writes.
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, arrayRecord.value);
        ParcelWriter.writeInt(parcel, 2, arrayRecord.count);
        ParcelWriter.writeParcelableArray(parcel, 3, arrayRecord.items, flags, false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ArrayRecord[] createArray(int size) {
        return new ArrayRecord[size];
    }

    public ArrayRecord readFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int value = 0;
        int count = 0;
        SummaryRecord[] items = null;
        // Fields may come in any order. An absent field keeps its default of 0 or null, a repeated
        // id keeps its last value, and unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    value = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    items = SafeParcelReader.createTypedArray(parcel, header, SummaryRecord.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop stops once the position reaches end, so a mismatch means a field read ran past
        // the declared end. The message ends with that end offset.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(decodeString((seedValue - 1), (seedValue - 1), (seedValue - 1)).intern() + end, parcel);
        }
        return new ArrayRecord(value, count, items);
    }
}
