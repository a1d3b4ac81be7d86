package com.evvania.kmsshared.alarmscheduler;

import java.util.Date;

/**
 * An alarm that runs once at the date it is given.
 */
public abstract class DateAlarmEvent extends AlarmEvent {
    private static final long serialVersionUID = 1L;

    private Date mEventData;

    protected void setEventData(Date date) {
        mEventData = date;
        updateNextTime();
    }

    @Override
    public void updateNextTime() {
        mNextDate = mEventData;
    }
}
