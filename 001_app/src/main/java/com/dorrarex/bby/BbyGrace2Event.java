/*
 * Keeps a repeating alarm running through a grace period counted from a timestamp in the layout
 * options, and turns protection off once that period ends. getCurrentInterval picks the next gap
 * from the hours between now and that timestamp. updateNextTime adds that gap to the last due time
 * and saves the result as the expiry, so the schedule survives restarts.
 */
package com.dorrarex.bby;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;

import java.util.Calendar;
import java.util.Date;

import app.core.AppSettings;
import app.core.HourCounter;
import app.core.OptionRegistry;
import app.core.ProtectionToggle;

public class BbyGrace2Event extends AlarmEvent {
    private static final int GRACE2_IS_OVER = -1;
    private static final int H1 = 1;
    private static final int H24 = 24;
    /**
     * 30 * 24 = 720 hours, the upper bound of the grace period.
     */
    private static final int GRACE2_DURATION_IN_HOURS = 30 * H24;
    private static final long serialVersionUID = 1L;

    public BbyGrace2Event() {
        mRunIfMissed = true;
        updateNextTime();
    }

    @Override
    public void onStartEvent() {
        // The task runs on a new thread, so this callback returns at once.
        new Thread(new Grace2EventTask(this)).start();
    }

    @Override
    public void updateNextTime() {
        Calendar now = Calendar.getInstance();
        int nextPeriodInHours = getCurrentInterval(now);
        if (nextPeriodInHours == GRACE2_IS_OVER) {
            ProtectionToggle.applyState(false);
            mNextDate = null;
        } else {
            // With no time in memory, the saved expiry is used, or the current moment when none
            // above zero is stored.
            if (mNextDate == null) {
                long restoredExpiry = OptionRegistry.getLayoutOptions().getExpiry();
                if (restoredExpiry > 0) {
                    mNextDate = new Date(restoredExpiry);
                } else {
                    mNextDate = new Date();
                }
            }
            Calendar tomorrowCalendar = (Calendar) now.clone();
            tomorrowCalendar.setTime(mNextDate);
            tomorrowCalendar.add(Calendar.HOUR_OF_DAY, nextPeriodInHours);
            // Example: a saved 10:00 plus 24 hours gives 10:00 the next day; if the device comes
            // back at 12:00 that day, the event is due now rather than stepping forward gap by
            // gap.
            if (tomorrowCalendar.before(now)) {
                mNextDate = now.getTime();
            } else {
                mNextDate = tomorrowCalendar.getTime();
            }
        }
        AppSettings layoutOptions = OptionRegistry.getLayoutOptions();
        layoutOptions.setExpiry(mNextDate);
        layoutOptions.saveAll();
    }

    @Override
    public int getJobId() {
        return 20;
    }

    /**
     * @param now the current time
     * @return hours until the next event, or GRACE2_IS_OVER once the grace period has ended
     */
    private static int getCurrentInterval(Calendar now) {
        AppSettings appSettings = OptionRegistry.getLayoutOptions();
        long timeInterval = appSettings.getTimestamp();
        // Long.MIN_VALUE marks a missing timestamp and ends the period straight away.
        if (timeInterval == Long.MIN_VALUE) {
            return GRACE2_IS_OVER;
        }

        Calendar tomorrowCalendar = (Calendar) now.clone();
        tomorrowCalendar.setTimeInMillis(timeInterval);
        int hoursBetweenCalendars = HourCounter.hoursBetween(now, tomorrowCalendar);
        // Example: 10 hours gives 1, 100 hours gives 24, and 720 hours or more gives
        // GRACE2_IS_OVER.
        if (hoursBetweenCalendars <= H24) {
            return H1;
        } else if (hoursBetweenCalendars > H24 && hoursBetweenCalendars < GRACE2_DURATION_IN_HOURS) {
            return H24;
        } else {
            return GRACE2_IS_OVER;
        }
    }
}
