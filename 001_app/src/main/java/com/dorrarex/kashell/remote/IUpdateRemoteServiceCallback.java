/*
 * Defines the Binder contract for update reports: a status code with a message, and a bare
 * message. Stub receives transactions and calls the two abstract methods, while asInterface gives
 * callers the local object or an UpdateCallbackProxy that writes the arguments into Parcels. The
 * two sides derive the interface descriptor through separate decoders and key tables, and the
 * token the proxy writes is what the stub's enforceInterface checks.
 */
package com.dorrarex.kashell.remote;

import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateRemoteServiceCallback extends android.os.IInterface {
    /**
     * Subclasses implement onUpdateStatus and onUpdateMessage; the constructor registers the
     * descriptor so that lookups in the same process skip the proxy.
     */
    public static abstract class Stub extends android.os.Binder implements IUpdateRemoteServiceCallback {
        /**
         * Key table for Stub.decodeString; entry 10 supplies all three decoder arguments.
         */
        private static final byte ENCODED[] = {
                87, -100, -83, 28, 15, 1, -60, 64, -7, 21,
                0, -8, 16, 4, -5, 17, -72, 64, -7, 21,
                -8, 0, 10, 3, -59, 71, -10, 11, 5, 8,
                -12, -52, 30, 15, 30, -9, 0, 22, -12, -16,
                22, 11, 5, 8, -12, -15, 21, 16, 7, -10,
                -3, 5, -31, 33, 14, 3, -7, 2, 5, 11
        };
        private static int seed = 55;

        public Stub() {
            byte b = ENCODED[10];
            byte b1 = b;
            attachInterface(this, decodeString(b, b1, b1).intern());
        }

        /**
         * Returns null for a null binder, the object itself when queryLocalInterface finds one of
         * this type in this process, and otherwise a new proxy around the binder.
         */
        public static IUpdateRemoteServiceCallback asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                byte b = ENCODED[10];
                byte b1 = b;
                android.os.IInterface iinterface = binder.queryLocalInterface(decodeString(b, b1, b1).intern());
                if (iinterface != null && (iinterface instanceof IUpdateRemoteServiceCallback)) {
                    return (IUpdateRemoteServiceCallback) iinterface;
                } else {
                    return new UpdateCallbackProxy(binder);
                }
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Equals IBinder.INTERFACE_TRANSACTION; the reply holds only the descriptor.
                case 1598968902:
                    byte b = ENCODED[10];
                    byte b1 = b;
                    reply.writeString(decodeString(b, b1, b1).intern());
                    return true;

                // Code 1 is TRANSACTION_onUpdateStatus and carries one int, then one string,
                // matching the proxy's write order.
                case 1: // '\001'

                    byte b2 = ENCODED[10];
                    String interfaceDesc = decodeString(b2, b2, b2);
                    interfaceDesc = interfaceDesc.intern();
                    // enforceInterface throws on a token mismatch, so no arguments are read from a
                    // parcel sent under another descriptor.
                    data.enforceInterface(interfaceDesc);
                    int updateStatus = data.readInt();
                    String updateMessage = data.readString();
                    onUpdateStatus(updateStatus, updateMessage);
                    reply.writeNoException();

                    return true;

                // Code 2 is TRANSACTION_onUpdateMessage and carries a single string.
                case 2: // '\002'

                    byte b3 = ENCODED[10];
                    byte b4 = b3;
                    String interfaceDesc2 = decodeString(b3, b4, b4).intern();
                    data.enforceInterface(interfaceDesc2);
                    String ands2 = data.readString();
                    onUpdateMessage(ands2);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        // Decodes a string from the encoded byte table.
        private static String decodeString(int i, int j, int k) {
            // The output holds 57 plus twice k bytes and the first byte is 99 minus four times j;
            // the cursor starts at 3 minus twice i and is pre-incremented, so the first entry read
            // is at 4 minus twice i, and each next byte adds the entry and subtracts 3.
            int l = 99 - (j * 4);
            int i1 = 0;
            int j1 = 3 - (i * 2);
            byte ac[] = new byte[57 + (k * 2)];
            int k1 = ac.length - 1;
            if (ENCODED == null) {
                l = (l + k1) - 3;
            }
        while (true) {
            ac[i1] = (byte) l;
            if (i1 == k1) {
                // With a high byte of 0, each byte maps straight to one char from 0 to 255.
                return new String(ac, 0);
            }
            l = l + (ENCODED[++j1]) - 3;
            i1++;
        }
        }

        /**
         * Sends each callback as a synchronous transaction over the wrapped binder when the
         * receiver is in another process.
         */
        static class UpdateCallbackProxy implements IUpdateRemoteServiceCallback {
            /**
             * A separate key table, used only by this proxy's decodeString.
             */
            private static final byte[] ENCODED =  {
            35, -7, 78, 5, -15, -1, 60, -64, 7, -21,
            0, 8, -16, -4, 5, -17, 72, -64, 7, -21,
            8, 0, -10, -3, 59, -71, 10, -11, -5, -8,
            12, 52, -30, -15, -30, 9, 0, -22, 12, 16,
            -22, -11, -5, -8, 12, 15, -21, -16, -7, 10,
            3, -5, 31, -33, -14, -3, 7, -2, -5, -11
       };
                    private static int seed = 32;
           private android.os.IBinder remote;

            UpdateCallbackProxy(android.os.IBinder ibinder) {
                    remote = ibinder;
                    }

            public android.os.IBinder asBinder()
                    {
         return remote;
         }

            public void onUpdateStatus(int updateCode, String description)
            throws android.os.RemoteException {
           // Both parcels are pooled and are recycled in the finally block even when transact
           // throws.
           Parcel data = Parcel.obtain();
         Parcel reply = Parcel.obtain();

               try {

                   byte c = ENCODED[5];

                    byte b = ENCODED[10];

                   // Entry 5 is the first argument, which this decoder uses only as its starting
                   // table offset; entry 10 sets both the length and the first byte.
                   data.writeInterfaceToken(decodeString(c, b, b).intern());
                   data.writeInt(updateCode);
                   data.writeString(description);
                    // A synchronous call that blocks until the stub's case 1 has run.
                    remote.transact(IUpdateRemoteServiceCallback.Stub.TRANSACTION_onUpdateStatus, data, reply, 0);
                   // Rethrows any exception the stub wrote instead of the no-exception header.
                   reply.readException();
              } finally {
                   reply.recycle();
                    data.recycle();
             }
          }

            public void onUpdateMessage(String message) throws android.os.RemoteException
            {
            Parcel data;
                  Parcel reply;
                    data = Parcel.obtain();
                   reply = Parcel.obtain();
                    try
                   {

                    data.writeInterfaceToken(decodeString(ENCODED[5], ENCODED[10], ENCODED[10]).intern());
                    data.writeString(message);
                    // The second code, dispatched by the stub as case 2.
                    remote.transact(Stub.TRANSACTION_onUpdateMessage, data, reply, 0);
                    reply.readException();
                  }
                   finally
                    {
                       reply.recycle();
                       data.recycle();
               }
              }

            // Decodes a string from the encoded byte table.
            private static String decodeString(int i, int j, int k) {
            // The cursor starts at i plus 4 and is incremented before each byte, so the first
            // entry read is at i plus 5; the length is 57 plus twice j, the first byte is 99 minus
            // twice k, and each next byte subtracts the entry and 3.
            int l = i + 4,
                    i1 = 57 + (j * 2),
                    j1 = 99 - (k * 2);
            int j2 = -1;
            byte ac[] = new byte[i1];
            int k2 = ac.length - 1;
            if (ENCODED == null) {
                    j1 = l + -j1 - 3;
                }
            do {
                j2++;
                l++;
                ac[j2] = (byte) j1;
            if (j2 == k2) {
                    return new String(ac, 0);
                }
                j1 = j1 + -ENCODED[l] - 3;
            } while (true);
                }
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so these are the literals 1 and 2 that onTransact switches
         * on.
         */
        static final int TRANSACTION_onUpdateStatus = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onUpdateMessage = Stub.TRANSACTION_onUpdateStatus + 1;
    }

    /**
     * The parameter order is the wire order: the int is written and read before the string.
     */
    void onUpdateStatus(int status, String message) throws android.os.RemoteException;

    void onUpdateMessage(String message) throws android.os.RemoteException;

}
