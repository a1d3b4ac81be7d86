/*
 * Empty marker interface; ServiceRegistry.TOKEN holds an AccountMarker through this type.
 */
package app.core;

public interface TypeMarker {
}
