/*
 * Forwards every cancel event of a dialog to dismiss on the DialogOwner given at construction.
 */
package app.core;

import android.content.DialogInterface;

class DialogCancelHandler implements DialogInterface.OnCancelListener {

    final DialogOwner owner;

    DialogCancelHandler(DialogOwner dialogOwner) {
        owner = dialogOwner;
    }

    @Override // DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        owner.dismiss();
    }
}
