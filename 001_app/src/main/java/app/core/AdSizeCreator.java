/*
 * Writes a FeedbackItem into a Parcel and reads it back, using the safe-parcel layout of one
 * object header followed by numbered fields 1 to 10. FeedbackItem.writeToParcel calls writeAdSize,
 * and Parcelable.Creator callers reach readAdSize through createFromParcel. readAdSize reads
 * FeedbackItem.CREATOR, which is an instance of this class, for nested validAdSizes, so an item
 * and its alternatives are read recursively. The field ids in the writer and the switch in the
 * reader must stay in step.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class AdSizeCreator implements Parcelable.Creator {

    private static final byte[] encodedData;
    private static int seed = 18;

    static {
        byte[] temp = new byte[29];
     temp[0] = 15; temp[1] = -125; temp[2] = 109; temp[3] = 15; temp[4] = -32; temp[5] = 24; temp[6] = -6; temp[7] = 7; temp[8] = 20; temp[9] = 11; temp[10] = 4; temp[11] = 75; temp[12] = -58; temp[13] = -4; temp[14] = 7; temp[15] = 4; temp[16] = -1; temp[17] = 25; temp[18] = 8; temp[19] = 75; temp[20] = -76; temp[21] = 17; temp[22] = -10;
        temp[23] = 28; temp[24] = 76; temp[25] = -62; temp[26] = -2; temp[27] = 17; temp[28] = 46;
     encodedData = temp;
  }

    // Decodes an obfuscated string from encodedData.
    private static String decode(int positionSeed, int valueSeed, int lengthSeed) {
        // Output length is 26 minus three times lengthSeed, so a lengthSeed of 2 gives 20 bytes.
        // The first byte is 79 minus three times valueSeed. Each later byte is the previous one
        // minus the next table byte plus 7, and reading starts at index 4 minus four times
        // positionSeed, because position is incremented before each read.
        int value = 79 - valueSeed * 3;
        int index = 0;
        byte[] data = encodedData;
        int position = 3 - positionSeed * 4;
        int length = 26 - lengthSeed * 3;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = position + -last + 7;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            if (index++ == last) {
                // The hibyte constructor puts zero in the high byte of each char, so a negative
                // byte becomes a char from 128 to 255.
                return new String(result, 0);
            }
            value = value + -data[position] + 7;
        }
    }

    static void writeAdSize(FeedbackItem item, Parcel parcel, int flags) {
        // beginHeader reserves room for the object length, and finishHeader fills it in once every
        // field is written. The two calls must bracket all fields.
        int headerPosition = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, item.version);
        // With the trailing false, a null value is left out rather than written as a placeholder,
        // so readAdSize keeps its null default for that field.
        ParcelWriter.writeString(parcel, 2, item.sizeString, false);
        ParcelWriter.writeInt(parcel, 3, item.height);
        ParcelWriter.writeInt(parcel, 4, item.heightPixels);
        ParcelWriter.writeBoolean(parcel, 5, item.fluid);
        ParcelWriter.writeInt(parcel, 6, item.width);
        ParcelWriter.writeInt(parcel, 7, item.widthPixels);
        // Each nested item is written through its own writeToParcel, which comes back into this
        // method one level deeper.
        ParcelWriter.writeParcelableArray(parcel, 8, item.validAdSizes, flags, false);
        ParcelWriter.writeBoolean(parcel, 9, item.adaptive);
        ParcelWriter.writeBoolean(parcel, 10, item.anchored);
        ParcelWriter.finishHeader(parcel, headerPosition);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readAdSize(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    public FeedbackItem readAdSize(Parcel source) {
        // after is the parcel position just past this object, taken from the header. The loop must
        // stop there and not read into whatever follows.
        int after = SafeParcelReader.validateObjectHeader(source);
        String sizeString = null;
        // Any field id that never appears keeps these defaults, so older or partial payloads still
        // build an item.
        FeedbackItem[] validAdSizes = null;
        boolean adaptive = false;
        boolean anchored = false;
        int version = 0;
        int height = 0;
        int heightPixels = 0;
        int width = 0;
        int widthPixels = 0;
        boolean fluid = false;
        while (source.dataPosition() < after) {
            int header = SafeParcelReader.readHeader(source);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(source, header);
                    break;
                case 2:
                    sizeString = SafeParcelReader.createString(source, header);
                    break;
                case 3:
                    height = SafeParcelReader.readInt(source, header);
                    break;
                case 4:
                    heightPixels = SafeParcelReader.readInt(source, header);
                    break;
                case 5:
                    fluid = SafeParcelReader.readBoolean(source, header);
                    break;
                case 6:
                    width = SafeParcelReader.readInt(source, header);
                    break;
                case 7:
                    widthPixels = SafeParcelReader.readInt(source, header);
                    break;
                case 8:
                    // Nested sizes are read with FeedbackItem.CREATOR, which is this same creator,
                    // so each entry is parsed by this method.
                    validAdSizes = SafeParcelReader.createTypedArray(source, header, FeedbackItem.CREATOR);
                    break;
                case 9:
                    adaptive = SafeParcelReader.readBoolean(source, header);
                    break;
                case 10:
                    anchored = SafeParcelReader.readBoolean(source, header);
                    break;
                default:
                    // Unknown ids are skipped by their header length, so newer writers with extra
                    // fields stay readable.
                    SafeParcelReader.skipUnknownField(source, header);
                    break;
            }
        }
        // Landing exactly on after means the field lengths were consistent. Going past it means a
        // header lied about its size, and the parse is rejected.
        if (source.dataPosition() == after) {
            return new FeedbackItem(version, sizeString, height, heightPixels, fluid, width, widthPixels, validAdSizes, adaptive, anchored);
        }
        // The error message is a fixed prefix followed by the expected end position.
        throw new SafeParcelReader.ParseException(decode(1 + encodedData[16], 1 + encodedData[16], 1 + encodedData[16]).intern() + after, source);
    }

    public FeedbackItem[] createArray(int i) {
        return new FeedbackItem[i];
    }
}
