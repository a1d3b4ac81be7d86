/*
 * Supplies the alternate button text style, where each property comes from a remote Apptimize
 * variable whose name decodeString builds from altEncodedData when the class loads. The static
 * fields are filled before any instance exists, so the TextStyle constructor, which calls the
 * getters below, finds the variables ready and captures their values once. Text and background
 * default to null and size to Integer.MIN_VALUE, which TextStyle treats as leave the view
 * unchanged.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.apptimize.ApptimizeVar;
import com.evvania.kmsshared.KMSApplication;

public class AltTextStyle extends TextStyle {
    private static final byte[] altEncodedData =
            {118, 22, 95, -35, 0, -9, 24, -9, -11, -5, 17,
                    -9, -14, 11, -2, 4, -15, 9, -3, -5, -9,
                    11, -23, 13, -21, 2, 0, -9, 24, -9, -11,
                    14, -9, -14, 11, -2, 4, -5, -7, 0, -9, 24,
                    -9, -11, -5, 17, -9, -14, 11, -2, 4, -15,
                    9, -3, -5, -9, 11, -6, -14, 1, -5, -5, 0,
                    -9, 24, -9, -11, 14, -9, -14, 11, -2, 4,
                    -15, 9, -3, -5, -9, 11, -22, 8, -19, 19};
    private static int altSeed = 150;


    /**
     * Static initializers run in textual order, and this line indexes altEncodedData directly, so
     * the array must stay declared above it or class loading throws a NullPointerException.
     */
    private static ApptimizeVar<String> altTextValue =  ApptimizeVar.createString(decodeString(-altEncodedData[59], altEncodedData[59],altEncodedData[4]).intern(), null);
    private static ApptimizeVar<String> altColorValue;
    private static ApptimizeVar<Integer> altSizeValue;
    private static ApptimizeVar<String> altBackgroundValue;

    static {

        altColorValue = ApptimizeVar.createString(decodeString(34, altEncodedData[4], altEncodedData[4]).intern(), null);
        altSizeValue = ApptimizeVar.createInteger( decodeString(57, altEncodedData[25], altEncodedData[4]).intern(), Integer.MIN_VALUE );
        altBackgroundValue = ApptimizeVar.createString(decodeString(-altEncodedData[24], -altEncodedData[24] >>> 1, altEncodedData[4]).intern(), null);

    }




    @Override
    protected CharSequence getText() {
        return getTextValue();
    }

    protected String getTextValue() {
        return altTextValue.value();
    }

    @Override
    protected int getTextColor() {
        String s = altColorValue.value();
        // parseColor turns a missing or malformed remote value into Integer.MIN_VALUE, so the view
        // keeps its own color.
        return parseColor(s);
    }

    @Override
    protected int getTextSize() {
        // The Integer is unboxed, and its Integer.MIN_VALUE default passes through as the not-set
        // marker.
        return altSizeValue.value();
    }

    @Override
    protected Drawable getBackground() {
        String asset = altBackgroundValue.value();
        // The variable's string, possibly null, goes to ButtonDrawables.createFromJson with the
        // application context to build the drawable.
        return ButtonDrawables.createFromJson(KMSApplication.appContext, asset);
    }

    // Decodes an obfuscated string from altEncodedData.
    private static String decodeString(int start, int length, int shift) {
        int n = 0;
        int l = start + 4;
        byte[] src = altEncodedData;
        // Builds 24 - length bytes: the first is 116 - 3 * shift, and each later one is the
        // previous minus src[l] minus 2, with l starting at start + 5 because it is incremented
        // before the write. new String(data, 0) is the hibyte constructor, so each char is the
        // byte's unsigned value with a zero high byte.
        int k = 116 - shift * 3;
        int maxLen = 24 - length;
        byte[] data = new byte[maxLen];
        int maxIdx = maxLen - 1;
        if (src == null) {
            k += -maxIdx - 2;
        }
        while (true) {
            l++;
            data[n] = (byte) k;
            if (n == maxIdx)
                break;
            k += -src[l] - 2;
            n++;
        }
        return new String(data, 0);
    }
}
