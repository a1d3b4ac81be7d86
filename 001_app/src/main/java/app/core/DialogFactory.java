package app.core;

import android.app.Activity;
import android.app.Dialog;

/**
 * A source of activation dialogs and wizards, plus flags saying whether to use them.
 */
public interface DialogFactory extends core.LicenseScreenConfig {
    Dialog createDialog(Activity activity, int i, String str);

    FragmentRegistry.ProvidedDialogFragment createWizard(DialogProvider dialogProvider, int i, String str);

    int getTheme();

    boolean isActive();

    boolean isCancelable();

    boolean isEnabled();

    boolean isVisible();
}
