package com.evvania.ipm;

import app.core.ActionMessage;
import app.core.InAppMessage;
import app.core.ProductNewsEvent;
import app.core.ProductNotificationEvent;

/**
 * Events of the settings bus about in-app message notifications: one was shown or hidden.
 */
public enum IpmNotificationEventType {
    Show,
    Hide;

    public ProductNotificationEvent newEvent(InAppMessage message) {
        return new ProductNotificationEvent(message, this, null);
    }

    public ProductNewsEvent newEvent(ActionMessage message) {
        return new ProductNewsEvent(message, this, null);
    }
}
