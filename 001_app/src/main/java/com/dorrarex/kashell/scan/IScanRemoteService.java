/*
 * Defines the Binder interface for a remote scan service: a client registers or unregisters
 * callback binders, starts a scan of a path and stops it. The nested Stub is the receiving side.
 * It checks each incoming call's interface token against DESCRIPTOR and then dispatches the call
 * by transaction code to one of the four abstract methods. DESCRIPTOR is assembled once, when the
 * class is initialised, from the byte pool in the Stub.
 */
package com.dorrarex.kashell.scan;

import android.os.Binder;
import android.os.IInterface;

public interface IScanRemoteService extends IInterface {
  public static abstract class Stub extends Binder implements com.dorrarex.kashell.scan.IScanRemoteService {

    /**
     * Byte pool read by decodeString; from the start index onward, each entry is a signed delta
     * added to a running character value.
     */
    private static final byte[] encodedStrings = {11, (byte) 224, (byte) 134, (byte) 248, (byte) 15, (byte) 1,
            (byte) 196, (byte) 64, (byte) 249, 21, (byte) 0, (byte) 248, 16, 4, (byte) 251, 17, (byte) 184, (byte) 64,
            (byte) 249, 21, (byte) 248, (byte) 0, 10, 3, (byte) 197, 72, (byte) 243, (byte) 1, 16, (byte) 195, 30, 13,
            19, 1, 16, (byte) 231, 22, 11, 5, 8, (byte) 244, (byte) 241, 21, 16, 7, (byte) 246, (byte) 253, 5};

    private static int key = 152;


    // Builds a string from the running sum of the pool's deltas
    private static String decodeString(int poolIdx, int len, int diff) {
      int mod = diff * 2 + 99;
      byte[] encodeStr = encodedStrings;
      int widx = 0;
      int length = len * 4 + 45;
      int ridx = poolIdx * 2 + 4;
      byte[] result = new byte[length];
      if (encodeStr == null) {
        int prev = ridx;
        ridx++;
        mod = prev + mod - 3;
      }

      while (true) {
        result[widx] = (byte) mod;
        if (++widx == length) {
          return new String(result, 0);
        }
        byte b = encodeStr[ridx];
        ridx++;
        mod = mod + b - 3;
      }
    }

    /**
     * Computed and interned once; both attachInterface and enforceInterface compare against it, so
     * callers must write an identical token.
     */
    private static final String DESCRIPTOR =
            decodeString(encodedStrings[10], encodedStrings[10], encodedStrings[10]).intern();

    public Stub() {
      // Registers this object so queryLocalInterface with the same descriptor returns it to
      // in-process callers.
      this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_registerCallback: {
          data.enforceInterface(DESCRIPTOR);
          com.dorrarex.kashell.scan.IScanRemoteServiceCallback _arg0;
          // asInterface yields null for a null binder, so registerCallback can receive null.
          _arg0 = com.dorrarex.kashell.scan.IScanRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterCallback: {
          data.enforceInterface(DESCRIPTOR);
          com.dorrarex.kashell.scan.IScanRemoteServiceCallback _arg0;
          _arg0 = com.dorrarex.kashell.scan.IScanRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
          this.unregisterCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startScan: {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          // Null when the caller wrote a null string.
          _arg0 = data.readString();

          this.startScan(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopScan: {
          data.enforceInterface(DESCRIPTOR);
          this.stopScan();
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION; callers must use the same numbering, so
     * reordering these breaks existing clients.
     */
    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_startScan = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_stopScan = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
  }

  public void registerCallback(com.dorrarex.kashell.scan.IScanRemoteServiceCallback callback);

  public void unregisterCallback(com.dorrarex.kashell.scan.IScanRemoteServiceCallback callback);

  public void startScan(String path);

  public void stopScan();
}
