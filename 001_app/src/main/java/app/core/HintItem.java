/*
 * Supplies a button style whose background, text color, size and label come from five remotely
 * configured ApptimizeVar values. The static block creates all five variables once, at class load.
 * Each variable's name is rebuilt by decode from the byte table, and its default is null, or
 * Integer.MIN_VALUE for the count. getBackground turns iconName into a drawable. getTextStyle
 * hands out a HintItemPresenter that reads the package-visible title, text, count and
 * fallback-icon variables directly.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.apptimize.ApptimizeVar;
import com.evvania.kmsshared.KMSApplication;

public class HintItem extends ProgressButtonStyler {

    private static final byte[] encodedData = new byte[] {82, 110, -19, 5, -1, -16, 12, -12, 22, -18, 16, 7, -6, -14, 10, 1, 14, -22, 18, -12, 0, 11, -5, 2, 16, -20, 3, 10, 9, -10, 14, -2, -17, 7, 16, -2, -4, -1, -16, 12, -12, 22, -18, 16, 7, -6, -14, 10, 1, 14, -22, 18, -12, 0, 11, -5, 2, 16, -20, 3, 10, 9, -10, 14, -20, 16, -18, 5, -1, -16, 12, -12, 22, -18, 16, 7, -6, -14, 10, 1, 14, -22, 18, -12, 0, 11, -5, 2, 16, -20, 3, 10, 9, -10, 14, -2, -4, -1, -16, 12, -12, 22, -18, 16, 7, -6, -14, 10, 1, 14, -22, 18, -12, 0, 11, -5, 2, 16, -20, 3, 10, 9, -10, 14, -19, 11, -16, 22, -1, -16, 12, -12, 22, -18, 16, 7, -6, -14, 10, 1, 14, -22, 18, -12, 0, 11, -5, 2, 16, -20, 3, 10, 9, -10, 14, -3, -11, 4, -2, -2};
    private static int salt = 22;

    static ApptimizeVar<String> titleValue;
    static ApptimizeVar<String> textValue;
    static ApptimizeVar<Integer> countValue;
    static ApptimizeVar<String> fallbackIconName;
    private static ApptimizeVar<String> iconName;

    static {
        // encodedData is declared above this block, so it is already filled when decode reads it
        // here. Changing any table entry used as a key changes the name a variable is registered
        // under.
        titleValue = ApptimizeVar.createString(decode(encodedData[23], encodedData[20], encodedData[20] | 0x20), null);
        textValue = ApptimizeVar.createString(decode(encodedData[15], encodedData[20], encodedData[20] | 0x7b), null);
        countValue = ApptimizeVar.createInteger(decode(encodedData[23], encodedData[20], encodedData[20] | 0x5c), Integer.MIN_VALUE);
        fallbackIconName = ApptimizeVar.createString(decode(encodedData[157], encodedData[20], encodedData[20] | 0x3f), null);
        iconName = ApptimizeVar.createString(decode(encodedData[20], encodedData[20], encodedData[4]), null);
    }

    // Rebuilds a variable name from the delta-encoded table.
    private static String decode(int key1, int key2, int key3) {

        // The output length is 34 - key1, so key1 must stay below 34 or the array write fails. The
        // first byte comes from key2, and each later byte adds 1 minus the next table entry, read
        // from position key3 + 5 onward.
        var interim = key3 + 4;
        var chars = new byte[34 - key1];
        var current = 97 - key2 * 4;

        if (encodedData == null) {
            current += -chars.length + 1;
        }

        int index = 0;
        while (true) {
            // The cast keeps only the low 8 bits of current, so running sums outside the byte
            // range wrap around.
            chars[index++] = (byte) (current);
            interim++;

            if (index == chars.length) {
                // The String(byte[], int) constructor with hibyte 0 maps each byte's low 8 bits to
                // one char. intern makes equal names share one instance.
                return new String(chars, 0).intern();
            }

            current += -encodedData[interim] + 1;
        }
    }

    @Override
    protected Drawable getBackground() {
        // The icon name passed here is the variable's current value, which is the null default
        // given at creation when nothing is configured.
        return ButtonDrawables.createFromJson(KMSApplication.appContext, iconName.value());
    }

    @Override
    protected TextStyle getTextStyle() {
        // Each call builds a new presenter bound to this item.
        return new HintItemPresenter(this);
    }

}
