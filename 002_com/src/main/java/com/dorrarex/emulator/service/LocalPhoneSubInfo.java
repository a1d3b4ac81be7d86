package com.dorrarex.emulator.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.android.internal.telephony.IPhoneSubInfo;

/**
 * The subscriber info of the app under test: a fixed device and SIM identity (a test network's
 * ids), so the device's own ids never reach the app, and no phone or voice mail numbers. Only
 * getDeviceSvn is forwarded to mImpl.
 */
public class LocalPhoneSubInfo extends Binder implements IPhoneSubInfo {
	private static final String DEVICE_ID = "350000000000000";
	private static final String SUBSCRIBER_ID = "001010000000000";
	private static final String ICC_SERIAL_NUMBER = "8900101000000000000";

	private final IPhoneSubInfo mImpl;

	/**
	 * impl is stored as given. It must be non-null by the time getDeviceSvn is called.
	 */
	LocalPhoneSubInfo(IPhoneSubInfo impl) {
		mImpl = impl;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return this;
	}

	@Override
	public String getDeviceId() throws RemoteException {
		return DEVICE_ID;
	}

	@Override
	public String getDeviceSvn() throws RemoteException {
		return mImpl.getDeviceSvn();
	}

	@Override
	public String getSubscriberId() throws RemoteException {
		return SUBSCRIBER_ID;
	}

	@Override
	public String getGroupIdLevel1() throws RemoteException {
		return null;
	}

	@Override
	public String getIccSerialNumber() throws RemoteException {
		return ICC_SERIAL_NUMBER;
	}

	@Override
	public String getLine1Number() throws RemoteException {
		return null;
	}

	@Override
	public String getLine1AlphaTag() throws RemoteException {
		return null;
	}

	@Override
	public String getMsisdn() throws RemoteException {
		return null;
	}

	@Override
	public String getVoiceMailNumber() throws RemoteException {
		return null;
	}

	@Override
	public String getCompleteVoiceMailNumber() throws RemoteException {
		return null;
	}

	@Override
	public String getVoiceMailAlphaTag() throws RemoteException {
		return null;
	}

	@Override
	public String getIsimImpi() throws RemoteException {
		return null;
	}

	@Override
	public String getIsimDomain() throws RemoteException {
		return null;
	}

	@Override
	public String[] getIsimImpu() throws RemoteException {
		return null;
	}
}
