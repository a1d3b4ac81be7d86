/*
 * ComponentState with no behaviour of its own.
 */
package app.core;

public final class NullListener implements ComponentState {
}
