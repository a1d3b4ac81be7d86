package app.core;

import com.evvania.kmsshared.KMSApplication;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.wizard.steps.AbstractActivationStep;
import com.dorrarex.kts.gui.wizard.steps.WizardOfferPremiumStep;

public class AlternateWizardStepFactory extends WizardStepFactory {
    @Override // app.core.WizardStepFactory, app.core.ActivationStepProvider
    public AbstractActivationStep createStep(LayoutInflater layoutInflater, Fragment fragment) {
        // Same readiness rule as the parent, but falls back to CustomActivationStep. isReady and
        // bindHost are inherited.
        if (!KMSApplication.isReady() || OptionRegistry.getLayoutOptions().getEntries().isEmpty()) {
            return new CustomActivationStep(layoutInflater, fragment);
        }
        return new WizardOfferPremiumStep(layoutInflater, fragment);
    }
}
