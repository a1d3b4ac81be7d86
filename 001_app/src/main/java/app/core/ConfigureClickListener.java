package app.core;

import android.view.View;

class ConfigureClickListener implements View.OnClickListener {
    final ProtectionPromptStep protectionStep;

    ConfigureClickListener(ProtectionPromptStep step) {
        this.protectionStep = step;
    }

    @Override
    public void onClick(View view) {
        // The fragment must be attached, since getActivity() is dereferenced. The activity starts
        // before the step finishes.
        this.protectionStep.fragment.getActivity().startActivity(HiddenContactsActivity.createIntent(this.protectionStep.context, true));
        this.protectionStep.finishStep();
    }
}
