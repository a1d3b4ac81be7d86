/*
 * Declares the SMS binder calls as signatures only, so they serve only for type checks when
 * compiling. The platform's generated AIDL interface also nests a Stub class, whose asInterface
 * turns a binder into a caller-side proxy and whose onTransact dispatches incoming calls. Nothing
 * here can be bound to a binder or called through one.
 */
package com.android.internal.telephony;

import android.app.PendingIntent;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Compile-only stand-in for the platform's internal SMS interface (AIDL) of Android 4.0.3 to 4.4,
 * including the vendor additions of some 4.3 devices; the emulator's LocalSmsService implements
 * them. Not part of pdm.jar: the device's own interface is used at run time. Only the members the
 * emulator overrides are here.
 */
public interface ISms extends IInterface {

    List<SmsRawData> getAllMessagesFromIccEf(String callingPkg) throws RemoteException;
    void sendData(String callingPkg, String destAddr, String scAddr, int destPort, byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException;
    void sendText(String callingPkg, String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException;
    void sendMultipartText(String callingPkg, String destAddr, String scAddr, List<String> parts, List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents) throws RemoteException;
    boolean enableCellBroadcast(int messageIdentifier) throws RemoteException;
    boolean disableCellBroadcast(int messageIdentifier) throws RemoteException;
    boolean enableCellBroadcastRange(int startMessageId, int endMessageId) throws RemoteException;
    boolean disableCellBroadcastRange(int startMessageId, int endMessageId) throws RemoteException;
    int getPremiumSmsPermission(String packageName) throws RemoteException;
    void setPremiumSmsPermission(String packageName, int permission) throws RemoteException;
    boolean getSimFullStatus() throws RemoteException;
    void resetSimFullStatus() throws RemoteException;
    boolean getSMSAvailable() throws RemoteException;
    boolean getSMSPAvailable() throws RemoteException;
    boolean getToddlerMode() throws RemoteException;
    void sendOTADomestic(String callingPkg, String scAddr, String destAddr, String text) throws RemoteException;
    void sendRawPduSat(byte[] pdu, byte[] smrs, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException;
    byte[] getMessagesFromIccEf(int slotId) throws RemoteException;
    boolean updateMessageOnIccEf(String callingPkg, int index, int status, byte[] pdu) throws RemoteException;
    boolean copyMessageToIccEf(String callingPkg, int status, byte[] pdu, byte[] smsc) throws RemoteException;
    List<SmsRawData> getAllMessagesFromDualIccEf(int subId) throws RemoteException;
    boolean updateSmsServiceCenterOnSimEf(byte[] smsc) throws RemoteException;
    byte[] getCbSettings() throws RemoteException;
    void sendTextwithOptions(String callingPkg, String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, boolean bEncrypt, int lifeTime, int bInvitation, int bIncap) throws RemoteException;
    void sendTextwithOptionsReadconfirm(String callingPkg, String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, boolean bEncrypt, int lifeTime, int bInvitation, int bIncap, int isSessionDyn) throws RemoteException;
    void sendMultipartTextwithOptions(String callingPkg, String destAddr, String scAddr, List<String> parts, List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents, boolean bEncrypt, int lifeTime, int bInvitation, int bIncap) throws RemoteException;
    void sendDatawithOrigPort(String callingPkg, String destAddr, String scAddr, int desPort, int origPort, byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException;
    String getSmsc() throws RemoteException;
    void setCDMASmsReassembly(boolean isEnableOrDisable) throws RemoteException;
    boolean enableCdmaBroadcast(int messageIdentifier) throws RemoteException;
    boolean disableCdmaBroadcast(int messageIdentifier) throws RemoteException;
    boolean enableCdmaBroadcastRange(int startMessageId, int endMessageId) throws RemoteException;
    boolean disableCdmaBroadcastRange(int startMessageId, int endMessageId) throws RemoteException;
    void sendTextKdi(String callingPackage, String destinationAddress, String scAddress, PendingIntent sentIntent, PendingIntent deliveryIntent, boolean nonBindSmsId) throws RemoteException;
    String getCurrentFormat() throws RemoteException;
    void sendTextwithCBP(String callingPackage, String destAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, String bearer, int cbpdest) throws RemoteException;
    void sendMultipartTextwithCBP(String callingPackage, String destinationAddress, String scAddress, List<String> parts, List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents, String bearer, int cbpdest) throws RemoteException;
    void sendscptResult(String callingPkg, int msgId, int dest, int resCode, int cause, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException;
    void sendTextWithPriority(String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int priority) throws RemoteException;
    boolean isImsSmsSupported() throws RemoteException;
    String getImsSmsFormat() throws RemoteException;
}
