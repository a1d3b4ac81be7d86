package app.core;

import android.os.Bundle;

import java.util.List;

/**
 * One ad request as the publisher built it (Play services' AdRequestParcel) under the names the
 * copied ads code reads. level is the parcel's version: higher levels carry more fields. -1 and
 * null mark fields that were not set.
 */
@ReportScope
public final class AdRequest2 {
    public final int level;
    public final long timestamp;
    public final Bundle sessionId;
    public final int attempt;
    public final List<String> sourceApp;
    public final boolean cached;
    public final int durationMs;
    public final boolean debugFlag;
    public final String label;
    public final ColorSet colorSet;
    public final String extraData;
    public final Bundle payloadMeta;
    public final List<String> extraBundle;
    public final String sdkFlag;
    public final String extra;

    public AdRequest2(int level, long timestamp, Bundle sessionId, int attempt, List<String> sourceApp, boolean cached, int durationMs, boolean debugFlag, String label, ColorSet colorSet, String extraData, Bundle payloadMeta, List<String> extraBundle, String sdkFlag, String extra) {
        this.level = level;
        this.timestamp = timestamp;
        this.sessionId = sessionId;
        this.attempt = attempt;
        this.sourceApp = sourceApp;
        this.cached = cached;
        this.durationMs = durationMs;
        this.debugFlag = debugFlag;
        this.label = label;
        this.colorSet = colorSet;
        this.extraData = extraData;
        this.payloadMeta = payloadMeta;
        this.extraBundle = extraBundle;
        this.sdkFlag = sdkFlag;
        this.extra = extra;
    }
}
