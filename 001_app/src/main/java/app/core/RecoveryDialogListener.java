/*
 * Handles the secret-code dialog choice: item 0 saves the checker's current state, switches it to
 * recovery-code entry, marks the code unverified and refreshes. Every choice dismisses the dialog.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.controls.secretcode.SecretCodeChecker;

public class RecoveryDialogListener implements DialogInterface.OnClickListener {
	final SecretCodeChecker checker;
	
	public RecoveryDialogListener(SecretCodeChecker checker) { this.checker = checker; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// The state is saved before the mode changes, so the saved state is the one shown
			// before recovery.
			SecretCodeChecker.saveState(checker, SecretCodeChecker.getState(checker));
			SecretCodeChecker.setCodeMode(checker, SecretCodeChecker.SecretCodeMode.EnterRecoveryMode);
			SecretCodeChecker.setCodeVerified(checker, false);
			checker.updateState(true);
			break;
		default:
			break;
		}
		
		dialog.dismiss();
	}

}
