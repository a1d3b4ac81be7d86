/*
 * Sends one raw statistics record on a worker thread. It forwards the stored package, path, threat
 * name, emulator flag, verdict and record type to RawStatisticsSender.send, together with the
 * native handle from ServiceLocator.
 */
package app.core;

import com.dorrarex.components.statistics.raw.RawStatisticsSender;
import com.norsavia.antivirus.impl.EmulatorManager;
import com.evvania.ksn.locator.ServiceLocator;

public class RawStatisticsTask implements Runnable {

    final EmulatorManager manager;
    final String packageName;
    final String sourcePath;
    final String threatName;
    final boolean isEmulator;
    final int verdictCode;
    final RawStatisticsSender.RawStatisticsRecordType recordType;
    final int extraCode;

    public RawStatisticsTask(EmulatorManager manager, String packageName,
            String sourcePath, String threatName, boolean isEmulator, int verdictCode,
            RawStatisticsSender.RawStatisticsRecordType recordType, int extraCode) {
        this.manager = manager;
        this.packageName = packageName;
        this.sourcePath = sourcePath;
        this.threatName = threatName;
        this.isEmulator = isEmulator;
        this.verdictCode = verdictCode;
        this.recordType = recordType;
        this.extraCode = extraCode;
    }

    @Override
    public void run() {
        // A failure while sending is caught and discarded, so the caller gets no indication
        // whether the record went out.
        try {
            RawStatisticsSender.send(this.packageName, this.sourcePath, this.threatName,
                    this.isEmulator, this.verdictCode, this.recordType,
                    this.extraCode, ServiceLocator.getInstance().getNativeHandle());
        } catch (Exception ex) {
        }
    }

}
