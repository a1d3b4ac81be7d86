package com.dorrarex.components.ipm;

/**
 * What a content source answers to one IPM request: the contents that stand for the app now, how
 * long that answer holds (ms) and whether the server asked for the next request at once.
 */
public class Response {
    private final ContentReference[] references;
    private final long expiry;
    private final boolean retry;

    public Response(ContentReference[] references, long expiry, boolean retry) {
        this.references = references;
        this.expiry = expiry;
        this.retry = retry;
    }

    public ContentReference[] getReferences() {
        return references;
    }

    public long getExpiry() {
        return expiry;
    }
}
