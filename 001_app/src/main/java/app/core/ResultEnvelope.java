/*
 * Carries a version, a label, creation and update times, a byte payload and a Bundle of extras,
 * and delegates parceling to ResultEnvelopeCreator through writeToParcel and the static CREATOR.
 * toString lists label, createdAt and updatedAt, each followed by the same separator label. Only
 * when extras holds entries does it add an extras section with one entry per key. Every label
 * comes from decodeString over the class's byte table.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Bundle;
import android.os.Parcel;

public class ResultEnvelope implements SafeParcelable {
    private static final byte[] encodedTable = {
            0x76, 0x07, -0x08, -0x3E, 0x07, 0x21, -0x16, 0x18, 0x18, 0x16, -0x03, 0x1B, -0x29,
            0x1E, -0x04, 0x16, 0x13, -0x13, 0x22, 0x11, 0x05, -0x1B, 0x1E, -0x04, 0x16,
            0x13, -0x12, 0x28, 0x11, 0x02, 0x11, 0x05, -0x1B, -0x06, 0x13, -0x1D,
    };
    /**
     * Read only in toString, where it is always masked with 0x3F.
     */
    private static int tableOffset = 0x8B;

    public static final ResultEnvelopeCreator CREATOR = new ResultEnvelopeCreator();
    public final long createdAt;
    public final byte[] payload;
    public final Bundle extras;

    /**
     * Parameters arrive as version, createdAt, updatedAt, label, payload, extras, matching the
     * call in readEnvelope.
     */
    ResultEnvelope(int v, long c, long m, String l, byte[] p, Bundle e) {
        versionCode = v;
        createdAt = c;
        updatedAt = m;
        label = l;
        payload = p;
        extras = e;
    }
    public final int versionCode;
    public final long updatedAt;
    public final String label;


    // Decodes an obfuscated string from encodedTable.
    private static String decodeString(int skip, int adj, int off) {
        // Output length is 0x0C - off, and the first char is 0x74 - adj. Because i is incremented
        // before each read, the first table index used is 0x21 - skip, and each later byte is
        // previous + t[i] - 0x0D.
        int c = 0x74 - adj;
        byte[] t = encodedTable;
        int n = 0x0C - off;
        int i = 0x20 - skip;
        byte[] o = new byte[n];
        int j = 0;
        if (t == null) {
            c = c + i - 0x0D;
        }
        while (true) {
            o[j] = (byte) c;
            i++;
            j++;
            if (j == n) {
                int len = o.length;
                char[] value = new char[len];
                for (int k = 0; k < len; k++) {
                    // Masking with 0xFF maps negative bytes to chars 128 through 255 instead of
                    // sign-extended values.
                    value[k] = (char) (o[k] & 0xFF);
                }
                return new String(value).intern();
            }
            c = c + t[i] - 0x0D;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // The separator call with arguments -encodedTable[0x23], 0x48 and tableOffset & 0x3F
        // repeats after each field; intern returns the same instance each time.
        b.append(decodeString(0, 0, -encodedTable[2])).append(label).append(decodeString(-encodedTable[0x23], 0x48, tableOffset & 0x3F));
        int ci = encodedTable[0x10] + 1;
        b.append(decodeString(ci, ci - 0x05, encodedTable[0x1D])).append(createdAt).append(decodeString(-encodedTable[0x23], 0x48, tableOffset & 0x3F));
        int ui = tableOffset & 0x3F;
        b.append(decodeString(ui, ui + 0x4, 0)).append(updatedAt).append(decodeString(-encodedTable[0x23], 0x48, tableOffset & 0x3F));
        // With null or empty extras, the result ends right after updatedAt's separator.
        if (extras == null || extras.isEmpty()) return b.toString();

        int ei = -encodedTable[0x23];
        b.append(decodeString(ei, ei & 0x2B, encodedTable[0x1D]));
        for (String k : extras.keySet()) {
            b.append(decodeString(-encodedTable[0x23], 0x4C, tableOffset & 0x3F)).append(k).append(decodeString(-encodedTable[0x23], 0x48, tableOffset & 0x3F));
            // Bundle.getString returns null for a key whose value is not a String, and
            // StringBuilder appends that as the text null.
            b.append(extras.getString(k)).append(decodeString(-encodedTable[0x23], 0x4B, 0x0B));
            b.append(decodeString(-encodedTable[0x23], 0x54, tableOffset & 0x3F));
        }
        return b.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ResultEnvelopeCreator.writeEnvelope(this, dest, flags);
    }
}
