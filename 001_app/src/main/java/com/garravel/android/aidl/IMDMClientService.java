/*
 * Binder interface with four calls, each returning an IntStringParcel or null. Three calls take an
 * optional ParcelData, a name or a tag, and getStatus takes nothing. Stub.onTransact picks the
 * call from the transaction code and checks the caller's token against the descriptor decoded from
 * its byte table. It unpacks any argument, calls the abstract method, then writes a presence flag
 * followed by the parcel when one exists. Codes 1 and 2 map to the opposite methods from
 * IMDMAgentService, so each proxy must use its own interface's numbering.
 */
package com.garravel.android.aidl;

public interface IMDMClientService extends android.os.IInterface {
    public app.core.IntStringParcel queryByRequest(app.core.ParcelData request);

    public app.core.IntStringParcel queryByName(String name);

    public app.core.IntStringParcel queryByTag(String tag);

    public app.core.IntStringParcel getStatus();

    public abstract static class Stub extends android.os.Binder implements com.garravel.android.aidl.IMDMClientService {
        public Stub() {
            attachInterface(this, decodeString(0, 0, 0).intern());
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel
                reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // IBinder.INTERFACE_TRANSACTION returns the descriptor without checking a token.
                case 1598968902: {
                    reply.writeString(decodeString(0, 0, 0).intern());
                    return true;
                }
                case 1: {
                    data.enforceInterface(decodeString(0, 0, 0).intern());
                    app.core.ParcelData _arg0;
                    // A zero flag means the caller sent null, which reaches queryByRequest as
                    // null.
                    if ((0 != data.readInt())) {
                        _arg0 = app.core.ParcelData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    app.core.IntStringParcel _result = this.queryByRequest(_arg0);
                    reply.writeNoException();
                    // The proxy reads 1 as a parcel follows, and 0 as a null result.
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
                    String _arg0 = data.readString();
                    app.core.IntStringParcel _result = this.queryByName(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 3: {
                    data.enforceInterface(decodeString(0, 0, 0).intern());
                    String _arg0 = data.readString();
                    app.core.IntStringParcel _result = this.queryByTag(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 4: {
                    // getStatus takes no argument, but the token is still checked first.
                    data.enforceInterface(decodeString(0, 0, 0).intern());
                    app.core.IntStringParcel _result = this.getStatus();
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
                    // Unknown codes are passed on to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Static initialization runs before any Stub is constructed, so the constructor can decode
         * from this table.
         */
        private static final byte[] encodedDescriptor = {45, 102, 97, -107, 12, -2, -63, 63, -9, 9, -63, 51, 13, -10, 14, -3, -6, -5, -54, 51, 8, -5, 8, -62, 27, 4, -9, 9, -10, 41, -3, -4, 9, 6, -33, 18, 13, 4, -13, -6, 2};
        private static int seed = 109;

        // Decodes the interface descriptor from the byte table.
        private static String decodeString(int key, int off, int len) {
            // Every call site passes zeros, which gives a 38-byte result starting at 99 and
            // reading the table from index 4. Unlike IMDMAgentService, each later byte adds the
            // next entry instead of subtracting it.
            int hash = 99 + (4 * key);
            byte[] input = encodedDescriptor;
            byte[] buffer = new byte[38 + (3 * len)];
            int i = 0;
            int offset = 4 - (2 * off);
            if (input == null) {
                hash += offset;
                offset++;
            }
            while (true) {
                buffer[i] = (byte) hash;
                i++;
                if (i == buffer.length) {
                    // Not interned here, so each call site interns the result itself.
                    return new String(buffer, 0);
                }
                hash += input[offset];
                offset++;
            }
        }
    }
}
