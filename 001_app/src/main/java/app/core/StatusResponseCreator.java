/*
 * Serializes and restores ParcelableResult in the SafeParcel layout, where field 1 holds a Detail
 * parcelable and field 1000 holds the version code. writeResponse and readResponse must agree on
 * these numbers. The reader accepts fields in any order and skips unknown ones, and decodeText
 * builds the text of the exception raised when reading overruns the object.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class StatusResponseCreator implements Parcelable.Creator {
    
    private final static byte[] byteTable = new byte[]{105, -62, -29, 111, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seedValue = 137;
    
 static void writeResponse(ParcelableResult payload, Parcel parcel, int flags) {
  int n = ParcelWriter.beginHeader(parcel);
  ParcelWriter.writeParcelable(parcel, 1, payload.getPayload(), flags, false);
  // code is read directly from the field, not through a getter.
  ParcelWriter.writeInt(parcel, 1000, payload.code);
  ParcelWriter.finishHeader(parcel, n);
 }

 @Override
 public Object createFromParcel(Parcel parcel) {
  return readResponse(parcel);
 }

 @Override
 public Object[] newArray(int n) {
  return createArray(n);
 }

 public ParcelableResult readResponse(Parcel parcel) {

     // Stays null if field 1 is absent, and the result is then built with a null detail.
     Detail detail = null;
     int end = SafeParcelReader.validateObjectHeader(parcel);
     int versionCode = 0;

     while(true) {
    	 if (parcel.dataPosition() >= end) {
    		 // Stopping exactly at end means all fields were consumed; overshooting throws, with
    		 // end appended to the message.
    		 if (parcel.dataPosition() == end) {
    			 return new ParcelableResult(versionCode, detail);
    		 }
    		 int arg;
    		 throw new SafeParcelReader.ParseException(decodeText(arg = byteTable[16] - 1, arg, arg).intern() + end, parcel);
    	 }
    	 int header = SafeParcelReader.readHeader(parcel);
    	 switch (SafeParcelReader.getFieldId(header)) {
    	 case 1:
    		 detail = SafeParcelReader.createParcelable(parcel, header, Detail.CREATOR);
    		 continue;
    	 case 1000:
    		 versionCode = SafeParcelReader.readInt(parcel, header);
    		 continue;
    	 default:
    		 SafeParcelReader.skipUnknownField(parcel, header);
    	 }
     }
 }
 
 /**
  * Grows a byte array from a seed. The index advances before each step, and each later byte is the
  * previous one plus the table byte plus 7. The length is lengthArg times 4 plus 26, so lengthArg
  * 0 gives 26 characters, and indexArg 0 makes the first table read land at index 4.
  */
 private static String decodeText(int indexArg, int lengthArg, int seedArg) {
  int length = lengthArg * 4 + 26;
  byte[] bytes = byteTable;
  int i = 0;
  int seed = 79 - seedArg * 4;
  int number = 3 - indexArg * 4;
  byte[] result = new byte[length];
  if (bytes == null) {
      seed = number + seed + 7;
  }
  while (true) {
      number++;
      result[i] = (byte) seed;
      if (++i == length) {
          return new String(result, 0);
      }
      seed = seed + bytes[number] + 7;
  }
 }

 public ParcelableResult[] createArray(int n) {
     return new ParcelableResult[n];
 }
}
