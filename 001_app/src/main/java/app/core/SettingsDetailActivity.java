package app.core;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.R;

/**
 * Base activity for the settings screen detail layout.
 * Forwards lifecycle and window events to the panel listener.
 */
public class SettingsDetailActivity extends TrackedActivity2 {
    private SettingsPanelCallbacks panelListener;
    /**
     * Asked on each Back press; while it reports available, Back is consumed.
     */
    private Availability backKeyHandler;

    @Override
    protected void onPause() {
        // The panel is notified before super for pause, resume, start, stop, window focus and
        // context-menu close.
        if (panelListener != null) {
            panelListener.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (panelListener != null) {
            panelListener.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        if (panelListener != null) {
            panelListener.reload();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (panelListener != null) {
            panelListener.onStop();
        }
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the other callbacks, the activity result reaches the panel after super.
        super.onActivityResult(requestCode, resultCode, data);
        if (panelListener != null) {
            panelListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (panelListener != null) {
            panelListener.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void setPanelListener(SettingsPanelCallbacks panelListener) {
        this.panelListener = panelListener;
    }

    public void setBackKeyHandler(Availability handler) {
        this.backKeyHandler = handler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consume the Back button when the handler reports it
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (backKeyHandler != null)
                && (backKeyHandler.isAvailable())) {
            // Returning true consumes Back, so the activity does not finish on that press.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        if (panelListener != null) {
            panelListener.onContextMenuClosed(menu);
        }
        super.onContextMenuClosed(menu);
    }

    /**
     * Passes the given item to the panel of the current detail fragment.
     * @param panelId - The ID of the panel to be displayed
     */
    public void selectPanelItem(int panelId) {
        // R.id.titles must hold a SettingsGroupsFragment, or the cast or the call below throws.
        SettingsGroupsFragment titlesFragment =
            (SettingsGroupsFragment) getSupportFragmentManager().findFragmentById(R.id.titles);

        SettingsDetailFragment detailFragment = titlesFragment.getDetailFragment();
        // With no detail fragment or no panel, the request is dropped silently.
        if (detailFragment == null) {
            return;
        }

        SettingsDetailBase targetPanel = detailFragment.getPanel();
        if (targetPanel!= null){
            targetPanel.selectItem(panelId);
        }
    }
}
