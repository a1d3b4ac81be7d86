package app.core;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import com.google.android.gms.ads.internal.formats.NativeAdOptionsParcel;

/**
 * What one ad request is made of (Play services' AdRequestInfoParcel) under the names the copied
 * ads code reads: the publisher's request, the web view's user agent and the ads client's version
 * (AdConfig2).
 */
@ReportScope
public final class AdConfig {
    public final AdRequestParcel request;
    public final String userAgent;
    public final AdConfig2 versionInfo;

    public AdConfig(AdRequestParcel request, String userAgent, AdConfig2 versionInfo) {
        this.request = request;
        this.userAgent = userAgent;
        this.versionInfo = versionInfo;
    }

    /** The request's native ad options (AdRequestInfoParcel.zzrj); null when none were given. */
    public NativeAdOptionsParcel nativeOptions;
}
