package app.core;

class DialogDismissTask implements Runnable {

	final PrivacyModeDialog owner;

	DialogDismissTask(PrivacyModeDialog dlg) {
		owner = dlg;
	}

	@Override
	public void run() {
		// The listener is optional. Dismissal happens while the dialog is added, also with its
		// screen away, so the screen comes back without it.
		if (owner.listener != null)
			owner.listener.onToggleRequested();
		if (owner.isAdded()) {
			owner.dismissDialog();
		}
	}

}
