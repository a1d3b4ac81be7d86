/*
 * Defers one ad load. The constructor captures the owner, context, config, listener, click handler
 * and ad unit id, and run, whenever it is executed, asks the owner to create a manager from them
 * and loads the ad unit id on it.
 */
package app.core;

import android.content.Context;

class AdManagerInitTask
        implements Runnable {
    final AdManagerOwner manager;
    final Context context;
    final AdConfig2 requestParcel;
    final AdsListener listener;
    final ClickUrlHandler callbackHandler;
    final String adUnitId;

    AdManagerInitTask(AdManagerOwner paramOwner, Context paramContext, AdConfig2 paramParcelableAdRequest, AdsListener paramAdListener, ClickUrlHandler paramSearchParams, String paramString) {
        this.manager = paramOwner;
        this.context = paramContext;
        this.requestParcel = paramParcelableAdRequest;
        this.listener = paramAdListener;
        this.callbackHandler = paramSearchParams;
        this.adUnitId = paramString;
    }

    @Override
    public void run() {
        this.manager.createManager(this.context,
                this.requestParcel, this.listener,
                this.callbackHandler).loadUrl(this.adUnitId);
    }
}
