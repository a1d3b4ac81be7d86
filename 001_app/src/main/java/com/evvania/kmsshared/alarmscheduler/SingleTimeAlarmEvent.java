package com.evvania.kmsshared.alarmscheduler;

import java.util.Date;

/**
 * An event that runs once: at a date its subclass sets, or the given number of minutes from when
 * the delay is set (setEventData). Not periodic: once its date has passed it is dropped.
 */
public abstract class SingleTimeAlarmEvent extends AlarmEvent {
    private static final long serialVersionUID = 1L;
    private static final long MINUTE_MS = 60000L;

    /** The delay in minutes. */
    private int mEventData;

    protected void setEventData(int minutes) {
        mEventData = minutes;
        updateNextTime();
    }

    @Override
    public void updateNextTime() {
        mNextDate = new Date(System.currentTimeMillis() + mEventData * MINUTE_MS);
    }
}
