/*
 * Defines a text style whose title, text color, size and background drawable come from four remote
 * ApptimizeVar values. Their names are decoded from the byte table in the static block at class
 * load. Nullable strings default to null and the size defaults to Integer.MIN_VALUE. The getters
 * read each value at call time and pass the text color through parseColor and the icon name
 * through ButtonDrawables.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.apptimize.ApptimizeVar;
import com.evvania.kmsshared.KMSApplication;

public class TipCompact extends TextStyle {

    private static final byte[] encodedData = new byte[] {100, -79, -96, -57, -2, 15, -21, 2, 11, 0, -13, 7, -1, -4, 19, 1, -3, -13, 14, -20, 4, 12, -3, 3, 3, -2, 15, -21, 2, 11, 0, -13, 7, -1, -4, 19, 1, -3, -13, 14, -20, 21, -15, 19, -4, -2, 15, -21, 2, 11, 0, -13, 7, -1, -4, 19, 1, -3, -13, 14, -20, 20, -10, 17, -21, -2, 15, -21, 2, 11, 0, -13, 7, -1, -4, 19, 1, -3, -13, 14, -20, 3, 5};
    private static int salt = 0;

    private static ApptimizeVar<String> titleValue;
    private static ApptimizeVar<String> textValue;
    private static ApptimizeVar<Integer> countValue;
    private static ApptimizeVar<String> iconName;

    static {
        // salt is 0, so salt - -40 is 40 and salt - -61 is 61. These keys reduce to small
        // constants plus table entries.
        titleValue = ApptimizeVar.createString(decode(salt - -40, salt, encodedData[7]).intern(), null);
        textValue = ApptimizeVar.createString(decode(salt - -61, salt, encodedData[23]).intern(), null);
        countValue = ApptimizeVar.createInteger(decode(encodedData[61], salt, encodedData[7]).intern(), Integer.MIN_VALUE);
        // With salt 0 all three keys are 0, so the name is 19 bytes long and reads table deltas
        // from position 65 onward.
        iconName = ApptimizeVar.createString(decode(salt, salt, salt).intern(), null);
    }

    // Rebuilds a variable name from the delta-encoded table.
    private static String decode(int key1, int key2, int key3) {

        // Here current is the table index and interim the running byte value. The length is 19 +
        // key3, the first byte is 103 + key2 * 3, and each later byte adds the table entry at 65 -
        // key1, 66 - key1, and so on.
        var chars = new byte[19 + key3];
        var current = 64 - key1;
        var interim = 103 + key2 * 3;

        if (encodedData == null) {
            interim += current;
        }

        int index = 0;
        while (true) {
            // The cast keeps the low 8 bits of interim, so the running sum may exceed a byte and
            // still wrap into range.
            chars[index++] = (byte) interim;
            current++;

            if (index == chars.length) {
                return new String(chars, 0);
            }

            interim += encodedData[current];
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
