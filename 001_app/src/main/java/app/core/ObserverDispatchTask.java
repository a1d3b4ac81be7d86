/*
 * Runnable that passes one listener, together with the owner of the given observer, to
 * MultiObserverThread.dispatch, so the dispatch runs on whichever thread executes this task.
 */
package app.core;

import com.norsavia.filemultiobserver.MultiObserverThread;

public class ObserverDispatchTask implements Runnable {
    final MultiObserverThread.Observer observer;
    final MultiObserverThread.Listener listener;

    public ObserverDispatchTask( MultiObserverThread.Observer observer, MultiObserverThread.Listener listener ) {
        this.observer = observer;
        this.listener = listener;
    }

    @Override
    public void run() {
        MultiObserverThread.dispatch( MultiObserverThread.Observer.getOwner( observer ), listener );
    }
}
