package com.evvania.additional.gui;

import android.content.DialogInterface;

/**
 * The external code dialog's button: closes the dialog, back to the about screen.
 */
final class ExternalCodeDialogListener implements DialogInterface.OnClickListener {
    private final AboutActivity activity;

    ExternalCodeDialogListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(0);
    }
}
