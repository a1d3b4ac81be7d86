package app.core;

/**
 * Runnable that hides the unblock dialog of the poll task's uninstalling handler; UnblockPollTask
 * posts it to the main handler.
 */
class HideUnblockDialogTask implements Runnable {
    final UnblockPollTask task;

    HideUnblockDialogTask(final UnblockPollTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        task.handler.hideUnblockDialog();
    }

}
