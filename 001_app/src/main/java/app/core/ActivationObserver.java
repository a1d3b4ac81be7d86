package app.core;

import android.content.Context;

import com.evvania.licensing.LicenseEventType;

/**
 * Registered by KMSApplication with ActivationHelper: when the licence store's activation
 * changes, it tells the screens through the app bus, so they read the licence again.
 */
public class ActivationObserver {
    public ActivationObserver(Context context) {
    }

    public void onActivationChanged() {
        AppRoot.getSettings().post(LicenseEventType.StateChanged.newEvent());
    }
}
