/*
 * The client builder registered on WearApi.api: createClient turns the context, looper, request
 * and connection callbacks into a new WearableClient.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

final class WearClientFactory extends ServiceApi.ClientBuilder<WearableClient, WearApi.WearOptions> {
    WearClientFactory() {
    }

    @Override
    public WearableClient createClient(Context context, Looper looper, SyncRequest representativeAdRequest, WearApi.WearOptions apiOptions, ApiClient.ConnectedCallbacks clientErrorDescription, ApiClient.ConnectionListener connectionListener) {
        if (apiOptions == null) {
            new WearApi.WearOptions(new WearApi.WearOptions.Builder());
        }
        // The arguments are passed in a different order from createClient's parameters: the
        // callbacks and listener come before the request, and the options object is not passed on
        // at all.
        return new WearableClient(context, looper, clientErrorDescription, connectionListener, representativeAdRequest);
    }
}
