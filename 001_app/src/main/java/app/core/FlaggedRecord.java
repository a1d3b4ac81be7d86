package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries two ints and a boolean as a SafeParcelable. SettingsCreator does the writing and is also
 * CREATOR, so the field ids and their order on the wire are set there.
 */
public class FlaggedRecord implements SafeParcelable
{
	public static final Parcelable.Creator<FlaggedRecord> CREATOR=new SettingsCreator();

	public final int value;

	public final int count;

	public final boolean enabled;

	FlaggedRecord(final int value, final int count, final boolean enabled)
	{
		this.value=value;
		this.count=count;
		this.enabled=enabled;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		SettingsCreator.writeToParcel(this,out,flags);
	}
}
