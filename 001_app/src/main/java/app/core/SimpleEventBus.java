/*
 * Event bus that calls listeners synchronously on the posting thread. Listeners are stored in sets
 * keyed by the event class they registered for. A post reaches every listener whose registered
 * class is the event's class or a supertype of it. The map is read and changed only under the
 * bus's monitor, but listeners are called after the monitor is released.
 */
package app.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SimpleEventBus implements EventBus {
    /**
     * Each listener is stored at most once per class. Registering the same listener again for the
     * same class changes nothing.
     */
    private final Map<Class<? extends ActivityEvent>, Set<EventListener>> listeners = new HashMap<>();

    @Override
    public <T extends ActivityEvent> void register(Class<? extends T> eventType, EventListener<T> eventListener) {
        synchronized (this) {
            Set<EventListener> eventListeners = this.listeners.get(eventType);
            if (eventListeners == null) {
                eventListeners = new HashSet<>(1);
                eventListeners.add(eventListener);
                this.listeners.put(eventType, eventListeners);
            } else {
                eventListeners.add(eventListener);
            }
        }
    }

    @Override
    public void unregister(EventListener eventListener) {
        synchronized (this) {
            Iterator<Class<? extends ActivityEvent>> iterator = this.listeners.keySet().iterator();
            while (iterator.hasNext()) {
                // A listener is removed from every class it was registered under, not just one.
                Set<EventListener> eventListeners = this.listeners.get(iterator.next());
                removeListener(eventListeners, eventListener);
                // Empty sets are dropped, so the map holds only classes that still have listeners.
                if (eventListeners.isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }

    private void removeListener(Set<EventListener> set, EventListener eventListener) {
        Iterator<EventListener> iterator = set.iterator();
        while (iterator.hasNext()) {
            // Matches by equals rather than identity, so a listener that defines equals can be
            // removed through an equal object.
            if (iterator.next().equals(eventListener)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void post(ActivityEvent event) {
        // Collecting into a set means that a listener registered under both a class and its
        // supertype is called only once per event.
        Set<EventListener> eventListeners = new HashSet();
        synchronized (this) {
            for (Class<? extends ActivityEvent> cls : this.listeners.keySet()) {
                // isAssignableFrom matches supertypes and interfaces. For example, a listener for
                // ActivityEvent itself receives every event.
                if (cls.isAssignableFrom(event.getClass())) {
                    eventListeners.addAll(this.listeners.get(cls));
                }
            }
        }
        // Calls are made outside the lock, in HashSet order rather than registration order. An
        // exception from one listener stops delivery to the rest.
        for (EventListener eventListener : eventListeners) {
            eventListener.onEvent(event);
        }
    }
}
