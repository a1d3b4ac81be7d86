package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * True only when the feature flag is on, a reader exists, and the flag's version equals the
     * uid of this process.
     */
    public static boolean isDebuggable() {
        return FeatureFlags4.ENABLED
                && Flag.hasReader()
                && Flag.getVersion() == android.os.Process.myUid();
    }

    /**
     * Determines if a package has a particular flag.
     *
     * @param context     The context of the application.
     * @param packageName The name of the package to check.
     * @return A boolean value of true if the application has the flag, false otherwise.
     */
    public static boolean hasApplicationFlag(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            // Tests a single bit of the package's application flags. Only the info flags are
            // requested, with 0.
            return (packageManager.getApplicationInfo(packageName, 0).flags & 0x200000) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed counts as not having the flag, so no exception
            // reaches the caller.
            return false;
        }
    }
}
