/*
 * Holds ten independent text values with a getter and setter for each, renders them into a map
 * whose keys are strings built from KEY_BYTES, and merges them into another instance. The merge
 * copies a value only when it is non-empty, so null or empty strings in the source never erase
 * text already in the target. No field depends on another.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A section of ten text values. All string fields default to null and only
 * non-empty values are ever written by {@link #mergeInto(TextSection)}.
 */
public final class TextSection extends Plugin<TextSection> {

    private static final byte[] KEY_BYTES = {
        93, -27, -54, -23, 2, 12, 0, -2, -10, 15, -5, -1, 9, 0, -12, 5,
        -1, 12, 0, -2, 5, 12, 0, -2, -2, 15, 2, 9, -12, 12, 9, -5,
        2, 8, 15, -5, 6, -19, 26, 18, 6, -5, 6, -4, -31, 30, -3, 23,
        1, -5, 6, -11
    };

    private static  int key = (251 - 7);

    private String chapter1;
    private String chapter3;
    private String chapter2;
    private String sourceText;
    private String chapter4;
    private String excessDeficiencyPulses;
    private String cunKouPulseMeridians;
    private String cunChiPulseEssentials;
    private String commentary;
    private String commentaryVolume1;

    /** Decodes an obfuscated map key from {@link #KEY_BYTES}. */
    private static String decodeString(int i, int j, int k) {
        // The first output byte is 115 - j, and each later byte adds the next table entry minus 3.
        // Reads start at index 46 - k, because i5 begins at 45 - k and is incremented before each
        // read. Output length is 11 - i, so i may be at most 10: i = 11 gives an empty array on
        // which the first store fails, and a larger i gives a negative size.
        int i4 = 115 - j;
        int i5 = 45 - k;
        int i3 = 0;
        byte[] bArr = new byte[11 - i];
        int i2 = bArr.length - 1;
        if (KEY_BYTES == null) {
            i4 = i2 + i5 - 3;
        }
        while (true) {
            // The cast keeps only the low 8 bits of the running int, so sums outside the byte
            // range wrap instead of failing.
            bArr[i3] = (byte) i4;
            if (i3 == i2) {
                // The hibyte argument 0 makes each char equal to its byte's unsigned value, and
                // interning lets toString use the result as a map key without further work.
                return new String(bArr, 0).intern();
            }
            i5++;
            i3++;
            i4 = i4 + KEY_BYTES[i5] - 3;
        }
    }

    @Override
    public String toString() {
        // A HashMap does not keep insertion order, so the order of these puts has no bearing on
        // how the entries iterate.
        Map<String, Object> objMap = new HashMap<>();
        byte[] bArr = KEY_BYTES;
        // Each of the ten fields is put even when null, so unset fields still appear in the map
        // under their keys.
        objMap.put(decodeString(KEY_BYTES[33] - 1, bArr[15], 38), this.commentary);
        byte[] bArr2 = KEY_BYTES;
        byte b = bArr2[15];
        objMap.put(decodeString(b, bArr2[6], 35 | bArr2[6]), this.sourceText);
        byte[] bArr3 = KEY_BYTES;
        objMap.put(decodeString(bArr3[15], bArr3[36], bArr3[9]), this.commentaryVolume1);
        // This entry reuses bArr3 from the previous statement. That is the same array, because
        // KEY_BYTES is final.
        objMap.put(decodeString(-bArr3[43], bArr3[33], bArr3[6]), this.chapter1);
        byte[] bArr4 = KEY_BYTES;
        // The j and k arguments both derive from the same table entry: j is its negation shifted
        // left by two, and k is that value plus 5.
        objMap.put(decodeString(-bArr4[43], (-bArr4[43]) << 2, ((-bArr4[43]) << 2) + 5), this.cunKouPulseMeridians);
        byte[] bArr5 = KEY_BYTES;
        objMap.put(decodeString(bArr5[12], -bArr5[8], bArr5[47] - 1), this.chapter2);
        byte[] bArr6 = KEY_BYTES;
        objMap.put(decodeString(bArr6[6], bArr6[39], -bArr6[8]), this.cunChiPulseEssentials);
        byte[] bArr7 = KEY_BYTES;
        objMap.put(decodeString(bArr7[36], bArr7[5], bArr7[45]), this.chapter3);
        byte[] bArr8 = KEY_BYTES;
        objMap.put(decodeString(bArr8[36], bArr8[9], 42), this.excessDeficiencyPulses);
        byte[] bArr9 = KEY_BYTES;
        objMap.put(decodeString(bArr9[36], bArr9[39], bArr9[38]), this.chapter4);
        return format((Object) objMap);
    }

    public String getChapter1() {
        return this.chapter1;
    }

    public void setChapter1(String str) {
        this.chapter1 = str;
    }

    public String getChapter3() {
        return this.chapter3;
    }

    public void setChapter3(String str) {
        this.chapter3 = str;
    }

    public String getChapter2() {
        return this.chapter2;
    }

    public void setChapter2(String str) {
        this.chapter2 = str;
    }

    public String getSourceText() {
        return this.sourceText;
    }

    public void setSourceText(String str) {
        this.sourceText = str;
    }

    public String getChapter4() {
        return this.chapter4;
    }

    public void setChapter4(String str) {
        this.chapter4 = str;
    }

    public String getExcessDeficiencyPulses() {
        return this.excessDeficiencyPulses;
    }

    public void setExcessDeficiencyPulses(String str) {
        this.excessDeficiencyPulses = str;
    }

    public String getCunKouPulseMeridians() {
        return this.cunKouPulseMeridians;
    }

    public void setCunKouPulseMeridians(String str) {
        this.cunKouPulseMeridians = str;
    }

    public String getCunChiPulseEssentials() {
        return this.cunChiPulseEssentials;
    }

    public void setCunChiPulseEssentials(String str) {
        this.cunChiPulseEssentials = str;
    }

    public String getCommentary() {
        return this.commentary;
    }

    public void setCommentary(String str) {
        this.commentary = str;
    }

    @Override
    public void mergeInto(TextSection textSection) {
        // Each field is tested and copied on its own, and every setter is a plain assignment, so
        // the order of these checks does not change the result.
        if (!TextUtils.isEmpty(this.commentary)) {
            textSection.setCommentary(this.commentary);
        }
        if (!TextUtils.isEmpty(this.sourceText)) {
            textSection.setSourceText(this.sourceText);
        }
        if (!TextUtils.isEmpty(this.commentaryVolume1)) {
            textSection.setCommentaryVolume1(this.commentaryVolume1);
        }
        if (!TextUtils.isEmpty(this.chapter1)) {
            textSection.setChapter1(this.chapter1);
        }
        if (!TextUtils.isEmpty(this.cunKouPulseMeridians)) {
            textSection.setCunKouPulseMeridians(this.cunKouPulseMeridians);
        }
        if (!TextUtils.isEmpty(this.chapter2)) {
            textSection.setChapter2(this.chapter2);
        }
        if (!TextUtils.isEmpty(this.cunChiPulseEssentials)) {
            textSection.setCunChiPulseEssentials(this.cunChiPulseEssentials);
        }
        if (!TextUtils.isEmpty(this.chapter3)) {
            textSection.setChapter3(this.chapter3);
        }
        if (!TextUtils.isEmpty(this.excessDeficiencyPulses)) {
            textSection.setExcessDeficiencyPulses(this.excessDeficiencyPulses);
        }
        if (!TextUtils.isEmpty(this.chapter4)) {
            textSection.setChapter4(this.chapter4);
        }
    }

    public String getCommentaryVolume1() {
        return commentaryVolume1;
    }

    public void setCommentaryVolume1(String commentaryVolume1) {
        this.commentaryVolume1 = commentaryVolume1;
    }
}
