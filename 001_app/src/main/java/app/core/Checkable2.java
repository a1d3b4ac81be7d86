/*
 * Declares a single check that implementers answer with true or false.
 */
package app.core;

public interface Checkable2 {
    public boolean isValid();
}
