/*
 * Holds an account, a flag, a text value, a version and an array of AccountEntry items, and hands
 * parcel writing to ParcelCreator4's static writer. Lookups scan the entry array for the first
 * entry whose key's key field equals a given string. getAccountName runs that scan with a key
 * rebuilt from the byte table.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.accounts.Account;
import android.os.Parcel;

public class AccountParcel implements SafeParcelable {
    private static final byte[] table;
    private static int decodeState = 223;
    public static final ParcelCreator4 CREATOR = new ParcelCreator4();

    public final Account account;

    public final boolean flag;

    public final String text;

    final int version;

    final AccountEntry[] entries;

    static {
        table = new byte[]{77, -13, -106, -13, -20, -5, -5, 20, -5, -8};
    }

    AccountParcel(int version, AccountEntry[] entries, String text, boolean flag, Account account) {
        this.version = version;
        this.entries = entries;
        this.text = text;
        this.flag = flag;
        this.account = account;
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decode(int length, int seed, int offset) {
        int value = (seed * 2) + 119;
        int index = 3 - (offset * 4);
        int pos = 0;
        byte[] source = table;
        // With length 0 the buffer holds 7 bytes. The first byte is seed*2+119, and each later
        // byte adds the next table entry plus 2, so an offset of 0 reads entries 4 through 9.
        int size = (length * 2) + 7;
        byte[] bytes = new byte[size];
        int last = size - 1;
        if (source == null) {
            value = index + last + 2;
        }
        while (true) {
            index++;
            bytes[pos] = (byte) value;
            // new String(bytes, 0) turns each byte into the char with that low byte and a zero
            // high byte, so negative bytes become chars 128 to 255.
            if (pos++ == last) {
                return new String(bytes, 0);
            }
            value = value + source[index] + 2;
        }
    }

    @Override
    public int describeContents() {
        ParcelCreator4 creator = CREATOR;
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelCreator4 creator = CREATOR;
        // The parcel layout is defined in ParcelCreator4; this object only passes itself along.
        ParcelCreator4.writeToParcel(this, parcel, flags);
    }

    public String getAccountName() {
        // Returns the matching entry's value, or null when entries is null or no key matches.
        AccountEntry findEntry = findEntry(decode(0, 0, 0).intern());
        if (findEntry != null) {
            return findEntry.value;
        }
        return null;
    }

    public AccountEntry findEntry(String str) {
        // A null key throws here rather than returning null. A null entries array yields null, and
        // with duplicate keys the first one in array order wins.
        Preconditions.checkNotNull(str);
        if (this.entries == null) {
            return null;
        }
        for (AccountEntry accountEntry : this.entries) {
            if (str.equals(accountEntry.getKey().key)) {
                return accountEntry;
            }
        }
        return null;
    }
}
