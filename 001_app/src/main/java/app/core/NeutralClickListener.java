/*
 * Posts a NeutralButtonClicked event with the dialog key and neutralExtras each time the button it
 * is attached to is clicked.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.dialog.DialogEventType;

class NeutralClickListener implements DialogInterface.OnClickListener {
    final EventDialog.DialogParams params;

    NeutralClickListener(EventDialog.DialogParams params) {
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // applyTo attaches this listener only when neutralResId is set.
        AppRoot.getSettings()
                .post(
                        DialogEventType.NeutralButtonClicked.newEvent(this.params.dialogKey,
                                this.params.neutralExtras));
    }
}
