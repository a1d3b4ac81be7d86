package com.evvania.kmsshared.alarmscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import app.core.AlarmEvents;
import app.core.AlarmScheduler;
import app.core.AlarmSchedulerBase;
import app.core.AppRoot;

/**
 * The licence alarms as the program joins them: the licence parts hand job 7 (LicenseRefreshEvent)
 * to KMSApplication's scheduler, which arms it on the alarm scheduler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class LicenseAlarmsTest {
    private final AlarmSchedulerBase alarmScheduler = KMSApplication.alarmScheduler;
    private final Scheduler scheduler = KMSApplication.scheduler;
    private final Scheduler eventBus = KMSApplication.eventBus;

    @After
    public void restoreState() throws Exception {
        KMSApplication.alarmScheduler = alarmScheduler;
        KMSApplication.scheduler = scheduler;
        KMSApplication.eventBus = eventBus;
        // The licence source is static: its deferred check's receiver belonged to this test's app.
        Field receiver = AppRoot.getLicenseSource().getClass().getDeclaredField("receiver");
        receiver.setAccessible(true);
        receiver.set(AppRoot.getLicenseSource(), null);
        AppRoot.reset();
    }

    @Test
    public void licenceRefreshBeforeTheStartArmsTheRefreshAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the start joins them (KMSApplication: the scheduler under its other names, the alarm scheduler).
        KMSApplication.scheduler = KMSApplication.eventBus = new Scheduler(app, new ScheduleCallback());
        KMSApplication.alarmScheduler = new AlarmScheduler(app, new AlarmEvents());
        ScreenApp.setRoot("initialized", true);

        // The start is not done: the licence source defers its check and posts job 7.
        AppRoot.getFs().refresh();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // No licence and no portal block: the daily check at the stored time of day (to the second).
        assertEquals(new LicenseRefreshEvent().getNextUTCDate().getTime() / 1000, alarm.triggerAtTime / 1000);
    }
}
