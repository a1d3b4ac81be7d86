package com.evvania.privacyprotection;

import app.core.PrivacyProtectionEvent;

/**
 * Privacy protection events posted on the app bus: switched on or off, and the number of stored
 * contacts and numbers changed (the count as the payload).
 */
public enum PrivacyProtectionEventType {
    Enabled,
    Disabled,
    ContactsChanged;

    public PrivacyProtectionEvent newEvent(Object payload) {
        return new PrivacyProtectionEvent(this, payload);
    }
}
