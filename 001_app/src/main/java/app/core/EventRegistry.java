/*
 * Registers listeners on a shared EventBus and keeps its own set of them, so that unregisterAll
 * can remove all of them together and then empty the set. Because the set is a HashSet, a listener
 * registered for several event classes is stored, and later unregistered, once.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;

public final class EventRegistry {
    private final Set<EventListener<?>> listeners = new HashSet<>();
    private final EventBus dispatcher;

    public EventRegistry(EventBus eventBus) {
        this.dispatcher = eventBus;
    }

    public <E extends ActivityEvent> void register(Class<? extends E> cls, EventListener<E> eventListener) {
        this.dispatcher.register(cls, eventListener);
        this.listeners.add(eventListener);
    }

    public void unregisterAll() {
        for (EventListener<?> listener : this.listeners) {
            this.dispatcher.unregister(listener);
        }
        this.listeners.clear();
    }
}
