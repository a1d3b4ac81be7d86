/*
 * Delivers one name/value event to the owner's listener when the task runs.
 */
package app.core;

class DispatchTask2 implements Runnable {

    final String name;
    final String value;
    final ListenerHolder2 owner;

    DispatchTask2(ListenerHolder2 owner, String name, String value) {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        // The listener is looked up when the task runs, not when it is created, so if it is null
        // by then the event is dropped.
        if (this.owner.listener != null) {
            this.owner.listener.onEvent(name, value);
        }
    }

}
