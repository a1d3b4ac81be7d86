/*
 * Error callback for string requests: logs a warning that names the failed URL and the error, then
 * completes the request's FutureListener with null.
 */
package app.core;

import com.google.android.gms.internal.zzm;
import com.google.android.gms.internal.zzr;

class LoggingErrorListener implements zzm.zza {
  private static final byte[] ENCODED = {45, 58, 112, 89, -25, -6, -1, 9, 3, 70, -82, 7, 81, -74, -1, 16, -1, 70, -51,
      5, 8, 20, 28};
  private static int seed = 184;
  final CachedRequests outer;
  final String url;
  final CachedRequests.FutureListener listener;

  LoggingErrorListener(CachedRequests q,
                       String url,
                       CachedRequests.FutureListener listener) {
    this.outer = q;
    this.url = url;
    this.listener = listener;
  }

  // Builds a string constant from the encoded table.
  private static String decode(int lengthKey, int valueKey, int posKey) {
    int index = 0;
    int pos = posKey + 4;
    int value = 70 - valueKey * 60;
    int length = 20 - lengthKey * 19;
    byte[] source = ENCODED;
    byte[] out = new byte[length];
    int last = length - 1;
    if (source == null) {
      value = pos + -last + 2;
    }
    while (true) {
      pos++;
      out[index] = (byte) value;
      if (index == last) {
        return new String(out, 0);
      }
      index++;
      value = value + -source[pos] + 2;
    }
  }

  /**
   * The message is a decoded prefix, the url, a decoded suffix, then error.toString().
   */
  @Override
  public void zze(zzr error) {
    int prefixKey = ENCODED[6] + 1;
    int suffixKey = -ENCODED[6];
    AppLog.warn(decode(prefixKey, prefixKey, ENCODED[6]).intern() + url
        + decode(suffixKey, suffixKey, ENCODED[6]).intern() + error.toString());
    // Completing with null gives callers a null result on failure instead of leaving the result
    // unset.
    listener.zzb(null);
  }
}
