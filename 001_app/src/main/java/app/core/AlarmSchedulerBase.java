package app.core;

import android.content.Context;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.AlarmEventsStorage;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the program's alarm events (scans, updates, license checks, ...) at their dates. The events
 * come from the event source by id; the scheduled ones are kept in a file (AlarmEventsStorage),
 * so they survive a restart. A subclass asks the platform to wake it for the soonest event
 * (scheduleAlarm) and then calls runDueEvents.
 */
public abstract class AlarmSchedulerBase implements IntCallback2 {
    /** How late an event may be run and still count as on time. */
    protected final long missedThresholdMillis = 30000L;

    protected final Context context;
    private final AlarmScheduler2 eventSource;
    private final File storageFile;
    private final AlarmEventsStorage storage;
    private final Set<Integer> suspended = new HashSet<Integer>();

    protected AlarmSchedulerBase(Context context, AlarmScheduler2 eventSource) {
        this.context = context;
        this.eventSource = eventSource;
        this.storageFile = new File(context.getFilesDir(), "alarm_events");
        AlarmEventsStorage restored = AlarmEventsStorage.restoreEvents(storageFile);
        this.storage = restored != null ? restored : new AlarmEventsStorage(eventSource.getEventCount());
    }

    /** Asks the platform to wake the scheduler at the alarm's date, for the events with these ids. */
    public abstract void scheduleAlarm(AlarmEvent alarm, List<Integer> triggeredIntervals);

    /** The platform woke the scheduler. */
    public abstract void onSchedulerIdle();

    /** Schedules the source's event with this id at its next date. */
    public synchronized void schedule(int id) {
        storage.setEvent(id, eventSource.getEvent(id));
        scheduleNext();
    }

    public synchronized void cancel(int id) {
        storage.setEvent(id, null);
        scheduleNext();
    }

    /** A component (the in-app messages' sync and news) has work at its event's next date. */
    @Override
    public void onEvent(int clientId) {
        schedule(clientId);
    }

    /** The component has nothing left to run: its event is dropped. */
    @Override
    public void onChanged(int clientId) {
        cancel(clientId);
    }

    /** The event stays scheduled but is not run until resumed. */
    public synchronized void suspendEvent(int id) {
        suspended.add(id);
    }

    public synchronized void resumeEvent(int id) {
        suspended.remove(id);
    }

    /** Runs every event whose date has come, moves periodic ones to their next date, schedules the next. */
    public void runDueEvents() {
        long due = System.currentTimeMillis() + missedThresholdMillis;
        int count = eventSource.getEventCount();
        for (int id = 0; id < count; id++) {
            AlarmEvent event;
            boolean run;
            synchronized (this) {
                event = storage.getEvent(id);
                Date date = event == null ? null : event.getNextUTCDate();
                if (date == null || date.getTime() > due) {
                    continue;
                }
                run = !suspended.contains(id);
                if (event.isPeriodic()) {
                    event.updateNextTime();
                } else {
                    storage.setEvent(id, null);
                }
            }
            if (run) {
                event.onStartEvent();
            }
        }
        synchronized (this) {
            scheduleNext();
        }
    }

    private void scheduleNext() {
        storage.storeEvents(storageFile);
        List<Integer> ids = storage.getNextEventsIds();
        if (ids != null && !ids.isEmpty()) {
            scheduleAlarm(storage.getEvent(ids.get(0)), ids);
        }
    }
}
