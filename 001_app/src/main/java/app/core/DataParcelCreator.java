/*
 * Writes and reads an AdConfig2 as a parcel of five tagged fields, with ids 1 to 5, inside an
 * object header. writeValues emits the fields in id order. readFromParcel walks field headers up
 * to the header's end offset, so both methods must keep the same mapping from id to field for
 * parcels to round-trip. The Parcelable.Creator methods only delegate to readFromParcel and
 * createArray.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class DataParcelCreator implements Parcelable.Creator
{
    private static int codeSeed=82;
    private static final byte[] fieldBytes=new byte[]{24,(byte)242,15,36,32,(byte)232,6,(byte)249,(byte)236,(byte)245,(byte)252,(byte)181,58,4,(byte)249,(byte)252,1,(byte)231,(byte)248,(byte)181,76,(byte)239,10,(byte)228,(byte)180,62,2,(byte)239,(byte)210};

    // Rebuilds a message string from the delta-encoded byte table.
    private static java.lang.String decodeField(int lengthSeed, int positionSeed, int valueSeed)
    {
        // The length is 26 + 2*lengthSeed. Each next byte adds the table byte plus 7 to the
        // previous one, starting at value 79 + 4*valueSeed and position 4 + 2*positionSeed.
        byte[] out = new byte[26 + lengthSeed * 2];
        int index = 0;
        int value = 79 + valueSeed * 4;
        int position = 4 + positionSeed * 2;
        int last = out.length - 1;
        if (fieldBytes == null)
        {
            value += position++ + 7;
        }

        while (true)
        {
            out[index] = (byte)value;

            if (index++ == last)
            {
                break;
            }

            value += fieldBytes[position] + 7;
            ++position;
        }

        return new String(out, 0);
    }


    static void writeValues(AdConfig2 config, Parcel parcel, int flags)
	{
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, config.id);
        ParcelWriter.writeString(parcel, 2, config.title, false);
        ParcelWriter.writeInt(parcel, 3, config.kind);
        ParcelWriter.writeInt(parcel, 4, config.priority);
        ParcelWriter.writeBoolean(parcel, 5, config.enabled);
        // finishHeader closes the span opened by beginHeader, and readFromParcel stops reading at
        // the end of that span.
        ParcelWriter.finishHeader(parcel, header);
	}

	@Override
	public Object createFromParcel(Parcel parcel)
	{
        return this.readFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size)
	{
        return this.createArray(size);
	}

	public AdConfig2 readFromParcel(Parcel parcel)
	{
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults stand for fields the parcel lacks, so an empty object reads as id 0, a
        // null title, kind 0, priority 0 and disabled.
        int id = 0;
        String title = null;
        int kind = 0;
        int priority = 0;
        boolean enabled = false;

        while (parcel.dataPosition() < end)
        {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header))
            {
                case 1:
                    id = SafeParcelReader.readInt (parcel, header);
                    break;

                case 2:
                    title = SafeParcelReader.createString (parcel, header);
                    break;

                case 3:
                    kind = SafeParcelReader.readInt (parcel, header);
                    break;

                case 4:
                    priority = SafeParcelReader.readInt (parcel, header);
                    break;

                case 5:
                    enabled = SafeParcelReader.readBoolean (parcel, header);
                    break;

                // Unknown ids are skipped rather than rejected, so a parcel with extra fields
                // still reads.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Ending past end means a field overran the object's span. The message is decoded with a
        // seed taken from a table entry, and the end offset is appended to it.
        if (parcel.dataPosition() != end)
        {
            int seed = fieldBytes[16] - 1;
            String message = decodeField(seed, seed, seed);
            throw new SafeParcelReader.ParseException(message.intern() + end, parcel);
        }
        else
        {
            return new AdConfig2(id, title, kind, priority, enabled);
        }
	}

	public AdConfig2[] createArray(int size)
	{
        return new AdConfig2[size];
	}
}
