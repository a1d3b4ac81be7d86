package android.app.admin;

import android.content.ComponentName;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Compile-only stand-in for the platform's internal device policy interface (AIDL) of Android 4.0.3
 * to 4.4, which has its calls without a user up to 4.1 and with one from 4.2 on; the emulator's
 * LocalDevicePolicyManager implements both. Not part of pdm.jar: the device's own interface is used
 * at run time. Only the members the emulator overrides are here.
 */
public interface IDevicePolicyManager extends IInterface {

    boolean isAdminActive(ComponentName policyReceiver) throws RemoteException;
    boolean isAdminActive(ComponentName policyReceiver, int userHandle) throws RemoteException;
    List<ComponentName> getActiveAdmins() throws RemoteException;
    List<ComponentName> getActiveAdmins(int userHandle) throws RemoteException;
    boolean packageHasActiveAdmins(String packageName) throws RemoteException;
    boolean packageHasActiveAdmins(String packageName, int userHandle) throws RemoteException;
    void lockNow() throws RemoteException;
    void wipeData(int flags) throws RemoteException;
    void wipeData(int flags, int userHandle) throws RemoteException;
    boolean resetPassword(String password, int flags) throws RemoteException;
    boolean resetPassword(String password, int flags, int userHandle) throws RemoteException;
}
