/*
 * Converts TimestampedRecord objects to and from the safe-parcel format. Each field is stored
 * under a numbered header, inside one object header that records the total length. writeParcel
 * writes value, name, label and timestamp as fields 1 to 4. readFromParcel walks the headers up to
 * the recorded end, dispatches on field id and rebuilds the record. The Parcelable.Creator methods
 * delegate to these two methods, and decodeString only builds the message for the malformed-parcel
 * error.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class EventCreator implements Parcelable.Creator {

    private static final byte[] encodedBytes =
            {43, -35, -23, -53, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int key =
            13;

    /**
     * Builds a string of 26 - offset*4 characters. The first byte is 79 - length*4, and each later
     * byte adds block[k] + 7, reading the table from index 4 - shift*3 onward.
     */
    private static String decodeString(int length, int offset, int shift){
        int i = 79 - (length * 4);
        int j = -1;
        byte[] block = encodedBytes;
        int limit = 26 - (offset * 4);
        int k = 4 - (shift * 3);
        byte[] buffer = new byte[limit];
        int end = --limit;
        if(block == null){
            int m = k;
            k++;
            i = m + end + 7;
          }
        while(true){
            buffer[++j] = (byte)i;
            if(j != end){
                i += block[k++] + 7;
          }else{
            // The two-argument String constructor turns each byte into one char whose high byte is
            // zero.
            return new String(buffer, 0);
          }
       }
     }

     @Override
     public Object[] newArray(int paramInt){ return newArrayOf(paramInt); }
     @Override
     public Object createFromParcel(Parcel paramParcel){ return readFromParcel(paramParcel); }
         
     /**
      * beginHeader reserves the length slot and finishHeader fills it in afterwards, so every
      * field write must sit between the two calls.
      */
     static void writeParcel(TimestampedRecord timestampedRecord, Parcel in, int flags){
       int i = ParcelWriter.beginHeader(in);
         
       ParcelWriter.writeInt(in, 1, timestampedRecord.value);
       ParcelWriter.writeString(in, 2, timestampedRecord.name, false);
       ParcelWriter.writeString(in, 3, timestampedRecord.label, false);
       ParcelWriter.writeLong(in, 4, timestampedRecord.timestamp);
         
       ParcelWriter.finishHeader(in, i);
    }
   
    public TimestampedRecord readFromParcel(Parcel parcel){
        int i = SafeParcelReader.validateObjectHeader(parcel);
        int l1 = 0;
        String str2 = null;
        String str3 = null;
        long timestamp = 0;
		      
	// Fields the parcel lacks keep their defaults of 0 or null, and an unknown id such as 7 is
	// skipped by the default branch.
	while (parcel.dataPosition() < i) {
              int j = SafeParcelReader.readHeader(parcel);
		      
              switch (SafeParcelReader.getFieldId(j)) {
              case 1:
                  l1 = SafeParcelReader.readInt(parcel, j);
                  break;
                case 2:
                  str2 = SafeParcelReader.createString(parcel, j);
                  break;
                case 3:
                  str3 = SafeParcelReader.createString(parcel, j);
                  break;
                case 4:
                  timestamp = SafeParcelReader.readLong(parcel, j);
                  break;
		      
                default:
                  SafeParcelReader.skipUnknownField(parcel, j);
              }
            }
            // The loop stops once the position reaches or passes the recorded end. Landing past it
            // means a field overran the object, which is reported with the end position appended.
            if (parcel.dataPosition() != i) {
              int x;
              throw new SafeParcelReader.ParseException(decodeString(x = encodedBytes[16] - 1, x, x).intern() + i, parcel);
            }
            return new TimestampedRecord(l1, str2, str3, timestamp);
	}     

	public TimestampedRecord[] newArrayOf(int size){ return new TimestampedRecord[size]; }
}
