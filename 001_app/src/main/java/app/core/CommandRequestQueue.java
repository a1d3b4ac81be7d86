/*
 * Sends queued RequestItem objects to the server through CommandManager, one per processItem call
 * made by ItemQueueRunner. The constructor registers this queue as the manager's items callback,
 * so new requests are saved to the queue file and a run is scheduled. The boolean result steers
 * the runner: true lets the pass continue, false ends it.
 */
package app.core;

import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.RequestItem;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.dorrarex.kts.antitheft.remoting.ServerErrorException;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.util.concurrent.Executor;

import org.json.JSONException;

public class CommandRequestQueue extends ItemQueueRunner {
    private final ServerErrorListener errorHandler;
    private final CommandManager commandManager;

    public CommandRequestQueue(File file, CommandManager commandManager, Executor executor, Dispatcher dispatcher, ServerErrorListener serverErrorListener) {
        super(file, executor, dispatcher);
        this.commandManager = commandManager;
        commandManager.setQueueItemsCallback(this);
        this.errorHandler = serverErrorListener;
    }

    @Override
    protected boolean processItem(QueueItem queueItem) throws InterruptedException {
        RequestItem requestItem = (RequestItem) queueItem;
        try {
            this.commandManager.sendRequest(false, requestItem.getApi(), requestItem.getJsonData(), requestItem.getUniqueRequestId());
            queueItem.setStatus(QueueItem.ItemStatus.FINISHED);
        } catch (WrongProtocolException | JSONException e) {
        } catch (ServerErrorException e) {
            e.printStackTrace();
            // Error code 100 is waited out for a minute and true is returned with the status
            // unchanged, so the item is sent again on a later pass.
            if (e.getError() == 100) {
                Thread.sleep(60000L);
            } else {
                // Other server errors are reported and the item is marked FINISHED, but returning
                // false ends the pass before the runner's removal step.
                this.errorHandler.onServerError(e);
                requestItem.setStatus(QueueItem.ItemStatus.FINISHED);
                return false;
            }
        } catch (ConnectionProblemException e) {
            e.printStackTrace();
            // Offline, the runner is handed to the dispatcher and the pass ends; online, the
            // failure is waited out for a minute and retried.
            if (!KMSApplication.isNetworkAvailable()) {
                getDispatcher().execute(this);
                return false;
            }
            Thread.sleep(60000L);
        }
        return true;
    }
}
