/*
 * Handles a button press on the secret code dialog. For button index 0 it stores the entered code
 * as the accepted value, clears the pending flag and marks the checker as checked.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.controls.secretcode.SecretCodeChecker;

public class SecretCodeClickListener implements DialogInterface.OnClickListener {
    final SecretCodeChecker checker;

    public SecretCodeClickListener(SecretCodeChecker secretCodeChecker) {
        this.checker = secretCodeChecker;
    }

    @Override
    public void onClick(DialogInterface anInterface, int i) {
        switch (i) {
            case 0:
                SecretCodeChecker.setAcceptedValue(this.checker, SecretCodeChecker.getEnteredValue(this.checker));
                SecretCodeChecker.setPending(this.checker, false);
                this.checker.setChecked(true);
                break;
        }
        // Any button, index 0 included, dismisses the dialog.
        anInterface.dismiss();
    }
}
