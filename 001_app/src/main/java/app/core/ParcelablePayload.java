/*
 * An immutable value holding a type code, timestamp, name, kind, count and label, parceled through
 * SafeParcelable, with the writing done by ParcelablePayloadCreator. equals and hashCode cover all
 * six fields. toString assembles a line from text pieces rebuilt by decodeString and picks the
 * kind text with a switch over codes 1 to 4, falling back to a default text for any other code.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelablePayload implements SafeParcelable {
	private static final byte[] encodedData = { 89, 42, -17, 119, -13,
			66, 4, -8, 12, -8, -3, -34, 28, 18, -20, -66, 28, -30, -14, 8,
			-14, 11, -9, -2, 26, -26, 11, -4, -3, -13, 66, 4, -8, 12, -8,
			-3, -18, 36, -10, -12, -70, 28, -30, -14, 7, 1, 6, -18, -2,
			-14, 8, -14, 11, -9, -2, 26, -12, -6, 33, -1, 11, 5, -8, 5,
			-50, 36, -8, 12, -8, -3, -33, 48, -18, 8, 5, -85, 90, -27, 1,
			-1, 11, 5, -8, 5, -39, 18, 11, -9, -70, 28, -30, -13, 68, 16,
			-18, 8, 5, -44, 36, -11, 0, 18, -89, 28, -30, 2, -1, 0, -2,
			-8, -4, 2, 0, 7, -10 };
	private static int mask = 253;

	/**
	 * Android looks up this static field by the name CREATOR when unparceling, so it must stay
	 * public and static and keep that name.
	 */
	public static final Parcelable.Creator<ParcelablePayload> CREATOR = new ParcelablePayloadCreator();

	final int typeCode;
	final long timestamp;
	final String name;
	final int kind;
	final int count;
	final String label;

	ParcelablePayload(int typeCode, long timestamp,
			String name, int kind,
			int count, String label) {
		this.typeCode = typeCode;
		this.timestamp = timestamp;
		// Only name passes through Preconditions.checkNotNull; label is stored unchecked and may
		// be null.
		this.name = (String) Preconditions.checkNotNull((Object) name);
		this.kind = kind;
		this.count = count;
		this.label = label;
	}

	// Rebuilds a string from the running differences stored in encodedData.
	private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
		// The start index grows by one per unit of indexSeed and the length shrinks by one per
		// unit of lengthSeed; for example, lengthSeed 10 gives 34 - 10 = 24 chars.
		int readIndex = indexSeed + 4;
		int value = 125 - valueSeed;
		int length = 34 - lengthSeed;
		byte[] data = encodedData;
		int writeIndex = 0;
		byte[] buf = new byte[length];
		int lastIndex = length - 1;
		if (data == null) {
			value = value + readIndex++ + 1;
		}

		while (true) {
			buf[writeIndex] = (byte) value;
			if (writeIndex == lastIndex) {
				// Interning shares the pieces that toString requests on every call.
				return new String(buf, 0).intern();
			}

			writeIndex++;
			byte step = data[readIndex];
			readIndex++;
			// Each next char is the previous value plus the stored byte plus one.
			value = value + step + 1;
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;

		if (other instanceof ParcelablePayload) {
			ParcelablePayload that = (ParcelablePayload) other;
			return this.typeCode == that.typeCode
					&& this.timestamp == that.timestamp
					&& Equality.equal(this.name, that.name)
					&& this.kind == that.kind
					&& this.count == that.count
					&& Equality.equal(this.label, that.label);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same six fields that equals compares, so equal payloads always produce equal
		// hashes.
		return Equality.hash(
				this.typeCode, this.timestamp, this.name, this.kind,
				this.count, this.label);
	}

	@Override
	public String toString() {
		// Default text for kinds outside 1 to 4; the switch overwrites it for those four codes.
		String kindText = decodeString(mask & 42, -encodedData[77],
				mask & 363);
		switch (this.kind) {
		case 1:
			kindText = decodeString(mask & 62, mask & 31,
					mask & 359);
			break;
		case 2:
			kindText = decodeString(1 + encodedData[1],
					-encodedData[77], -encodedData[84]);
			break;
		case 3:
			kindText = decodeString(1 + encodedData[1], 22,
					-encodedData[18]);
			break;
		case 4:
			// Case 4 is the last branch, so it needs no break.
			kindText = decodeString(1 + encodedData[1], mask & 26,
					mask & 47);
		}

		String prefix = decodeString(mask & 62,
				encodedData[100], 54 | encodedData[100]);
		String nameText = this.name;
		String afterName = decodeString(mask & 339, 1 + encodedData[13],
				mask & 27);
		String afterKind = decodeString(mask & 339, 1 + encodedData[13],
				encodedData[100]);
		String labelText = this.label;
		// The order is prefix, name, piece, kind text, piece, label, piece, count, closing piece;
		// a null label appears as "null" through string concatenation.
		return prefix + nameText + afterName + kindText + afterKind + labelText
				+ decodeString(mask & 339, 1 + encodedData[13],
						68 | encodedData[13] + 1) + this.count
				+ decodeString(encodedData[100],
						encodedData[58], -encodedData[84]);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// ParcelablePayloadCreator is also the CREATOR, so the parcel field order for both writing
		// and reading is kept in that one class.
		ParcelablePayloadCreator.writeToParcel(this, dest, flags);
	}

}
