package app.core;

/**
 * Static utility methods pertaining to {@code null} values.
 *
 */
public final class NullChecks {

  /**
   * 返回不为null的值 否则抛出异常
   */
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    // Returning the argument lets the check be used inline in assignments.
    return reference;
  }

  /**
   * 检查参数是否为null 为null的时候抛出异常
   */
  public static <T> T checkNotNull(T reference, String tip) {
    if (reference == null) {
      // tip becomes the exception message.
      throw new NullPointerException(tip);
    }
    return reference;
  }
}
