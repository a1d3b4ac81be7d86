package app.core;

import android.util.Base64;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String helpers. The null and empty rules differ per method.
 */
public class StringUtils2 {
    private static final byte[] encodedBytes = {44, 47, -126, -90, -1, 8, -50, 79, -55, -18, 47, -40, -1, 14, -22, 4, 3, 3, 3,
            3, 5, 3, 6, 16, 4, 33, 3, 3, 29, 3, 3, 3, -79, 50, -48, -1, 25, -3, 36, -44, 47, 8, -50, 79, -55, -18, 47,
            -40, -1, 14, -22, 4, 3, 3, 3, 3, 5, 3, 6, 16, 4, 33, 3, 3, 29, 3, 3, 3, -79, 50, -48, 0, 3, 24, -22, 25, -3,
            35, 8, -50, 79, -55, -18, 47, -40, -1, 14, 38, -51, 25, -3, 35, 8, -50, 79, -55, -18, 47, -40, -1, 14, -10,
            50, -49, 51, 8, -50, 79, -55, -18, 47, -40, -1, 14, 38, -50, 24, 31, -44, -3, 4, 50, 8, -50, 79, -55, -18,
            47, -40, -1, 14, 38, -51, 25, -3, 35, 8, -50, 79, -55, -18, 47, -40, -1, 14, -10, 50, -49, 51, 8, -50, 79,
            -55, -18, 47, -40, -1, 14, 38, -50, 24, -25, -52, 2, 53, 8, -50, 79, -55, -18, 47, -40, -1, 14, 38, 33, -31,
            8, -50, 79, -55, -18, 47, -40, -1, 14, 38, 0, -24, -18, 47, 9, -50, 79, -72, -1, 14, -10, 52, 33, -66, 36,
            -27, -26, 59, 1, 3, 3, -27, 30, -57, 61, -54, 58, -52, 3, 3, 3, 3, 3, 3, 17, 4, -22, 58, -49, 51, 8, -50,
            79, -55, -18, 47, -40, -1, 14, 38, -50, 52, 3, -44, 48, -43, 48, -50, 3, 0, 53, -24, -18, 47, 9, -50, 79,
            -72, -1, 14, 38, 33, -31, -24, -18, 47, 9, -50, 79, -72, -1, 14, 38, 0, -24, -18, 47, 9, -50, 79, -72, -1,
            14, -10, 52, 33, -66, 36, -27, -26, 59, 1, 3, 3, -27, 30, -57, 61, -54, 58, -52, 3, 3, 3, 3, 3, 3, 17, 4,
            -22, 58, -49, 51, -24, -18, 47, 9, -50, 79, -72, -1, 14, 37, -43, 48, -50, -3};
    private static int seedOffset = 38;

    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Compiled once at class load. A decode or syntax failure here fails class initialization.
     */
    private static final Pattern firstPattern = Pattern.compile(decodeString(encodedBytes[71],encodedBytes[71],encodedBytes[4]).intern());
    private static final Pattern secondPattern = Pattern.compile(decodeString(encodedBytes[71],encodedBytes[205],encodedBytes[205]|156).intern());


    protected StringUtils2() {
    }

    public static final String encodeBase64(final byte[] data) {
        // Null gives "". No padding and no line breaks.
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Throws on null arguments. The English locale keeps lowercasing independent of the device
     * locale, for example the Turkish dotless i.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        str = str.toLowerCase(Locale.ENGLISH);
        return str.contains(searchStr.toLowerCase(Locale.ENGLISH));
    }
    /**
     * Counts non-overlapping matches: "aaaa" with "aa" gives 2. A blank input or needle gives 0.
     */
    public static int countOccurrences(String input, String s) {
        int result = 0;
        if (!isBlank(input) && !isBlank(s)) {
            int next = 0;
            while (-1 != (next = input.indexOf(s, next))) {
                ++result;
                next += s.length();
            }
        }
        return result;
    }

    /**
     * Null and "" compare equal and sort before everything. Other strings compare
     * case-insensitively.
     */
    public static int compareNullsFirst(String str1, String str2) {
        boolean empty1 = isEmpty(str1);
        boolean empty2 = isEmpty(str2);
        if (empty1 && empty2) {
            return 0;
        } else if (empty1) {
            return -1;
        } else if (empty2) {
            return 1;
        }

        return str1.compareToIgnoreCase(str2);
    }

    public static String nullToEmpty(final String in) {
        return in != null ? in : "";
    }

    public static boolean isEmpty(final String string) {
        return string == null || string.length() == 0;
    }

    public static boolean isBlank(final String string) {
        return string == null || string.trim().length() == 0;
    }

    /**
     * True when both are null, false when exactly one is null, otherwise equals.
     */
    public static boolean equalsNullable(final CharSequence str1, final CharSequence str2) {
        return str1 == null && str2 == null
                || !(str1 != null && str2 == null)
                && !(str1 == null && str2 != null)
                && str1.equals(str2);
    }

    /**
     * Null and "" are equal, but a whitespace-only string is not treated as empty.
     */
    public static boolean equalsBlankSafe(final String str1, final String str2) {
        final boolean blank1 = isEmpty(str1);
        final boolean blank2 = isEmpty(str2);
        if (blank1 && blank2) {
            return true;
        }

        if (blank1 != blank2) {
            return false;
        }

        return str1.equals(str2);
    }

    public static String getStackTrace() {
        // The trace includes this method's own frame.
        return stackTraceToString(new Throwable());
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    // join list to simple string

    public static String joinList(final List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        final String join = list.toString();
        return join.substring(1, join.length() - 1);
    }

    /**
     * Uppercase, two chars per byte: {0x0F, 0xA0} gives "0FA0". Null gives "".
     */
    public static final String toHex(final byte[] data) {
        if (data == null)
            return "";

        final StringBuilder sb = new StringBuilder(data.length * 2);

        int j = 0;
        final int len = data.length;

        int v;
        while (j < len) {
            // Masking stops sign extension: byte -1 becomes 255, which becomes "FF".
            v = data[j] & 255;
            sb.append(HEX_DIGITS[v >>> 4]);
            sb.append(HEX_DIGITS[v & 0xF]);

            ++j;
        }

        return sb.toString();
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(int seedOffset, int amount, int offset) {
        int seed = seedOffset*2+94;
        offset+=4;
        amount=amount*4+159;
        int i = 0;

        byte toReturn[] = new byte[amount];
        int last = amount-1;
        if( null == encodedBytes){
            seed+=last-2;
        }
        while(true){
            toReturn[i]=(byte)(seed);
            if(i++==last){
                return new String(toReturn,0);
            }
            seed+=encodedBytes[++offset]-2;
        }
    }
}
