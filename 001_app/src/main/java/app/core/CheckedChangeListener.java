package app.core;

import android.widget.CompoundButton;

/**
 * Relabels the agreement step's continue button when the KSN box is ticked or cleared.
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final AgreementCheckStep step;

    CheckedChangeListener(AgreementCheckStep step) {
        this.step = step;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        step.updateContinueButtonText();
    }
}
