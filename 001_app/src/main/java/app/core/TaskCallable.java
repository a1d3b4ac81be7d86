/*
 * Adapts AppConfig's delegate.execute() to Callable; call always returns null, and unchecked
 * exceptions from execute propagate.
 */
package app.core;

import java.util.concurrent.Callable;

class TaskCallable implements Callable {
    final AppConfig client;

    TaskCallable(AppConfig appConfig) {
        this.client = appConfig;
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        return runTask();
    }

    public Void runTask() {
        this.client.delegate.execute();
        return null;
    }
}
