/*
 * Runs a Callable at background thread priority and hands its value to the AdsListener; if the
 * call throws, the exception is reported and the listener is cancelled instead.
 */
package app.core;

import java.util.concurrent.Callable;

final class CallableTask implements Runnable {
    final Callable callable;
    final AdsListener result;

    CallableTask(AdsListener adsListener, Callable callable) {
        this.result = adsListener;
        this.callable = callable;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            android.os.Process.setThreadPriority(10);
            this.result.setResult(this.callable.call());
        } catch (Exception e) {
            ComponentHolder.getSectionReader().reportException(e, true);
            this.result.cancel(true);
        }
    }
}
