/*
 * Handles the close button of the out-of-memory scan dialog by resetting the result code held in
 * the antivirus controller's current state.
 */
package app.core;

import android.content.DialogInterface;

class OutOfMemoryDialogListener implements DialogInterface.OnClickListener {
    final MainMenuFragment menu;

    OutOfMemoryDialogListener(MainMenuFragment mainMenuFragment) {
        menu = mainMenuFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AppRoot.getAntivirusController().getState().resetResultCode();
    }
}
