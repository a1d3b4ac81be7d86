package com.evvania.kmsshared;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvania.kmsshared.settings.MonitorSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the application's timed tasks by id (0 scheduled scan, 1 scheduled update, 2 the reminder
 * after the file monitor was paused, 3 a pending scheduled scan, 4 the licence status, 6 the
 * rate-us prompt). An enabled task runs through the callback after its delay, and again each
 * period, until it is disabled; task 2 runs once. The scheduled scan and update are the alarm
 * scheduler's events 0 (ScannerPeriodicEvent) and 1 (UpdaterPeriodicEvent), at the mode, day and
 * time of the scan and update settings; 7, which the licence and portal parts start and post, is
 * its licence refresh (LicenseRefreshEvent).
 */
public class Scheduler {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final ScheduleCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> enabled = new HashMap<Integer, Runnable>();

    public Scheduler(Context context, ScheduleCallback callback) {
        this.callback = callback;
    }

    public synchronized void enable(final int id) {
        disable(id);
        if (id == 0 || id == 1 || id == 7) {
            enabled.put(id, null);
            KMSApplication.alarmScheduler.schedule(id);
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean again;
                synchronized (Scheduler.this) {
                    again = enabled.get(id) == this && id != 2;
                    if (!again) {
                        enabled.remove(id);
                    }
                }
                callback.onSchedule(id);
                if (again) {
                    handler.postDelayed(this, DAY);
                }
            }
        };
        enabled.put(id, task);
        handler.postDelayed(task, getDelay(id));
    }

    public synchronized void disable(int id) {
        Runnable task = enabled.remove(id);
        if (task != null) {
            handler.removeCallbacks(task);
        }
        if (id == 0 || id == 1 || id == 7) {
            KMSApplication.alarmScheduler.cancel(id);
        }
    }

    public synchronized boolean isEnabled(int id) {
        return enabled.containsKey(id);
    }

    // The same, under the names the other parts call
    public void schedule(int id) {
        enable(id);
    }

    public void start(int id) {
        enable(id);
    }

    public void cancel(int id) {
        disable(id);
    }

    public void stop(int id) {
        disable(id);
    }

    /** A portal feature switched off stops its task. */
    public void disableFeature(int id) {
        disable(id);
    }

    /** Runs the task at once (on the main thread), whatever its schedule. */
    public void post(final int id) {
        if (id == 7) {
            // The licence refresh is armed again at its next date (after a block or a deferred check).
            enable(id);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSchedule(id);
            }
        });
    }

    // post under the names the other parts call (KMSApplication.eventBus, eventNotifier,
    // eventDispatcher, sTracker are this scheduler)
    public void postStatus(int id) {
        post(id);
    }

    public void postEvent(int id) {
        post(id);
    }

    public void notifyEvent(int id) {
        post(id);
    }

    public void dispatch(int id) {
        post(id);
    }

    public void trackPage(int id) {
        post(id);
    }

    public void trackEvent(int id) {
        post(id);
    }

    private static long getDelay(int id) {
        if (id == 2) {
            MonitorSettings monitorSettings = (MonitorSettings) ServiceLocator.getInstance().get(4);
            return Math.max(0L, monitorSettings.pauseTimeout);
        }
        return DAY;
    }
}
