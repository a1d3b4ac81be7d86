package app.core;

import java.util.List;

/**
 * The ad server's answer to one request (Play services' AdResponseParcel) under the names the
 * copied ads code reads: the base URL (token) and HTML (payload) to load, the click, impression and
 * manual tracking URLs (tagsA, tagsB, tagsC), the orientation (kind, -1 when unset), the refresh
 * interval (expiresAt), the interstitial timeout (createdAt), the mediation flag (flagA) with its
 * config cache time (updatedAt), and the flags that pick the native (flagD) or custom-rendered
 * (flagB) loader. The request it answers is not kept.
 */
@ReportScope
public final class AdResponse {
    public final String token;
    public final String payload;
    public final List<String> tagsA;
    public final int errorCode;
    public final List<String> tagsB;
    public final long createdAt;
    public final boolean flagA;
    public final long updatedAt;
    public final List<String> tagsC;
    public final long expiresAt;
    public final int kind;
    public final String sizeString;
    public final long size;
    public final String description;
    public final boolean flagB;
    public final String responseCode;
    public final String programmaticConfiguration;
    public final boolean deprecatedFieldFetch;
    public final boolean scaledSize;
    public final boolean flagD;
    public final boolean shouldFetch;
    public final boolean extractBoolField;
    public final int extractIntField;
    public final String title;
    public final boolean lastFlag;

    public AdResponse(AdConfig request, String token, String payload, List<String> tagsA, List<String> tagsB, long createdAt, boolean flagA, long updatedAt, List<String> tagsC, long expiresAt, int kind, String sizeString, long size, String description, boolean flagB, String responseCode, String programmaticConfiguration, boolean deprecatedFieldFetch, boolean scaledSize, boolean flagD, boolean shouldFetch, boolean extractBoolField, int extractIntField, String title, boolean lastFlag) {
        this.token = token;
        this.payload = payload;
        this.tagsA = tagsA;
        this.errorCode = -2;
        this.tagsB = tagsB;
        this.createdAt = createdAt;
        this.flagA = flagA;
        this.updatedAt = updatedAt;
        this.tagsC = tagsC;
        this.expiresAt = expiresAt;
        this.kind = kind;
        this.sizeString = sizeString;
        this.size = size;
        this.description = description;
        this.flagB = flagB;
        this.responseCode = responseCode;
        this.programmaticConfiguration = programmaticConfiguration;
        this.deprecatedFieldFetch = deprecatedFieldFetch;
        this.scaledSize = scaledSize;
        this.flagD = flagD;
        this.shouldFetch = shouldFetch;
        this.extractBoolField = extractBoolField;
        this.extractIntField = extractIntField;
        this.title = title;
        this.lastFlag = lastFlag;
    }

    /** A failed answer: only the error code, no refresh interval. */
    public AdResponse(int errorCode) {
        this(errorCode, -1L);
    }

    /** A failed answer that keeps the refresh interval of the one it replaces. */
    public AdResponse(int errorCode, long expiresAt) {
        this.token = null;
        this.payload = null;
        this.tagsA = null;
        this.errorCode = errorCode;
        this.tagsB = null;
        this.createdAt = -1L;
        this.flagA = false;
        this.updatedAt = -1L;
        this.tagsC = null;
        this.expiresAt = expiresAt;
        this.kind = -1;
        this.sizeString = null;
        this.size = -1L;
        this.description = null;
        this.flagB = false;
        this.responseCode = null;
        this.programmaticConfiguration = null;
        this.deprecatedFieldFetch = false;
        this.scaledSize = false;
        this.flagD = false;
        this.shouldFetch = false;
        this.extractBoolField = false;
        this.extractIntField = 0;
        this.title = null;
        this.lastFlag = false;
    }
}
