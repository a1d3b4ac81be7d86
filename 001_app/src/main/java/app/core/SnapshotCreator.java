/*
 * Serializes DescriptorRecord as tagged parcel fields: ints under ids 1 and 2 and a
 * ParcelFileDescriptor under id 3. readFromParcel reads the descriptor back through
 * ParcelFileDescriptor.CREATOR and builds a new DescriptorRecord. createFromParcel and newArray
 * serve as the Parcelable.Creator entry points. On overshooting the declared end, decodeString
 * assembles the ParseException message prefix from the byte table.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads and writes {@link DescriptorRecord} in the safe-parcel format. */
public class SnapshotCreator implements Parcelable.Creator {
    /**
     * decodeString subtracts each entry from the running value and adds 7, starting at entry 4.
     */
    private static final byte[] encodedBytes = {105, -62, -29, 111, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1,
            25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seedValue = 111;

    /** Rebuilds an encoded message from {@link #encodedBytes}. */
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        int index;
        byte[] source;
        // The length falls as lengthSeed rises. readFromParcel passes encodedBytes[16] + 1, which
        // is 0 because entry 16 is -1, so out holds 26 bytes.
        byte[] out = new byte[(26 - (lengthSeed * 3))];
        int value = 79 - (valueSeed * 3);
        // readFromParcel passes encodedBytes[16] itself, -1, as indexSeed, so start is 3.
        int start = indexSeed + 4;
        byte[] encoded = encodedBytes;
        int last = out.length - 1;
        int pos = 0;
        if (encoded == null) {
            value = last + (-start) + 7;
            index = start;
            source = encoded;
        } else {
            source = encoded;
            index = start;
        }
        while (true) {
            // The increment comes before the first read, so reading begins at entry 4.
            index = index + 1;
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(out, 0);
            }
            byte b = source[index];
            // The new value is the old one minus the entry plus 7. Only the low 8 bits are stored.
            value += (-b) + 7;
            pos = next;
        }
    }

    static void writeToParcel(DescriptorRecord descriptorRecord, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, descriptorRecord.value);
        ParcelWriter.writeInt(parcel, 2, descriptorRecord.count);
        // The caller's flags go to writeParcelable unchanged for the descriptor field.
        ParcelWriter.writeParcelable(parcel, 3, descriptorRecord.descriptor, flags, false);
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

    public DescriptorRecord[] createArray(int size) {
        return new DescriptorRecord[size];
    }

    public DescriptorRecord readFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int count = 0;
        int value = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        // Absent fields keep 0 or null, later duplicates win, and unknown ids are skipped.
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
                    parcelFileDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop leaves at or past end, so inequality means a read overshot. The message ends
        // with the end offset.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(decodeString((encodedBytes[16] + 1), (encodedBytes[16]), (encodedBytes[16] + 1)).intern() + end, parcel);
        }
        return new DescriptorRecord(value, count, parcelFileDescriptor);
    }
}
