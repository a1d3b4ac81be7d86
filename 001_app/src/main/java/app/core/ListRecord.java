package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Carries two ints and a List of LabeledEntry, and GroupCreator both writes and rebuilds it. The
 * list is kept by reference, not copied, so later changes to it show through this record.
 */
public class ListRecord implements SafeParcelable
{
	public static final Parcelable.Creator<ListRecord> CREATOR=new GroupCreator();

	public final int value;

	public final int count;

	public final List<LabeledEntry> entries;

	ListRecord(final int value, final int count, final List<LabeledEntry> entries)
	{
		this.value=value;
		this.count=count;
		this.entries=entries;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		GroupCreator.writeToParcel(this,out,flags);
	}
}
