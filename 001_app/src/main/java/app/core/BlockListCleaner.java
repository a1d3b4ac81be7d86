/*
 * Cleanup task posted by CallBlocker. Under the lock on the owner's recentEvents set, it removes
 * each event whose mDate is at least 4000 ms older than the current time.
 */
package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

import java.util.Iterator;

class BlockListCleaner implements Runnable {
    final CallBlocker owner;

    BlockListCleaner(CallBlocker callBlocker) {
        this.owner = callBlocker;
    }

    @Override // java.lang.Runnable
    public void run() {
        synchronized (this.owner.recentEvents) {
            Iterator<CellPhoneEvent> it = this.owner.recentEvents.iterator();
            long currentTimeMillis = System.currentTimeMillis();
            while (it.hasNext()) {
                if (currentTimeMillis - it.next().mDate >= 4000) {
                    it.remove();
                }
            }
        }
    }
}
