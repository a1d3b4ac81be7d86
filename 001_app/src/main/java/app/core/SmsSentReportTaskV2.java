/*
 * Worker thread for the V2 sent-SMS receiver. It reads a long extra (0 when missing) under a key
 * built by decodeString and passes it, with the receiver's result code, to
 * SmsSender.dispatchResult.
 */
package app.core;

import android.content.Intent;

import com.evvania.kmsdaemon.SmsSentReceiverV2;

public class SmsSentReportTaskV2 extends Thread {
  public SmsSentReportTaskV2(SmsSentReceiverV2 smsSentReceiverV2, Intent intent) {
    this.receiver = smsSentReceiverV2;
    this.intent = intent;
  }

  public void run() {
    Intent intent = this.intent;
    // Both arguments come from one table entry: first is that entry plus one and second is one
    // more, and second serves as both the length seed and the value seed.
    int first = keyBytes[5] + 1;
    int second = first + 1;
    SmsSender.dispatchResult(intent.getLongExtra(decodeString(first, second, second).intern(),
        0L), 0, this.receiver.getResultCode(), 0);
  }

  final Intent intent;
  final SmsSentReceiverV2 receiver;

  private static final byte[] keyBytes = {115,-94,27,-73,12,-2,-63,61,2,6,-69,69,-6,6,-20,10,-5};
  private static int offset = 0x00E9;

  // Decodes an obfuscated string from keyBytes
  private static String decodeString(int startIndex, int lengthSeed, int valueSeed) {
    byte[] key = keyBytes;
    // The first byte is 99 minus 4 times valueSeed and the length is 14 minus 3 times lengthSeed,
    // so lengthSeed 2 gives 8 bytes. Unlike the decoders above, each later byte adds the next
    // table entry, starting five past startIndex.
    int val = 99 - valueSeed * 4;
    int len = 14 - lengthSeed * 3;
    int pos = startIndex + 4;
    int index = 0;
    byte[] charBytes = new byte[len];
    int last = len - 1;
    if (key == null) {
      val += pos;
    }

    while (true) {
      pos++;
      charBytes[index] = ((byte)val);
      // The post-increment compares before counting, so exactly len bytes are written.
      if (index++ == last) {
        return new String(charBytes, 0);
      }

      val += key[pos];
    }
  }
}
