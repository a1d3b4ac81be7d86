/*
 * Creator behind ParcelData.CREATOR. createFromParcel builds a ParcelData from the parcel, and
 * newArray returns a typed array of the requested size.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelDataCreator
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
  
  public ParcelData createParcel(Parcel parcel)
  {
    return new ParcelData(parcel);
  }
  
  public ParcelData[] createArray(int size)
  {
    return new ParcelData[size];
  }
}
