/*
 * Supplies the default button text style, reading text, color, size and background from four
 * Apptimize variables whose names decodeString rebuilds from encodedData in the static block.
 * Because the variables exist before any instance is made, the getters called from the TextStyle
 * constructor can read them. The size default Integer.MIN_VALUE and the null defaults tell
 * TextStyle to leave those view properties alone.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.apptimize.ApptimizeVar;
import com.evvania.kmsshared.KMSApplication;

public class DefaultTextStyle extends TextStyle {

    private static final byte[] encodedData =
            {49, 24, -54, -40, 5, -3, -15, 5, -7, 18, -14,
                    -6, 13, -3, -6, 2, 9, 5, -14, -6, 4, 12, -3,
                    3, 3, 5, -3, -15, 5, -7, 18, -14, -6, 13,
                    -3, -6, 2, 9, 5, -14, -6, 20, -10, 17, -21,
                    5, -3, -15, 5, -7, 18, -14, -6, 13, -3,
                    -6, 2, 9, 5, -14, -6, 3, 5, 5, -3, -15,
                    5, -7, 18, -14, -6, 13, -3, -6, 2, 9, 5,
                    -14, -6, 21, -15, 19, -4};

    private static int seed = 140;


    private static ApptimizeVar<String> textValue;
    private static ApptimizeVar<String> colorValue;
    private static ApptimizeVar<Integer> sizeValue;
    private static ApptimizeVar<String> backgroundValue;

    static {

        // Every argument except the literals is read from encodedData itself, which is why the
        // array has to be initialized before this block runs.
        textValue = ApptimizeVar.createString(decodeString(encodedData[15], encodedData[15] | 0x39, 0).intern(), null);
        colorValue = ApptimizeVar.createString(decodeString(encodedData[23], encodedData[23] - 3, encodedData[23] - 3).intern(), null);
        sizeValue = ApptimizeVar.createInteger(decodeString(encodedData[15], encodedData[79], 0).intern(), Integer.MIN_VALUE);
        // With these literals the name is 19 bytes long and its deltas are read from
        // encodedData[45] onward.
        backgroundValue = ApptimizeVar.createString(decodeString(0, 41, 0).intern(), null);

    }



    @Override
    protected CharSequence getText() {
        return getTextValue();
    }

    protected String getTextValue() {
        return textValue.value();
    }

    @Override
    protected int getTextColor() {
        String s = colorValue.value();
        return parseColor(s);
    }

    @Override
    protected int getTextSize() {
        // The Integer.MIN_VALUE default survives unboxing and means no size is applied.
        return sizeValue.value();
    }

    @Override
    protected Drawable getBackground() {
        String asset = backgroundValue.value();
        // The background variable's string is handed to ButtonDrawables.createFromJson with the
        // application context.
        return ButtonDrawables.createFromJson(KMSApplication.appContext, asset);
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int length, int start, int shift) {
        int n = 0;
        int prev = start + 4;
        byte[] src = encodedData;
        // Output length is length + 19 and the first byte is 112 + 3 * shift; each later byte adds
        // src[prev] to the previous one, with prev starting at start + 4 and advancing once per
        // byte.
        int i = 112 + shift * 3, maxLen = length + 19;
        byte[] data = new byte[maxLen];
        int maxIdx = maxLen - 1;
        if (src == null) {
            i += maxIdx;
            ++prev;
        }
        while (true) {
            data[n] = (byte) i;
            if (n == maxIdx)
                break;
            i += src[prev++];
            n++;
        }
        // The hibyte constructor maps each byte to a char with a zero high byte.
        return new String(data, 0);
    }
}
