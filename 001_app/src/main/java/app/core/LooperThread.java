/*
 * Shares one background HandlerThread among callers by reference count. acquire starts the thread
 * on first use and returns its looper. release lowers the count and, at zero, posts a
 * ReleaseWaiter that blocks the handler thread on lock until a later acquire calls notifyAll. The
 * thread is created once and then kept, and each acquire should be matched by one release.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * LooperThread keeps a reference-counted {@link android.os.HandlerThread}
 * and hands out its looper.
 */
public class LooperThread {
  private static final byte[] ENCODED = {91, 86, -66, 19, -37, -2, -3, 9, -15, 32, -36,
      1, -9, 11, 3, -3, -15, -35, 17, -19, -4, 9, -7, 5, 69, -86, 10, 1, 67, -78, -5, -2, -3, 9, -15, 80, -86, 10,
      -12, 11, 2, -5, 52, -37, -2, -3, 9, -15, 80, -86, 10, -12, 11, 2, -5, 66, -85, -3, 17, -19, -4, 13, -1, 52,
      -21, -16, -4, 6, 2, -7, 5, 69, -86, 10, 1, 67, -78, -5, -2, -3, 9, -15, 80, -86, 10, -12, 11, 2, -5, -39,
      -10, 19, -13, 1, 3, 66, -85, -3, 17, -21, 13, 41, 24, -84, 11, -9, 5, 2, -20, 12, 59, -3, 7, -69, 0, -13,
      -2, 5, -1, 66, -79, -4, -5, 11, 67, -86, 9, -6, 6, -16, 81, -86, 10, 5, -15, 76, -71, -21, 6, 9, 0, -19, 13,
      -1, 52, -39, -10, 19, -13, 1, 3, 66, -85, -3, 17, -21, 13, 41, 24, -79, 35, -27, -15, 8, -10, 5, -15, 28,
      -22, -12, 11, 2, -5, 66, -85, 9, -9, -8, 7, 6, 66, -67, -13, -8, 11, 2, -5, -23, 87, -68, -5, -2, -11, 76,
      -75, -7, 3, -13, 9, 6, -13, 1, -19, 19, -1, 52};
  private static int seed = 34;
  private HandlerThread thread = null;
  private Handler handler = null;
  /**
   * Read and written only while lock is held; ReleaseWaiter reads it as well.
   */
  int refCount = 0;
  /**
   * Also the monitor that ReleaseWaiter waits on, so its wait and the notifyAll in acquire pair
   * through this object.
   */
  final Object lock = new Object();

  // Builds an interned string constant from the encoded table.
  private static String decode(int posKey, int lengthKey, int valueKey) {
    byte[] source = ENCODED;
    int index = 0;
    int length = 62 - lengthKey;
    int pos = 145 - posKey;
    int value = valueKey + 73;
    byte[] out = new byte[length];
    int last = length - 1;
    if (source == null) {
      value = pos + -last - 2;
      pos++;
    }
    while (true) {
      out[index] = (byte) value;
      if (index++ == last) {
        return new String(out, 0).intern();
      }
      value = value + -source[pos] - 2;
      pos++;
    }
  }

  public void release() {
    synchronized (lock) {
      // A release without a matching acquire fails this check.
      Preconditions.checkState(refCount > 0,
          decode(56, ENCODED[23], ENCODED[114]));
      if (--refCount == 0) {
        // Park the handler thread until the looper is acquired again.
        handler.post(new ReleaseWaiter(this));
      }
    }
  }

  public Looper acquire() {
    synchronized (lock) {
      if (refCount == 0) {
        if (thread == null) {
          AppLog.verbose(decode(128, ENCODED[160], ENCODED[26]));
          thread = new HandlerThread(decode(141, 48, ENCODED[14]));
          thread.start();
          handler = new Handler(thread.getLooper());
          AppLog.verbose(decode(seed | 0x44, ENCODED[101] - 1, ENCODED[14]));
        } else {
          AppLog.verbose(decode(ENCODED[130], -ENCODED[10], ENCODED[7]));
          // Wakes the parked ReleaseWaiter. It can recheck refCount only after this block exits,
          // and by then the count has been raised, so it returns and the thread runs posted work
          // again.
          lock.notifyAll();
        }
      } else {
        Preconditions.checkNotNull(thread, decode(ENCODED[114], ENCODED[114], ENCODED[114]));
      }

      ++refCount;
      return thread.getLooper();
    }
  }
}
