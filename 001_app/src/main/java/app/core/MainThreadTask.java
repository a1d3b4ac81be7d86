/*
 * Runnable that delivers one event to the listener wrapped by a MainThreadListener.
 */
package app.core;

class MainThreadTask implements Runnable {
    final MainThreadListener wrapper;
    final ActivityEvent event;

    MainThreadTask(MainThreadListener wrapper, ActivityEvent event) {
        this.wrapper = wrapper;
        this.event = event;
    }

    @Override
    public void run() {
        wrapper.listener.onEvent(event);
    }
}
