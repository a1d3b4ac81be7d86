/*
 * Answers UpdaterManager's ThreatCounter query with the timestamp a newly created CloudInfoService
 * requests on each call.
 */
package app.core;

import com.dorrarex.components.cloudinfo.CloudInfoService;
import com.norsavia.updater.UpdaterImpl;

public class CloudInfoAdapter implements UpdaterManager.ThreatCounter {
    final UpdaterImpl updater;

    public CloudInfoAdapter(final UpdaterImpl updater) {
        super();
        this.updater = updater;
    }

    @Override
    public long getCount() {
        return new CloudInfoService().requestTimestamp();
    }
}
