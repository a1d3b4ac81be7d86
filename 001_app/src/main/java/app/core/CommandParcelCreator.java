/*
 * Converts ConnectionRequest to and from a Parcel as five id-tagged fields: version code, binder,
 * intent filter array, action and package name. writeToParcel emits them between a header begin
 * and finish. createConnectionRequest reads headers up to the end offset and assigns each field by
 * its id, so an absent field keeps its default of 0 or null. The Parcelable.Creator methods only
 * delegate to the typed methods. If reading ends away from the end offset, it throws zza.zza with
 * a decodeText message followed by that offset.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class CommandParcelCreator implements Parcelable.Creator {
   private static final byte[] encodedBytes = {109, 31, 28, 9, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8,
         75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
   private static int seed = 22;

   // Rebuilds an encoded string from the byte table.
   private static String decodeText(int indexSeed, int lengthSeed, int valueSeed) {
      int value = valueSeed * 3 + 79;
      int position = 0;
      int index = indexSeed * 3 + 4;
      int length = 26 - lengthSeed * 3;
      byte[] data = encodedBytes;
      byte[] out = new byte[length];
      int last = length - 1;
      if (data == null) {
         value = value + -index + 7;
         index++;
      }
      // Each step stores the current value as one byte, then subtracts the next table byte and
      // adds 7. new String(out, 0) turns each byte into one char whose high byte is zero.
      while (true) {
         out[position] = (byte) value;
         if (position == last) {
            return new String(out, 0);
         }
         position++;
         value = value + -data[index] + 7;
         index++;
      }
   }

   /**
    * The field ids 1 to 5 must match the cases in createConnectionRequest. An id the reader has no
    * case for goes to the default branch, so the field it should fill stays at its initial value.
    */
   static void writeToParcel(ConnectionRequest request, Parcel parcel, int flags) {
      int header = ParcelWriter.beginHeader(parcel);
      ParcelWriter.writeInt(parcel, 1, request.versionCode);
      ParcelWriter.writeBinder(parcel, 2, request.getBinder(), false);
      ParcelWriter.writeParcelableArray(parcel, 3, request.filters, flags, false);
      ParcelWriter.writeString(parcel, 4, request.action, false);
      ParcelWriter.writeString(parcel, 5, request.packageName, false);
      ParcelWriter.finishHeader(parcel, header);
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.createConnectionRequest(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.newArrayOf(size);
   }

   public ConnectionRequest createConnectionRequest(Parcel parcel) {
      int end = zza.zzau(parcel);
      int versionCode = 0;
      IBinder binder = null;
      IntentFilter[] filters = null;
      String action = null;
      String packageName = null;

      // Fields may arrive in any order. If an id repeats, the later value overwrites the earlier
      // one, because each case only assigns its local.
      while(parcel.dataPosition() < end) {
         int header = zza.zzat(parcel);
         switch(zza.zzca(header)) {
         case 1:
            versionCode = zza.zzg(parcel, header);
            continue;
         case 2:
            binder = zza.zzq(parcel, header);
            continue;
         case 3:
            filters = zza.zzb(parcel, header, IntentFilter.CREATOR);
            continue;
         case 4:
            action = zza.zzp(parcel, header);
            continue;
         case 5:
            packageName = zza.zzp(parcel, header);
            continue;
         default:
            zza.zzb(parcel, header);
            continue;
         }
      }

      // If the position differs from end after the loop, the last field was read past the declared
      // end. The thrown message appends end to the decoded text.
      if(parcel.dataPosition() != end) {
         int messageSeed;
         // Java evaluates arguments from left to right, so the assignment in the first argument
         // sets messageSeed before the second and third arguments read it. All three therefore get
         // the same seed.
         throw new zza.zza(decodeText(messageSeed = encodedBytes[16] + 1, messageSeed, messageSeed).intern() + end, parcel);
      }
      return new ConnectionRequest(versionCode, binder, filters, action, packageName);
   }

   public ConnectionRequest[] newArrayOf(int size) {
      return new ConnectionRequest[size];
   }
}
