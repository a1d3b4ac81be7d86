/*
 * Defines the Binder contract a client uses to drive the update service: register or unregister a
 * status callback, choose an update channel and start an update. The nested Stub is the receiving
 * side: onTransact reads each incoming parcel by transaction code, checks the interface token and
 * calls the matching abstract method, which a subclass supplies. Each descriptor check rebuilds
 * the same descriptor string from the byte table through decodeString and interns it.
 */
package com.dorrarex.kashell.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateRemoteService extends IInterface {
    void registerCallback(IUpdateRemoteServiceCallback callback);

    void setUpdateChannel(String channel);

    void startUpdate();

    void unregisterCallback(IUpdateRemoteServiceCallback callback);

    /**
     * Transaction codes do not follow the declaration order: 1 registers, 2 unregisters, 3 sets
     * the channel and 4 starts the update, so any proxy on the calling side must use these
     * numbers.
     */
    public abstract class Stub extends Binder implements IUpdateRemoteService {
        private static final byte[] ENCODED_DESCRIPTOR = {59, -50, -116, -99, 14, 0, -61, 63, -8, 20, -1, -9, 15, 3, -6, 16, -73, 63, -8, 20, -9, -1, 9, 2, -60, 73, -3, -10, -1, 21, -13, -53, 29, 14, 29, -10, -1, 21, -13, -17, 21, 10, 4, 7, -13, -16, 20, 15, 6, -11, -4, 4};
        private static int seed = 108;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            byte descriptorByte = ENCODED_DESCRIPTOR[5];
            // Registering under the descriptor lets queryLocalInterface in the same process return
            // this object directly, so no parcel is built for same-process callers.
            attachInterface(this, decodeString(descriptorByte, descriptorByte, descriptorByte).intern());
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    byte registerByte = ENCODED_DESCRIPTOR[5];
                    // enforceInterface throws SecurityException when the caller's interface token
                    // differs from the descriptor, so mismatched clients never reach
                    // registerCallback.
                    data.enforceInterface(decodeString(registerByte, registerByte, registerByte).intern());
                    IBinder registerBinder = data.readStrongBinder();
                    // A null binder gives a null callback, which is passed to registerCallback
                    // unchanged.
                    IUpdateRemoteServiceCallback registerTarget = IUpdateRemoteServiceCallback.Stub.asInterface(registerBinder);
                    registerCallback(registerTarget);
                    reply.writeNoException();
                    return true;
                case 2:
                    byte unregisterByte = ENCODED_DESCRIPTOR[5];
                    data.enforceInterface(decodeString(unregisterByte, unregisterByte, unregisterByte).intern());
                    IBinder unregisterBinder = data.readStrongBinder();
                    IUpdateRemoteServiceCallback unregisterTarget = IUpdateRemoteServiceCallback.Stub.asInterface(unregisterBinder);
                    unregisterCallback(unregisterTarget);
                    reply.writeNoException();
                    return true;
                case 3:
                    byte channelByte = ENCODED_DESCRIPTOR[5];
                    data.enforceInterface(decodeString(channelByte, channelByte, channelByte).intern());
                    // The channel is null if the caller wrote a null string.
                    String channel = data.readString();
                    setUpdateChannel(channel);
                    reply.writeNoException();
                    return true;
                case 4:
                    byte startByte = ENCODED_DESCRIPTOR[5];
                    data.enforceInterface(decodeString(startByte, startByte, startByte).intern());
                    startUpdate();
                    reply.writeNoException();
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION: it answers with the descriptor and,
                // unlike codes 1 to 4, checks no token first.
                case 1598968902:
                    byte descriptorByte = ENCODED_DESCRIPTOR[5];
                    reply.writeString(decodeString(descriptorByte, descriptorByte, descriptorByte).intern());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // Rebuilds the interface descriptor from the encoded byte table
        private static String decodeString(int valueKey, int indexKey, int lengthKey) {
            int index = (3 - (indexKey * 2));
            byte[] table = ENCODED_DESCRIPTOR;
            int length = lengthKey * 4 + 49;
            int pos = 0;
            byte[] out = new byte[length];
            int value = 99 - (valueKey * 2);
            if (table == null) {
                value += index + -2;
            }
            while (true) {
                out[pos] = (byte) value;
                pos++;
                if (pos != length) {
                    index++;
                    value += table[index] + -2;
                } else {
                    // String(byte[], int hibyte) makes each char (hibyte << 8) | (b & 0xff), so
                    // with 0 every byte maps to a char from 0 to 255.
                    return new String(out, 0);
                }
            }
        }
    }
}
