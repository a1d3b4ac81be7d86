/*
 * Shows a dialog asking the user to remove a conflicting installed package, and keeps it open only
 * while that package is present. A static entry point builds the fragment, and its constructor
 * injects the checker holder. checkAndShow shows the fragment only when the checker reports an
 * installed package or, with no checker, when a known package is found. onCreateDialog takes the
 * title and message from the stored package, or from string resources when none is stored.
 * onResume repeats the check and dismisses the dialog once nothing remains, and cancelling closes
 * the host activity.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import com.evvania.R;
import com.evvania.custom.CustomIncompatiblePackages;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

public final class RemoveOldKmsDialog extends BaseDialogFragment {

    @Provided
    Holder<CustomIncompatiblePackages> checker;

    CustomIncompatiblePackages.IncompatiblePackage incompatiblePackages;

    /**
     * Injection runs here so that checker is set before checkAndShow, onResume or onCreateDialog
     * read it.
     */
    public RemoveOldKmsDialog() {
        KMSApplication.getAppComponent()
            .inject(RemoveOldKmsDialog.this);
    }

    public static void showDialog(final FragmentManager fragmentManager) {
        RemoveOldKmsDialog dialog = new RemoveOldKmsDialog();

        dialog.checkAndShow(fragmentManager);
    }

    /**
     * Nothing is shown when no package is found. With no checker the field stays null, so
     * onCreateDialog falls back to resource strings.
     */
    private void checkAndShow(final FragmentManager fragmentManager) {
        if (checker.hasValue()) {
            incompatiblePackages = checker.getValue().findInstalledPackage();

            if (incompatiblePackages != null) {
                // The tag passed to showFragment is built by decode, with all three seeds taken
                // from one table entry.
                byte tagSeed = encodedBytes[11];
                DialogFragmentHelper.showFragment(
                        this,
                        decode(tagSeed, tagSeed, tagSeed).intern(),
                        fragmentManager);
            }
        }
        else {
            if (Utils.hasKnownPackageInstalled(KMSApplication.appContext)) {
                byte tagSeed = encodedBytes[11];
                DialogFragmentHelper.showFragment(
                        this,
                        decode(tagSeed, tagSeed, tagSeed).intern(),
                        fragmentManager);
            }
        }
    }

    /**
     * Returns true once the conflicting package is gone. With a checker present, it also refreshes
     * the stored package used by the dialog.
     */
    private boolean shouldDismiss() {
        if (checker.hasValue()) {
            incompatiblePackages = checker.getValue().findInstalledPackage();
            return incompatiblePackages == null;
        }
        else {
            return !Utils.hasKnownPackageInstalled(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldDismiss()) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored with its screen, the fragment did not run checkAndShow: the check is asked again.
        if (incompatiblePackages == null && checker.hasValue()) {
            incompatiblePackages = checker.getValue().findInstalledPackage();
        }
        // Active device-admin status picks both the info text and whether the button offers to
        // open or to delete.
        boolean deviceAdminEnabled = Utils.isKnownPackageAdminActive(getActivity());

        String productName = getString(R.string.app_name);
        String title = incompatiblePackages != null ? incompatiblePackages.title : getString(
                R.string.str_remove_old_kms_dialog_title,
                productName);

        // The resource message takes the product name three times. Either text is HTML and is
        // parsed on the next line.
        String htmlMessage = incompatiblePackages != null ? incompatiblePackages.message : getString(
                getDialogInfoRes(deviceAdminEnabled),
                productName,
                productName,
                productName);
        Spanned message = Html.fromHtml(htmlMessage);

        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(
                deviceAdminEnabled ? R.string.str_remove_old_kms_dialog_btn_open
                        : R.string.str_remove_old_kms_dialog_btn_delete,
                new RemoveOldKmsClickListener(this));

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling closes the host activity rather than only the dialog, and this happens before
        // the base handling runs.
        getActivity().finish();
        super.onCancel(dialog);
    }

    private int getDialogInfoRes(boolean deviceAdminEnabled) {
        return deviceAdminEnabled ? R.string.str_remove_old_kms_dialog_info
                : R.string.str_remove_old_kms_dialog_no_deviceadmin_info;
    }


    private static final byte[] encodedBytes = {109, 31, 28, 9, 7, 5, -5, -5, -1, 19, -11, 0, 63, -66, 3, 8, 55, -52, -15, 0, 67, -55, -5, 8, -11, -3, 8};

    // Decodes a string from encodedBytes using the given seeds
    private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
        // The output has lengthSeed*3+24 bytes. The first byte is 117-3*valueSeed, and each later
        // byte subtracts the next table entry, read from position 4-2*indexSeed onward.
        int index = 3 - indexSeed * 2;
        byte[] data = encodedBytes;
        int length = lengthSeed * 3 + 24;
        int value = 117 - valueSeed * 3;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) value = last + -value;
        while (true) {
            pos++;
            out[pos] = (byte) value;
            index++;
            if (pos == last) break;
            value += -data[index];
        }
        // The hibyte constructor with 0 maps each byte to the char of the same unsigned value.
        return new String(out, 0);
    }

    private static int pulseMode = 150;
}
