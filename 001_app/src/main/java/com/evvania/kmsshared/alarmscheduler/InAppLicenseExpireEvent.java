/*
 * A one-shot event that, at the date given to its constructor, asks the license controller to
 * update the license with a null provider. updateNextTime is empty, so the date is never
 * recomputed here.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.LicenseProvider;

public class InAppLicenseExpireEvent extends AlarmEvent {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    public InAppLicenseExpireEvent(Date nextDate) {
        mRunIfMissed = true;
        mNextDate = nextDate;
    }

    @Override
    public void onStartEvent() {
        ((KMSApplication) KMSApplication.appContext).getLicenseController().updateLicense((LicenseProvider) null);
    }

    @Override
    public void updateNextTime() {
    }

    /**
     * Shares id 14 with LicenseExpireEvent.
     */
    @Override
    public int getJobId() {
        return 14;
    }

    /**
     * Returning true keeps this event in AlarmEventsStorage even when it has no date;
     * getNextEventsIds then treats it as due in 1 ms.
     */
    @Override
    public boolean isSelfManaged() {
        return true;
    }

}
