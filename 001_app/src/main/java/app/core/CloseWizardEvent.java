/*
 * Carries a WizardFinalStepEventType value through ValueHolder and adds no behavior of its own.
 */
package app.core;

import com.dorrarex.kts.gui.wizard.events.WizardFinalStepEventType;

public class CloseWizardEvent extends ValueHolder<WizardFinalStepEventType> {
    public CloseWizardEvent(WizardFinalStepEventType value) {
        super(value);
    }
}
