package app.core;

/**
 * Text checks used across the screens and stores.
 */
public final class ShieldTextHelper {
    private ShieldTextHelper() {
    }

    /**
     * Null, empty or only white space.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
