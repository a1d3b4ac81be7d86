/*
 * A telephony binder that answers most calls with fixed values, so callers see an idle phone with
 * radio and data available, no SIM PIN and no cell data. Only three calls, the voice message
 * count, the LTE-on-CDMA mode and hasIccCard, are forwarded to the wrapped implementation. Actions
 * such as dialing or answering do nothing, and the boolean ones report success.
 */
package com.dorrarex.emulator.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;

import com.android.internal.telephony.ITelephony;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class LocalTelephonyManager extends Binder implements ITelephony {
	/**
	 * Target of the three forwarded calls. The constructor does not check it, so a null here makes
	 * those three calls throw NullPointerException while every other method still works.
	 */
	private final ITelephony mImpl;

	LocalTelephonyManager(ITelephony impl) throws IOException {
		mImpl = impl;
	}
	@Override
	public IBinder asBinder() {
		return this;
	}
	/**
	 * Returns this for any descriptor, so in-process callers use this object directly.
	 */
	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return this;
	}
	
	/**
	 * Dial and call do nothing and place no call.
	 */
	@Override
	public void dial(String number) throws RemoteException {
	}
	@Override
	public void call(String number) throws RemoteException {
	}
	@Override
	public boolean showCallScreen() throws RemoteException {
		return true;
	}
	@Override
	public boolean showCallScreenWithDialpad(boolean showDialpad)
			throws RemoteException {
		return true;
	}
	/**
	 * Reports success although no call exists to end.
	 */
	@Override
	public boolean endCall() throws RemoteException {
		return true;
	}
	@Override
	public void answerRingingCall() throws RemoteException {
	}
	@Override
	public void silenceRinger() throws RemoteException {
	}
	@Override
	public boolean isOffhook() throws RemoteException {
		return false;
	}
	@Override
	public boolean isRinging() throws RemoteException {
		return false;
	}
	/**
	 * Fixed at idle; isOffhook and isRinging return false, and getCallState below returns a fixed
	 * 0, to match.
	 */
	@Override
	public boolean isIdle() throws RemoteException {
		return true;
	}
	@Override
	public boolean isRadioOn() throws RemoteException {
		return true;
	}
	@Override
	public boolean isSimPinEnabled() throws RemoteException {
		return false;
	}
	@Override
	public void cancelMissedCallsNotification() throws RemoteException {
	}
	/**
	 * PIN, PUK and MMI entries are accepted without checking any value.
	 */
	@Override
	public boolean supplyPin(String pin) throws RemoteException {
		return true;
	}
	@Override
	public boolean supplyPuk(String puk, String pin) throws RemoteException {
		return true;
	}
	@Override
	public boolean handlePinMmi(String dialString) throws RemoteException {
		return true;
	}
	@Override
	public void toggleRadioOnOff() throws RemoteException {
	}
	@Override
	public boolean setRadio(boolean turnOn) throws RemoteException {
		return true;
	}
	@Override
	public void updateServiceLocation() throws RemoteException {
	}
	@Override
	public void enableLocationUpdates() throws RemoteException {	
	}
	@Override
	public void disableLocationUpdates() throws RemoteException {
	}
	/**
	 * Both APN switches return a fixed 0 for any type string.
	 */
	@Override
	public int enableApnType(String type) throws RemoteException {
		return 0;
	}
	@Override
	public int disableApnType(String type) throws RemoteException {
		return 0;
	}
	@Override
	public boolean enableDataConnectivity() throws RemoteException {
		return true;
	}
	@Override
	public boolean disableDataConnectivity() throws RemoteException {
		return true;
	}
	@Override
	public boolean isDataConnectivityPossible() throws RemoteException {
		return true;
	}
	/**
	 * A fixed phone type that does not depend on the device; the network-type getters below
	 * likewise return a fixed 2.
	 */
	@Override
	public int getActivePhoneType() throws RemoteException {
		return 1;
	}
	@Override
	public int getCdmaEriIconIndex() throws RemoteException {
		return 0;
	}
	@Override
	public int getCdmaEriIconMode() throws RemoteException {
		return 0;
	}
	@Override
	public String getCdmaEriText() throws RemoteException {
		return "";
	}
	@Override
	public boolean needsOtaServiceProvisioning() throws RemoteException {
		return false;
	}
	/**
	 * Forwarded as is, including any RemoteException from the wrapped service.
	 */
	@Override
	public int getVoiceMessageCount() throws RemoteException {
		return mImpl.getVoiceMessageCount();
	}
	@Override
	public int getLteOnCdmaMode() throws RemoteException {
		return mImpl.getLteOnCdmaMode();
	}
	/**
	 * Returns the shared empty Bundle, so the result holds no location keys and should not be
	 * written to.
	 */
	@Override
	public Bundle getCellLocation() throws RemoteException {
		return Bundle.EMPTY;
	}

	/**
	 * Both cell lists are immutable empty lists, so callers that add to them get
	 * UnsupportedOperationException.
	 */
	@Override
	public List<NeighboringCellInfo> getNeighboringCellInfo() throws RemoteException {
		return Collections.<NeighboringCellInfo> emptyList();
	}
	@Override
	public int getCallState() throws RemoteException {
		return 0;
	}
	@Override
	public int getDataActivity() throws RemoteException {
		return 0;
	}
	/**
	 * A fixed data state that stays the same whatever enableDataConnectivity or
	 * disableDataConnectivity reported.
	 */
	@Override
	public int getDataState() throws RemoteException {
		return 2;
	}
	@Override
	public int getNetworkType() throws RemoteException {
		return 2;
	}
	@Override
	public int getDataNetworkType() throws RemoteException {
		return 2;
	}
	@Override
	public boolean hasIccCard() throws RemoteException {
		return mImpl.hasIccCard();
	}
	@Override
	public int getVoiceNetworkType() throws RemoteException {
		return 2;
	}
	@Override
	public List<CellInfo> getAllCellInfo() throws RemoteException {
		return Collections.<CellInfo> emptyList();
	}
}
