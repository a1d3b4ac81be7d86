package app.core;

import org.json.JSONObject;

/**
 * The script engine of the ads client as its users see it: handlers for the messages its page
 * sends, and messages to that page.
 */
@ReportScope
public interface BaseCallback {

	/** Calls the handler for each message of that name the page sends. */
	void register(String name, EventCallback3 handler);

	/** Sends the page a message with a JSON payload. */
	void send(String name, JSONObject payload);

	/** Sends the page a message with a text payload. */
	void put(String name, String payload);
}
