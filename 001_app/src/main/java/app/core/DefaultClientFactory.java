package app.core;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Executors;

/**
 * Extends the raw ClientBuilder, so the overriding method takes Object and forwards to the typed
 * overload.
 */
final class DefaultClientFactory extends Request2.ClientBuilder {
    /**
     * The options are ignored: this always passes TraceOptions.DEFAULT and false.
     */
    public SignInClient createClient(Context context, Looper looper, PackageNameProvider packageNameProvider, Request2.Options.NullCallbacks nullCallbacks, ClientListeners.ClientArgs clientArgs, ClientListeners.ClientOptions clientOptions) {
        return new SignInClient(context, looper, false, packageNameProvider, TraceOptions.DEFAULT, clientArgs, clientOptions, Executors.newSingleThreadExecutor());
    }

    @Override
    public Request2.ResultEvent createClient(Context context, Looper looper, PackageNameProvider packageNameProvider, Object options, ClientListeners.ClientArgs clientArgs, ClientListeners.ClientOptions clientOptions) {
        // This throws ClassCastException if options is not NullCallbacks; null passes the cast.
        return createClient(context, looper, packageNameProvider, (Request2.Options.NullCallbacks) options, clientArgs, clientOptions);
    }
}
