/*
 * Holds a name and value pair with a type number as a parcelable record. Writing it to a Parcel
 * goes through RecordCreator2.writeRecord, and CREATOR, also a RecordCreator2, builds instances
 * back from a Parcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** A name and value pair. */
public class CacheRecord implements SafeParcelable {
    public static final Parcelable.Creator<CacheRecord> CREATOR = new RecordCreator2();
    final int type;
    private final String name;
    private final String value;

    CacheRecord(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the record carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        RecordCreator2.writeRecord(this, parcel, flags);
    }
}
