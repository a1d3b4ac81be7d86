/*
 * Writes a ChannelDescriptor as four id-tagged fields: rank as an int, flags and kind as bytes,
 * and label as a string. createChannelDescriptor reads them back by walking headers up to the end
 * offset, keeping 0 or null for an id that is absent. The Creator methods delegate to the typed
 * methods. If the read position does not land on the end offset, zza.zza is thrown with a
 * decodeText message followed by the offset.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class RequestParcelCreator implements Parcelable.Creator {
   private static final byte[] encodedBytes = {37, 113, -47, -75, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
         -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
   private static int seed = 78;

   // Rebuilds an encoded string from the byte table.
   private static String decodeText(int lengthSeed, int valueSeed, int indexSeed) {
      int index = 3 - indexSeed * 2;
      int value = 79 - valueSeed * 3;
      byte[] data = encodedBytes;
      int position = -1;
      int length = 26 - lengthSeed * 2;
      byte[] out = new byte[length];
      int last = length - 1;
      if (data == null) {
         value = value + last + 7;
      }
      // position starts at -1 and index is bumped before the table is read. So the first stored
      // byte is the starting value, and the first table byte used sits one past the computed
      // index.
      while (true) {
         position++;
         out[position] = (byte) value;
         index++;
         if (position == last) {
            return new String(out, 0);
         }
         value = value + data[index] + 7;
      }
   }

   static void writeToParcel(ChannelDescriptor descriptor, Parcel parcel, int flags) {
      int header = ParcelWriter.beginHeader(parcel);
      ParcelWriter.writeInt(parcel, 1, descriptor.rank);
      ParcelWriter.writeByte(parcel, 2, descriptor.getFlags());
      ParcelWriter.writeByte(parcel, 3, descriptor.getKind());
      ParcelWriter.writeString(parcel, 4, descriptor.getLabel(), false);
      ParcelWriter.finishHeader(parcel, header);
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.createChannelDescriptor(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.newArrayOf(size);
   }

   public ChannelDescriptor createChannelDescriptor(Parcel parcel) {
      int end = zza.zzau(parcel);
      int rank = 0;
      // flags and kind are read with zza.zze, matching the writeByte calls for ids 2 and 3, while
      // rank uses the same zza.zzg reader as the int fields in the other creators.
      byte flags = 0;
      byte kind = 0;
      String label = null;

      while(parcel.dataPosition() < end) {
         int header = zza.zzat(parcel);
         switch(zza.zzca(header)) {
         case 1:
            rank = zza.zzg(parcel, header);
            continue;
         case 2:
            flags = zza.zze(parcel, header);
            continue;
         case 3:
            kind = zza.zze(parcel, header);
            continue;
         case 4:
            label = zza.zzp(parcel, header);
            continue;
         default:
            zza.zzb(parcel, header);
            continue;
         }
      }

      // This rejects a read that ended away from the declared end. The assignment in the first
      // decodeText argument runs first, so all three arguments share one seed.
      if(parcel.dataPosition() != end) {
         int messageSeed;
         throw new zza.zza(decodeText(messageSeed = encodedBytes[16] - 1, messageSeed, messageSeed).intern() + end, parcel);
      }
      return new ChannelDescriptor(rank, flags, kind, label);
   }

   public ChannelDescriptor[] newArrayOf(int size) {
      return new ChannelDescriptor[size];
   }
}
