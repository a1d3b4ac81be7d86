/*
 * Shows a star rating dialog whose positive button stays disabled until a rating above zero is
 * chosen. Confirming the maximum rating opens an intent built from decoded strings plus the
 * package name, falling back to a second URI when nothing resolves the first. A lower rating
 * stores a value and opens a feedback dialog instead. Closing without a rating records which
 * prompt case applied and schedules the next prompt, and cancel or the negative button finishes
 * the host activity.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

public class RateUsDialog extends BaseDialogFragment implements DialogInterface.OnClickListener, DialogInterface.OnShowListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Table read by decodeString, where each entry is subtracted, minus three, from the previous
     * output byte.
     */
    private static final byte[] encodedData = {
        6, -29, -128, -10, -18, -22, 12, 13, -33, 43, -43, 9, -11, -6, 9, -20,
        4, 3, -18, 55, 8, -3, -56, -4, -18, 16, -11, -6, -10, 49, -45, 2, 36, -3,
        0, -6, -3, 0, -8, -6, 5, -10, -2, -15, -3, 1, 51, 8, -3, -68, 1, 8, -27, 72,
        -60, -11, -3, 5, -8, 4, 52, -56, -15, -1, 59, -71, -4, 2, -6, 10, 51, -53,
        -18, -3, -6, 65, -56, -4, -18, 16, -11, -6, -10, 49, -45, 2, 36, -16, 7, -17,
        0, 3, 2, 51, -62, -8, -9, 12, -12, -9, 67, -54, -5, -20, 8, -9, -2, 61, -43,
        10, 1, -21
    };
    /**
     * Used as magicOffset + 2 = 73, which makes decodeString start reading at index 87 - 73 = 14.
     */
    private static int magicOffset = 71;

    private RatingBar ratingBar;

    /**
     * Set only by the positive button; onDismiss reads it to skip the rate-later path.
     */
    private boolean rated;

    public static RateUsDialog newInstance() {
        return new RateUsDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The themed wrapper gives the inflated layout and the dialog this theme, whatever the
        // activity's own theme is.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar);

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.fragment_rate_us, null);

        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);

        ratingBar.setOnRatingBarChangeListener(this);

        AlertDialog2.Builder builder = new AlertDialog2.Builder(context);
        builder.setView(view);
        builder.setPositiveButton(R.string.str_rate_now_button, this);
        builder.setNegativeButton(R.string.str_rate_later_button, this);

        AlertDialog2 dialog = builder.create();

        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Cancelling, by back or an outside touch, also finishes the hosting activity.
        getActivity().finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);


        // onDismiss runs after both buttons and after cancel; only the negative button or cancel
        // reach this block.
        if (!rated) {
            // Values other than 0, 1 and 2 record nothing here, but the countdown is still reset.
            switch (AppInfo.getVersionCode()) {
                case 0:
                    GA.難經本義(GA.RateUsActions.RateLaterAfterScanning);
                    break;
                case 1:
                    GA.難經本義(GA.RateUsActions.RateLaterAfter15days);
                    break;
                case 2:
                    GA.難經本義(GA.RateUsActions.RateLaterAfter2Malwares);
                    break;
            }

            // Update rate countdown time
            // (next try in 15 days)
            AppInfo options = OptionRegistry.getAppOptions();
            // 1000 * 1296000 ms is 1,296,000,000 ms, which is 15 days; it fits in an int before it
            // is added to the long time.
            options.setValue(0, System.currentTimeMillis() + (1000 * 1296000));
            options.setValue(3, 2);
            // Option 7 gets the same decoded string that handleRating stores in option 4.
            options.setValue(7, decodeString(34, encodedData[34], -encodedData[101]));
            options.saveAll();
        }

        ((KMSApplication) KMSApplication.appContext).onRateUsDialogDismissed();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppInfo options = OptionRegistry.getAppOptions();
        // Cleared on either button before the branch, so both paths save it.
        options.setValue(1, false);

        if (which == DialogInterface.BUTTON_POSITIVE) {
            handleRating(options);

            rated = true;
        } else {
            getActivity().finish();
        }

        // Saved after handleRating so the options it set are persisted too.
        options.saveAll();
    }

    @Override
    public void onShow(DialogInterface dialog) {
	AlertDialog2 dialog2 = (AlertDialog2) getDialog();

        Button firstButton = dialog2.getButton(DialogInterface.BUTTON_POSITIVE);

        // Starts disabled; onRatingChanged turns it on once a rating above zero exists.
        firstButton.setEnabled(false);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Any positive rating enables the button; going back to 0 disables it again.
        int ki = rating > 0 ? 1 : 0;

        AlertDialog2 dialog = (AlertDialog2) getDialog();
        Button firstButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        firstButton.setEnabled(ki != 0);
    }

    private void handleRating(AppInfo options) {
        float rating = ratingBar.getRating();
        float max = ratingBar.getMax();

        // Exact float equality with getMax, so with a maximum of 5 a rating of 4.5 takes the
        // feedback path.
        if (rating == max) {

            options.setValue(3, 0);

            Uri uri = Uri.parse(decodeString(25, -encodedData[54], magicOffset + 2) + getActivity().getPackageName());

            Intent intent = new Intent(decodeString(19, encodedData[29] - 1, encodedData[34]), uri);

            // If no activity resolves the first URI, the same action is retried with a second
            // prefix.
            if (Utils.isIntentAvailable(getActivity(), intent)) {
                startActivity(intent);
            } else {
                uri = Uri.parse(decodeString(encodedData[34], encodedData[19], encodedData[9] + 1) + getActivity().getPackageName());

                startActivity(new Intent(decodeString(19, encodedData[29] - 1, encodedData[34]), uri));
            }

            getActivity().finish();
        } else {
            options.setValue(4, decodeString(34, encodedData[34], -encodedData[101]));

            showFeedbackDialog();
        }

        // The rating is truncated to an int, so 4.5 becomes 4; it is passed once with 4 and once
        // with the version code as first argument.
        GA.論寸口脈與經經脈榮衛度數(4, (int)rating);
        GA.論寸口脈與經經脈榮衛度數(AppInfo.getVersionCode(), (int)rating);
    }

    private void showFeedbackDialog() {
        RateFeedbackDialog.createWithRating(ratingBar.getRating()).show(getFragmentManager(), RateFeedbackDialog.TAG);

        GA.難經本義(decodeString(34, -encodedData[8], 83));
    }

    // Decodes an obfuscated string from the byte table
    private static String decodeString(int lengthOffset, int valueOffset, int indexOffset) {
        // Output byte 0 is valueOffset + 49, and each later byte subtracts data[index] + 3,
        // starting at index 87 - indexOffset; the length is 45 - lengthOffset, and the result is
        // interned.
        int length = 45 - lengthOffset;
        int value = valueOffset + 49;
        int pos = 0;
        int index = 87 - indexOffset;
        byte[] data = encodedData;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previousIndex = index;
            index++;
            value = previousIndex + -last - 3;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            byte b = data[index];
            index++;
            value = value + -b - 3;
        }
    }
}
