/*
 * Gives AbTester objects their session field from a provider. provide() wraps a provider in an
 * injector. injectMembers casts its argument and hands it to injectAbTester. A null tester is
 * rejected with a NullPointerException whose message is rebuilt from the byte table by decode.
 */
package app.core;

import com.evvania.abtesting.AbTester;

public final class AbTesterInjector
  implements MembersInjector2
{
  private static final byte[] encodedName = {
    93, -27, -54, -23, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1, -18, 83, -78, 7, -9,
    10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83,
    12, -2, 0, -14, 12, -10, 10, -3
  };
  private static int encodedLength = 8;

  // Rebuilds a string from encodedName by walking byte deltas.
  private static String decode(int base, int lengthBase, int start) {
    int index = 0;
    int length = lengthBase * 4 + 43;
    int position = base + 4;
    byte[] data = encodedName;
    // Each output byte is the previous one minus the next table entry minus one. The first entry
    // read is at base + 5, because position is incremented before each step.
    int value = start * 3 + 67;
    byte[] result = new byte[length];
    int last = length - 1;
    if (data == null) {
      value = last + -value - 1;
    }
    while (true) {
      position++;
      result[index] = (byte) value;
      if (index == last) {
        return new String(result, 0);
      }
      index++;
      value = value + -data[position] - 1;
    }
  }

  /**
   * Holds true when assertions are off, so the constructor's null check runs only when assertions
   * are enabled.
   */
  private static final boolean assertionsDisabled = !AbTesterInjector.class.desiredAssertionStatus();
  private final Provider<Session3<FeatureFlags3>> provider;

  @Override
  public void injectMembers(Object instance)
  {
    // An argument that is not an AbTester fails here with ClassCastException.
    injectAbTester((AbTester)instance);
  }

  public AbTesterInjector(Provider<Session3<FeatureFlags3>> provider)
  {
    if ((!assertionsDisabled) && (provider == null))
      throw new AssertionError();
    this.provider = provider;
  }

  public static MembersInjector2<AbTester> provide(Provider<Session3<FeatureFlags3>> provider)
  {
    return new AbTesterInjector(provider);
  }

  public void injectAbTester(AbTester tester)
  {
    if (tester == null)
    {
      byte code;
      throw new NullPointerException(decode(encodedName[6], code = encodedName[40], code).intern());
    }
    // The session is written straight into the field, so AbTester's session field must be public
    // for this package to reach it.
    tester.session = this.provider.get();
  }
}
