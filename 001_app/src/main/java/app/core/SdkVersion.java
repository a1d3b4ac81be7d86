package app.core;

import android.os.Build;

/**
 * Static checks of Build.VERSION.SDK_INT, the API level of the running device.
 */
public final class SdkVersion {

    /**
     * Android 4.2 (Jelly Bean MR1), API level 17.
     *
     * @return {@code true} if current OS version is API 17 and higher; {@code false} otherwise
     */
    public static boolean isAtLeastApi17() {
        return Build.VERSION.SDK_INT >= 17;
    }

    /**
     * API level 20.
     *
     * @return {@code true} if current OS version is API 20 and higher; {@code false} otherwise
     */
    public static boolean isAtLeastApi20() {
        return Build.VERSION.SDK_INT >= 20;
    }

}
