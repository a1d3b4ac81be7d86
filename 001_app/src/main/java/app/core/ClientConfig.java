/*
 * Groups the values of one request and its outcome into a single object of 23 public final fields
 * that callers read directly. The Snapshot constructor unpacks a Snapshot's cursor, page and own
 * fields and forwards them by position to the full constructor. The full constructor stores each
 * argument unchanged except the three string lists. isTrackingAllowed is the only behaviour, and
 * it reads only settings.
 */
package app.core;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import com.google.android.gms.internal.zzen;
import com.google.android.gms.internal.zzeo;
import com.google.android.gms.internal.zzeq;
import com.google.android.gms.internal.zzey;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@ReportScope
public class ClientConfig {
    public final long duration;
    public final zzen sender;
    public final List<String> hosts;
    public final long lastUpdate;
    public final zzeo state;
    public final zzeq error;
    public final int sampleRate;
    public final int retryCount;
    public final long startTime;
    public final zzey connection;
    public final String token;
    public final String region;
    public final List<String> tags;
    public final BannerHolder.AdContentProvider snapshot;
    public final JSONObject extras;
    public final String userAgent;
    public final AdSize2 location;
    public final ConfigContext settings;
    public final List<String> labels;
    public final long timestampMillis;
    public final long endTime;
    public final AdRequestParcel metadata;
    public final boolean enabled;

    /**
     * Flattens a Snapshot. metadata and userAgent come from its cursor, the list and timing
     * fields from its page, and the rest from the snapshot itself. cursor and page must be non-null,
     * or this throws NullPointerException.
     */
    public ClientConfig(Snapshot recordSource, ConfigContext settings, zzen sender, zzey connection, String token, zzeq error, BannerHolder.AdContentProvider snapshot) {
        // Arguments bind by position, not by name: page.tagsA becomes tags, page.tagsB hosts,
        // page.tagsC labels, page.kind sampleRate, page.expiresAt timestampMillis, page.flagA
        // enabled, mode state, page.updatedAt startTime, origin location, page.createdAt endTime,
        // the snapshot's own createdAt duration, and payload extras. Reordering one parameter list
        // without changing this call silently swaps same-typed values such as the five longs.
        this(recordSource.cursor.request, settings, recordSource.page.tagsA, recordSource.retryCount, recordSource.page.tagsB, recordSource.page.tagsC, recordSource.page.kind, recordSource.page.expiresAt, recordSource.cursor.userAgent, recordSource.page.flagA, sender, connection, token, recordSource.mode, error, recordSource.page.updatedAt, recordSource.origin, recordSource.page.createdAt, recordSource.createdAt, recordSource.lastUpdate, recordSource.page.description, recordSource.payload, snapshot);
    }

    /**
     * No argument is checked; any reference may be null and is stored as given.
     */
    public ClientConfig(AdRequestParcel metadata, ConfigContext settings, List<String> tags, int retryCount, List<String> hosts, List<String> labels, int sampleRate, long timestampMillis, String userAgent, boolean enabled, zzen sender, zzey connection, String token, zzeo state, zzeq error, long startTime, AdSize2 location, long endTime, long duration, long lastUpdate, String region, JSONObject extras, BannerHolder.AdContentProvider snapshot) {
        this.metadata = metadata;
        this.settings = settings;
        // Collections.unmodifiableList returns a read-only view, so callers cannot change the list
        // through this field. Later changes by whoever holds the original list still show through,
        // and a null list stays null.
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

    public boolean isTrackingAllowed() {
        // Returns false when settings or its web client is null; otherwise the web client's
        // isEnabled decides.
        return (this.settings == null || this.settings.getWebClient() == null) ? false : this.settings.getWebClient().isEnabled();
    }

    /**
     * Carries the grouped inputs that the first ClientConfig constructor unpacks: the request
     * (cursor), the server's response (page) and the mediation answer (mode).
     */
    @ReportScope
    public static final class Snapshot {
        public final AdConfig cursor;
        public final AdResponse page;
        public final zzeo mode;
        public final AdSize2 origin;
        public final int retryCount;
        public final long createdAt;
        public final long lastUpdate;
        public final JSONObject payload;

        /**
         * Stores every argument as given, with no null checks, although the ClientConfig
         * constructor later dereferences cursor and page.
         */
        public Snapshot(AdConfig cursor, AdResponse page, zzeo mode, AdSize2 origin, int retryCount, long createdAt, long lastUpdate, JSONObject payload) {
            this.cursor = cursor;
            this.page = page;
            this.mode = mode;
            this.origin = origin;
            this.retryCount = retryCount;
            this.createdAt = createdAt;
            this.lastUpdate = lastUpdate;
            this.payload = payload;
        }
    }
}
