package app.core;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;

import com.norsavia.antivirus.ThreatInfo;

/**
 * Polls every 500 ms until no active device admin is found for the package or the owner's
 * uninstallProtectionTime passes. Only when no admin remains does it register the owner as the
 * lookup activity's listener, store the threat as pending and start the lookup activity; on
 * timeout with an admin still active nothing is launched.
 */
class ActivityLaunchTask implements Runnable {
    final AntivirusImpl owner;
    final ComponentName component;
    final String packageName;
    final ThreatInfo info;

    ActivityLaunchTask(final AntivirusImpl antivirusImpl, final ComponentName mAdminActivity,
            final String packageName, final ThreatInfo pendingThreat) {
        this.owner = antivirusImpl;
        this.component = mAdminActivity;
        this.packageName = packageName;
        this.info = pendingThreat;
    }

    @Override
    public void run() {
        ComponentName cn = component;
        final long startTime = SystemClock.elapsedRealtime();

        // A null component from the constructor skips the wait and launches at once; otherwise the
        // loop ends as soon as a poll returns null.
        while ((cn != null)
                && ((SystemClock.elapsedRealtime() - startTime) < owner.uninstallProtectionTime)) {
            try {
                Thread.sleep(500);
                cn = DeviceAdminIntents.findActiveAdmin(owner.appContext, packageName);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (cn == null) {
            // Listener and pending threat are set before the activity is started.
            LookupActivity.setListener(owner);
            owner.pendingThreat = info;
            final Intent i = LookupActivity.createLookupIntent(owner.appContext, packageName);
            owner.appContext.startActivity(i);
        }
    }

}
