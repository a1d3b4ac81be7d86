/*
 * Maps app components to groups of Android runtime permissions, finds which permissions in a group
 * are still missing, and picks a description string resource for a single permission. Every
 * permission string, log text and error message is rebuilt by decode from one signed byte table.
 * The static arrays are decoded at class load, so they depend on that table being initialized
 * first. getPermissions chains getComponentPermissions into filterGranted. requestPermissions asks
 * PermissionChecker and reports a missing permission as an event. showToast chooses between a
 * settings dialog and a toast based on whether the platform would show a rationale.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.evvania.AndroidEventType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.permissions.KisaComponent;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds only static members; the state it shares is the byte table and seed.
 */
public final class PermissionHelper {
    /**
     * Not final, so a write after class load would make later decode calls in getDescriptionRes
     * use different offsets from those already used for the arrays, and their equals checks would
     * stop matching.
     */
    private static int seed = 225;
    /**
     * One table serves every decoded string, each located by its start offset. It must stay
     * declared above the permission arrays: static initializers run in textual order, and decode
     * reads this table. Changing one byte shifts every later character of each string that reads
     * it.
     */
    private static final byte[] encodedStrings = {100, -79, -96, -57, 27, -1, 5, 3, 10, -7, -76, 70, -1, 15, -5, 0, 15, -1, 8, 0, -81, 82, -9, 15, -3, -2, 12, 2, -8, 8, 1, -75, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 38, -11, -2, 5, 29, -26, 14, 1, 8, -17, 4, 19, 1, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 23, 0, 14, -6, 15, -15, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 38, -11, 0, 4, 6, 15, -15, 28, -6, -20, 17, 17, -13, 7, 0, -9, 35, 7, -82, 73, 13, -15, 15, 8, -13, 1, -66, 15, -11, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 43, -3, -7, 13, -13, 28, -26, 14, 1, 8, -17, 4, 19, 1, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 39, -12, 11, -8, 29, -10, -4, 8, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 21, 4, 2, 4, 16, 2, 14, -26, 14, -12, 19, 3, -12, 28, -17, 5, -10, 0, 21, -9, 8, 1, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 38, -11, -2, 5, 29, -10, -4, 8, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 43, -3, -7, 13, -13, 28, -26, 0, 13, 2, 21, -17, 5, -6, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 27, 0, 17, 13, -28, 4, 2, 14, 8, -5, 8, 1, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 43, -3, -7, 13, -13, 28, -26, 0, 13, -5, 11, -8, -1, 19, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 38, -11, -2, 5, 29, -24, 21, -2, -13, 15, -2, -11, 13, 21, -10, 3, -3, 5, -15, 8, 0, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 38, -11, -2, 5, 29, -26, 0, 13, 2, 21, -17, 5, -6, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 38, -11, -2, 5, 29, -13, -6, 9, 1, -7, 28, -10, 3, -17, 21, -13, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 38, -11, 0, 4, 6, 15, -15, 28, -10, -4, 8, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 23, 0, 13, 2, 21, -13, -6, 9, 1, -7, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 38, -11, 0, 4, 6, 15, -15, 28, -27, 15, 2, 7, 13, -26, 14, 0, 5, -2, -5, 17, -13, 1, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 21, 4, 2, 4, 16, 2, 14, -23, 5, 7, -7, 28, -17, 5, -10, 0, 21, -9, 8, 1, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 38, -11, 0, 14, 5, -12, 29, -28, 22, -15, 7, 8, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 38, -11, 0, 4, 6, 15, -15, 28, -16, 2, 8, 23, 15, -3, -2, 12, 2, -8, 8, 1, 7, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 43, -3, -7, 13, -13, 28, -24, 21, -2, -13, 15, -2, -11, 13, 21, -10, 3, -3, 5, -15, 8, 0};
    /**
     * Decoded once at class load. Identical argument triples give equal interned strings, so these
     * arrays share entries with the groups below.
     */
    public static final String[] phonePermissions = new String[]{decode(encodedStrings[61], seed & 0x387, encodedStrings[18]), decode(encodedStrings[61], encodedStrings[4], encodedStrings[447]), decode(encodedStrings[61], seed | 0x1c, encodedStrings[18]), decode(encodedStrings[61], 386, encodedStrings[447]), decode(encodedStrings[61], 451, encodedStrings[186]), decode(encodedStrings[61], seed + 2, encodedStrings[56]), decode(encodedStrings[61], 285, encodedStrings[8])};
    public static final String[] allPermissions = new String[]{decode(encodedStrings[61], encodedStrings[4], encodedStrings[447]), decode(encodedStrings[61], seed & 0x387, encodedStrings[18]), decode(encodedStrings[61], 386, encodedStrings[447]), decode(encodedStrings[61], seed | 0x1c, encodedStrings[18]), decode(encodedStrings[61], 417, encodedStrings[109]), decode(encodedStrings[61], 451, encodedStrings[186]), decode(encodedStrings[61], seed + 2, encodedStrings[56])};
    public static final String[] storagePermissions = new String[]{decode(encodedStrings[61], encodedStrings[61] | 0x128, encodedStrings[18]), decode(encodedStrings[61], seed & 0x387, encodedStrings[18]), decode(encodedStrings[61], seed | 0x1c, encodedStrings[18]), decode(encodedStrings[61], 451, encodedStrings[186]), decode(encodedStrings[61], seed + 2, encodedStrings[56]), decode(encodedStrings[61], 58, encodedStrings[34]), decode(encodedStrings[61], encodedStrings[61] | 168, encodedStrings[15]), decode(encodedStrings[61], 548, encodedStrings[27])};
    public static final String[] alertPermissions = new String[]{decode(encodedStrings[61], 451, encodedStrings[186]), decode(encodedStrings[61], seed + 2, encodedStrings[56])};
    public static final String[] settingsPermissions = new String[]{decode(encodedStrings[61], 417, encodedStrings[109]), decode(encodedStrings[61], 655, encodedStrings[15]), decode(encodedStrings[61], 508, encodedStrings[15]), decode(encodedStrings[61], encodedStrings[61] | 328, encodedStrings[30])};

    // Rebuilds an encoded string from the byte table.
    private static String decode(int base, int start, int lengthKey) {
        // The first character comes from base alone; for permission strings, base is table entry
        // 61.
        int value = 78 + base;
        int index = 4 + start;
        // The length is 41 minus lengthKey, so lengthKey 20 yields 21 characters. lengthKey must
        // be at most 40: 41 gives an empty array that the first write overflows, and larger values
        // give a negative size.
        byte[] chars = new byte[41 - lengthKey];
        int last = chars.length - 1;
        int pos = 0;
        if (encodedStrings == null) {
            value += index - 2;
        }
        // Writing before the end check means at least one character is always produced.
        do {
            chars[pos] = (byte)value;
            int next = pos + 1;
            if (pos == last) {
                // The high-byte String constructor with 0 turns each byte into a char of value
                // byte & 0xff. Interning makes equal decodes share one instance.
                return new String(chars, 0).intern();
            }
            // Each character after the first is the previous one plus a table byte minus 2, so a
            // byte of 5 raises the next character by 3. Reading index + 1 before incrementing
            // means the first delta comes from start + 5.
            value += encodedStrings[index + 1] - 2;
            ++index;
            pos = next;
        } while (true);
    }

    /**
     * Collects the entries whose check result is non-zero, meaning not granted. The result is a
     * HashSet, so duplicates collapse and input order is lost. Before Android 6 (API 23)
     * the set is empty.
     */
    public static Set<String> filterGranted(Context context, String[] permissions) {
        HashSet hashSet = new HashSet();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                // A result of 0 means granted; those entries are skipped, so only missing
                // permissions are added.
                if (ContextCompat.checkSelfPermission(context, permission) == 0) continue;
                hashSet.add(permission);
            }
        }
        return hashSet;
    }

    /**
     * Only reports, never prompts: if hasPermissions says something is missing, a
     * PermissionsDenied event built for the component is posted on the settings object. Otherwise
     * nothing happens.
     */
    public static void requestPermissions(KisaComponent kisaComponent, String[] permissions) {
        if (!PermissionChecker.hasPermissions(KMSApplication.appContext, permissions)) {
            AppRoot.getSettings().post(AndroidEventType.PermissionsDenied.newEvent(kisaComponent));
        }
    }

    public static String[] getPermissions(KisaComponent kisaComponent) {
        // Uses the application context, not an activity. Before API 23 this yields an empty array
        // because filterGranted skips its loop.
        Set<String> set = PermissionHelper.filterGranted(KMSApplication.appContext, PermissionHelper.getComponentPermissions(kisaComponent));
        // The order follows HashSet iteration, not the order of the component's group.
        return set.toArray(new String[set.size()]);
    }

    /**
     * Returns the shared static arrays themselves, so a caller that writes into the result changes
     * it for every later call. Components outside the four cases get null. On API 23 and above,
     * filterGranted's loop then throws a NullPointerException.
     */
    public static String[] getComponentPermissions(KisaComponent kisaComponent) {
        switch (kisaComponent) {
            case ApSMS: {
                return alertPermissions;
            }
            case PP: {
                return phonePermissions;
            }
            case AT: {
                return storagePermissions;
            }
            case AS: {
                return allPermissions;
            }
        }
        return null;
    }

    /**
     * Logs the permission under a decoded tag and prefix before choosing how to inform the user.
     */
    public static void showToast(HostActivity hostActivity, String permission, int messageRes) {
        KMSLog.log(decode(encodedStrings[27], 645, encodedStrings[54] + 1), decode(encodedStrings[15], encodedStrings[15] | 0x74, encodedStrings[4]) + permission);
        // shouldShowRequestPermissionRationale is false when the permission was never requested or
        // was denied with "don't ask again". In that case the user is sent to the settings dialog
        // instead of getting a toast.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
            PermissionSettingsDialog.show(hostActivity.getSupportFragmentManager());
            return;
        }
        // The literal 1 is Toast.LENGTH_LONG.
        Toast.makeText(hostActivity, messageRes, 1).show();
    }

    /**
     * Works in two stages. The hashCode switch picks a candidate, and equals against the decoded
     * string confirms it, so a hash collision cannot select the wrong kind. Each case constant
     * must equal the hashCode of its decoded string. If any decode argument or table byte changes,
     * the constants must be recomputed, or valid input falls through to the exception.
     */
    public static int getDescriptionRes(String permission) {
        int kind = -1;
        switch (permission.hashCode()) {
            case -2062386608: {
                // Worked example: the entries of alertPermissions come from the 451 and seed + 2
                // decodes. They land at kinds 3 and 4, and both return permission_sms_description.
                if (!permission.equals(decode(encodedStrings[61], seed + 2, encodedStrings[56]))) break;
                kind = 4;
                break;
            }
            case 1365911975: {
                if (!permission.equals(decode(encodedStrings[61], 655, encodedStrings[15]))) break;
                kind = 1;
                break;
            }
            case 214526995: {
                if (!permission.equals(decode(encodedStrings[61], seed & 0x387, encodedStrings[18]))) break;
                kind = 15;
                break;
            }
            case 603653886: {
                if (!permission.equals(decode(encodedStrings[61], encodedStrings[61] | 296, encodedStrings[18]))) break;
                kind = 18;
                break;
            }
            case 463403621: {
                if (!permission.equals(decode(encodedStrings[61], 58, encodedStrings[34]))) break;
                kind = 17;
                break;
            }
            case 52602690: {
                if (!permission.equals(decode(encodedStrings[61], seed & 959, encodedStrings[56]))) break;
                kind = 2;
                break;
            }
            case -63024214: {
                if (!permission.equals(decode(encodedStrings[61], encodedStrings[61] | 168, encodedStrings[15]))) break;
                kind = 12;
                break;
            }
            case -895679497: {
                if (!permission.equals(decode(encodedStrings[61], 616, encodedStrings[186]))) break;
                kind = 6;
                break;
            }
            case -895673731: {
                if (!permission.equals(decode(encodedStrings[61], 451, encodedStrings[186]))) break;
                kind = 3;
                break;
            }
            case 1271781903: {
                if (!permission.equals(decode(encodedStrings[61], 285, encodedStrings[8]))) break;
                kind = 16;
                break;
            }
            case -5573545: {
                if (!permission.equals(decode(encodedStrings[61], 417, encodedStrings[109]))) break;
                kind = 7;
                break;
            }
            case 1977429404: {
                if (!permission.equals(decode(encodedStrings[61], encodedStrings[4], encodedStrings[447]))) break;
                kind = 14;
                break;
            }
            case -1888586689: {
                if (!permission.equals(decode(encodedStrings[61], 548, encodedStrings[27]))) break;
                kind = 13;
                break;
            }
            case -406040016: {
                if (!permission.equals(decode(encodedStrings[61], encodedStrings[61] | 328, encodedStrings[30]))) break;
                kind = 0;
                break;
            }
            case -1921431796: {
                if (!permission.equals(decode(encodedStrings[61], 386, encodedStrings[447]))) break;
                kind = 9;
                break;
            }
            case 610633091: {
                if (!permission.equals(decode(encodedStrings[61], seed | 28, encodedStrings[18]))) break;
                kind = 10;
                break;
            }
            case 1831139720: {
                if (!permission.equals(decode(encodedStrings[61], 586, encodedStrings[8]))) break;
                kind = 11;
                break;
            }
            case -1479758289: {
                if (!permission.equals(decode(encodedStrings[61], encodedStrings[21], encodedStrings[109]))) break;
                kind = 5;
                break;
            }
            case 112197485: {
                if (!permission.equals(decode(encodedStrings[61], 480, encodedStrings[26]))) break;
                kind = 8;
                break;
            }
        }
        // Several kinds share one resource. The default kind -1, meaning no match, reaches no case
        // and drops to the throw.
        switch (kind) {
            case 11: {
                return com.evvania.R.string.permission_microphone_description;
            }
            case 5: 
            case 6: 
            case 2: 
            case 3: 
            case 4: {
                return com.evvania.R.string.permission_sms_description;
            }
            case 16: 
            case 14: 
            case 15: {
                return com.evvania.R.string.permission_contact_description;
            }
            case 12: 
            case 13: {
                return com.evvania.R.string.permission_location_description;
            }
            case 9: 
            case 7: 
            case 8: 
            case 10: {
                return com.evvania.R.string.permission_phone_description;
            }
            case 0: 
            case 1: {
                return com.evvania.R.string.permission_storage_description;
            }
            case 17: {
                return com.evvania.R.string.permission_camera_description;
            }
            case 18: {
                return com.evvania.R.string.permission_calendar_description;
            }
        }
        // An unrecognized permission raises an unchecked RuntimeException with a decoded message.
        // A null permission fails earlier, at hashCode.
        throw new RuntimeException(decode(encodedStrings[118], encodedStrings[5], encodedStrings[26]));
    }
}
