package app.core;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.dynamic.zzd;

/**
 * A native ad as its view sees it (Play services' formats NativeAd): create gives the ad's
 * object wrapped for the view's remote delegate.
 */
public abstract class MediaSource {
    protected abstract zzd create();

    /** One image of a native ad: its drawable, URI and scale (Play services' NativeAd.Image). */
    public abstract static class Info extends NativeAd.Image {
    }
}
