/*
 * Main menu button for the safe browser. When ActivationHelper reports restriction, a click opens
 * the premium dialog and the wizard event with 1; otherwise it opens the browser setup wizard or
 * the browser itself.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.menu.KisMenuButton;

final class SafeBrowserMenuButton extends KisMenuButton {
    public SafeBrowserMenuButton(MainMenuFragment menu) {
        super(menu, R.string.kis_menu_safe_browser, R.drawable.ic_menu_browser, ButtonId.SAFE_BROWSER_MENU_BUTTON);
    }

    @Override
    protected void updateIcon() {
        this.icon.setImageResource(R.drawable.ic_menu_browser_premium);
    }

    @Override
    public void onClick() {
        UiEventWithResult request;
        if (isLocked()) {
            ActivationDialogs.showPremiumDialog(getMenu().getActivity());
            request = UiEventType.OpenPremiumWizard.newEvent(Integer.valueOf(1));
        } else {
            GA.難經本義(GA.PremiumIconsPaidModeActions.PaidModeBrowser);
            // If browser setup is still needed the setup wizard event is chosen, otherwise
            // OpenSafeBrowser with false.
            request = BrowserSettingsActivity.isSetupRequired() ? UiEventType.ShowSafeBrowserWizard.newEvent() : UiEventType.OpenSafeBrowser.newEvent(Boolean.valueOf(false));
        }
        // Each branch posts exactly one event through the same settings bus.
        AppRoot.getSettings().post(request);
    }

    @Override
    public boolean isLocked() {
        return ActivationHelper.isRestricted();
    }
}
