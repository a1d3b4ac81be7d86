package app.core;

import java.util.Map;

/**
 * One stored client record: its id, client id, tracking id, whether ads tracking is limited, the
 * time it was last sent and its extra parameters.
 */
public class RequestPayload {
    private final long id;
    private final String key;
    private final String value;
    private final boolean expired;
    private final long timestamp;
    private final Map<String, String> extras;

    public RequestPayload(long id, String key, String value, boolean expired, long timestamp, Map<String, String> extras) {
        Preconditions.checkNotEmpty(key);
        Preconditions.checkNotEmpty(value);
        this.id = id;
        this.key = key;
        this.value = value;
        this.expired = expired;
        this.timestamp = timestamp;
        this.extras = extras;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isExpired() {
        return expired;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
