package app.core;

import android.content.Context;

/**
 * The size of an ad slot as the ads client passes it around: the size's name, its size in dp
 * and in pixels, and whether it is fluid (its height follows its content).
 */
public final class AdSize2 {
    public final String sizeString;
    public final int width;
    public final int height;
    public final int widthPixels;
    public final int heightPixels;
    public final boolean fluid;

    /** The size of an interstitial: the whole screen, named as such. */
    public AdSize2() {
        this("interstitial_mb", 0, 0, 0, 0, false);
    }

    private AdSize2(String sizeString, int width, int height, int widthPixels, int heightPixels, boolean fluid) {
        this.sizeString = sizeString;
        this.width = width;
        this.height = height;
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
        this.fluid = fluid;
    }

    /** A fluid slot as wide as the screen. */
    public static AdSize2 createFluid(Context context) {
        return new AdSize2("fluid", -3, -4, context.getResources().getDisplayMetrics().widthPixels, 0, true);
    }
}
