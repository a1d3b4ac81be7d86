package com.android.internal.telephony;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;

import java.util.List;

/**
 * Compile-only stand-in for the platform's internal telephony interface (AIDL) of Android 4.0.3 to
 * 4.4, whose calls differ between those versions (e.g. 4.4 gave call and getNeighboringCellInfo the
 * calling package as an argument); the emulator's LocalTelephonyManager implements them in the
 * forms it has. Not part of pdm.jar:
 * the device's own interface is used at run time. Only the members the emulator overrides are here.
 */
public interface ITelephony extends IInterface {

    void dial(String number) throws RemoteException;
    void call(String number) throws RemoteException;
    boolean showCallScreen() throws RemoteException;
    boolean showCallScreenWithDialpad(boolean showDialpad) throws RemoteException;
    boolean endCall() throws RemoteException;
    void answerRingingCall() throws RemoteException;
    void silenceRinger() throws RemoteException;
    boolean isOffhook() throws RemoteException;
    boolean isRinging() throws RemoteException;
    boolean isIdle() throws RemoteException;
    boolean isRadioOn() throws RemoteException;
    boolean isSimPinEnabled() throws RemoteException;
    void cancelMissedCallsNotification() throws RemoteException;
    boolean supplyPin(String pin) throws RemoteException;
    boolean supplyPuk(String puk, String pin) throws RemoteException;
    boolean handlePinMmi(String dialString) throws RemoteException;
    void toggleRadioOnOff() throws RemoteException;
    boolean setRadio(boolean turnOn) throws RemoteException;
    void updateServiceLocation() throws RemoteException;
    void enableLocationUpdates() throws RemoteException;
    void disableLocationUpdates() throws RemoteException;
    int enableApnType(String type) throws RemoteException;
    int disableApnType(String type) throws RemoteException;
    boolean enableDataConnectivity() throws RemoteException;
    boolean disableDataConnectivity() throws RemoteException;
    boolean isDataConnectivityPossible() throws RemoteException;
    int getActivePhoneType() throws RemoteException;
    int getCdmaEriIconIndex() throws RemoteException;
    int getCdmaEriIconMode() throws RemoteException;
    String getCdmaEriText() throws RemoteException;
    boolean needsOtaServiceProvisioning() throws RemoteException;
    int getVoiceMessageCount() throws RemoteException;
    int getLteOnCdmaMode() throws RemoteException;
    Bundle getCellLocation() throws RemoteException;
    List<NeighboringCellInfo> getNeighboringCellInfo() throws RemoteException;
    int getCallState() throws RemoteException;
    int getDataActivity() throws RemoteException;
    int getDataState() throws RemoteException;
    int getNetworkType() throws RemoteException;
    int getDataNetworkType() throws RemoteException;
    boolean hasIccCard() throws RemoteException;
    int getVoiceNetworkType() throws RemoteException;
    List<CellInfo> getAllCellInfo() throws RemoteException;
}
