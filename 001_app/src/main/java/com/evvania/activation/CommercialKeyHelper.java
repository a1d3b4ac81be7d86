package com.evvania.activation;

import com.evvania.activation.settings.LicenseManager;
import com.evvania.activation.settings.SubscriptionLicense;

/**
 * A commercial key activated while a subscription is on replaces the subscription.
 */
public final class CommercialKeyHelper {
    private CommercialKeyHelper() {
    }

    /** The user confirmed the commercial key: the subscription stops counting as active. */
    public static void onActivationConfirmed() {
        SubscriptionLicense subscriptionLicense = (SubscriptionLicense) LicenseManager.getInstance().getSection(6);
        synchronized (SubscriptionLicense.class) {
            subscriptionLicense.load();
            subscriptionLicense.subscriptionActive = false;
            subscriptionLicense.save();
        }
    }
}
