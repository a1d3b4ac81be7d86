/*
 * Static helpers for Android runtime permissions, with a throwing private constructor so the class
 * is never instantiated. hasPermissions reports whether all requested permissions are held, and
 * handleResult turns a request result into at most one PermissionCallback call, unless the
 * callback stops it first.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class PermissionChecker {
    private static final byte[] encodedBytes = {35, 68, 127, -5, -83, 11, -7, -8, 37, -15, -19, 11, -6, 1, 13, -11, 7, 69, -29, 29, -33, -5, 84, -71, -11, 17, -13, -6, 15, 1, 68, -13, 13, -71, -11, 17, -13, -6, 34, -19, -14, -2, 9, -8, 1, 24, 61, -29, 29};
    private static int seed = 50;
    private static final String TAG = PermissionChecker.class.getSimpleName();

    private PermissionChecker() {
        throw new AssertionError();
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Before Android 6 (API 23), every permission counts as held without a check.
        if (!AndroidVersion.isAtLeastMarshmallow()) {
            return true;
        } else {
            String[] permList = perms;
            // An empty perms array skips the loop and returns true.
            int count = perms.length;

            for(int i = 0; i < count; ++i) {
                String perm = permList[i];
                // 0 is PackageManager.PERMISSION_GRANTED, so the first permission not granted ends
                // the check with false.
                if (ContextCompat.checkSelfPermission(context, perm) != 0) {
                    return false;
                }
            }
            return true;
        }
    }

    public static void handleResult(Activity activity, PermissionCallback cb, String[] perms, int[] grantResults) {
        // An empty result array returns with no callback at all.
        if (grantResults.length == 0) {
            return;
        }
        List<String> deniedList = new ArrayList();
        // Stays true only if every denied permission reported true from
        // ActivityCompat.shouldShowRequestPermissionRationale.
        boolean neverAskAgain = true;

        for(int i = 0; i < grantResults.length; ++i) {
            // Each nonzero entry is a denial; perms is read at the same index, so it must be at
            // least as long as grantResults.
            if (grantResults[i] != 0) {
                String permissionGroup = perms[i];
                boolean result = ActivityCompat.shouldShowRequestPermissionRationale(activity, perms[i]);
                // Logs the denied permission, its rationale flag, its index and its grant code,
                // joined by strings decoded from the table.
                Log.e(TAG, decode(26, 10, 46).intern() + permissionGroup+ decode(42, encodedBytes[14], encodedBytes[13] - 1).intern() + result + decode(encodedBytes[14], encodedBytes[14] - 3, encodedBytes[13] - 1).intern() + i + decode(encodedBytes[13] - 1, encodedBytes[13] - 1, encodedBytes[46]).intern() + grantResults[i]);
                deniedList.add(permissionGroup);
                neverAskAgain &= result;
                // Stopping here returns at once and skips the final callback.
                if (cb.shouldStop(perms[i])) {
                    return;
                }
            }
        }

        // Example: perms {A, B} with results {0, -1} and B's rationale false gives deniedList {B}
        // and neverAskAgain false, so onDenied([B]) runs; with rationale true, onAllGranted runs
        // instead.
        if (deniedList.isEmpty()) {
            cb.onEmpty();
        } else if (neverAskAgain) {
            cb.onAllGranted();
        } else {
            cb.onDenied(deniedList.toArray(new String[deniedList.size()]));
        }

    }
    private static String decode(int key, int offset, int length)
    {
        // Builds offset + 4 bytes: the first is length + 32, and each later byte subtracts
        // buffer[index], reading the table from 46 - key onward.
        int index = 46 - key;
        int byteIndex = 0;
        int stringLength = offset + 4;
        int output = length + 32;
        byte[] buffer = encodedBytes;
        byte[] result = new byte[stringLength];
        if (buffer == null) {
            index++;
            output = stringLength + -output;
        }
        while (true) {
            {
                result[byteIndex++] = (byte)output;
                if (byteIndex == stringLength) {
                    break;
                }
                output += -buffer[index];
                ++index;
            }
        }
        return new String(result, 0);
    }
}
