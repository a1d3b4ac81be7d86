/*
 * Shows license details in an alert dialog, using a ParcelPayload that newInstance stores in the
 * fragment arguments and onCreate reads back under the same key built by decode. When the payload
 * is enabled, onCreateDialog fills in the serial number, dates, day count and license type from
 * it; otherwise it shows placeholders. The device identifier is shown in both cases. Cancelling or
 * dismissing the dialog tells a hosting LicenseInfoActivity through onDialogDismissed.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import android.support.v4.app.FragmentActivity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.activation.gui.LicenseInfoActivity;
import com.evvania.kmsshared.Utils;

public class LicenseInfoDialog extends BaseDialogFragment {
    /**
     * Only decode reads this table, as steps between output bytes. Some entries are also passed in
     * as decode seeds, so editing one entry can change several strings.
     */
    private static final byte[] DATA = {24, -14, 15, 36, 0, 3, -5, -12, -8, 11, 3, -13, -8, 5, -12, -52, 8, -15, 80,
            -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3};

    /**
     * Static and non-final; newInstance and onCreate both build the argument key from it, so the
     * two keys match only while it keeps the same value.
     */
    private static int seed = 44;

    public static final String TAG = LicenseInfoDialog.class.getSimpleName();
    /**
     * Set in onCreate; onCreateDialog dereferences it with no null check, so the fragment needs a
     * non-null payload supplied through newInstance.
     */
    private ParcelPayload licenseInfo;

    public static LicenseInfoDialog newInstance(ParcelPayload licenseInfo) {
        LicenseInfoDialog dialog = new LicenseInfoDialog();
        Bundle args = new Bundle();
        args.putParcelable(decode(seed | 0x10, DATA[9], DATA[20]).intern(), licenseInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException(decode(17, 17, -DATA[29]).intern());
        }
        this.licenseInfo = (ParcelPayload) args.getParcelable(decode(seed | 0x10, DATA[9], DATA[20]).intern());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_license_info_kts, null);
        TextView serialNumber = (TextView) v.findViewById(R.id.lic_serial_number);
        TextView licenseType = (TextView) v.findViewById(R.id.lic_type);
        TextView startDate = (TextView) v.findViewById(R.id.lic_start_date);
        TextView expireDate = (TextView) v.findViewById(R.id.lic_expire_date);
        TextView daysLeft = (TextView) v.findViewById(R.id.lic_days);
        TextView deviceID = (TextView) v.findViewById(R.id.lic_device_id);
        if (this.licenseInfo.isEnabled()) {
            if (ShieldTextHelper.isBlank(this.licenseInfo.getName())) {
                DisplayUtils.hide(serialNumber, v.findViewById(R.id.licSerialTitle));
            } else {
                serialNumber.setText(this.licenseInfo.getName());
            }
            // Flag 20 is DateUtils.FORMAT_SHOW_DATE (16) plus FORMAT_SHOW_YEAR (4), giving a date
            // with its year and no time. Both values, getDuration included, are read as epoch
            // milliseconds.
            startDate.setText(DateUtils.formatDateTime(getActivity(), this.licenseInfo.getTimestamp(), 20));
            expireDate.setText(DateUtils.formatDateTime(getActivity(), this.licenseInfo.getDuration(), 20));
            daysLeft.setText(Integer.toString(this.licenseInfo.getCount()));
        } else {
            DisplayUtils.hide(serialNumber, v.findViewById(R.id.licSerialTitle));
            startDate.setText(R.string.str_license_date_unknown);
            expireDate.setText(R.string.str_license_date_unknown);
            daysLeft.setText(decode(DATA[4], DATA[4], DATA[20]).intern());
        }
        deviceID.setText(Utils.getDeviceIdentifier(KMSApplication.appContext));
        int licenseTypeRes = R.string.str_license_type_unknown;
        // Positions 1 and 2 share the commercial label. Any other value, such as 0 or 5, keeps the
        // unknown label set above.
        switch (this.licenseInfo.getPosition()) {
            case 1:
            case 2:
                licenseTypeRes = R.string.str_license_type_commercial;
                break;
            case 3:
                licenseTypeRes = R.string.str_license_type_trial;
                break;
            case 4:
                licenseTypeRes = R.string.str_license_type_testing;
                break;
        }
        licenseType.setText(licenseTypeRes);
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

    /**
     * Does nothing when the fragment is detached (getActivity returns null) or the host is another
     * activity. A cancel is normally followed by a dismiss, so one close can notify a
     * LicenseInfoActivity twice.
     */
    private void notifyActivityDismissed() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LicenseInfoActivity) {
            ((LicenseInfoActivity) activity).onDialogDismissed();
        }
    }

    // Decodes an obfuscated string from DATA.
    private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
        int index = indexSeed + 4;
        int value = valueSeed + 48;
        int pos = 0;
        byte[] data = DATA;
        // Output length is lengthSeed + 1. A negative lengthSeed makes the allocation or the first
        // store throw.
        int size = lengthSeed + 1;
        byte[] out = new byte[size];
        if (data == null) {
            value = size + -index - 3;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == size) {
                // String(byte[], int hibyte) with hibyte 0 maps each byte, read as unsigned, to
                // the char of the same value from 0 to 255.
                return new String(out, 0);
            }
            index++;
            // index is advanced before each read, so the first step comes from data[indexSeed +
            // 5]. Each next byte is the previous value minus the step minus 3; for example, 100
            // with step 5 gives 92. The cast above keeps only the low 8 bits.
            value = value + -data[index] - 3;
        }
    }
}
