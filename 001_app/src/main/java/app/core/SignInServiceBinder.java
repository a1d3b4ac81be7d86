package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzp;

/**
 * The binder interface of Play services' sign-in service as SignInClient calls it. The service's
 * own binder protocol is not part of this program: asInterface gives the local implementation
 * when the binder has one, else a proxy whose calls fail with RemoteException, which SignInClient
 * turns into a failed sign-in.
 */
public interface SignInServiceBinder extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.signin.internal.ISignInService";

    void authAccount(ClientRequest request, SignInCallbacks callbacks) throws RemoteException;

    void saveDefaultAccount(zzp accountAccessor, int sessionId, boolean offlineAccess) throws RemoteException;

    void resolveAccount(AccountToken request, ResolveAccountCallbacks callbacks) throws RemoteException;

    void clearAccount(int sessionId) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static SignInServiceBinder asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SignInServiceBinder) {
                return (SignInServiceBinder) local;
            }
            return new SignInServiceBinder() {
                @Override
                public void authAccount(ClientRequest request, SignInCallbacks callbacks) throws RemoteException {
                    throw new RemoteException("sign-in service not reachable");
                }

                @Override
                public void saveDefaultAccount(zzp accountAccessor, int sessionId, boolean offlineAccess) throws RemoteException {
                    throw new RemoteException("sign-in service not reachable");
                }

                @Override
                public void resolveAccount(AccountToken request, ResolveAccountCallbacks callbacks) throws RemoteException {
                    throw new RemoteException("sign-in service not reachable");
                }

                @Override
                public void clearAccount(int sessionId) throws RemoteException {
                    throw new RemoteException("sign-in service not reachable");
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
