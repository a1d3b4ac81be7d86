/*
 * Holds a single lazily created updater that refreshes a timestamp from the cloud info service.
 * update stores any timestamp other than -1 both in updateTime and in option 11 of the base
 * options, then saves all settings.
 */
package app.core;

import com.dorrarex.components.cloudinfo.CloudInfoService;

public class CloudInfoUpdater
{
    private static CloudInfoUpdater instance;
    /**
     * Seeded from the saved option, so it keeps the last stored value until an update succeeds.
     */
    private long updateTime = OptionRegistry.getBaseOptions().getOption11();

    private CloudInfoUpdater()
    {
    }

    public static synchronized CloudInfoUpdater getInstance()
    {
        CloudInfoUpdater cloudInfoUpdater;
        synchronized (CloudInfoUpdater.class)
        {
            if (instance == null)
            {
                instance = new CloudInfoUpdater();
            }
            cloudInfoUpdater = instance;
        }
        return cloudInfoUpdater;
    }

    public void update()
    {
        CloudInfoService cloudInfoService = new CloudInfoService();
        long timestamp = cloudInfoService.requestTimestamp();
        if (timestamp != -1)
        {
            updateTime = timestamp;
            NumericSettings settings = OptionRegistry.getBaseOptions();
            settings.setOption11(timestamp);
            settings.saveAll();
        }
    }
}
