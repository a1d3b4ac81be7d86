/*
 * Reads and writes ProfileInfo in the SafeParcel layout, using thirteen fields under ids 1, 2, 4,
 * 5, 6, 8 and 10 through 16. createPulseInfo walks the headers up to the object's end and keeps
 * each known id in a local. It then passes those locals to the ProfileInfo constructor.
 * writeToParcel emits the same ids from the getters and the public version field, so ids must be
 * kept in step on both sides.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public class PulseInfoCreator implements Parcelable.Creator<ProfileInfo> {
    
    private static int seed = 241;
    private static final byte[] encodedBytes = {36, 98, 70, -68, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};

    // Rebuilds a string from the obfuscated byte table.
    private static String decode(int offset, int valueKey, int lengthKey) {
        // Output holds 26 - 2*lengthKey bytes, and the first is 3*valueKey + 79. position is
        // advanced before each read, so the first entry used is offset + 5. Each later byte is the
        // previous one minus that entry, plus 7.
        int length = 26 - lengthKey * 2;
        int position = offset + 4;
        int value = valueKey * 3 + 79;
        int count = 0;
        byte[] table = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = position + -last + 7;
        }
        while (true) {
            out[count] = (byte) value;
            if (count++ == last) {
                return new String(out, 0);
            }
            position++;
            value = value + -table[position] + 7;
        }
    }
    
    @Override
    public ProfileInfo createFromParcel(Parcel parcel) {
        return createPulseInfo(parcel);
    }

    public ProfileInfo createPulseInfo(Parcel parcel) {
        // Every local starts at zero or null, and that value reaches ProfileInfo when its id is
        // absent from the parcel.
        int version = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<String> tags = null;
        float score = 0.0f;
        String description = null;
        int category = 0;
        int mode = 0;
        String extra = null;
        long total = 0;
        int priority = 0;
        long duration = 0;
        String summary = null;
        String label = null;
        long createdAt = 0;
        int categoryValue = 0;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids 3, 7 and 9 have no case here, so they are skipped like any other unknown id.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    createdAt = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    categoryValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    tags = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 8:
                    duration = SafeParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    summary = SafeParcelReader.createString(parcel, header);
                    break;
                case 11:
                    priority = SafeParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    extra = SafeParcelReader.createString(parcel, header);
                    break;
                case 13:
                    description = SafeParcelReader.createString(parcel, header);
                    break;
                case 14:
                    mode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 15:
                    score = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 16:
                    total = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        // Constructor order differs from id order. For example, priority from id 11 is the third
        // argument, and label from id 4 is the fourth.
        if (parcel.dataPosition() == end) {
            return new ProfileInfo(version, createdAt, priority, label, categoryValue, tags, extra, duration, mode, summary, description, score, total);
        }
        // Reached when the last field ran past end. The end offset is appended to the decoded
        // message text.
        byte offset = encodedBytes[16];
        int valueKey = offset + 1;
        throw new SafeParcelReader.ParseException(decode(offset, valueKey, valueKey).intern() + end, parcel);
    }

    public ProfileInfo[] newPulseInfoArray(int size) {
        return new ProfileInfo[size];
    }

    @Override
    public ProfileInfo[] newArray(int size) {
        return newPulseInfoArray(size);
    }

    /**
     * getCategory is written under id 5, which createPulseInfo reads back as categoryValue, the
     * fifth constructor argument.
     */
    static void writeToParcel(ProfileInfo pulseInfo, Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginHeader(parcel);
        // version is read as a field, while every other value comes through a getter.
        ParcelWriter.writeInt(parcel, 1, pulseInfo.version);
        ParcelWriter.writeLong(parcel, 2, pulseInfo.getCreatedAt());
        ParcelWriter.writeString(parcel, 4, pulseInfo.getLabel(), false);
        ParcelWriter.writeInt(parcel, 5, pulseInfo.getCategory());
        ParcelWriter.writeStringList(parcel, 6, pulseInfo.getTags(), false);
        ParcelWriter.writeLong(parcel, 8, pulseInfo.getDuration());
        ParcelWriter.writeString(parcel, 10, pulseInfo.getSummary(), false);
        ParcelWriter.writeInt(parcel, 11, pulseInfo.getPriority());
        ParcelWriter.writeString(parcel, 12, pulseInfo.getExtra(), false);
        ParcelWriter.writeString(parcel, 13, pulseInfo.getDescription(), false);
        ParcelWriter.writeInt(parcel, 14, pulseInfo.getMode());
        ParcelWriter.writeFloat(parcel, 15, pulseInfo.getScore());
        ParcelWriter.writeLong(parcel, 16, pulseInfo.getTotal());
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
