/*
 * Holds three integer display options in the same option-store form, each keyed by a string
 * decoded from a byte table, and loads stored values as soon as it is built.
 */
package app.core;

public class DisplaySettings extends OptionRegistry.OptionStore {

  private static final byte[] scrambledBytes = new byte[] {
    113, -36, 43, 49, 0, -3, -7, 9, -7, 1, -21, 2, 7, -9, -6, 11, -35, 32, -13, -1,
    -17, 9, 9, 7, -18, 12, 0, -3, -7, 9, -7, 1, -21, 12, 0, -13, -1, 0, -3, -7,
    9, -7, 1, -21, 18, -18, -4, 11, -35, 32, -13, -1, -33, 36, -13, 4, 10 };

  private static int seed = 243;

  /**
   * Built once at class load and shared by all instances; scrambledBytes must stay declared above
   * it so the table is set before decode runs. The Integer defaults match the casts in every
   * getter.
   */
  private static final OptionEntry<?>[] defaults = new OptionEntry[] {
    new OptionEntry<>(decode(scrambledBytes[4], scrambledBytes[9], scrambledBytes[4]).intern(), 1),
    new OptionEntry<>(decode(scrambledBytes[7], scrambledBytes[4], scrambledBytes[4]).intern(), 26),
    new OptionEntry<>(decode(scrambledBytes[15], -scrambledBytes[5], scrambledBytes[4]).intern(), 0)
  };

  public DisplaySettings() {
    super(defaults);
    loadAll();
  }

  @Override
  public void saveAll() {
    super.saveAll();
  }

  public int getLevel() {
    return (Integer) getValue(2);
  }

  public int getOffset() {
    return (Integer) getValue(0);
  }

  public int getCount() {
    return (Integer) getValue(1);
  }

  public void setLevel(int value) {
    setValue(2, value);
  }

  public void setOffset(int value) {
    setValue(0, value);
  }

  public void setCount(int value) {
    setValue(1, value);
  }

  // Builds a string from a run of the scrambled byte table.
  private static String decode(int size, int position, int start) {
    int i = 0;
    int value = start * 3 + 109;
    int key = 37 - position * 11;
    byte[] data = scrambledBytes;
    int len = size + 12;
    byte[] string = new byte[len];
    int last = len - 1;
    if (data == null) {
      key++;
      value = value + last + 2;
    }
    for (;;) {
      string[i] = (byte) value;
      if (i == last)
        return new String(string, 0);
      i++;
      byte b = data[key];
      key++;
      value = value + b + 2;
    }
  }
}
