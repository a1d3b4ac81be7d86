/*
 * Single-method test of whether a given String meets some condition.
 */
package app.core;

public interface StringMatcher {
    boolean matches(String id);
}
