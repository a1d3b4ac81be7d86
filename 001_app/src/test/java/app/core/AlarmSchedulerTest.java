package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.settings.ScanSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import com.evvania.ScreenApp;

/**
 * The alarm events as KMSApplication joins them: its AlarmScheduler over the events by job id sets
 * the platform alarm for a scheduled event, and the alarm's broadcast (KMSAlarmBroadcastReceiver)
 * runs the event once it is due.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class AlarmSchedulerTest {

    private AlarmSchedulerBase scheduler;
    private Object rateUsDate;
    private Object rateUsFlag;

    /** The scheduler and the options are static: they are put back as they were. */
    @Before
    public void keepState() {
        scheduler = KMSApplication.alarmScheduler;
        rateUsDate = OptionRegistry.getAppOptions().getValue(0);
        rateUsFlag = OptionRegistry.getAppOptions().getValue(1);
    }

    @After
    public void restoreState() {
        KMSApplication.alarmScheduler = scheduler;
        OptionRegistry.getAppOptions().setValue(0, rateUsDate).setValue(1, rateUsFlag);
    }

    /**
     * The scheduled events are kept in the scheduler's file: when the alarm wakes a new process,
     * the scheduler its start builds (KMSApplication.onCreate) runs the event scheduled before.
     */
    @Test
    public void aScheduledEventRunsInTheNextProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.settingsPermissions);
        Field started = KMSApplication.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(app, Boolean.TRUE);
        AppInfo options = OptionRegistry.getAppOptions();
        options.setValue(0, System.currentTimeMillis() + 5000);
        options.setValue(1, false);
        // RateUsPeriodicEvent (job 5) runs at the stored rate-us date, here 5 s from now, and raises
        // the rate-us flag.
        new AlarmScheduler(app, new AlarmEvents()).schedule(5);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(options.getValue(0), (Object) alarm.triggerAtTime);

        KMSApplication.alarmScheduler = new AlarmScheduler(app, new AlarmEvents());
        alarm.operation.send();
        awaitDueEvents();
        assertEquals(Boolean.TRUE, options.getValue(1));
    }

    /**
     * The scheduled scan's event (job 0), run as the scheduler runs a due event, stops at the licence
     * check (feature 15, not granted here): no scan is started or dated.
     */
    @Test
    public void withoutALicenceTheScheduledScanRunsNoScan() {
        ScanSettings settings = (ScanSettings) ServiceLocator.getInstance().get(0);
        Object lastScan = settings.get(8);
        new AlarmEvents().getEvent(0).onStartEvent();
        assertEquals(lastScan, settings.get(8));
    }

    /** The receiver runs the due events on its own thread, holding its wake lock until they are done. */
    private static void awaitDueEvents() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        PowerManager.WakeLock running = ShadowPowerManager.getLatestWakeLock();
        for (int i = 0; i < 600 && running.isHeld(); i++) {
            Thread.sleep(50);
        }
    }
}
