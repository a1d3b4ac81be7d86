package android.net;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Compile-only stand-in for the platform's internal connectivity interface (AIDL) of Android 4.0.3
 * to 4.4, whose calls differ between those versions; here are the ones the emulator's
 * LocalConnectivityManager implements, which all of them have. Not part of pdm.jar: the device's
 * own interface is used at run time.
 */
public interface IConnectivityManager extends IInterface {

    NetworkInfo getActiveNetworkInfo() throws RemoteException;
    NetworkInfo getActiveNetworkInfoForUid(int uid) throws RemoteException;
    NetworkInfo getNetworkInfo(int networkType) throws RemoteException;
    NetworkInfo[] getAllNetworkInfo() throws RemoteException;
    boolean getMobileDataEnabled() throws RemoteException;
    void setMobileDataEnabled(boolean enabled) throws RemoteException;
}
