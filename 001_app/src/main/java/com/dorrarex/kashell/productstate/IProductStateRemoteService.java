/*
 * Exposes a single yes-or-no query, isActive, over Binder. Stub registers under a descriptor
 * decoded from descriptorBytes. It answers code 1 by checking the caller's token, calling isActive
 * and writing the result.
 */
package com.dorrarex.kashell.productstate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProductStateRemoteService extends IInterface {
    boolean isActive();

    abstract class Stub extends Binder implements IProductStateRemoteService {

     private final static byte[] descriptorBytes = {103, 94, 107, -50, -16, -2, 59, -65, 6, -22, -1, 7, -17, -5, 4, -18, 71, -65, 6, -22, 7, -1, -11, -4, 58, -70, -6, -1, 7, -21, 14, -21, -3, -5, 15, -23, 11, 51, -31, -11, -38, -1, 7, -21, 14, -21, 29, -37, 15, -23, 11, 15, -23, -12, -6, -9, 11, 14, -22, -17, -8, 9, 2, -6};
    
        private static int sequenceNumber = 173;

        
        


        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub()
        {
            // Here index takes entry 10 as it is, while the other two arguments take it plus one.
            // Every call site keeps this pairing, so each one yields the same descriptor.
            byte seed = descriptorBytes[10];
            this.attachInterface(this, decodeDescriptor(seed, seed + 1, seed + 1).intern());
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    byte seed = descriptorBytes[10];
                    reply.writeString(decodeDescriptor(seed, seed + 1, seed + 1).intern());
                    return true;
                }
                case 1:
                {
                    byte seed = descriptorBytes[10];
                    data.enforceInterface(decodeDescriptor(seed, seed + 1, seed + 1).intern());
                    boolean _result = this.isActive();
                    reply.writeNoException();
                    // The boolean goes over the wire as int 1 or 0 after the no-exception header,
                    // so a client reads an int and treats nonzero as true.
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
            }
            // Codes other than 1 fall back to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Decodes the interface descriptor from descriptorBytes.
         */
        private static String decodeDescriptor(int index, int offset, int offset1) {
            // The read index is bumped before each read, so the first entry used is index + 5.
            // Each next byte is the previous one minus the entry minus 4, starting from 99 plus
            // three times offset. The length is 61 minus twice offset1.
            int len = 61 - (offset1 * 2);
            int offset_ = index + 4;
            int offset_1 = -1;
            byte[] descriptorBytes1 = descriptorBytes;
            int seed = 99 + (offset * 3);
            byte[] res = new byte[len];
            int endIndex = len - 1;
            if (descriptorBytes1 == null) {
                seed = endIndex + ( -offset_ - 4); }
            for (;;) { offset_++;
                res[++offset_1] = (byte) seed;
                if (offset_1 == endIndex) return new String(res, 0);
                seed = seed + ( -descriptorBytes1[offset_] - 4); }
        }

    }
}
