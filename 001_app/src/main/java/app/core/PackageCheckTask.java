/*
 * Runs on the UI thread once the antivirus settings report a block-state change after an app
 * deletion. It checks whether the threat's package is still installed, reports a delete when it is
 * gone, then lets the alert move on.
 */
package app.core;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;

/**
 * Task that checks package installed.
 */
class PackageCheckTask implements Runnable {
    final ThreatAlertActivity activity;

    PackageCheckTask(ThreatAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Context ctx = KMSApplication.getInstance();
        ctx.getPackageManager();

        boolean installed = ForegroundApp.isPackageInstalled(ctx, activity.threat.packageName);
        if (!installed) {
            activity.performDelete(false);
        }
        activity.proceedAndFinish(installed);
    }
}
