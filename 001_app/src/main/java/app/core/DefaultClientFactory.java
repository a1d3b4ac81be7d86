/*
 * Builds a SignInClient with its boolean flag false, always with TraceOptions.DEFAULT and a new
 * single-thread executor per client. The generic override casts the untyped options and forwards
 * to the typed overload.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Executors;

final class DefaultClientFactory extends ServiceApi.ClientBuilder {
    public SignInClient createClient(Context context, Looper looper, SyncRequest packageNameProvider, ServiceApi.Options.NullCallbacks nullCallbacks, ApiClient.ConnectedCallbacks clientArgs, ApiClient.ConnectionListener clientOptions) {
        return new SignInClient(context, looper, false, packageNameProvider, TraceOptions.DEFAULT, clientArgs, clientOptions, Executors.newSingleThreadExecutor());
    }

    @Override
    public ServiceApi.ClientCallbacks createClient(Context context, Looper looper, SyncRequest packageNameProvider, Object options, ApiClient.ConnectedCallbacks clientArgs, ApiClient.ConnectionListener clientOptions) {
        // The typed overload never reads its options argument, so only the type matters here: null
        // passes the cast, and any other type throws ClassCastException.
        return createClient(context, looper, packageNameProvider, (ServiceApi.Options.NullCallbacks) options, clientArgs, clientOptions);
    }
}
