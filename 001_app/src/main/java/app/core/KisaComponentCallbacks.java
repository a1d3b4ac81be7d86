/*
 * Lifecycle contract for components, adding start, stop, an activity query and an enabled-state
 * notification on top of StringListProvider.
 */
package app.core;

public interface KisaComponentCallbacks extends StringListProvider {
    boolean isActive();

    void onEnabledChanged(boolean enabled);

    void start5();

    void stop();
}
