package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper around a version integer. Sole field is {@code versionCode}.
 * All serialization is handled by {@link IdRequestCreator}.
 */
public class VersionHolder implements SafeParcelable {

  /**
   * CREATOR and writeToParcel both use IdRequestCreator. Keep them paired so the reader matches
   * the writer.
   */
  public static final Parcelable.Creator<VersionHolder> CREATOR = new IdRequestCreator();

  final int versionCode;

  /**
   * Creates an instance with the default version number (1).
   */
  public VersionHolder() {
    // The public constructor always records version 1.
    this(1);
  }

  /**
   * @param versionCode Version number.
   */
  VersionHolder(int versionCode) {
    this.versionCode = versionCode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    IdRequestCreator.write(this, out, flags);
  }
}
