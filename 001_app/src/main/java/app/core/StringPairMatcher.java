/*
 * Contract for deciding whether two strings match under an int of flags.
 */
package app.core;

public interface StringPairMatcher {
  public boolean match(String string_1, String string_2, int commonMatchFlags);
}
