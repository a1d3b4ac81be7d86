/*
 * Delivers an ad-load failure to a remote listener as a Runnable, so it can be posted to whatever
 * thread runs it. The constructor captures the listener and the AdRequest error code. run converts
 * the code with AdRequestUtils.errorCodeToInt and calls onAdFailedToLoad on the listener's
 * remoteListener. A RemoteException from that call is not rethrown; it is handed to Log2.verbose
 * with a message that decode builds from the static byte table.
 */
package app.core;

import android.os.RemoteException;

import com.google.ads.AdRequest;

class AdFailureNotifier
  implements Runnable
{
  /**
   * Byte table read by decode. Entry 14 also supplies all three decode arguments in run, so
   * editing that entry changes the length and starting point of the logged text as well as its
   * bytes.
   */
  private static final byte[] scrambledBytes;
  private static int seed = 196;
  final AdRequest.ErrorCode errorCode;
  final MediationAdLoadListener listener;
  
  static
  {
    byte[] arrayOfByte = new byte[35];
    arrayOfByte[0] = 43;
    arrayOfByte[1] = -6;
    arrayOfByte[2] = 41;
    arrayOfByte[3] = 95;
    arrayOfByte[4] = -46;
    arrayOfByte[5] = -8;
    arrayOfByte[6] = 7;
    arrayOfByte[7] = 6;
    arrayOfByte[8] = 66;
    arrayOfByte[9] = -80;
    arrayOfByte[10] = -3;
    arrayOfByte[11] = -7;
    arrayOfByte[12] = 82;
    arrayOfByte[13] = -69;
    arrayOfByte[14] = 0;
    arrayOfByte[15] = -13;
    arrayOfByte[16] = -2;
    arrayOfByte[17] = 74;
    arrayOfByte[18] = -81;
    arrayOfByte[19] = -1;
    arrayOfByte[20] = 43;
    arrayOfByte[21] = -37;
    arrayOfByte[22] = 28;
    arrayOfByte[23] = -29;
    arrayOfByte[24] = -10;
    arrayOfByte[25] = -5;
    arrayOfByte[26] = 5;
    arrayOfByte[27] = -1;
    arrayOfByte[28] = 14;
    arrayOfByte[29] = -29;
    arrayOfByte[30] = 33;
    arrayOfByte[31] = -37;
    arrayOfByte[32] = 12;
    arrayOfByte[33] = -5;
    arrayOfByte[34] = 52;
    scrambledBytes = arrayOfByte;
  }
  
  AdFailureNotifier(MediationAdLoadListener paramMediationAdLoadListener, AdRequest.ErrorCode paramErrorCode)
  {
    this.listener = paramMediationAdLoadListener;
    this.errorCode = paramErrorCode;
  }
  
  // Decodes an obfuscated string from scrambledBytes
  private static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
    int i = 0;
    // Output length is 32 - 3 * paramInt2, table reading starts at index 4 + 2 * paramInt3, and
    // the first output byte is 67 + 3 * paramInt1. With all three at 0, the 32 bytes use table
    // indices 4 through 34, exactly the end of the 35-entry table.
    int j = 4 + paramInt3 * 2;
    int k = 32 - paramInt2 * 3;
    byte[] arrayOfByte1 = scrambledBytes;
    int n = 67 + paramInt1 * 3;
    byte[] arrayOfByte2 = new byte[k];
    int m = k - 1;
    if (arrayOfByte1 == null)
    {
      int i1 = j;
      j++;
      n = i1 + -m - 2;
    }
    for (;;)
    {
      // Each later byte is the previous one minus the next table byte minus 2, so every character
      // depends on all earlier ones. new String(bytes, 0) turns each byte into a char with a zero
      // high byte.
      arrayOfByte2[i] = ((byte)n);
      if (i++ == m) {
        return new String(arrayOfByte2, 0);
      }
      byte b = arrayOfByte1[j];
      j++;
      n = n + -b - 2;
    }
  }
  
  @Override
  public void run()
  {
    try
    {
      this.listener.remoteListener.onAdFailedToLoad(AdRequestUtils.errorCodeToInt(this.errorCode));
      return;
    }
    catch (RemoteException localRemoteException)
    {
      // scrambledBytes[14] is 0, so decode runs with all parameters 0. The interned message and
      // the exception go to Log2.verbose, and run then returns normally.
      Log2.verbose(decode(scrambledBytes[14], scrambledBytes[14], scrambledBytes[14]).intern(), localRemoteException);
    }
  }
}
