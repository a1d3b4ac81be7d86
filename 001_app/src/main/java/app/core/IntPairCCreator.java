/*
 * Writes an IntPairC into a Parcel as two SafeParcel int fields, low as id 1 and high as id 2, and
 * reads them back as the Parcelable.Creator for that type. read accepts the ids in either order,
 * leaves a missing one at 0 and skips any other id. decode only builds the message for the
 * ParseException used when parsing ends past the object's end.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class IntPairCCreator implements Parcelable.Creator {
	private static final byte[] encodedTable = { 96, 48, -114, -31, 32, -24, 6, -7, -20,
-11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2,
-17, -46};
	private static int seed = 120;

	// Builds a string by walking the byte table from a computed start position.
	private static String decode(int offset, int length, int base) {
		byte[] myBuff = encodedTable;
		int basePos = 3 - offset * 4;
		int value = base * 2 + 79;
		// Size shrinks by two for each unit of length, so length must stay below 13 to keep at
		// least one byte. read passes 0, which gives 26 bytes and table reads from index 4 to 28.
		int size = 26 - length * 2;
		int index = 0;
		byte[] buf = new byte[size];
		int last = size - 1;
		if (myBuff == null) {
			value = value + last + 7;
		}

		while (true) {
			++basePos;
			buf[index] = (byte) value;
			if (index == last) {
				return new String(buf, 0);
			}
			++index;
			value = value + myBuff[basePos] + 7;
		}
	}

	static void write(IntPairC pair, Parcel parcel, int flags) {
		int headerStart = ParcelWriter.beginHeader(parcel);
		ParcelWriter.writeInt(parcel, 1, pair.low);
		ParcelWriter.writeInt(parcel, 2, pair.high);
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

	public IntPairC read(Parcel parcel) {
		int header;
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int first = 0;
		int second = 0;
		while (parcel.dataPosition() < end) {
			header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 1:
					first = SafeParcelReader.readInt(parcel, header);
					continue;
				case 2:
					second = SafeParcelReader.readInt(parcel, header);
					continue;
				default:
					// Unknown ids fall out of the switch to the skip below, while known ids
					// continue the loop and bypass it.
					break;
			}
			SafeParcelReader.skipUnknownField(parcel, header);
		}

		if (parcel.dataPosition() != end) {
			int start;
			throw new SafeParcelReader.ParseException(
					decode(start = encodedTable[16] - 1, start, start).intern() + end, parcel);
		} else {
			return new IntPairC(first, second);
		}
	}

	public IntPairC[] createArray(int size) {
		return new IntPairC[size];
	}
}
