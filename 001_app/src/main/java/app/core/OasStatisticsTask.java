/*
 * Sends one on-access scan statistics record on a worker thread. It passes the stored scan details
 * to OasStatisticsSender.send, together with the timestamp of the latest database record and the
 * native handle obtained from ServiceLocator.
 */
package app.core;

import com.dorrarex.components.statistics.oas.OasStatisticsSender;
import com.norsavia.antivirus.impl.EmulatorManager;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.Date;

public class OasStatisticsTask implements Runnable {

    final EmulatorManager manager;
    final String packageName;
    final String sourcePath;
    final boolean isDetected;
    final int eventType;
    final int resultCode;
    final int sourceId;
    final OasStatisticsSender.OasStatisticsDetectType detectType;

    public OasStatisticsTask(EmulatorManager manager, String packageName,
            String sourcePath, boolean isDetected, int eventType, int resultCode,
            int sourceId, OasStatisticsSender.OasStatisticsDetectType detectType) {
        this.manager = manager;
        this.packageName = packageName;
        this.sourcePath = sourcePath;
        this.isDetected = isDetected;
        this.eventType = eventType;
        this.resultCode = resultCode;
        this.sourceId = sourceId;
        this.detectType = detectType;
    }

    @Override
    public void run() {
        try {
            // getTime() gives this date in milliseconds. If the date is null, or if sending fails,
            // the exception is caught and discarded and no record is sent.
            final Date latestRecBaseTime = DatabaseInfo.getLatestTime();

            OasStatisticsSender.send(this.packageName, this.sourcePath,
                    this.isDetected, this.eventType, this.resultCode,
                    this.sourceId, latestRecBaseTime.getTime(), this.detectType,
                    ServiceLocator.getInstance().getNativeHandle());
        } catch (Exception ex) {
        }
    }

}
