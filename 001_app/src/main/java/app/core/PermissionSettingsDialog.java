/*
 * Shows a non-cancelable dialog that points the user to system settings to grant a permission.
 * Close has no listener and only dismisses. The grant button is handled by SettingsClickListener,
 * which keeps this fragment so it can start the settings activity.
 */
package app.core;

import android.support.v4.app.FragmentManager;

import android.app.Dialog;
import android.os.Bundle;

public class PermissionSettingsDialog
extends BaseDialogFragment {
    private static int seed = 7;
    private static final byte[] encodedStrings = new byte[]{45, 58, 112, 89, 42, -2, 5, -11, 12, -22, 22, 19, 4, -7, 9, -3, 16, -43, 41, -4, 15, 7, -4};

    // Rebuilds an encoded string from the byte table.
    private static String decode(int lengthKey, int start, int base) {
        // show passes all zeros, so the tag has 20 characters, built from table entries 4 through
        // 22. That is 19 reads, ending exactly on the last of the 23 entries.
        int index = 4 - start * 2;
        byte[] chars = new byte[lengthKey * 3 + 20];
        int value = 83 + base * 3;
        int pos = 0;
        int last = chars.length - 1;
        if (encodedStrings == null) {
            value = last + index++ - 4;
        }
        do {
            chars[pos] = (byte)value;
            if (pos++ == last) {
                return new String(chars, 0);
            }
            byte by = encodedStrings[index];
            ++index;
            value = value + by - 4;
        } while (true);
    }

    public static void show(FragmentManager dialogCallback) {
        // The decoded tag is interned, so each call hands DialogFragmentHelper the same instance.
        DialogFragmentHelper.showFragment(new PermissionSettingsDialog(), decode(0, 0, 0).intern(), dialogCallback);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(this.getActivity());
        builder.setCancelable(false);
        builder.setMessage(com.evvania.R.string.system_settings_dialog_no_permission_go_system_settings);
        builder.setNegativeButton(com.evvania.R.string.kis_close, null);
        builder.setPositiveButton(com.evvania.R.string.system_settings_dialog_grant_button, new SettingsClickListener(this));
        return builder.create();
    }
}
