/*
 * Main menu button for SMS anti-phishing that shows the premium icon and is offered only on
 * devices with telephony. When ActivationHelper reports restriction, a click opens the premium
 * dialog and posts OpenPremiumWizard with 2; otherwise it passes the paid-mode action to GA.難經本義
 * and opens the anti-phishing settings.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.menu.KisMenuButton;

public class SmsAntiphishingMenuButton extends KisMenuButton {
    SmsAntiphishingMenuButton(MainMenuFragment menu) {
        super(menu, R.string.kis_menu_sms_antiphishing, R.drawable.ic_menu_antiphishing, ButtonId.SMS_ANTIPHISHING_BUTTON);
    }

    @Override
    protected void updateIcon() {
        this.icon.setImageResource(R.drawable.ic_menu_antiphishing_premium);
    }

    @Override
    public void onClick() {
        UiEventWithResult request;
        if (isLocked()) {
            ActivationDialogs.showPremiumDialog(getMenu().getActivity());
            request = UiEventType.OpenPremiumWizard.newEvent(Integer.valueOf(2));
        } else {
            GA.難經本義(GA.PremiumIconsPaidModeActions.PaidModeSMSAntiphishing);
            request = UiEventType.OpenSmsAntiphishingSettings.newEvent();
        }
        // Each branch posts exactly one event through the same settings bus.
        AppRoot.getSettings().post(request);
    }

    @Override
    public boolean isAvailable() {
        return DeviceFeatures.hasTelephony();
    }

    @Override
    public boolean isLocked() {
        // Locked whenever activation is restricted, with no check of isAvailable.
        return ActivationHelper.isRestricted();
    }
}
