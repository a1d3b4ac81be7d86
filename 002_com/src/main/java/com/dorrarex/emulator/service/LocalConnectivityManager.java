package com.dorrarex.emulator.service;

import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

/**
 * A connectivity service for the app under test: the device is always on a connected mobile (EDGE)
 * network, as LocalTelephonyManager reports it, and has no other network. Changes are ignored.
 */
public class LocalConnectivityManager extends Binder implements IConnectivityManager {

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return this;
	}

	/**
	 * A new object on each call, so callers may change it.
	 */
	private static NetworkInfo newMobileNetworkInfo() {
		NetworkInfo info = new NetworkInfo(ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_EDGE, "mobile", "EDGE");
		info.setIsAvailable(true);
		info.setDetailedState(NetworkInfo.DetailedState.CONNECTED, null, null);
		return info;
	}

	@Override
	public NetworkInfo getActiveNetworkInfo() throws RemoteException {
		return newMobileNetworkInfo();
	}

	@Override
	public NetworkInfo getActiveNetworkInfoForUid(int uid) throws RemoteException {
		return newMobileNetworkInfo();
	}

	/**
	 * Null for every type but mobile, as for a network type the device does not support.
	 */
	@Override
	public NetworkInfo getNetworkInfo(int networkType) throws RemoteException {
		return (networkType == ConnectivityManager.TYPE_MOBILE) ? newMobileNetworkInfo() : null;
	}

	@Override
	public NetworkInfo[] getAllNetworkInfo() throws RemoteException {
		return new NetworkInfo[] { newMobileNetworkInfo() };
	}

	@Override
	public boolean getMobileDataEnabled() throws RemoteException {
		return true;
	}

	@Override
	public void setMobileDataEnabled(boolean enabled) throws RemoteException {
	}
}
