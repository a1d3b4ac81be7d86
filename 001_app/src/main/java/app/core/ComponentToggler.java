/*
 * Enables or disables one of the app's own activities in the package manager, leaving the app
 * process running.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

public class ComponentToggler {

    public static void setEnabled(Context context, Class<? extends Activity> cls, boolean isEnabled) {
        applyComponentState(context, cls, isEnabled);
    }

    private static void applyComponentState(Context context, Class<?> cls, boolean isEnabled) {
        ComponentName componentName = new ComponentName(context, cls);
        // These are the PackageManager constants COMPONENT_ENABLED_STATE_ENABLED (1) and
        // COMPONENT_ENABLED_STATE_DISABLED (2). The third argument, 1, is DONT_KILL_APP.
        int newState = isEnabled ? 1 : 2;
        context.getPackageManager().setComponentEnabledSetting(componentName,
                newState, 1);
    }
}
