package app.core;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Device administrators of other packages: which one is active, and the system screen that
 * deactivates it (an active administrator blocks the uninstall of its package).
 */
public final class DeviceAdminIntents {
    private DeviceAdminIntents() {
    }

    /** The active device administrator of the package, or null. */
    public static ComponentName findActiveAdmin(Context context, String packageName) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> admins = dpm != null ? dpm.getActiveAdmins() : null;
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (admin.getPackageName().equals(packageName)) {
                    return admin;
                }
            }
        }
        return null;
    }

    /** The settings screen of the package's active administrator, where it can be deactivated. */
    public static Intent buildAdminIntent(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.DeviceAdminAdd");
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, findActiveAdmin(context, packageName));
        return intent;
    }
}
