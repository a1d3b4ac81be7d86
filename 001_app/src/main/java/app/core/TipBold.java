/*
 * Defines a text style whose title, text color, size and background drawable are read from four
 * remote ApptimizeVar values. The static block decodes each variable name from the byte table and
 * registers it with a null default, or Integer.MIN_VALUE for the size. Each getter calls value()
 * when it runs, so it returns whatever value is current at that moment.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.apptimize.ApptimizeVar;
import com.evvania.kmsshared.KMSApplication;

public class TipBold extends TextStyle {

    private static final byte[] encodedData = new byte[] {27, 117, 88, -57, -13, -8, 11, 2, -5, -23, 24, -11, 5, -23, 15, 4, -6, -14, 9, -3, 4, -5, -7, -13, -8, 11, 2, -5, -23, 24, -11, 5, -23, 15, 4, -6, -14, 9, -3, 4, -23, 13, -21, 2, -13, -8, 11, 2, -5, -23, 24, -11, 5, -23, 15, 4, -6, -14, 9, -3, 4, -6, -14, 1, -5, -5, -13, -8, 11, 2, -5, -23, 24, -11, 5, -23, 15, 4, -6, -14, 9, -3, 4, -22, 8, -19, 19};
    private static int salt = 40;

    private static ApptimizeVar<String> titleValue;
    private static ApptimizeVar<String> textValue;
    private static ApptimizeVar<Integer> countValue;
    private static ApptimizeVar<String> iconName;

    static {
        // The keys mix table entries with salt, so editing either one changes the names the
        // variables are registered under.
        titleValue = ApptimizeVar.createString(decode(encodedData[86], encodedData[63], encodedData[63] - 1).intern(), null);
        textValue = ApptimizeVar.createString(decode(salt, encodedData[63] - 1, encodedData[63] - 1).intern(), null);
        countValue = ApptimizeVar.createInteger(decode(salt | 0x16, encodedData[63], encodedData[63] - 1).intern(), Integer.MIN_VALUE);
        iconName = ApptimizeVar.createString(decode(encodedData[63] - 1, -encodedData[19], -encodedData[19] - 3).intern(), null);
    }

    // Rebuilds a variable name from the delta-encoded table.
    private static String decode(int key1, int key2, int key3) {

        // The length is 23 - key2, so key2 must stay below 23. The first byte is 97 - key3 * 3.
        // Each later byte subtracts the next table entry plus 2, starting at position key1 + 4.
        var chars = new byte[23 - key2];
        var current = 97 - key3 * 3;
        var interim = key1 + 4;
        var last = chars.length - 1;

        if (encodedData == null) {
            current = last + -current - 2;
            interim++;
        }

        int index = 0;
        while (true) {
            // Only the low 8 bits of current are stored, so sums outside the byte range wrap.
            chars[index] = (byte) current;

            if (index == last) {
                return new String(chars, 0);
            }

            index++;
            current += -encodedData[interim] - 2;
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

    protected  String getTitle() {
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
