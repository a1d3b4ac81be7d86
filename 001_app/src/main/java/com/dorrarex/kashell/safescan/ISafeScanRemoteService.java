/*
 * Exposes scan control over Binder: start, cancel, and a query of whether a scan is running. Stub
 * registers under a descriptor decoded from descriptorBytes, and onTransact checks each caller's
 * token before dispatching. The codes run opposite to declaration order (1 isScanning, 2
 * cancelScan, 3 startScan), so clients must follow this numbering rather than the method list.
 */
package com.dorrarex.kashell.safescan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISafeScanRemoteService extends IInterface {
    void startScan();

    void cancelScan();

    boolean isScanning();

    abstract class Stub extends Binder implements ISafeScanRemoteService {

     private final static byte[] descriptorBytes = {30, -85, 77, -18, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 64, -7, 21, -8, 0, 10, 3, -59, 72, -15, 8, 2, 17, -13, 1, 16, -61, 30, 13, 17, 8, 2, -15, 19, 1, 16, -25, 22, 11, 5, 8, -12, -15, 21, 16, 7, -10, -3, 5};
    
        private static int sequenceNumber = 121;

        
        


        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub()
        {
            // Every call site seeds decodeDescriptor from entry 10, which keeps the registered and
            // checked descriptors identical.
            byte seed = descriptorBytes[10];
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
                    byte seed = descriptorBytes[10];
                    reply.writeString(decodeDescriptor(seed, seed, seed).intern());
                    return true;
                }
                case 1:
                {
                    byte seed = descriptorBytes[10];
                    data.enforceInterface(decodeDescriptor(seed, seed, seed).intern());
                    boolean _result = this.isScanning();
                    reply.writeNoException();
                    // The scanning flag is sent as int 1 or 0 after the no-exception header.
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case 2:
                {
                    byte seed = descriptorBytes[10];
                    data.enforceInterface(decodeDescriptor(seed, seed, seed).intern());
                    this.cancelScan();
                    reply.writeNoException();
                    return true;
                }
                case 3:
                {
                    byte seed = descriptorBytes[10];
                    data.enforceInterface(decodeDescriptor(seed, seed, seed).intern());
                    this.startScan();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unhandled codes fall back to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Decodes the interface descriptor from descriptorBytes.
         */
        private static String decodeDescriptor(int index, int endIndex, int offset1) {
            // This decoder adds the entry and subtracts 3; for example, 100 followed by an entry
            // of 5 gives 102. The first byte is 99 minus three times index, and the length is 53
            // plus twice endIndex. The read index is bumped before each read, so reading starts at
            // 4 minus four times offset1.
            int offset = 3 - (offset1 * 4);
            int seed = 99 - (index * 3);
            int len = 53 + (endIndex * 2);
            byte[] descriptorBytes1 = descriptorBytes;
            int offset_ = 0;
            byte[] res = new byte[len];
            int endIndex_ = len - 1;
            if (descriptorBytes1 == null) {
                seed = offset + seed + -3; }
            for (;;) { offset++;
                res[offset_] = (byte) seed;
                if (offset_ == endIndex_) return new String(res, 0);
                offset_++;
                seed = seed + descriptorBytes1[offset] + -3; }
        }

    }
}
