/*
 * Requests license activation every three hours through the LicenseActivator obtained from the
 * license controller.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;

import app.core.LicenseActivator;

public class InAppLicenseRefreshEvent extends AlarmEvent {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    private static final int REQUEST_INTERVAL_HOURS = 3;

    public InAppLicenseRefreshEvent() {
        mRunIfMissed = true;
        // Starting from now and then calling updateNextTime places the first run three hours after
        // creation.
        mNextDate = (new GregorianCalendar()).getTime();
        updateNextTime();
    }

    @Override
    public void onStartEvent() {
        // getLicenseInfo() is cast to LicenseActivator, so any other type throws
        // ClassCastException.
        KMSApplication app = KMSApplication.getInstance();
        ((LicenseActivator) app.getLicenseController().getLicenseInfo()).requestActivation(app);
    }

    @Override
    public void updateNextTime() {
        // Adds three hours to the current mNextDate, not to now. Because the event is periodic,
        // AlarmEventsStorage.nextEventDate calls this repeatedly: after a ten-hour gap the date
        // moves to 3, 6, 9 and then 12 hours past the old date, the first that lies in the future.
        final Calendar next = new GregorianCalendar();
        next.setTime(mNextDate);
        next.add(Calendar.HOUR_OF_DAY, REQUEST_INTERVAL_HOURS);
        mNextDate = next.getTime();
    }

    @Override
    public int getJobId() {
        return 15;
    }

    @Override
    public boolean isPeriodic() {
        return true;
    }
}
