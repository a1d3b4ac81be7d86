/*
 * A self-managed single-time alarm with job id 11 that triggers a TaskManagerImpl update, timed
 * from the scheduler's expiry.
 */
package com.dorrarex.ipm.alarmscheduler;

import com.evvania.kmsshared.alarmscheduler.SingleTimeAlarmEvent;

import app.core.AppRoot;
import app.core.TaskManagerImpl;

public class IpmSyncEvent extends SingleTimeAlarmEvent {
    private static final long serialVersionUID = 1;

    public IpmSyncEvent() {
        mRunIfMissed = true;
        long interval = AppRoot.getScheduler().getData().getExpiry() / 1000;
        if (interval <= 0) {
            interval = 10800;
        }
        // The expiry is divided by 1000 and then by 60: 7,200,000 becomes 7200 and then 120.
        // Anything below 1000 becomes 0 and falls back to 10800, which gives 180.
        setEventData((int) (interval / 60));
    }

    @Override
    public void onStartEvent() {
        TaskManagerImpl.getInstance().triggerUpdate();
    }

    @Override
    public int getJobId() {
        return 11;
    }

    @Override
    public boolean isSelfManaged() {
        return true;
    }
}
