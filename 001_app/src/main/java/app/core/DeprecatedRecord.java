package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

@Deprecated public class DeprecatedRecord implements SafeParcelable
{
	/**
	 * Unmarshalling finds ReportCreator through this field, and writeToParcel goes through the
	 * same class, so both sides share one field layout.
	 */
	public static final Parcelable.Creator<DeprecatedRecord> CREATOR=new ReportCreator();

	public final int value;

	public final int count;

	public final SummaryRecord detail;

	DeprecatedRecord(final int value, final int count, final SummaryRecord detail)
	{
		this.value=value;
		this.count=count;
		this.detail=detail;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		ReportCreator.writeToParcel(this,out,flags);
	}
}
