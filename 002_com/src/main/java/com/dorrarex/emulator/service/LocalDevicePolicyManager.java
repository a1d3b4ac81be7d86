package com.dorrarex.emulator.service;

import android.app.admin.IDevicePolicyManager;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * A device policy service with no device administrators, for the app under test: nothing it asks
 * for (locking, wiping, a new password) reaches the device. Each call comes without a user (up to
 * Android 4.1) and with one (from 4.2 on).
 */
public class LocalDevicePolicyManager extends Binder implements IDevicePolicyManager {

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return this;
	}

	@Override
	public boolean isAdminActive(ComponentName policyReceiver) throws RemoteException {
		return false;
	}

	@Override
	public boolean isAdminActive(ComponentName policyReceiver, int userHandle) throws RemoteException {
		return false;
	}

	/**
	 * Null, as the platform answers when no administrator is active.
	 */
	@Override
	public List<ComponentName> getActiveAdmins() throws RemoteException {
		return null;
	}

	@Override
	public List<ComponentName> getActiveAdmins(int userHandle) throws RemoteException {
		return null;
	}

	@Override
	public boolean packageHasActiveAdmins(String packageName) throws RemoteException {
		return false;
	}

	@Override
	public boolean packageHasActiveAdmins(String packageName, int userHandle) throws RemoteException {
		return false;
	}

	@Override
	public void lockNow() throws RemoteException {
	}

	@Override
	public void wipeData(int flags) throws RemoteException {
	}

	@Override
	public void wipeData(int flags, int userHandle) throws RemoteException {
	}

	/**
	 * The password is never changed.
	 */
	@Override
	public boolean resetPassword(String password, int flags) throws RemoteException {
		return false;
	}

	@Override
	public boolean resetPassword(String password, int flags, int userHandle) throws RemoteException {
		return false;
	}
}
