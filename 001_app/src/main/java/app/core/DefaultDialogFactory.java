package app.core;

import android.app.Activity;
import android.app.Dialog;

public abstract class DefaultDialogFactory implements DialogFactory {
    @Override // app.core.DialogFactory
    public int getTheme() {
        return -2;
    }

    @Override // app.core.DialogFactory
    public boolean isEnabled() {
        return true;
    }

    @Override // app.core.DialogFactory
    public boolean isCancelable() {
        return true;
    }

    @Override // app.core.DialogFactory
    public boolean isVisible() {
        return true;
    }

    @Override // app.core.DialogFactory
    public boolean isActive() {
        return true;
    }

    @Override // app.core.DialogFactory
    public Dialog createDialog(Activity activity, int i, String str) {
        return null;
    }

    @Override // app.core.DialogFactory
    public FragmentRegistry.ProvidedDialogFragment createWizard(DialogProvider dialogProvider, int i, String str) {
        return null;
    }
}
