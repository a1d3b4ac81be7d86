/*
 * Turns statistics types on or off through StatisticsManager once the SDK is initialized. Before
 * that, requests are stored in enabledStates, with the last request per type kept, and reported as
 * successful. The constructor registers the singleton with SdkController, and every NativeInited
 * event resends each stored state. The map is never cleared, so later NativeInited events replay
 * the same states.
 */
package app.core;

import com.dorrarex.components.statistics.Statistics;
import com.dorrarex.components.statistics.StatisticsManager;
import com.dorrarex.components.statistics.StatisticsType;
import com.norsavia.SdkInitEvent;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controls statistics collection state, queuing requested
 * values until the SDK is initialized.
 */
public final class StatisticsController implements SdkInitListener {

    private static volatile StatisticsController instance;
    private final Map<StatisticsType, Boolean> enabledStates = new HashMap<StatisticsType, Boolean>();

    private StatisticsController() {
        SdkController.getInstance().addInitListener(this);
    }

    public static StatisticsController getInstance() {
        if (instance == null) {
            synchronized (StatisticsController.class) {
                if (instance == null) {
                    instance = new StatisticsController();
                }
            }
        }
        return instance;
    }

    /**
     * Before initialization this returns a new empty list instead of asking the native side.
     */
    public List<Statistics> getStatistics2() {
        if (!SdkController.getInstance().isInitialized()) {
            return new ArrayList<Statistics>();
        }
        return StatisticsManager.getInstance().getStatistics(ServiceLocator.getInstance().getNativeHandle());
    }

    @Override
    public void onSdkInit(SdkInitEvent event) {
        if (event == SdkInitEvent.NativeInited) {
            for (Map.Entry<StatisticsType, Boolean> entry : enabledStates.entrySet()) {
                setStatisticsEnabled(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A queued request returns true without knowing its outcome; after initialization the result
     * comes from StatisticsManager.
     */
    public boolean setStatisticsEnabled(StatisticsType type, boolean enable) {
        if (!SdkController.getInstance().isInitialized()) {
            enabledStates.put(type, enable);
            return true;
        }
        return StatisticsManager.getInstance().enableStatistics(ServiceLocator.getInstance().getNativeHandle(), type, enable);
    }
}
