/*
 * A one-shot event that, at the date given to its constructor, passes the current license details
 * to TaskManagerImpl.handleEvent. updateNextTime is empty, so only the constructor sets the date.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.LicenseDetails;
import app.core.TaskManagerImpl;

public class LicenseGraceEvent extends AlarmEvent {

    public LicenseGraceEvent(Date nextDate) {
        mNextDate = nextDate;
        mRunIfMissed = true;
    }

    @Override
    public void onStartEvent() {
        final LicenseDetails licenseDetails = KMSApplication.getInstance().getLicenseController().getLicenseInfo().getDetails();
        TaskManagerImpl.getInstance().handleEvent(licenseDetails);
    }

    @Override
    public void updateNextTime() {
    }

    @Override
    public int getJobId() {
        return 24;
    }
}
