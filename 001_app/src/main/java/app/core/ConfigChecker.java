package app.core;

import android.os.Build;

/**
 * Whether the platform restricts SMS to the default SMS app (from Android 4.4), so the
 * anti-spam's SMS filter first warns about it.
 */
public final class ConfigChecker {
    private ConfigChecker() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
