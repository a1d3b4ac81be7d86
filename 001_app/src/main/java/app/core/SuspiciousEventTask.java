/*
 * Runs one suspicious-event check on its thread: the file path is marked on the owner's monitor,
 * the APK certificate is checked against the owner's signatures, and the listener is told about
 * the event only when the certificate is not trusted.
 */
package app.core;

import com.norsavia.antivirus.MonitorSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.shared.SdkUtils;

class SuspiciousEventTask implements Runnable {
    final ThreatInfo info;
    final MonitorSuspiciousEventListener listener;
    final SuspiciousThreatType threatType;
    /**
     * Supplies the shared monitor, app context and signatures used by run.
     */
    final AntivirusImpl owner;

    SuspiciousEventTask(final AntivirusImpl owner, final ThreatInfo info,
            final MonitorSuspiciousEventListener listener, final SuspiciousThreatType threatType) {
        super();
        this.owner = owner;
        this.info = info;
        this.listener = listener;
        this.threatType = threatType;
    }

    @Override
    public void run() {
        // The check is bracketed by addTrustedPath and addExcludedPath on the same full file path.
        owner.monitor.addTrustedPath(this.info.getFileFullPath());
        final boolean apkCertificateTrusted =
                SdkUtils.checkApkCertificateTrusted(owner.appContext, this.info, owner.signatures);
        if (!apkCertificateTrusted) {
            listener.onMonitorEvent(this.info, this.threatType);
        }
        // Reached whether or not the listener was called; an exception from the check or the
        // listener skips it.
        owner.monitor.addExcludedPath(this.info.getFileFullPath());

    }
}
