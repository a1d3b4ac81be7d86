package app.core;

import android.content.Context;

import com.google.android.gms.internal.zzem;

/**
 * Stand-in for the ads SDK's mediation loader (lost; ad services are not rebuilt here): no
 * mediation network answers, so each load ends at once with "no ad" (level -1) to the listener.
 */
@AdsInternal
public class AdRequestTask extends BaseAdLoader {

    AdRequestTask(Context context, ClientConfig.Snapshot adRequest, zzem service,
            AdLoaderFactory.LoaderCallback listener, TimingTracker timingTracker) {
        super(context, adRequest, null, listener);
    }

    @Override
    protected void loadContent() {
        onResult(null, false);
    }
}
