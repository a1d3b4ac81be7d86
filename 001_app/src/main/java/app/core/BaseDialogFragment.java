package app.core;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the program's dialogs: a support-library dialog fragment, shown with the activity's
 * support fragment manager.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** Whether the user may try again: a dialog that allows it can be cancelled to go back. */
    public void setRetryEnabled(boolean enabled) {
        setCancelable(enabled);
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
