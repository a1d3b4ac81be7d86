/*
 * Serializes ListRecord as tagged parcel fields: two ints under ids 1 and 2, and a list of
 * LabeledEntry under id 3. readFromParcel reads the same ids back into a new ListRecord, with the
 * list rebuilt as an ArrayList through LabeledEntry.CREATOR. createFromParcel and newArray connect
 * this class to Android's Parcelable.Creator contract. On a length mismatch, decodeString derives
 * the ParseException message prefix from the byte table.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/** Reads and writes {@link ListRecord} in the safe-parcel format. */
public class GroupCreator implements Parcelable.Creator {
    /**
     * decodeString reads entries from index 4 on. Each one adjusts the running output value.
     */
    private static final byte[] encodedBytes = {49, -108, 3, 17, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25,
            8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seedValue = 204;

    /** Rebuilds an encoded message from {@link #encodedBytes}. */
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        byte[] out = new byte[((lengthSeed * 2) + 26)];
        // readFromParcel passes encodedBytes[16] + 1 for every seed. Entry 16 is -1, so each seed
        // is 0, giving 26 output bytes, a start value of 79 and a start index of 3.
        int value = (valueSeed * 2) + 79;
        int index = 3 - (indexSeed * 4);
        byte[] source = encodedBytes;
        int pos = 0;
        int last = out.length - 1;
        if (source == null) {
            value = index + (-last) + 7;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            // The index advances before the read, so the first entry used is 4, not 3.
            index = index + 1;
            // Each step subtracts the entry and adds 7. Only the low 8 bits survive the byte cast.
            value = (-source[index]) + 7 + value;
            pos = next;
        }
    }

    static void writeToParcel(ListRecord listRecord, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, listRecord.value);
        ParcelWriter.writeInt(parcel, 2, listRecord.count);
        // The list goes under id 3, which readFromParcel reads with createTypedList.
        ParcelWriter.writeParcelableList(parcel, 3, listRecord.entries, false);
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

    public ListRecord[] createArray(int size) {
        return new ListRecord[size];
    }

    public ListRecord readFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int count = 0;
        int value = 0;
        ArrayList entries = null;
        // Absent fields keep 0 or null, repeated ids overwrite earlier values, and unknown ids are
        // skipped.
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
                    entries = SafeParcelReader.createTypedList(parcel, header, LabeledEntry.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Reaching here means a field read overshot end. The message carries the expected end
        // offset.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(decodeString((encodedBytes[16] + 1), (encodedBytes[16] + 1), (encodedBytes[16] + 1)).intern() + end, parcel);
        }
        return new ListRecord(value, count, entries);
    }
}
