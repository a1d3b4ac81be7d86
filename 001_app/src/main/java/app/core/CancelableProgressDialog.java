/*
 * A progress dialog that remembers its owning ProgressTask and consumes the back key, so the user
 * cannot close it by pressing back while the task runs.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

class CancelableProgressDialog extends ProgressDialog {

    final ProgressTask owner;

    CancelableProgressDialog(ProgressTask owner, Context context) {
        super(context);
        this.owner = owner;
    }

    // Consumes the back key so the dialog stays open.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Keys other than back are reported as unhandled, and the superclass handler is never
        // called for them.
        return false;
    }
}
