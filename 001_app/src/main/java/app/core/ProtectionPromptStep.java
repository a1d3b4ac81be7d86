/*
 * Simple wizard step that offers to set up protection. The primary button opens the hidden
 * contacts screen through ConfigureClickListener and then finishes the step. The secondary button
 * finishes the step through SkipClickListener without opening anything.
 */
package app.core;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.wizard.steps.WizardSimpleStep;
import com.evvania.R;

public class ProtectionPromptStep extends WizardSimpleStep {

    public ProtectionPromptStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected WizardSimpleStepBuilder createBuilder(int layout) {
        WizardSimpleStepBuilder builder = new WizardSimpleStepBuilder(this.inflater, layout)
                .setImage(getDrawable(R.drawable.wizard_pp_configure_logo))
                .setTitle(getString(R.string.str_wizard_pp_configuration_title))
                .setMessage(getString(R.string.str_wizard_pp_configuration))
                .setButtonText(getString(R.string.str_wizard_pp_select_btn))
                .setButtonClickListener(new ConfigureClickListener(this))
                .setSecondaryButtonText(getString(R.string.str_wizard_pp_skip))
                .setSecondaryButtonClickListener(new SkipClickListener(this));
        return builder;
    }

    @Override
    public Dialog createDialog(int id) {
        // This step shows no dialogs.
        return null;
    }
}
