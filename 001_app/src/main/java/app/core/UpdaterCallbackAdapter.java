/*
 * Handles UpdaterManager errors by returning false for every code and sub-code, without touching
 * the updater or the pending entries.
 */
package app.core;

import com.norsavia.updater.UpdaterImpl;

public class UpdaterCallbackAdapter implements UpdaterManager.ErrorHandler {
    final UpdaterImpl updater;

    public UpdaterCallbackAdapter(final UpdaterImpl updater) {
        super();
        this.updater = updater;
    }

    @Override
    public boolean handleError(final int code, final int subCode, final PendingEntriesProvider pendingEntriesProvider) {
        return false;
    }
}
