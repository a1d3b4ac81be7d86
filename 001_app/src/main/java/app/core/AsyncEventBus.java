/*
 * Event bus that makes posting asynchronous and leaves registration to a wrapped bus. post puts
 * each event on one of two single-thread executors: UiEventWithResult events go to the priority
 * queue and all others to the background queue. Each executor runs its tasks one at a time in the
 * order they were submitted. Events in the same queue therefore reach the delegate in posting
 * order, but an event in one queue can overtake an event in the other.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncEventBus implements EventBus {
    /**
     * Package-private because AsyncDispatchTask reads it directly when it runs.
     */
    final EventBus delegate;
    private final ExecutorService backgroundExecutor;
    private final ExecutorService priorityExecutor;

    public AsyncEventBus(EventBus delegate) {
        this.backgroundExecutor = Executors.newSingleThreadExecutor();
        this.priorityExecutor = Executors.newSingleThreadExecutor();
        this.delegate = delegate;
    }

    @Override
    public <T extends ActivityEvent> void register(Class<? extends T> eventType, EventListener<T> eventListener) {
        // Registration happens at once on the caller's thread. Only post is queued.
        this.delegate.register(eventType, eventListener);
    }

    @Override
    public void unregister(EventListener eventListener) {
        this.delegate.unregister(eventListener);
    }

    @Override
    public void post(ActivityEvent event) {
        // The queue is chosen by the event's runtime type. A subclass of UiEventWithResult also
        // takes the priority queue.
        AsyncDispatchTask task = new AsyncDispatchTask(this, event);
        if (event instanceof UiEventWithResult) {
            this.priorityExecutor.execute(task);
        } else {
            this.backgroundExecutor.execute(task);
        }
    }
}
