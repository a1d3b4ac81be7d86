package app.core;

/**
 * Runs one task of a SerialExecutor on its executor, then hands the task back so the next waiting
 * one can start, even when the task throws.
 */
class CleanupTask2 implements Runnable {
    private final SerialExecutor owner;
    private final SerialExecutor.SerialTask task;

    CleanupTask2(SerialExecutor owner, SerialExecutor.SerialTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.getRunnable().run();
        } finally {
            owner.onTaskFinished(task);
        }
    }
}
