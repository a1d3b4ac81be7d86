/*
 * Adapts a Runnable to Callable<Void> so it can go through Callable-based submission; call runs
 * the task and returns null.
 */
package app.core;

import java.util.concurrent.Callable;

final class RunnableCallable implements Callable<Void> {
    final Runnable task;

    RunnableCallable(Runnable runnable) {
        this.task = runnable;
    }

    @Override // java.util.concurrent.Callable
    public Void call() {
        return runTask();
    }

    public Void runTask() {
        this.task.run();
        return null;
    }
}
