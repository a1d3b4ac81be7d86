package android.accounts;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Compile-only stand-in for the platform's internal account interface (AIDL) of Android 4.0.3 to
 * 4.4, which lists accounts without a user up to 4.1 and with one from 4.2 on, and adds one with
 * addAccount up to 4.3 and addAccountExplicitly on 4.4; the emulator's LocalAccountManager
 * implements all of them. Not part of pdm.jar: the device's own interface is used at
 * run time. Only the members the emulator overrides are here.
 */
public interface IAccountManager extends IInterface {

    Account[] getAccounts(String accountType) throws RemoteException;
    Account[] getAccountsAsUser(String accountType, int userId) throws RemoteException;
    AuthenticatorDescription[] getAuthenticatorTypes() throws RemoteException;
    String getPassword(Account account) throws RemoteException;
    String getUserData(Account account, String key) throws RemoteException;
    boolean addAccount(Account account, String password, Bundle extras) throws RemoteException;
    boolean addAccountExplicitly(Account account, String password, Bundle extras) throws RemoteException;
}
