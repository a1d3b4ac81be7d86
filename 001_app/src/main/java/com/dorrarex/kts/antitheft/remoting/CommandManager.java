package com.dorrarex.kts.antitheft.remoting;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.AtMobileStatuses;
import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.WrongProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.CommandResponse;
import app.core.JsonRequestSender;
import app.core.QueueItemsCallback;

/**
 * Stand-in for the anti-theft web portal client. The portal is a server that commands other
 * machines, so this client talks to no server: the commands it hands to the command queue are
 * the ones given to deliver (a push message, enqueue/setLastMessage, adds none), and the responses
 * and statuses it is asked to send are kept, not sent; requests are only checked.
 */
public class CommandManager {
    private static final int DEFAULT_RETRY_DELAY = 10;
    private static final List<ActionInfo> pendingActions = new ArrayList<>();
    private static String lastMessage;

    private final String serverUrl;
    private final JsonRequestSender requestSender;
    private AtMobileStatuses statuses;
    private QueueItemsCallback queueItemsCallback;
    private int retryCount;
    private boolean registered = true;
    private final List<CommandResponse> sentResponses = new ArrayList<>();

    public CommandManager(String serverUrl, JsonRequestSender requestSender, AtMobileStatuses statuses) {
        this.serverUrl = serverUrl;
        this.requestSender = requestSender;
        this.statuses = statuses;
    }

    public static int getDefaultRetryDelay() {
        return DEFAULT_RETRY_DELAY;
    }

    /**
     * Hands commands to the client, as the portal would on the next sync.
     */
    public static void deliver(ActionInfo... actions) {
        synchronized (pendingActions) {
            for (ActionInfo action : actions) {
                pendingActions.add(action);
            }
        }
    }

    /**
     * A push message announcing commands.
     */
    public static void enqueue(String message) {
        setLastMessage(message);
    }

    public static void setLastMessage(String message) {
        lastMessage = message;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setQueueItemsCallback(QueueItemsCallback callback) {
        this.queueItemsCallback = callback;
    }

    public ActionInfo[] getPendingActions() {
        synchronized (pendingActions) {
            return pendingActions.toArray(new ActionInfo[0]);
        }
    }

    /**
     * The actions handed out by getPendingActions are not handed out again.
     */
    public void acknowledgeActions() {
        synchronized (pendingActions) {
            pendingActions.clear();
        }
    }

    public void sendResponse(CommandResponse response) throws WrongProtocolException, ConnectionProblemException, ServerErrorException {
        synchronized (sentResponses) {
            sentResponses.add(response);
        }
    }

    /**
     * Checks that data is a JSON object, as the portal's API takes; the request goes nowhere.
     */
    public void sendRequest(boolean queueOnFailure, String api, String data, String requestId) throws WrongProtocolException, ConnectionProblemException, ServerErrorException, JSONException {
        new JSONObject(data);
    }

    public boolean isRegistered() {
        return registered;
    }

    public void unregister() {
        registered = false;
    }

    public AtMobileStatuses getStatuses() {
        return statuses;
    }

    public String getClientId() {
        return statuses != null ? statuses.getClientId() : null;
    }

    public void sendStatuses(AtMobileStatuses newStatuses) throws ServerErrorException {
        this.statuses = newStatuses;
    }
}
