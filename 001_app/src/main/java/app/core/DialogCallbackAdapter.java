/*
 * Adapts the password dialog's completion to a ConfirmAction callback. When the dialog reports
 * onDone, the wrapped callback runs.
 */
package app.core;

class DialogCallbackAdapter implements WebFilterPasswordDialog.PasswordDialogListener {
    final UpdateDialogPresenter owner;
    final ConfirmAction.Callback callback;

    DialogCallbackAdapter(UpdateDialogPresenter owner, ConfirmAction.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override public void onDone() {
        callback.run();
    }
}
