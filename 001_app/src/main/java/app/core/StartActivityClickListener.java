package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * An implementation of the {@linkplain DialogInterface.OnClickListener}
 * interface that takes an {@linkplain Intent} object and starts the Activity
 * responsible for handling its contents.
 *
 */
public class StartActivityClickListener implements DialogInterface.OnClickListener {
    /**
     * Delta table read by decodeString to build the log tag and message.
     */
    private static final byte[] encodedTable = {50, -74, 38, -59, -20, -17, -2, 9, -7, 5, -14, 31, -21, -1, -7, -11, 11, 0, -19, -32, -15, 69, -79, 82, -84, 11, -1, -7, -11, 11, 0, -19, 82, -86, 3, 77, -67, -17, -2, 78, -85, 12, -17, -2, 9, -7, 5, -14, 81, -72, -11, -5, 80, -41, -42, -2, 6, -7, 5, 67, -50, -30, 9, -26, 87, -85, 12, -15, -6, 11, 4, -4, -16};
    private static int tableSeed = 227;
    /**
     * A Reference to the Activity object
     * for context.
     */
    private final Activity activity;

    /**
     * A Reference to the Fragment object
     * for context.
     */
    private final Fragment fragment;

    /**
     * A Reference to the Intent object to be resolved
     * when its corresponding button is clicked by the user
     */
    private final Intent intent;

    /**
     * The request code passed when starting the Activity
     */
    private final int requestCode;

    /**
     * Instantiate a new StartActivityClickListener
     *
     * @param activity the Activity object to start the responsible Activity
     * @param intent   the given Intent object
     * @param reqCode  the request code passed when starting the Activity
     */
    public StartActivityClickListener(Activity activity, Intent intent,
                                      int reqCode) {
        this.activity = activity;
        // Exactly one of activity and fragment is set; onClick picks the Fragment when present.
        this.fragment = null;
        this.intent = intent;
        this.requestCode = reqCode;
    }

    /**
     * Instantiate a new StartActivityClickListener
     *
     * @param fragment the fragment object to start the responsible Activity
     * @param intent   the given Intent object
     * @param reqCode  the request code passed when starting the Activity
     */
    public StartActivityClickListener(Fragment fragment, Intent intent,
                                      int reqCode) {
        this.activity = null;
        this.fragment = fragment;
        this.intent = intent;
        this.requestCode = reqCode;
    }

    private static String decodeString(final int indexSeed, final int lengthSeed, final int valueSeed){
        // Output length grows by 39 per unit of lengthSeed, e.g. 1 gives 55 bytes.
        final byte[] transformed = new byte[lengthSeed * 39 + 16];

        // index is incremented before each read, so the first entry used is 19 - indexSeed * 15.
        int index = 18 - indexSeed * 15;

        // The first byte is 83 - valueSeed * 16, e.g. valueSeed 2 gives 51.
        int value = 83 - valueSeed * 16;
        int pos = 0;
        if (encodedTable == null) {
            value = transformed.length + -index - 2;
        }

        while (true) {
            transformed[pos++] = (byte) value;
            if (pos == transformed.length) {
                return new String(transformed, 0);
            }
            index++;
            // Each following byte subtracts the table entry and a further 2 from the previous one.
            value = value + -encodedTable[index] - 2;
        }
    }

    /** {@inheritDoc} */
    @Override public void onClick(DialogInterface dialog, int which) {
         try {
                 // Starting through the Fragment routes the result to that Fragment's
                 // onActivityResult.
                 if (this.intent != null && this.fragment != null) {
                     this.fragment.startActivityForResult(this.intent,
                            this.requestCode);
                 } else if (this.intent != null) {
                     this.activity.startActivityForResult(this.intent,
                            this.requestCode);
                 }
                 // Runs even when intent is null, so the dialog still closes with nothing started.
                 dialog.dismiss();
             } catch (ActivityNotFoundException e) {
                 // When no Activity handles the Intent, dismiss is skipped, the dialog stays open
                 // and only an error is logged.
                 Log.e(decodeString(-encodedTable[13], encodedTable[17], encodedTable[17]).intern(), decodeString(encodedTable[17], -encodedTable[13], -encodedTable[13]).intern());

             }
    }
}
