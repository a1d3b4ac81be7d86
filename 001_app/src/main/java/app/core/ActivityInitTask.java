/*
 * Runnable that completes a waiting SettingsActivity's setup by calling its onInitialized.
 * InitStateListener hands it to runOnUiThread, so that call happens on the UI thread.
 */
package app.core;

class ActivityInitTask
implements Runnable {
    final SettingsActivity.InitStateListener listener;
    final SettingsActivity activity;

    ActivityInitTask(SettingsActivity.InitStateListener initStateListener, SettingsActivity settingsActivity) {
        this.listener = initStateListener;
        this.activity = settingsActivity;
    }

    @Override
    public void run() {
        this.activity.onInitialized();
    }
}
