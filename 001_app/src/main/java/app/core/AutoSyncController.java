/*
 * Keeps one lazily created controller that turns the device's auto-sync off and back on through
 * AutoSyncUtils. The disable path saves the current auto-sync state to the pulse options before
 * switching sync off.
 */
package app.core;

import android.content.Context;

import com.evvania.privacyprotection.AutoSyncUtils;

public class AutoSyncController {
    private static AutoSyncController instance = null;
    private static AutoSyncUtils autoSyncUtils = null;

    private AutoSyncController() {
        autoSyncUtils = AutoSyncUtils.getInstance();
    }

    public static AutoSyncController getInstance() {
        if (instance == null) {
            instance = new AutoSyncController();
        }
        return instance;
    }

    public synchronized void disableAutoSync(Context context) {
        PulseOptions pulseOptions = OptionRegistry.getPulseOptions();
        // The current state is written under option 10 and saveAll runs before the toggle, so the
        // saved value is the state from before sync was switched off.
        pulseOptions.setValue(10, autoSyncUtils.getCurrentAutoSyncState(context));
        pulseOptions.saveAll();
        autoSyncUtils.toggleAutoSync(context, false);
    }

    public synchronized void restoreAutoSync(Context context) {
        PulseOptions pulseOptions = OptionRegistry.getPulseOptions();
        // The target state comes from the options' isCached() flag, not from reading option 10
        // back.
        autoSyncUtils.toggleAutoSync(context, pulseOptions.isCached());
    }
}
