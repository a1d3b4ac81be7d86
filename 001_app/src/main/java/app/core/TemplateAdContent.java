/*
 * Wraps the library's custom template ad so that BannerHolder can read its template, its content
 * and its custom template id, and can register itself on bind.
 */
package app.core;

import android.support.v4.util.SimpleArrayMap;

import com.google.android.gms.ads.internal.formats.zza;
import com.google.android.gms.ads.internal.formats.zzc;
import com.google.android.gms.ads.internal.formats.zzf;

/** Play services' custom template ad (formats.zzf) as the content BannerHolder binds and reads. */
public class TemplateAdContent extends zzf implements BannerHolder.AdContentProvider {
    private BannerHolder holder;

    public TemplateAdContent(String templateId, SimpleArrayMap<String, zzc> images,
            SimpleArrayMap<String, String> texts, zza template) {
        // All four values go to the superclass unchanged; this class keeps none of them.
        super(templateId, images, texts, template);
    }

    @Override public zza getTemplate() { return zzdN(); }
    @Override public String getContent() { return zzdM(); }
    @Override public String getTrackingId() { return getCustomTemplateId(); }
    /**
     * Keeps the last holder bound, and a later bind replaces it.
     */
    @Override public void onBind(BannerHolder adapter) { this.holder = adapter; }
}
