/*
 * Writes and reads Detail objects in the SafeParcelable tagged layout. Each value goes out under a
 * numbered field id inside a length-prefixed header, and reading loops up to the header's end,
 * dispatching on each field id. The field numbers in writeResult and readResult must match, with
 * field 1000 carrying the version code.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

import java.util.ArrayList;

public class ResultCreator2 implements Parcelable.Creator {

	static void writeResult(Detail result, Parcel dest, int flags) {
		// beginHeader returns the position that finishHeader later uses to patch in the total
		// length, so every field write must sit between the two calls.
		int offset = ParcelWriter.beginHeader(dest);

		ParcelWriter.writeString(dest, 1, result.getId(), false);
		ParcelWriter.writeInt(dest, 1000, result.versionCode);
		ParcelWriter.writeString(dest, 2, result.getName(), false);
		ParcelWriter.writeParcelable(dest, 3, result.getProfilePictureUri(), flags, false);
		ParcelWriter
			.writeParcelableList(dest, 4, result.getIdTokens(), false);
		ParcelWriter.writeString(dest, 5, result.getPassword(), false);
		ParcelWriter.writeString(dest, 6, result.getAccountType(), false);
		ParcelWriter.writeString(dest, 7, result.getGeneratedPassword(), false);
		ParcelWriter.writeString(dest, 8, result.getGeneratedHintId(), false);
		ParcelWriter.finishHeader(dest, offset);
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readResult(parcel);
	}

	public Detail readResult(Parcel parcel) {
		int end = zza.zzau(parcel);
		int versionCode = 0;
		String start = null;
		String end2 = null;
		Uri uri = null;
		ArrayList strings = null;
		String time = null;
		String stable = null;
		String that = null;
		String id = null;
		// Fields may come in any order; an absent field keeps its null or zero default, and
		// unknown ids are skipped by zza.zzb so extra fields do not stop reading.
		while (parcel.dataPosition() < end) {
			int header = zza.zzat(parcel);
			switch (zza.zzca(header)) {
				case 1:
					start = zza.zzp(parcel, header);
					break;
				case 2:
					end2 = zza.zzp(parcel, header);
					break;
				case 3:
					uri = zza.zza(parcel, header, Uri.CREATOR);
					break;
				case 4:
					strings = zza.zzc(parcel, header, ParcelableStringPair.CREATOR);
					break;
				case 5:
					time = zza.zzp(parcel, header);
					break;
				case 6:
					stable = zza.zzp(parcel, header);
					break;
				case 7:
					that = zza.zzp(parcel, header);
					break;
				case 8:
					id = zza.zzp(parcel, header);
					break;
				case 1000:
					versionCode = zza.zzg(parcel, header);
					break;
				default:
					zza.zzb(parcel, header);
					break;
			}
		}
		// Ending anywhere but the declared end means the data did not fit its header, which fails
		// with an exception whose message ends with the end position.
		if (parcel.dataPosition() != end) {
			// payload[16] is -1, so b is 0 and decodeString runs with all-zero arguments.
			int a = payload[16];
			int b = a + 1;
			String v3 = decodeString(b, b, b);
			throw new zza.zza(v3.intern() + end,
				parcel);
		} else {
			return new Detail(versionCode, start, end2,
				uri, strings, time, stable, that, id);
		}
	}

	@Override
	public Object[] newArray(int i) {
		return newResultArray(i);
	}

	/**
	 * Backs newArray; every element starts as null.
	 */
	public Detail[] newResultArray(int i) {
		return new Detail[i];
	}

	private static final byte[] payload = {37, 113, -47, -75, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
	private static int counter = 132;

	// Rebuilds a string from the running differences stored in payload
	private static String decodeString(int i, int i2, int i3) {
		// With zero arguments this gives table start 4, 26 output bytes and a first value of 79;
		// each later byte is the previous value minus the next table entry plus seven.
		int pos = i3 * 2 + 4;
		int index = -1;
		int length = i2 * 2 + 26;
		byte[] source = payload;
		int value = i * 4 + 79;
		byte[] out = new byte[length];
		int last = length - 1;
		if (source == null) {
			pos++;
			value = value + -last + 7;
		}
		while (true) {
			index++;
			out[index] = (byte) value;
			if (index == last) {
				return new String(out, 0);
			}
			byte b = source[pos];
			pos++;
			value = value + -b + 7;
		}
	}

}
