/*
 * Dialog button handler that opens a chooser for an intent carrying shareText as an extra. The
 * intent's action, MIME type and extra key, and the chooser title, are all strings built by
 * decode.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class ShareChooserListener implements DialogInterface.OnClickListener {
  private static final byte[] ENCODED = {54, -108, 3, -112, 5, -18, 6, -11, -14, -13, -62, 51, -3, -2, -23,
      1, -2, -78, 47, 11, -12, -10, -25, -59, 30, -23, 11, -12, 13, -15, 9, -21, -77, 78, -21, -16, 5, -18, 6,
      -11, -14, -13, -62, 51, -3, -2, -23, 1, -2, -78, 43, -6, 9, -19, -2, -9, -72, 29, -22, 1, -18, -23, 11, -12,
      -77, 57, -12, -19, 0, -3};
  private static int seed = 124;
  final SwipeGestureTracker host;
  /**
   * Placed into the intent extra as given.
   */
  final String shareText;

  ShareChooserListener(SwipeGestureTracker host, String shareText) {
    this.host = host;
    this.shareText = shareText;
  }

  // Builds a string constant from the encoded table.
  private static String decode(int lengthKey, int valueKey, int posKey) {
    int index = 0;
    byte[] source = ENCODED;
    int value = valueKey + 83;
    int length = lengthKey + 9;
    int pos = 61 - posKey;
    byte[] out = new byte[length];
    int last = length - 1;
    if (source == null) {
      value = last + pos + 8;
      pos++;
    }
    while (true) {
      out[index] = (byte) value;
      if (index++ == last) {
        return new String(out, 0);
      }
      value = value + source[pos] + 8;
      pos++;
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The chooser is started through startActivitySafely with the host tracker's context, not the
    // dialog's. The which argument is ignored, so every button that uses this listener does the
    // same thing.
    ComponentHolder.getMeridianTable().startActivitySafely(
        host.context,
        Intent.createChooser(new Intent(decode(17, -ENCODED[8], -ENCODED[22]).intern())
            .setType(decode(ENCODED[15], ENCODED[15] | 0x20, ENCODED[68]).intern())
            .putExtra(decode(-ENCODED[35], -ENCODED[8], ENCODED[65]).intern(), shareText),
            decode(ENCODED[68], ENCODED[68], ENCODED[68] | 0x21).intern()));
  }
}
