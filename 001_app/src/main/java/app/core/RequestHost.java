/*
 * Declares the operations a client state handles: lifecycle calls, running a typed API call, and
 * connection events that arrive as an int code, a bundle or a failure status.
 */
package app.core;

import android.os.Bundle;

public interface RequestHost {
    String getTag();

    void cancel();

    <A extends ServiceApi.ClientCallbacks, R extends ValueSupplier,
            T extends PendingOp.ApiCall<R, A>> T execute2(T action);

    void start();

    void onIntEvent(int code);

    void onBundleEvent(Bundle bundle);

    void dispatch(Status status, ServiceApi<?> request, int requestCode);

    void release();
}
