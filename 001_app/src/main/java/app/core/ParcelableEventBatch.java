/*
 * Carries a versionCode, an int value, a long timestamp and a list of TimestampedRecord across a
 * Parcel. writeToParcel hands the object to RecordCreator3.write, and the same class serves as
 * CREATOR for reading. All fields are final once the package-private constructor sets them.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelableEventBatch implements SafeParcelable {
    public static final Parcelable.Creator<ParcelableEventBatch> CREATOR = new RecordCreator3();
    public final List<TimestampedRecord> events;
    public final int value;
    public final long timestamp;
    public final int versionCode;

    ParcelableEventBatch(int versionCode, int value, long timestamp, List<TimestampedRecord> list) {
        this.versionCode = versionCode;
        this.value = value;
        this.timestamp = timestamp;
        // The list reference is stored as given, so changes the caller makes to that list remain
        // visible through events.
        this.events = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        RecordCreator3.write(this, out, flags);
    }
}
