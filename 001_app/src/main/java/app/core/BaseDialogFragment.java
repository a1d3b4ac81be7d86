package app.core;

import android.support.v4.app.DialogFragment;

/**
 * Base of the program's dialogs: a support-library dialog fragment, shown with the activity's
 * support fragment manager.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
