/*
 * When a dialog is cancelled, this calls the owner's cancel and then its dismiss, in that order.
 */
package app.core;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnCancelListener
{
	final DialogOwner owner;

    CancelDismissListener(DialogOwner owner)
    {
        this.owner = owner;
    }

	@Override
	public void onCancel(DialogInterface dialog)
	{
		owner.cancel();
		owner.dismiss();
	}
}
