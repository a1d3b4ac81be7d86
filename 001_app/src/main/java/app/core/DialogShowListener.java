/*
 * Runs when the risk warning dialog appears. It fetches the positive button, which only exists
 * once the dialog is shown, enables it to match the checkbox's current state, and then attaches a
 * listener that keeps the button and checkbox in step.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.CheckBox;

class DialogShowListener implements DialogInterface.OnShowListener {
    final KitKatWarningFragment receiver;
    final CheckBox checkBox;

    DialogShowListener(KitKatWarningFragment f, CheckBox box) {
        this.receiver = f;
        this.checkBox = box;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialog2 alertDialog = (AlertDialog2) dialog;
        receiver.acceptButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        receiver.acceptButton.setEnabled(checkBox.isChecked());
        checkBox.setOnCheckedChangeListener(receiver.new RiskCheckListener());
    }
}
