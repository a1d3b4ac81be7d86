/*
 * Close-button handler for the risk warning dialog: it reports the fragment's warning type with
 * BUTTON_NEGATIVE to its listener, whatever the which argument holds.
 */
package app.core;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {

    final KitKatWarningFragment receiver;

    CloseClickListener(KitKatWarningFragment receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        receiver.listener.onResult(receiver.warningType, DialogInterface.BUTTON_NEGATIVE);
    }
}
