package com.evvania.menu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.R;

import app.core.MainMenuFragment;

/**
 * One button of the main menu: its title, its icon, whether it is shown, and what a click does.
 * The menu builds the button's view with createView; a click runs onClick, which by default runs
 * performAction.
 */
public abstract class KisMenuButton {
    /** The buttons of the main menu. */
    public enum ButtonId {
        SCAN_MENU_BUTTON,
        UPDATE_MENU_BUTTON,
        CALL_SMS_STATUS_MENU_BUTTON,
        AT_PORTAL_MENU_BUTTON,
        SETTINGS_MENU_BUTTON,
        SMS_ANTIPHISHING_BUTTON,
        SAFE_BROWSER_MENU_BUTTON,
        PRIVACY_PROTECTION_MENU_BUTTON,
        HELP_MENU_BUTTON,
        EXPAND_MENU_BUTTON
    }

    private final MainMenuFragment menu;
    private final int titleResId;
    private final int iconResId;
    private boolean visible = true;
    private boolean folded;
    private boolean scanning;
    protected ImageView icon;

    protected KisMenuButton(MainMenuFragment menu, int titleResId, int iconResId, ButtonId id) {
        this.menu = menu;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public MainMenuFragment getMenu() {
        return menu;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public Drawable getIcon(Activity activity) {
        return activity.getResources().getDrawable(iconResId);
    }

    /** Shown while its feature is available and the menu has not hidden it. */
    public boolean isVisible() {
        return visible && isAvailable();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public boolean isAvailable() {
        return true;
    }

    /** A locked button's feature needs the premium licence. */
    public boolean isLocked() {
        return false;
    }

    public View createView(Activity activity, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.kis_menu_button, null);
        ((TextView) view.findViewById(R.id.menu_button_text_textview)).setText(titleResId);
        icon = (ImageView) view.findViewById(R.id.menu_button_icon_imageview);
        icon.setImageDrawable(getIcon(activity));
        if (isLocked())
            updateIcon();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KisMenuButton.this.onClick();
            }
        });
        return view;
    }

    /** Shows on the icon whether the button is locked (run only while it is locked: the premium buttons show their premium icon). */
    protected void updateIcon() {
        if (icon != null) {
            icon.setAlpha(isLocked() ? 0.5F : 1.0F);
        }
    }

    /** Brings the button in step with the state after the menu opens or closes. */
    public void refresh() {
        // Before createView there is no view to bring in step (the menu refreshes as it is built).
        if (icon != null && isLocked()) {
            updateIcon();
        }
    }

    public void onClick() {
        performAction();
    }

    public void performAction() {
    }
}
