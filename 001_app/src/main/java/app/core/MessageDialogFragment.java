/*
 * Shows a warning dialog with a caller-supplied title and message and a single OK button.
 * newInstance stores both strings in the arguments under keys rebuilt by decodeString. onCreate
 * rebuilds the same keys, reads the strings back, and throws IllegalStateException when the
 * arguments are missing or either string is blank. The title also serves as the tracking path.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.R;

public class MessageDialogFragment extends TrackedActivity {
    private String message;
    private String title;
    public static final String TAG = MessageDialogFragment.class.getSimpleName();

    private static final byte[] encodedStrings = {89, 103, 117, -3, -27, -17, -3, 15, -9, -1, 66, -70, -1, -16, 68, -80, 81, -69, -6, 66, -69, -13, 8, -16, 0, -24, -14, 5, 4, 66, -70, -1, -16, 68, -80, 81, -69, -6, 66, -69, -13, 8, -16, 0, -22, 1, -1, 14, -1, -17, 5, -17, -3, 15, -9, -1, -22, 1, -1, 14, -1, -24, 8, -14, 5, 4, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3};

    private static int decodeSeed = 41;

    public static MessageDialogFragment newInstance(String title, String message) {
        MessageDialogFragment fragmentDialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        byte b = encodedStrings[24];
        bundle.putString(decodeString(51, b, b), title);
        // With decodeSeed at 41, i is 39 and i & 10 is 2, so this key is 13 bytes long; onCreate
        // repeats the same computation to find it.
        int i = decodeSeed - 2;
        bundle.putString(decodeString(i, i & 10, encodedStrings[24]), message);
        fragmentDialogFragment.setArguments(bundle);
        return fragmentDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalStateException(decodeString(decodeSeed | 20, encodedStrings[22] - 1, decodeSeed - 5));
        }
        byte b = encodedStrings[24];
        this.title = arguments.getString(decodeString(51, b, b));
        // These checks run before onCreateDialog, so the builder never receives a blank title or
        // message.
        if (ShieldTextHelper.isBlank(this.title)) {
            throw new IllegalStateException(decodeString(decodeSeed >>> 1, -encodedStrings[8], -encodedStrings[5]));
        }
        int i = decodeSeed - 2;
        this.message = arguments.getString(decodeString(i, i & 10, encodedStrings[24]));
        if (ShieldTextHelper.isBlank(this.message)) {
            byte b1;
            throw new IllegalStateException(decodeString(b1 = encodedStrings[9], b1 & 11, -encodedStrings[25]));
        }
    }

    @Override // app.core.TrackedActivity
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setTitle(this.title);
        builder.setMessage(this.message);
        builder.setIcon(R.drawable.ic_warning);
        builder.setPositiveButton(R.string.str_wizard_cancel_dialog_btn_ok, null);
        return builder.create();
    }

    @Override // app.core.TrackedActivity
    public String getTrackingPath() {
        return this.title;
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decodeString(int indexSeed, int sizeSeed, int valueSeed) {
        // Output length is sizeSeed + 11 bytes. The first byte is 101 - valueSeed, and each later
        // byte is the previous one minus a table entry minus 3, starting at index indexSeed + 5.
        // Unlike the other two decoders, this one interns the result itself.
        byte[] table = encodedStrings;
        int pos = 0;
        int value = 101 - valueSeed;
        int index = indexSeed + 4;
        int size = sizeSeed + 11;
        byte[] out = new byte[size];
        if (table == null) {
            value = value + -size - 3;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (++pos == size) {
                return new String(out, 0).intern();
            }
            value = value + -table[index] - 3;
        }
    }
}
