/*
 * Defines the Binder contract through which a scan engine reports back to a client: one call per
 * result, one when the scan finishes and one on error. Stub is the receiving side, and asInterface
 * gives callers either the local object or a ScanCallbackProxy, which writes the arguments into a
 * Parcel and sends them with a transaction code. Stub.onTransact reads the same fields in the same
 * order and calls the abstract methods. Each side builds the interface descriptor at run time with
 * its own decodeString and table, and the token the proxy writes is what the stub's
 * enforceInterface checks.
 */
package com.dorrarex.kashell.remote;

import android.os.Parcel;

public interface IScanRemoteServiceCallback extends android.os.IInterface {
    /**
     * Subclasses supply the three callback methods and inherit the dispatch in onTransact.
     */
    public static abstract class Stub extends android.os.Binder implements IScanRemoteServiceCallback
    {
        /**
         * Key table read only by Stub.decodeString; entry 10 serves as all three decoder arguments
         * wherever the descriptor is needed.
         */
        private static final byte[] ENCODED;
        private static int seed = 117;

        public Stub()
        {
            byte b = ENCODED[10];
            byte b1 = b;
            // attachInterface ties this Binder to the descriptor, so asInterface can return the
            // object itself, with no proxy, when caller and callee share a process.
            attachInterface(this, decodeString(b, b1, b1).intern());
        }


        static 
        {
            
            ENCODED = (new byte[] {
                25, -48, 41, -15, -15, -1, 60, -64, 7, -21, 
                0, 8, -16, -4, 5, -17, 72, -64, 7, -21, 
                8, 0, -10, -3, 59, -71, 10, -11, -5, -8, 
                12, 52, -30, -13, -19, -1, -16, 25, -22, -11, 
                -5, -8, 12, 15, -21, -16, -7, 10, 3, -5, 
                31, -33, -14, -3, 7, -2, -5, -11
            });
        }

        public static IScanRemoteServiceCallback asInterface(android.os.IBinder binder)
        {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if(binder == null)
            {
                return null;
            } else
            {
                byte b = ENCODED[10];
                byte b1 = b;
                // queryLocalInterface returns the attached object only when the binder lives in
                // this process; across processes it returns null and control falls through to a
                // new proxy.
                android.os.IInterface object = binder.queryLocalInterface(decodeString(b, b1, b1).intern());
                // The instanceof test rejects a local object registered under the same descriptor
                // but of another type.
                if(object != null && (object instanceof IScanRemoteServiceCallback))
                {
                    return (IScanRemoteServiceCallback)object;
                } else
                {
                    return new ScanCallbackProxy(binder);
                }
            }
        }

        /**
         * Each known case checks the descriptor with enforceInterface, which throws if the caller
         * wrote a different token, then reads the arguments in the proxy's write order, runs the
         * callback and writes the no-exception header that the proxy's readException consumes.
         */
        public boolean onTransact(int i, android.os.Parcel parcel, android.os.Parcel parcel1, int j)
            throws android.os.RemoteException
        {
            switch(i)
            {
            // This value equals IBinder.INTERFACE_TRANSACTION, the framework's query for the
            // descriptor; the reply carries only the string.
            case 1598968902: 
                byte b = ENCODED[10];
                byte b1 = b;
                parcel1.writeString(decodeString(b, b1, b1).intern());
                return true;

            // FIRST_CALL_TRANSACTION is 1, so codes 1 to 3 are TRANSACTION_onScanResult,
            // TRANSACTION_onScanComplete and TRANSACTION_onScanError.
            case 1: // '\001'
                byte b2 = ENCODED[10];
                byte b3 = b2;
                parcel.enforceInterface(decodeString(b2, b3, b3).intern());
                // Two ints, then three strings, in exactly the order
                // ScanCallbackProxy.onScanResult writes them; swapping any read would shift every
                // later field.
                int ki = parcel.readInt();
                int k = parcel.readInt();
                String str = parcel.readString();
                String str1 = parcel.readString();
                String str2 = parcel.readString();
                onScanResult(ki, k, str, str1, str2);
                parcel1.writeNoException();
                return true;

            case 2: // '\002'
                byte b4 = ENCODED[10];
                byte b5 = b4;
                parcel.enforceInterface(decodeString(b4, b5, b5).intern());
                onScanComplete();
                parcel1.writeNoException();
                return true;

            case 3: // '\003'
                byte b6 = ENCODED[10];
                byte b7 = b6;
                parcel.enforceInterface(decodeString(b6, b7, b7).intern());
                int errorCode = parcel.readInt();
                String message = parcel.readString();
                onScanError(errorCode, message);
                parcel1.writeNoException();
                return true;
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(i, parcel, parcel1, j);
        }

        // Decodes a string from the encoded byte table.
        private static String decodeString(int i, int j, int k) {
            // The output holds 55 minus three times i bytes, the first byte is j times 4 plus 99,
            // and the table cursor starts at 4 minus twice k; each next byte is the previous value
            // minus the table entry minus 3, truncated to a byte.
            int l = 4 - k * 2;
            byte[] ac = new byte[55 - i * 3];
            int i1 = 0;
            int j1 = j * 4 + 99;
            if (ENCODED == null) {
                j1 = j1 - ac.length - 3;
                l++;
            }
            while (true) {
                ac[i1] = (byte) j1;
                if (++i1 == ac.length) {
                    // The two-argument String constructor takes 0 as the high byte, so each byte
                    // becomes one char from 0 to 255 with no charset decoding.
                    return new String(ac, 0);
                }
                j1 = j1 - ENCODED[l] - 3;
                l++;
            }
        }

        /**
         * Used when the callback object lives in another process; it forwards each method as a
         * synchronous transaction on the wrapped binder.
         */
        static class ScanCallbackProxy implements IScanRemoteServiceCallback {
            /**
             * A separate key table, read only by this class's decodeString.
             */
            private static final byte ENCODED[] = {
                    113, -123, -53, -24, 15, 1, -60, 64, -7, 21,
                    0, -8, 16, 4, -5, 17, -72, 64, -7, 21,
                    -8, 0, 10, 3, -59, 71, -10, 11, 5, 8,
                    -12, -52, 30, 13, 19, 1, 16, -25, 22, 11,
                    5, 8, -12, -15, 21, 16, 7, -10, -3, 5,
                    -31, 33, 14, 3, -7, 2, 5, 11
            };
            private static int seed = 150;
            private android.os.IBinder remote;

            ScanCallbackProxy(android.os.IBinder binder)
            {
                remote = binder;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return remote;
            }

            public void onScanResult(int scanId, int resultCode, String signature, String pkgname, String objectType)
                    throws android.os.RemoteException
            {
                Parcel data;
                Parcel reply;
                // Parcels come from a shared pool, and the finally block returns both even if
                // transact or readException throws.
                data = Parcel.obtain();
                reply = Parcel.obtain();

                try {
                    byte b = ENCODED[10];
                    byte b1 = b;
                    data.writeInterfaceToken(decodeString(b, b1, b1).intern());
                    data.writeInt(scanId);
                    data.writeInt(resultCode);
                    data.writeString(signature);
                    data.writeString(pkgname);
                    data.writeString(objectType);
                    // Flags of 0 make the call synchronous, so this blocks until the stub's
                    // onTransact returns.
                    remote.transact(Stub.TRANSACTION_onScanResult, data, reply, 0);
                    // Rethrows on this side an exception the stub reported; after writeNoException
                    // it returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onScanComplete() throws android.os.RemoteException {
                Parcel data;
                Parcel reply;
                data = Parcel.obtain();
                reply = Parcel.obtain();

                try {
                    byte b = ENCODED[10];
                    byte b1 = b;
                    data.writeInterfaceToken(decodeString(b, b1, b1).intern());
                    remote.transact(Stub.TRANSACTION_onScanComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onScanError(int i, String errorMsg)
                    throws android.os.RemoteException
            {
                Parcel data;
                Parcel reply;
                data = Parcel.obtain();
                reply = Parcel.obtain();

                try {
                    byte b = ENCODED[10];
                    byte b1 = b;
                    data.writeInterfaceToken(decodeString(b, b1, b1).intern());
                    // The int goes before the string to match the read order in case 3 of
                    // onTransact.
                    data.writeInt(i);
                    data.writeString(errorMsg);
                    remote.transact(Stub.TRANSACTION_onScanError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Decodes a string from the encoded byte table.
            private static String decodeString(int i, int j, int k) {
                // Same scheme as the stub's decoder with other constants: length 55 minus twice i,
                // first byte 99 minus twice k, table cursor from 4 minus three times j, and each
                // next byte adds the table entry and subtracts 3.
                int l = 99 - (k * 2);
                int i1 = 0;
                int j1 = 4 - (j * 3);
                byte ac[] = new byte[55 - (i * 2)];
                int k1 = ac.length - 1;
                if (ENCODED == null) {
                    l = (j1 + l) - 3;
                    j1++;
                }
            while (true) {
                int l1 = i1;
                ac[l1] = (byte) l;
                // The post-increment compares the old index with the last slot, so exactly
                // ac.length bytes are written before returning.
                if (i1++ == k1)
                    return new String(ac, 0);
                l = l + ENCODED[j1] - 3;
                j1++;
            }
            }
        }

        /**
         * The proxy sends these codes and onTransact dispatches on them as literals, so changing
         * one side alone breaks dispatch.
         */
        public static final int TRANSACTION_onScanResult = android.os.IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onScanComplete = TRANSACTION_onScanResult + 1;
        public static final int TRANSACTION_onScanError = TRANSACTION_onScanResult + 2;
    }


    /**
     * The parameter order here is the wire order that the proxy writes and the stub reads.
     */
    public void onScanResult(int scaId, int threatCategory, java.lang.String object, java.lang.String details, java.lang.String threatName) throws android.os.RemoteException;

    /**
     * Called when scan operation is complete.
     */
    public void onScanComplete() throws android.os.RemoteException;

    /**
     * Called if error happened during scan.
     */
    public void onScanError(int scaId, java.lang.String message) throws android.os.RemoteException;
}
