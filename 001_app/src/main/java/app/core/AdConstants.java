package app.core;

import java.util.Map;

/**
 * The ads client's shared page message handlers (Play services' zzde). DEFAULT_CALLBACK is the
 * log handler: it writes the text the page sends to the log.
 */
public final class AdConstants {
    private AdConstants() {
    }

    public static final EventCallback3 DEFAULT_CALLBACK = new EventCallback3() {
        @Override
        public void onEvent(Message2 webView, Map<String, String> data) {
            Log2.info("Received log message: " + data.get("string"));
        }
    };
}
