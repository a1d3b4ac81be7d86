/*
 * Supplies a button's background and text style from Apptimize variables that can be set remotely.
 * The background comes from a JSON color-array variable parsed by ButtonDrawables.createFromJson.
 * The text style is a ThemedButtonState that reads the package-visible variables each time it is
 * asked.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.apptimize.ApptimizeVar;
import com.evvania.kmsshared.KMSApplication;

public class ThemedButton extends ProgressButtonStyler {
    private static final byte[] dataBytes = {9, 48, 37, -44, 1, 16, -12, 12, -22, 18, -16, -7, 6, 14, -10, -1, -14, 22, -18, 12, 0, -11, 5, -2, -16, 19, -11, 16, -22, 1, 16, -12, 12, -22, 18, -16, -7, 6, 14, -10, -1, -14, 22, -18, 12, 0, -11, 5, -2, -16, 2, 17, -7, -16, 2, 4, 1, 16, -12, 12, -22, 18, -16, -7, 6, 14, -10, -1, -14, 22, -18, 12, 0, -11, 5, -2, -16, 2, 4, 1, 16, -12, 12, -22, 18, -16, -7, 6, 14, -10, -1, -14, 22, -18, 12, 0, -11, 5, -2, -16, 3, 11, -4, 2, 2, 1, 16, -12, 12, -22, 18, -16, -7, 6, 14, -10, -1, -14, 22, -18, 12, 0, -11, 5, -2, -16, 20, -16, 18, -5};

    private static int seed = 180;

    /**
     * Each variable is registered at class load under a decoded name. The string variables default
     * to null, which makes createFromJson return null; the integer variable defaults to
     * Integer.MIN_VALUE.
     */
    static ApptimizeVar<String> bodyVar = ApptimizeVar.createString(decode(dataBytes[20], dataBytes[50], 100), null);
    static ApptimizeVar<String> labelVar = ApptimizeVar.createString(decode(dataBytes[20], dataBytes[4], 74), null);
    static ApptimizeVar<Integer> countVar = ApptimizeVar.createInteger(decode(dataBytes[20], dataBytes[50], dataBytes[15]), Integer.MIN_VALUE);
    static ApptimizeVar<String> hintVar = ApptimizeVar.createString(decode(dataBytes[20], dataBytes[55], 51), null);
    private static ApptimizeVar<String> backgroundVar = ApptimizeVar.createString(decode(dataBytes[20], dataBytes[20], dataBytes[20] | 0x18), null);

    @Override
    protected Drawable getBackground() {
        // Returns null when the variable is unset, empty, malformed or holds fewer than twelve
        // colors.
        return ButtonDrawables.createFromJson(KMSApplication.appContext, (String)backgroundVar.value());
    }

    @Override
    protected TextStyle getTextStyle() {
        // A new state object on each call, so it always reads the variables' current values.
        return new ThemedButtonState(this);
    }

    // Rebuilds an obfuscated string from the offset table.
    private static String decode(int valueShift, int lengthShift, int indexShift) {
        // The result has 28 - lengthShift characters. The first is valueShift * 3 + 97. Because
        // index is incremented before the end check, the first table read is at indexShift + 5,
        // and each next character adds the byte plus 1.
        int pos = -1;
        int index = indexShift + 4;
        int value = valueShift * 3 + 97;
        byte[] table = dataBytes;
        int length = 28 - lengthShift;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value + 1;
        }
        while (true) {
            pos++;
            result[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(result, 0).intern();
            }
            value = value + table[index] + 1;
        }
    }
}
