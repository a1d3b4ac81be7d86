/*
 * Shows a dialog telling the user an internet connection is required, with an optional custom
 * message and a flag that makes Cancel open the main activity. The factory methods store both
 * values in the fragment's arguments under keys rebuilt by decodeString. onCreate reads them back
 * with the same calls and throws when no arguments exist. The positive button starts an activity
 * for result with an intent action also built by decodeString, and the dialog is dismissed when
 * request 0 returns. The negative button either launches KisMainActivity or dismisses.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evvania.KisMainActivity;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

public class InternetConnectionDialog extends TrackedActivity implements DialogInterface.OnClickListener {
    private String message;
    private boolean openMainOnCancel;
    public static final String TAG = InternetConnectionDialog.class.getSimpleName();

    private static final byte[] encodedStrings = {109, 31, 28, 9, -22, 1, -1, 14, -1, -23, 8, -10, -9, 6, 5, 2, -23, 8, -10, -11, 21, -17, 9, -11, -8, 12, -5, -5, -20, 8, -16, 10, -14, -8, 23, -19, -2, 12, -7, -1, -16, 8, -5, -10, -22, 1, -1, 14, -1, -17, 5, -17, -3, 15, -9, -1, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3, -16, 7, -17, 0, 3, 2, 51, -72, 11, -18, -3, 8, -8, 4, -15, 66, -44, 11, -12, 10, -10, 4, -17, -3, -15, 9, 11, -18, -3, 8, -8, 4, -15};

    private static int decodeSeed = 24;

    /**
     * A null message makes onCreateDialog fall back to the default string resource.
     */
    public static InternetConnectionDialog newInstanceWithoutMessage() {
        return newInstance(null);
    }

    public static InternetConnectionDialog newInstance(String message) {
        return newInstanceWithFlag(message, false);
    }

    /**
     * The key arguments here must match those in onCreate exactly, because both sides rebuild the
     * keys from the same table entries; changing one side breaks the lookup.
     */
    public static InternetConnectionDialog newInstanceWithFlag(String message, boolean openMainOnCancel) {
        InternetConnectionDialog dialogFragment = new InternetConnectionDialog();
        Bundle bundle = new Bundle();
        byte b = encodedStrings[2];
        bundle.putString(decodeString(b, b + 1, encodedStrings[3]).intern(), message);
        bundle.putBoolean(decodeString(encodedStrings[76], -encodedStrings[66], encodedStrings[3]).intern(), openMainOnCancel);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException(decodeString(encodedStrings[34], -encodedStrings[21], encodedStrings[76]).intern());
        }
        byte b = encodedStrings[2];
        this.message = args.getString(decodeString(b, b + 1, encodedStrings[3]).intern());
        // A missing flag defaults to false, so Cancel then just dismisses.
        this.openMainOnCancel = args.getBoolean(decodeString(encodedStrings[76], -encodedStrings[66], encodedStrings[3]).intern(), false);
    }

    @Override // app.core.TrackedActivity
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setTitle(R.string.str_activation_internet_connection_title);
        // The custom message replaces the default text only when it is non-blank.
        if (ShieldTextHelper.isBlank(this.message)) {
            builder.setMessage(R.string.str_activation_internet_connection);
        } else {
            builder.setMessage(this.message);
        }
        builder.setNegativeButton(R.string.str_activation_cancel_button, this);
        builder.setPositiveButton(R.string.str_setup_connection, this);
        builder.setReverseButtons(false);
        return builder.create();
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
        if (which == -1) {
            startActivityForResult(new Intent(decodeString(encodedStrings[74], encodedStrings[76], encodedStrings[10]).intern()), 0);
        } else if (which == -2) {
            if (this.openMainOnCancel) {
                startActivity(new Intent(KMSApplication.appContext, KisMainActivity.class));
            } else {
                dismissDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; returning from request 0 in any way closes the dialog.
        if (requestCode == 0) {
            dismissDialog();
        }
    }

    @Override // app.core.TrackedActivity
    public String getTrackingPath() {
        return getString(R.string.sn_no_internet_required);
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decodeString(int sizeSeed, int indexSeed, int valueSeed) {
        // Output length is 41 - sizeSeed bytes. The first byte is valueSeed * 4 + 65, and each
        // later byte is the previous one minus the next table entry minus 3, reading from index 73
        // - indexSeed onward.
        int value = valueSeed * 4 + 65;
        int index = 72 - indexSeed;
        int pos = -1;
        byte[] table = encodedStrings;
        int size = 41 - sizeSeed;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = index + -value - 3;
        }
        while (true) {
            pos++;
            // The cast keeps only the low 8 bits, and new String(out, 0) uses high byte 0, so
            // every char falls in 0 to 255.
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            value = value + -table[index] - 3;
        }
    }
}
