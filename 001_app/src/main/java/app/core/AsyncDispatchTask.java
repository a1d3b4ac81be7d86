/*
 * Runnable that carries one event to the delegate of an AsyncEventBus. The bus creates one per
 * posted event and queues it on an executor, so the delegate's post runs on that executor's thread
 * rather than on the caller's.
 */
package app.core;

class AsyncDispatchTask implements Runnable {
    final AsyncEventBus bus;
    final ActivityEvent event;

    AsyncDispatchTask(AsyncEventBus bus, ActivityEvent event) {
        this.bus = bus;
        this.event = event;
    }

    @Override
    public void run() {
        bus.delegate.post(event);
    }
}
