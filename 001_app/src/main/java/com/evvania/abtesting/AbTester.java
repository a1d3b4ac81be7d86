package com.evvania.abtesting;

import android.view.View;
import android.widget.TextView;

import com.evvania.kmsshared.KMSApplication;

import app.core.FeatureFlags3;
import app.core.Session3;

/**
 * A/B test of the premium offer: once activated (AbActivateEvent), the test's flags decide whether
 * the premium and trial buttons show the test's look; the clicks of the offer are counted and the
 * source that led to it is kept.
 */
public final class AbTester {

    /** Where the user came to the premium offer from. */
    public enum ActivationSource {
        UNDEFINED,
        GO_TO_PREMIUM_BTN,
        LICENSE_INFO_PANEL,
        LICENSE_INFO_PANEL_TRIAL,
        WIZARD_ANTIPHISHING,
        WIZARD_AUTO_SCAN,
        WIZARD_PRIVACY_PROTECTION,
        WIZARD_SAFE_BROWSER,
        WIZARD_ALL_FEATURES
    }

    private static AbTester instance;

    /** Set by the component (AbTesterInjector). */
    public Session3<FeatureFlags3> session;

    private boolean activated;
    private ActivationSource activationSource = ActivationSource.UNDEFINED;
    private int premiumClicks;
    private int buyClicks;
    private int activateClicks;
    private int trialClicks;

    public static synchronized AbTester getInstance() {
        if (instance == null) {
            instance = new AbTester();
            KMSApplication.getAppComponent().inject(instance);
        }
        return instance;
    }

    /** The test starts taking part once its alarm has run. */
    public void activate() {
        activated = true;
    }

    private boolean isInTest() {
        return activated && session != null && session.hasValue() && session.getValue().isActive();
    }

    public void setActivationSource(ActivationSource source) {
        activationSource = source;
    }

    /** A button of the test's group stands out (bold) while the licence is not active. */
    public void applyToButton(TextView button, boolean licenseActive) {
        button.setSelected(isInTest() && !licenseActive);
    }

    public void applyTrialStyle(TextView button) {
        button.setSelected(isInTest());
    }

    public void applyTo(TextView view) {
        if (!isInTest()) {
            return;
        }
        view.setSelected(true);
    }

    public void setupPremiumButtonText(TextView view) {
        applyTo(view);
    }

    public void setupBuyButton(View button) {
        button.setSelected(isInTest());
    }

    public void onPremiumButtonClicked() {
        premiumClicks++;
    }

    public void onPremiumButtonPressed() {
        premiumClicks++;
    }

    public void trackBuyClick() {
        buyClicks++;
    }

    public void trackActivateClick() {
        activateClicks++;
    }

    public void trackTrialClick() {
        trialClicks++;
    }

    public void trackTryNowClick() {
        trialClicks++;
    }
}
