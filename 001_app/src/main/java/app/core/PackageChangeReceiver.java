/*
 * Broadcast receiver that checks each intent's action against a constant decoded from its private
 * byte table. On a match, it reads the scheme-specific part of the intent's data URI. If the
 * shared UrlFilterManager has filtering enabled and that part names its primary browser package,
 * it asks the manager to restart filtering; every other intent is ignored.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver {

  /**
   * Manager supplied by the constructor; it is used both to read the filtering state and to
   * trigger the restart.
   */
  final UrlFilterManager manager;

  PackageChangeReceiver(UrlFilterManager manager) {
    super();
    this.manager = manager;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    byte by = ENCODED[9];
    // The equals call is made on the decoded constant, so a null action simply fails the match
    // instead of throwing.
    if (decode(by, by, by).intern().equals(action)) {
      // Intents with the matching action are expected to carry a data URI, because getData is
      // dereferenced directly.
      String schemePart = intent
        .getData()
        .getEncodedSchemeSpecificPart();
      // The enabled check runs first, so the package lookup is skipped while filtering is off.
      if (manager.isFilteringEnabled() && UrlFilterManager.isPrimaryBrowserPackage(schemePart)) {
        manager.restartFiltering();
      }
    }
  }

  private static final byte[] ENCODED = {
    58,
    75,
    111,
    -101,
    18,
    -5,
    19,
    2,
    -1,
    0,
    -49,
    64,
    10,
    11,
    -10,
    14,
    11,
    -65,
    56,
    7,
    22,
    -6,
    11,
    4,
    -59,
    39,
    -10,
    7,
    13,
    -5,
    11,
    3,
    31,
    -25,
    8,
    5,
    6,
    4,
  };
  private static int encodedSeed = 207;

  // Decodes an obfuscated string constant from ENCODED.
  private static String decode(
    int lengthSeed,
    int valueSeed,
    int offsetSeed
  ) {
    byte[] source = ENCODED;
    // Length, starting value and starting index come from the arguments, and each further byte
    // adds the next ENCODED entry minus 5.
    int length = 35 - lengthSeed * 3;
    int value = valueSeed * 3 + 97;
    int index = 3 - offsetSeed * 2;
    int position = -1;
    byte[] output = new byte[length];
    int last = length - 1;
    if (source == null) {
      value = value + index - 5;
    }

    while (true) {
      position++;
      output[position] = (byte) value;
      if (position == last) {
        return new String(output, 0);
      }
      index++;
      value = value + source[index] - 5;
    }
  }
}
