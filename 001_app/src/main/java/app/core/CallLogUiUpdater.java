/*
 * Runs on the UI thread after CallLogLoader finishes, and redraws and reveals the list only if the
 * fragment is still attached.
 */
package app.core;

class CallLogUiUpdater implements Runnable {
    final CallLogLoader loader;

    CallLogUiUpdater(CallLogLoader callLogLoader) {
        this.loader = callLogLoader;
    }

    @Override
    public void run() {
        if (this.loader.fragment.isAdded()) {
            this.loader.fragment.reloadItems();
            this.loader.fragment.showContent();
        }
    }
}
