/*
 * Parcelable record of a byte kind and five strings, kept in public fields and rebuilt through
 * CREATOR.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelData
  implements Parcelable
{
  public static final Parcelable.Creator<ParcelData> CREATOR = new ParcelDataCreator();
  public String category;
  public String description;
  public String extra;
  public byte kind;
  public String subtitle;
  public String title;
  
  /**
   * Leaves kind at 0 and every string null, which writeByte and writeString both accept.
   */
  public ParcelData() {}
  
  public ParcelData(Parcel parcel)
  {
    readFromParcel(parcel);
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  /**
   * Reads kind, category, subtitle, title, description and extra in that order, matching
   * writeToParcel, so both methods must change together.
   */
  private void readFromParcel(Parcel parcel)
  {
    kind = parcel.readByte();
    category = parcel.readString();
    subtitle = parcel.readString();
    title = parcel.readString();
    description = parcel.readString();
    extra = parcel.readString();
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeByte(kind);
    parcel.writeString(category);
    parcel.writeString(subtitle);
    parcel.writeString(title);
    parcel.writeString(description);
    parcel.writeString(extra);
  }
}
