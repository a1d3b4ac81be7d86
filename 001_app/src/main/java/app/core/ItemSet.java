package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Parcelable collection of items with a match-all flag, serialized via {@link
 * app.core.ListRequestCreator}.
 */
public class ItemSet implements SafeParcelable {

  public static final Parcelable.Creator<ItemSet> CREATOR = new ListRequestCreator();

  final int versionCode;
  final boolean matchAll;
  final List<VersionedName> items;

  /**
   * @param versionCode Version number of this object.
   * @param matchAll The match-all flag.
   * @param items The items.
   */
  ItemSet(int versionCode, boolean matchAll, List<VersionedName> items) {
    // The list is stored as given, without copying.
    this.versionCode = versionCode;
    this.matchAll = matchAll;
    this.items = items;
  }

  /**
   * @param matchAll The match-all flag.
   * @param items The items; {@code null} gives an empty list.
   */
  public ItemSet(boolean matchAll, Set<VersionedName> items) {
    // The set is copied, so later changes to the caller's set do not reach this object. List order
    // follows the set's iteration order.
    this(1, matchAll, toItemList(items));
  }

  private static List<VersionedName> toItemList(Set<VersionedName> items) {
    if (items == null) {
      // A null set gives the shared immutable empty list.
      return Collections.emptyList();
    }
    return Collections.unmodifiableList(new ArrayList<>(items));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    ListRequestCreator.write(this, out, flags);
  }
}
