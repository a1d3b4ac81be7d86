/*
 * Defines the callback interface that the scan side uses to push three kinds of event to a client:
 * threat reports, scan completion and text messages. Stub runs in the receiving process. It checks
 * the interface token and unmarshals arguments in a fixed order before calling the abstract
 * method. Proxy runs in the sending process and writes the same arguments in that same order, then
 * blocks until the reply arrives. Each side builds its interface token from its own byte pool with
 * its own decoder, and the two results must be equal or enforceInterface rejects every call.
 */
package com.dorrarex.kashell.scan;

import android.os.Binder;
import android.os.IInterface;

public interface IScanRemoteServiceCallback extends IInterface {
  public static abstract class Stub extends Binder implements com.dorrarex.kashell.scan.IScanRemoteServiceCallback {


    /**
     * Pool of signed deltas read by the Stub's decodeString.
     */
    private static final byte[] encodedStrings = {82, (byte) 222, (byte) 202, 54, 15, 1, (byte) 196, 64, (byte) 249, 21, 0, (byte) 248, 16, 4, (byte) 251, 17, (byte) 184, 64, (byte) 249, 21, (byte) 248, 0, 10, 3, (byte) 197, 72, (byte) 243, 1, 16, (byte) 195, 30, 13, 19, 1, 16, (byte) 231, 22, 11, 5, 8, (byte) 244, (byte) 241, 21, 16, 7, (byte) 246, (byte) 253, 5, (byte) 225, 33, 14, 3, (byte) 249, 2, 5, 11};

    private static int key = 15;

    // Builds a string from the running sum of the pool's deltas
    private static String decodeString(int poolIdx, int len, int diff) {
      int widx = 0;
      int mod = 99 - diff * 4;
      byte[] encodeStr = encodedStrings;
      int ridx = 3 - poolIdx * 3;
      int length = len * 2 + 53;
      byte[] result = new byte[length];
      if (encodeStr == null) {
        mod = ridx + mod - 3;
      }
      while (true) {
        result[widx++] = (byte) mod;
        ridx++;
        if (widx == length) {
          return new String(result, 0);
        }
        mod = mod + encodeStr[ridx] - 3;
      }
    }


    /**
     * Interned once at class initialisation and used for attachInterface, enforceInterface and the
     * INTERFACE_TRANSACTION reply.
     */
    private static final String DESCRIPTOR =
            decodeString(encodedStrings[10], encodedStrings[10], encodedStrings[10]).intern();

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IScanRemoteServiceCallback interface,
     * generating a proxy if needed.
     */
    public static com.dorrarex.kashell.scan.IScanRemoteServiceCallback asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.dorrarex.kashell.scan.IScanRemoteServiceCallback))) {
        return ((com.dorrarex.kashell.scan.IScanRemoteServiceCallback) iin);
      }
      return new com.dorrarex.kashell.scan.IScanRemoteServiceCallback.Stub.Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onThreatDetected: {
          // The reads (int, int, String, String, String) must follow the Proxy's write order
          // exactly, or fields land in the wrong parameters.
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          String _arg2;
          _arg2 = data.readString();
          String _arg3;
          _arg3 = data.readString();
          String _arg4;
          _arg4 = data.readString();
          this.onThreatDetected(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onScanFinished: {
          data.enforceInterface(DESCRIPTOR);
          this.onScanFinished();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onMessage: {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          this.onMessage(_arg0);
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Marshals each call into a pooled Parcel and sends it synchronously with flags 0, so the
     * sender blocks until the receiver returns.
     */
    static class Proxy implements com.dorrarex.kashell.scan.IScanRemoteServiceCallback {
      /**
       * Separate delta pool used only by decodeProxyString to rebuild the interface token on the
       * sending side.
       */
      private static final byte[] proxyStrings = {24, -14, 15, 36, -15, -1, 60, -64, 7, -21, 0, 8, -16, -4, 5,
              -17, 72, -64, 7, -21, 8, 0, -10, -3, 59, -72, 13, -1, -16, 61, -30, -13, -19, -1, -16, 25, -22, -11,
              -5, -8, 12, 15, -21, -16, -7, 10, 3, -5, 31, -33, -14, -3, 7, -2, -5, -11};

      private static int proxyKey = 240;

      /**
       * Remote binder every transaction is sent through; asBinder exposes it so callers can
       * identify this client.
       */
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void onThreatDetected(int malwareType, int malwareState, String threatName, String displayName, String desc) throws android.os.RemoteException {
        // Both parcels come from the Parcel pool and are recycled in finally, even when transact
        // or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          byte b = proxyStrings[10];
          // The token is rebuilt on every call and must equal Stub.DESCRIPTOR, which
          // enforceInterface checks on the receiving side.
          _data.writeInterfaceToken(decodeProxyString(b, b, b).intern());
          _data.writeInt(malwareType);
          _data.writeInt(malwareState);
          _data.writeString(threatName);
          _data.writeString(displayName);
          _data.writeString(desc);
          mRemote.transact(Stub.TRANSACTION_onThreatDetected, _data, _reply, 0);
          // Rethrows any exception the receiver wrote into the reply, such as a SecurityException
          // from a token mismatch.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onScanFinished() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          byte b = proxyStrings[10];
          _data.writeInterfaceToken(decodeProxyString(b, b, b).intern());
          mRemote.transact(Stub.TRANSACTION_onScanFinished, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onMessage(String message) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          byte b = proxyStrings[10];
          _data.writeInterfaceToken(decodeProxyString(b, b, b).intern());
          _data.writeString(message);
          mRemote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      // Builds a string from the running sum of the negated pool deltas
      private static String decodeProxyString(int diff, int poolIdx, int len) {
        byte[] encodeStr = proxyStrings;
        int mod = 99 - diff * 3;
        int widx = 0;
        int length = len * 3 + 53;
        int ridx = 4 - poolIdx * 3;
        byte[] result = new byte[length];
        if (encodeStr == null) {
          mod = mod + -ridx - 3;
          ridx++;
        }
        while (true) {
          result[widx++] = (byte) mod;
          if (widx == length) {
            return new String(result, 0);
          }
          mod = mod + -encodeStr[ridx] - 3;
          ridx++;
        }
      }
    }

    /**
     * Must match the numbering the sending Proxy uses; the receiving switch keys on these values.
     */
    static final int TRANSACTION_onThreatDetected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onScanFinished = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }

  public void onThreatDetected(int malwareTypeT, int malwareStateT, String threatNameT, String displayName,
                               String threatDecription) throws android.os.RemoteException;

  public void onScanFinished() throws android.os.RemoteException;

  public void onMessage(String message) throws android.os.RemoteException;
}
