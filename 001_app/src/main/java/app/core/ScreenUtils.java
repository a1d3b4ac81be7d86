/*
 * Decides whether a device counts as a tablet from its resource configuration. A size bucket above
 * large is enough on its own. Otherwise a screen of large size or smaller also needs a smallest
 * width of at least 600dp.
 */
package app.core;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Utility methods for dealing with screen specific issues.
 * 
 */
public final class ScreenUtils
{

    /**
     * Is the device a tablet?
     * 
     * @return true if tablet, false if not
     */
    public static boolean isTablet(final Resources r)
    {
        if (r == null)
            return false;
        final Configuration configuration = r.getConfiguration();
        if (AndroidVersion.isAtLeastHoneycomb())
            if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE)
                return true;

        return isTabletConfig(r);
    }

    private static boolean isTabletConfig(final Resources r)
    {
        final Configuration configuration = r.getConfiguration();
        // Before Honeycomb MR2 this always returns false. A large screen whose smallest width is
        // 533dp also gives false.
        if (AndroidVersion.isAtLeastHoneycombMr2())
            if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_LARGE
                    && configuration.smallestScreenWidthDp >= 600)
                return true;

        return false;
    }

}
