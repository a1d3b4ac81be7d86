/*
 * Creates a BaseEventPanel for a config context from an int and a profile id; ReportEventHandler
 * passes its parsed level as the int.
 */
package app.core;

public interface SessionFactory {

	public abstract BaseEventPanel createSession(ConfigContext context, int seed, String profileId);

} // SessionFactory
