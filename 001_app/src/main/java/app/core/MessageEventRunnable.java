/*
 * Defers one message callback: run() passes the stored message to onMessageReceived on the service
 * reached through the listener handle.
 */
package app.core;

import com.google.android.gms.wearable.WearableListenerService;

public class MessageEventRunnable implements Runnable {
    final WearableListenerService.ListenerHandle listener;
    final TokenInfo2 message;

    public MessageEventRunnable(WearableListenerService.ListenerHandle serviceHandler, TokenInfo2 tokenInfo2) {
        this.listener = serviceHandler;
        this.message = tokenInfo2;
    }

    @Override
    public void run() {
        this.listener.service.onMessageReceived(this.message);
    }
}
