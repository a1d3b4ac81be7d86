package com.evvania.kmsshared.alarmscheduler;

import com.evvania.licensing.LicenseEventType;

import java.util.Date;

import app.core.AppRoot;

/**
 * A single-time event that, at the date given to its constructor, posts a
 * LicenseEventType.InformationExpired event through AppRoot.getSettings().post, under job id 17.
 */
public class LicenseInfoExpiredEvent extends SingleTimeAlarmEvent {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    public LicenseInfoExpiredEvent(Date nextDate) {
        mNextDate = nextDate;
        mRunIfMissed = true;
    }

    @Override
    public void onStartEvent() {
        AppRoot.getSettings().post(LicenseEventType.InformationExpired
                .newEvent());
    }

    @Override
    public int getJobId() {
        return 17;
    }

}
