package com.evvania.antiphishing;

import app.core.AntiPhishingEvent;

/**
 * Events of web protection on the settings bus: WebProtectionOnOff when it is turned on or off.
 */
public enum AntiPhishingBusEventType {
    WebProtectionOnOff;

    public AntiPhishingEvent newEvent() {
        return new AntiPhishingEvent(this, null);
    }
}
