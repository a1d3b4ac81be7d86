/*
 * Runs as a background thread that takes zzk requests from a shared BlockingQueue one at a time.
 * For each it records progress on the request with decoded strings, performs it through
 * RequestFactory, may store the result in ResponseCache and posts the response or error through
 * ResponseDeliverer. The loop ends only through quit(), which sets quitting before interrupting
 * the thread.
 */
package app.core;

import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.google.android.gms.internal.zzk;
import com.google.android.gms.internal.zzr;

import java.util.concurrent.BlockingQueue;

public class NetworkDispatcher extends Thread {
  private static final byte[] encodedBytes = {102, -44, -120, -75, 9, -15, -3, 8, -3, 7, 62, -55, -5, -10, 16, 2, -17, 14,
      55, -54, 2, -13, 11, -2, -7, 0, 7, 1, 9, -15, -3, 8, -3, 7, 62, -68, -4, 16, -16, 16, 56, -71, 19, -10, 6,
      9, -15, -3, 8, -3, 7, 62, -59, -12, 0, 4, 67, -54, -12, 2, -3, 4, 7, -15, 15, -1, -5, 71, -64, -2, 11, -5,
      3, -3, 4, 1, 9, -15, -3, 8, -3, 7, 62, -67, 15, -17, -1, 14, 56, -54, -12, 2, -3, 4, 7, -15, 15, -25, 6, 7,
      -13, 10, -8, 7, 1, 68, -69, -19, 21, -2, -11, -4, 11, -6, 1, 78, -5, -78, 9, -15, -3, 8, -3, 7, 62, -54, 2,
      -2, -5, 3, 56, -74, 5, 9, -11, 0, 15, -9};
  private static int seed = 190;
  /**
   * volatile so the flag written by quit() on another thread is seen by run() once its take() is
   * interrupted.
   */
  private volatile boolean quitting = false;
  private final BlockingQueue<zzk<?>> queue;
  private final RequestFactory requestFactory;
  private final ResponseCache responseCache;
  private final ResponseDeliverer deliverer;

  public NetworkDispatcher(
      BlockingQueue<zzk<?>> queue,
      RequestFactory requestFactory,
      ResponseCache responseCache,
      ResponseDeliverer deliverer) {
    this.queue = queue;
    this.requestFactory = requestFactory;
    this.responseCache = responseCache;
    this.deliverer = deliverer;
  }
  
  /**
   * TrafficStats.setThreadStatsTag is available from API 14; the tag value comes from the request.
   */
  private void tagTraffic(zzk<?> request) {
    if (Build.VERSION.SDK_INT >= 14) {
      TrafficStats.setThreadStatsTag(request.難經本義卷上());
    }
  }
  
  /**
   * Errors of type zzr pass through request.難經本義 before posting; the generic-exception path in
   * run() posts without it.
   */
  private void deliverError(zzk<?> request, zzr error) {
    zzr adjustedError = request.難經本義(error);
    deliverer.postError(request, adjustedError);
  }

  @Override
  public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    while (true) {
      // Taken before take(), so the elapsed time recorded on errors includes the wait for a
      // request.
      long start = SystemClock.elapsedRealtime();
      zzk<?> request = null;
      try {
        request = queue.take();
      } catch (InterruptedException e) {
        // An interrupt without quit() is ignored and the loop waits for the next request.
        if (quitting) {
          return;
        }
        continue;
      }
      try {
        byte b = encodedBytes[25];
        request.僅輸入原文(decodeString(b, b|23, encodedBytes[9]));
        // When this is true the request is finished with 難經本義卷上 and is neither performed nor
        // delivered.
        if (request.論尺寸為脈之大要會()) {
          request.難經本義卷上(decodeString(encodedBytes[25], encodedBytes[65], encodedBytes[25]));
          continue;
        }

        tagTraffic(request);
        NetworkResult networkResult = requestFactory.createResponse(request);
        
        byte b2 = encodedBytes[25];
        request.僅輸入原文(decodeString(b2, b2|40, encodedBytes[55]));
        // A result served from cache is dropped without delivery when 論別知臟腑之病() is true.
        if (networkResult.fromCache && request.論別知臟腑之病()) {
          byte b3 = encodedBytes[25];
          request.難經本義卷上(decodeString(b3, b3|60, -encodedBytes[21]));
          continue;
        }

        Response2 response = request.難經本義(networkResult);
        request.僅輸入原文(decodeString(encodedBytes[25], encodedBytes[67], encodedBytes[72]));
        // The cache is written only when 七難() is true and the response carries a cacheEntry, keyed
        // by 論寸口脈與經經脈榮衛度數().
        if (request.七難() && response.cacheEntry != null) {
          responseCache.put(request.論寸口脈與經經脈榮衛度數(), response.cacheEntry);
          byte b4 = encodedBytes[25];
          request.僅輸入原文(decodeString(b4, b4|0x71, encodedBytes[55]));
        }

        request.九難();
        deliverer.postResponse(request, response);
      } catch (zzr volleyError) {
        volleyError.zza(SystemClock.elapsedRealtime() - start);
        deliverError(request, volleyError);
      } catch (Exception e) {
        ErrorLogger.log(e, decodeString(encodedBytes[27], 92, encodedBytes[72]), e.toString());
        zzr volleyError2 = new zzr(e);
        volleyError2.zza(SystemClock.elapsedRealtime() - start);
        deliverer.postError(request, volleyError2);
      }
    }
  }

  /**
   * Setting the flag before interrupt() lets the InterruptedException handler in run() see it and
   * return.
   */
  public void quit() {
    quitting = true;
    interrupt();
  }

  /**
   * Decodes a string from {@link #encodedBytes}, starting at the given offsets.
   */
  private static String decodeString(int start, int indexOffset, int lengthOffset) {
    // Length is 25 - lengthOffset and the first byte 110 - start * 25; each later byte subtracts
    // encodedBytes[index], with index advanced before each read so it starts at indexOffset + 5.
    // Bytes map to chars 0 to 255 and the result is interned.
    int index = indexOffset + 4;
    int pos = -1;
    byte[] data = encodedBytes;
    int length = 25 - lengthOffset;
    int value = 110 - start * 25;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null) {
      value += -index;
    }
    while (true) {
      pos++;
      out[pos] = (byte) value;
      if (pos == last) {
        return new String(out, 0).intern();
      }
      index++;
      value += -data[index];
    }
  }
}
