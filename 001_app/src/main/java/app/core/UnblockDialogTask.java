package app.core;

import com.norsavia.antivirus.AppUninstallingHandler;

/**
 * Runnable that, when run, makes the stored uninstalling handler show its unblock dialog on
 * whichever thread executes it.
 */
class UnblockDialogTask implements Runnable {
    final AppUninstallingHandler handler;
    final AntivirusImpl owner;

    UnblockDialogTask(final AntivirusImpl antivirusImpl, final AppUninstallingHandler handler) {
        this.owner = antivirusImpl;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.showUnblockDialog();
    }
}
