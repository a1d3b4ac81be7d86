package app.core;

import android.app.Service;
import android.os.Handler;

/**
 * Told when a dispatch the analytics service started for one start id has ended; then stops the
 * service for that start id on the service's handler (BackgroundLoadTask).
 */
class AnalyticsErrorHandler {
    final Service service;
    final int reportType;
    final AppComponent2 tracker;
    final AdLogger callback;
    private final Handler handler;

    AnalyticsErrorHandler(Service service, int startId, AppComponent2 tracker, AdLogger callback, Handler handler) {
        this.service = service;
        this.reportType = startId;
        this.tracker = tracker;
        this.callback = callback;
        this.handler = handler;
    }

    /** The dispatch ended, with error null when it went through. */
    public void onDispatchDone(Throwable error) {
        handler.post(new BackgroundLoadTask(this));
    }
}
