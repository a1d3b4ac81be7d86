/*
 * Handles the overlay's cancel button by setting the owner's cancelled flag, which makes
 * isBlockDisabled return true until the next showUnblockDialog.
 */
package app.core;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final UninstallBlockController owner;

    CancelClickListener(UninstallBlockController owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        owner.cancelled = true;
    }
}
