package common;

import app.core.ShieldTextHelper;

/**
 * Text checks of the web filter screens.
 */
public final class TextUtils2 {
    private TextUtils2() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return ShieldTextHelper.isBlank(text);
    }
}
