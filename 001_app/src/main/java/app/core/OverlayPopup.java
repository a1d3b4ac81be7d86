package app.core;

import android.content.Context;

/**
 * Stand-in for the ads SDK's loader of fluid-size ads (lost; ad services are not rebuilt here):
 * no ad server answers, so each load ends at once with "no ad" (level -1) to the listener.
 */
@AdsInternal
public class OverlayPopup extends BaseAdLoader {

    OverlayPopup(Context context, ClientConfig.Snapshot adRequest, ConfigContext webView,
            AdLoaderFactory.LoaderCallback listener) {
        super(context, adRequest, webView, listener);
    }

    @Override
    protected void loadContent() {
        onResult(webView, false);
    }
}
