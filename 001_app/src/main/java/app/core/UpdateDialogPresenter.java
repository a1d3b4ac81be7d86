/*
 * A confirm step that shows a password dialog when the stored settings call for it. The
 * constructor injects settings from the shared AppComponent. confirm wraps the caller's callback
 * so that it runs once the dialog reports done, and it returns whether a dialog was shown.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;

public class UpdateDialogPresenter implements ConfirmAction {

    public UpdateDialogPresenter() {
        AppComponent.getInstance().getComponent().inject(this);
    }

    @Override public boolean confirm(Activity activity, Callback callback) {
        return checkAndShow(activity, new DialogCallbackAdapter(this, callback));
    }

    @Provided
    PrefsStore settings;

    private boolean checkAndShow(Activity activity, WebFilterPasswordDialog.PasswordDialogListener callback) {
        // A dialog is due only when isEnabled is false and the stored name is non-empty. For
        // example, false with name "x" shows it, while an empty name does not.
        boolean showDialog = !settings.isEnabled() && !settings.getName().isEmpty();
        if (showDialog) {
            createDialog(activity, callback).show();
        }
        return showDialog;
    }

    private Dialog createDialog(Activity activity, WebFilterPasswordDialog.PasswordDialogListener callback) {
        return new WebFilterPasswordDialog(activity, callback);
    }
}
