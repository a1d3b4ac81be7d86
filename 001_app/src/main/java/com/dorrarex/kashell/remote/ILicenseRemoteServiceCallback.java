/*
 * Defines a one-method binder callback, onStatus, which carries an int status and a string
 * message. Stub is the receiving side: it attaches itself under DESCRIPTOR, and onTransact unpacks
 * the two values and calls onStatus. asInterface converts an incoming binder into this interface,
 * giving either the local Stub or a LicenseCallbackProxy. The proxy writes the same values in the
 * same order and sends them with a synchronous transact.
 */
package com.dorrarex.kashell.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILicenseRemoteServiceCallback extends IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements ILicenseRemoteServiceCallback {
        /**
         * Must be declared before DESCRIPTOR, since static initializers run in textual order and
         * DESCRIPTOR is built from this table.
         */
        private static final byte[] encodedNames = {103, 94, 107, -50, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 64, -7, 21, -8, 0, 10, 3, -59, 71, -10, 11, 5, 8, -12, -52, 30, 6, 32, -3, 5, 12, 8, -11, -16, 22, 11, 5, 8, -12, -15, 21, 16, 7, -10, -3, 5, -31, 33, 14, 3, -7, 2, 5, 11};
        private static int seed = 152;

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so asInterface in the same process returns it
            // directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ILicenseRemoteServiceCallback interface,
         * generating a proxy if needed.
         */
        public static ILicenseRemoteServiceCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // The cast is guarded by instanceof. Only a local object implementing this interface
            // is returned as is; any other binder is wrapped in a proxy.
            IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof ILicenseRemoteServiceCallback))) {
                return ((ILicenseRemoteServiceCallback)iin);
            }
            return new Stub.LicenseCallbackProxy(obj);
        }
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
            case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            case TRANSACTION_onStatus:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The status is read before the message, which must match the order in which
                    // LicenseCallbackProxy.onStatus writes them.
                    int status = data.readInt();
                    String message = data.readString();
                    this.onStatus(status, message);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The sending side: it forwards each call over the wrapped binder instead of running it
         * locally.
         */
        static class LicenseCallbackProxy implements ILicenseRemoteServiceCallback {
            private static final byte[] encodedNames = {4, 66, -93, 114, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 64, -7, 21, -8, 0, 10, 3, -59, 71, -10, 11, 5, 8, -12, -52, 30, 6, 32, -3, 5, 12, 8, -11, -16, 22, 11, 5, 8, -12, -15, 21, 16, 7, -10, -3, 5, -31, 33, 14, 3, -7, 2, 5, 11};
            private static int seed = 172;

            /**
             * Set once in the constructor and used both for transact and as the value of asBinder.
             */
            private IBinder remote;

            LicenseCallbackProxy(IBinder object) {
                this.remote = object;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public void onStatus(int status, String message) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte key = encodedNames[10];
                    // The token comes from the proxy's own table and decoder. It must equal the
                    // Stub's DESCRIPTOR, or enforceInterface on the receiving side rejects the
                    // call.
                    data.writeInterfaceToken(decodeString(key, key, key).intern());
                    data.writeInt(status);
                    data.writeString(message);
                    // Flags 0 make this a two-way call that blocks until the receiver has written
                    // its reply.
                    remote.transact(Stub.TRANSACTION_onStatus, data, reply, 0);
                    // Rethrows any exception recorded in the reply's header; after
                    // writeNoException it reads the header and returns.
                    reply.readException();
                }
                finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rebuilds a string from the byte table: each character is the previous one plus the next entry minus 3.
            private static String decodeString(int valueKey, int offsetKey, int lengthKey) {
                // The output length is 58-3*lengthKey and the first character is valueKey*4+99.
                // index is incremented before each write, so the first entry added is
                // data[4-3*offsetKey].
                int index = 3 - offsetKey * 3;
                int value = valueKey * 4 + 99;
                int length = 58 - lengthKey * 3;
                int position = 0;
                byte[] data = encodedNames;
                byte[] output = new byte[length];
                int last = length - 1;
                if (data == null) {
                    value = value + last - 3;
                }
                while (true) {
                    index++;
                    output[position] = (byte) value;

                    if (position++ == last) {
                        return new String(output, 0);
                    }

                    value = value + data[index] - 3;
                }
            }
        }
        /**
         * Computed during class initialization. Stub() and onTransact depend on it, so it has to
         * be ready before any instance exists.
         */
        private static final String DESCRIPTOR = decodeString(encodedNames[10], encodedNames[10], -encodedNames[5]).intern();

        // Rebuilds a string from the byte table: each character is the previous one plus the next entry minus 3.
        private static String decodeString(int valueKey, int lengthKey, int offsetKey) {
            // The output length is lengthKey*2+58 and the first character is valueKey*3+99. The
            // first entry added is data[offsetKey+5], because index is incremented before the
            // read.
            int position = 0;
            int index = offsetKey + 4;
            int value = valueKey * 3 + 99;
            byte[] data = encodedNames;
            int length = lengthKey * 2 + 58;
            byte[] output = new byte[length];
            if (data == null) {
                value = length + value - 3;
            }
            while (true) {
                output[position] = (byte) value;
                position++;
                index++;
                if (position == length) {
                    return new String(output, 0);
                }
                value = value + data[index] - 3;
            }
        }

        /**
         * The only call code; the proxy's transact and the Stub's switch both depend on this
         * value.
         */
        static final int TRANSACTION_onStatus = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void onStatus(int status, String message) throws RemoteException;
}
