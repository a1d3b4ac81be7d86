/*
 * Converts TokenInfo2 objects to and from the safe-parcel layout: kind and version as ints, then
 * label, a raw byte payload and tag, as fields 1 to 5. writeParcel reads kind directly and the
 * other values through TokenInfo2's getters. readFromParcel collects the values by field id and
 * passes them to the TokenInfo2 constructor in the same order. The Parcelable.Creator methods
 * delegate to these, and decodeString supplies the error text when the fields do not end at the
 * recorded length.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class PayloadCreator implements Parcelable.Creator {

    private static final byte[] encodedBytes =
            {36, -97, 91, 81, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int key =
            10;

    /**
     * Builds length*3 + 26 characters. The first is shift*4 + 79, and each later one is the
     * previous value minus the table entry at j, plus 7.
     */
    private static String decodeString(int length, int offset, int shift){
        int i = (shift * 4) + 79;
        int index = 0;
        int limit = (length * 3) + 26;
        byte[] block = encodedBytes;
        int j = offset + 4;
        byte[] buffer = new byte[limit];
        int last = limit - 1;
        if(block == null) i = last + -i + 7;
        while(true){
            // j is advanced before every store, so the first table entry used sits at offset + 5
            // and not at offset + 4.
            j++;
            buffer[index] = (byte)i;
            // The post-increment compares the old index with last, so the loop stops just after
            // writing the final slot.
            if(index++ == last){
                return new String(buffer, 0);
            }
            i = i + -block[j] + 7;
        }
    }

         @Override
         public Object[] newArray(int paramInt){ return newArrayOf(paramInt); }
         @Override
         public Object createFromParcel(Parcel paramParcel){ return readFromParcel(paramParcel); }
         
       static void writeParcel(TokenInfo2 tokenInfo, Parcel out, int flags){
         int i = ParcelWriter.beginHeader(out);
         
         //0x001
         ParcelWriter.writeInt(out, 1, tokenInfo.kind);
         //0x002
         ParcelWriter.writeInt(out, 2, tokenInfo.getVersion());
         //0x003
         ParcelWriter.writeString(out, 3, tokenInfo.getLabel(), false);
         //0x004
         ParcelWriter.writeByteArray(out, 4, tokenInfo.getPayload(), false);
         //0x005
         ParcelWriter.writeString(out, 5, tokenInfo.getTag(), false);
         
         ParcelWriter.finishHeader(out, i);
       }

         public TokenInfo2 readFromParcel(Parcel x){

            //跟據Parcel數Header長度自動讀取對所有Record
            //該長度Header會填寫在Parcel最前面
           int dh = SafeParcelReader.validateObjectHeader(x);
      
           int v1 = 0;
           int v2 = 0;
           String label = null;
           byte[] payload = null;
           String tag = null;
      
           // Example: if two headers carry field id 3, the later label overwrites the earlier one.
           // A missing field 4 leaves payload null.
           while (x.dataPosition() < dh) {
             int rh = SafeParcelReader.readHeader(x);
      
             switch (SafeParcelReader.getFieldId(rh)) {
           
             case 1:
               v1 = SafeParcelReader.readInt(x, rh);
               break;
             case 2:
               v2 = SafeParcelReader.readInt(x, rh);
               break;
             case 3:
               label = SafeParcelReader.createString(x, rh);
               break;
             case 4:
               payload = SafeParcelReader.createByteArray(x, rh);
               break;
             case 5:
               tag = SafeParcelReader.createString(x, rh);
               break;
           
             default:
                SafeParcelReader.skipUnknownField(x, rh);
             }
           }
           // A position past the recorded end means a field overran the object, and the end
           // position is appended to the error message.
           if (x.dataPosition() != dh) {
              byte b;
             throw new SafeParcelReader.ParseException(decodeString(encodedBytes[16] + 1, (b = encodedBytes[16]), b + 1).intern() + dh, x);
           }
           return new TokenInfo2(v1, v2, label, payload, tag);
         }

   
     public TokenInfo2[] newArrayOf(int size){ return new TokenInfo2[size]; }
}
