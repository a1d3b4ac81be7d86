package com.evvania.ipm;

import app.core.ActionMessage;
import app.core.InAppMessage;
import app.core.ProductNewsEvent;
import app.core.ProductNotificationEvent;

/**
 * Events of the settings bus about in-app message notifications: one was shown or hidden, or the
 * user asked to act on it from the issue list (TrySolve).
 */
public enum IpmNotificationEventType {
    Show,
    Hide,
    TrySolve;

    public ProductNotificationEvent newEvent(InAppMessage message) {
        return new ProductNotificationEvent(message, this, null);
    }

    public ProductNewsEvent newEvent(ActionMessage message) {
        return new ProductNewsEvent(message, this, null);
    }
}
