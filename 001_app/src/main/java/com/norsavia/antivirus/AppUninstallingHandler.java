package com.norsavia.antivirus;

/**
 * Shown around the uninstall of a malicious application: the unblock dialog and the result.
 */
public interface AppUninstallingHandler {
    void showUnblockDialog();

    void hideUnblockDialog();

    boolean isBlockDisabled();

    void onUninstallFinished(ThreatInfo threatInfo, boolean uninstalled);
}
