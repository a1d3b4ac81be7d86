/*
 * Posts a NegativeButtonClicked event with the dialog key and negativeExtras each time the button
 * it is attached to is clicked.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.dialog.DialogEventType;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final EventDialog.DialogParams params;

    NegativeClickListener(EventDialog.DialogParams params) {
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // applyTo attaches this listener only when negativeResId is set.
        AppRoot.getSettings()
                .post(
                        DialogEventType.NegativeButtonClicked.newEvent(this.params.dialogKey,
                                this.params.negativeExtras));
    }
}
