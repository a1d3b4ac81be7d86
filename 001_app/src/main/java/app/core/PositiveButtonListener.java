/*
 * Handles the alert dialog's positive button by starting an activity from the dialog fragment. The
 * Intent's action string is decoded from the byte table. The fragment is held so that
 * startActivity runs in its context.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

class PositiveButtonListener implements DialogInterface.OnClickListener {
    private static final byte[] ENCODED = {31, -50, 94, -112, -20, 3, -21, -4, -1, -2, 47, -58, -22, -7, 59,
            -58, -9, -24, 4, -13, -6, 57, -44, 7, -22, -18, 10, 2, -25, -15, 8, 8, -25, -7, -11, 1, -10, 7};
    private static int keySeed = 246;
    final AlertDialogFragment dialog;

    PositiveButtonListener(AlertDialogFragment alertDialogFragment) {
        dialog = alertDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        int key;
        // The same key value is passed as the length, value and offset argument.
        dialog.startActivity(new Intent(decode(key = ENCODED[35] - 1, key, key).intern()));
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int lengthKey, int valueKey, int offsetKey) {
        // Builds lengthKey * 4 + 35 characters, starting at 97 - valueKey * 2. Each next character
        // subtracts the byte read from offsetKey * 4 + 4 onward, and then 7 more.
        int position = offsetKey * 4 + 4;
        byte[] data = ENCODED;
        int index = -1;
        int value = 97 - valueKey * 2;
        int length = lengthKey * 4 + 35;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = position + -last - 7;
            position++;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            value = value + -data[position] - 7;
            position++;
        }
    }
}
