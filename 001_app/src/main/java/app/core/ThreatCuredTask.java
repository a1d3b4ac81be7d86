/*
 * Reports one cured threat to the statistics plugin with the current time, the object path and the
 * threat id, always typed as quarantined.
 */
package app.core;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

final class ThreatCuredTask extends StatisticsScheduler.StatTask {
    final KfpStatisticPluginImpl plugin;
    final String name;
    /**
     * Holds the threat id given to sendThreatCured.
     */
    final int status;

    @Override
    public boolean doWork() {
        return plugin.難經本義(
                System.currentTimeMillis(),
                name,
                status,
                KfpStatisticPluginImpl.ThreatCuredType.Quarantined
        );
    }

    ThreatCuredTask(String taskName, String group, KfpStatisticPluginImpl plugin, String name, int status) {
        super(taskName, group);
        this.plugin = plugin;
        this.name = name;
        this.status = status;
    }
}
