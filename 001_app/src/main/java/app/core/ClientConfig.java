package app.core;

import com.google.android.gms.internal.zzeg;
import com.google.android.gms.internal.zzen;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Immutable snapshot of configuration values. The list fields are wrapped read-only, and every
 * other reference is stored exactly as given.
 */
@ReportScope
public class ClientConfig {
    public final long duration;
    public final PulseEntry sender;
    public final List<String> hosts;
    public final long lastUpdate;
    public final PulseResponse state;
    public final zzeg error;
    public final int sampleRate;
    public final int retryCount;
    public final long startTime;
    public final zzen connection;
    public final String token;
    public final String region;
    public final List<String> tags;
    public final AdContent.AdContentProvider snapshot;
    public final JSONObject extras;
    public final String userAgent;
    public final AdSize2 location;
    public final ConfigContext settings;
    public final List<String> labels;
    public final long timestampMillis;
    public final long endTime;
    public final AdRequest2 metadata;
    public final boolean enabled;

    /**
     * Flattens a RecordSource. metadata and userAgent come from its header, the list and timing
     * fields from its body, and the rest from the source itself. header and body must be non-null,
     * or this throws NullPointerException.
     */
    public ClientConfig(RecordSource recordSource, ConfigContext settings, PulseEntry sender, zzen connection, String token, zzeg error, AdContent.AdContentProvider snapshot) {
        this(recordSource.header.metadata, settings, recordSource.body.tags, recordSource.retryCount, recordSource.body.hosts, recordSource.body.labels, recordSource.body.sampleRate, recordSource.body.timestampMillis, recordSource.header.userAgent, recordSource.body.enabled, sender, connection, token, recordSource.state, error, recordSource.body.startTime, recordSource.location, recordSource.body.endTime, recordSource.duration, recordSource.lastUpdate, recordSource.body.region, recordSource.extras, snapshot);
    }

    public ClientConfig(AdRequest2 metadata, ConfigContext settings, List<String> tags, int retryCount, List<String> hosts, List<String> labels, int sampleRate, long timestampMillis, String userAgent, boolean enabled, PulseEntry sender, zzen connection, String token, PulseResponse state, zzeg error, long startTime, AdSize2 location, long endTime, long duration, long lastUpdate, String region, JSONObject extras, AdContent.AdContentProvider snapshot) {
        this.metadata = metadata;
        this.settings = settings;
        // The list is wrapped, not copied. Later changes to the caller's list still show through
        // this view, but writes through the view are rejected. A null list stays null.
        this.tags = tags != null ? Collections.unmodifiableList(tags) : null;
        this.retryCount = retryCount;
        this.hosts = hosts != null ? Collections.unmodifiableList(hosts) : null;
        this.labels = labels != null ? Collections.unmodifiableList(labels) : null;
        this.sampleRate = sampleRate;
        this.timestampMillis = timestampMillis;
        this.userAgent = userAgent;
        this.enabled = enabled;
        this.sender = sender;
        this.connection = connection;
        this.token = token;
        this.state = state;
        this.error = error;
        this.startTime = startTime;
        this.location = location;
        this.endTime = endTime;
        this.duration = duration;
        this.lastUpdate = lastUpdate;
        this.region = region;
        this.extras = extras;
        this.snapshot = snapshot;
    }

    /**
     * Returns false when settings or its privacy object is null, so an unknown privacy state
     * counts as not opted in.
     */
    public boolean isTrackingAllowed() {
        return (this.settings == null || this.settings.getPrivacy() == null) ? false : this.settings.getPrivacy().isOptedIn();
    }

    /**
     * Carries the grouped inputs that the first ClientConfig constructor unpacks.
     */
    @ReportScope
    public static final class RecordSource {
        public final RecordHeader header;
        public final RecordBody body;
        public final PulseResponse state;
        public final AdSize2 location;
        public final int retryCount;
        public final long duration;
        public final long lastUpdate;
        public final JSONObject extras;

        public RecordSource(RecordHeader header, RecordBody body, PulseResponse state, AdSize2 location, int retryCount, long duration, long lastUpdate, JSONObject extras) {
            this.header = header;
            this.body = body;
            this.state = state;
            this.location = location;
            this.retryCount = retryCount;
            this.duration = duration;
            this.lastUpdate = lastUpdate;
            this.extras = extras;
        }
    }
}
