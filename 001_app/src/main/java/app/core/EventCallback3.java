/*
 * Callback contract for receiving an event message together with its string key-value data.
 */
package app.core;

import java.util.Map;

public interface EventCallback3 {
    void onEvent(Message2 message2, Map<String, String> data);
}
