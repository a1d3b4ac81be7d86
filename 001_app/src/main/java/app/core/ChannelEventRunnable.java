/*
 * Defers one channel-opened callback: run() passes the stored entry to onChannelOpened on the
 * service held by the listener handle, so delivery can be queued and executed later.
 */
package app.core;

import com.google.android.gms.wearable.WearableListenerService;

public class ChannelEventRunnable implements Runnable {
    final WearableListenerService.ListenerHandle listener;
    final LabeledEntry channelEvent;

    public ChannelEventRunnable(WearableListenerService.ListenerHandle serviceHandler, LabeledEntry labeledEntry) {
        this.listener = serviceHandler;
        this.channelEvent = labeledEntry;
    }

    @Override
    public void run() {
        this.listener.service.onChannelOpened(this.channelEvent);
    }
}
