/*
 * Binder interface with two calls, each returning an IntStringParcel or null. One call takes a
 * string and the other takes an optional ParcelData. Stub.onTransact picks the call from the
 * transaction code, checks the caller's interface token, unpacks the argument, calls the abstract
 * method and writes the reply. The constructor and every transaction use one descriptor decoded
 * from the byte table.
 */
package com.garravel.android.aidl;

public interface IMDMAgentService extends android.os.IInterface {
    public app.core.IntStringParcel queryByName(String request);

    public app.core.IntStringParcel queryByRequest(app.core.ParcelData request);

    public abstract static class Stub extends android.os.Binder implements com.garravel.android.aidl.IMDMAgentService {

        private static final byte[] encodedDescriptor = {6, -29, -128, -10, -12, 2, 63, -63, 9, -9, 63, -51, -13, 10, -14, 3, 6, 5, 54, -51, -8, 5, -8, 62, -27, -4, 9, -9, 12, -38, 2, -9, -6, 33, -18, -13, -4, 13, 6, -2};
        private static int seed = 77;

        // Decodes the interface descriptor from the byte table.
        private static String decodeString(int key, int off2, int len2) {
            // Every call site passes zeros, which gives a 37-byte result starting at 99 and
            // reading the table from index 4. Each later byte subtracts the next entry, and the
            // last one read is the table's final entry.
            int hash = 99 - (3 * key);
            byte[] input = encodedDescriptor;
            byte[] buffer = new byte[37 - (3 * len2)];
            int i = 4 - (4 * off2);
            int i2 = 0;
            if (input == null) {
                hash += -(buffer.length - 1);
                i++;
            }
            while (true) {
                buffer[i2] = (byte) hash;
                i2++;
                if (i2 != buffer.length) {
                    hash += -input[i];
                    i++;
                } else {
                    // Not interned here, so each call site interns the result itself.
                    return new String(buffer, 0);
                }
            }
        }

        public Stub() {
            attachInterface(this, decodeString(0, 0, 0).intern());
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                // 1598968902 is IBinder.INTERFACE_TRANSACTION, which returns the descriptor
                // without checking a token.
                case 1598968902: {
                    reply.writeString(decodeString(0, 0, 0).intern());
                    return true;
                }
                case 1: {
                    // enforceInterface throws SecurityException when the caller's token is not
                    // this descriptor.
                    data.enforceInterface(decodeString(0, 0, 0).intern());
                    String _arg0 = data.readString();
                    app.core.IntStringParcel _result = this.queryByName(_arg0);
                    reply.writeNoException();
                    // The leading int tells the proxy whether a parcel follows: 1 for a result and
                    // 0 for null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2: {
                    data.enforceInterface(decodeString(0, 0, 0).intern());
                    app.core.ParcelData _arg01;
                    // A zero flag means the caller sent null, which reaches queryByRequest
                    // unchanged.
                    if ((0 != data.readInt())) {
                        _arg01 = app.core.ParcelData.CREATOR.createFromParcel(data);
                    } else {
                        _arg01 = null;
                    }
                    app.core.IntStringParcel _result = this.queryByRequest(_arg01);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Codes not handled here fall through to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
