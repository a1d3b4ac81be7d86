/*
 * Counts the hours between two calendars. It advances a cloned copy of the earlier calendar one
 * hour at a time until it is no longer before the later one, so the result is never negative and
 * any partial hour counts as a full hour. It also provides a fixed zero-offset time zone, whose ID
 * is built once at class load by the private decode routine.
 */
package app.core;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public final class HourCounter {

  private static final byte[] ENCODED = { 108, 15, -75, 72, 0, 1 };
  private static int encodedSeed = 11;

  /**
   * SimpleTimeZone with a raw offset of 0 and no daylight-saving rules, so times in this zone
   * never shift seasonally.
   */
  public static final TimeZone TIME_ZONE = new SimpleTimeZone(0, decode(-ENCODED[5], ENCODED[4], ENCODED[4]).intern());

  public static int hoursBetween(Calendar first, Calendar second) {
    // Calendar.add changes the object it is called on, so the clones keep the caller's calendars
    // unchanged.
    Calendar firstCopy = (Calendar)first.clone();
    Calendar secondCopy = (Calendar)second.clone();
    int i = 0;

    // Only the earlier copy is advanced, so swapping the arguments gives the same count, and equal
    // calendars give 0. For example, 90 minutes apart gives 2.
    if (firstCopy.compareTo(secondCopy) > 0) {
      while (secondCopy.before(firstCopy)) {
        secondCopy.add(Calendar.HOUR_OF_DAY, 1);
        i++;
      }
    } else {
      while (firstCopy.before(secondCopy)) {
        firstCopy.add(Calendar.HOUR_OF_DAY, 1);
        i++;
      }
    }

    return i;
  }

  // Decodes an obfuscated string constant from ENCODED.
  private static String decode(
    int offsetSeed,
    int valueSeed,
    int lengthSeed
  ) {
    // Length, starting value and starting index come from the arguments, and each further byte
    // adds the next ENCODED entry plus 6 to the running value.
    int length = lengthSeed * 2 + 3;
    int position = 0;
    byte[] source = ENCODED;
    int value = 71 - valueSeed * 4;
    int index = offsetSeed + 4;
    byte[] output = new byte[length];
    int last = length - 1;
    if (source == null) {
      value = last + index + 6;
    }

    while (true) {
      output[position] = (byte)value;
      index++;
      if (position == last) {
        return new String(output, 0);
      }
      position++;
      value = value + source[index] + 6;
    }
  }
}
