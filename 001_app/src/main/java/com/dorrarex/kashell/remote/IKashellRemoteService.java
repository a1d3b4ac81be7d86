/*
 * Defines a binder interface with 24 operations: getters, commands, task start and stop, a setting
 * string, and register/unregister pairs for license, scan and update callbacks. Stub is the
 * receiving side. It attaches itself under DESCRIPTOR, and onTransact turns each incoming
 * transaction code into a call on the abstract methods. Each call's arguments are read from the
 * data parcel and its result or exception header is written to the reply. The transaction numbers
 * and argument order form a contract that any sender must follow exactly.
 */
package com.dorrarex.kashell.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IKashellRemoteService extends IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IKashellRemoteService {
        /**
         * Must be declared before DESCRIPTOR, because static initializers run in textual order and
         * DESCRIPTOR reads this table through decodeString.
         */
        private static final byte[] encodedNames = {54, -108, 3, -112, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 64, -7, 21, -8, 0, 10, 3, -59, 71, -10, 11, 5, 8, -12, -52, 30, 5, 25, 21, -8, 0, 10, 3, -23, 22, 11, 5, 8, -12, -15, 21, 16, 7, -10, -3, 5};
        private static int seed = 66;
        /**
         * Interned identity token for this interface. attachInterface uses it,
         * INTERFACE_TRANSACTION returns it, and every enforceInterface check below compares
         * against it.
         */
        private static final String DESCRIPTOR = decodeString(encodedNames[10], encodedNames[10], -encodedNames[5]).intern();
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under DESCRIPTOR makes queryLocalInterface on this binder return this
            // object, so a caller in the same process can skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            // The stub is itself the Binder, so it returns itself instead of a remote reference.
            return this;
        }
        /**
         * Every handled case follows the same sequence: verify the interface token, call the
         * implementation, write the no-exception header, then write any result. A case returns
         * true to report the code as handled.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
            // Answers the standard interface query with the descriptor and enforces no token, so a
            // caller can check identity before making real calls.
            case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            case TRANSACTION_getItems:
                {
                    // enforceInterface reads the token the caller wrote first and throws
                    // SecurityException on a mismatch, before getItems runs.
                    data.enforceInterface(DESCRIPTOR);
                    List<String> items = this.getItems();
                    reply.writeNoException();
                    // The no-exception header has to come before the payload, because the caller's
                    // readException consumes it before reading the list.
                    reply.writeStringList(items);
                    return true;
                }
            case TRANSACTION_getName:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String name = this.getName();
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                }
            case TRANSACTION_getSetting:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String setting = this.getSetting();
                    reply.writeNoException();
                    reply.writeString(setting);
                    return true;
                }
            case TRANSACTION_registerLicenseCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder may return null, and
                    // ILicenseRemoteServiceCallback.Stub.asInterface maps null to null. Otherwise
                    // it gives the local object when the binder lives in this process and a proxy
                    // when it does not.
                    ILicenseRemoteServiceCallback callback = ILicenseRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerLicenseCallback(callback);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_unregisterLicenseCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    ILicenseRemoteServiceCallback callback = ILicenseRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterLicenseCallback(callback);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_getState:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int state = this.getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
            case TRANSACTION_startTask:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The task name is the only argument, so the sender must write exactly one
                    // string after the interface token.
                    String task = data.readString();
                    this.startTask(task);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_refresh:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.refresh();
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_start:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.start();
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_sync:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.sync();
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_shutdown:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.shutdown();
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_isAbnormal:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isAbnormal();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false.
                    reply.writeInt((result?1:0));
                    return true;
                }
            case TRANSACTION_isActive:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isActive();
                    reply.writeNoException();
                    // isActive uses the same 1/0 int encoding as isAbnormal.
                    reply.writeInt((result?1:0));
                    return true;
                }
            case TRANSACTION_getMode:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int mode = this.getMode();
                    reply.writeNoException();
                    reply.writeInt(mode);
                    return true;
                }
            case TRANSACTION_getCount:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int count = this.getCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                }
            case TRANSACTION_getStatus:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int state = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
            case TRANSACTION_registerScanCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The incoming binder is wrapped by
                    // IScanRemoteServiceCallback.Stub.asInterface before it is registered,
                    // matching the license callback path.
                    IScanRemoteServiceCallback callback = IScanRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerScanCallback(callback);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_unregisterScanCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IScanRemoteServiceCallback callback = IScanRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterScanCallback(callback);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_setSetting:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the one string argument sent for setSetting; the caller decides its
                    // content.
                    String setting = data.readString();
                    this.setSetting(setting);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_update:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.update();
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_registerUpdateCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Update callbacks are wrapped the same way, through
                    // IUpdateRemoteServiceCallback.Stub.asInterface.
                    IUpdateRemoteServiceCallback callback = IUpdateRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerUpdateCallback(callback);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_unregisterUpdateCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IUpdateRemoteServiceCallback callback = IUpdateRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterUpdateCallback(callback);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_stopTask:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Same single-string argument layout as startTask.
                    String task = data.readString();
                    this.stopTask(task);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_resetState:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.resetState();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed above fall through to Binder.onTransact, which handles the
            // remaining system codes and reports anything else as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        // Rebuilds a string from the byte table: each character is the previous one plus the next entry minus 3.
        private static String decodeString(int lengthKey, int valueKey, int offsetKey) {
            // The output length is lengthKey*4+50 and the first character is valueKey*2+99. The
            // first table entry added is data[offsetKey+5], since index is incremented before each
            // read.
            int index = offsetKey + 4;
            byte[] data = encodedNames;
            int length = lengthKey * 4 + 50;
            int position = 0;
            int multiplier = valueKey * 2 + 99;
            byte[] output = new byte[length];
            int last = length - 1;
            if (data == null) {
                multiplier = multiplier + last - 3;
            }

            while (true) {
                output[position] = (byte) multiplier;

                // The check runs after the write and before any increment, so exactly length
                // characters are stored.
                if (position == last) {
                    return new String(output, 0);
                }

                index++;
                position++;
                multiplier = multiplier + data[index] - 3;
            }
        }

        /**
         * Codes run in sequence from FIRST_CALL_TRANSACTION. A sender must use the same numbering,
         * and inserting a code would shift every later one and route calls to the wrong methods.
         */
        static final int TRANSACTION_getItems = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getName = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSetting = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerLicenseCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_unregisterLicenseCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_startTask = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_refresh = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_sync = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_shutdown = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_isAbnormal = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getMode = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getCount = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_registerScanCallback = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_unregisterScanCallback = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_setSetting = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_update = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_registerUpdateCallback = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_unregisterUpdateCallback = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_stopTask = (IBinder.FIRST_CALL_TRANSACTION + 22);
        /**
         * The highest offset is 23, giving 24 codes, one for each abstract method.
         */
        static final int TRANSACTION_resetState = (IBinder.FIRST_CALL_TRANSACTION + 23);
    }

    /**
     * Sent back by TRANSACTION_getState as a single int in the reply.
     */
    public int getState();

    public String getSetting();

    /**
     * The callback reaches this method already converted from its binder; it may be null when the
     * sender passed no binder.
     */
    public void registerLicenseCallback(ILicenseRemoteServiceCallback callback);

    public void unregisterLicenseCallback(ILicenseRemoteServiceCallback callback);

    public void refresh();

    public void sync();

    public void shutdown();

    /**
     * Its result is marshalled as 1 or 0 by the isAbnormal case.
     */
    public boolean isAbnormal();

    public boolean isActive();

    public int getMode();

    public List<String> getItems();

    public void registerScanCallback(IScanRemoteServiceCallback callback);

    public void unregisterScanCallback(IScanRemoteServiceCallback callback);

    /**
     * Receives the string read from the data parcel in the setSetting case.
     */
    public void setSetting(String src);

    public void update();

    public void registerUpdateCallback(IUpdateRemoteServiceCallback callback);

    public void unregisterUpdateCallback(IUpdateRemoteServiceCallback callback);

    /**
     * Receives the string read in the stopTask case; startTask uses the same layout.
     */
    public void stopTask(String taskClassName);

    public int getCount();

    public int getStatus();

    public String getName();

    public void resetState();

    /**
     * Called with the single string read from the parcel for TRANSACTION_startTask.
     */
    public void startTask(String taskClassName);

    public void start();
}
