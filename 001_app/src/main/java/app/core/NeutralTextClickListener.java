/*
 * Posts a NeutralButtonClicked event with the dialog key and neutralExtras, exactly as
 * NeutralClickListener does, on each click.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.dialog.DialogEventType;

class NeutralTextClickListener implements DialogInterface.OnClickListener {
    final EventDialog.DialogParams params;

    NeutralTextClickListener(EventDialog.DialogParams params) {
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // applyTo uses it only when neutralResId is -1 and neutralText is non-null.
        AppRoot.getSettings()
                .post(
                        DialogEventType.NeutralButtonClicked.newEvent(this.params.dialogKey,
                                this.params.neutralExtras));
    }
}
