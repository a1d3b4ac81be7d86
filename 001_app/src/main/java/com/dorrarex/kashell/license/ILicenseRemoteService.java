/*
 * Defines a three-call Binder contract for license state that a subclass of Stub serves. Stub
 * attaches itself under a descriptor string rebuilt at run time from descriptorBytes. onTransact
 * maps codes 1 to 3 onto getLicenseStatus, setLicenseKey and refresh. A client must send the same
 * codes and the same descriptor token, because each of those calls checks the token first.
 */
package com.dorrarex.kashell.license;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILicenseRemoteService extends IInterface {
    void refresh();

    int getLicenseStatus();

    void setLicenseKey(String licenseKey);

    abstract class Stub extends Binder implements ILicenseRemoteService {

     /**
      * decodeDescriptor reads one entry per output character after the first, so changing an entry
      * changes the descriptor that every client must match.
      */
     private final static byte[] descriptorBytes = {43, -6, 41, 95, -18, -4, 57, -67, 4, -24, -3, 5, -19, -7, 2, -20, 69, -67, 4, -24, 5, -3, -13, -6, 56, -68, -3, 0, -8, -15, -11, 8, 49, -33, -9, -35, 0, -8, -15, -11, 8, 13, -25, -14, -8, -11, 9, 12, -24, -19, -10, 7, 0, -8};
    
        private static int sequenceNumber = 53;

        
        


        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub()
        {
            // The constructor and each onTransact branch take the seed from the same entry, so
            // they all rebuild the same descriptor, and intern() lets those equal strings share
            // one instance.
            byte seed = descriptorBytes[27];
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
                    byte seed = descriptorBytes[27];
                    reply.writeString(decodeDescriptor(seed, seed, seed).intern());
                    return true;
                }
                // Code 1 replies with the no-exception header and then the status int, so a client
                // must read them in that order.
                case 1:
                {
                    byte seed = descriptorBytes[27];
                    data.enforceInterface(decodeDescriptor(seed, seed, seed).intern());
                    int _result = this.getLicenseStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 2:
                {
                    byte seed = descriptorBytes[27];
                    data.enforceInterface(decodeDescriptor(seed, seed, seed).intern());
                    String _arg0;
                    // A null sent with writeString arrives here as null and is passed to
                    // setLicenseKey unchanged.
                    _arg0 = data.readString();
                    this.setLicenseKey(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 3:
                {
                    byte seed = descriptorBytes[27];
                    data.enforceInterface(decodeDescriptor(seed, seed, seed).intern());
                    this.refresh();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder.onTransact, which serves the platform's
            // built-in codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Decodes the interface descriptor from descriptorBytes.
         */
        private static String decodeDescriptor(int index, int offset, int offset1) {
            // Each output byte is the previous one minus the table entry minus 6, starting from 99
            // minus three times offset1. For example, 99 followed by an entry of 3 gives 90. The
            // loop writes len bytes, so it reads len minus one entries from offset_ onward.
            int seed = 99 - (offset1 * 3);
            int offset_ = 4 - (index * 2);
            int offset_1 = -1;
            byte[] descriptorBytes1 = descriptorBytes;
            int len = 51 - (offset * 2);
            byte[] res = new byte[len];
            int endIndex = len - 1;
            if (descriptorBytes1 == null) {
                seed = offset_++ + -seed - 6;
            }
            for (;;) {
                res[++offset_1] = (byte) seed;
                if (offset_1 == endIndex) {
                    break;
                }
                byte delta = descriptorBytes1[offset_];
                offset_++;
                seed += -delta - 6;
            }
            // This String constructor gives each byte a zero high byte, so negative bytes become
            // char codes 128 to 255.
            return new String(res, 0);
        }

    }
}
