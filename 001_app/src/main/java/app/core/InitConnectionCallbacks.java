/*
 * Connection callbacks that call onReady on the given InitCallback once connected, skip a null
 * callback, and ignore suspension of the connection.
 */
package app.core;

import android.os.Bundle;

final class InitConnectionCallbacks implements ApiClient.ConnectedCallbacks {
    final ProtectionInitializer.InitCallback callback;

    InitConnectionCallbacks(ProtectionInitializer.InitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (this.callback != null) {
            this.callback.onReady();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
}
