/*
 * An Android bound service that hands clients an IKashellRemoteService binder backed by
 * RemoteServiceImpl. On bind it logs, installs a crash handler built around the existing default
 * handler, and initializes the shared KMSApplication instance before returning the binder; on
 * unbind it logs and defers to Service. The log tag and messages are rebuilt at run time from the
 * byte table by decodeString.
 */
package com.dorrarex.kashell.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evvania.kmsshared.KMSApplication;

import app.core.CrashLogHandler;
import app.core.RemoteServiceImpl;

/**
 * Service provides remote access to Kashell via binder.
 * */
public class KashellRemoteService extends Service {

  /**
   * Created once per service instance with the service itself passed in, so every bind to this
   * instance returns the same binder object.
   */
  private final IKashellRemoteService.Stub binder = new RemoteServiceImpl(this);

  @Override
  public IBinder onBind(Intent intent) {
    String tag = decodeString(24, ENCODED[12], -ENCODED[20]).intern();
    byte b = ENCODED[8];
    Log.i(tag, decodeString(b, -b, -ENCODED[26]).intern());
    // The new handler is given the previous default handler; the setting applies to every thread
    // in the process.
    Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(Thread.getDefaultUncaughtExceptionHandler()));
    KMSApplication.getInstance().initialize();
    return binder;
  }

  @Override
  public boolean onUnbind (Intent intent) {
    Log.i(decodeString(24, ENCODED[12], -ENCODED[20]).intern(),
            decodeString(30, -ENCODED[8], ENCODED[12]).intern());
    return super.onUnbind(intent);
  }

  private static final byte[] ENCODED = new byte[]{
          27, -110, 114, -36, 14, 10, -19, -11,
          -1, -8, -34, 11, 0, -6, -3, -23,
          -26, 10, 5, -4, -21, -14, -6, -77,
          58, 5, -2, -15, -18, -18, 10, -19,
          -11, -1, -8, 14, 10, -19, -11, -1,
          -8, -34, 11, 0, -6, -3, -23, -26,
          10, 5, -4, -21, -14, -6, -77, 77,
          -15, -20, 5, -2, -15, -18
  };

  private static int seed = 215;

 // Decodes a string from the encoded byte table.
 private static String decodeString(int i, int j, int k) {
   // The output holds 28 minus k bytes and the first byte is 107 minus 32 times j; the cursor
   // starts at i plus 4 and is pre-incremented, so the first entry read is at i plus 5, and each
   // next byte adds the entry plus 8.
   int l = 28 - k;
   int i1 = 107 - j * 32;
   int j1 = i + 4;
   int k1 = 0;
   byte ac[] = new byte[l];
   int j2 = ac.length - 1;
   if (ENCODED == null) {
     i1 = i1 + j2 + 8;
   }
   do {
     j1++;
     ac[k1] = (byte)i1;
     if (k1 == j2) {
       // A high byte of 0 turns each byte into one char from 0 to 255.
       return new String(ac, 0);
     }
     k1 += 1;
     i1 = i1 + ENCODED[j1] + 8;
   } while (true);

 }

}
