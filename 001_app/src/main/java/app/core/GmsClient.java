/*
 * Adapts the library's service client zzj to this program's ApiClient types. The constructor
 * converts this program's settings into the library's client settings, with scopes, and its
 * connection listener into the library's failure listener. The library's own hooks are final and
 * forward to three abstract methods a subclass supplies: the interface from a binder, the
 * descriptor and the start action. Connection results handed to this program are turned into
 * Status by toStatus, and once connected, notifyListener hears of the service after the base
 * class's handling.
 */
package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzj;
import com.google.android.gms.common.internal.zzp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A client bound to one Play services service, as the ApiClient runs it: Play services 8.4.0's
 * service client {@link zzj} (binding, reconnects, the service interface), joined to this
 * program's settings, callbacks and scopes.
 */
public abstract class GmsClient<T extends IInterface> extends zzj<T> implements ServiceApi.ClientCallbacks {

    protected GmsClient(Context context, Looper looper, int serviceId, SyncRequest settings,
                        ApiClient.ConnectedCallbacks connectedCallbacks, ApiClient.ConnectionListener connectionListener) {
        // The settings and listener are converted by static helpers, because nothing may run on
        // this instance before the super call.
        super(context, looper, serviceId, toClientSettings(settings), connectedCallbacks, toLibrary(connectionListener));
    }

    private static com.google.android.gms.common.internal.zzf toClientSettings(SyncRequest settings) {
        // Only the account, the scopes built from the request's items and its label come from the
        // settings; the other arguments are fixed constants.
        return new com.google.android.gms.common.internal.zzf(settings.getAccount(), toScopes(settings.getItems()),
                Collections.<com.google.android.gms.common.api.Api<?>, com.google.android.gms.common.internal.zzf.zza>emptyMap(), 0, null, settings.getLabel(), null, null);
    }

    private static Set<Scope> toScopes(Set<VersionedName> names) {
        Set<Scope> scopes = new HashSet<>();
        // A null name set gives an empty scope set, not null, so the library never receives a
        // missing set.
        if (names != null) {
            for (VersionedName name : names) {
                scopes.add(new Scope(name.getName()));
            }
        }
        return scopes;
    }

    static Status toStatus(ConnectionResult result) {
        // Carries over the error code, resolution and message, so callers read them through this
        // program's Status.
        return new Status(result.getErrorCode(), result.getResolution(), result.getErrorMessage());
    }

    private static GoogleApiClient.OnConnectionFailedListener toLibrary(final ApiClient.ConnectionListener listener) {
        // A null listener is passed to the base class as null instead of being wrapped.
        if (listener == null) {
            return null;
        }
        return new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                listener.onConnectionFailed(toStatus(result));
            }
        };
    }

    protected abstract T createServiceInterface(IBinder binder);

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();

    /** Told the service interface once connected; what is state 3 (connected). */
    protected void notifyListener(int what, T service) {
    }

    @Override
    protected final T zzW(IBinder binder) {
        // These overrides are final, so a subclass implements only the abstract methods with this
        // program's names.
        return createServiceInterface(binder);
    }

    @Override
    protected final String zzgv() {
        return getServiceDescriptor();
    }

    @Override
    protected final String zzgu() {
        return getStartServiceAction();
    }

    @Override
    protected void zza(T service) {
        super.zza(service);
        // Runs after the base class's zza; what 3 marks the connected state.
        notifyListener(3, service);
    }

    @Override
    public boolean isReady() {
        return zzmE();
    }

    @Override
    public boolean isAvailable() {
        return isConnected();
    }

    @Override
    public IBinder getBinder() {
        return zzoT();
    }

    @Override
    public void requestService(zzp accountAccessor) {
        // Same request as requestServiceWithScopes, but with an empty scope set.
        zza(accountAccessor, Collections.<Scope>emptySet());
    }

    @Override
    public void requestServiceWithScopes(zzp accountAccessor, Set<VersionedName> scopes) {
        zza(accountAccessor, toScopes(scopes));
    }

    @Override
    public void handleCallback(final ApiClient.ResultCallback callback) {
        zza(new GoogleApiClient.zza() {
            @Override
            public void zza(ConnectionResult result) {
                // Both callbacks get the same converted status; only isSuccess decides which one
                // runs.
                if (result.isSuccess()) {
                    callback.onSuccess(toStatus(result));
                } else {
                    callback.onFailure(toStatus(result));
                }
            }
        });
    }
}
