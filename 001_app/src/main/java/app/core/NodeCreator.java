/*
 * Reads and writes WrapperRecord objects in the safe-parcel layout: two ints as fields 1 and 2 and
 * a nested PulseAddress as field 3. The nested object is written with the caller's flags and read
 * back through PulseAddress.CREATOR, so its inner layout is governed by that type. readFromParcel
 * skips unknown field ids and leaves missing fields at 0 or null. decodeString supplies the text
 * of the overrun error.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class NodeCreator implements Parcelable.Creator {

   private static final byte[] encodedBytes =
           {115, -94, 27, -73, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
   private static int key =
           115;

   /**
    * Produces 26 - offset*4 characters. The first is shift*3 + 79, and each later one adds the
    * table entry after index 3 - length*4, then adds 7.
    */
   private static String decodeString(int length, int offset, int shift){
       int limit = 26 - (offset * 4);
       int i = 3 - (length * 4);
       int j = (shift * 3) + 79;
       int m = 0;
       byte[] block = encodedBytes;
       byte[] buffer = new byte[limit];
       if(block == null){
           j = limit + i + 7;
          }
       while(true){
           buffer[m] = (byte)j;
           // The pre-increment compares the count of bytes already written with limit, so the loop
           // returns exactly when the buffer is full.
           if(++m == limit){
               return new String(buffer, 0);
              }
           j += block[++i] + 7;
       }
     }

         @Override
         public Object[] newArray(int paramInt){ return newArrayOf(paramInt); }
         @Override
         public Object createFromParcel(Parcel paramParcel){ return readFromParcel(paramParcel); }
         
         /**
          * beginHeader and finishHeader must bracket the three writes so that the recorded length
          * covers the nested object as well.
          */
         static void writeParcel(WrapperRecord wrapperRecord, Parcel in, int flags){
           int i = ParcelWriter.beginHeader(in);
         
          //0x001
           ParcelWriter.writeInt(in, 1, wrapperRecord.value);
           //0x002
           ParcelWriter.writeInt(in, 2, wrapperRecord.count);
           //0x003
           ParcelWriter.writeParcelable(in, 3, wrapperRecord.payload, flags, false);
         
          ParcelWriter.finishHeader(in, i);
         }
   
         public WrapperRecord readFromParcel(Parcel parcel){
           int i = SafeParcelReader.validateObjectHeader(parcel);

           int v1 = 0;
           int v2 = 0;
           PulseAddress pulseAddress = null;

           while (parcel.dataPosition() < i) {
             int j = SafeParcelReader.readHeader(parcel);

             switch (SafeParcelReader.getFieldId(j)) {

               case 1:
                v1= SafeParcelReader.readInt(parcel, j);
                break;

               case 2:
                v2= SafeParcelReader.readInt(parcel, j);
                break;
             case 3:
                pulseAddress=SafeParcelReader.createParcelable(parcel, j, PulseAddress.CREATOR);
                break;
             default:
                SafeParcelReader.skipUnknownField(parcel, j);
            }
          }
           // Throws a parse error with the expected end appended when the fields overran the
           // object.
           if (parcel.dataPosition() != i) {
              int i2;
              throw new SafeParcelReader.ParseException(decodeString(i2 = encodedBytes[16] - 1, i2, i2).intern() + i, parcel);
             }
           return new WrapperRecord(v1, v2, pulseAddress);
          }
     
   
         public WrapperRecord[] newArrayOf(int size){ return new WrapperRecord[size]; }
}
