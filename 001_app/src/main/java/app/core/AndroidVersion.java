package app.core;

import android.os.Build;

/**
 * Utility class to access the platform version.
 * 
 */
public final class AndroidVersion
{

    /**
     * Is the target version at least Honeycomb?
     * 
     * @return true if at least Android Honeycomb, false if not
     */
    public static boolean isAtLeastHoneycomb()
    {
        // The VERSION_CODES constants are compile-time ints, so these checks also run on devices
        // older than the named release.
        return isAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * Is the target version at least Honeycomb MR2?
     * 
     * @return true if at least Android Honeycomb MR2, false if not
     */
    public static boolean isAtLeastHoneycombMr2()
    {
        return isAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2);
    }

    /**
     * Is the target version at least Jelly Bean MR1?
     * 
     * @return true if at least Android Jelly Bean MR1, false if not
     */
    public static boolean isAtLeastJellyBeanMr1()
    {
        return isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    /**
     * Is the target version at least Lollipop?
     * 
     * @return true if at least Android Lollipop, false if not
     */
    public static boolean isAtLeastLollipop()
    {
        return isAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Is the target version at least Lollipop?
     * 
     * Equivalent to calling {@link #isAtLeastLollipop()}.
     * 
     * @return true if at least Android Lollipop, false if not
     * @deprecated use {@link #isAtLeastLollipop()}
     */
    @Deprecated
    public static boolean isAtLeastLollipopLegacy()
    {
        // Kept only as an alias, so it always agrees with isAtLeastLollipop.
        return isAtLeastLollipop();
    }

    /**
     * Is the target version at least Marshmallow?
     * 
     * @return true if at least Android Marshmallow, false if not
     */
    public static boolean isAtLeastMarshmallow()
    {
        return isAtLeast(Build.VERSION_CODES.M);
    }

    /**
     * Is the target version at least KitKat Watch?
     * 
     * @return true if at least Android KitKat Watch, false if not
     */
    public static boolean isAtLeastKitKatWatch() {
        // KitKat Watch is API 20, one level above KitKat, and is checked separately from
        // isAtLeastKitKat.
        return isAtLeast(Build.VERSION_CODES.KITKAT_WATCH);
    }

    /**
     * Is the target version at least KitKat?
     * 
     * @return true if at least Android KitKat, false if not
     */
    public static boolean isAtLeastKitKat() {
        return isAtLeast(Build.VERSION_CODES.KITKAT);
    }
    
    /**
     * Is the target version at least Jelly Bean MR2?
     * 
     * @return true if at least Android Jelly Bean MR2, false if not
     */
    public static boolean isAtLeastJellyBeanMr2()
    {
        return isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    /**
     * Is the target version at least Ice Cream Sandwich?
     * 
     * @return true if at least Android Ice Cream Sandwich, false if not
     */
    public static boolean isAtLeastIceCreamSandwich()
    {
        return isAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /**
     * Compares against the API level of the device the code runs on, not the build target. An
     * equal level counts as at least.
     */
    private static boolean isAtLeast(final int release)
    {
        return Build.VERSION.SDK_INT >= release;
    }

}
