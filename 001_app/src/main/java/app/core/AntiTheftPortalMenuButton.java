/*
 * Main-menu button for the anti-theft portal. A press records an analytics action and then posts
 * an OpenAntiTheftPortal UI event, with argument false, through the object returned by
 * AppRoot.getSettings().
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.menu.KisMenuButton;

final class AntiTheftPortalMenuButton extends KisMenuButton {
    AntiTheftPortalMenuButton(MainMenuFragment paramMainMenuFragment) {
        super(paramMainMenuFragment, R.string.kis_menu_anti_theft_portal, R.drawable.ic_menu_antitheft, ButtonId.AT_PORTAL_MENU_BUTTON);
    }

    @Override
    public void performAction() {
        GA.難經本義(GA.MainWindowActions.OpenPortalButtonPressed);
        AppRoot.getSettings().post(UiEventType.OpenAntiTheftPortal.newEvent(Boolean.valueOf(false)));
    }
}
