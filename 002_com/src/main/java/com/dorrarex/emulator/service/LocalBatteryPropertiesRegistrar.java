package com.dorrarex.emulator.service;

import android.os.Binder;
import android.os.IBatteryPropertiesListener;
import android.os.IBatteryPropertiesRegistrar;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The battery properties registrar (Android 4.4) of the emulated system: listeners are accepted
 * and never called, since the battery never changes here.
 */
public class LocalBatteryPropertiesRegistrar extends Binder implements IBatteryPropertiesRegistrar {

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return this;
	}

	@Override
	public void registerListener(IBatteryPropertiesListener listener) throws RemoteException {
	}

	@Override
	public void unregisterListener(IBatteryPropertiesListener listener) throws RemoteException {
	}
}
