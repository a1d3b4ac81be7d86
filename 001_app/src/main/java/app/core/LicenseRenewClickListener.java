/*
 * Renew-button handler for the license-expired dialog. It opens settings from the fragment's
 * activity with code 16, whatever button index arrives.
 */
package app.core;

import android.content.DialogInterface;

class LicenseRenewClickListener implements DialogInterface.OnClickListener {

    final LicenseExpiredDialogFragment receiver;

    LicenseRenewClickListener(LicenseExpiredDialogFragment receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsNavigator.openSettings(receiver.getActivity(), 16);
    }
}
