/*
 * Serializes DeprecatedRecord as tagged parcel fields: ints under ids 1 and 2, and one
 * SummaryRecord under id 3. readFromParcel reads them back through SummaryRecord.CREATOR and
 * builds a new DeprecatedRecord. createFromParcel and newArray forward to the typed methods for
 * Android's Parcelable.Creator contract. When a read ends beyond the declared end, decodeString
 * supplies the start of the ParseException message from the byte table.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads and writes {@link DeprecatedRecord} in the safe-parcel format. */
public class ReportCreator implements Parcelable.Creator {
    /**
     * Entries from index 4 onward are added, plus 7, to the running output value.
     */
    private static final byte[] encodedBytes = {34, -58, -38, 5, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seedValue = 45;

    /** Rebuilds an encoded message from {@link #encodedBytes}. */
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        int index;
        int sum;
        int pos = 0;
        // Here the length shrinks as lengthSeed grows. readFromParcel passes encodedBytes[16] - 1,
        // which is 0 because entry 16 is 1, so out holds 26 bytes.
        byte[] out = new byte[(26 - (lengthSeed * 2))];
        // With the seeds at 0, the value starts at 79 and the index starts at 4.
        int value = 79 - (valueSeed * 4);
        int start = (indexSeed * 2) + 4;
        byte[] source = encodedBytes;
        int last = out.length - 1;
        if (source == null) {
            index = start + 1;
            value = last + start + 7;
        } else {
            index = start;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            // The next byte is the current value plus the entry plus 7, cut to 8 bits when stored.
            sum = value + source[index] + 7;
            int nextIndex = index + 1;
            pos = next;
            value = sum;
            index = nextIndex;
        }
    }

    static void writeToParcel(DeprecatedRecord deprecatedRecord, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, deprecatedRecord.value);
        ParcelWriter.writeInt(parcel, 2, deprecatedRecord.count);
        // The detail goes under id 3, which readFromParcel reads with SummaryRecord.CREATOR.
        ParcelWriter.writeParcelable(parcel, 3, deprecatedRecord.detail, flags, false);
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

    public DeprecatedRecord[] createArray(int size) {
        return new DeprecatedRecord[size];
    }

    public DeprecatedRecord readFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int count = 0;
        int value = 0;
        SummaryRecord summaryRecord = null;
        // Field order is free. Absent fields keep 0 or null, duplicates overwrite, and unknown ids
        // are skipped.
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
                    summaryRecord = SafeParcelReader.createParcelable(parcel, header, SummaryRecord.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A mismatch can only mean the position passed end. The message ends with that offset.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(decodeString((encodedBytes[16] - 1), (encodedBytes[16] - 1), (encodedBytes[16] - 1)).intern() + end, parcel);
        }
        return new DeprecatedRecord(value, count, summaryRecord);
    }
}
