/*
 * Provides ActivationAnalytics by taking the analytics from RawInput and handing it, together with
 * a name decoded from the byte table, to a static method. That method belongs to a class looked up
 * through DexLoader11, and whatever it returns becomes the result. get delegates to loadFromDex,
 * so every call repeats the lookup and the invocation. Failures are rethrown unchecked through
 * sneakyThrow, without being wrapped again.
 */
package app.core;


public final class ReflectiveProvider2 implements ProviderFactory<ActivationAnalytics>{
    private final RawInput provider;

    public ReflectiveProvider2(RawInput provider) {  
    // The assert only runs when assertions are enabled; otherwise a null provider surfaces on the
    // first get.
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public ActivationAnalytics get() {  
    return loadFromDex();
  }

  public ActivationAnalytics loadFromDex() {  
    try {
      final ActivationAnalytics analitycs = provider.getActivationAnalytics();
      byte b = encodedBytes[31];
      String name = decryptString(b, b, b).intern();
      Object result;
      try {
        // The argument order matches the (Object, String) parameter types of the looked-up method.
        // invoke gets a null receiver, so the method must be static.
        Object[] args = new Object[2];
        args[1] = name;
        args[0] = analitycs;
        result = DexLoader11.findClass("o.OY").getMethod("\u96e3\u7d93\u672c\u7fa9", Object.class, String.class)
              .invoke(null, args);
      } catch (Throwable e) {
        // Invocation errors arrive wrapped, so rethrowing the cause passes the target method's own
        // exception to the outer catch.
        throw e.getCause();
      }
      // A wrong return type fails here with ClassCastException, and the outer catch rethrows it
      // unchanged.
      return (ActivationAnalytics) result;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static ProviderFactory<ActivationAnalytics> create(RawInput provider) {
      return new ReflectiveProvider2(provider);
  }

  private static final byte[] encodedBytes = {107, 73, 8, 64, -31, -14, -1, -2, -6, 83, -83, 12, -16, -2, 2, 3, 77, -79, -8, 8, -1, 75, -71, -13, 2, 1, 76, -66, 64, -79, -2, 0, 64, -20, -15, -40, 8, -1, 10, -2, -11, 6, 68, -33, -17, -35, 2, -8, 12, 4, -2, -15, 82, -78, 7, -16, 11, -8, 10};
  private static int seed = 18;

  // Decodes an embedded string
  private static String decryptString(int keySeed, int indexSeed, int lengthSeed) {
    // Each next character code is the previous code minus the table byte minus 1. The length drops
    // by 3 for each unit of lengthSeed, so a seed above 18 would make a negative array size.
    int index = 4 - indexSeed * 4;
    int key = keySeed * 4 + 67;
    int length = 56 - lengthSeed * 3;
    int pos = 0;
    byte[] data = encodedBytes;
    byte[] result = new byte[length];
    if (data == null) {
      key = key + -index - 1;
      index++;
    }
    while (true) {
      result[pos] = (byte) key;
      if (++pos == length) {
        return new String(result, 0);
      }
      key = key + -data[index] - 1;
      index++;
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the throwable leaves unchanged. The RuntimeException return type
    // lets callers write throw sneakyThrow(...) to end a method.
    throw (T) thrown;
  }
}
