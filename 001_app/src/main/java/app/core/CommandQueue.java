/*
 * Turns file-backed queue items into running commands. For each CommandItem the ActionFactory
 * gives an action, a notifier and a command factory; the command is built, wired and started, and
 * the item gets a status. ItemCallback later removes the item when the command completes, or moves
 * it to the end of the queue on flush or failure.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.QueueItem;

import java.io.File;
import java.util.concurrent.Executor;

public class CommandQueue extends ItemQueueRunner {
    /**
     * Static, so the factory from the most recently built queue is shared by every instance, and
     * handleCommand() changes it for all of them.
     */
    private static ActionFactory manager;

    public CommandQueue(File file, Executor executor, ActionFactory actionFactory) {
        super(file, executor, null);
        manager = actionFactory;
    }

    /**
     * Only passes the listener to the shared factory's setDevice; it processes nothing itself.
     */
    public void handleCommand(UcpCommandCompletionListener listener) {
        manager.setDevice(listener);
    }

    @Override
    protected boolean processItem(QueueItem item) {
        CommandItem commandItem = (CommandItem) item;
        ActionInfo actionInfo = commandItem.getActionInfo();
        ActionBundle bundle = manager.createAction(commandItem);
        AntiThiefAction action = bundle.getAction();
        ResultFactory notify = bundle.getNotifier();
        CommandFactory state = bundle.getState();
        Command command = state.createCommand(actionInfo, new ItemCallback(commandItem));
        QueueItem.ItemStatus status = QueueItem.ItemStatus.FINISHED;

        // A null command means there is nothing to run, and the item stays FINISHED.
        if (command != null) {
            command.setHandler(action);
            command.setResultFactory(notify);
            command.start();
            status = command.isActive() ? QueueItem.ItemStatus.FINISHED : QueueItem.ItemStatus.RUNNING;
        }

        item.setStatus(status);
        // Always returns true, whatever status the item was given.
        return true;
    }

    /**
     * flush() resets the item to NEW so that it is processed again; onFailed() moves the item and
     * keeps its status.
     */
    class ItemCallback implements SyncListener {
        private QueueItem item;

        ItemCallback(QueueItem item) {
            this.item = item;
        }

        @Override
        public void onComplete() {
            removeItem(item);
        }

        @Override
        public void flush() {
            item.setStatus(QueueItem.ItemStatus.NEW);
            moveToEnd(item);
        }

        @Override
        public void onFailed() {
            moveToEnd(item);
        }
    }
}
