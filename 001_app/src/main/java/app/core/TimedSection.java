/*
 * Keeps three text values and a long timestamp, renders the four into a map keyed by strings built
 * from KEY_BYTES, and merges them into another instance. Text is copied only when non-empty and
 * the timestamp only when non-zero, so a merge never clears a value the target already has.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * A section that records a {@code long} timestamp alongside text fields. The
 * timestamp defaults to {@code 0L}; only non-zero values are propagated in
 * {@link #mergeInto(TimedSection)}.
 */
public final class TimedSection extends Plugin<TimedSection> {

    private static final byte[] KEY_BYTES = {
        113, -122, 72, -68, 21, -120, -81, -84, 46, -128, 116, -72, -123, -84, -39, 34,
        -65, -26, 52, -9, -82, 122, -4, 76
    };

    private static  int key = (151 - 25) + 42;

    private String sourceText;
    private String commentary;
    private long timestamp;
    private String commentaryVolume1;

    /** Decodes an obfuscated map key from {@link #KEY_BYTES}. */
    private static String decodeString(int i, int i2, int i3) {
        byte[] bArr = KEY_BYTES;
        // Table reads start at index i2 + 4 and advance by one after each read. The first output
        // byte is 118 - i3, each later byte subtracts the next table entry and 1, and the output
        // length is 8 - i, so i may be at most 7, because 8 leaves an empty array whose first
        // store fails.
        int i4 = i2 + 4;
        int i5 = 118 - i3;
        int i6 = 0;
        byte[] out = new byte[8 - i];
        int i7 = out.length - 1;
        if (bArr == null) {
            i5 = i5 - i4 - 1;
            i4++;
        }
        while (true) {
            out[i6] = (byte) i5;
            // The post-increment compares the old index with the last slot, so the loop returns
            // right after filling it and never reads past the bytes it needs.
            if (i6++ == i7) {
                return new String(out, 0);
            }
            i5 = i5 - bArr[i4] - 1;
            i4++;
        }
    }

    @Override
    public String toString() {
        HashMap<String, Object> objMap = new HashMap<>();
        byte[] bArr = KEY_BYTES;
        // decodeString here returns a string that is not interned, so each key is interned before
        // it goes into the map.
        objMap.put(decodeString(bArr[23], -bArr[6], bArr[15] - 1).intern(), this.commentary);
        byte[] bArr2 = KEY_BYTES;
        objMap.put(decodeString(-bArr2[5], bArr2[18], bArr2[15] + 1).intern(), this.sourceText);
        byte[] bArr3 = KEY_BYTES;
        objMap.put(decodeString(bArr3[2], bArr3[23], bArr3[4]).intern(), this.commentaryVolume1);
        byte[] bArr4 = KEY_BYTES;
        // The timestamp is boxed to a Long, and a zero value is still put, unlike in mergeInto,
        // where zero means unset.
        objMap.put(decodeString(bArr4[2], bArr4[2] | 8, bArr4[23]).intern(), this.timestamp);
        return format((Object) objMap);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSourceText() {
        return this.sourceText;
    }

    public void setSourceText(String str) {
        this.sourceText = str;
    }

    public String getCommentary() {
        return this.commentary;
    }

    public void setTimestamp(long j) {
        this.timestamp = j;
    }

    public void setCommentary(String str) {
        this.commentary = str;
    }

    @Override
    public void mergeInto(TimedSection timedSection) {
        if (!TextUtils.isEmpty(this.commentary)) {
            timedSection.setCommentary(this.commentary);
        }
        if (!TextUtils.isEmpty(this.sourceText)) {
            timedSection.setSourceText(this.sourceText);
        }
        if (!TextUtils.isEmpty(this.commentaryVolume1)) {
            timedSection.setCommentaryVolume1(this.commentaryVolume1);
        }
        // Zero is treated as unset, so a source timestamp of 0 over a target timestamp of 1500
        // keeps 1500, while a source timestamp of 2000 replaces it.
        if (this.timestamp != 0) {
            timedSection.setTimestamp(this.timestamp);
        }
    }

    public String getCommentaryVolume1() {
        return this.commentaryVolume1;
    }

    public void setCommentaryVolume1(String str) {
        this.commentaryVolume1 = str;
    }

}
