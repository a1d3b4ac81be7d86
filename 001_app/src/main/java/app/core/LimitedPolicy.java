/*
 * Dialog factory variant that reports theme value 17 and answers false for cancelable, visible and
 * active.
 */
package app.core;

public class LimitedPolicy extends AlternateDialogFactory {
    @Override
    public int getTheme() {
        return 17;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
