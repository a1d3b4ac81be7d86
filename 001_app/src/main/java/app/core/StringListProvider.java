/*
 * Declares a single source of package names as a string array.
 */
package app.core;

public interface StringListProvider {
    String[] getPackageNames();
}
