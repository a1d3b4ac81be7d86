package com.norsavia.accessibility;

/**
 * Told when the app's accessibility service is turned on or off.
 */
public interface AccessibilityStateListener {
    void onAccessibilityStateChanged(boolean enabled);
}
