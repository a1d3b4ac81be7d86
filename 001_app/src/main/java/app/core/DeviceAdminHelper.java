package app.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evvania.selfprotection.DeviceAdmin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Device administrator chores: activation request, removal, password handling and the list of the
 * other active administrators.
 */
public final class DeviceAdminHelper {
    private static final int RECOVERY_CODE_LENGTH = 8;

    private DeviceAdminHelper() {
    }

    private static DevicePolicyManager getPolicyManager(Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private static ComponentName getAdminComponent(Context context) {
        return new ComponentName(context, DeviceAdmin.class);
    }

    public static boolean isDeviceAdminActive(Context context) {
        return getPolicyManager(context).isAdminActive(getAdminComponent(context));
    }

    /**
     * Opens the system screen that asks the user to activate the program's administrator; the
     * answer comes back to the activity under requestCode.
     */
    public static void requestDeviceAdmin(Activity activity, int requestCode) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent(activity));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void removeDeviceAdmin(Context context) {
        if (isDeviceAdminActive(context)) {
            getPolicyManager(context).removeActiveAdmin(getAdminComponent(context));
        }
    }

    public static List<ComponentName> getActiveAdmins2(Context context) {
        return getPolicyManager(context).getActiveAdmins();
    }

    /**
     * The active administrators other than the program's own; null when there are none.
     */
    public static List<ComponentName> getActiveUsableAdmins(Context context) {
        List<ComponentName> admins = getActiveAdmins2(context);
        if (admins == null) {
            return null;
        }
        ComponentName own = getAdminComponent(context);
        List<ComponentName> others = new ArrayList<>();
        for (ComponentName admin : admins) {
            if (!admin.equals(own)) {
                others.add(admin);
            }
        }
        return others.isEmpty() ? null : others;
    }

    public static boolean hasOtherActiveAdmin(Context context) {
        return getActiveUsableAdmins(context) != null;
    }

    /**
     * Whether the program's active administrator is kept from setting the device password by a
     * screen lock password of the user (the first commit's isAdminBlocked, as the workaround
     * screens read it: true shows the workaround).
     */
    public static boolean probePasswordReset(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return isDeviceAdminActive(context) && keyguard != null && keyguard.isKeyguardSecure();
    }

    public static boolean clearPassword(Context context) {
        return resetPassword(context, "");
    }

    public static boolean resetPassword(Context context, String password) {
        try {
            return isDeviceAdminActive(context) && getPolicyManager(context).resetPassword(password, 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The device password set when the device is locked: the secret code, as the recovery's new PIN
     * is both (RecoveryCodeActivity).
     */
    public static String getLockPassword() {
        return OptionRegistry.getRecordOptions().getSecretCode();
    }

    /**
     * The longest time to screen lock set by the program's administrator, kept aside while the
     * device is locked.
     */
    public static long loadLongSetting(Context context) {
        return getPolicyManager(context).getMaximumTimeToLock(getAdminComponent(context));
    }

    public static void storeLongSetting(Context context, long value) {
        getPolicyManager(context).setMaximumTimeToLock(getAdminComponent(context), value);
    }

    public static String generateRandomDigits() {
        SecureRandom random = new SecureRandom();
        StringBuilder digits = new StringBuilder(RECOVERY_CODE_LENGTH);
        for (int i = 0; i < RECOVERY_CODE_LENGTH; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }
}
