/*
 * Loader contract that returns a ConnectionConfig for a named resource.
 */
package app.core;

public interface ConfigLoader {
	public static final Integer MODE_ENABLED = 1;
	public static final Integer MODE_DISABLED = 0;	
	
	ConnectionConfig load(String resource);
}
