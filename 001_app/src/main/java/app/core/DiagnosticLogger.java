/*
 * Logging sink with leveled messages, a tagged event form, a conditional write, a global on/off
 * switch and an explicit flush.
 */
package app.core;

public interface DiagnosticLogger {
	void logConditional(boolean write, String msg);

	void logEvent(String tag, String msg);

	void logError(String msg);

	void logInfo(String msg);

	void logWarning(String msg);

	void setLoggingEnabled(boolean flags);

	void flush();
}
