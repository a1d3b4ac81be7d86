package app.core;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Delivers a data buffer to the owner of the listener.
 */
public class DataEventRunnable implements Runnable {
    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final DataHolder dataHolder;

    public DataEventRunnable(WearableListenerService.u96e3u7d93u672cu7fa9 serviceHandler, DataHolder dataHolder) {
        this.listener = serviceHandler;
        this.dataHolder = dataHolder;
    }

    @Override
    public void run() {
        ResultBuffer dataEventBuffer = new ResultBuffer(this.dataHolder);
        try {
            this.listener.this$0.難經本義(dataEventBuffer);
        } finally {
            dataEventBuffer.release();
        }
    }
}
