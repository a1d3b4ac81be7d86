/*
 * Raw Parcelable.Creator behind IntStringParcel.CREATOR; the typed helpers build one instance from
 * a parcel or a null-filled array of the given size.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class IntStringParcelCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return createParcel(parcel);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return createArray(size);
  }
  
  public IntStringParcel createParcel(Parcel parcel)
  {
    return new IntStringParcel(parcel);
  }
  
  public IntStringParcel[] createArray(int size)
  {
    return new IntStringParcel[size];
  }
}
