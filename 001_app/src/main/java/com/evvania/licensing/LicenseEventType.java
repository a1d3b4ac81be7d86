package com.evvania.licensing;

import app.core.LicenseStateEvent;

/**
 * Licence events posted on the app bus.
 */
public enum LicenseEventType {
    StateChanged,
    InformationExpired;

    public LicenseStateEvent newEvent() {
        return new LicenseStateEvent(this, null);
    }
}
