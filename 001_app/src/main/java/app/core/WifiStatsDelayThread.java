/*
 * Waits eight seconds, then calls WifiStatisticsManager.flushPending with the manager and the
 * context it was given.
 */
package app.core;

import android.content.Context;

import com.norsavia.wifi.impl.WifiStatisticsManager;

public class WifiStatsDelayThread extends Thread{

    final WifiStatisticsManager manager;
    final Context context;

    public WifiStatsDelayThread(WifiStatisticsManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(8000);
        } catch (InterruptedException ignored) {
        }
        // An interrupt only ends the wait early; the flush still runs.
        WifiStatisticsManager.flushPending(manager, context);
    }

}
