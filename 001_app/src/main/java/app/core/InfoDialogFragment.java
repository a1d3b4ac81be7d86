/*
 * Dialog fragment whose dialog ActivationDialogs.createDialog builds for the hosting activity. The
 * static show method creates a new instance and hands it to DialogFragmentHelper.showFragment with
 * a fixed string argument and the supplied FragmentManager.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.os.Bundle;

public class InfoDialogFragment extends BaseDialogFragment {
    private static final byte[] STRING_DATA = {8, -75, -68, -79, -16, -9, 8, -16, 10, -12, -6, -1, 67, -67, -5, -2, 2,
            -14, 2, -6, 66, -67, -5, 8, -4, 53, -58, -8, 5, -14, -6, 5};
    private static int decoderSeed = 66;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The framework calls this each time the dialog is created or recreated, so the dialog is
        // rebuilt from the current activity rather than kept in the fragment.
        return ActivationDialogs.createDialog(getActivity());
    }

    public static void show(FragmentManager fragmentManager) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        int i = STRING_DATA[11] + 1;
        DialogFragmentHelper.showFragment(fragment, decodeString(i, i, i).intern(), fragmentManager);
    }

    // Decodes an obfuscated string from STRING_DATA.
    private static String decodeString(int indexKey, int valueKey, int lengthKey) {
        int index = 4 - indexKey * 3;
        int length = lengthKey * 4 + 29;
        int value = valueKey * 4 + 97;
        int pos = 0;
        byte[] data = STRING_DATA;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + -index - 3;
            index++;
        }
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            value = value + -data[index] - 3;
            index++;
        }
    }
}
