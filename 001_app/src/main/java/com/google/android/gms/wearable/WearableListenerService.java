package com.google.android.gms.wearable;

import android.app.Service;

import app.core.LabeledEntry;
import app.core.ResultBuffer;
import app.core.TokenInfo2;

/**
 * The service a wearable's events are handed to (Play services' wearable library is not served, so
 * this is the program's own): its listener binder posts each event as a runnable
 * (ChannelEventRunnable, DataEventRunnable, MessageEventRunnable) that calls the matching callback
 * here. Subclasses override the callbacks they want; each does nothing by default.
 */
public abstract class WearableListenerService extends Service {

    /** A channel to this node was opened. */
    public void onChannelOpened(LabeledEntry channel) {
    }

    /** Data items changed; the buffer is released after the call. */
    public void onDataChanged(ResultBuffer dataEvents) {
    }

    /** A message was received. */
    public void onMessageReceived(TokenInfo2 messageEvent) {
    }

    /** The listener binder's handle on the service its events go to. */
    public static class ListenerHandle {
        public final WearableListenerService service;

        public ListenerHandle(WearableListenerService service) {
            this.service = service;
        }
    }
}
