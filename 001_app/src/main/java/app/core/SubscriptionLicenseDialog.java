/*
 * Shows subscription license details from a ReportParcel that newInstance stores in the fragment
 * arguments and onCreate reads back under the same key built by decode. onCreateDialog copies the
 * parcel's text fields into the layout. It shows or hides the update, sync and note rows according
 * to the parcel's isActive and isVisible flags. Cancelling or dismissing tells a hosting
 * LicenseInfoActivity.
 */
package app.core;

import android.support.v4.app.FragmentActivity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.activation.gui.LicenseInfoActivity;

public class SubscriptionLicenseDialog extends BaseDialogFragment {
    /**
     * Only decode reads this table, as byte steps. DATA[4] and DATA[20] also serve as decode
     * seeds, so editing them changes the argument key and the error text.
     */
    private static final byte[] DATA = {35, 68, 127, -5, 0, -3, 5, 12, 8, -11, -3, 13, 8, -5, 12, 52, -8, 15, -80, 70,
            1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3};

    private static int seed = 48;

    public static final String TAG = SubscriptionLicenseDialog.class.getSimpleName();
    /**
     * onCreateDialog dereferences it with no null check, so a non-null parcel must come through
     * newInstance.
     */
    private ReportParcel subscriptionInfo;

    public static SubscriptionLicenseDialog newInstance(ReportParcel subscriptionInfo) {
        SubscriptionLicenseDialog dialog = new SubscriptionLicenseDialog();
        Bundle args = new Bundle();
        args.putParcelable(decode(DATA[20], DATA[20], DATA[4]).intern(), subscriptionInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException(decode(DATA[4], DATA[4], DATA[20]).intern());
        }
        this.subscriptionInfo = (ReportParcel) args.getParcelable(decode(DATA[20], DATA[20], DATA[4]).intern());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar)).inflate(R.layout.fragment_subscription_license_info_kts, null);
        ((TextView) v.findViewById(R.id.licenseNumber)).setText(this.subscriptionInfo.getTitle());
        ((TextView) v.findViewById(R.id.licenseCreationDate)).setText(this.subscriptionInfo.getAuthor());
        ((TextView) v.findViewById(R.id.licenseExpireDate)).setText(this.subscriptionInfo.getUrl());
        // When inactive, the update and sync values and their captions are set to GONE (8), so
        // they take up no space.
        if (this.subscriptionInfo.isActive()) {
            ((TextView) v.findViewById(R.id.licenseLatestUpdate)).setText(this.subscriptionInfo.getSummary());
            ((TextView) v.findViewById(R.id.licenseLatestSync)).setText(this.subscriptionInfo.getCategory());
        } else {
            v.findViewById(R.id.licenseLatestUpdate).setVisibility(8);
            v.findViewById(R.id.lastUpdateCaption).setVisibility(8);
            v.findViewById(R.id.licenseLatestSync).setVisibility(8);
            v.findViewById(R.id.lastSyncCaption).setVisibility(8);
        }
        ((TextView) v.findViewById(R.id.subscriptionState)).setText(this.subscriptionInfo.getTag());
        // If isVisible, the note goes into subscriptionAddInfo. Otherwise a non-blank note goes
        // into subscriptionAddInfo2 along with its title, and a blank note leaves both as the
        // layout declares them. 0 is View.VISIBLE.
        if (this.subscriptionInfo.isVisible()) {
            ((TextView) v.findViewById(R.id.subscriptionAddInfo)).setText(this.subscriptionInfo.getNote());
            v.findViewById(R.id.subscriptionAddInfo).setVisibility(0);
        } else if (!ShieldTextHelper.isBlank(this.subscriptionInfo.getNote())) {
            ((TextView) v.findViewById(R.id.subscriptionAddInfo2)).setText(this.subscriptionInfo.getNote());
            v.findViewById(R.id.subscriptionAddInfo2).setVisibility(0);
            v.findViewById(R.id.subscriptionAddInfoTitle).setVisibility(0);
        }
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setMessage(R.string.str_license_title);
        builder.setView(v, 0, 0, 0, 0);
        builder.setPositiveButton(R.string.str_license_close_button, null);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyActivityDismissed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        notifyActivityDismissed();
    }

    private void notifyActivityDismissed() {
        FragmentActivity activity = getActivity();
        // Makes no call when the fragment is detached or the host is another activity. A cancel
        // normally precedes a dismiss, so the host can hear of one close twice.
        if (activity instanceof LicenseInfoActivity) {
            ((LicenseInfoActivity) activity).onDialogDismissed();
        }
    }

    // Decodes an obfuscated string from DATA.
    private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
        // The seeds are scaled: the first byte is 108 - 43 * valueSeed, the start index is 14 - 11
        // * indexSeed and the length is 18 - 6 * lengthSeed. A lengthSeed of 3 or more leaves no
        // room for a byte, so the allocation or the first store throws.
        int value = 108 - valueSeed * 43;
        int index = 14 - indexSeed * 11;
        int size = 18 - lengthSeed * 6;
        int pos = -1;
        byte[] data = DATA;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = last + index - 3;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            // index moves before the end check, so the first step is read from the start index +
            // 1.
            index++;
            if (pos == last) {
                return new String(out, 0);
            }
            // Each step adds the table byte and subtracts 3; for example, 100 with step 8 gives
            // 105.
            value = value + data[index] - 3;
        }
    }
}
