/*
 * Runnable that, when run, passes the activity held by the callback at that moment to
 * KisMainActivity.runPendingAction.
 */
package app.core;

import com.evvania.KisMainActivity;

public class MainActivityTask
implements Runnable {
    final KisMainActivity.ActivityCallback activityHolder;

    public MainActivityTask(KisMainActivity.ActivityCallback activityCallback) {
        this.activityHolder = activityCallback;
    }

    @Override
    public void run() {
        KisMainActivity.runPendingAction(this.activityHolder.activity);
    }
}
