/*
 * Common view of a ticket used by the request classes: its hash, serial and JSON form.
 */
package app.core;

import org.json.JSONObject;

public interface Ticket {

    String getHash();

    String getSerial();

    JSONObject toJson();
}
