package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told by the sign-in service which account it resolved. */
public interface ResolveAccountCallbacks extends IInterface {
    void onResult(ParcelableAdWrapper response) throws RemoteException;

    /** Base for the local callbacks the sign-in client hands to the service. */
    abstract class Stub extends Binder implements ResolveAccountCallbacks {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
