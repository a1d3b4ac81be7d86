/*
 * Writes and reads PulseEntry2 in the safe-parcel layout. writeToParcel puts the id and count as
 * ints, six strings and four bytes under field ids 1 to 12 inside one object header.
 * createFromParcel reads the fields back in whatever order they arrive until the header's end,
 * then builds the entry in constructor order. Both methods must use the same id for each field; a
 * field only the reader doesn't know is skipped and the value it would have set keeps its default.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for PulseEntry2 in the safe-parcel layout: field ids 1 to 12 in constructor order.
 */
public class PulseEntryWriter implements Parcelable.Creator<PulseEntry2> {

    static void writeToParcel(PulseEntry2 value, Parcel parcel, int flags) {
        // beginHeader returns the position that finishHeader needs to fill in the object's length,
        // so these two calls must enclose every field written.
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.id);
        ParcelWriter.writeInt(parcel, 2, value.getCount());
        ParcelWriter.writeString(parcel, 3, value.getTitle(), false);
        ParcelWriter.writeString(parcel, 4, value.getSubtitle(), false);
        ParcelWriter.writeString(parcel, 5, value.getSummary(), false);
        ParcelWriter.writeString(parcel, 6, value.getAuthor(), false);
        ParcelWriter.writeString(parcel, 7, value.getDescription(), false);
        ParcelWriter.writeString(parcel, 8, value.getNote(), false);
        ParcelWriter.writeByte(parcel, 9, value.getLevelA());
        ParcelWriter.writeByte(parcel, 10, value.getLevelB());
        ParcelWriter.writeByte(parcel, 11, value.getLevelC());
        ParcelWriter.writeByte(parcel, 12, value.getLevelD());
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public PulseEntry2 createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int id = 0;
        int count = 0;
        // The strings of fields 3 to 8 go to index field - 3, so field 5 (the summary) lands in
        // texts[2]; a string missing from the parcel stays null.
        String[] texts = new String[6];
        byte[] levels = new byte[4];
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1) {
                id = SafeParcelReader.readInt(parcel, header);
            } else if (field == 2) {
                count = SafeParcelReader.readInt(parcel, header);
            } else if (field >= 3 && field <= 8) {
                texts[field - 3] = SafeParcelReader.createString(parcel, header);
            } else if (field >= 9 && field <= 12) {
                // Field 11 (levelC) lands in levels[2]; a level missing from the parcel stays 0.
                levels[field - 9] = (byte) SafeParcelReader.readInt(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // A position past end means a field's size ran over the object, and that is thrown rather
        // than returning a partly read entry.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new PulseEntry2(id, count, texts[0], texts[1], texts[2], texts[3], texts[4], texts[5],
                levels[0], levels[1], levels[2], levels[3]);
    }

    @Override
    public PulseEntry2[] newArray(int size) {
        return new PulseEntry2[size];
    }
}
