/*
 * Holds two ints and an array of SummaryRecord as a SafeParcelable. BatchCreator both writes it
 * and rebuilds it as CREATOR, so the field ids and their order are fixed there rather than here.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class ArrayRecord implements SafeParcelable
{
	public static final Parcelable.Creator<ArrayRecord> CREATOR=new BatchCreator();

	public final int value;

	public final int count;

	public final SummaryRecord[] items;

	ArrayRecord(final int value, final int count, final SummaryRecord[] items)
	{
		this.value=value;
		this.count=count;
		this.items=items;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		BatchCreator.writeToParcel(this,out,flags);
	}
}
