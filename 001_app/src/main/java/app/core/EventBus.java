/*
 * Contract for registering listeners by event class, removing them, and posting events.
 */
package app.core;

public interface EventBus {
    public <E extends ActivityEvent> void register(Class<? extends E> eventType, EventListener<E> eventListener);

    public void unregister(EventListener eventListener);

    public void post(ActivityEvent event);
}
