/*
 * Reports the outcome of a bases update to the statistics plugin on a worker thread, sending a
 * success or failure event stamped with the current time.
 */
package app.core;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

final class BasesUpdateTask extends StatisticsScheduler.StatTask {
    final int result;
    final KfpStatisticPluginImpl plugin;

    BasesUpdateTask(String name, String group, int result, KfpStatisticPluginImpl plugin) {
        super(name, group);
        this.result = result;
        this.plugin = plugin;
    }

    @Override
    public boolean doWork() {
        if (result == 0) {
            return plugin.sendBasesUpdatedEvent(System.currentTimeMillis());
        }
        // Result 0 has already sent the success event above; 1 and 3 send nothing and return
        // false; any other value, negative ones included, sends the failure event.
        return (result == 3 || result == 1)
                ? false
                : plugin.sendBasesUpdateFailedEvent(System.currentTimeMillis());
    }
}
