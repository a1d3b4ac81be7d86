package app.core;

import android.app.Activity;

/**
 * Defaults: name, title, ids, dialog info and view are null, and active and enabled are true.
 * Callers must handle the nulls.
 */
public abstract class DefaultProductHost implements ProductHost {
    @Override // app.core.ProductHost
    public String getName() {
        return null;
    }

    @Override // app.core.ProductHost
    public String getTitle() {
        return null;
    }

    @Override // app.core.ProductHost
    public int[] getIds() {
        return null;
    }

    @Override // app.core.ProductHost
    public boolean isActive() {
        return true;
    }

    @Override // app.core.ProductHost
    public boolean isEnabled() {
        return true;
    }

    @Override // app.core.ProductHost
    public void applyState(BookConfig bookConfig) {
    }

    @Override // app.core.ProductHost
    public ActionListener getDialogInfo() {
        return null;
    }

    @Override // app.core.ProductHost
    public ActivationHandler createView(LicenseListener2 listener, Activity activity, boolean firstOption, boolean secondOption) {
        return null;
    }
}
