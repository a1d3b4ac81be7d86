/*
 * Forwards a named list of strings to the statistics plugin when run on the scheduler's pool,
 * returning whether the plugin accepted it.
 */
package app.core;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

import java.util.List;

final class StringListSendTask extends StatisticsScheduler.StatTask {
    final KfpStatisticPluginImpl plugin;
    final String name;
    /**
     * Raw List; StatisticsScheduler passes a List<String>.
     */
    final List data;

    @Override
    public boolean doWork() {
        return plugin.難經本義(name, data);
    }

    StringListSendTask(String taskName, String group, KfpStatisticPluginImpl plugin, String name, List data) {
        super(taskName, group);
        this.plugin = plugin;
        this.name = name;
        this.data = data;
    }
}
