package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * What the sign-in service asks the program about server auth codes: whether the scopes still
 * need the user's consent, and whether an uploaded code was taken.
 */
public interface ServerAuthBinder extends IInterface {
    void uploadServerAuthCode(String packageName, String authCode, ServerAuthResultCallbacks callback) throws RemoteException;

    void checkServerAuth(String accountName, List<VersionedName> scopes, ServerAuthResultCallbacks callback) throws RemoteException;

    /** Base for the local implementation handed to the service in the connect extras. */
    abstract class Stub extends Binder implements ServerAuthBinder {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
