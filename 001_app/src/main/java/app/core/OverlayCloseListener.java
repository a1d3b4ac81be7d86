/*
 * Page result callback that holds an overlay reference; onResult calls isReady on the reporting
 * web view and returns nothing.
 */
package app.core;

import com.google.android.gms.ads.internal.overlay.zzd;

public class OverlayCloseListener implements PageWebClient.ResultCallback {
    final zzd overlay;

    public OverlayCloseListener(zzd overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onResult(ConfigContext webView, boolean z) {
        webView.isReady();
    }
}
