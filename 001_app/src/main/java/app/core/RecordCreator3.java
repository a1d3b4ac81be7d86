/*
 * Serializes a ParcelableEventBatch as four SafeParcel fields (version code, value, timestamp and
 * an event list) and rebuilds it as the batch's Parcelable.Creator. read takes the fields in any
 * order, skips unknown ids and keeps defaults for absent ones, so a batch without field 4 comes
 * back with a null list. decode only supplies the text of the ParseException thrown when parsing
 * overruns the object.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public class RecordCreator3 implements Parcelable.Creator {
	private static final byte[] encodedBytes = { 15, -125, 109, 15, -32, 24, -6, 7, 20,
11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
	private static int salt = 248;

	// Builds a string by walking the byte table from a computed start position.
	private static String decode(int offset, int value, int length) {
		int size = 26 - length * 2;
		// Each step subtracts the table entry and then adds 7. With the arguments from read (all
		// 0), size is 26 and table reads run from index 4 to 28.
		int pos = 4 - offset * 4;
		int index = 0;
		byte[] encoded = encodedBytes;
		int current = value * 2 + 79;
		byte[] dv = new byte[size];
		int last = size - 1;
		if (encoded == null) {
			current = pos + -current + 7;
			pos++;
		}
		while (true) {
			dv[index] = (byte) current;
			if (index == last) {
				return new String(dv, 0);
			}
			byte step = encoded[pos];
			index++;
			current = current + -step + 7;
			pos++;
		}
	}

	static void write(ParcelableEventBatch batch, Parcel parcel, int flags) {
		int headerStart = ParcelWriter.beginHeader(parcel);
		ParcelWriter.writeInt(parcel, 1, batch.versionCode);
		ParcelWriter.writeInt(parcel, 2, batch.value);
		ParcelWriter.writeLong(parcel, 3, batch.timestamp);
		// Each list element is written as a parcelable. read rebuilds them with
		// TimestampedRecord.CREATOR, so elements must use that format to round-trip.
		ParcelWriter.writeParcelableList(parcel, 4, batch.events, false);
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

	public ParcelableEventBatch read(Parcel parcel) {
		int header;
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int versionCode = 0;
		int value = 0;
		long timestamp = 0;
		Object events = null;

		while(parcel.dataPosition() < end) {
			header = SafeParcelReader.readHeader(parcel);
			switch(SafeParcelReader.getFieldId(header)) {
				case 1:
					versionCode = SafeParcelReader.readInt(parcel, header);
					continue;
				case 2:
					value = SafeParcelReader.readInt(parcel, header);
					continue;
				case 3:
					timestamp = SafeParcelReader.readLong(parcel, header);
					continue;
				case 4:
					events = SafeParcelReader.createTypedList(parcel, header, TimestampedRecord.CREATOR);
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

		// The result of createTypedList is cast to ArrayList here, so the batch constructor
		// receives that concrete type.
		return new ParcelableEventBatch(versionCode, value, timestamp, ((ArrayList)events));
	}

	public ParcelableEventBatch[] createArray(int size) {
		return new ParcelableEventBatch[size];
	}
}
