/*
 * Gives an item a name.
 */
package app.core;

public interface NamedItem {
    String getName();
}
