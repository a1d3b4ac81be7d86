/*
 * Carries ParcelableIntPair through a Parcel. createIntPair is the read side of writeToParcel: it
 * loops over headers up to the end offset, puts id 1 into the first constructor argument and id 2
 * into the second, and keeps 0 for an id that is absent. The Creator methods delegate to the typed
 * methods. A read that does not finish exactly at the end offset throws zza.zza with a decodeText
 * message followed by that offset.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

/**
 * Writes and reads ParcelableIntPair as two int fields with ids 1 and 2.
 */
public class EventParcelCreator implements Parcelable.Creator {
   private static final byte[] encodedBytes = {27, -125, -24, 8, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
         -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
   private static int seed = 242;

   // Rebuilds an encoded string from the byte table.
   private static String decodeText(int valueSeed, int indexSeed, int lengthSeed) {
      int index = 4 - indexSeed * 4;
      byte[] data = encodedBytes;
      int position = 0;
      int length = lengthSeed * 4 + 26;
      int value = valueSeed * 2 + 79;
      byte[] out = new byte[length];
      int last = length - 1;
      if (data == null) {
         value = last + index + 7;
         index++;
      }
      // Unlike the decoders in the other creators, this one adds the table byte instead of
      // subtracting it. The position++ inside the test advances only after the comparison with
      // last.
      while (true) {
         out[position] = (byte) value;
         if (position++ == last) {
            return new String(out, 0);
         }
         value = value + data[index] + 7;
         index++;
      }
   }

   static void writeToParcel(ParcelableIntPair pair, Parcel parcel, int flags) {
      int header = ParcelWriter.beginHeader(parcel);
      // The reader passes id 1 as the first constructor argument and id 2 as the second, so these
      // two writes must stay in line with that order.
      ParcelWriter.writeInt(parcel, 1, pair.versionCode);
      ParcelWriter.writeInt(parcel, 2, pair.value);
      ParcelWriter.finishHeader(parcel, header);
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.createIntPair(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.newArrayOf(size);
   }

   public ParcelableIntPair createIntPair(Parcel parcel) {
      int end = zza.zzau(parcel);
      int firstValue = 0;
      int secondValue = 0;

      while(parcel.dataPosition() < end) {
         int header = zza.zzat(parcel);
         switch(zza.zzca(header)) {
         case 1:
            firstValue = zza.zzg(parcel, header);
            continue;
         case 2:
            secondValue = zza.zzg(parcel, header);
            continue;
         default:
            zza.zzb(parcel, header);
            continue;
         }
      }

      // The check catches a read position that ends beyond the declared end. All three decodeText
      // arguments receive the same seed, because the assignment in the first argument runs before
      // the other two are read.
      if(parcel.dataPosition() != end) {
         int messageSeed;
         throw new zza.zza(decodeText(messageSeed = encodedBytes[16] - 1, messageSeed, messageSeed).intern() + end, parcel);
      }
      return new ParcelableIntPair(firstValue, secondValue);
   }

   public ParcelableIntPair[] newArrayOf(int size) {
      return new ParcelableIntPair[size];
   }
}
