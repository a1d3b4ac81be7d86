/*
 * Check listener for the EULA checkbox that enables the continue button whenever the box is
 * checked.
 */
package app.core;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AgreementCheckStep agreementStep;

    AgreementCheckListener(AgreementCheckStep step) {
        this.agreementStep = step;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Reaches the step's package-private continueButton field directly.
        this.agreementStep.continueButton.setEnabled(checked);
    }
}
