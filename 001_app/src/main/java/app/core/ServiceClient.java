/*
 * Adapts GmsClient to one service by forwarding each hook to a ServiceApi.BinderInterface given at
 * construction. The hooks turn a binder into the service interface, supply the descriptor and the
 * start action, and relay listener notifications.
 */
package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;


public class ServiceClient<T extends IInterface> extends GmsClient<T> {
    private final ServiceApi.BinderInterface<T> delegate;

    public ServiceClient(Context context, Looper looper, int serviceId, ApiClient.ConnectedCallbacks args,
                         ApiClient.ConnectionListener options, SyncRequest provider, ServiceApi.BinderInterface<T> factory) {
        // The superclass takes the SyncRequest before the two callback arguments, so its argument
        // order differs from this constructor's.
        super(context, looper, serviceId, provider, args, options);
        this.delegate = factory;
    }

    @Override
    protected T createServiceInterface(IBinder binder) {
        return this.delegate.fromBinder(binder);
    }

    @Override
    protected String getServiceDescriptor() {
        return this.delegate.getDescriptor();
    }

    @Override
    protected String getStartServiceAction() {
        return this.delegate.getInterfaceName();
    }

    @Override
    protected void notifyListener(int what, T service) {
        this.delegate.notifyListener(what, service);
    }
}
