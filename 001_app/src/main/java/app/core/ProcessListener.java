/*
 * Callback contract: a listener reports its own name and decides whether a given name matches it.
 */
package app.core;

public interface ProcessListener {
    String getName();

    boolean matches(String name);

}
