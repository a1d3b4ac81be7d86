/*
 * Defines a text style whose title, text color, size and background drawable come from four remote
 * ApptimizeVar values. Their names are rebuilt from the byte table by decode in the static block
 * at class load. String variables default to null and the size defaults to Integer.MIN_VALUE. Each
 * getter reads its variable when called; parseColor converts the text color and ButtonDrawables
 * builds the background from the icon name.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.apptimize.ApptimizeVar;
import com.evvania.kmsshared.KMSApplication;

public class TipNumbered extends TextStyle {

    private static final byte[] encodedData = new byte[] {31, -99, 107, -40, 2, 3, -13, -6, 10, 5, -8, 9, -16, 2, 1, 13, 6, -1, -21, 7, 15, -9, 0, -13, 21, -2, -9, -8, 11, -13, 21, -15, 19, -4, 2, 3, -13, -6, 10, 5, -8, 9, -16, 2, 1, 13, 6, -1, -21, 7, 15, -9, 0, -13, 21, -2, -9, -8, 11, -13, 4, 12, -3, 3, 3, 2, 3, -13, -6, 10, 5, -8, 9, -16, 2, 1, 13, 6, -1, -21, 7, 15, -9, 0, -13, 21, -2, -9, -8, 11, -13, 3, 5, 2, 3, -13, -6, 10, 5, -8, 9, -16, 2, 1, 13, 6, -1, -21, 7, 15, -9, 0, -13, 21, -2, -9, -8, 11, -13, 20, -10, 17, -21};
    private static int salt = 219;

    private static ApptimizeVar<String> titleValue;
    private static ApptimizeVar<String> textValue;
    private static ApptimizeVar<Integer> countValue;
    private static ApptimizeVar<String> iconName;

    static {
        // Every call passes encodedData[22] as key1 and derives key2 from it, so all four names
        // depend on that one entry.
        titleValue = ApptimizeVar.createString(decode(encodedData[22], encodedData[22], encodedData[4]).intern(), null);
        // ORing with 30, 89 or 61 raises key2, which moves the table position this name's deltas
        // start from.
        textValue = ApptimizeVar.createString(decode(encodedData[22], encodedData[22] | 30, encodedData[5]).intern(), null);
        countValue = ApptimizeVar.createInteger(decode(encodedData[22], encodedData[22] | 89, encodedData[4]).intern(), Integer.MIN_VALUE);
        iconName = ApptimizeVar.createString(decode(encodedData[22], encodedData[22] | 61, encodedData[22]).intern(), null);
    }

    // Rebuilds a variable name from the delta-encoded table.
    private static String decode(int key1, int key2, int key3) {

        // The first byte is key1 * 4 + 109 and the length is 29 + key3. Each later byte adds the
        // next table entry, starting at position key2 + 4.
        var current = key1 * 4 + 109;
        var chars = new byte[29 + key3];
        var interim = key2 + 4;
        var last = chars.length - 1;

        if (encodedData == null) {
            current = last + interim;
            interim++;
        }

        int index = 0;
        while (true) {
            // The cast stores only the low 8 bits of current.
            chars[index] = (byte) current;

            if (index == last) {
                return new String(chars, 0);
            }

            index++;
            current += encodedData[interim];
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
