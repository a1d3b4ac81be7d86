/*
 * Binder interface offering three string getters across processes. Stub maps transaction codes 1,
 * 2 and 3 to getCompIdPrimary, getCompId and getInputText, checking the interface token before
 * each call and replying with a no-exception header and then the string. The token comes from
 * decodeString with the same arguments everywhere.
 */
package com.dorrarex.kashell.compid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICompIdRemoteService extends IInterface {

    String getInputText();

    String getCompId();

    String getCompIdPrimary();

    abstract class Stub extends Binder implements ICompIdRemoteService {

        private static final byte[] encodedBytes = { 86, -22, 103, -74, 19, 5, -56, 68, -3, 25, 4, -4, 20, 8, -1, 21, -68, 68, -3,
                25, -4, 4, 14, 7, -55, 60, 19, 5, 10, 0, 2, -47, 34, 1, 51, 5, 10, -32, 34, -11, 26, 15, 9, 12, -8, -11, 25,
                20, 11, -6, 1, 9 };
        private static int decodeKey = 0xD7;

        public Stub() {
        	// Lets queryLocalInterface return this object to same-process callers whose descriptor
        	// matches.
        	attachInterface(this, decodeString(encodedBytes[14], encodedBytes[29], encodedBytes[29]).intern());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                	reply.writeString(decodeString(encodedBytes[14], encodedBytes[29], encodedBytes[29]).intern());
                    return true;
                }
                case 1: {
                	// Throws if the request was not written with this descriptor, so no getter
                	// runs.
                	data.enforceInterface(decodeString(encodedBytes[14], encodedBytes[29], encodedBytes[29]).intern());
                    String result = getCompIdPrimary();
                    // Standard AIDL replies put this header ahead of the payload.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 2: {
                	data.enforceInterface(decodeString(encodedBytes[14], encodedBytes[29], encodedBytes[29]).intern());
                    String result = getCompId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 3: {
                	data.enforceInterface(decodeString(encodedBytes[14], encodedBytes[29], encodedBytes[29]).intern());
                    String result = getInputText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder, which returns false for codes it does
                    // not handle.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        
        // Decodes bc * 2 + 49 bytes from the encoded table; each byte adds the next table entry minus 7 to the previous one.
        private static String decodeString(int sd, int bc, int bi)
        {
        	byte [] r = new byte[bc * 2 + 49];
        	// Deltas are read from encodedBytes[sd + 5] up to encodedBytes[sd + 3 + length], so
        	// that range must lie inside the table.
        	int index = sd + 4;
        	// The first byte is 2 * bi + 99, so bi = 1 gives 101, and each later value is cast
        	// down to a byte.
        	int value = bi * 2 + 99;
        	for (int i = 0; i < r.length; i++)
        	{
        		index++;
        		r[i] = (byte) value;
        		if (i < r.length - 1)
        		{
        			value = value + encodedBytes[index] - 7;
        		}
        	}
        	// Hibyte 0 makes each char the unsigned value of its byte.
        	return new String(r, 0);
        }
    }
}
