package com.dorrarex.components.ipm;

import java.io.Serializable;

/**
 * One point of a message's schedule: at that time the message with the given id starts being
 * shown (activated) or stops. Kept serialized in the message storage.
 */
public class IpmMessageState implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean activated;
    private final String newsId;

    public IpmMessageState(boolean activated, String newsId) {
        this.activated = activated;
        this.newsId = newsId;
    }

    public boolean isActivated() {
        return activated;
    }

    public String getNewsId() {
        return newsId;
    }

    /** Equal states of a date are stored once (MessageScheduler.addMessageState). */
    @Override
    public boolean equals(Object o) {
        return o instanceof IpmMessageState && ((IpmMessageState) o).activated == activated
                && (newsId == null ? ((IpmMessageState) o).newsId == null : newsId.equals(((IpmMessageState) o).newsId));
    }

    @Override
    public int hashCode() {
        return (newsId == null ? 0 : newsId.hashCode()) * 2 + (activated ? 1 : 0);
    }
}
