/*
 * Wraps a unit of work so it can run through TaskRunner and be cancelled. schedule submits a
 * TaskRunner2, which stores the running thread in worker so that cancel can call onCancel and then
 * interrupt that thread.
 */
package app.core;

import java.util.concurrent.Future;

@Keep
public abstract class BackgroundTask implements AdLoader {
    private final Runnable runnable = new TaskRunner2(this);
    private boolean highPriority;
    volatile Thread worker;

    public abstract void onCancel();

    public abstract void execute();

    public BackgroundTask() {
        this.highPriority = false;
    }

    public final Future schedule() {
        // highPriority sends the work to runAsyncOnPool with argument 1 instead of runAsync, and
        // the no-argument constructor leaves it false.
        if (highPriority) {
            return TaskRunner.runAsyncOnPool(1, runnable);
        }
        return TaskRunner.runAsync(runnable);
    }

    @Override
    public final void cancel() {
        onCancel();
        if (worker != null) {
            worker.interrupt();
        }
    }

    @Override
    public Object start() {
        return schedule();
    }

    public BackgroundTask(boolean highPriority) {
        this.highPriority = highPriority;
    }
}
