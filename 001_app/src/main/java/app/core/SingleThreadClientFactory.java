/*
 * Builds a SignInClient with its boolean flag set to true. It substitutes TraceOptions.DEFAULT
 * when no options are given and gives each client its own new single-thread executor.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Executors;

final class SingleThreadClientFactory extends ServiceApi.ClientBuilder<SignInClient, TraceOptions> {
    @Override
    public SignInClient createClient(Context context, Looper looper, SyncRequest packageNameProvider, TraceOptions traceOptions, ApiClient.ConnectedCallbacks clientArgs, ApiClient.ConnectionListener clientOptions) {
        if (traceOptions == null) {
            traceOptions = TraceOptions.DEFAULT;
        }
        return new SignInClient(context, looper, true, packageNameProvider, traceOptions, clientArgs, clientOptions, Executors.newSingleThreadExecutor());
    }
}
