package app.core;

import com.evvania.kmsshared.KMSApplication;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.wizard.steps.AbstractActivationStep;
import com.dorrarex.kts.gui.wizard.steps.WizardOfferPremiumStep;

public class WizardStepFactory implements ActivationStepProvider {
    @Override // app.core.ActivationStepProvider
    public AbstractActivationStep createStep(LayoutInflater layoutInflater, Fragment fragment) {
        // Offers premium only when AppRoot is ready and layout options have keys. Otherwise the
        // plain activation choice step is used.
        if (!KMSApplication.isReady() || OptionRegistry.getLayoutOptions().getEntries().isEmpty()) {
            return new ActivationChoiceStep(layoutInflater, fragment);
        }
        return new WizardOfferPremiumStep(layoutInflater, fragment);
    }

    @Override // app.core.ActivationStepProvider
    public boolean isReady() {
        return true;
    }

    @Override // app.core.ActivationStepProvider
    public void bindHost(StepNavigator stepNavigator) {
        stepNavigator.addStepWithArg(24, true, 8);
    }
}
