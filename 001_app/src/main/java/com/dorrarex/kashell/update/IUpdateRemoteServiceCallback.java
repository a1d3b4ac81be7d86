/*
 * Defines the callback contract the update service uses to push a status code with text, or plain
 * text, back to a client. Stub is the client-side receiver: onTransact turns code 1 into
 * onStatusChanged and code 2 into onMessage. asInterface gives callers either the local
 * implementation or a CallbackProxy that marshals the same calls into parcels. Stub and
 * CallbackProxy each rebuild the descriptor from their own byte table through their own
 * decodeString.
 */
package com.dorrarex.kashell.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateRemoteServiceCallback extends IInterface {
    void onMessage(String message) throws RemoteException;

    void onStatusChanged(int status, String message) throws RemoteException;

    /**
     * Subclasses implement onStatusChanged and onMessage; the constructor attaches the descriptor
     * so same-process lookups through asInterface find the object itself.
     */
    public abstract class Stub extends Binder implements IUpdateRemoteServiceCallback {
        private static final byte[] ENCODED_DESCRIPTOR = {80, 79, -12, 101, -14, 0, 61, -63, 8, -20, 1, 9, -15, -3, 6, -16, 73, -63, 8, -20, 9, 1, -9, -2, 60, -73, 3, 10, 1, -21, 13, 53, -29, -14, -29, 10, 1, -21, 13, 17, -21, -10, -4, -7, 13, 16, -20, -15, -6, 11, 4, -4, 32, -32, -13, -2, 8, -1, -4, -10};
        private static int seed = 70;

        public Stub() {
            byte descriptorByte = ENCODED_DESCRIPTOR[5];
            attachInterface(this, decodeString(descriptorByte, descriptorByte, descriptorByte).intern());
        }

        /**
         * A null binder gives null. A binder from the same process that holds a matching local
         * interface is returned as is, skipping parcels. Any other binder gets a new CallbackProxy
         * on every call.
         */
        public static IUpdateRemoteServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            byte descriptorByte = ENCODED_DESCRIPTOR[5];
            IInterface localInterface = binder.queryLocalInterface(decodeString(descriptorByte, descriptorByte, descriptorByte).intern());
            // The instanceof test keeps a local interface of another type, registered under the
            // same descriptor, from being cast here.
            if (localInterface == null || !(localInterface instanceof IUpdateRemoteServiceCallback)) {
                return new CallbackProxy(binder);
            }
            return (IUpdateRemoteServiceCallback) localInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    byte statusByte = ENCODED_DESCRIPTOR[5];
                    data.enforceInterface(decodeString(statusByte, statusByte, statusByte).intern());
                    // The read order, an int then a string, must match the write order in
                    // CallbackProxy.onStatusChanged, or the fields are misread.
                    int status = data.readInt();
                    String statusMessage = data.readString();
                    onStatusChanged(status, statusMessage);
                    reply.writeNoException();
                    return true;
                case 2:
                    byte messageByte = ENCODED_DESCRIPTOR[5];
                    data.enforceInterface(decodeString(messageByte, messageByte, messageByte).intern());
                    String message = data.readString();
                    onMessage(message);
                    reply.writeNoException();
                    return true;
                // Descriptor query for IBinder.INTERFACE_TRANSACTION; no interface token is
                // checked for it.
                case 1598968902:
                    byte descriptorByte = ENCODED_DESCRIPTOR[5];
                    reply.writeString(decodeString(descriptorByte, descriptorByte, descriptorByte).intern());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // Rebuilds the interface descriptor from the encoded byte table
        private static String decodeString(int indexKey, int lengthKey, int valueKey) {
            byte[] table = ENCODED_DESCRIPTOR;
            int length = lengthKey * 4 + 57;
            int index = indexKey * 2 + 4;
            int value = valueKey * 2 + 99;
            int pos = 0;
            byte[] out = new byte[length];
            // The loop stops after writing position last, so exactly length bytes are filled.
            int last = length - 1;
            if (table == null) {
                index++;
                value = last + (-value) + -2;
            }

            while (true) {
                out[pos] = (byte) value;
                if (pos != last) {
                    pos++;
                    value += -table[index] + -2;
                    index++;
                } else {
                    return new String(out, 0);
                }
            }
        }

        static class CallbackProxy implements IUpdateRemoteServiceCallback {
            private static final byte[] ENCODED_DESCRIPTOR = {25, -87, 101, -87, -14, 0, 61, -63, 8, -20, 1, 9, -15, -3, 6, -16, 73, -63, 8, -20, 9, 1, -9, -2, 60, -73, 3, 10, 1, -21, 13, 53, -29, -14, -29, 10, 1, -21, 13, 17, -21, -10, -4, -7, 13, 16, -20, -15, -6, 11, 4, -4, 32, -32, -13, -2, 8, -1, -4, -10};
            private static int seed = 183;
            private IBinder mRemote;

            CallbackProxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.dorrarex.kashell.update.IUpdateRemoteServiceCallback
            public void onStatusChanged(int status, String message) throws RemoteException {
                // Both parcels come from the pool, and the finally block recycles them even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte descriptorByte = ENCODED_DESCRIPTOR[5];
                    // The third key is read from table entry 57 rather than entry 5 like the first
                    // two, because this decoder derives its start index from that argument.
                    data.writeInterfaceToken(decodeString(descriptorByte, descriptorByte, ENCODED_DESCRIPTOR[57]).intern());
                    data.writeInt(status);
                    data.writeString(message);
                    // Flags 0 make the call synchronous: it blocks until the remote onTransact
                    // returns. readException then rethrows any exception the remote side wrote.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dorrarex.kashell.update.IUpdateRemoteServiceCallback
            public void onMessage(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte descriptorByte = ENCODED_DESCRIPTOR[5];
                    data.writeInterfaceToken(decodeString(descriptorByte, descriptorByte, ENCODED_DESCRIPTOR[57]).intern());
                    data.writeString(message);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rebuilds the interface descriptor from the encoded byte table
            private static String decodeString(int valueKey, int lengthKey, int indexKey) {
                int index = indexKey + 4;
                int length = 57 - (lengthKey * 4);
                byte[] out = new byte[length];
                int value = (valueKey * 2) + 99;
                int pos = 0;
                byte[] table = ENCODED_DESCRIPTOR;
                if (table == null) {
                    value = value + (-length) + -2;
                }

                while (true) {
                    int nextIndex = index + 1;
                    int nextPos = pos + 1;
                    out[pos] = (byte) value;
                    if (nextPos != length) {
                        value += -table[nextIndex] + -2;
                        pos = nextPos;
                        index = nextIndex;
                    } else {
                        return new String(out, 0);
                    }
                }
            }
        }
    }
}
