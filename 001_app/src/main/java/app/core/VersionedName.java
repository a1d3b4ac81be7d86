/*
 * Parcelable pairing a version with a name, where identity rests on the name alone. equals,
 * hashCode and toString read only the name, so instances that differ only in version are equal. A
 * null name is rejected through Preconditions with a message rebuilt from keyBytes. Parceling goes
 * to VersionedNameCreator, which is also exposed as CREATOR, and the one-argument constructor
 * fixes the version at 1.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public final class VersionedName implements SafeParcelable {

  private static final byte[] keyBytes = {49, 24, -54, -40, -14, 14, 3, -9, -14, 31, -7, -71, 79, 10,
    0, 3, -82, 80, 3, 7, -82, 68, 5, -67, 80, 9, -7, 2, -74, 81, 5, -80, 71, 10, 5, 6, 7
  };
  private static int keyLength = 248;
  public static final Parcelable.Creator<VersionedName> CREATOR = new VersionedNameCreator();
  final int version;
  private final String name;

  VersionedName(int version, String name) {
    byte seed = keyBytes[14];
    Preconditions.checkNotNull(name, decodeString(seed, seed - 1, keyBytes[14]).intern());
    this.version = version;
    this.name = name;
  }

  public VersionedName(String name) {
    this(1, name);
  }

  // Rebuilds a string from the running differences stored in keyBytes.
  private static String decodeString(int seed, int start, int size) {
    // The output holds size*3+34 bytes starting from seed*3+115. The index advances before each
    // read, so the first keyBytes entry added (minus 2) is at start+5.
    int index = start + 4;
    int i = 0;
    byte[] source = keyBytes;
    int value = seed * 3 + 115;
    int length = size * 3 + 34;
    byte[] keySource = new byte[length];
    if (source == null) {
      value = index + value - 2;
    }
    while (true) {
      ++index;
      keySource[i] = (byte) value;
      if (++i == length) {
        break;
      }

      value = value + source[index] - 2;
    }

    return new String(keySource, 0);
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof VersionedName)) {
      return false;
    }

    // other cannot be null here, because instanceof is false for null.
    return this.name.equals(((VersionedName) other).name);
  }


  @Override
  public int hashCode() {
    return this.name.hashCode();
  }


  @Override
  public String toString() {
    return this.name;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    VersionedNameCreator.writeToParcel(this, out, flags);
  }

  public String getName() {
    return this.name;
  }
}
