package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told by the sign-in service how authorising the account went. */
public interface SignInCallbacks extends IInterface {
    void onStatusChanged(Status status, VersionHolder result) throws RemoteException;

    /** Base for the local callbacks the sign-in client hands to the service. */
    abstract class Stub extends Binder implements SignInCallbacks {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
