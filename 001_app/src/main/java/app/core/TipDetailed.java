/*
 * Defines a text style whose title, text color, size and background drawable come from four remote
 * ApptimizeVar values. Their names are decoded from the byte table once, in the static block. Each
 * getter reads its variable at call time: the text color goes through parseColor, the icon name
 * through ButtonDrawables.createFromJson, and the size is unboxed from an Integer whose default is
 * Integer.MIN_VALUE.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.apptimize.ApptimizeVar;
import com.evvania.kmsshared.KMSApplication;

public class TipDetailed extends TextStyle {

    private static final byte[] encodedData = new byte[] {118, 7, -8, -62, 8, -16, 21, -5, -16, 17, 2, -13, 8, -4, 12, -8, -14, 3, 5, 8, -16, 21, -5, -16, 17, 2, -13, 8, -4, 12, -8, -14, 20, -10, 17, -21, 8, -16, 21, -5, -16, 17, 2, -13, 8, -4, 12, -8, -14, 4, 12, -3, 3, 3, 8, -16, 21, -5, -16, 17, 2, -13, 8, -4, 12, -8, -14, 21, -15, 19, -4};
    private static int salt = 111;

    private static ApptimizeVar<String> titleValue;
    private static ApptimizeVar<String> textValue;
    private static ApptimizeVar<Integer> countValue;
    private static ApptimizeVar<String> iconName;

    static {
        // decode(0, 1, 0) yields 18 bytes and reads deltas from table position 54 onward.
        titleValue = ApptimizeVar.createString(decode(0, 1, 0).intern(), null);
        textValue = ApptimizeVar.createString(decode(encodedData[69] - 1, 0, 0).intern(), null);
        // salt 111 & 0xb3 is 35, 35 & 5 is 1, and 1 - 1 is 0, so this call is decode(35, 1, 0).
        // That gives 18 bytes starting at table position 19.
        countValue = ApptimizeVar.createInteger(decode(salt & 0xb3, (salt & 0xb3) & 5, ((salt & 0xb3) & 5) - 1).intern(), Integer.MIN_VALUE);
        iconName = ApptimizeVar.createString(decode(50, encodedData[17], encodedData[17] - 3).intern(), null);
    }

    // Rebuilds a variable name from the delta-encoded table.
    private static String decode(int key1, int key2, int key3) {

        // The length is 19 - key2 and the first byte is key3 * 2 + 103. Each later byte adds the
        // table entry at 54 - key1, then 55 - key1, and so on.
        var chars = new byte[19 - key2];
        var current = key3 * 2 + 103;
        var interim = 54 - key1;
        var last = chars.length - 1;

        if (encodedData == null) {
            current += interim;
            interim++;
        }

        int index = -1;
        while (true) {
            index++;
            // index starts at -1 and is raised first, so the first write lands at 0.
            chars[index] = (byte) current;

            if (index == last) {
                return new String(chars, 0);
            }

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
