package app.core;

import android.app.Activity;

/**
 * The product's own licensing (its activation app ids, trial, purchase flow and activation handler),
 * which the component injects into KMSApplication.CustomLicensingWrapper.
 */
public interface Credentials {
    boolean isTrialEnabled();

    int[] getActivation2AppIds();

    boolean isRestorePurchaseOrBuyCustomized();

    void processRestorePurchaseOrBuy(Activity activity, ActivationHandler activationHandler);

    ActivationHandler newCustomActivationHandlerInstance(LicenseListener2 controller, Activity activity, boolean logEnabled, boolean secondaryFlag);
}
