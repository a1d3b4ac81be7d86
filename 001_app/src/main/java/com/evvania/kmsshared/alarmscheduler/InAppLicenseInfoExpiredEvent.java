/*
 * A LicenseExpireEvent subtype that keeps the parent's date, run-if-missed flag and job id 14, and
 * runs the same license update with a null provider when it fires.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.LicenseProvider;

public class InAppLicenseInfoExpiredEvent extends LicenseExpireEvent {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    public InAppLicenseInfoExpiredEvent(Date nextDate) {
        super(nextDate);
    }

    @Override
    public void onStartEvent() {
        ((KMSApplication) KMSApplication.appContext).getLicenseController().updateLicense((LicenseProvider) null);
    }
}
