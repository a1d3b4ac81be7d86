/*
 * Schedules a license-expiry reminder some days before the license end, choosing the lead time
 * from DefaultValues.levels by the license priority. The constructor computes the first date
 * through updateNextTime. When the event fires, it marks the record options locked and saves them
 * under the SettingsStore2 lock, refreshes the license notification, then updates
 * LicenseManager3's status under its class lock.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.license.legacy.LicenseException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.core.DefaultValues;
import app.core.LicenseManager3;
import app.core.LicenseQuery;
import app.core.OptionRegistry;
import app.core.SettingsStore2;

public class LicenseExpireNotificationEvent extends AlarmEvent {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    public LicenseExpireNotificationEvent() {
        mRunIfMissed = true;

        updateNextTime();
    }

    @Override
    public void onStartEvent() {
        final SettingsStore2 settings = OptionRegistry.getRecordOptions();
        // AbActivateEvent takes the same lock, so their set-and-save steps do not interleave.
        synchronized (SettingsStore2.class) {
            settings.setLocked(true);
            settings.saveAll();
        }

        ((KMSApplication) KMSApplication.appContext).getLicenseController().updateLicenseNotification();

        synchronized (LicenseManager3.class) {
            try {
                // A LicenseException here is swallowed without logging.
                LicenseManager3.updateStatus(false);
            } catch (LicenseException ignored) {
            }
        }
    }

    @Override
    public void updateNextTime() {
        final LicenseQuery licenseQuery = ((KMSApplication) KMSApplication.appContext).getLicenseController().getLicenseInfo();
        int priority = licenseQuery.getPriority();
        GregorianCalendar nextDate = new GregorianCalendar();

        final Date licenseDate = new Date(licenseQuery.getDetails().getExpiryMillis());
        nextDate.setTime(licenseDate);

        // i is kept after the loop so that the catch-up below moves on from the chosen level. If
        // no level is below the priority, i ends at levels.length and the date stays at the expiry
        // itself.
        int i = 0;
        for (; i < DefaultValues.levels.length; ++i) {
            if (priority > DefaultValues.levels[i]) {
                nextDate.add(Calendar.DAY_OF_YEAR, -DefaultValues.levels[i]);
                break;
            }
        }

        // make sure this event is not scheduled in the past
        long currentTimeMills = System.currentTimeMillis();
        // Each pass restarts from the expiry date and tries the next level. With levels 30, 7, 1
        // and priority 10, the first pick is 7 days before expiry; if that is past, 1 day before
        // is tried, and then the expiry date itself.
        while (nextDate.getTime().getTime() < currentTimeMills) {
            nextDate.setTime(licenseDate);
            i++;
            if (i < DefaultValues.levels.length) {
                nextDate.add(Calendar.DAY_OF_YEAR, -DefaultValues.levels[i]);
            }
        }

        mNextDate = nextDate.getTime();
    }

    @Override
    public int getJobId() {
        return 10;
    }

    /**
     * Keeps this event in AlarmEventsStorage even when it has no date.
     */
    @Override
    public boolean isSelfManaged() {
        return true;
    }
}
