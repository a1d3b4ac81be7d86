/*
 * Holds immutable flags, a scale and a label that travel through a Parcel as a SafeParcelable.
 * Writing is handed to ParcelCreator3.writeToParcel, and CREATOR holds a ParcelCreator3 for
 * reading back. The public constructor fixes version at 2, while the package-private one takes the
 * version explicitly.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;

@ReportScope
public final class ParcelableFlags implements SafeParcelable {
   public static final ParcelCreator3 CREATOR = new ParcelCreator3();
   public final boolean fromServer;
   public final boolean primary;
   public final boolean secondary;
   public final float scale;
   public final String label;
   public final int version;

   ParcelableFlags(int version, boolean primary, boolean secondary, String label, boolean fromServer, float scale) {
      this.version = version;
      this.primary = primary;
      this.secondary = secondary;
      this.label = label;
      this.fromServer = fromServer;
      this.scale = scale;
   }

   public ParcelableFlags(boolean primary, boolean secondary, String label, boolean fromServer, float scale) {
      this(2, primary, secondary, label, fromServer, scale);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      ParcelCreator3.writeToParcel(this, parcel, flags);
   }
}
