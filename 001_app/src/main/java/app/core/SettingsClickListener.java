/*
 * Handles the dialog's grant button by starting an activity from the owning
 * PermissionSettingsDialog. Its Intent's action is decoded from the byte table, and its data is a
 * decoded prefix followed by this app's package name.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evvania.kmsshared.KMSApplication;

class SettingsClickListener
implements DialogInterface.OnClickListener {
    private static int seed = 137;
    private static final byte[] encodedStrings = new byte[]{30, -85, 77, -18, -15, 2, 8, -10, 6, -2, -43, 13, -10, 14, -3, -6, -5, -54, 69, -14, 15, 0, -11, 5, -7, 12, -69, 19, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, 17, -27, 1, 15, -19, 8, 3, 7, 12, -12, -14, 15, 0, -11, 5, -7, 12};
    /**
     * Kept so startActivity runs on the fragment that showed the dialog.
     */
    final PermissionSettingsDialog settingsFragment;

    SettingsClickListener(PermissionSettingsDialog settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    // Rebuilds an encoded string from the byte table.
    private static String decode(int lengthKey, int start, int base) {
        // encodedStrings[21] is 0 and encodedStrings[40] is 1. The action call therefore reads
        // entries 11 through 54, the end of the table, and returns 45 characters. The data call
        // reads entries 4 through 10 and returns 8.
        int value = 112 - base * 15;
        int index = 4 + start * 7;
        byte[] chars = new byte[45 - lengthKey * 37];
        int pos = 0;
        int last = chars.length - 1;
        if (encodedStrings == null) {
            value = index + last;
            index++;
        }
        do {
            chars[pos] = (byte)value;
            int next = pos + 1;
            if (pos == last) {
                return new String(chars, 0);
            }
            value += encodedStrings[index];
            ++index;
            pos = next;
        } while (true);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent();
        intent.setAction(decode(encodedStrings[21], encodedStrings[40], encodedStrings[40]).intern());
        // The package name is appended after parsing input is built, so the URI targets this
        // application's own entry.
        intent.setData(Uri.parse(decode(encodedStrings[40], encodedStrings[21], encodedStrings[21]).intern() + KMSApplication.appContext.getPackageName()));
        this.settingsFragment.startActivity(intent);
    }
}
