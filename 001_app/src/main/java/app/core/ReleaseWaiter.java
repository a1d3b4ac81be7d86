/*
 * Parks a LooperThread's handler thread: it is posted when the reference count drops to zero, then
 * holds the owner's lock and waits until acquire raises the count again.
 */
package app.core;

/**
 * Runs on the handler thread and waits on the {@link app.core.LooperThread}'s
 * lock while nothing holds the thread.
 */
class ReleaseWaiter implements Runnable {
  private static final byte[] ENCODED = {58, 75, 111, -101, 33, -3, -4, -12, 8, -11, 4, 4, -8, -72, 83, -13,
      -4, -70, 75, 2, -1, 0, -12, 12, -83, 83, -13, 9, -14, -5, 2, 34, -1, 0, -12, 12, -83, 83, -13, 9, -14, -5,
      2, -69, 72, 4, 5, -16, 12, -1, 2, -6, 3, -16, -2, -55, 34, -1, 0, -12, 12, -83, 83, -13, 9, -14, -5, 2, -69,
      81, -14, 13, 1, -9, -9, -2};
  private static int seed = 81;
  final LooperThread owner;

  ReleaseWaiter(LooperThread owner) {
    this.owner = owner;
  }

  // Builds a string constant from the encoded table.
  private static String decode(int lengthKey, int posKey, int valueKey) {
    byte[] source = ENCODED;
    int pos = posKey + 4;
    int index = 0;
    int length = lengthKey + 21;
    int value = valueKey * 7 + 76;
    byte[] out = new byte[length];
    int last = length - 1;
    if (source == null) {
      value = pos + value + 1;
    }
    while (true) {
      out[index] = (byte) value;
      pos++;
      if (index == last) {
        return new String(out, 0);
      }
      index++;
      value = value + source[pos] + 1;
    }
  }

  @Override
  public void run() {
    synchronized (owner.lock) {
      AppLog.verbose(decode(ENCODED[8] - 1, ENCODED[20], ENCODED[72]).intern());
      // Loops rather than waiting once, so a wakeup that still finds the count at zero, or an
      // interrupt, goes back to waiting.
      while (owner.refCount == 0) {
        try {
          // wait releases owner.lock while blocked, which is what lets acquire enter its
          // synchronized block and call notifyAll.
          owner.lock.wait();
          AppLog.verbose(decode(ENCODED[21], ENCODED[21] | 0x33, ENCODED[21]).intern());
        } catch (InterruptedException e) {
          // The interrupt is only logged, and the loop goes on waiting.
          AppLog.verbose(decode(ENCODED[46], 26, ENCODED[21]).intern());
        }
      }
    }
  }
}
