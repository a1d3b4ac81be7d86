package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.Date;

/**
 * Keeps LicenseExpireEvent's fixed date and job id 14 and replaces only the action.
 */
public class InAppLicenseInfoExpiredEvent extends LicenseExpireEvent {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    public InAppLicenseInfoExpiredEvent(Date nextDate) {
        super(nextDate);
    }

    @Override
    public void onStartEvent() {
        Utils.handleLicenseInfoExpired(KMSApplication.appContext);
    }
}
