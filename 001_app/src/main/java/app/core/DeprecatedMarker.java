/*
 * Declares an empty marker interface, flagged as deprecated, with no members to implement.
 */
package app.core;

@Deprecated
public interface DeprecatedMarker {
}
