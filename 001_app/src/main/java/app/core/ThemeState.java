package app.core;

/**
 * The options a native ad request carries (the library's NativeAdOptionsParcel): whether image
 * URLs are returned instead of images, the image orientation wanted, and whether several images
 * are asked for.
 */
public final class ThemeState {
    public final boolean checkOnly;
    public final int retryCount;
    public final boolean allowRemote;

    public ThemeState(boolean checkOnly, int retryCount, boolean allowRemote) {
        this.checkOnly = checkOnly;
        this.retryCount = retryCount;
        this.allowRemote = allowRemote;
    }
}
