package app.core;

import android.os.RemoteException;

/** Takes the program's answers back to the sign-in service. */
public interface ServerAuthResultCallbacks {
    void onCheckResult(ItemSet result) throws RemoteException;

    void onUploadResult(boolean accepted) throws RemoteException;
}
