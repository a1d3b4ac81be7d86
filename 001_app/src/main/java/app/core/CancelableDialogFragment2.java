/*
 * Hosts a caller-supplied dialog inside a DialogFragment and relays cancel events to an optional
 * listener. newInstance checks the dialog is non-null, strips any cancel and dismiss listeners
 * already on it and stores it, and onCreateDialog later returns that stored dialog. When no dialog
 * was stored, as with the bare constructor, the fragment switches off dialog display instead.
 */
package app.core;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;


public class CancelableDialogFragment2 extends DialogFragment {
    private static final byte[] encodedName;
    private static int tag;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog dialog;

    static {
        tag = 11;
        encodedName = new byte[]{119, -25, -29, -62, 35, 18, 5, 6, 10, -79, 73, 10, 15, 2, 1, -6,
                29, -84, 83, 12, -4, 5, -71, 73, 10, -3, 16, 8, -3};
    }

    public CancelableDialogFragment2() {
        this.dialog = null;
        this.cancelListener = null;
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
        // The output holds 26 - 3*lengthSeed bytes. The first byte is 67 - 3*valueSeed, and each
        // later byte adds the next table entry minus 5, reading from index indexSeed + 5 onward.
        // For example, a lengthSeed of 0 gives 26 bytes.
        byte[] out = new byte[(26 - (lengthSeed * 3))];
        int index = indexSeed + 4;
        int value = 67 - (valueSeed * 3);
        byte[] data = encodedName;
        int pos = -1;
        int length = out.length - 1;
        if (data == null) {
            value = (value + length) - 5;
        }
        while (true) {
            int nextIndex = index + 1;
            pos++;
            out[pos] = (byte) value;
            if (pos == length) {
                // This String constructor takes each byte as a char's low eight bits, with a zero
                // high byte.
                return new String(out, 0);
            }
            value = (value + data[nextIndex]) - 5;
            index = nextIndex;
        }
    }

    public static CancelableDialogFragment2 newInstance(Dialog dialog, DialogInterface.OnCancelListener onCancelListener) {
        CancelableDialogFragment2 cancelableDialogFragment2 = new CancelableDialogFragment2();
        // The null-check message is rebuilt from the table at call time and interned.
        Dialog checkedDialog = Preconditions.checkNotNull(dialog, decode(encodedName[14] - 1, encodedName[14] - 1, -encodedName[14]).intern());
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        cancelableDialogFragment2.dialog = checkedDialog;
        // A null listener leaves the field null, so onCancel then does nothing.
        if (onCancelListener != null) {
            cancelableDialogFragment2.cancelListener = onCancelListener;
        }
        return cancelableDialogFragment2;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // With no stored dialog, turning off showsDialog keeps the fragment from trying to display
        // the null dialog returned below.
        if (this.dialog == null) {
            setShowsDialog(false);
        }
        return this.dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        super.show(fragmentManager, str);
    }
}
