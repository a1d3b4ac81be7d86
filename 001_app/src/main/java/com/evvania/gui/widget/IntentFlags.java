package com.evvania.gui.widget;

import android.content.Intent;

/**
 * Flags for opening the code entry screen from outside an activity (the widget's receiver), the
 * same ones DeviceAdminDeactivationActivity sets for that screen.
 */
final class IntentFlags {
    private IntentFlags() {
    }

    static void applyTo(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
