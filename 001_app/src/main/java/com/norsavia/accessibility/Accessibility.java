package com.norsavia.accessibility;

import android.content.ComponentName;
import android.content.Context;

import com.dorrarex.components.accessibility.KasperskyAccessibility;

import app.core.AccessibilityUtils;

/**
 * The SDK's view of the app's accessibility service (NorsaVia.getAccessibility).
 */
public final class Accessibility {
    private final Context context;

    public Accessibility(Context context) {
        this.context = context;
    }

    /**
     * Whether the user has turned the app's accessibility service on in the system settings, which
     * list it under the component name of the manifest's service.
     */
    public boolean isSettingsOn() {
        return AccessibilityUtils.isServiceEnabled(context,
                new ComponentName(context, KasperskyAccessibility.class).flattenToString());
    }
}
