/*
 * Posts a PositiveButtonClicked event with the dialog key and positiveExtras, exactly as
 * PositiveClickListener does, on each click.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.dialog.DialogEventType;

class PositiveTextClickListener implements DialogInterface.OnClickListener {
    final EventDialog.DialogParams params;

    PositiveTextClickListener(EventDialog.DialogParams params) {
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // applyTo uses it only when positiveResId is -1 and positiveText is non-null.
        AppRoot.getSettings()
                .post(
                        DialogEventType.PositiveButtonClicked.newEvent(this.params.dialogKey,
                                this.params.positiveExtras));
    }
}
