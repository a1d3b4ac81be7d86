/*
 * Holds an account, a token, an expiry time and a version, parcelled through TokenInfoCreator,
 * whose writer reads the values through the three getters. toString joins three decodeString
 * labels with account, token and expiresAt, in that order.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class TokenInfo implements SafeParcelable {
    private static final byte[] encodedTable = {
            0x19, -0x30, 0x29, -0x0F, -0x5B, 0x34, -0x1A, 0x08, 0x06, -0x06, 0x08, 0x27,
            -0x13, 0x0C, 0x0E, -0x01, 0x56, -0x15, 0x25, -0x5B, 0x27, -0x0F, -0x0B,
            0x0C, 0x3B, -0x23, 0x08, 0x05, 0x00, 0x1A, 0x09, 0x18, -0x0D, 0x04,
            0x10, 0x20, -0x14, 0x05, 0x08, 0x0B, -0x02, 0x5B, -0x15, 0x25,
            0x34, -0x2C, 0x09, 0x14, 0x2D, -0x24, 0x13, 0x07, 0x4D, -0x15, 0x25,
    };
    private static int tableOffset = 0x1F;

    public static final Parcelable.Creator<TokenInfo> CREATOR = new TokenInfoCreator();

    /**
     * Only versionCode is final. account, token and expiresAt can be reassigned by code in the
     * package, and the writer takes whatever values they hold at write time.
     */
    final int versionCode;
    String account;
    String token;
    long expiresAt;

    TokenInfo(int v, String a, String t, long e) {
        versionCode = v;
        account = a;
        token = t;
        expiresAt = e;
    }

    // Decodes an obfuscated string from encodedTable.
    private static String decodeString(int skip, int adj, int off) {
        // Builds n = 0x1A - 2 * adj bytes. The first is skip * 0x63 + 0x0A truncated to a byte,
        // and each later one is the previous minus t[c] plus 8, with c starting at 0x2C - 5 * off.
        // For example, skip = 1 gives a first value of 0x6D.
        int c = 0x2C - off * 0x05;
        int i = skip * 0x63 + 0x0A;
        byte[] t = encodedTable;
        int n = 0x1A - adj * 0x02;
        int k = -1;
        byte[] o = new byte[n];
        int m = n - 0x1;
        if (t == null) {
            i = c + -i + 0x08;
            c++;
        }
        while (true) {
            // k starts at -1 and is incremented before each write, so writes run from index 0 to
            // m.
            k++;
            o[k] = (byte) i;
            if (k == m) break;
            i = i + -t[c] + 0x08;
            c++;
        }
        return new String(o, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        String a = decodeString(-encodedTable[0x0F], encodedTable[0x33], encodedTable[0x1C]).intern();
        String acct = account;
        String part = decodeString(encodedTable[0x1C], encodedTable[0x1B], encodedTable[0x07]).intern();
        String tk = token;
        int bi = encodedTable[0x1C];
        // expiresAt is appended as decimal text by the string concatenation.
        return a + acct + part + tk + decodeString(bi, bi, encodedTable[0x1B]).intern() + expiresAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TokenInfoCreator.writeTokenInfo(this, dest, flags);
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public long getExpiresAt() {
        return expiresAt;
    }
}
