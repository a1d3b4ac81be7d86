/*
 * Wraps a task so that, when the wrapper runs, the task runs only if the activity is not yet
 * finishing.
 */
package app.core;

import android.app.Activity;

final class ActivityRunnable implements Runnable {
    final Activity activity;
    final Runnable task;

    ActivityRunnable(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.task = runnable;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            this.task.run();
        }
    }
}
