/*
 * Serializes a SummaryRecord into a Parcel as ten numbered SafeParcel fields and rebuilds it from
 * one, acting as the Parcelable.Creator that Android calls when unparceling. write and read must
 * use the same id for each field. write emits ids 1 to 10 inside one object header. read accepts
 * them in any order, skips unknown ids and leaves absent ones at 0, null or false. The private
 * decode helper only supplies the message text for the ParseException thrown when parsing does not
 * end exactly at the object's end.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ConfigCreator implements Parcelable.Creator {
	private static final byte[] encodedBytes = { 35, 68, 127, -5, 32, -24, 6, -7, -20,
-11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2,
-17, -46};
	private static int salt = 131;

	// Builds a string by walking the byte table from a computed start position.
	private static String decode(int value, int offset, int length) {
		int current = 79 - value * 2;
		byte[] encoded = encodedBytes;
		int pos = offset + 4;
		// Output length grows by four for each unit of length. The call in read passes value 0,
		// offset -1 and length 0, which gives 26 bytes, with table reads running from index 4 to
		// 28, the table's last entry.
		int size = length * 4 + 26;
		int index = 0;
		byte[] dv = new byte[size];
		int last = size - 1;
		if (encoded == null) {
			current = pos + current + 7;
		}
		while (true) {
			pos++;
			dv[index] = (byte) current;
			if (index == last) {
				// The two-argument String(byte[], int) constructor with high byte 0 maps each byte
				// to the char of its unsigned value, so no charset is involved.
				return new String(dv, 0);
			}
			index++;
			current = current + encoded[pos] + 7;
		}
	}

	static void write(SummaryRecord record, Parcel parcel, int flags) {
		// beginHeader returns the position where finishHeader later patches in the object's
		// length, so every field write must fall between the two calls.
		int headerStart = ParcelWriter.beginHeader(parcel);
		ParcelWriter.writeInt(parcel, 1, record.index);
		ParcelWriter.writeString(parcel, 2, record.getSource(), false);
		ParcelWriter.writeString(parcel, 3, record.getTitle(), false);
		ParcelWriter.writeInt(parcel, 4, record.getLevel());
		ParcelWriter.writeInt(parcel, 5, record.getDepth());
		ParcelWriter.writeBoolean(parcel, 6, record.isFlagged());
		ParcelWriter.writeBoolean(parcel, 7, record.isActive());
		ParcelWriter.writeString(parcel, 8, record.getNotes(), false);
		ParcelWriter.writeBoolean(parcel, 9, record.isEnabled());
		ParcelWriter.writeString(parcel, 10, record.getExtra(), false);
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

	public SummaryRecord read(Parcel parcel) {
		int header;
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int index = 0;
		String source = null;
		String title = null;
		int level = 0;
		int depth = 0;
		boolean flagged = false;
		boolean active = false;
		String notes = null;
		boolean enabled = false;
		String extra = null;

		while(parcel.dataPosition() < end) {
			header = SafeParcelReader.readHeader(parcel);
			switch(SafeParcelReader.getFieldId(header)) {
				case 1:
					index = SafeParcelReader.readInt(parcel, header);
					continue;
				case 2:
					source = SafeParcelReader.readString(parcel, header);
					continue;
				case 3:
					title = SafeParcelReader.readString(parcel, header);
					continue;
				case 4:
					level = SafeParcelReader.readInt(parcel, header);
					continue;
				case 5:
					depth = SafeParcelReader.readInt(parcel, header);
					continue;
				case 6:
					flagged = SafeParcelReader.readBoolean(parcel, header);
					continue;
				case 7:
					active = SafeParcelReader.readBoolean(parcel, header);
					continue;
				case 8:
					notes = SafeParcelReader.readString(parcel, header);
					continue;
				case 9:
					enabled = SafeParcelReader.readBoolean(parcel, header);
					continue;
				case 10:
					extra = SafeParcelReader.readString(parcel, header);
					continue;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					continue;
			}
		}

		// The loop exits once the position reaches or passes end, so a mismatch here means the
		// last field ran past the object's declared size; the message has end appended. Java
		// evaluates arguments left to right, so offset is assigned before offset + 1 reads it.
		if(parcel.dataPosition() != end) {
			int offset;
			throw new SafeParcelReader.ParseException(
					decode(encodedBytes[16] - 1, offset = -encodedBytes[16], offset + 1).intern() + end, parcel);
		}

		return new SummaryRecord(index, source, title, level, depth, flagged, active, notes, enabled,
                extra);
	}

	public SummaryRecord[] createArray(int size) {
		return new SummaryRecord[size];
	}
}
