package com.dorrarex.emulator.service;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * An account service without accounts or authenticators, for the app under test, where the
 * emulated system has none: the device's own accounts are never shown, and new ones are not
 * added. Accounts are asked for without a user (up to Android 4.1) and with one (from 4.2 on);
 * adding one is addAccount up to 4.3 and addAccountExplicitly on 4.4.
 */
public class LocalAccountManager extends Binder implements IAccountManager {

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return this;
	}

	@Override
	public Account[] getAccounts(String accountType) throws RemoteException {
		return new Account[0];
	}

	@Override
	public Account[] getAccountsAsUser(String accountType, int userId) throws RemoteException {
		return new Account[0];
	}

	@Override
	public AuthenticatorDescription[] getAuthenticatorTypes() throws RemoteException {
		return new AuthenticatorDescription[0];
	}

	@Override
	public String getPassword(Account account) throws RemoteException {
		return null;
	}

	@Override
	public String getUserData(Account account, String key) throws RemoteException {
		return null;
	}

	@Override
	public boolean addAccount(Account account, String password, Bundle extras) throws RemoteException {
		return false;
	}

	@Override
	public boolean addAccountExplicitly(Account account, String password, Bundle extras) throws RemoteException {
		return false;
	}
}
