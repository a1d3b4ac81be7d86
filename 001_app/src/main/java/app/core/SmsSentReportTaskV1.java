/*
 * Worker thread that passes the outcome of a sent SMS to SmsSender.dispatchResult. It reads a long
 * extra from the broadcast intent, under a key built by decodeString and defaulting to 0 when
 * absent, and passes it along with the receiver's result code.
 */
package app.core;

import android.content.Intent;

import com.evvania.kmsdaemon.SmsSentReceiverV1;

public class SmsSentReportTaskV1 extends Thread {
  public SmsSentReportTaskV1(SmsSentReceiverV1 smsSentReceiverV1, Intent intent) {
    this.receiver = smsSentReceiverV1;
    this.intent = intent;
  }

  public void run() {
    Intent intent = this.intent;
    // The static offset serves as both the initial and length seeds; at its initial 0 the key is
    // 14 bytes long.
    int initial = offset;
    SmsSender.dispatchResult(
          intent.getLongExtra(decodeString(initial, initial, keyBytes[2]).intern(), 0L),
          0, this.receiver.getResultCode(), 0);
  }

  final Intent intent;
  final SmsSentReceiverV1 receiver;

  private static final byte[] keyBytes = {66,-87,-1,-48,-12,2,63,-61,-2,-6,69,-69,6,-6,20,-10,5};
  private static int offset = 0;


  // Decodes an obfuscated string from keyBytes
  private static String decodeString(int initial, int digitCount, int offset) {
    // The length is 4 times digitCount plus 14 and the first byte is 99 minus 3 times initial.
    // Each later byte subtracts the next table entry, starting five past the offset parameter,
    // which shadows the static field of the same name.
    byte[] key = keyBytes;
    int pos = offset + 4;
    int len = digitCount * 4 + 14;
    int val = 99 - initial * 3;

    int index = 0;
    byte[] result = new byte[len];

    if (key == null) {
      val = pos + -len;
    }

    while (true) {
      int nextPos = pos + 1;
      int nextIndex = index + 1;
      result[index] = (byte)val;

      if (nextIndex == len) {
        return new String(result, 0);
      }

      index = nextIndex;
      pos = nextPos;
      val += -key[pos];
    }
  }
}
