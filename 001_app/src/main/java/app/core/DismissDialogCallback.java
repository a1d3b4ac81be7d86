/*
 * When the receiver matches, resets the owning fragment's resolution state, then dismisses the
 * dialog it was paired with.
 */
package app.core;

import android.app.Dialog;

class DismissDialogCallback extends SchemeReceiver {
	final ResolutionFragment.ResolveTask task;
	final Dialog dialog;
	
	DismissDialogCallback(ResolutionFragment.ResolveTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	protected void onMatched() {
		task.fragment.reset();
		dialog.dismiss();
	}
}
