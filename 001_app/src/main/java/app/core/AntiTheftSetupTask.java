/*
 * Finishes anti-theft setup on a worker thread that WizardFragment starts: it writes a fixed set
 * of net options, saves them, starts and refreshes the dependent services, then posts
 * FinishActivityTask back to the activity's UI thread.
 */
package app.core;

import android.app.Activity;

import com.google.android.apps.analytics.easytracking.GA;

final class AntiTheftSetupTask implements Runnable {

    final TypedSettings netOptions;
    final Activity activity;

    AntiTheftSetupTask(TypedSettings netOptions, Activity activity) {
        this.netOptions = netOptions;
        this.activity = activity;
    }

    @Override
    public void run() {
        netOptions.setOption26(true);
        UcpPreferences ucpPreferences = OptionRegistry.getSyncOptions();
        // Option24 is true for any registration state other than 1.
        netOptions.setOption24(ucpPreferences.getRegistrationState() != 1);
        netOptions.setOption32(false);
        netOptions.setOption14(15);
        netOptions.saveAll();
        AppRoot.getAntiThiefSettings().start5();
        WizardFragment.syncRestoreCode();
        AppRoot.getStateMonitor().refresh();
        GA.論尺寸為脈之大要會(false);
        // Posted through runOnUiThread because run executes on the worker thread, not the UI
        // thread.
        activity.runOnUiThread(new FinishActivityTask(this));
    }
}
