/*
 * Callback that receives a batch of queue items that are ready.
 */
package app.core;

import com.dorrarex.kts.antitheft.QueueItem;

public interface QueueItemsCallback {
    void onItemsReady(QueueItem[] items);
}
