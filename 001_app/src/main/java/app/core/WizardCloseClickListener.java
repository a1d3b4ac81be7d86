/*
 * Closes the wizard when a dialog button is clicked, by posting an event.
 */
package app.core;

import android.content.DialogInterface;

import com.dorrarex.kts.gui.wizard.events.WizardFinalStepEventType;

final class WizardCloseClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so every button this listener is set on acts alike.
        AppRoot.getSettings().post(new CloseWizardEvent(WizardFinalStepEventType.CloseWizard));
    }
}
