package app.core;

import com.google.android.gms.wearable.WearableListenerService;

/**
 * Hands one channel event to the owner of the listener on the thread that runs it.
 */
public class ChannelEventRunnable implements Runnable {
    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final LabeledEntry channelEvent;

    public ChannelEventRunnable(WearableListenerService.u96e3u7d93u672cu7fa9 serviceHandler, LabeledEntry labeledEntry) {
        this.listener = serviceHandler;
        this.channelEvent = labeledEntry;
    }

    @Override
    public void run() {
        this.listener.this$0.難經本義(this.channelEvent);
    }
}
