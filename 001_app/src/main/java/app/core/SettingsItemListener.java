/*
 * Callback for a settings list: subclasses handle a selected index, and every index counts as
 * enabled unless isEnabled is overridden.
 */
package app.core;

public abstract class SettingsItemListener {
    protected abstract void onSelected(int n);

    public boolean isEnabled(int n) {
        return true;
    }
}
