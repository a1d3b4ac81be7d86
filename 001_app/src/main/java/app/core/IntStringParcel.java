/*
 * Parcelable pair of an int and a String, written and read in the same order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntStringParcel
  implements Parcelable
{
  public static final Parcelable.Creator<IntStringParcel> CREATOR = new IntStringParcelCreator();
  private int count;
  private String label;
  
  public IntStringParcel(Parcel parcel)
  {
    readFromParcel(parcel);
  }
  
  /**
   * The read order must match writeToParcel exactly, int first and then string; changing one side
   * without the other misreads the parcel.
   */
  private void readFromParcel(Parcel parcel)
  {
    count = parcel.readInt();
    label = parcel.readString();
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(count);
    parcel.writeString(label);
  }
}
