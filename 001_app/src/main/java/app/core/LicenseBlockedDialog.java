/*
 * Shows the license serial number from the layout options and the device identifier in a custom
 * view with a close button. It tells a hosting LicenseInfoActivity when the dialog closes, whether
 * by cancel or by dismiss.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.activation.gui.LicenseInfoActivity;
import com.evvania.kmsshared.Utils;

public class LicenseBlockedDialog extends BaseDialogFragment {
    public static final String TAG = LicenseBlockedDialog.class.getSimpleName();

    public static LicenseBlockedDialog newInstance() {
        return new LicenseBlockedDialog();
    }

    @Override // app.core.BaseDialogFragment
    public Dialog onCreateDialog(Bundle bundleArguments) {
        // Inflating through a ContextThemeWrapper applies that light theme to the view regardless
        // of the host activity's theme.
        View viewInflate = LayoutInflater.from(new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar)).inflate(R.layout.fragment_license_blocked, null);
        TextView textView = (TextView) viewInflate.findViewById(R.id.lic_serial_number);
        TextView textView2 = (TextView) viewInflate.findViewById(R.id.lic_device_id);
        textView.setText(OptionRegistry.getLayoutOptions().getPayload());
        textView2.setText(Utils.getDeviceIdentifier(KMSApplication.appContext));
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setTitle(R.string.str_license_title);
        builder.setView(viewInflate);
        builder.setPositiveButton(R.string.str_license_close_button, null);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel is normally followed by a dismiss, so onBlockedDialogClosed can run twice for
        // one close.
        super.onCancel(dialog);
        notifyLicenseActivity();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        notifyLicenseActivity();
    }

    private void notifyLicenseActivity() {
        android.app.Activity hostActivity = getActivity();
        // instanceof is false for null, so a detached fragment or any other host gets no callback.
        if (hostActivity instanceof LicenseInfoActivity) {
            ((LicenseInfoActivity) hostActivity).onBlockedDialogClosed();
        }
    }
}
