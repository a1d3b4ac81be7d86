/*
 * Runnable that runs the owner's pending action, if one is set when run is called.
 */
package app.core;

class CallbackRunner implements Runnable {
    final ListenerHolder2 owner;

    CallbackRunner(ListenerHolder2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The field is read at run time, so a null pending value makes the run do nothing.
        if (this.owner.pending != null) {
            this.owner.pending.execute();
        }
    }
}
