/*
 * Stores five integer values and a label, renders all six into a map keyed by strings built from
 * KEY_BYTES, and merges into another section by copying only set values. Zero counts as unset for
 * the integers and null or empty for the label, so a merge can never reset a target value back to
 * zero or empty.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A section holding five integer values and a text label. Numeric values default
 * to zero and, like empty labels, are treated as "unset" by
 * {@link #mergeInto(ScoredSection)}.
 */
public final class ScoredSection extends Plugin<ScoredSection> {

    private static final byte[] KEY_BYTES = {
        50, -23, -93, 121, 13, 4, -18, 7, 1, -3, -2, 29, -18, 5, -16, 12,
        16, -15, 13, 0, -9, 23, -18, 5, -16, 12, 13, 4, -18, 7, 1, -3,
        -2, 44, -29, -4, 2, -1, -12, 16, -15, 13, 0, -9, 38, -29, -4, 2,
        -1, -12, 11, -13, 7, -14, 20, -6, 2, 16, -15, 13, 0, -9, 43,
        -44, 3, -3, -3, -1
    };

    private static  int key = 5 + 118;

    private String label;
    public int depth;
    public int level;
    public int rank;
    public int score;
    public int weight;

    /** Decodes an obfuscated map key from {@link #KEY_BYTES}. */
    private static String decodeString(int i, int j, int k) {
        // Table reads start at index 57 - j, because i2 begins at 56 - j and is incremented before
        // each read. The first output byte is 118 - k, each later byte subtracts the next table
        // entry, and the output length is i + 8.
        int i2 = 56 - j;
        int i4 = 118 - k;
        byte[] bArr = KEY_BYTES;
        int i5 = 0;
        byte[] out = new byte[i + 8];
        int i3 = out.length - 1;
        if (bArr == null) {
            i4 += -i2;
        }
        while (true) {
            i2++;
            out[i5] = (byte) i4;
            if (i5 == i3) {
                // The result is interned here, unlike in FlaggedSection, so toString passes it to
                // the map directly.
                return new String(out, 0).intern();
            }
            i5++;
            i4 += -bArr[i2];
        }
    }

    @Override
    public String toString() {
        Map<String, Object> map = new HashMap<>();
        byte[] bArr = KEY_BYTES;
        // The static key is read once. Masked with 173, it supplies the j argument for the level
        // entry.
        int i = key;
        // The map is rebuilt on every call, so the output reflects the current field values. Each
        // number is stored boxed under its own key.
        map.put(decodeString(bArr[19], bArr[7], bArr[7] + 3), this.label);
        byte[] bArr2 = KEY_BYTES;
        map.put(decodeString(bArr2[5], bArr2[19], bArr2[64]), this.weight);
        byte[] bArr3 = KEY_BYTES;
        map.put(decodeString(bArr3[64], i & 173, bArr3[64]), this.level);
        byte[] bArr4 = KEY_BYTES;
        map.put(decodeString(bArr4[5], -bArr4[6], bArr4[64]), this.depth);
        byte[] bArr5 = KEY_BYTES;
        map.put(decodeString(bArr5[13], bArr5[13] | 48, bArr5[19]), this.score);
        byte[] bArr6 = KEY_BYTES;
        map.put(decodeString(-bArr6[55], -bArr6[55] | 25, bArr6[19]), this.rank);
        return format((Object) map);
    }

    public int getScore() {
        return score;
    }

    public void setScore(int i) {
        this.score = i;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int i) {
        this.level = i;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int i) {
        this.rank = i;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int i) {
        this.weight = i;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    @Override
    public void mergeInto(ScoredSection scoredSection) {
        // Each integer is copied only when non-zero. For example, a source weight of 0 with a
        // target weight of 7 leaves 7, while a source weight of 3 sets it to 3.
        if (this.weight != 0) {
            scoredSection.setWeight(this.weight);
        }
        if (this.level != 0) {
            scoredSection.setLevel(this.level);
        }
        if (this.depth != 0) {
            scoredSection.setDepth(this.depth);
        }
        if (this.score != 0) {
            scoredSection.setScore(this.score);
        }
        if (this.rank != 0) {
            scoredSection.setRank(this.rank);
        }
        // TextUtils.isEmpty is true for both null and the empty string, so neither replaces the
        // target's label.
        if (!TextUtils.isEmpty(this.label)) {
            scoredSection.setLabel(this.label);
        }
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int i) {
        this.depth = i;
    }
}
