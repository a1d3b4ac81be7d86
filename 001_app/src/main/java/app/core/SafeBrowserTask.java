/*
 * Runnable that, when run, posts an OpenSafeBrowser UI event with a Boolean true payload through
 * AppRoot.getSettings(), reaching the listeners registered for that event type.
 */
package app.core;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.UiEventType;

public class SafeBrowserTask
implements Runnable {
    final SettingsGroupsFragment m;

    public SafeBrowserTask(SettingsGroupsFragment settingsGroupsFragment) {
        this.m = settingsGroupsFragment;
    }

    @Override
    public void run() {
        AppRoot.getSettings().post(UiEventType.OpenSafeBrowser.newEvent(Boolean.valueOf(true)));
    }
}
