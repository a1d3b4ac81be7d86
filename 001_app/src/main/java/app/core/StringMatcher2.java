/*
 * Subclasses decide whether two strings match; notifyResult is an empty hook.
 */
package app.core;

public abstract class StringMatcher2 {
    public abstract boolean matches(String first, String second);

    public void notifyResult(String value, boolean flag) {
    }
}
