/*
 * Runs on the quarantine adapter's executor: it clears the whole quarantine, reports success to
 * the callback, and re-queues the page loader unless the adapter was stopped.
 */
package app.core;

import com.evvania.antivirus.gui.QuarantineOperation;

class ClearQuarantineTask implements Runnable {
    final QuarantineAdapter adapter;

    ClearQuarantineTask(QuarantineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.antivirus.clearQuarantine();
        adapter.callback.onOperationFinished(QuarantineOperation.QuarantineRemoveAll, true);

        if (adapter.executor != null) adapter.executor.execute(adapter.loader);
    }
}
