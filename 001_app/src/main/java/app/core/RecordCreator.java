/*
 * Serializes EntryRecord as tagged parcel fields: ints under ids 1 and 2, and one LabeledEntry
 * parcelable under id 3. readFromParcel reverses this through LabeledEntry.CREATOR and builds a
 * new EntryRecord. Android uses createFromParcel and newArray as the Parcelable.Creator entry
 * points. decodeString builds the ParseException message prefix from the byte table when reading
 * ends past the declared end.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads and writes {@link EntryRecord} in the safe-parcel format. */
public class RecordCreator implements Parcelable.Creator {
    /**
     * decodeString adds these entries, plus 7, to the running value, starting from entry 4.
     */
    private static final byte[] encodedBytes = {24, 27, -110, 55, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seedValue = 53;

    /** Rebuilds an encoded message from {@link #encodedBytes}. */
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        int value;
        byte[] source;
        int index;
        int pos = 0;
        // readFromParcel passes encodedBytes[16] - 1 for each seed. Entry 16 is 1, so every seed
        // is 0, which makes start 3, initial 79 and the output 26 bytes long.
        int start = 3 - (indexSeed * 2);
        byte[] encoded = encodedBytes;
        int initial = 79 - (valueSeed * 3);
        byte[] out = new byte[((lengthSeed * 2) + 26)];
        int last = out.length - 1;
        if (encoded == null) {
            value = initial + start + 7;
            source = encoded;
            index = start;
        } else {
            source = encoded;
            value = initial;
            index = start;
        }
        while (true) {
            out[pos] = (byte) value;
            // The index advances before the length check, so the first addition reads entry 4.
            index = index + 1;
            if (pos == last) {
                return new String(out, 0);
            }
            int next = pos + 1;
            // This decoder adds the entry plus 7 and does not subtract. The byte cast keeps only
            // the low 8 bits.
            value += source[index] + 7;
            pos = next;
        }
    }

    static void writeToParcel(EntryRecord labeledEntryRecord, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, labeledEntryRecord.value);
        ParcelWriter.writeInt(parcel, 2, labeledEntryRecord.count);
        // The single entry goes under id 3 and comes back through createParcelable with
        // LabeledEntry.CREATOR.
        ParcelWriter.writeParcelable(parcel, 3, labeledEntryRecord.entry, flags, false);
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

    public EntryRecord[] createArray(int size) {
        return new EntryRecord[size];
    }

    public EntryRecord readFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int count = 0;
        int value = 0;
        LabeledEntry labeledEntry = null;
        // Missing fields keep 0 or null, later duplicates win, and unknown ids are skipped.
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
                    labeledEntry = SafeParcelReader.createParcelable(parcel, header, LabeledEntry.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop exits at or past end, so inequality means a read overshot the object. The end
        // offset is appended to the message.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(decodeString((encodedBytes[16] - 1), (encodedBytes[16] - 1), (encodedBytes[16] - 1)).intern() + end, parcel);
        }
        return new EntryRecord(value, count, labeledEntry);
    }
}
