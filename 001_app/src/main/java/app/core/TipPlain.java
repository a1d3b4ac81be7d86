/*
 * Defines a text style whose title, text color, size and background drawable come from four remote
 * ApptimizeVar values. Their names are decoded from the byte table in the static block. Each
 * getter reads the variable's value at call time, so a changed remote value shows up on the next
 * call.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.apptimize.ApptimizeVar;
import com.evvania.kmsshared.KMSApplication;

public class TipPlain extends TextStyle {

    private static final byte[] encodedData = new byte[] {125, 122, -110, -21, 2, 17, -11, 13, -21, 19, -15, -6, 21, -2, -9, -8, 11, -13, 4, 12, -3, 3, 3, 2, 17, -11, 13, -21, 19, -15, -6, 21, -2, -9, -8, 11, -13, 21, -15, 19, -4, 2, 17, -11, 13, -21, 19, -15, -6, 21, -2, -9, -8, 11, -13, 3, 5, 2, 17, -11, 13, -21, 19, -15, -6, 21, -2, -9, -8, 11, -13, 20, -10, 17, -21};
    private static int salt = 62;

    private static ApptimizeVar<String> titleValue;
    private static ApptimizeVar<String> textValue;
    private static ApptimizeVar<Integer> countValue;
    private static ApptimizeVar<String> iconName;

    static {
        // 62 & 0xe3 is 34 and 62 & 0x50 is 16, so the title and icon reads start at table
        // positions 57 - 34 = 23 and 57 - 16 = 41.
        titleValue = ApptimizeVar.createString(decode(salt & 0xe3, 0, 1).intern(), null);
        textValue = ApptimizeVar.createString(decode(53, 0, 0).intern(), null);
        // decode(0, 0, 1) yields 19 bytes read from table position 57, and the text call
        // decode(53, 0, 0) yields 20 bytes from position 4.
        countValue = ApptimizeVar.createInteger(decode(0, 0, 1).intern(), Integer.MIN_VALUE);
        iconName = ApptimizeVar.createString(decode(salt & 0x50, 0, encodedData[21]).intern(), null);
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

    // Rebuilds a variable name from the delta-encoded table.
    private static String decode(int key1, int key2, int key3) {

        // The length is 20 - key3 and the first byte is 97 + key2 * 4. Each later byte adds the
        // next table entry, starting at position 57 - key1.
        var chars = new byte[20 - key3];
        var current = 97 + key2 * 4;
        var interim = 57 - key1;
        var last = chars.length - 1;

        if (encodedData == null) {
            current = interim + last;
            interim++;
        }

        int index = 0;
        while (true) {
            chars[index] = (byte) current;

            // The old index is compared before the increment, so the byte at last is written
            // before the method returns.
            if (index++ == last) {
                return new String(chars, 0);
            }

            current += encodedData[interim];
            interim++;
        }
    }
}
