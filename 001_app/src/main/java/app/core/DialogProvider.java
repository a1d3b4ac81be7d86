package app.core;

import android.app.Dialog;

/** Builds the dialog of an id for a screen that shows its dialogs through a FragmentRegistry. */
public interface DialogProvider {
    Dialog createDialog(int id);
}
