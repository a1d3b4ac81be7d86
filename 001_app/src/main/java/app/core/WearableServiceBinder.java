/*
 * Declares the listener and data calls a client makes on the wearable service, each reporting back
 * through a WearableCallbacks. The nested Stub only converts a binder into this interface. Callers
 * must handle RemoteException on every call.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of Play services' wearable service as WearableClient calls it. The wearable
 * library is not part of this build: asInterface gives the local implementation when the binder
 * has one, else a proxy whose calls fail with RemoteException.
 */
public interface WearableServiceBinder extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.wearable.internal.IWearableService";

    void addListener(WearableCallbacks callbacks, RemoteCallbackAdapter request) throws RemoteException;

    void removeListener(WearableCallbacks callbacks, ParcelableBinderHolder request) throws RemoteException;

    void putData(WearableCallbacks callbacks, DataItem request) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static WearableServiceBinder asInterface(final IBinder binder) {
            // A null binder gives null, so callers must check the result before calling through
            // it.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder lives in this process and
            // was attached under DESCRIPTOR.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof WearableServiceBinder) {
                return (WearableServiceBinder) local;
            }
            // Any other binder, including one from another process, gets a wrapper that never
            // forwards to it: each of its three calls throws RemoteException with the same
            // message.
            return new WearableServiceBinder() {
                @Override
                public void addListener(WearableCallbacks callbacks, RemoteCallbackAdapter request) throws RemoteException {
                    throw new RemoteException("wearable service not reachable");
                }

                @Override
                public void removeListener(WearableCallbacks callbacks, ParcelableBinderHolder request) throws RemoteException {
                    throw new RemoteException("wearable service not reachable");
                }

                @Override
                public void putData(WearableCallbacks callbacks, DataItem request) throws RemoteException {
                    throw new RemoteException("wearable service not reachable");
                }

                @Override
                public IBinder asBinder() {
                    // asBinder still returns the wrapped binder, so comparing binders matches the
                    // original object.
                    return binder;
                }
            };
        }
    }
}
