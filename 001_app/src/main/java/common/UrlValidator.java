package common;

import android.util.Base64;

/** Text checks and the URL- and file-name-safe encoding of digests. */
public final class UrlValidator {
    private UrlValidator() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** How many times part occurs in text, without overlaps. */
    public static int countOccurrences(String text, String part) {
        int count = 0;
        for (int i = text.indexOf(part); i >= 0 && part.length() > 0; i = text.indexOf(part, i + part.length())) {
            count++;
        }
        return count;
    }

    /** A well-formed web address. */
    public static boolean isValid(String url) {
        return url != null && android.util.Patterns.WEB_URL.matcher(url).matches();
    }

    /** Base64 with the URL-safe alphabet, without padding or line breaks. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
