/*
 * Runs getUdsFacade().cleanUp() away from the caller's thread. It then stamps the shared state
 * with the current time, resets it, and sets the next cleanup alarm.
 */
package app.core;

import android.content.Context;

final class ScheduleTask implements Runnable {
    final Context context;
    final long maxDelay;

    ScheduleTask(Context context, long maxDelay) {
        this.context = context;
        this.maxDelay = maxDelay;
    }

    @Override
    public void run() {
        ((AntivirusImpl) AntivirusImpl.getInstance()).getUdsFacade().cleanUp();
        Settings4 state = ServiceStateHolder2.getInstance();
        state.setTimestamp(System.currentTimeMillis());
        state.reset();
        // Passing 0 as elapsed makes scheduleCleanup wait the whole maxDelay plus 2 s.
        ConnectivityScheduler.scheduleCleanup(context, 0L, maxDelay);
    }
}
