package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries two ints and a BundleSnapshot payload as a SafeParcelable. SummaryCreator both writes
 * the record and rebuilds it as CREATOR, so the field ids are defined there.
 */
public class ObjectRecord implements SafeParcelable
{
	public static final Parcelable.Creator<ObjectRecord> CREATOR=new SummaryCreator();

	public final int value;

	public final int count;

	public final BundleSnapshot payload;

	ObjectRecord(final int value, final int count, final BundleSnapshot payload)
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
	public void writeToParcel(final Parcel out, final int flags)
	{
		SummaryCreator.writeToParcel(this,out,flags);
	}
}
