/*
 * Reacts to a monitor detection. It shows a delayed notification naming the file and the threat,
 * refreshes the threat status, records the detection and notifies the application. It then acts on
 * the storage options level: level 0 quarantines the threat, and levels 1 and 2 add a report of
 * type 1 or type 4 for the file path.
 */
package app.core;

import android.content.Context;

import com.norsavia.antivirus.MonitorEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.evvania.KisMainActivity;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

public class MonitorEventHandler implements MonitorEventListener {
    /**
     * Read once when the class initializes, so KMSApplication.appContext must already be set the
     * first time this class is used.
     */
    private static final Context appContext = KMSApplication.appContext;

    @Override
    public void onMonitorEvent(ThreatInfo threatInfo, ThreatType threatType) {
        String detectionMessage = String.format(appContext.getString(R.string.str_av_monitor_notif_bar_msg), threatInfo.getFileFullPath(), threatInfo.getVirusName());
        Utils.showDelayedNotification(appContext, KisMainActivity.class, 3, detectionMessage);
        Utils.refreshThreatStatus();
        Reports.addDetection(threatType, threatInfo.getFileFullPath(), threatInfo.getVirusName());
        KMSApplication.onThreatDetected();
        // The notification and the detection record happen at every level. Only this last step
        // depends on the level, and any level other than 0, 1 or 2 does nothing more.
        switch (OptionRegistry.getStorageOptions().getLevel()) {
            case 0:
                ThreatQuarantine.quarantineThreat(threatInfo, threatType);
                return;
            case 1:
                Reports.add(1, threatInfo.getFileFullPath());
                return;
            case 2:
                Reports.add(4, threatInfo.getFileFullPath());
                return;
            default:
                return;
        }
    }
}
