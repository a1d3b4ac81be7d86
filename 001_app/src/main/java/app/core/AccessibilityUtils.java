package app.core;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.URLUtil;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers for reading accessibility settings and event contents.
 */
public final class AccessibilityUtils {
    private static final byte[] decodeTable = {86, -102, -52, 91, -8, -6, 48, -50, 42, 23, 0, -77, -10, 77, -37,
            19, -77, -5, -2, -4, -2, 10, -4, -14, -11, 3, -1, -7, 7, 1, -30, 2, 5, -17, -3, 6, -11, -5, 5, -17, -3, 6,
            -11, -5, -9, -2, -2, -4, -2, 10, -4, -14, -11, 3, -1, -7, 7, 1, -30, 16, -18, 9, 0, -17, -10, -2, 10, 9,
            -14, 10, -7, -10, -9, -58, 65, -18, 11, -4, -15, 1, -11, 8, -73, 15, -2, -4, -2, 10, -4, -14, -11, 3, -1,
            -7, 7, 1, 2, -16, -18, 11, -4, -15, 1, -11, 8};
    private static int limit = 150;
    private static final String simpleName = AccessibilityUtils.class.getSimpleName();
    private static final Pattern urlPattern;

    static {
        byte patternSeed = decodeTable[10];
        // Compiled once when the class loads. isUrl reuses it.
        urlPattern = Pattern.compile(decodeString(patternSeed, patternSeed, patternSeed).intern());
    }

    private AccessibilityUtils() {
    }

    // Decodes an obfuscated string from decodeTable.
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        int length = lengthSeed * 3 + 15;
        int value = valueSeed + 46;
        int pos = 0;
        byte[] table = decodeTable;
        int index = indexSeed + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            int current = index;
            index++;
            value = current + value + 4;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte delta = table[index];
            index++;
            value = value + delta + 4;
        }
    }

    /**
     * Joins the event's text parts with no separator. An event without text gives an empty string.
     */
    public static String getEventText(AccessibilityEvent event) {
        StringBuilder sb = new StringBuilder();

        for (CharSequence s : event.getText()) {
            sb.append(s);
        }

        return sb.toString();
    }

    public static void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(decodeString(63, decodeTable[81], 51).intern());
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * Only an int setting equal to 1 leads to the list check. A missing setting counts as 0. The
     * list is colon-separated and is compared without regard to case. A null list gives false.
     */
    public static boolean isServiceEnabled(Context context, String spec) {
        int enabled = 0;

        try {
            int enabledSeed = -decodeTable[23];
            byte enabledLength = decodeTable[31];
            enabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    decodeString(enabledSeed, enabledLength, enabledLength | 0x31).intern());
        } catch (Settings.SettingNotFoundException dummy) {
            // A missing setting counts as disabled.
        }

        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (enabled == 1) {
            byte servicesLength = decodeTable[32];
            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    decodeString(34, servicesLength, servicesLength | 0x32).intern());
            if (settingValue != null) {
                colonSplitter.setString(settingValue);

                while (colonSplitter.hasNext()) {
                    String processString = colonSplitter.next();
                    if (processString.equalsIgnoreCase(spec)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Lowercased with the default locale. Strings of three characters or fewer are never URLs.
     * Anything else is a network URL or contains a pattern match anywhere. A null argument throws.
     */
    public static boolean isUrl(String url) {
        boolean isUrl = false;
        String possibleUrl = url.toLowerCase(Locale.getDefault());
        if (possibleUrl.length() > 3) {
            if (URLUtil.isNetworkUrl(possibleUrl)) {
                isUrl = true;
            } else {
                isUrl = urlPattern.matcher(possibleUrl).find();
            }
        }

        return isUrl;
    }
}
