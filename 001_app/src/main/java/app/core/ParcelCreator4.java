package app.core;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator of AccountParcel in the safe-parcel layout: the version (1000), the sections (1), the
 * text (2), the flag (3) and the account (4).
 */
public class ParcelCreator4 implements Parcelable.Creator<AccountParcel> {

    static void writeToParcel(AccountParcel value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1000, value.version);
        ParcelWriter.writeParcelableArray(parcel, 1, value.entries, flags, false);
        ParcelWriter.writeString(parcel, 2, value.text, false);
        ParcelWriter.writeBoolean(parcel, 3, value.flag);
        ParcelWriter.writeParcelable(parcel, 4, value.account, flags, false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public AccountParcel createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        AccountEntry[] entries = null;
        String text = null;
        boolean flag = false;
        Account account = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1000:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 1:
                    entries = SafeParcelReader.createTypedArray(parcel, header, AccountEntry.CREATOR);
                    break;
                case 2:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(String.valueOf(end), parcel);
        }
        return new AccountParcel(version, entries, text, flag, account);
    }

    @Override
    public AccountParcel[] newArray(int size) {
        return new AccountParcel[size];
    }
}
