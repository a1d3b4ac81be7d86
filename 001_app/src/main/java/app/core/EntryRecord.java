package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries two ints and one LabeledEntry, and RecordCreator both writes and rebuilds it. The entry
 * is stored by reference, so any change made through the entry shows through this record.
 */
public class EntryRecord implements SafeParcelable
{
	public static final Parcelable.Creator<EntryRecord> CREATOR=new RecordCreator();

	public final int value;

	public final int count;

	public final LabeledEntry entry;

	EntryRecord(final int value, final int count, final LabeledEntry entry)
	{
		this.value=value;
		this.count=count;
		this.entry=entry;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		RecordCreator.writeToParcel(this,out,flags);
	}
}
