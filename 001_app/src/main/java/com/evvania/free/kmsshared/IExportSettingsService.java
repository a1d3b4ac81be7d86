/*
 * Defines a Binder service that exposes exported settings: a name, lists of items and settings,
 * and an action trigger. Stub registers itself under a descriptor string decoded from a byte
 * table. It then dispatches transaction codes 1 to 4 to the four abstract methods. Each dispatch
 * checks the caller's interface token first and writes a no-exception marker before the result.
 */
package com.evvania.free.kmsshared;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IExportSettingsService extends IInterface {
    /**
     * Subclasses implement the four interface methods; Stub handles only transaction dispatch.
     */
    abstract class Stub extends Binder implements IExportSettingsService {
        private static final byte[] transactionBytes =
                new byte[]{85, -106, -100, -22, -16, -2, 59, -65, -6, -10, 65, -60, -16, 9, -4,
                        51, -65, -6, -10, -4, 7, 3, -21, 9, -3, 50, -31, 0, -55, 4, -3, -7, -6, 29,
                        -22, -19, -4, 7, -9, 3, -16, 28, -22, -17, -8, 9, 2, -6};
        private static int transactionSalt = 25;

        /**
         * Attaching the descriptor lets queryLocalInterface return this object to callers in the
         * same process.
         */
        public Stub() {
            byte b = transactionBytes[27];
            attachInterface(this, decodeDescriptor(b, b, b).intern());
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    byte b = transactionBytes[27];
                    // Rejects a parcel whose interface token does not equal the decoded
                    // descriptor.
                    data.enforceInterface(decodeDescriptor(b, b, b).intern());
                    String _result = getSettingsName();
                    // The no-exception marker must precede the result, because the reading side
                    // expects that order.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 2: {
                    byte b = transactionBytes[27];
                    data.enforceInterface(decodeDescriptor(b, b, b).intern());
                    List _result = getExportedItems();
                    reply.writeNoException();
                    // List elements must be types that Parcel.writeList can write.
                    reply.writeList(_result);
                    return true;
                }
                case 3: {
                    byte b = transactionBytes[27];
                    data.enforceInterface(decodeDescriptor(b, b, b).intern());
                    List _result = getExportedSettings();
                    reply.writeNoException();
                    reply.writeList(_result);
                    return true;
                }
                case 4: {
                    byte b = transactionBytes[27];
                    data.enforceInterface(decodeDescriptor(b, b, b).intern());
                    // Code 4 returns no value, only the no-exception marker.
                    performAction();
                    reply.writeNoException();
                    return true;
                }
                // This is IBinder.INTERFACE_TRANSACTION, which answers a descriptor query without
                // an interface check.
                case 1598968902: {
                    byte b = transactionBytes[27];
                    reply.writeString(decodeDescriptor(b, b, b).intern());
                    return true;
                }
                // Unknown codes go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // Decodes the obfuscated interface descriptor from the byte table.
        private static String decodeDescriptor(int decodeSpec, int arrayIndex, int descryptSpec) {
            // The output length is 45 minus four times arrayIndex, and the first byte is 99 minus
            // four times descryptSpec. Each later byte subtracts the next table byte plus 4,
            // reading from position 4 minus four times decodeSpec. The loop stops after writing
            // the last slot.
            descryptSpec = (-descryptSpec * 4) + 99;
            arrayIndex = 45 - (arrayIndex * 4);
            decodeSpec = 4 - (decodeSpec * 4);
            int i = 0;
            byte[] bArr = transactionBytes;
            byte[] bArr2 = new byte[arrayIndex];
            arrayIndex--;
            int i2 = descryptSpec;
            descryptSpec = decodeSpec;
            decodeSpec = i;
            if (bArr == null) {
                i2 = arrayIndex + (-descryptSpec) + (-4);
                descryptSpec++;
            }
            while (true) {
                bArr2[decodeSpec] = (byte) i2;
                i = decodeSpec + 1;
                if (decodeSpec == arrayIndex) {
                    return new String(bArr2, 0);
                }
                i2 += (-bArr[descryptSpec]) + (-4);
                descryptSpec++;
                decodeSpec = i;
            }
        }
    }

    /**
     * Runs for transaction code 4.
     */
    void performAction();

    /**
     * Returned for code 2, written to the reply with writeList.
     */
    List getExportedItems();

    /**
     * Returned for code 1 as a string.
     */
    String getSettingsName();

    /**
     * Returned for code 3, written to the reply with writeList.
     */
    List getExportedSettings();
}
