/*
 * A one-shot event that, at the date given to its constructor, asks the license controller to
 * update the license with a null provider. updateNextTime leaves the date as given.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.LicenseProvider;

public class LicenseExpireEvent extends AlarmEvent {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    public LicenseExpireEvent(Date nextDate) {
        mNextDate = nextDate;
        mRunIfMissed = true;
    }

    @Override
    public void onStartEvent() {
        ((KMSApplication) KMSApplication.appContext).getLicenseController().updateLicense((LicenseProvider) null);
    }

    @Override
    public void updateNextTime() {
    }

    /**
     * The same id is returned by InAppLicenseExpireEvent and is inherited by
     * InAppLicenseInfoExpiredEvent.
     */
    @Override
    public int getJobId() {
        return 14;
    }
}
