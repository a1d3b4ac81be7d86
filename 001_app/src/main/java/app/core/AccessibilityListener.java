package app.core;

import com.norsavia.accessibility.AccessibilityStateListener;
import com.evvania.AndroidEventType;
import com.evvania.kmsshared.KMSApplication;

/**
 * Forwards accessibility changes to settings as an AccessibilityChanged event. Changes that arrive
 * before activation are dropped, not queued.
 */
public class AccessibilityListener implements AccessibilityStateListener {
    final KMSApplication application;

    public AccessibilityListener(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        if (!AppRoot.getLicenseSource().isActive())
            return;
        AppRoot.getSettings().post(AndroidEventType.AccessibilityChanged.newEvent());
    }
}
