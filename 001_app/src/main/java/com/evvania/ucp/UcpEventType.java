package com.evvania.ucp;

import app.core.UcpEventMessage;

/**
 * Portal account events posted on the app bus.
 */
public enum UcpEventType {
    Connected,
    Disconnected,
    Skipped;

    public UcpEventMessage newEvent() {
        return new UcpEventMessage(this, null);
    }
}
