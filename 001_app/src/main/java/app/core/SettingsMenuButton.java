/*
 * Main menu settings button: each click passes the settings action to GA.難經本義 and posts
 * SettingsOpenRequested on the settings bus.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.menu.KisMenuButton;

final class SettingsMenuButton extends KisMenuButton {
    SettingsMenuButton(MainMenuFragment menu) {
        super(menu, R.string.kis_menu_settings, R.drawable.ic_menu_settings, ButtonId.SETTINGS_MENU_BUTTON);
    }

    @Override
    public void onClick() {
        GA.難經本義(GA.MainWindowActions.OpenSettingsButtonPressed);
        AppRoot.getSettings().post(UiEventType.SettingsOpenRequested.newEvent());
    }
}
