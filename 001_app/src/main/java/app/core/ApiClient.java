package app.core;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Client for the Play services APIs added to it: connects to each API's service, runs the calls
 * made through it and tells the registered callbacks how the connection goes. ClientManager is
 * the implementation.
 */
public abstract class ApiClient {

    public abstract void connect();

    public abstract void disconnect();

    /** Disconnects, then connects again. */
    public abstract void reset();

    /** Starts the connect timers and watches for a Play services update. */
    public abstract void resume();

    public abstract boolean isConnected();

    public abstract boolean hasApi(ServiceApi<?> api);

    public abstract boolean hasConnectedClient(ServiceApi<?> api);

    public abstract int identityHash();

    public abstract void flushPending();

    public abstract Looper getLooper();

    public abstract <A extends ServiceApi.ClientCallbacks, R extends ValueSupplier, T extends PendingOp.ApiCall<R, A>> T execute(T call);

    public abstract <C extends ServiceApi.ClientCallbacks> C getClientFor(ServiceApi.ClientKey<C> key);

    public abstract void registerConnectedCallbacks(ConnectedCallbacks callbacks);

    public abstract void registerConnectionListener(ConnectionListener listener);

    /** Removes a listener added with registerConnectionListener. */
    public abstract void dispatchCallback(ConnectionListener listener);

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    /** Collects the APIs a client is to connect to, then builds it. */
    public static final class ServiceBuilder {
        private final Context context;
        private final Set<VersionedName> scopes = new HashSet<>();
        private final Map<ServiceApi<?>, SyncRequest.Filter> filters = new HashMap<>();
        private final Map<ServiceApi<?>, ServiceApi.Options> apis = new HashMap<>();
        private final ArrayList<ConnectedCallbacks> connectedCallbacks = new ArrayList<>();
        private final ArrayList<ConnectionListener> connectionListeners = new ArrayList<>();

        public ServiceBuilder(Context context) {
            this.context = context;
        }

        /** Adds an API that takes no options, asking for its own scopes and the ones given. */
        public ServiceBuilder addApi(ServiceApi<?> api, VersionedName... extraScopes) {
            this.apis.put(api, null);
            Set<VersionedName> apiScopes = new HashSet<>(api.getClientBuilder().getImplicitScopes(null));
            apiScopes.addAll(Arrays.asList(extraScopes));
            this.filters.put(api, new SyncRequest.Filter(apiScopes, false));
            return this;
        }

        public ApiClient build() {
            Preconditions.checkArgument(!this.apis.isEmpty(), "must call addApi() to add at least one API");
            SyncRequest settings = new SyncRequest(null, this.scopes, this.filters, this.context.getPackageName(), TraceOptions.DEFAULT);
            return new ClientManager(this.context, this.context.getMainLooper(), settings, PlayServicesUtil.getInstance(),
                    ServiceRegistry.CLIENT_BUILDER, this.apis, this.connectedCallbacks, this.connectionListeners, -1);
        }
    }

    /** Told when the client has connected and when the connection is suspended (onConnected, onConnectionSuspended). */
    public interface ConnectedCallbacks extends GoogleApiClient.ConnectionCallbacks {
    }

    /** Told when connecting fails, with the result that says why. */
    public interface ConnectionListener {
        void onConnectionFailed(Status result);
    }

    /** Told how binding to one API's service went. */
    public interface ResultCallback {
        void onSuccess(Status result);

        void onFailure(Status result);
    }

    /** Decides on the server side which of the requested scopes still need the user's consent. */
    public interface Listener {
        ScopeResult checkScopes(String accountName, Set<VersionedName> requestedScopes);

        /** Whether the server took the auth code uploaded for the package. */
        boolean verify(String packageName, String authCode);

        /** Whether to ask for a server auth code, and for which scopes. */
        final class ScopeResult {
            private final boolean status;
            private final Set<VersionedName> items;

            public ScopeResult(boolean status, Set<VersionedName> items) {
                this.status = status;
                this.items = items;
            }

            public boolean getStatus() {
                return status;
            }

            public Set<VersionedName> getItems() {
                return items;
            }
        }
    }
}
