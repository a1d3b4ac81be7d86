package app.core;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.selfprotection.DeviceAdmin;

/**
 * Locking entry points. A lock only happens while the DeviceAdmin component is an active admin;
 * otherwise nothing starts and false is returned.
 */
public class DeviceLockHelper {
    /**
     * Persists the lock flag. Clearing it also empties option 34, so the next lock message falls
     * back to the lock text (BlockTextDialog) or the default text.
     */
    public static void setLock(boolean value) {
        // Holding the settings class lock keeps set and save together against other writers of the
        // same store.
        synchronized (SettingsStore2.class) {
            SettingsStore2 recordOptions = OptionRegistry.getRecordOptions();
            recordOptions.setEnabled(value);
            recordOptions.saveAll();
        }
        if (!value) {
            synchronized (TypedSettings.class) {
                TypedSettings netOptions = OptionRegistry.getNetOptions();
                netOptions.setOption34("");
                netOptions.saveAll();
            }
        }
    }

    /**
     * Preference order is option 34, then the lock text the user set (BlockTextDialog), then the
     * default string. Null or blank, as judged by isBlank, moves to the next source.
     */
    public static String getLockMessage() {
        TypedSettings netOptions = OptionRegistry.getNetOptions();
        String messageFromPrefs = netOptions.getOption34();
        if (ShieldTextHelper.isBlank(messageFromPrefs)) {
            messageFromPrefs = netOptions.getLockMessage();
        }
        if (ShieldTextHelper.isBlank(messageFromPrefs)) {
            // Fall back to the default block text
            return KMSApplication.appContext.getString(com.evvania.R.string.str_sms_block_default_text);
        }
        return messageFromPrefs;
    }

    public static boolean lockDeviceWithMessage(boolean enforceMaxPassword, String lockMessage) {
        return lockDevice(enforceMaxPassword, false, lockMessage);
    }

    /**
     * Returns true only when the admin is active and the lock activity was started. The password
     * step runs before the activity is launched.
     */
    public static boolean lockDevice(boolean resetPassword, boolean isAntiTheft, String pendingLockMessage) {
        boolean locked = false;
        Context context = KMSApplication.appContext;
        ComponentName deviceAdmin = new ComponentName(context, DeviceAdmin.class);
        byte serviceKey = encodedKeys[27];
        DevicePolicyManager devicePolicy = (DevicePolicyManager) context.getSystemService(decodeString(serviceKey,
                serviceKey | 0x57, encodedKeys[27]).intern());
        if (devicePolicy.isAdminActive(deviceAdmin)) {
            if (resetPassword) {
                resetPasswordAndLock(devicePolicy, deviceAdmin, context);
            }

            Intent lockIntent = new Intent(context, DeviceAdminLockScreenActivity.class);
            lockIntent.addFlags(268468224);
            lockIntent.addFlags(8388608);
            lockIntent.putExtra(decodeString(37, 38, -encodedKeys[16]).intern(), isAntiTheft);

            // A null or blank message leaves this extra out, so the activity then gets only the
            // anti-theft flag.
            if (!ShieldTextHelper.isBlank(pendingLockMessage)) {
                byte messageKey = encodedKeys[19];
                byte messageShift = encodedKeys[16];
                lockIntent.putExtra(decodeString(messageKey, messageShift, -messageShift).intern(), pendingLockMessage);
            }
            context.startActivity(lockIntent);
            locked = true;
        }
        return locked;
    }

    public static void lockScreen(boolean isAntiTheft) {
        lockDeviceWithMessage(isAntiTheft, null);
    }

    /**
     * The lock state is saved only after a successful lock, so a device without an active admin is
     * never recorded as locked.
     */
    public static boolean lockDeviceNow() {
        boolean locked = lockDeviceWithMessage(true, null);
        if (locked) {
            setLock(true);
        }
        return locked;
    }

    private static void resetPasswordAndLock(DevicePolicyManager devicePolicy, ComponentName deviceAdmin, Context context) {
        try {
            devicePolicy.setPasswordQuality(deviceAdmin, 131072);
            devicePolicy.setPasswordMinimumLength(deviceAdmin, 0);
            TypedSettings netOpts = OptionRegistry.getNetOptions();
            // Option 6 keeps the first non-zero value. It is written only while still 0, and the
            // helper's stored value is then reset to 0.
            if (netOpts.getOption6() == 0L) {
                netOpts.setOption6(DeviceAdminHelper.loadLongSetting(context));
                netOpts.saveAll();
            }
            DeviceAdminHelper.storeLongSetting(context, 0L);
            devicePolicy.resetPassword(DeviceAdminHelper.getLockPassword(), 1);
        } catch (Exception e) {
        }
        // This is a separate try, so the screen still locks when the password calls throw.
        try {
            devicePolicy.lockNow();
        } catch (Exception e) {
        }
    }

    private static final byte[] encodedKeys = {51, 51, -104, 58, 44, 28, -2, 5, 13, -25, 46, 20, 7, 16, -23, 46, -1,
            19, -13, 27, 26, -2, 11, 20, -34, 45, 28, 0, 24, -2, 22, 16, -64, 64, 29, 9, 12, 6, 9, 18, -4, 30, 7, 44,
            28, -2, 5, 13, -25, 46, 20, 7, 16, -23, 46, -1, 19, -13, 27, 26, -2, 11, 20, -34, 45, 28, 0, 24, -2, 22, 16,
            -64, 64, 9, 24, -4, 31, 3, 9, 18, -6, 24, 14, -1, 19, -1, 31, -5, 26, -2, 11, 20, 12, 28, -2, 5, 13, 5, 28,
            10, 8, 8, 5, 33};

    private static int seed = 115;

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int lengthOffset, int position, int initial) {
        // The output length is lengthOffset + 13. The first byte is 100 - initial * 32, and each
        // later byte adds table[pos] - 11, reading from table[position + 5] onward.
        int count = 0;
        int pos = position + 4;
        int length = lengthOffset + 13;
        int value = 100 - initial * 32;
        byte[] table = encodedKeys;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + pos - 11;
        }
        while (true) {
            pos++;
            out[count] = (byte) value;
            if (count++ == last) {
                // The hibyte-0 String constructor maps each byte b to char (b & 0xFF).
                return new String(out, 0);
            }
            value = value + table[pos] - 11;
        }
    }
}
