/*
 * Four-level logging contract, each call taking two strings.
 */
package app.core;

public interface Logger {
    public void error(String message, String name);

    public void debug(String message, String name);

    public void info(String message, String name);

    public void warn(String message, String name);
}
