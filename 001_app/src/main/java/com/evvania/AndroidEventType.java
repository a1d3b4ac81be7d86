package com.evvania;

import app.core.PermissionsEvent;

/**
 * Changes of the device's state that the program reacts to: accessibility turned on or off, and
 * the runtime permissions of a component granted or denied (the component is the payload).
 */
public enum AndroidEventType {
    AccessibilityChanged,
    PermissionsGranted,
    PermissionsDenied;

    public PermissionsEvent newEvent() {
        return new PermissionsEvent(this, null);
    }

    public PermissionsEvent newEvent(Object payload) {
        return new PermissionsEvent(this, payload);
    }
}
