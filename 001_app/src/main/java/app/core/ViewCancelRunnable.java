/*
 * Runnable that destroys the host's ad manager when run, and skips the call if that manager is
 * null by then.
 */
package app.core;

class ViewCancelRunnable implements Runnable {
    final AdManagerHost host;

    ViewCancelRunnable(AdManagerHost adManagerHost) {
        this.host = adManagerHost;
    }

    @Override
    public void run() {
        if (this.host.adManager != null) {
            this.host.adManager.destroy();
        }
    }
}
