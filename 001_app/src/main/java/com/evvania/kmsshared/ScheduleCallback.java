package com.evvania.kmsshared;

import com.evvania.kmsshared.settings.RateUsSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import app.core.LicenseActions;

/** What each of the Scheduler's tasks does when its time comes (the scan, 0, and the update, 1, are alarm events). */
public class ScheduleCallback {
    public void onSchedule(int id) {
        KMSApplication application = KMSApplication.getInstance();
        switch (id) {
            case 3:
                KMSApplication.scheduleScan(null);
                break;
            case 2:
                application.notifyUser(null);
                break;
            case 4:
                LicenseActions.showStatus();
                break;
            case 6:
                RateUsSettings rateUs = (RateUsSettings) ServiceLocator.getInstance().get(8);
                if (((Boolean) rateUs.get(1)).booleanValue()) {
                    application.maybeShowRateUs();
                }
                break;
            default:
                break;
        }
    }
}
