/*
 * Runs the broadcast dispatcher's pending deliveries on the looper it is built with: message code
 * 1 triggers dispatchPending, and any other code goes to the default Handler handling.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Delivers the broadcast dispatcher's queued intents on the main thread (message 1). */
final class DispatchHandler extends Handler {
    private final BroadcastDispatcher dispatcher;

    DispatchHandler(BroadcastDispatcher dispatcher, Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            dispatcher.dispatchPending();
        } else {
            super.handleMessage(msg);
        }
    }
}
