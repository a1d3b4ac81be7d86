/*
 * Dispatcher that parks each runnable in the manager's pendingTasks under lock instead of running
 * it; the runnables run when connectivity returns.
 */
package app.core;

class TaskSubmitterImpl implements Dispatcher {
    final AntiThiefManager manager;

    TaskSubmitterImpl(AntiThiefManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (manager.lock) {
            manager.pendingTasks.add(runnable);
        }
    }
}
