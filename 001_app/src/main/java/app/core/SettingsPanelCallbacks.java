package app.core;

import android.content.Intent;
import android.view.Menu;
import android.view.MotionEvent;

/**
 * What the settings host activity (SettingsDetailActivity) and the groups fragment ask of the
 * detail pane shown: host lifecycle and window events, menus, and refresh.
 */
public interface SettingsPanelCallbacks {
    void onPause();

    void onResume();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(boolean hasFocus);

    void onContextMenuClosed(Menu menu);

    void prepareMenu(Menu menu);

    void openSubmenu();

    void refresh();

    void onVisibilityChanged(boolean isVisible);

    void reload();

    void dispose();

    boolean onTouch(MotionEvent event);
}
