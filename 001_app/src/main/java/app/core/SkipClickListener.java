/*
 * Click listener for the skip button that finishes its ProtectionPromptStep without opening any
 * screen.
 */
package app.core;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final ProtectionPromptStep protectionStep;

    SkipClickListener(ProtectionPromptStep step) {
        this.protectionStep = step;
    }

    @Override
    public void onClick(View view) {
        this.protectionStep.finishStep();
    }
}
