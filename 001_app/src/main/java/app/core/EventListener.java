/*
 * Callback for one event type that the bus delivers to.
 */
package app.core;

public interface EventListener<T extends ActivityEvent> {
    public void onEvent(T event);
}
