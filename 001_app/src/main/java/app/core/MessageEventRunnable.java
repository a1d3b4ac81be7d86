package app.core;

import com.google.android.gms.wearable.WearableListenerService;

/**
 * Hands one message to the owner of the listener, with nothing released afterward.
 */
public class MessageEventRunnable implements Runnable {
    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final TokenInfo2 message;

    public MessageEventRunnable(WearableListenerService.u96e3u7d93u672cu7fa9 serviceHandler, TokenInfo2 tokenInfo2) {
        this.listener = serviceHandler;
        this.message = tokenInfo2;
    }

    @Override
    public void run() {
        this.listener.this$0.難經本義(this.message);
    }
}
