/*
 * Converts TokenInfo to and from the SafeParcel tagged-field layout, using ids 1 for account, 2
 * for token, 3 for expiresAt and 1000 for versionCode. The reader assigns fields by id until the
 * header's end and skips unknown ids. If it ends past that end, it throws ParseException with a
 * decodeString label followed by the end position.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for app.core.TokenInfo.
 */
public class TokenInfoCreator implements Parcelable.Creator {
    private static final byte[] encodedTable = {0x1B, -0x6E, 0x72, -0x24, 0x20, -0x18, 0x06, -0x07, -0x14,
            -0x0B, -0x04, -0x4B, 0x3A, 0x04, -0x07, -0x04, 0x01, -0x19, -0x08,
            -0x4B, 0x4C, -0x11, 0x0A, -0x1C, -0x4C, 0x3E, 0x02, -0x11, -0x2E,
    };
    private static int tableOffset = 0x94;

    // Decodes an obfuscated string from encodedTable.
    private static String decodeString(int skip, int adj, int off) {
        // Builds n = 0x1A - 3 * adj bytes starting from 0x4F - 2 * skip. Each later byte adds t[c]
        // + 7 to the previous, with c starting at 4 + 2 * off.
        int i = 0x4F - skip * 0x02;
        int c = 0x04 + off * 0x02;
        byte[] t = encodedTable;
        int n = 0x1A - adj * 0x03;
        int k = 0x00;
        byte[] o = new byte[n];
        int m = n - 0x01;
        if (t == null) {
            i = m + c + 0x07;
            c++;
        }
        while (true) {
            o[k] = (byte) i;
            // The break is tested before k++, so exactly n bytes are written.
            if (k == m) break;
            k++;
            i = i + t[c] + 0x07;
            c++;
        }
        return new String(o, 0);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readTokenInfo(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newTokenInfoArray(i);
    }

    static void writeTokenInfo(TokenInfo info, Parcel dest, int flags) {
        int cut = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeString(dest, 1, info.getAccount(), false);
        // versionCode uses id 1000 and is written between ids 1 and 2. The reader dispatches by
        // id, so this write order does not affect reading.
        ParcelWriter.writeInt(dest, 1000, info.versionCode);
        ParcelWriter.writeString(dest, 2, info.getToken(), false);
        ParcelWriter.writeLong(dest, 3, info.getExpiresAt());
        ParcelWriter.finishHeader(dest, cut);
    }

    public TokenInfo readTokenInfo(Parcel parcel) {
        int cut = SafeParcelReader.validateObjectHeader(parcel);
        // Missing fields stay at these defaults: version and expiry 0, account and token null.
        int v = 0;
        String a = null, t = null;
        long e = 0;
        while (parcel.dataPosition() < cut) {
            int header = SafeParcelReader.readHeader(parcel);
            int fid = SafeParcelReader.getFieldId(header);
            switch (fid) {
                case 1: a = SafeParcelReader.createString(parcel, header); break;
                case 2: t = SafeParcelReader.createString(parcel, header); break;
                case 3: e = SafeParcelReader.readLong(parcel, header); break;
                case 1000: v = SafeParcelReader.readInt(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header); break;
            }
        }
        if (parcel.dataPosition() != cut) {
            // The same value serves as all three decodeString arguments.
            int dt = encodedTable[0x10] - 0x01;
            throw new SafeParcelReader.ParseException(decodeString(dt, dt, dt).intern() + cut, parcel);
        }
        return new TokenInfo(v, a, t, e);
    }

    public TokenInfo[] newTokenInfoArray(int i) {
        return new TokenInfo[i];
    }
}
