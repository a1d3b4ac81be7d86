/*
 * Serializes a ResourceSpec as five SafeParcel fields (type, raw bytes, label, file descriptor and
 * URI under ids 1 to 5) and rebuilds it as the Parcelable.Creator for that type. read collects the
 * values as Objects in any order, skips unknown ids and casts them when building the result,
 * leaving missing ones null or 0. decode only produces the text of the ParseException thrown on an
 * overrun.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ThumbnailCreator implements Parcelable.Creator {
	private static final byte[] encodedBytes = { 38, 6, 122, 22, 32, -24, 6, -7, -20,
-11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2,
-17, -46};
	private static int salt = 101;

	// Builds a string by walking the byte table from a computed start position.
	private static String decode(int length, int offset, int value) {
		int pos = offset + 4;
		byte[] encoded = encodedBytes;
		int current = 79 - value * 4;
		// Here length comes first in the parameter list and scales size by four. read passes
		// length 0, offset -1 and value 0, which gives 26 bytes with table reads from index 4 to
		// 28.
		int size = 26 - length * 4;
		int index = 0;
		byte[] dv = new byte[size];
		if (encoded == null) {
			current = pos + current + 7;
		}
		while (true) {
			int slot = index;
			index++;
			dv[slot] = (byte) current;
			pos++;
			// The index is checked after it is incremented, so the loop ends once size bytes are
			// stored.
			if (index == size) {
				return new String(dv, 0);
			}
			current = current + encoded[pos] + 7;
		}
	}

	static void write(ResourceSpec spec, Parcel parcel, int flags) {
		int headerStart = ParcelWriter.beginHeader(parcel);
		ParcelWriter.writeInt(parcel, 1, spec.type);
		ParcelWriter.writeByteArray(parcel, 2, spec.getData(), false);
		ParcelWriter.writeString(parcel, 3, spec.getLabel(), false);
		// flags pass through to ParcelFileDescriptor.writeToParcel, which closes the descriptor
		// after writing when PARCELABLE_WRITE_RETURN_VALUE is set.
		ParcelWriter.writeParcelable(parcel, 4, spec.fileDescriptor, flags, false);
		ParcelWriter.writeParcelable(parcel, 5, spec.uri, flags, false);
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

	public ResourceSpec read(Parcel parcel) {
		int header;
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int type = 0;
		Object data = null;
		Object label = null;
		Object descriptor = null;
		Object uri = null;

		while(parcel.dataPosition() < end) {
			header = SafeParcelReader.readHeader(parcel);
			switch(SafeParcelReader.getFieldId(header)) {
				case 1:
					type = SafeParcelReader.readInt(parcel, header);
					continue;
				case 2:
					data = SafeParcelReader.createByteArray(parcel, header);
					continue;
				case 3:
					label = SafeParcelReader.readString(parcel, header);
					continue;
				case 4:
					descriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
					continue;
				case 5:
					uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
					continue;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					continue;
			}
		}

		// Java evaluates arguments left to right, so offset is assigned before offset + 1 reads
		// it.
		if(parcel.dataPosition() != end) {
			int offset;
			throw new SafeParcelReader.ParseException(
					decode(encodedBytes[16] - 1, offset = -encodedBytes[16], offset + 1).intern() + end, parcel);
		}

		return new ResourceSpec(type, ((byte[])data), ((String)label), ((ParcelFileDescriptor)descriptor),
                ((Uri)uri));
	}

	public ResourceSpec[] createArray(int size) {
		return new ResourceSpec[size];
	}
}
