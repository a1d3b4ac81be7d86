/*
 * Runs on the adapter's executor: it removes one named item from quarantine and reports the
 * outcome, then re-queues the page loader unless the adapter was stopped.
 */
package app.core;

import com.norsavia.antivirus.QuarantineException;
import com.evvania.antivirus.gui.QuarantineOperation;

class RemoveQuarantineTask implements Runnable {
    final QuarantineAdapter adapter;
    final String itemName;

    RemoveQuarantineTask(QuarantineAdapter adapter, String itemName) {
        this.adapter = adapter;
        this.itemName = itemName;
    }

    @Override
    public void run() {
        boolean success = false;

        try {
            adapter.antivirus.removeFromQuarantine(itemName);
            // success turns true only if removeFromQuarantine returns without a
            // QuarantineException.
            success = true;
        } catch(QuarantineException e) {
            //Error
        }

        adapter.callback.onOperationFinished(QuarantineOperation.QuarantineRemove, success);

        // The executor is null after stop(), so no reload is queued then.
        if (adapter.executor != null)  adapter.executor.execute(adapter.loader);
    }
}
