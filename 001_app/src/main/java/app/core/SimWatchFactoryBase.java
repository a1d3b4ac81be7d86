package app.core;

import android.content.Context;

import com.norsavia.shared.iface.ServiceStateStorage;
import com.norsavia.simwatch.SimWatch;
import com.norsavia.simwatch.SimWatchObserver;
import com.norsavia.simwatch.generic.SimWatchImsiProvider;

/**
 * Makes the SIM watch: the last seen card is kept in the given storage.
 */
public class SimWatchFactoryBase {
    private final Context context;
    private final ServiceStateStorage storage;
    private final SimWatchImsiProvider imsiProvider;

    public SimWatchFactoryBase(Context context, ServiceStateStorage storage, SimWatchImsiProvider imsiProvider) {
        this.context = context;
        this.storage = storage;
        this.imsiProvider = imsiProvider;
    }

    public SimWatch createSimWatch(SimWatchObserver observer) {
        return new SimWatchController(context, new PersistentServiceState(storage), imsiProvider, new SimWatchImsiWaiter(), observer);
    }
}
