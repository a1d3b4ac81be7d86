/*
 * When run after its AdsListener was cancelled, cancels the task's Future with interruption;
 * otherwise it does nothing.
 */
package app.core;

import java.util.concurrent.Future;

final class CancelWatcher implements Runnable {
    final Future future;
    final AdsListener result;

    CancelWatcher(AdsListener adsListener, Future future) {
        this.result = adsListener;
        this.future = future;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.result.isCancelled()) {
            this.future.cancel(true);
        }
    }
}
