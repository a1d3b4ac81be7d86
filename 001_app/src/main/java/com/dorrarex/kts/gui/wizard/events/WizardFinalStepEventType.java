package com.dorrarex.kts.gui.wizard.events;

/** What the wizard's last step asks of its screen: to close the wizard. */
public enum WizardFinalStepEventType {
    CloseWizard
}
