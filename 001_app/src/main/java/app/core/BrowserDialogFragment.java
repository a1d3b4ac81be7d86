/*
 * Shows one of two activation dialogs chosen by a mode, passing along whether accessibility is on.
 * show and showAsSecondary create the instance with MODE_RESULT or MODE_NOTICE. newInstance stores
 * both values in the arguments, onCreate reads them back, and onCreateDialog hands them to
 * ActivationDialogs. Argument keys, tags and error texts are rebuilt by decode from the byte
 * table.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.os.Bundle;

public final class BrowserDialogFragment extends BaseDialogFragment {
    private static final byte[] ENCODED = {66, -87, -1, -48, -19, 4, 2, 17, 2, -21, -5, 9, 11, -25, 3, -3, -1, -8, 9, 78,
            -84, -5, 9, 11, 43, 26, -19, 4, 2, 17, 2, -7, -12, 3, 2, 14, -20, 14, -15, 0, 11, -5, 7, -12, 13, -14, 14,
            -15, 71, -55, -1, -1, 5, -20, 9, -8, 71, -53, -16, 3, -8, 4, 14, -13, 69, -55, -5, 8, -11, -3, 8, 14, -15,
            71, -55, -1, -1, 5, -20, 9, -8, 71, -53, -16, 3, -8, 4, 14, -13, 69, -55, -5, 8, -11, -3, 8, -49, 11, -12,
            83, -67, 2, -13, 71, -77, 84, -66, -3, 69, -78, -7, 9, 0};
    private static int keySeed = 67;

    /**
     * Both keys are decoded during static initialization, before newInstance or onCreate can run.
     */
    private static final String ARG_MODE = decode(ENCODED[35], ENCODED[39], ENCODED[39] | 0x5c);
    private static final String ARG_ACCESSIBILITY_ON = decode(ENCODED[35], ENCODED[11], keySeed + 3);

    private static final String TAG = decode(ENCODED[39], -ENCODED[58], -ENCODED[13]);

    public static final int MODE_NOTICE = 1;
    public static final int MODE_RESULT = 0;

    private boolean accessibilityOn;
    private int mode;

    public static BrowserDialogFragment newInstance(boolean accessibilityOn, int mode) {
        BrowserDialogFragment dialogFragment = new BrowserDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_ACCESSIBILITY_ON, accessibilityOn);
        args.putInt(ARG_MODE, mode);

        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            // Only newInstance sets the arguments, so their absence means the fragment was created
            // some other way.
            throw new IllegalStateException(decode(50, ENCODED[67], ENCODED[39]));
        }
        accessibilityOn = args.getBoolean(ARG_ACCESSIBILITY_ON);
        // getInt returns 0 when the key is missing, which equals MODE_RESULT.
        mode = args.getInt(ARG_MODE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mode == MODE_RESULT) {
            return ActivationDialogs.createResultDialog(getActivity(), null, accessibilityOn);
        } else if (mode == MODE_NOTICE) {
            return ActivationDialogs.createNoticeDialog(getActivity(), null, accessibilityOn);
        } else {
            // Any mode other than 0 or 1 fails here, and the value is appended to the decoded
            // message.
            throw new IllegalArgumentException(decode(30, ENCODED[5], ENCODED[99]) + mode);
        }
    }

    public static void show(FragmentManager manager, boolean accessibilityOn) {
        newInstance(accessibilityOn, MODE_RESULT).show(manager, TAG);
    }

    public static void showAsSecondary(FragmentManager manager, boolean accessibilityOn) {
        // Tags this instance with a separately decoded string instead of TAG.
        newInstance(accessibilityOn, MODE_NOTICE).show(manager, decode(-ENCODED[2], ENCODED[7] + 1, 52));
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int valueKey, int lengthKey, int offsetKey) {
        // Builds lengthKey + 10 characters, starting at 115 - valueKey. The position starts at 95
        // - offsetKey and is advanced before each read, so the first byte used is at 96 -
        // offsetKey, and each byte is subtracted from the running value. For example, lengthKey -8
        // gives two characters, and the second is the first minus that one byte.
        int index = 0;
        int value = 115 - valueKey;
        byte[] data = ENCODED;
        int length = lengthKey + 10;
        int position = 95 - offsetKey;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = position + -value;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                // String(byte[], 0) turns each byte into a char in 0..255; intern returns the
                // pooled instance.
                return new String(out, 0).intern();
            }
            position++;
            index++;
            value += -data[position];
        }
    }
}
