/*
 * Lets Android rebuild ConfigData2 objects from a Parcel, and writes them in the matching field
 * layout. writeToParcel and readFromParcel must agree on the field ids 1, 3, 4, 5 and 1000. The
 * reader loops over fields until the end offset that the object header records. Fields it does not
 * know are skipped, and fields that are absent keep defaults. createFromParcel and newArray just
 * hand off to readFromParcel and createArray.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ConfigCreator2 implements Parcelable.Creator {

	private static final byte encodedTable[] = 
	{50, -23, -93,
	121, -32, 24, -6, 7,
	20, 11, 4, 75, -58,
	-4, 7, 4, -1, 25,
	8, 75, -76, 17,
	-10, 28, 76, -62, -2,
	17, 46
	};
	private static int magic = 212 - 4 - 4;

	// Rebuilds a string from the running deltas stored in encodedTable.
	private static String decodeString(int cons1, int cons2, int cons3)
	{
		byte table[] = encodedTable;
		int index = cons2 + 4;
		int len = 26-3*cons3;
		int i = 0;
		int ordinal = 79-3*cons1;
		byte b[] = new byte[len];
		int last = len - 1;
		if (table == null) {
			ordinal = last + -ordinal + 7;
		}
		while (true) {
			index++;
			b[i] = (byte) ordinal;
			if (i == last) {
				// The hibyte String constructor maps each byte to a char in the range 0 to 255
				// rather than applying a charset.
				return new String(b, 0);
			}
			i++;
			ordinal = ordinal + -table[index] + 7;
		}
	}

	/**
	 * Each value is tagged with its field id so that readFromParcel can find it by id.
	 * finishHeader must close the header opened by beginHeader so the reader can learn the
	 * object's end offset.
	 */
	static void writeToParcel(ConfigData2 data, Parcel out, int flags) {
		int start = ParcelWriter.beginHeader(out);
		ParcelWriter.writeString(out, 1, data.name, false);
		ParcelWriter.writeInt(out, 1000, data.version);
		ParcelWriter.writeParcelable(out, 3, data.info, flags, false);
		ParcelWriter.writeInt(out, 4, data.ranking);
		ParcelWriter.writeByteArray(out, 5, data.args, false);
		ParcelWriter.finishHeader(out, start);
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public ConfigData2 readFromParcel(Parcel parcel) {
		// end is the absolute position where this object's data stops, and the loop must not read
		// past it.
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int version = 0;
		String name = null;
		ImageInfo info = null;
		// Defaults for fields absent from the parcel: version stays 0 and ranking stays -1.
		int ranking = -1;
		byte[] args = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 1:
					name = SafeParcelReader.createString(parcel, header);
					break;
				case 3:
					info = SafeParcelReader.createParcelable(parcel, header, ImageInfo.CREATOR);
					break;
				case 4:
					ranking = SafeParcelReader.readInt(parcel, header);
					break;
				case 5:
					args = SafeParcelReader.createByteArray(parcel, header);
					break;
				case 1000:
					version = SafeParcelReader.readInt(parcel, header);
					break;
				default:
					// Unknown ids are skipped by their encoded size, which keeps older readers
					// compatible with extra fields.
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		// Ending anywhere other than end means a field's size did not match its content, so
		// parsing fails with the end offset in the message.
		if (parcel.dataPosition() != end) {
			byte offset = encodedTable[16];
			throw new SafeParcelReader.ParseException(decodeString(offset + 1, offset, offset + 1).intern() + end, parcel);
		}
		return new ConfigData2(version, name, info, ranking, args);
	}

	public ConfigData2[] createArray(int size) {
		return new ConfigData2[size];
	}
}
