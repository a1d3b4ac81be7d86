/*
 * Defines a text style whose title, text color, size and background drawable come from four remote
 * ApptimizeVar values. Their names are decoded from the byte table in the static block. decode
 * walks the table subtracting deltas from a starting value set by the keys. The getters read each
 * value at call time and convert the color and icon through parseColor and ButtonDrawables.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.apptimize.ApptimizeVar;
import com.evvania.kmsshared.KMSApplication;

public class TipLinked extends TextStyle {

    private static final byte[] encodedData = new byte[] {3, 120, 103, 73, -2, -3, 13, 6, -10, -5, 8, -9, 16, -2, -1, -13, -6, 1, 21, -7, -15, 9, 0, 13, -20, 10, -17, 21, -2, -3, 13, 6, -10, -5, 8, -9, 16, -2, -1, -13, -6, 1, 21, -7, -15, 9, 0, 13, -4, -12, 3, -3, -3, -2, -3, 13, 6, -10, -5, 8, -9, 16, -2, -1, -13, -6, 1, 21, -7, -15, 9, 0, 13, -3, -5, -2, -3, 13, 6, -10, -5, 8, -9, 16, -2, -1, -13, -6, 1, 21, -7, -15, 9, 0, 13, -21, 15, -19, 4};
    private static int salt = 160;

    private static ApptimizeVar<String> titleValue;
    private static ApptimizeVar<String> textValue;
    private static ApptimizeVar<Integer> countValue;
    private static ApptimizeVar<String> iconName;

    static {
        // All four calls pass encodedData[22], so editing that entry changes every variable name
        // at once.
        titleValue = ApptimizeVar.createString(decode(encodedData[22], -encodedData[4], encodedData[22]).intern(), null);
        // The fixed keys 47 and 71 start the table reads at 75 - 47 = 28 and 75 - 71 = 4.
        textValue = ApptimizeVar.createString(decode(47, encodedData[0], encodedData[22]).intern(), null);
        countValue = ApptimizeVar.createInteger(decode(71, -encodedData[4], encodedData[22]).intern(), Integer.MIN_VALUE);
        iconName = ApptimizeVar.createString(decode(encodedData[18] + 1, encodedData[22], encodedData[22]).intern(), null);
    }

    // Rebuilds a variable name from the delta-encoded table.
    private static String decode(int key1, int key2, int key3) {

        // The length is 23 + key2 and the first byte is 109 - key3 * 3. Each later byte subtracts
        // the next table entry, starting at position 75 - key1.
        var interim = 75 - key1;
        var chars = new byte[23 + key2];
        var current = 109 - key3 * 3;
        var last = chars.length - 1;

        if (encodedData == null) {
            current = interim + -current;
            interim++;
        }

        int index = 0;
        while (true) {
            // Only the low 8 bits of current are kept in each byte.
            chars[index] = (byte) current;

            if (index == last) {
                return new String(chars, 0);
            }

            index++;
            current += -encodedData[interim];
            interim++;
        }

    }

    @Override
    protected Drawable getBackground() {
        return ButtonDrawables.createFromJson(KMSApplication.appContext, iconName.value());
    }

    @Override
    protected CharSequence getText() {
        return getTitle();
    }

    protected String getTitle() {
        return titleValue.value();
    }

    @Override
    protected int getTextColor() {
        return parseColor(textValue.value());
    }

    @Override
    protected int getTextSize() {
        // Auto-unboxing throws NullPointerException if the variable yields null.
        return countValue.value();
    }

}
