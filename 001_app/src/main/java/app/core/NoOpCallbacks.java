/*
 * Declares a ConfigApi implementation that adds no members of its own.
 */
package app.core;

public final class NoOpCallbacks implements ConfigApi {
}
