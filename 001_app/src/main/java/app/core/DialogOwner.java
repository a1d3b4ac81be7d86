package app.core;

/**
 * A dialog's owner as its cancel listeners (CancelDismissListener, DialogCancelHandler) see it: a
 * cancel step and the dismiss that ends the dialog.
 */
interface DialogOwner {
    void cancel();

    void dismiss();
}
