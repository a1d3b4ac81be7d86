/*
 * Defers one data-changed callback: run() wraps the stored DataHolder in a ResultBuffer, passes it
 * to onDataChanged on the service behind the listener handle, and releases the buffer afterwards.
 */
package app.core;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.WearableListenerService;

public class DataEventRunnable implements Runnable {
    final WearableListenerService.ListenerHandle listener;
    final DataHolder dataHolder;

    public DataEventRunnable(WearableListenerService.ListenerHandle serviceHandler, DataHolder dataHolder) {
        this.listener = serviceHandler;
        this.dataHolder = dataHolder;
    }

    @Override
    public void run() {
        ResultBuffer dataEventBuffer = new ResultBuffer(this.dataHolder);
        try {
            this.listener.service.onDataChanged(dataEventBuffer);
        } finally {
            dataEventBuffer.release();
        }
    }
}
