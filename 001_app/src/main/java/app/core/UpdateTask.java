/*
 * Applies loaded results to the adapter: it stores the start position and item list, then
 * refreshes the total count from the antivirus engine. Only after that does it notify the callback
 * and the adapter's observers.
 */
package app.core;

import com.norsavia.antivirus.QuarantineException;

import java.util.List;

class UpdateTask implements Runnable {
    final int count;
    final List items;
    final QuarantineAdapter.QuarantineLoader owner;

    UpdateTask(QuarantineAdapter.QuarantineLoader owner, int count, List objects) {
        this.owner = owner;
        this.count = count;
        this.items = objects;
    }

    @Override
    public void run() {
        owner.adapter.firstPosition = count;
        owner.adapter.items = items;
        try {
            owner.adapter.itemCount.set((int) owner.adapter.antivirus.getQuarantineObjectsCount());
        } catch (QuarantineException ignored) {
        }
        owner.adapter.callback.onDataChanged();
        owner.adapter.notifyDataSetChanged();
    }
}
