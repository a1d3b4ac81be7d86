/*
 * Screen-size checks: isTablet reads the configuration on every call, while isSmallLayout computes
 * its answer once and caches it.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public final class TabletDetector {
    private static volatile Boolean cachedSmallLayout;

    public static boolean isTablet() {
        // A smallest width of 600 dp or more counts as a tablet.
        return KMSApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isSmallLayout() {
        if (cachedSmallLayout == null) {
            // 15 masks the screen-size bits of screenLayout and 1 is the small size; once cached,
            // the value is never recomputed, even after a configuration change.
            cachedSmallLayout = (1 == (15 & AppRoot.getApplication().getResources().getConfiguration().screenLayout));
        }
        return cachedSmallLayout;
    }
}
