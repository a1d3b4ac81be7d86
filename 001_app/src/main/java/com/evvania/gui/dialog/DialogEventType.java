package com.evvania.gui.dialog;

import app.core.DialogEvent;

/**
 * What happened to a dialog shown through EventDialog, posted on the app bus with the dialog's
 * key and, for the buttons, the extras given for that button.
 */
public enum DialogEventType {
    PositiveButtonClicked,
    NegativeButtonClicked,
    NeutralButtonClicked,
    DialogCancelled,
    DialogDismissed;

    public DialogEvent newEvent(String dialogKey) {
        return new DialogEvent(dialogKey, this, null);
    }

    public DialogEvent newEvent(String dialogKey, Object extras) {
        return new DialogEvent(dialogKey, this, extras);
    }
}
