/*
 * Runs one sync pass. It executes the ServerTask and, when repeat is set, forwards the command
 * manager's pending actions to the queue callback and then acknowledges them. Failures are handled
 * by type: server errors go to the error listener and end the pass, connection problems without a
 * network resubmit this task to the dispatcher, and maintenance responses lengthen the stored
 * retry delay. performSync is synchronized, so overlapping runs of one instance wait for each
 * other.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.dorrarex.kts.antitheft.remoting.ServerErrorException;
import com.evvania.kmsshared.KMSApplication;

public class SyncTask2 implements Runnable {
    private final QueueItemsCallback queue;
    private final CommandManager commandManager;
    private final Dispatcher scheduler;
    private final ServerTask task;
    private final ServerErrorListener errorHandler;
    private boolean repeat;

    public SyncTask2(boolean repeat, CommandManager commandManager, QueueItemsCallback syncApplyCallback, Dispatcher scheduler, ServerTask syncTask, ServerErrorListener serverErrorListener) {
        this.scheduler = scheduler;
        this.commandManager = commandManager;
        this.queue = syncApplyCallback;
        this.task = syncTask;
        this.repeat = repeat;
        this.errorHandler = serverErrorListener;
    }

    @Override
    public void run() {
        this.performSync();
    }

    public synchronized void performSync() {
        try {
            this.task.execute();
            if (this.repeat) {
                this.sendQueuedCommands();
            }
        } catch (ServerErrorException e) {
            this.errorHandler.onServerError(e);
            return;
        } catch (ConnectionProblemException e) {
            e.printStackTrace();
            if (KMSApplication.isNetworkAvailable()) {
                // With a network but no maintenance flag, the connection problem is only printed.
                if (e.isServiceUnderMaintenance()) {
                    this.scheduleRetry();
                }
            } else {
                // Hands this same task back to the dispatcher and returns, so the event check
                // below is skipped.
                this.scheduler.execute(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after success or any handled failure other than the two early returns.
        TypedSettings options = OptionRegistry.getNetOptions();
        if (options.testOption30()) {
            KMSApplication.eventNotifier.notifyEvent(6);
        }
    }

    private void scheduleRetry() {
        TypedSettings options = OptionRegistry.getNetOptions();
        // The delay grows by 10 per maintenance failure, and 0 or less resets it to the default.
        // For example, 50 becomes 60, while 60 would become 70, which is over the cap, so the
        // stored 60 stays and nothing is saved.
        int delay = options.getRetryDelay();
        if (delay <= 0) {
            options.setRetryDelay(CommandManager.getDefaultRetryDelay());
        } else {
            delay += 10;
            if (delay > 60) {
                return;
            }

            options.setRetryDelay(delay);
        }

        options.saveAll();
    }

    public void sendQueuedCommands() throws ConnectionProblemException, WrongProtocolException, WrongSynchDataException, ServerErrorException {
        ActionInfo[] actions = this.commandManager.getPendingActions();
        // With no pending actions, nothing is sent and nothing is acknowledged.
        if (actions.length > 0) {
            QueueItem[] items = new QueueItem[actions.length];

            for (int i = 0; i < actions.length; ++i) {
                items[i] = new CommandItem(actions[i]);
            }

            this.queue.onItemsReady(items);
            // Acknowledges only after onItemsReady returns. If that call throws, the actions stay
            // unacknowledged and the exception reaches performSync.
            this.commandManager.acknowledgeActions();
        }

    }

    /**
     * Not synchronized; performSync reads the flag when it next runs.
     */
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
