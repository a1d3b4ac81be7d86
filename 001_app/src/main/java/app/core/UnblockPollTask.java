package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;

import com.norsavia.antivirus.AppUninstallingHandler;
import com.norsavia.shared.SdkUtils;

/**
 * Kills the package's process, sleeps 400 ms, then either checks for an active device admin or
 * brings the package's details screen forward, repeating until the handler reports blocking
 * disabled or uninstallProtectionTime passes. stopOnFirst makes one pass and counts the admin as
 * removed. In checkOnly mode the loop ends when no admin is found, and before Lollipop the admin
 * screen is relaunched on each pass; a removed admin then leads to owner.removePackage instead of
 * hiding the dialog. Otherwise the loop ends once the package is gone. In every other case, if an
 * uninstall was pending, hiding is posted to the main thread and the flag is reset.
 */
class UnblockPollTask implements Runnable {
    final AppUninstallingHandler handler;
    final boolean stopOnFirst;
    final String packageName;
    final boolean checkOnly;
    final AntivirusImpl owner;
    final Activity activity;

    UnblockPollTask(final AntivirusImpl antivirusImpl, final boolean stopFirst,
            final String packageName, final boolean checkOnly,
            final AppUninstallingHandler handler, final Activity activity) {
        this.owner = antivirusImpl;
        this.stopOnFirst = stopFirst;
        this.packageName = packageName;
        this.checkOnly = checkOnly;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        final long start = SystemClock.elapsedRealtime();
        boolean adminRemoved = stopOnFirst;

        do {
            owner.killProcess(packageName);

            try {
                Thread.sleep(400);
            } catch (final InterruptedException e) {
            }

            if ((stopOnFirst) == true) {
                break;
            }

            if (checkOnly) {
                ComponentName cmp;

                cmp = DeviceAdminIntents.findActiveAdmin(owner.appContext, packageName);
                if (cmp == null) {
                    adminRemoved = true;
                    break;
                }

                if (!AntivirusImpl.isLollipopOrLater) {
                    final Intent it = DeviceAdminIntents.buildAdminIntent(owner.appContext,
                            packageName);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    owner.appContext.startActivity(it);
                }
            } else {
                final boolean pkgExist = SdkUtils.isPackageExisted(owner.appContext, packageName);
                if (!pkgExist) {
                    break;
                }

                final Intent it = AntivirusImpl.buildDetailsIntent(packageName);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                owner.appContext.startActivity(it);
            }
        } while (((handler != null) ? !handler.isBlockDisabled() : true)
                && ((SystemClock.elapsedRealtime() - start) < owner.uninstallProtectionTime));

        boolean hideDialog = true;

        if ((checkOnly) && (adminRemoved == true)) {
            hideDialog = false;
            owner.removePackage(false, packageName, activity, false);
        }

        if ((hideDialog) && (handler != null) && (owner.uninstallPending)) {
            owner.mainHandler.post(new HideUnblockDialogTask(this));
            owner.uninstallPending = false;
        }
    }
}
