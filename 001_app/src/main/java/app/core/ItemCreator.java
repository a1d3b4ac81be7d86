/*
 * Serializes LabeledEntry objects in the safe-parcel layout. writeParcel stores kind, name, value,
 * count and the enabled flag as fields 1 to 5, wrapped in an object header whose length
 * finishHeader fills in. readFromParcel reads headers until that length is used up, keeps the last
 * value seen for each known id and skips the rest. Fields missing from the parcel fall back to 0,
 * null or false. The Parcelable.Creator entry points delegate to these methods, and decodeString
 * supplies the text of the overrun error.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ItemCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes =
            {69, 76, 106, -92, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int key =
            143;

    /**
     * The result has 26 - shift*2 characters. The first is offset*3 + 79, and each later one adds
     * the table entry at j, starting from length*2 + 4, plus 7.
     */
    private static String decodeString(int length, int offset, int shift){
        int i = (offset * 3) + 79;
        int limit = 26 - (shift * 2);
        int index = 0;
        byte[] block = encodedBytes;
        int j = (length * 2) + 4;
        byte[] buffer = new byte[limit];
        int last = limit - 1;
        if(block == null){
            int k = j;
            j++;
            i = k + i + 7;
        }
        while(true){
            buffer[index] = (byte)i;
            // Checking for the last index before advancing means the table is read one time fewer
            // than there are characters.
            if(index == last){
                return new String(buffer, 0);
            }
            index++;
            i += block[j++] + 7;
        }
    }

         @Override
         public Object[] newArray(int paramInt){ return newArrayOf(paramInt); }
         @Override
         public Object createFromParcel(Parcel paramParcel){ return readFromParcel(paramParcel); }
         
       /**
        * Field numbers must match the ids readFromParcel switches on; changing one here without
        * the matching case leaves that value at its default when read back.
        */
       static void writeParcel(LabeledEntry labeledEntry, Parcel in, int flags){
         int i = ParcelWriter.beginHeader(in);
         
         //0x001
         ParcelWriter.writeInt(in, 1, labeledEntry.kind);
         //0x002
         ParcelWriter.writeString(in, 2, labeledEntry.getName(), false);
         //0x003
         ParcelWriter.writeString(in, 3, labeledEntry.getValue(), false);
         //0x004
         ParcelWriter.writeInt(in, 4, labeledEntry.getCount());
         //0x005
         ParcelWriter.writeBoolean(in, 5, labeledEntry.isEnabled());
         
         ParcelWriter.finishHeader(in, i);
       }

   
         public LabeledEntry readFromParcel(Parcel parcel){
         
                int h = SafeParcelReader.validateObjectHeader(parcel);
              int v1 = 0;
              String str2 = null;
              String str3 = null;
              int v2 = 0;
              boolean enabled = false;
              
              // Example: a parcel that also carries a field 6 still reads, because the default
              // branch skips that field's bytes and the loop moves on toward the end position.
              while (parcel.dataPosition() < h) {
                int l = SafeParcelReader.readHeader(parcel);
              
                switch (SafeParcelReader.getFieldId(l)) {
              
                case 1:
                  v1 = SafeParcelReader.readInt(parcel, l);
                  break;
                case 2:
                  str2 = SafeParcelReader.createString(parcel, l);
                  break;
                case 3:
                  str3 = SafeParcelReader.createString(parcel, l);
                  break;
                case 4:
                  v2 = SafeParcelReader.readInt(parcel, l);
                  break;
                case 5:
                  enabled = SafeParcelReader.readBoolean(parcel, l);
                  break;
              
                default:
                  SafeParcelReader.skipUnknownField(parcel, l);
                }
              }
              // The position can only end beyond the recorded end if a field ran past the object
              // bounds. That case throws, so a partly read entry is never returned.
              if (parcel.dataPosition() != h) {
                 int m;
                throw new SafeParcelReader.ParseException(decodeString(m = encodedBytes[16] - 1, m, m).intern() + h, parcel);
              }
              return new LabeledEntry(v1, str2, str3, v2, enabled);
         }

   
         public LabeledEntry[] newArrayOf(int size){ return new LabeledEntry[size]; }
}
