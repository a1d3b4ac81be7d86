package app.core;

/**
 * Dialog variant with theme 23 that reports itself disabled.
 */
public class AlternateDialogFactory extends DefaultDialogFactory {
    @Override // app.core.DefaultDialogFactory, app.core.DialogFactory
    public int getTheme() {
        return 23;
    }

    @Override // app.core.DefaultDialogFactory, app.core.DialogFactory
    public boolean isEnabled() {
        return false;
    }
}
