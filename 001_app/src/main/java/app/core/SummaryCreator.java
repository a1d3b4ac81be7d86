/*
 * Serializes ObjectRecord as tagged parcel fields: ints under ids 1 and 2 and a BundleSnapshot
 * parcelable under id 3. readFromParcel reads them back through BundleSnapshot.CREATOR and builds
 * a new ObjectRecord. createFromParcel and newArray route Android's Parcelable.Creator calls to
 * the typed methods. If parsing ends beyond the declared end, decodeString derives the
 * ParseException message prefix from the byte table.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads and writes {@link EntryRecord} in the safe-parcel format. */
public class SummaryCreator implements Parcelable.Creator {
    /**
     * decodeString reads entries from index 4 upward. Each one adjusts the running output value.
     */
    private static final byte[] encodedBytes = {1, 9, -47, 80, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8,
            75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seedValue = 194;

    /** Rebuilds an encoded message from {@link #encodedBytes}. */
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        int index;
        int value;
        int pos = 0;
        // readFromParcel passes encodedBytes[0] - 1 for every seed. Entry 0 is 1, so each seed is
        // 0, giving start index 4, 26 output bytes and a first value of 79.
        int start = 4 + (indexSeed * 3);
        byte[] out = new byte[((lengthSeed * 3) + 26)];
        int last = out.length - 1;
        if (encodedBytes == null) {
            value = (valueSeed * 3) + 79 + (-last) + 7;
            index = start + 1;
        } else {
            index = start;
            value = (valueSeed * 3) + 79;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            // The entry is read before the index advances, so the first step uses entry 4.
            byte b = encodedBytes[index];
            index++;
            // Each step subtracts the entry and adds 7. The byte cast keeps the low 8 bits.
            value = ((-b) + 7) + value;
            pos = next;
        }
    }

    static void writeToParcel(ObjectRecord entryRecord, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, entryRecord.value);
        ParcelWriter.writeInt(parcel, 2, entryRecord.count);
        // The payload goes under id 3, and readFromParcel reads it with BundleSnapshot.CREATOR.
        ParcelWriter.writeParcelable(parcel, 3, entryRecord.payload, flags, false);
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

    public ObjectRecord[] createArray(int size) {
        return new ObjectRecord[size];
    }

    public ObjectRecord readFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int count = 0;
        int value = 0;
        BundleSnapshot bundleSnapshot = null;
        // Absent fields stay 0 or null, duplicates overwrite, and unknown ids are skipped.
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
                    bundleSnapshot = SafeParcelReader.createParcelable(parcel, header, BundleSnapshot.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Inequality means a field read ran past end. The end offset completes the message.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(decodeString((encodedBytes[0] - 1), (encodedBytes[0] - 1), (encodedBytes[0] - 1)).intern() + end, parcel);
        }
        return new ObjectRecord(value, count, bundleSnapshot);
    }
}
