/*
 * Checks antivirus database freshness when it fires. It posts a bases-expired event if the status
 * is not actual, and when the status differs from the one ProtectionNotifier holds, it stores the
 * new status there and refreshes it. The event data is set once, in the constructor.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.antivirus.AntivirusEventType;
import com.evvania.kmsshared.AntivirusDatabasesStatus;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import app.core.AppRoot;
import app.core.ProtectionNotifier;

public class BasesExpiredSingleTimeEvent extends SingleTimeAlarmEvent {
    private static final int MINUTES_IN_DAY = 1440;
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    public BasesExpiredSingleTimeEvent() {
        mRunIfMissed = true;
        // When the antivirus is not initialized yet, the fixed 1440 is passed instead of the
        // days-until-expiry value.
        if (KMSApplication.getAntivirus().isInitialized()) {
            setEventData(Utils.getDaysUntilDatabaseExpiry());
        } else {
            setEventData(MINUTES_IN_DAY);
        }
    }

    @Override
    public void onStartEvent() {
        final AntivirusDatabasesStatus status = Utils.getDatabasesStatus();
        if (!status.isActual()) {
            AppRoot.getSettings().post(AntivirusEventType.BasesExpired
                    .newEvent());
        }

        // The statuses are compared by reference, so a new status object triggers a refresh even
        // if its content matches the old one.
        if (status != ProtectionNotifier.getDatabasesStatus()) {
            ProtectionNotifier.setDatabasesStatus(status);
            ProtectionNotifier.refresh();
        }
    }

    @Override
    public int getJobId() {
        return 4;
    }
}
