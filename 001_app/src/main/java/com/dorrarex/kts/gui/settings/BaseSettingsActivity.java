/*
 * Forwards the activity's pause, resume, stop, window-focus and context-menu-closed events to one
 * registered SettingsPanelCallbacks listener, and lets a separate Availability handler swallow the
 * back key. Both hooks are set through plain setters, may be null, and are null-checked on every
 * event. selectGroup reaches into the fragment in the titles container and asks that fragment's
 * current detail panel to select an item.
 */
package com.dorrarex.kts.gui.settings;

import android.view.KeyEvent;
import android.view.Menu;

import com.dorrarex.kts.gui.KMSBaseFragmentActivity;
import com.evvania.R;

import app.core.Availability;
import app.core.SettingsDetailBase;
import app.core.SettingsPanelCallbacks;

public class BaseSettingsActivity extends KMSBaseFragmentActivity {
    /**
     * Receives lifecycle events only after setLifecycleListener is called; a later call replaces
     * the earlier listener.
     */
    private SettingsPanelCallbacks lifecycleListener;
    private Availability backPressHandler;

    @Override
    protected void onPause() {
        if (this.lifecycleListener != null) {
            // The listener runs before the superclass, so it sees the pause while the activity has
            // not yet finished pausing.
            this.lifecycleListener.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onResume();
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
            this.lifecycleListener.onStop();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public final void setLifecycleListener(SettingsPanelCallbacks aListener) {
        this.lifecycleListener = aListener;
    }

    public final void setAvailability(Availability aHandler) {
        this.backPressHandler = aHandler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the back key
        if (keyCode == 4 && this.backPressHandler != null && this.backPressHandler.isAvailable()) {
            // Returning true consumes the key, so super.onKeyDown is skipped only for back presses
            // the handler claims; every other key goes to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onContextMenuClosed(menu);
        }
        super.onContextMenuClosed(menu);
    }

    public final void selectGroup(int choice) {
        // Expects the titles container to hold a SettingsGroupsFragment whose current detail is
        // already set; only a null panel is tolerated below.
        SettingsDetailBase panel = ((SettingsGroupsFragment) getSupportFragmentManager().findFragmentById(R.id.titles))
                .getDetailFragment().getPanel();
        if (panel != null) {
            panel.selectItem(choice);
        }
    }
}
