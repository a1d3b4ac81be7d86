package app.core;

import org.json.JSONObject;

/**
 * The layout of an activation ticket as SourceTask reads it for one activation-code source: the
 * key's level and the ticket's time. The layout stands under "layout" as in BookConfig; absent keys
 * leave zero.
 */
public final class LayoutResponse {
    private LayoutResponse() {
    }

    public static final class LayoutSettings {
        public final KeyRef keyRef = new KeyRef();
        public final long timestamp;

        public LayoutSettings(JSONObject ticket) {
            JSONObject layout = ticket != null ? ticket.optJSONObject("layout") : null;
            if (layout == null) {
                layout = new JSONObject();
            }
            JSONObject key = layout.optJSONObject("key");
            if (key != null) {
                keyRef.level = key.optInt("level");
            }
            timestamp = layout.optLong("time");
        }
    }

    public static final class KeyRef {
        public int level;
    }
}
