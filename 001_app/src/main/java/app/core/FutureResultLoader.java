package app.core;

import android.content.Context;

import com.google.android.gms.ads.internal.zzp;

/**
 * Stand-in for the ads SDK's native ad loader (lost; ad services are not rebuilt here): no ad
 * server answers, so each load ends at once with "no ad" (level -1) to the listener.
 */
@AdsInternal
public class FutureResultLoader extends BaseAdLoader {

    FutureResultLoader(Context context, zzp manager, AdManagerOwner owner, ClientConfig.Snapshot adRequest,
            ClickUrlHandler clickUrlHandler, AdLoaderFactory.LoaderCallback listener) {
        super(context, adRequest, null, listener);
    }

    @Override
    protected void loadContent() {
        onResult(null, false);
    }
}
