/*
 * Holds a boolean flag and a commentary string with plain accessors, and renders both by putting
 * them into a map under keys built at runtime from KEY_BYTES, then handing that map to the
 * inherited format method. mergeInto pushes this instance's values onto another section so that
 * only set values overwrite the target.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * A section that holds a boolean flag and a textual commentary.
 *
 * <p>The flag defaults to {@code false} and is only copied by
 * {@link #mergeInto(FlaggedSection)} when it is {@code true}.
 */
public final class FlaggedSection extends Plugin<FlaggedSection> {

    private static final byte[] KEY_BYTES = {
        125, 112, 25, -103, -1, -14, 16, -15, 9, -7, -4, 11, -6, 1, 5,
        -19, 19, -11
    };
    private static  int key = 171;

    public boolean flag;
    public String commentary;

    /** Decodes an obfuscated map key from {@link #KEY_BYTES}. */
    private static String decodeString(int i, int i2, int i3) {
        byte[] bArr = KEY_BYTES;
        int i4 = i3 + 4;
        // Output length is 11 - 6 * i2, so i2 may only be 0 or 1 (lengths 11 and 5); a larger i2
        // gives a negative size and the allocation throws.
        byte[] out = new byte[11 - i2 * 6];
        int i5 = out.length - 1;
        int i6 = (i * 2) + 100;
        int i7 = 0;
        if (bArr == null) {
            i6 += -i5;
        }
        // Each pass stores the running value as one byte, then reads KEY_BYTES from index i3 + 5
        // onward and subtracts that byte, so the result depends only on the three arguments and
        // the table.
        while (true) {
            i4++;
            out[i7] = (byte) i6;
            if (i7 == i5) {
                // The String(byte[], int hibyte) constructor turns each byte into one char with
                // that high byte, here 0, so the key has exactly as many chars as out has bytes.
                return new String(out, 0);
            }
            byte b = bArr[i4];
            i7++;
            i6 += -b;
        }
    }

    @Override
    public String toString() {
        HashMap<String, Object> objMap = new HashMap<>();
        byte[] bArr = KEY_BYTES;
        int i = bArr[13] - 1;
        // The arguments are themselves read from KEY_BYTES, and the key is interned so that equal
        // keys share one instance.
        objMap.put(decodeString(i, i, bArr[4]).intern(), this.commentary);
        byte[] bArr2 = KEY_BYTES;
        objMap.put(decodeString(bArr2[13], bArr2[13], bArr2[8]).intern(), this.flag);
        return format((Object) objMap);
    }

    public boolean isFlag() {
        return this.flag;
    }

    public String getCommentary() {
        return this.commentary;
    }

    public void setCommentary(String str) {
        this.commentary = str;
    }

    @Override
    public void mergeInto(FlaggedSection flaggedSection) {
        // A null or empty commentary leaves the target's commentary as it is, and a false flag is
        // never copied, so merging can set the target's flag to true but never reset it to false.
        if (!TextUtils.isEmpty(this.commentary)) {
            flaggedSection.setCommentary(this.commentary);
        }
        if (this.flag) {
            flaggedSection.setFlag(this.flag);
        }
    }

    public void setFlag(boolean z) {
        this.flag = z;
    }
}
