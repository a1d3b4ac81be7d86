package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries an int, two strings and a long timestamp, and EventCreator both writes it to a parcel
 * and rebuilds it. The long keeps its full 64-bit range, unlike the int fields of the neighbouring
 * records.
 */
public class TimestampedRecord implements SafeParcelable
{
	public static final Parcelable.Creator<TimestampedRecord> CREATOR=new EventCreator();

	public final int value;

	public final String name;

	public final String label;

	public final long timestamp;

	TimestampedRecord(final int value, final String name, final String label, final long timestamp)
	{
		this.value=value;
		this.name=name;
		this.label=label;
		this.timestamp=timestamp;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags)
	{
		EventCreator.writeParcel(this,parcel,flags);
	}
}
