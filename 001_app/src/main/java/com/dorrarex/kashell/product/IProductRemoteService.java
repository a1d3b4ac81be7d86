/*
 * Defines a Binder contract with three commands that take no arguments, activate, deactivate and
 * reset, and a Stub that serves them. The Stub registers under a descriptor rebuilt from
 * descriptorBytes. onTransact checks the caller's descriptor token and then dispatches codes 1 to
 * 3 to those methods. None of them returns data beyond the no-exception header.
 */
package com.dorrarex.kashell.product;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProductRemoteService extends IInterface {
    void activate();

    void deactivate();

    void reset();

    abstract class Stub extends Binder implements IProductRemoteService {

     private final static byte[] descriptorBytes = {70, -24, -107, -97, -16, -2, 59, -65, 6, -22, -1, 7, -17, -5, 4, -18, 71, -65, 6, -22, 7, -1, -11, -4, 58, -70, -6, -1, 7, -21, 14, -21, 66, -31, -11, -38, -1, 7, -21, 14, -21, 30, -23, -12, -6, -9, 11, 14, -22, -17, -8, 9, 2, -6};
    
        private static int sequenceNumber = 238;

        
        


        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub()
        {
            // The seed is one more than entry 10 of the table, and every call site repeats this,
            // so all of them decode the same descriptor.
            int seed = descriptorBytes[10] + 1;
            this.attachInterface(this, decodeDescriptor(seed, seed, seed).intern());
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
                    int seed = descriptorBytes[10] + 1;
                    reply.writeString(decodeDescriptor(seed, seed, seed).intern());
                    return true;
                }
                // Codes follow declaration order (1 activate, 2 deactivate, 3 reset), and a client
                // must use the same numbers.
                case 1:
                {
                    int seed = descriptorBytes[10] + 1;
                    data.enforceInterface(decodeDescriptor(seed, seed, seed).intern());
                    this.activate();
                    reply.writeNoException();
                    return true;
                }
                case 2:
                {
                    int seed = descriptorBytes[10] + 1;
                    data.enforceInterface(decodeDescriptor(seed, seed, seed).intern());
                    this.deactivate();
                    reply.writeNoException();
                    return true;
                }
                case 3:
                {
                    int seed = descriptorBytes[10] + 1;
                    data.enforceInterface(decodeDescriptor(seed, seed, seed).intern());
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles the platform's built-in codes
            // and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Decodes the interface descriptor from descriptorBytes.
         */
        private static String decodeDescriptor(int index, int offset, int offset1) {
            // Each next byte is the previous one minus the entry minus 4. The first byte is 99
            // plus twice offset, the length is 51 minus four times offset1, and reading starts at
            // 4 minus three times index. For example, 105 followed by an entry of 1 gives 100.
            int seed = 99 + (offset * 2);
            byte[] descriptorBytes1 = descriptorBytes;
            int len = 51 - (offset1 * 4);
            int offset_ = 0;
            int offset_1 = 4 - (index * 3);
            byte[] res = new byte[len];
            int endIndex = len - 1;
            if (descriptorBytes1 == null) {
                seed = endIndex + ( -offset_1 - 4); offset_1++; }
            for (;;) { res[offset_] = (byte) seed;
                if (offset_ == endIndex) return new String(res, 0);
                offset_++;
                seed = seed + ( -descriptorBytes1[offset_1] - 4);
                offset_1 ++; }
        }

    }
}
