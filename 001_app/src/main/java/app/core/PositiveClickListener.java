/*
 * Posts a PositiveButtonClicked event with the dialog key and positiveExtras each time the button
 * it is attached to is clicked.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.dialog.DialogEventType;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final EventDialog.DialogParams params;

    PositiveClickListener(EventDialog.DialogParams params) {
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // applyTo attaches this listener only when positiveResId is set.
        AppRoot.getSettings()
                .post(
                        DialogEventType.PositiveButtonClicked.newEvent(this.params.dialogKey,
                                this.params.positiveExtras));
    }
}
