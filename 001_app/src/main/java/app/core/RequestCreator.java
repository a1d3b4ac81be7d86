/*
 * Serializes a DataItem as SafeParcel fields: type as id 1, URI as id 2, bundle as id 4 and raw
 * bytes as id 5, with no id 3. read accepts these ids in any order and skips an id 3, like any
 * other unknown id, if one appears. Absent fields stay 0 or null. decode only builds the text of
 * the ParseException thrown when the fields run past the object's end.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class RequestCreator implements Parcelable.Creator {
	private static final byte[] encodedBytes = { 72, -22, -18, -96, -32, 24, -6, 7, 20, 11,
4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
	private static int salt = 52;

	// Builds a string by walking the byte table from a computed start position.
	private static String decode(int offset, int value, int length) {
		byte[] encoded = encodedBytes;
		int current = 79 - value * 2;
		int index = 0;
		// Size grows by three for each unit of length, and the start position by three for each
		// unit of offset. read passes 0 for all three, which gives 26 bytes read from table
		// indexes 4 to 28.
		int size = length * 3 + 26;
		int pos = offset * 3 + 4;
		byte[] dv = new byte[size];
		int last = size - 1;
		if (encoded == null) {
			current = current + -pos + 7;
			pos++;
		}
		while (true) {
			dv[index] = (byte) current;
			if (index == last) {
				return new String(dv, 0);
			}
			index++;
			current = current + -encoded[pos] + 7;
			pos++;
		}
	}

	static void write(DataItem item, Parcel parcel, int flags) {
		int headerStart = ParcelWriter.beginHeader(parcel);
		ParcelWriter.writeInt(parcel, 1, item.type);
		// The caller's flags pass through to the Uri's own writeToParcel.
		ParcelWriter.writeParcelable(parcel, 2, item.getUri(), flags, false);
		ParcelWriter.writeBundle(parcel, 4, item.getBundle(), false);
		ParcelWriter.writeByteArray(parcel, 5, item.getData(), false);
		ParcelWriter.finishHeader(parcel, headerStart);
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return this.read(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return this.createArray(size);
	}

	public DataItem read(Parcel parcel) {
		int header;
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int type = 0;
		Object uri = null;
		Bundle bundle = null;
		byte[] data = null;

		while(parcel.dataPosition() < end) {
			header = SafeParcelReader.readHeader(parcel);
			switch(SafeParcelReader.getFieldId(header)) {
				case 1:
					type = SafeParcelReader.readInt(parcel, header);
					continue;
				case 2:
					uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
					continue;
				case 4:
					bundle = SafeParcelReader.createBundle(parcel, header);
					continue;
				case 5:
					data = SafeParcelReader.createByteArray(parcel, header);
					continue;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					continue;
			}
		}

		if(parcel.dataPosition() != end) {
			int offset;
			throw new SafeParcelReader.ParseException(
					decode(offset = encodedBytes[16] + 1, offset, offset).intern() + end, parcel);
		}

		// Field 2 was read through Uri.CREATOR into an Object, so this cast matches what that
		// field produces.
		return new DataItem(type, ((Uri)uri), bundle, data);
	}

	public DataItem[] createArray(int size) {
		return new DataItem[size];
	}
}
