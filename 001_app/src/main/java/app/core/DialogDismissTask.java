/*
 * Notifies the dialog's listener if one is set, then dismisses the dialog only while it is still
 * resumed.
 */
package app.core;

class DialogDismissTask implements Runnable {

	final PrivacyModeDialog owner;

	DialogDismissTask(PrivacyModeDialog dlg) {
		owner = dlg;
	}

	@Override
	public void run() {
		if (owner.listener != null)
			owner.listener.onToggleRequested();
		if (owner.isResumed()) {
			owner.dismissDialog();
		}
	}

}
