/*
 * Wraps the play services content ad so a BannerHolder can read it through AdContentProvider: the
 * constructor passes every ad field up to zze unchanged, and the getters forward to zze's own
 * methods. onBind keeps the holder that binds this ad.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.ads.internal.formats.zza;
import com.google.android.gms.ads.internal.formats.zze;
import com.google.android.gms.internal.zzch;

import java.util.List;

/** Play services' content ad (formats.zze) as the content BannerHolder binds and reads. */
public class ContentAdContent extends zze implements BannerHolder.AdContentProvider {
    private BannerHolder holder;

    public ContentAdContent(String headline, List images, String body, zzch logo, String callToAction,
            String advertiser, zza template, Bundle extras) {
        super(headline, images, body, logo, callToAction, advertiser, template, extras);
    }

    @Override public zza getTemplate() { return zzdN(); }
    @Override public String getContent() { return zzdM(); }
    /**
     * The tracking id is the superclass's custom template id.
     */
    @Override public String getTrackingId() { return getCustomTemplateId(); }
    @Override public void onBind(BannerHolder adapter) { this.holder = adapter; }
}
