package com.norsavia.accessibility;

import android.content.Context;

import app.core.AccessibilityDispatcher;
import app.core.AccessibilityUtils;

/**
 * The SDK's view of the app's accessibility service (NorsaVia.getAccessibility).
 */
public final class Accessibility {
    private final Context context;

    public Accessibility(Context context) {
        this.context = context;
    }

    /** Whether the user has turned the app's accessibility service on in the system settings. */
    public boolean isSettingsOn() {
        return AccessibilityUtils.isServiceEnabled(context,
                AccessibilityDispatcher.getInstance(context).getSettingName());
    }
}
