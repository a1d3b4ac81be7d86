/*
 * A self-managed date alarm with job id 12 that asks TaskManagerImpl to refresh when it fires.
 */
package com.dorrarex.ipm.alarmscheduler;

import com.evvania.kmsshared.alarmscheduler.DateAlarmEvent;

import java.util.Date;

import app.core.TaskManagerImpl;

public class IpmNewsEvent extends DateAlarmEvent {
    private static final long serialVersionUID = 1;

    public IpmNewsEvent() {
        mRunIfMissed = true;
        Date lastRunTime = TaskManagerImpl.getInstance().getLastRunTime();
        // Anchors the event at the task manager's last run time, or at the current time when no
        // last run is recorded.
        setEventData(lastRunTime != null ? lastRunTime : new Date());
    }

    @Override
    public void onStartEvent() {
        TaskManagerImpl.getInstance().refresh();
    }

    @Override
    public int getJobId() {
        return 12;
    }

    @Override
    public boolean isSelfManaged() {
        return true;
    }
}
