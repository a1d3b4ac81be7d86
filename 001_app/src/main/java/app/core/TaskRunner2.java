/*
 * Runnable that stores the current thread in its task before calling execute, so the task's cancel
 * can interrupt that thread.
 */
package app.core;

class TaskRunner2 implements Runnable {
    final BackgroundTask task;

    @Override
    public final void run() {
        task.worker = Thread.currentThread();
        task.execute();
    }

    TaskRunner2(BackgroundTask backgroundTask) {
        this.task = backgroundTask;
    }
}
