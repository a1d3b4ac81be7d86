/*
 * Immutable parcelable record of a version, flags, a PendingIntent, a code, an extras Bundle and a
 * byte payload. The nested InfoParcelCreator both writes the fields and, as CREATOR, rebuilds
 * instances from a Parcel.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ActionRequest implements SafeParcelable {
  final int version;
  public final int flags;
  public final PendingIntent pendingIntent;
  public final int code;
  final Bundle extras;
  public final byte[] payload;

  ActionRequest(int version,
                      int flags,
                      PendingIntent pendingIntent,
                      int code,
                      Bundle extras,
                      byte[] payload) {
    this.version = version;
    this.flags = flags;
    this.code = code;
    this.extras = extras;
    this.payload = payload;
    this.pendingIntent = pendingIntent;
  }

  /**
   * Android looks up this static CREATOR field by name to unparcel instances, so writeFields and
   * this creator have to agree on the field order.
   */
  public static final Parcelable.Creator<ActionRequest> CREATOR = new InfoParcelCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    InfoParcelCreator.writeFields(this, dest, flags);
  }
}
