/*
 * Runnable that asks the activity's groups fragment to refresh its layout; onInitialized posts it
 * through a Handler.
 */
package app.core;

class FragmentReloadTask
implements Runnable {
    final SettingsActivity m;

    FragmentReloadTask(SettingsActivity settingsActivity) {
        this.m = settingsActivity;
    }

    @Override
    public void run() {
        this.m.groupsFragment.refreshLayout();
    }
}
