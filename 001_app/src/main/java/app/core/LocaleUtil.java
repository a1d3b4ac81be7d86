/*
 * Reports whether a Locale is written right to left, returning 1 for right-to-left and 0
 * otherwise. A helper chosen once in the static initializer by SDK level does the work. On API 17
 * and later the platform's layout direction decides; before that the locale's maximized script is
 * compared with two tags built at class load, falling back to the directionality of the locale's
 * own display name.
 */
package app.core;

import android.os.Build;
import android.support.v4.text.ICUCompat;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtil {
    private static final byte[] encodedData = new byte[] { 119, -25, -29, -62, -33, 33, 15, -13, 19, 0};
    private static int owner = 197;

    private static BaseLocaleHelper helper;

    public static final Locale emptyLocale;
    private static String rtlTagPrimary;

    private static String rtlTagSecondary;

    static {
        // API 17 and later delegate to Api17LocaleHelper. Older versions compare the language tag,
        // or else check the display name's directionality.
        if (Build.VERSION.SDK_INT >= 17) {
            helper = new Api17LocaleHelper();
        } else {
            helper = new BaseLocaleHelper();
        }
        emptyLocale = new Locale("", "");
        byte first = encodedData[9];
        int length = first + 1;
        // Both script tags are built from encodedData by decodeString and interned; isRtl compares
        // them ignoring case.
        rtlTagPrimary = decodeString(first, length, -length).intern();
        byte second = encodedData[9];
        rtlTagSecondary = decodeString(second, second, second + 2).intern();
    }

    /**
     * Delegates to the helper chosen at class load, so every caller sees the same 1 or 0 scale.
     */
    public static int isRtl(Locale locale) {
        return helper.isRtl(locale);
    }

    static class BaseLocaleHelper {

        private BaseLocaleHelper() {}

        public int isRtl(Locale locale) {
            // Null and the empty locale count as left to right without consulting ICU.
            if (locale == null || locale.equals(emptyLocale)) {
                return 0;
            } else {
                String languageTag = ICUCompat.maximizeAndGetScript(locale);
                if (languageTag == null) {
                    // A null script from ICUCompat means no script could be derived, so the
                    // display name decides instead.
                    return isRtlByDirection(locale);
                } else {
                    return languageTag.equalsIgnoreCase(rtlTagPrimary) || languageTag.equalsIgnoreCase(rtlTagSecondary) ? 1 : 0;
                }
            }
        }

        private static int isRtlByDirection(Locale locale) {
            switch (Character.getDirectionality(locale.getDisplayName(locale).charAt(0))) {
                // Directionality codes 1 and 2 are Character.DIRECTIONALITY_RIGHT_TO_LEFT and
                // DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC.
                case 1:
                case 2:
                    return 1;
                default:
                    return 0;
            }
        }
    }

    static class Api17LocaleHelper extends BaseLocaleHelper {

        private Api17LocaleHelper() {
            super();
        }

        @Override
        public int isRtl(Locale locale) {
            // The platform returns View.LAYOUT_DIRECTION_RTL (1) or LAYOUT_DIRECTION_LTR (0),
            // matching the base helper's scale.
            return TextUtils.getLayoutDirectionFromLocale(locale);
        }
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int i, int i1, int i2)
    {
        int index = 0;
        // Output length comes from i, the first byte from i1 and the read offset from i2; each
        // later byte is the previous one minus the next data byte plus 16.
        int key = 72 - i1 * 7;
        int length = 4 - i * 3;
        byte[] data = encodedData;
        int position = i2 + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if(data == null)
        {
            key = last + -key + 16;
        }
        while(true)
        {
            position++;
            result[index] = (byte)key;
            if(index == last)
            {
                // The hibyte constructor sets each char's high byte to 0, so every byte becomes
                // one char.
                return new String(result, 0);
            }
            index++;
            key = key + -data[position] + 16;
        }
    }

}
