package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * Carries two ints and a ParcelFileDescriptor, and SnapshotCreator both writes and rebuilds it.
 */
public class DescriptorRecord implements SafeParcelable
{
	public static final Parcelable.Creator<DescriptorRecord> CREATOR=new SnapshotCreator();

	public final int value;

	public final int count;

	public final ParcelFileDescriptor descriptor;

	DescriptorRecord(final int value, final int count, final ParcelFileDescriptor descriptor)
	{
		this.value=value;
		this.count=count;
		this.descriptor=descriptor;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags)
	{
		// PARCELABLE_WRITE_RETURN_VALUE is added on every write. A ParcelFileDescriptor that is
		// written with this flag closes its descriptor afterward, so if the flag reaches it, the
		// descriptor is not usable after parceling.
		SnapshotCreator.writeToParcel(this,parcel,flags|Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
}
