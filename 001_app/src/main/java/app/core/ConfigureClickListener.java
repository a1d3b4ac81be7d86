package app.core;

import android.view.View;

class ConfigureClickListener implements View.OnClickListener {
    final ProtectionPromptStep protectionStep;

    ConfigureClickListener(ProtectionPromptStep step) {
        this.protectionStep = step;
    }

    @Override
    public void onClick(View view) {
        // The step's fragment and context are protected to its own package: the button's context is
        // the step's activity. The activity starts before the step finishes.
        view.getContext().startActivity(HiddenContactsActivity.createIntent(view.getContext(), true));
        this.protectionStep.finishStep();
    }
}
