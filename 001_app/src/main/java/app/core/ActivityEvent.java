package app.core;

/**
 * Marker for everything that can be posted on the app's event bus ({@link EventBus}). Listeners
 * register for a class of these and receive it and its subclasses.
 */
public interface ActivityEvent {
}
