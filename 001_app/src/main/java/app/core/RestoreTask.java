/*
 * Restores one named quarantine object on whatever thread runs it and reports the result as a
 * QuarantineRestore operation. When the adapter has an executor, it then queues the adapter's
 * loader.
 */
package app.core;

import com.norsavia.antivirus.QuarantineException;
import com.evvania.antivirus.gui.QuarantineOperation;

class RestoreTask implements Runnable {
    final QuarantineAdapter owner;
    final String quarantineName;

    RestoreTask(QuarantineAdapter owner, String quarantineName) {
        this.owner = owner;
        this.quarantineName = quarantineName;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            owner.antivirus.restoreFromQuarantine(this.quarantineName);
            ok = true;
        } catch (QuarantineException ignored) {
        }
        owner.callback.onOperationFinished(QuarantineOperation.QuarantineRestore, ok);
        if (owner.executor != null) {
            owner.executor.execute(owner.loader);
        }
    }
}
