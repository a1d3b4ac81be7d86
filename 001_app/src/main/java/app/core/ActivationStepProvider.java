/*
 * Defines a source of activation wizard steps: it is bound to a navigator, reports whether it is
 * ready, and builds the step view.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.wizard.steps.AbstractActivationStep;

public interface ActivationStepProvider {
    void bindHost(StepNavigator navigator);

    boolean isReady();

    AbstractActivationStep createStep(LayoutInflater layoutInflater, Fragment fragment);
}
