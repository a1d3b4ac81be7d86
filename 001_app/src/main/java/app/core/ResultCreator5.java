package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ResultCreator5 implements Parcelable.Creator {
	/**
	 * Deltas for decode: each step subtracts the entry and adds 7.
	 */
	private static final byte[] encoded = {50,-74,38,-59,-32,24,-6,7,20,11,4,75,-58,-4,7,4,-1,25,8,75,-76,17,-10,28,76,-62,-2,17,46};

	private static int seed = 231;

	// Rebuilds a string from the delta-encoded table
	private static String decode(int valueSeed, int lengthSeed, int indexSeed)
	{
	  // Same scheme as the payload decoder, but index advances before each read, so the first
	  // delta comes from 4 - 4 * indexSeed.
	  int length = 26 - lengthSeed * 3;
	  int value = 79 - valueSeed * 4;
	  int pos = -1;
	  int index = 3 - indexSeed * 4;
	  byte[] data = encoded;
	  byte[] out = new byte[length];
	  int last = length - 1;
	  if (data == null) {
	    value = value + -last + 7;
	  }
	  while (true) {
	    pos++;
	    index++;
	    out[pos] = (byte) value;
	    if (pos == last) {
	      return new String(out, 0);
	    }
	    value = value + -data[index] + 7;
	  }
	}
	/**
	 * Field ids must match the cases in readFromParcel. title goes under id 1 and comes back as
	 * the second constructor argument.
	 */
	static void writeToParcel(PageResult PageResult, Parcel out, int flags) {
	  int beginHeader = ParcelWriter.beginHeader(out);
	  ParcelWriter.writeString(out, 1, PageResult.title, false);
	  ParcelWriter.writeInt(out, 1000, PageResult.setCount);
	  ParcelWriter.writeInt(out, 2, PageResult.count);
	  ParcelWriter.writeLong(out, 3, PageResult.timestamp);
	  ParcelWriter.writeByteArray(out, 4, PageResult.payload, false);
	  ParcelWriter.writeString(out, 5, PageResult.label, false);
	  ParcelWriter.finishHeader(out, beginHeader);
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
	  return readFromParcel(parcel);
	}

@Override
	public Object[] newArray(int size) {
	  return createArray(size);
	}

  /**
   * Fields absent from the parcel keep 0 or null. Unknown ids are skipped, so parcels with extra
   * fields still parse.
   */
  public PageResult readFromParcel(Parcel in) {
	int endPosition = SafeParcelReader.validateObjectHeader(in);
	int setCount = 0;
	String usedFound = null;
	int count = 0;
	long timestamp = 0;
	byte[] payload = null;
	String content = null;
	while (in.dataPosition() < endPosition) {
	  int position = SafeParcelReader.readHeader(in);
	  switch (SafeParcelReader.getFieldId(position)) {
		case 1:
		  usedFound = SafeParcelReader.createString(in, position);
		  break;
		case 2:
		  count = SafeParcelReader.readInt(in, position);
		  break;
		case 3:
		  timestamp = SafeParcelReader.readLong(in, position);
		  break;
		case 4:
		  payload = SafeParcelReader.createByteArray(in, position);
		  break;
		case 5:
		  content = SafeParcelReader.createString(in, position);
		  break;
		case 1000:
		  setCount = SafeParcelReader.readInt(in, position);
		  break;
		default:
		  SafeParcelReader.skipUnknownField(in, position);
	  }
	}
	// A field header claimed more bytes than the object held, so reading ran past its end.
	if (in.dataPosition() != endPosition) {
		int key;
		// encoded[16] + 1 is 0, so the message is 26 bytes built from entries 4 to 28, the last in
		// the table, with endPosition appended.
		throw new SafeParcelReader.ParseException(decode(key = encoded[16] + 1, key, key).intern() + endPosition, in);
	}
		return new PageResult(setCount, usedFound, count, timestamp, payload, content);
  }

	public PageResult[] createArray(int size) {
	  return new PageResult[size];
	}
}
