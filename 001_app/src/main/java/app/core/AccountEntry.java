/*
 * Carries one section of an indexed document across a Parcel in the safe-parcel format.
 * writeToParcel writes the version, text and key name as numbered fields inside one object header,
 * and EntryCreator reads them back in any order. The key travels only as its name string and is
 * rebuilt as a new Key when read.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * One section of an indexed document (AccountParcel): its text under the section's key. Parcelled
 * as the version (1000), the text (1) and the key's name (3).
 */
public class AccountEntry implements SafeParcelable {
    public static final Parcelable.Creator<AccountEntry> CREATOR = new EntryCreator();

    /**
     * Written as field 1000; a parcel without that field reads back as 0.
     */
    final int version;
    public final String value;
    private final Key key;

    AccountEntry(int version, String value, Key key) {
        this.version = version;
        this.value = value;
        this.key = key;
    }

    public Key getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginHeader returns the start position that finishHeader needs to fill in the object's
        // length, so every field write must sit between the two calls.
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1000, version);
        ParcelWriter.writeString(parcel, 1, value, false);
        // A null key is written as a null name, and createFromParcel turns a null name back into a
        // null key.
        ParcelWriter.writeString(parcel, 3, key == null ? null : key.key, false);
        ParcelWriter.finishHeader(parcel, start);
    }

    /** The section's description: the name documents look their sections up by. */
    public static final class Key {
        public final String key;

        Key(String key) {
            this.key = key;
        }
    }

    static final class EntryCreator implements Parcelable.Creator<AccountEntry> {
        @Override
        public AccountEntry createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            int version = 0;
            String value = null;
            String name = null;
            // Fields are read up to the end offset taken from the header; if a field id appears
            // twice, the last value wins.
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1000:
                        version = SafeParcelReader.readInt(parcel, header);
                        break;
                    case 1:
                        value = SafeParcelReader.createString(parcel, header);
                        break;
                    case 3:
                        name = SafeParcelReader.createString(parcel, header);
                        break;
                    default:
                        // Unknown ids are skipped, not rejected, so a parcel with extra fields
                        // still reads.
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            // Ending past the end offset means a field's size overran the object, so the parcel is
            // refused.
            if (parcel.dataPosition() != end) {
                throw new SafeParcelReader.ParseException(String.valueOf(end), parcel);
            }
            return new AccountEntry(version, value, name == null ? null : new Key(name));
        }

        @Override
        public AccountEntry[] newArray(int size) {
            return new AccountEntry[size];
        }
    }
}
