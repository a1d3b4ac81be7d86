/*
 * Runnable that brings the groups fragment in line with the app's enabled state. When the
 * fragment's stored active flag differs from the state reported by AppRoot.getFs(), it stores the
 * new flag, reloads the groups, reselects the same group and refreshes the view. When the two
 * already match, nothing happens.
 */
package app.core;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;

public class SettingsGroupsRefresher implements Runnable {
    final SettingsGroupsFragment m;

    public SettingsGroupsRefresher(SettingsGroupsFragment section) {
        this.m = section;
    }

    @Override
    public void run() {
        boolean isAppEnabled = AppRoot.getFs().getState().isEnabled();
        boolean areWeActive = SettingsGroupsFragment.getActiveState(m);
        if (isAppEnabled != areWeActive) {
            // The selection is saved as a group id rather than a position because the reload can
            // change the list; getPositionOf maps the id back. A resulting index of -1 clears the
            // selected action and the selection.
            int selectedItem = MenuItemIds.getIdAt(SettingsGroupsFragment.getSelectedIndex(m));
            SettingsGroupsFragment.setActiveState(m, isAppEnabled);
            SettingsGroupsFragment.reloadGroups(m);
            SettingsGroupsFragment.setSelectedItem(m, MenuItemIds.getPositionOf(selectedItem));
            SettingsGroupsFragment.refreshView(m);
            if (SettingsGroupsFragment.getSelectedIndex(m) == -1) {
                SettingsGroupsFragment.setSelectedAction(m, null);
                m.selectItem(-1);
            }
        }
    }
}
