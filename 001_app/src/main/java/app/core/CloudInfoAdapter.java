package app.core;

import com.dorrarex.components.cloudinfo.CloudInfoService;
import com.norsavia.updater.UpdaterImpl;

public class CloudInfoAdapter implements UpdaterCallbacks.ThreatCounter {
    final UpdaterImpl updater;

    public CloudInfoAdapter(final UpdaterImpl updater) {
        super();
        this.updater = updater;
    }

    @Override
    public long getCount() {
        return new CloudInfoService().難經本義();
    }
}
