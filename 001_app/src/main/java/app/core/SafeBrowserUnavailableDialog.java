/*
 * Cancelable dialog saying the safe browser is not available, with one OK button that has no
 * listener. show creates the dialog and adds it to the given FragmentManager through
 * DialogFragmentHelper, under a tag produced by decode.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.os.Bundle;

import com.evvania.R;

public class SafeBrowserUnavailableDialog extends BaseDialogFragment {
    private static final byte[] encodedStrings = {100, -79, -96, -57, 15, -8, -2, 0, -19, 0, -11, 1, 11, -16, 66, -68, -4, -8, 68, -55, -24, 18, -11, -6, 8, -4, -13, 4, 53, -58, -8, 5, -14, -6, 5};
    private static int decodeSeed = 117;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog2.Builder dialogBuilder = new AlertDialog2.Builder(getActivity());
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle(R.string.kis_dialogs_safe_browser_not_available_title);
        dialogBuilder.setMessage(R.string.kis_dialogs_safe_browser_not_available_body);
        dialogBuilder.setPositiveButton(R.string.kis_dialogs_safe_browser_not_available_ok_button,
                null);
        return dialogBuilder.create();
    }

    /**
     * Takes the FragmentManager to add to, despite the parameter name, and creates a new instance
     * on each call with the same decoded tag.
     */
    public static void show(FragmentManager hostActivity) {
        SafeBrowserUnavailableDialog dialog = new SafeBrowserUnavailableDialog();
        byte key = encodedStrings[7];
        DialogFragmentHelper.addFragment(dialog, decode(key, key, key).intern(), hostActivity);
    }

    // Rebuilds a string from encodedStrings, where each byte is the step to the next character
    private static String decode(int indexKey, int lengthKey, int valueKey) {
        int position = 0;
        // The result has lengthKey*2+32 bytes and its first byte is valueKey*2+115; reads start at
        // index 4 - indexKey*2, because index is incremented before each read.
        int value = valueKey * 2 + 115;
        int length = lengthKey * 2 + 32;
        int index = 3 - indexKey * 2;
        byte[] data = encodedStrings;
        byte[] result = new byte[length];
        if (data == null) {
            value = length + -value - 3;
        }
        while (true) {
            int current = position;
            index++;
            position++;
            result[current] = (byte) value;
            if (position == length) {
                return new String(result, 0);
            }
            // Here the entry is subtracted rather than added: the next byte is the previous value
            // minus the entry minus 3.
            value = value + -data[index] - 3;
        }
    }
}
