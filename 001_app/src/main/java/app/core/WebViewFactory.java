/*
 * Builds web-view ConfigContexts: the delegate made by OverlayFactory.create is wrapped in a
 * WebViewContainer, which then gets a WebViewClient and WebChromeClient from ComponentHolder's
 * table. The shorter overload passes null for the timing tracker and service locator.
 */
package app.core;

import android.content.Context;

@ReportScope
public class WebViewFactory {
    public ConfigContext createWebView(Context context, AdSize2 adSize, boolean preCacheDCL,
            boolean useMraid, ClickUrlHandler clickUrlHandler, AdConfig2 interstitialAdConfig) {
        // The useMraid flag here arrives as useVideo in the full overload.
        return createWebView(
                context,
                adSize,
                preCacheDCL,
                useMraid,
                clickUrlHandler,
                interstitialAdConfig,
                null,
                null);
    }

    public ConfigContext createWebView(
            Context context,
            AdSize2 adSize,
            boolean preCacheDCL,
            boolean useVideo,
            ClickUrlHandler clickUrlHandler,
            AdConfig2 adConfig,
            TimingTracker timingTracker,
            com.google.android.gms.ads.internal.zzd serviceLocator) {
        final ConfigContext webView = new WebViewContainer(
                OverlayFactory.create(context, adSize, preCacheDCL, useVideo, clickUrlHandler, adConfig,
                        timingTracker, serviceLocator));

        // Clients are built for and set on the wrapper, not the inner object; useVideo also
        // reaches the WebViewClient factory.
        webView.setWebViewClient(ComponentHolder
                .getAbnormalPulseTable()
                .createWebViewClient(webView, useVideo));
        webView.setWebChromeClient(ComponentHolder
                .getAbnormalPulseTable()
                .createWebChromeClient(webView));

        return webView;
    }
}
