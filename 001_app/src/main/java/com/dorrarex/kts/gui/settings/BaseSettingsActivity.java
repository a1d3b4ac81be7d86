package com.dorrarex.kts.gui.settings;

import android.view.KeyEvent;
import android.view.Menu;

import com.dorrarex.kts.gui.KMSBaseFragmentActivity;
import com.evvania.R;

import unnamed.BackPressHandler;
import unnamed.SettingsLifecycleListener;
import unnamed.SettingsPanel;

/**
 * Hosts the settings screens: forwards pause, resume, stop, focus and context-menu events to one
 * listener, and lets a handler consume back-key presses first.
 */
public class BaseSettingsActivity extends KMSBaseFragmentActivity {
    private SettingsLifecycleListener lifecycleListener;
    private BackPressHandler backPressHandler;

    @Override
    protected void onPause() {
        // The listener stays null until a group fragment installs one, so every forwarding call
        // checks it; it is told before the superclass handles the event.
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onHostPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onHostResume();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onHostStop();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onHostWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public final void setLifecycleListener(SettingsLifecycleListener aListener) {
        this.lifecycleListener = aListener;
    }

    public final void setBackPressHandler(BackPressHandler aHandler) {
        this.backPressHandler = aHandler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the back key
        if (keyCode == 4 && this.backPressHandler != null && this.backPressHandler.handleBackPress()) {
            // Returning true consumes the key, so the default back handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onHostContextMenuClosed(menu);
        }
        super.onContextMenuClosed(menu);
    }

    public final void selectGroup(int choice) {
        // Needs a SettingsGroupsFragment in R.id.titles that already has a current detail.
        SettingsPanel panel = ((SettingsGroupsFragment) getSupportFragmentManager().findFragmentById(R.id.titles))
                .getCurrentDetail().getPanel();
        if (panel != null) {
            panel.selectItem(choice);
        }
    }
}
