/*
 * Runnable built around an AnalyticsErrorHandler. It asks the owner's service to stop itself for
 * the owner's reportType. Only when stopSelfResult returns true does it print one of two fixed
 * messages through the owner's AdLogger, picked by whether the tracker config is enabled. Both
 * messages are rebuilt from encodedBytes on every run.
 */
package app.core;

class BackgroundLoadTask implements Runnable {

  private static final byte[] encodedBytes = {113, -36, 43, 49, 36, -11, -1, 12, -75, 34, 46, -12, 12, 14, -4,
    -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, -68, 81, 3, -2, -11, 3, 15, 1, -13, 0, -67, 77, -10, 19, 2, -83,
    69, 6, 11, -2, -14, 20, -16, 6, -71, 83, -12, 13, 5, -15, 15, 2, 34, 18, -12, -5, 3, -68, 34, 46, -12, 12,
    14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, -68, 81, 3, -2, -11, 3, 15, 1, -13, 0, -67, 77, -10, 19,
    2, -83, 69, 6, 11, -2, -14, 20, -16, 6, -71, 83, -12, 13, 5, -15, 15, 2
  };
  private static int offset = 20;
  final AnalyticsErrorHandler owner;

  BackgroundLoadTask(AnalyticsErrorHandler owner) {
    this.owner = owner;
  }

  // Rebuilds a string from the running differences stored in encodedBytes.
  private static String decodeString(int start, int size, int seed) {
    // The output holds size+54 bytes. It starts at 76-seed*8, and each later byte adds the next
    // encodedBytes entry minus 1; because the cursor advances before reading, the first read is at
    // index start+5.
    byte[] decoded = new byte[size + 54];
    int cursor = start + 4;
    int pos = 0;
    byte[] buffer = encodedBytes;
    int newLen = decoded.length - 1;
    int value = 76 - seed * 8;
    if (buffer == null) {
      value = newLen + cursor - 1;
    }
    while (true) {
      decoded[pos] = (byte) value;
      if (pos == newLen) {
        break;
      }

      ++pos;
      ++cursor;
      value = value + buffer[cursor] - 1;
    }

    return new String(decoded, 0);
  }

  @Override
  public void run() {
    // When stopSelfResult returns false for reportType, run ends without logging anything.
    if (owner.service.stopSelfResult(owner.reportType)) {
      if (owner.tracker.getConfig().isEnabled()) {
        AdLogger logger = owner.callback;
        // OR-ing with 32 sets bit 5, so while offset keeps its initial 20 the start is 52.
        int start = offset | 32;
        byte key = encodedBytes[32];
        logger.print(BackgroundLoadTask.decodeString(start, key, key).intern());
      } else {
        AdLogger logger = owner.callback;
        byte start = encodedBytes[6];
        logger.print(BackgroundLoadTask.decodeString(start,
            encodedBytes[34], encodedBytes[34]).intern());
      }
    }
  }


}
