package com.dorrarex.kts.gui.wizard;

import app.core.StepNavigator;
import app.core.WizardSteps;

/**
 * The program's wizards. Each builds its own sequence of steps (WizardSteps) and says whether the
 * step counter is shown, which is the case for the wizards whose steps are counted.
 */
public enum WizardType {
    /** First run: welcome, agreements, portal account, license, final step. */
    Main(true),
    /** Only the agreements, when they changed after the first run. */
    Agreements(true),
    /** Anti-theft setup: its introduction, secret code, device administrator, share. */
    AntiTheftSetup(false),
    /** Privacy protection setup: its introduction, secret code, protection prompt, share. */
    PPSetup(false),
    /** Portal registration. */
    UcpRegistration(true),
    /** The portal wizard's (UcpWizardActivity) account step alone: the mode was chosen before it. */
    UcpSignInRegistrationShort(false),
    UcpSignUpRegistrationShort(false);

    private final boolean stepCounterVisible;

    WizardType(boolean stepCounterVisible) {
        this.stepCounterVisible = stepCounterVisible;
    }

    public StepNavigator createSteps() {
        switch (this) {
            case Main:
                return WizardSteps.buildWelcomeSteps();
            case Agreements:
                return WizardSteps.buildIntroSteps();
            case AntiTheftSetup:
                return WizardSteps.buildMainSteps();
            case PPSetup:
                return WizardSteps.buildRecoverySteps();
            case UcpSignInRegistrationShort:
            case UcpSignUpRegistrationShort:
                // Step 7, which UcpWizardActivity.onStepChanged shows in the chosen mode.
                StepNavigator navigator = new StepNavigator(false);
                navigator.addStep(7, false);
                return navigator;
            default:
                return WizardSteps.buildSimpleSteps();
        }
    }

    public boolean isStepCounterVisible() {
        return stepCounterVisible;
    }
}
