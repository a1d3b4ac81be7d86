/*
 * Parcelable list of ParcelablePayload items together with a status code, written by
 * ItemListCreator and read back through the ItemListCreator instance held in CREATOR. The
 * constructor takes the status code first and passes the list through Preconditions.checkNotNull
 * before storing it.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ItemList2
    implements SafeParcelable
{

    public static final Parcelable.Creator<ItemList2> CREATOR = new ItemListCreator();
    final List<ParcelablePayload> items;
    final int statusCode;

    ItemList2(int i, List<ParcelablePayload> list)
    {
        statusCode = i;
        items = Preconditions.checkNotNull(list);
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        ItemListCreator.writeToParcel(this, parcel, i);
    }
}
