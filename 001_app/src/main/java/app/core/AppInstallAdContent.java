/*
 * Wraps Play services' app install ad so BannerHolder can use it. The constructor passes every
 * field to the superclass unchanged, and each provider method returns one of the superclass's own
 * values. onBind remembers the holder the ad is bound to.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.ads.internal.formats.zza;
import com.google.android.gms.ads.internal.formats.zzd;
import com.google.android.gms.internal.zzch;

import java.util.List;

/** Play services' app install ad (formats.zzd) as the content BannerHolder binds and reads. */
public class AppInstallAdContent extends zzd implements BannerHolder.AdContentProvider {
    /**
     * Set by onBind; null until the ad is bound.
     */
    private BannerHolder holder;

    public AppInstallAdContent(String headline, List images, String body, zzch icon, String callToAction,
            double starRating, String store, String price, zza template, Bundle extras) {
        super(headline, images, body, icon, callToAction, starRating, store, price, template, extras);
    }

    @Override public zza getTemplate() { return zzdN(); }
    @Override public String getContent() { return zzdM(); }
    @Override public String getTrackingId() { return getCustomTemplateId(); }
    @Override public void onBind(BannerHolder adapter) { this.holder = adapter; }
}
