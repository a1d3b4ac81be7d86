/*
 * Failure callback for AdLoadTask's load; its run() does nothing, so failures are ignored here.
 */
package app.core;

class LoadFailureCallback implements Callbacks.EventCallback {

    final AdLoadTask parent;

    LoadFailureCallback(AdLoadTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {}
}
