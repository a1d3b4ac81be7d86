package app.core;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.internal.client.zzn;
import com.google.android.gms.ads.internal.util.client.zza;

/**
 * The ads client's utilities (Play services 8.4.0: com.google.android.gms.ads.internal.util.client.zza,
 * reached through zzn.zzcS()) under the names the copied ads code calls them by.
 */
public final class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    private static zza util() {
        return zzn.zzcS();
    }

    /** The MD5 hex digest of the text (a cache file name for a URL). */
    public String translate(String text) {
        return util().zzaH(text);
    }

    /** Pixels to density-independent pixels on the context's display. */
    public int pxToDp(Context context, int px) {
        return util().zzc(context, px);
    }

    /** Pixels to density-independent pixels for these display metrics. */
    public int pxToDp(DisplayMetrics metrics, int px) {
        return util().zzb(metrics, px);
    }

    /** Whether the caller runs on the main thread. */
    public boolean isMainThread() {
        return util().zzhJ();
    }

    /** Density-independent pixels to pixels on the context's display. */
    public int dpToPx(Context context, int dp) {
        return util().zzb(context, dp);
    }

    /** Whether Play services is available on the device, so the remote ads service can be used. */
    public boolean isEnabled(Context context) {
        return util().zzU(context);
    }
}
