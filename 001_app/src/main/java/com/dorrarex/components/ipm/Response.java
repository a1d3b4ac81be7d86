package com.dorrarex.components.ipm;

/**
 * What a content source answers to one IPM request: the contents that stand for the app now and how
 * long that answer holds (ms). The server's ask for the next request at once (retry) is not kept:
 * nothing asks again within a sync.
 */
public class Response {
    private final ContentReference[] references;
    private final long expiry;

    public Response(ContentReference[] references, long expiry, boolean retry) {
        this.references = references;
        this.expiry = expiry;
    }

    public ContentReference[] getReferences() {
        return references;
    }

    public long getExpiry() {
        return expiry;
    }
}
