/*
 * Scanner event listener that accepts every event and returns 0 for each; it keeps the task it was
 * made for but does not use it.
 */
package app.core;

import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

class NoOpScanListener implements ScannerEventListener {

    final InstalledAppScanTask task;

    NoOpScanListener(InstalledAppScanTask task) {
        this.task = task;
    }

    @Override
    public int onScanEvent(int eventType, int eventId, ThreatInfo threatInfo, ThreatType threatType) {
        return 0;
    }
}
