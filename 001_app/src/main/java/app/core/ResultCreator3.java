/*
 * Reads and writes PulseParcel in a field-tagged layout. writeStatus writes seventeen tagged
 * values between beginHeader and finishHeader. readStatus reads up to the object's end position,
 * picks the target for each field by its id, and then builds a PulseParcel through its
 * constructor. The id numbering is the only thing the two methods share, so each field must keep
 * the same id on both sides, while its position in the stream may differ. createFromParcel and
 * newArray are the Parcelable.Creator entry points and hand off to readStatus and newStatusArray.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.IBinder;
import com.google.android.gms.ads.internal.overlay.AdLauncherIntentInfoParcel;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ResultCreator3 implements Parcelable.Creator {
    /**
     * Running deltas read by decodeString: each entry adjusts the previous output byte. Changing
     * one entry therefore changes that byte and every byte after it in the same string.
     */
    private static final byte[] encodedTable = new byte[]{67, -120, 61, 91, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seed = 253;

    // Builds a string from the delta-encoded table.
    private static String decodeString(final int n, final int n2, final int n3) {
        // The output is 26 + 2*n3 bytes long, the first byte is 79 - 2*n, and table reading starts
        // at index 2*n2 + 4. For example, n3 = 2 gives a 30-byte result.
        final byte[] encodedTable = ResultCreator3.encodedTable;
        final byte[] array = new byte[26 + n3 * 2];
        int n4 = 0;
        int n5 = n2 * 2 + 4;
        int n6 = 79 + -(n * 2);
        final int length = array.length;
        if (encodedTable == null) {
            n6 = length + -n6 + 7;
            ++n5;
        }
        // Each pass stores the current byte and stops once the array is full. Otherwise it derives
        // the next byte as previous - table[index] + 7. The table must therefore hold length - 1
        // entries from the start index on, or the read throws ArrayIndexOutOfBoundsException.
        while (true) {
            array[n4++] = (byte) n6;
            if (n4 == length) {
                break;
            }
            n6 += -encodedTable[n5] + 7;
            ++n5;
        }
        // The hibyte-0 String constructor turns each byte into the char with the same low 8 bits.
        // Negative bytes become chars 128 to 255; they are not decoded as UTF-8.
        return new String(array, 0);
    }

    /**
     * n is the Parcelable flags value and is passed on unchanged to each nested parcelable. Every
     * field write sits between beginHeader and finishHeader, and readStatus takes the object's end
     * position from that header.
     */
    static void writeStatus(final PulseParcel pulseParcel, final Parcel parcel, final int n) {
        final int beginHeader = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, pulseParcel.version);
        ParcelWriter.writeParcelable(parcel, 2, pulseParcel.config, n, false);
        ParcelWriter.writeBinder(parcel, 3, pulseParcel.getSessionBinder(), false);
        ParcelWriter.writeBinder(parcel, 4, pulseParcel.getRequestBinder(), false);
        ParcelWriter.writeBinder(parcel, 5, pulseParcel.getDataBinder(), false);
        ParcelWriter.writeBinder(parcel, 6, pulseParcel.getStatusBinder(), false);
        ParcelWriter.writeString(parcel, 7, pulseParcel.summary, false);
        ParcelWriter.writeBoolean(parcel, 8, pulseParcel.enabled);
        ParcelWriter.writeString(parcel, 9, pulseParcel.label, false);
        ParcelWriter.writeBinder(parcel, 10, pulseParcel.getEventBinder(), false);
        // mode is written under id 11 and kind under id 12. readStatus reads them into int3 and
        // int2 respectively.
        ParcelWriter.writeInt(parcel, 11, pulseParcel.mode);
        ParcelWriter.writeInt(parcel, 12, pulseParcel.kind);
        ParcelWriter.writeString(parcel, 13, pulseParcel.detail, false);
        ParcelWriter.writeParcelable(parcel, 14, pulseParcel.options, n, false);
        ParcelWriter.writeBinder(parcel, 15, pulseParcel.getResultBinder(), false);
        // Field 17 is written before field 16. This order is harmless because readStatus chooses
        // the target by field id, not by position.
        ParcelWriter.writeParcelable(parcel, 17, pulseParcel.extra, n, false);
        ParcelWriter.writeString(parcel, 16, pulseParcel.tag, false);
        ParcelWriter.finishHeader(parcel, beginHeader);
    }

    @Override
    public Object createFromParcel(final Parcel parcel) {
        return this.readStatus(parcel);
    }

    @Override
    public Object[] newArray(final int n) {
        return this.newStatusArray(n);
    }

    /**
     * Every local starts at its default (0, false or null), so an id missing from the stream
     * leaves that default in the constructor call.
     */
    public PulseParcel readStatus(final Parcel parcel) {
        // header is the absolute data position where this object ends, not a field count; the loop
        // below stops at it.
        final int header = SafeParcelReader.validateObjectHeader(parcel);
        int int1 = 0;
        AdLauncherIntentInfoParcel intentSpec = null;
        IBinder binder = null;
        IBinder binder2 = null;
        IBinder binder3 = null;
        IBinder binder4 = null;
        String string = null;
        boolean boolean1 = false;
        String string2 = null;
        IBinder binder5 = null;
        int int2 = 0;
        int int3 = 0;
        String string3 = null;
        AdConfig2 adConfig2 = null;
        IBinder binder6 = null;
        String string4 = null;
        ParcelableFlags parcelableFlags = null;
        // Each pass reads one field header, and its id selects the local to fill. The read call
        // consumes that field's payload, so the next header begins right after it.
        while (parcel.dataPosition() < header) {
            final int fieldHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1: {
                    int1 = SafeParcelReader.readInt(parcel, fieldHeader);
                    continue;
                }
                case 2: {
                    intentSpec = SafeParcelReader.createParcelable(parcel, fieldHeader, AdLauncherIntentInfoParcel.CREATOR);
                    continue;
                }
                case 3: {
                    binder = SafeParcelReader.readIBinder(parcel, fieldHeader);
                    continue;
                }
                case 4: {
                    binder2 = SafeParcelReader.readIBinder(parcel, fieldHeader);
                    continue;
                }
                case 5: {
                    binder3 = SafeParcelReader.readIBinder(parcel, fieldHeader);
                    continue;
                }
                case 6: {
                    binder4 = SafeParcelReader.readIBinder(parcel, fieldHeader);
                    continue;
                }
                case 7: {
                    string = SafeParcelReader.createString(parcel, fieldHeader);
                    continue;
                }
                case 8: {
                    boolean1 = SafeParcelReader.readBoolean(parcel, fieldHeader);
                    continue;
                }
                case 9: {
                    string2 = SafeParcelReader.createString(parcel, fieldHeader);
                    continue;
                }
                case 10: {
                    binder5 = SafeParcelReader.readIBinder(parcel, fieldHeader);
                    continue;
                }
                case 11: {
                    int3 = SafeParcelReader.readInt(parcel, fieldHeader);
                    continue;
                }
                case 12: {
                    int2 = SafeParcelReader.readInt(parcel, fieldHeader);
                    continue;
                }
                case 13: {
                    string3 = SafeParcelReader.createString(parcel, fieldHeader);
                    continue;
                }
                case 14: {
                    adConfig2 = SafeParcelReader.createParcelable(parcel, fieldHeader, AdConfig2.CREATOR);
                    continue;
                }
                case 15: {
                    binder6 = SafeParcelReader.readIBinder(parcel, fieldHeader);
                    continue;
                }
                case 16: {
                    string4 = SafeParcelReader.createString(parcel, fieldHeader);
                    continue;
                }
                case 17: {
                    parcelableFlags = SafeParcelReader.createParcelable(parcel, fieldHeader, ParcelableFlags.CREATOR);
                    continue;
                }
                default: {
                    // Unknown ids are skipped by their encoded size, so a stream that carries
                    // extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, fieldHeader);
                    continue;
                }
            }
        }
        // The loop only exits at or past the end, so a mismatch means a field ran beyond the
        // object. The stream is then rejected, and the expected end position is appended to the
        // message.
        if (parcel.dataPosition() != header) {
            throw new SafeParcelReader.ParseException(decodeString(ResultCreator3.encodedTable[16] + 1, ResultCreator3.encodedTable[16] + 1, ResultCreator3.encodedTable[16] + 1).intern() + header, parcel);
        }
        // Arguments follow the constructor's order, not the id order. Field 11 (int3) comes before
        // field 12 (int2), and fields 15 and 16 fill binder6 and string4 ahead of field 17.
        return new PulseParcel(int1, intentSpec, binder, binder2, binder3, binder4, string, boolean1, string2, binder5, int3, int2, string3, adConfig2, binder6, string4, parcelableFlags);
    }

    public PulseParcel[] newStatusArray(final int n) {
        // Returns n null slots, as Parcelable.Creator needs for reading typed arrays. A negative n
        // throws NegativeArraySizeException.
        return new PulseParcel[n];
    }
}
