/*
 * No-op Callback that ignores every event and its map.
 */
package app.core;

import java.util.Map;

final class EmptyCallback implements Callback {
    @Override
    public void onEvent(Message2 message, Map<String, String> map) {
    }

    EmptyCallback() {
    }
}
