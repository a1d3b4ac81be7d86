/*
 * Holds a named resource: a required name fixed at construction, a label, and an input stream that
 * can be attached only once. A null key makes the constructor throw NullPointerException. A second
 * attachment makes setStream throw IllegalStateException. Both exception messages are built by the
 * private decode routine.
 */
package app.core;

import java.io.InputStream;

public class ResourceEntry {

  private static final byte[] ENCODED = { 30, -85, 77, -18, -48, -11, 8, -1, -8, -26, 84, -71, -15, -8, 7, -13, 1, -4, -2, 1, 71, -34, -5, 24, -83, -12, 4, -5 };
  private static int encodedSeed = 253;

  private InputStream stream;

  private String label;

  private final String name;

  public String getLabel() {
    return label;
  }

  ResourceEntry(String key) {
    if (key == null) {
      int seed = ENCODED[16] - 1;
      throw new NullPointerException(decode(seed, seed, ENCODED[16]).intern());
    }
    name = key;
  }

  public String getName() {
    return name;
  }

  public void setStream(InputStream stream) {
    // Only a non-null current stream blocks the call. After setStream(null), a later call still
    // succeeds; once a real stream is attached, it cannot be replaced, not even with null.
    if (this.stream != null) {
      byte by = ENCODED[16];
      throw new IllegalStateException(decode(by, by, by - 1).intern());
    }
    this.stream = stream;
  }

  /**
   * Package-private, so only code in app.core reads the attached stream.
   */
  InputStream getStream() {
    return stream;
  }

  // Decodes an obfuscated string constant from ENCODED.
  private static String decode(int offsetSeed, int lengthSeed, int valueSeed) {
    byte[] source = ENCODED;
    // Each byte after the first subtracts the next ENCODED entry and 5 from the running value.
    int length = lengthSeed * 4 + 11;
    int index = 17 - offsetSeed * 14;
    int value = valueSeed * 52 + 65;
    int position = -1;
    byte[] output = new byte[length];
    int last = length - 1;
    if (source == null) {
      value = last + -index - 5;
    }

    while (true) {
      index++;
      position++;
      output[position] = (byte) value;
      if (position == last) {
        return new String(output, 0);
      }
      value = value + -source[index] - 5;
    }
  }
}
