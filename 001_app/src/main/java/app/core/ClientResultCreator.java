/*
 * Serializes and restores Status2 objects in the SafeParcel layout, where each value is a numbered
 * field inside a length-prefixed header. writeResult emits fields 1 (status code), 1000 (version
 * code), 2 (message) and 3 (pending intent), and readResult accepts them in any order, so both
 * sides must keep the same field numbers. The Parcelable.Creator methods delegate to readResult
 * and createArray, and decodeText builds the text of the error thrown when reading runs past the
 * object's end.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ClientResultCreator implements Parcelable.Creator {

    private final static byte[] byteTable = new byte[]{0x7D, 0x7A, (byte)0x92, (byte)0xEB, (byte)0xE0, 0x18, (byte)0xFA, 0x07, 0x14, 0x0B, 0x04, 0x4B, (byte)0xC6, (byte)0xFC, 0x07, 0x04, (byte)0xFF, 0x19, 0x08, 0x4B, (byte)0xB4, 0x11, (byte)0xF6, 0x1C, 0x4C, (byte)0xC2, (byte)0xFE, 0x11, 0x2E};
    private static int seedValue = 0x22;

 static void writeResult(Status2 object, Parcel parcel, int flags) {
  // beginHeader returns the position that finishHeader needs in order to patch in the total
  // length, so every field write must sit between the two calls.
  int n = ParcelWriter.beginHeader(parcel);
  ParcelWriter.writeInt(parcel, 1, object.getStatusCode());
  ParcelWriter.writeInt(parcel, 1000, object.getVersionCode());
  ParcelWriter.writeString(parcel, 2, object.getMessage(), false);
  ParcelWriter.writeParcelable(parcel, 3, object.getPendingIntent(), flags, false);
  ParcelWriter.finishHeader(parcel, n);
 }

 @Override
 public Object createFromParcel(Parcel parcel) {
  return readResult(parcel);
 }

 @Override
 public Object[] newArray(int n) {
  return createArray(n);
 }

 public Status2 readResult(Parcel parcel) {
     // end is the data position where this object's fields stop, as recorded in its header.
     int end = SafeParcelReader.validateObjectHeader(parcel);
     int versionCode = 0;
     int statusCode = 0;
     String message = null;
     PendingIntent pendingIntent = null;
  while(true) {
   if (parcel.dataPosition() >= end) {
    // Landing exactly on end means every field was consumed; passing it means a field claimed more
    // bytes than the object holds, which is reported with end appended to the message.
    if (parcel.dataPosition() == end) return new Status2(versionCode, statusCode, message, pendingIntent);
    int arg;
    throw new SafeParcelReader.ParseException(decodeText(arg = byteTable[16] + 1, arg, arg).intern() + end, parcel);
   }
   int header = SafeParcelReader.readHeader(parcel);
   switch (SafeParcelReader.getFieldId(header)) {
    case 1:
     statusCode = SafeParcelReader.readInt(parcel, header);
     continue;
    case 2:
     message = SafeParcelReader.createString(parcel, header);
     continue;
    case 3:
     pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
     continue;
    case 1000:
     versionCode = SafeParcelReader.readInt(parcel, header);
     continue;
   }
   // Only ids not matched above reach here, and skipping by the header's size keeps parsing in
   // step when a writer adds fields this reader does not know.
   SafeParcelReader.skipUnknownField(parcel, header);
  }
 }

 /**
  * Fills a byte array one entry at a time, the first from the seed and each later one from the
  * previous value minus the next table byte plus 7, then turns it into a String with a zero high
  * byte for every character.
  */
 private static String decodeText(int indexArg, int seedArg, int lengthArg) {
  int seed = 79 - seedArg * 3;
  int i = 0;
  byte[] bytes = byteTable;
  int length = 26 - lengthArg * 2;
  int number = indexArg * 2 + 4;
  byte[] result = new byte[length];
  int last = length - 1;
  if (bytes == null) {
   seed = number - last + 7;
   number++;
  }
  while (true) {
   result[i] = (byte) seed;
   if (i == last) {
    return new String(result, 0);
   }
   i++;
   seed = seed - bytes[number] + 7;
   number++;
  }
 } 

 public Status2[] createArray(int n) {
     return new Status2[n];
 }
}
