/*
 * A do-nothing SMS binder that fills in for the "isms" service when a lookup finds no other
 * source. Every send call returns without sending. Every query answers with a fixed empty value:
 * false, 0, null or "", and only getCurrentFormat gives a non-empty string.
 */
package com.dorrarex.emulator.service;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.SmsRawData;

import java.util.List;

class LocalSmsService extends Binder implements ISms {
	private static final String TAG = LocalSmsService.class.getSimpleName();
	
	/**
	 * Returns this whatever descriptor is asked for, so a same-process asInterface cast gets this
	 * object directly instead of a proxy.
	 */
	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return this;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Returns null, not an empty list, so callers that iterate the result must check for null
	 * first.
	 */
	@Override
	public List<SmsRawData> getAllMessagesFromIccEf(String callingPkg) throws RemoteException {
		return null;
	}

	/**
	 * The PendingIntents are never sent, so a caller waiting for a sent or delivery callback never
	 * gets one. The same holds for every send variant below.
	 */
	@Override
	public void sendData(String callingPkg, String destAddr, String scAddr, int destPort, byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException {
	}

	@Override
	public void sendText(String callingPkg, String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException {
	}

	@Override
	public void sendMultipartText(String callingPkg, String destAddr, String scAddr, List<String> parts, List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents) throws RemoteException {
	}

	/**
	 * False reports that the request took no effect. All the cell-broadcast and CDMA-broadcast
	 * switches give this answer for any id or range.
	 */
	@Override
	public boolean enableCellBroadcast(int messageIdentifier) throws RemoteException {
		return false;
	}

	@Override
	public boolean disableCellBroadcast(int messageIdentifier) throws RemoteException {
		return false;
	}

	@Override
	public boolean enableCellBroadcastRange(int startMessageId, int endMessageId)
			throws RemoteException {
		return false;
	}

	@Override
	public boolean disableCellBroadcastRange(int startMessageId, int endMessageId)
			throws RemoteException {
		return false;
	}

	/**
	 * A fixed 0 for every package; setPremiumSmsPermission stores nothing, so this value never
	 * changes.
	 */
	@Override
	public int getPremiumSmsPermission(String packageName) throws RemoteException {
		return 0;
	}

	@Override
	public void setPremiumSmsPermission(String packageName, int permission) throws RemoteException {
	}

	/**
	 * Always reports the SIM as not full, and resetSimFullStatus has nothing to clear.
	 */
	@Override
	public boolean getSimFullStatus() throws RemoteException {
		return false;
	}

	@Override
	public void resetSimFullStatus() throws RemoteException {
	}

	/**
	 * Both availability checks report false whatever the device state is.
	 */
	@Override
	public boolean getSMSAvailable() throws RemoteException {
		return false;
	}

	@Override
	public boolean getSMSPAvailable() throws RemoteException {
		return false;
	}

	@Override
	public boolean getToddlerMode() throws RemoteException {
		return false;
	}

	@Override
	public void sendOTADomestic(String callingPkg, String scAddr, String destAddr, String text)
			throws RemoteException {
	}

	@Override
	public void sendRawPduSat(byte[] pdu, byte[] smrs, PendingIntent sentIntent,
			PendingIntent deliveryIntent)
			throws RemoteException {
	}

	/**
	 * The SIM read calls return null for any slot or subscription id, and the SIM write calls
	 * return false.
	 */
	@Override
	public byte[] getMessagesFromIccEf(int slotId)
			throws RemoteException {
		return null;
	}

	@Override
	public boolean updateMessageOnIccEf(String callingPkg, int index, int status, byte[] pdu)
			throws RemoteException {
		return false;
	}

	@Override
	public boolean copyMessageToIccEf(String callingPkg, int status, byte[] pdu, byte[] smsc)
			throws RemoteException {
		return false;
	}

	@Override
	public List<SmsRawData> getAllMessagesFromDualIccEf(int subId)
			throws RemoteException {
		return null;
	}

	@Override
	public boolean updateSmsServiceCenterOnSimEf(byte[] smsc)
			throws RemoteException {
		return false;
	}

	@Override
	public byte[] getCbSettings() throws RemoteException {
		return null;
	}
	@Override
	public void sendTextwithOptions(String callingPkg, String destAddr, String scAddr,
			String text, PendingIntent sentIntent, PendingIntent deliveryIntent,
			boolean bEncrypt, int lifeTime, int bInvitation, int bIncap)
			throws RemoteException {
	}
	@Override
	public void sendTextwithOptionsReadconfirm(String callingPkg, String destAddr, String scAddr,
			String text, PendingIntent sentIntent, PendingIntent deliveryIntent,
			boolean bEncrypt, int lifeTime, int bInvitation, int bIncap, int isSessionDyn)
			throws RemoteException {
	}
	@Override
	public void sendMultipartTextwithOptions(String callingPkg, String destAddr, String scAddr,
			List<String> parts, List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents,
			boolean bEncrypt, int lifeTime, int bInvitation, int bIncap)
			throws RemoteException {
	}
	@Override
	public void sendDatawithOrigPort(String callingPkg, String destAddr, String scAddr, int desPort,
			int origPort, byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent)
			throws RemoteException {
	}
	/**
	 * Returns an empty string rather than null for the service-center address; getImsSmsFormat
	 * does the same.
	 */
	@Override
	public String getSmsc() throws RemoteException {
		return "";
	}
	@Override
	public void setCDMASmsReassembly(boolean isEnableOrDisable)
			throws RemoteException {
	}
	@Override
	public boolean enableCdmaBroadcast(int messageIdentifier) throws RemoteException {
		return false;
	}

	@Override
	public boolean disableCdmaBroadcast(int messageIdentifier) throws RemoteException {
		return false;
	}

	@Override
	public boolean enableCdmaBroadcastRange(int startMessageId, int endMessageId)
			throws RemoteException {
		return false;
	}

	@Override
	public boolean disableCdmaBroadcastRange(int startMessageId, int endMessageId)
			throws RemoteException {
		return false;
	}

	@Override
	public void sendTextKdi(String callingPackage, String destinationAddress,
			String scAddress, PendingIntent sentIntent,
			PendingIntent deliveryIntent, boolean nonBindSmsId)
			throws RemoteException {
	}
	/**
	 * The only non-empty answer in this class: a fixed message format that does not depend on the
	 * device.
	 */
	@Override
	public String getCurrentFormat() throws RemoteException {
		return "3gpp";
	}

	@Override
	public void sendTextwithCBP(String callingPackage, String destAddress,
			String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent, String bearer, int cbpdest)
			throws RemoteException {
	}
	@Override
	public void sendMultipartTextwithCBP(String callingPackage, String destinationAddress,
			String scAddress, List<String> parts, List<PendingIntent> sentIntents,
			List<PendingIntent> deliveryIntents, String bearer, int cbpdest)
			throws RemoteException {
	}
	@Override
	public void sendscptResult(String callingPkg, int msgId, int dest, int resCode, int cause,
			PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException {
	}
	@Override
	public void sendTextWithPriority(String destAddr, String scAddr, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent, int priority)
			throws RemoteException {
	}
	/**
	 * Reports no IMS SMS support, which matches the empty format string returned just below.
	 */
	@Override
	public boolean isImsSmsSupported() throws RemoteException {
		return false;
	}
	@Override
	public String getImsSmsFormat() throws RemoteException {
		return "";
	}
}
