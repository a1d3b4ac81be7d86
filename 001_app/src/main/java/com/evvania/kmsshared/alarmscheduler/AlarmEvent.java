package com.evvania.kmsshared.alarmscheduler;

import java.io.Serializable;
import java.util.Date;

/**
 * An event the alarm scheduler runs at its next date. The events are stored serialized in
 * AlarmEventsStorage; each subclass says when it runs next (updateNextTime), what it does
 * (onStartEvent) and under which job id the job scheduler keeps it.
 */
public abstract class AlarmEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The next time the event runs, or null when it is not scheduled. */
    protected Date mNextDate;
    /** Whether the event still runs when its time passed while the device was off. */
    protected boolean mRunIfMissed;
    /** Higher runs first among events due at the same time. */
    protected int mEventPriority;

    public Date getNextUTCDate() {
        return mNextDate;
    }

    public boolean isPeriodic() {
        return false;
    }

    /** A self-managed event keeps no date of its own in the storage. */
    public boolean isSelfManaged() {
        return false;
    }

    public abstract void updateNextTime();

    public abstract void onStartEvent();

    public abstract int getJobId();
}
