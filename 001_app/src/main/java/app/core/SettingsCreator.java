/*
 * Serializes FlaggedRecord as tagged parcel fields: ints under ids 1 and 2 and a boolean under id
 * 3. readFromParcel decodes the same ids into a new FlaggedRecord. createFromParcel and newArray
 * adapt these typed methods to Android's Parcelable.Creator contract. If parsing overshoots the
 * object's end, decodeString derives the ParseException message prefix from the byte table.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads and writes {@link FlaggedRecord} in the safe-parcel format. */
public class SettingsCreator implements Parcelable.Creator {
    /**
     * Entries from index 4 on are each added, plus 7, to the running output value.
     */
    private static final byte[] encodedBytes = {92, -117, 79, 61, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seedValue = 23;

    /** Rebuilds an encoded message from {@link #encodedBytes}. */
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        int index;
        byte[] source;
        int value;
        int pos = 0;
        int start = 4 + (indexSeed * 2);
        // readFromParcel passes encodedBytes[16] - 1 for every seed. Entry 16 is 1, so seeds are
        // 0, giving 26 output bytes, a start value of 79 and a start index of 4.
        byte[] out = new byte[((lengthSeed * 4) + 26)];
        int last = out.length - 1;
        if (encodedBytes == null) {
            value = (valueSeed * 4) + 79 + start + 7;
            index = start + 1;
            source = encodedBytes;
        } else {
            source = encodedBytes;
            value = (valueSeed * 4) + 79;
            index = start;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            int nextIndex = index + 1;
            // The value accumulates entry plus 7 per step, and the byte cast keeps only the low 8
            // bits.
            value += source[index] + 7;
            index = nextIndex;
            pos = next;
        }
    }

    static void writeToParcel(FlaggedRecord flaggedRecord, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, flaggedRecord.value);
        ParcelWriter.writeInt(parcel, 2, flaggedRecord.count);
        // The flag goes under id 3, and readFromParcel reads it back with readBoolean.
        ParcelWriter.writeBoolean(parcel, 3, flaggedRecord.enabled);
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

    public FlaggedRecord[] createArray(int size) {
        return new FlaggedRecord[size];
    }

    public FlaggedRecord readFromParcel(Parcel parcel) {
        // If id 3 never appears, the record is built with enabled false.
        boolean enabled = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int count = 0;
        int value = 0;
        // Unknown ids are skipped, and a repeated id keeps its last value.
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
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Inequality means a field read overshot end. The end offset follows the message prefix.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(decodeString((encodedBytes[16] - 1), (encodedBytes[16] - 1), (encodedBytes[16] - 1)).intern() + end, parcel);
        }
        return new FlaggedRecord(value, count, enabled);
    }
}
