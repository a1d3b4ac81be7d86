/*
 * Provides action bar behaviour on top of a toolbar, routing title, subtitle, logo, display
 * options and the options menu through a decor toolbar wrapper built around the given
 * CustomToolbar. The activity's Window.Callback is wrapped, so the first successful panel
 * preparation collapses any action view. The wrapped callback also takes the options panel view
 * from a list presenter created lazily with a popup theme. populateMenu fills the menu through the
 * window callback. Menu access goes through ensureMenu so that toolbar menu callbacks are
 * installed before first use. Menu visibility is passed to listeners only when its value flips.
 */
package app.core;

import android.support.v7.view.menu.ListMenuPresenter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class ToolbarActionBar extends ActionBarController {
    private ActionBarDelegate decorToolbar;
    private ListMenuPresenter menuPresenter;
    /**
     * Set by the first successful panel preparation once it has collapsed the action view; nothing
     * in this class resets it.
     */
    private boolean menuInvalidated;
    /**
     * Guards ensureMenu so the toolbar's menu callbacks are installed once.
     */
    private boolean menuCreated;
    /**
     * Last visibility value sent by setMenuVisibilityChanged, used to drop repeats.
     */
    private boolean notifyFlag;
    /**
     * Notified in list order by setMenuVisibilityChanged.
     */
    private ArrayList<ActionBarController.ResponsePayload> listeners = new ArrayList<>();
    /**
     * Posted by showOverflowMenu so the menu opens on the next animation frame.
     */
    private final Runnable openMenuTask = new OpenMenuRunnable(this);
    private final CustomToolbar.OnMenuItemClickListener menuItemClickListener = new MenuItemClickAdapter(this);
    /**
     * Holds the WindowCallbackWrapper built around the constructor's callback; nested classes and
     * other code in the package read it directly.
     */
    Window.Callback windowCallback;

    /**
     * Callback for the list presenter behind the options panel; it reports panel closing to the
     * window callback as feature 0.
     */
    final class PanelCallback implements SyncListener2.Callback {
        private PanelCallback() {
        }

        @Override
        public boolean onOpenSubMenu(ActionMenuPresenter actionMenuPresenter) {
            // onMenuOpened is sent only when the argument is null, while returning true claims the
            // submenu in every case.
            if (actionMenuPresenter == null && ToolbarActionBar.this.windowCallback != null) {
                ToolbarActionBar.this.windowCallback.onMenuOpened(0, actionMenuPresenter);
            }
            return true;
        }

        @Override
        public void onCloseMenu(ActionMenuPresenter actionMenuPresenter, boolean z) {
            if (ToolbarActionBar.this.windowCallback != null) {
                ToolbarActionBar.this.windowCallback.onPanelClosed(0, actionMenuPresenter);
            }
        }
    }

    /**
     * Toolbar menu callback that leaves item selection unhandled and reports mode changes as a
     * panel open or close under feature id 108.
     */
    final class ActionMenuCallback implements ActionMenuPresenter.ActionCallback {
        private ActionMenuCallback() {
        }

        @Override
        public boolean onMenuItemSelected(ActionMenuPresenter actionMenuPresenter, MenuItem menuItem) {
            return false;
        }

        @Override
        public void onMenuModeChange(ActionMenuPresenter actionMenuPresenter) {
            if (ToolbarActionBar.this.windowCallback != null) {
                // A showing overflow is reported as a close; otherwise the panel must first pass
                // onPreparePanel before onMenuOpened is sent.
                if (ToolbarActionBar.this.decorToolbar.isOverflowMenuShowing()) {
                    ToolbarActionBar.this.windowCallback.onPanelClosed(108, actionMenuPresenter);
                } else if (ToolbarActionBar.this.windowCallback.onPreparePanel(0, (View) null, actionMenuPresenter)) {
                    ToolbarActionBar.this.windowCallback.onMenuOpened(108, actionMenuPresenter);
                }
            }
        }
    }

    /**
     * Wraps the activity's window callback to hook panel preparation and to supply the options
     * panel view from the toolbar's menu.
     */
    class WindowCallbackWrapper extends WindowCallbackHelper {
        public WindowCallbackWrapper(Window.Callback callback) {
            super(callback);
        }


        @Override
        public boolean onPreparePanel(int i, View view, Menu menu) {
            boolean onPreparePanel = super.onPreparePanel(i, view, menu);
            // Only the first successful prepare collapses the toolbar's action view, and the flag
            // stops later prepares from collapsing it again.
            if (onPreparePanel && !ToolbarActionBar.this.menuInvalidated) {
                ToolbarActionBar.this.decorToolbar.collapseActionView();
                ToolbarActionBar.this.menuInvalidated = true;
            }
            return onPreparePanel;
        }

        @Override
        public View onCreatePanelView(int i) {
            switch (i) {
                case Window.FEATURE_OPTIONS_PANEL /*0*/:
                    Menu menu = ToolbarActionBar.this.decorToolbar.getMenu();
                    // The menu must be both prepared and accepted by onMenuOpened before a view is
                    // built. createMenuView may still return null, which is returned as is; other
                    // features fall through to the wrapped callback.
                    if (onPreparePanel(i, null, menu) && onMenuOpened(i, menu)) {
                        return ToolbarActionBar.this.createMenuView(menu);
                    }
                    break;
            }
            return super.onCreatePanelView(i);
        }

    }

    /**
     * Toolbar menu callback that reports submenu opening and menu closing under feature id 108.
     */
    final class MenuOpenCallback implements SyncListener2.Callback {
        /**
         * Set while onCloseMenu runs, so a nested call made during that work returns at once and
         * the close work runs once per outer call.
         */
        private boolean closing;

        private MenuOpenCallback() {
        }

        @Override
        public boolean onOpenSubMenu(ActionMenuPresenter actionMenuPresenter) {
            if (ToolbarActionBar.this.windowCallback != null) {
                ToolbarActionBar.this.windowCallback.onMenuOpened(108, actionMenuPresenter);
                return true;
            }
            // Without a window callback the submenu is not claimed.
            return false;
        }

        @Override
        public void onCloseMenu(ActionMenuPresenter actionMenuPresenter, boolean allMenusAreClosing) {
            if (!this.closing) {
                this.closing = true;
                ToolbarActionBar.this.decorToolbar.showOverflowMenu();
                if (ToolbarActionBar.this.windowCallback != null) {
                    ToolbarActionBar.this.windowCallback.onPanelClosed(108, actionMenuPresenter);
                }
                this.closing = false;
            }
        }
    }

    /**
     * Gives the toolbar the wrapped callback rather than the raw one, so the toolbar's window
     * callbacks go through WindowCallbackWrapper; the given text becomes the window title.
     */
    public ToolbarActionBar(CustomToolbar customToolbar, CharSequence charSequence, Window.Callback callback) {
        this.decorToolbar = new DecorToolbarImpl(customToolbar, false);
        this.windowCallback = new WindowCallbackWrapper(callback);
        this.decorToolbar.setWindowCallback(this.windowCallback);
        customToolbar.setOnMenuItemClickListener(this.menuItemClickListener);
        this.decorToolbar.setWindowTitle(charSequence);
    }

    public Window.Callback getWindowCallback() {
        return this.windowCallback;
    }

    @Override
    public void setHomeButtonEnabled(boolean z) {
    }

    @Override
    public void setElevation(float f) {
        MathUtil.setElevation(this.decorToolbar.getCustomView(), f);
    }

    @Override
    public Context getContext() {
        return this.decorToolbar.getContext();
    }

    @Override
    public void setContentInsetsEnabled(boolean z) {
    }

    @Override
    public void setNavigationEnabled(boolean z) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        this.decorToolbar.setTitle(charSequence);
    }

    @Override
    public void setTitle(int resId) {
        // A resource id of 0 clears the title instead of resolving text.
        this.decorToolbar.setTitle(resId != 0 ? this.decorToolbar.getContext().getText(resId) : null);
    }

    @Override
    public void setSubtitle(CharSequence charSequence) {
        this.decorToolbar.setWindowTitle(charSequence);
    }

    /**
     * Replaces only the bits picked by the mask with those from the value and keeps the rest. For
     * example, current options 0b0110 with value 0 and mask 2 give (0&2)|(~2&6) = 0b0100.
     */
    public void updateToolbarFlags(int i, int i2) {
        int displayOptions = this.decorToolbar.getDisplayOptions();
        this.decorToolbar.setDisplayOptions((i & i2) | ((~i2) & displayOptions));
    }

    @Override
    public void setDisplayHomeAsUp(boolean z) {
        // Only bit 2 changes, so other display option bits stay as they were.
        updateToolbarFlags(z ? 2 : 0, 2);
    }

    @Override
    public void setDisplayOptionEnabled(boolean z) {
        updateToolbarFlags(z ? 4 : 0, 4);
    }

    @Override
    public void setLogo(Drawable drawable) {
        this.decorToolbar.setLogo(drawable);
    }

    @Override
    public int getDisplayOptions() {
        return this.decorToolbar.getDisplayOptions();
    }

    @Override
    public boolean showOverflowMenu() {
        // Removing any pending post first keeps repeated calls from queuing more than one open
        // task.
        this.decorToolbar.getCustomView().removeCallbacks(this.openMenuTask);
        MathUtil.postOnAnimation(this.decorToolbar.getCustomView(), this.openMenuTask);
        return true;
    }

    @Override
    public boolean collapseActionView() {
        if (this.decorToolbar.isProgressShowing()) {
            this.decorToolbar.invalidateOptionsMenu();
            return true;
        }
        return false;
    }

    /**
     * Clears the menu, then creates and prepares it as feature 0 through the window callback. If
     * either step returns false the menu is cleared again, so no partly built items remain.
     */
    void populateMenu() {
        Menu ensureMenu = ensureMenu();
        ActionMenuPresenter actionMenuPresenter = ensureMenu instanceof ActionMenuPresenter ? (ActionMenuPresenter) ensureMenu : null;
        if (actionMenuPresenter != null) {
            // Updates are batched while a presenter-backed menu is refilled; the finally block
            // ends the batch even if a callback throws.
            actionMenuPresenter.beginUpdate();
        }
        try {
            ensureMenu.clear();
            if (!this.windowCallback.onCreatePanelMenu(0, ensureMenu) || !this.windowCallback.onPreparePanel(0, null, ensureMenu)) {
                ensureMenu.clear();
            }
        } finally {
            if (actionMenuPresenter != null) {
                actionMenuPresenter.endUpdate();
            }
        }
    }

    @Override
    public boolean onKeyShortcut(int i, KeyEvent keyEvent) {
        Menu ensureMenu = ensureMenu();
        if (ensureMenu != null) {
            // Qwerty mode is on unless the key's device reports keyboard type 1 (numeric); with no
            // event, device id -1 is used.
            ensureMenu.setQwertyMode(KeyCharacterMap.load(keyEvent != null ? keyEvent.getDeviceId() : -1).getKeyboardType() != 1);
            ensureMenu.performShortcut(i, keyEvent, 0);
        }
        // Returns true whether or not a shortcut matched, and also when there is no menu.
        return true;
    }

    @Override
    public void setMenuVisibilityChanged(boolean z) {
        // Repeated values are ignored, so listeners hear only real changes.
        if (z != this.notifyFlag) {
            this.notifyFlag = z;
            int size = this.listeners.size();
            for (int i = 0; i < size; i++) {
                this.listeners.get(i).onMenuVisibilityChanged(z);
            }
        }
    }

    /**
     * Returns the presenter's list view only when the menu and presenter exist and the adapter has
     * at least one item; otherwise null.
     */
    private View createMenuView(Menu menu) {
        preparePopupMenu(menu);
        if (!(menu == null || this.menuPresenter == null)) {
            if (this.menuPresenter.getAdapter().getCount() > 0) {
                return (View) this.menuPresenter.getMenuView(this.decorToolbar.getCustomView());
            }
        }
        return null;
    }

    /**
     * Creates the list presenter once and only for ActionMenuPresenter menus, then attaches it to
     * that menu. Its theme is the current theme plus the popup theme and the panel menu list
     * theme, or the compact menu style when no list theme is set.
     */
    private void preparePopupMenu(Menu menu) {
        if (this.menuPresenter == null && (menu instanceof ActionMenuPresenter)) {
            ActionMenuPresenter actionMenuPresenter = (ActionMenuPresenter) menu;
            Context context = this.decorToolbar.getContext();
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getResources().newTheme();
            // Copying into a new Theme keeps the styles applied below from altering the context's
            // own theme.
            theme.setTo(context.getTheme());
            theme.resolveAttribute(android.support.v7.appcompat.R.attr.actionBarPopupTheme, typedValue, true);
            if (typedValue.resourceId != 0) {
                theme.applyStyle(typedValue.resourceId, true);
            }
            theme.resolveAttribute(android.support.v7.appcompat.R.attr.panelMenuListTheme, typedValue, true);
            if (typedValue.resourceId != 0) {
                theme.applyStyle(typedValue.resourceId, true);
            } else {
                theme.applyStyle(android.support.v7.appcompat.R.style.Theme_AppCompat_CompactMenu, true);
            }
            // Theme resource 0 gives a plain wrapper whose theme is then replaced with the one
            // assembled above.
            Context popupContext = new ContextThemeWrapper(context, 0);
            popupContext.getTheme().setTo(theme);
            this.menuPresenter = new ListMenuPresenter(popupContext,
                    android.support.v7.appcompat.R.layout.abc_list_menu_item_layout);
            this.menuPresenter.setCallback(new PanelCallback());
            actionMenuPresenter.addMenuPresenter(this.menuPresenter);
        }
    }

    /**
     * Installs the open and action callbacks on the toolbar on first use only, then returns the
     * toolbar's menu.
     */
    private Menu ensureMenu() {
        if (!this.menuCreated) {
            this.decorToolbar.setMenuCallbacks(new MenuOpenCallback(), new ActionMenuCallback());
            this.menuCreated = true;
        }
        return this.decorToolbar.getMenu();
    }
}
