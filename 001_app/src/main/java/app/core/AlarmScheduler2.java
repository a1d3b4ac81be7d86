/*
 * A contract for scheduling through an AlarmSchedulerBase and reading the resulting alarm events
 * by index.
 */
package app.core;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;

public interface AlarmScheduler2 {
    void schedule(AlarmSchedulerBase alarmScheduler);

    int getEventCount();

    AlarmEvent getEvent(int index);
}
