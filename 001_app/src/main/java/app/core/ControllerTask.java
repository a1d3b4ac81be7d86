/*
 * Runnable that looks up the entry stored under name in a map reached through controller and
 * passes it listener.snapshot cast to zzf. A RemoteException from that call is logged at verbose
 * level with a message decoded from encodedBytes. Any other exception, including a missing entry,
 * propagates to the thread running the task.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.formats.zzf;
import com.google.android.gms.ads.internal.zzn;

public class ControllerTask implements Runnable {
  private static final byte[] encodedBytes;
  final zzn controller;
  final String name;
  final ClientConfig listener;

  public ControllerTask(zzn controller, String name, ClientConfig listener) {
    this.controller = controller;
    this.name = name;
    this.listener = listener;
  }

  static {
    encodedBytes = new byte[]{83, -10, 51, -118, -46, -8, 7, 6, 66, -80, -3, -7, 82, -69, 0, -13, -2, 74, -81, -1, 41, -52, 0, -3, 3, 0, 23, -19, -10, -5, 2, 9, -21, 13, 34, -37, 22, -37, 12, -5, -3, -1, 22, -31, -12, -3, 13, -11, 7, -15, 66, -67, -1, 41, -52, 0, -3, 3, 0, 23, -19, -10, -5, 2, 9, -21, 13, 34, -37, 22, -37, 12, -5, -3, -1, 58, -3, -7};
  }

  private static int seed = 81;

  // Decodes an encoded string constant from encodedBytes.
  private static String decodeString(int lengthSeed, int valueSeed, int offsetSeed) {
    // The output is lengthSeed * 3 + 75 bytes long and its first byte is 67 - valueSeed * 3. Each
    // later byte is the previous one minus table[position] minus 2, with position starting at 3 -
    // offsetSeed * 2 and advanced before each read; lengthSeed 2, for example, gives 81 bytes.
    int position = 3 - offsetSeed * 2;
    int length = lengthSeed * 3 + 75;
    int index = 0;
    int value = 67 - valueSeed * 3;
    byte[] table = encodedBytes;
    byte[] out = new byte[length];
    if (table == null) {
      value = value + -position - 2;
    }
    while (true) {
      int current = index;
      position++;
      index++;
      out[current] = (byte) value;
      if (index == length) {
        // With a high byte of 0, each char is the unsigned value of its byte, 0 to 255.
        return new String(out, 0);
      }
      value = value + -table[position] - 2;
    }
  }

  @Override
  public void run() {
    try {
      controller.二難.十難.get(name).難經本義((zzf) listener.snapshot);
    } catch (RemoteException e) {
      AppLog.verbose(decodeString(encodedBytes[14], encodedBytes[14], encodedBytes[14]).intern(), e);
    }
  }
}
