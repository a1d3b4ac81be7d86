/*
 * Dialog click handler that calls the wizard's close callback if one is set, then finishes the
 * wizard whichever button was pressed.
 */
package app.core;

import android.content.DialogInterface;

import com.dorrarex.kts.gui.wizard.WizardActivity;

public class WizardFinishListener implements DialogInterface.OnClickListener {
    final WizardActivity wizard;

    public WizardFinishListener(WizardActivity activity) {
        wizard = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (WizardActivity.getCloseCallback(wizard) != null)
            WizardActivity.getCloseCallback(wizard).onWizardClosed();

        wizard.finish();
    }
}
