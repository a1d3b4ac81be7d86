package com.evvania.antitheft;

import app.core.AntiTheftBusEvent;

/**
 * Anti-theft settings events posted on the app bus.
 */
public enum AntiTheftBusEventType {
    AntiTheftSimWatchInfoChanged;

    public AntiTheftBusEvent newEvent() {
        return new AntiTheftBusEvent(this, null);
    }
}
