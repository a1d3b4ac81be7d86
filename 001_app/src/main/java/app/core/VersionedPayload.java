/*
 * Holds a version, a code and a BundleSnapshot, and VersionedPayloadCreator writes and reads it.
 * The public two-argument constructor fixes the version at 1. The package-private three-argument
 * one lets the creator restore whatever version was read, including 0 when field 1 is missing.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class VersionedPayload implements SafeParcelable
{
	public static final Parcelable.Creator<VersionedPayload> CREATOR=new VersionedPayloadCreator();

	public final int version;

	public final int code;

	public final BundleSnapshot payload;

	VersionedPayload(final int version, final int code, final BundleSnapshot payload)
	{
		this.version=version;
		this.code=code;
		this.payload=payload;
	}

	public VersionedPayload(final int code, final BundleSnapshot payload)
	{
		// Callers outside the package always produce version 1.
		this(1,code,payload);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		VersionedPayloadCreator.write(this,out,flags);
	}
}
