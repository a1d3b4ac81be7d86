/*
 * Main menu button for privacy protection that shows the premium icon and is offered only when the
 * privacy controller reports support. When locked, a click opens the premium dialog and posts
 * OpenPremiumWizard with 3; otherwise it passes the paid-mode action to GA.難經本義 and opens menu
 * item 1.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.menu.KisMenuButton;

final class PrivacyProtectionMenuButton extends KisMenuButton {
    public PrivacyProtectionMenuButton(MainMenuFragment menu) {
        super(menu, R.string.kis_menu_show_info, R.drawable.ic_menu_privacy, ButtonId.PRIVACY_PROTECTION_MENU_BUTTON);
    }

    @Override
    protected void updateIcon() {
        this.icon.setImageResource(R.drawable.ic_menu_privacy_premium);
    }

    @Override
    public void onClick() {
        if (isLocked()) {
            ActivationDialogs.showPremiumDialog(getMenu().getActivity());
            AppRoot.getSettings().post(UiEventType.OpenPremiumWizard.newEvent(Integer.valueOf(3)));
            return;
        }
        GA.難經本義(GA.PremiumIconsPaidModeActions.PaidModePrivacyProtection);
        getMenu().onItemClick(1);
    }

    @Override
    public boolean isAvailable() {
        return AppRoot.getPrivacyProtectionController().isSupported();
    }

    @Override
    public boolean isLocked() {
        // true ^ x is simply !x: the button is locked only when supported, not restricted, and the
        // pulse options are not locked.
        return (!isAvailable() || ActivationHelper.isRestricted()) ? false : true ^ OptionRegistry.getPulseOptions().isLocked();
    }
}
