package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries two ints and a PulseAddress payload, and NodeCreator both writes and rebuilds it. The
 * caller's flags are passed to NodeCreator unchanged, unlike DescriptorRecord, which adds a flag.
 */
public class WrapperRecord implements SafeParcelable
{
	public static final Parcelable.Creator<WrapperRecord> CREATOR=new NodeCreator();

	public final int value;

	public final int count;

	public final PulseAddress payload;

	WrapperRecord(final int value, final int count, final PulseAddress payload)
	{
		this.value=value;
		this.count=count;
		this.payload=payload;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags)
	{
		NodeCreator.writeParcel(this,parcel,flags);
	}
}
