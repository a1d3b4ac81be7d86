/*
 * On refresh, wakes one thread waiting on the task's connection lock; notify needs that lock's
 * monitor, hence the synchronized block.
 */
package app.core;

import com.evvania.runningtask.ConnectToUcpTask;

public class TaskNotifier implements Refreshable2 {
    final ConnectToUcpTask task;

    public TaskNotifier(ConnectToUcpTask task) {
        this.task = task;
    }

    @Override
    public void refresh() {
        synchronized (ConnectToUcpTask.getConnectionLock(task)) {
            ConnectToUcpTask.getConnectionLock(task).notify();
        }
    }
}
