/*
 * Uncaught-exception handler that passes the throwable, together with a fixed message rebuilt from
 * keyBytes, to its AppComponent2 owner's AdLogger, and does nothing when that logger is null.
 */
package app.core;

class CrashReportHandler implements Thread.UncaughtExceptionHandler {

  private static final byte[] keyBytes = {54, -108, 3, -112, -41, 9, 62, -73, -23, 15, -2, -22, -3,
    7, -10, -3, 74, -74, 1, -12, -7, 3, -3};
  private static int keySize = 142;
  final AppComponent2 owner;

  CrashReportHandler(AppComponent2 owner) {
    this.owner = owner;
  }


  // Rebuilds a string from the running differences stored in keyBytes.
  private static String decodeString(int colorFilterCoef, int transferTimeMs, int colorTransferTimeMs) {
    // Reading starts at keyBytes index 4-transferTimeMs*2 and yields 20-colorTransferTimeMs*4
    // bytes. The first byte is colorFilterCoef*3+74, and each later one is the previous minus the
    // key entry minus 4.
    int pos1 = 4 - transferTimeMs * 2;
    int pos2 = 0;
    byte[] keySource = new byte[20 - colorTransferTimeMs * 4];
    byte[] key = keyBytes;
    int length = keySource.length;
    int value = colorFilterCoef * 3 + 74;
    if (key == null) {
      value = pos1++ + -value - 4;
    }
    while (true) {
      keySource[pos2++] = (byte) value;
      if (pos2 == length) {
        break;
      }

      value = value + -key[pos1] + -4;
      pos1 += 1;
    }

    return new String(keySource, 0);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    AdLogger logger = this.owner.getLogger();
    if (logger != null) {
      byte seed = keyBytes[18];
      logger.offset(CrashReportHandler.decodeString(seed - 1, seed - 1, seed - 1).intern(), throwable);
    }
  }
}
