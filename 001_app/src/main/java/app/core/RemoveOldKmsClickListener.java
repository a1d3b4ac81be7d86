/*
 * Handles the positive button of RemoveOldKmsDialog by reading the dialog's incompatiblePackages
 * field. It uninstalls either this app or the listed package, or opens the known package when no
 * entry was found.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.custom.CustomIncompatiblePackages;
import com.evvania.kmsshared.AntiTheftUtils;
import com.evvania.kmsshared.Utils;

/**
 * Controls "Remove old KMS version" dialog positive button click
 */
class RemoveOldKmsClickListener implements DialogInterface.OnClickListener {
    final RemoveOldKmsDialog host;

    RemoveOldKmsClickListener(final RemoveOldKmsDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (host.incompatiblePackages != null) {
            // UninstallThis means this app itself must be removed, so its own package name is
            // passed instead of the listed one.
            if (host.incompatiblePackages.requiredAction == CustomIncompatiblePackages.RequiredAction.UninstallThis) {
                AntiTheftUtils.uninstallPackage(host.getActivity().getPackageName());
            }
            else {
                AntiTheftUtils.uninstallPackage(host.incompatiblePackages.packageName);
            }
        }
        else {
            Utils.openKnownPackage(host.getActivity());
        }
    }
}
