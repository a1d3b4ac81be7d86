/*
 * Lets a caller decide whether a crash has been fully handled.
 */
package app.core;

public interface CrashFilter {

	public boolean handle(Throwable ex);

}
