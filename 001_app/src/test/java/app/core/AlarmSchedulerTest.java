package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The alarm events as KMSApplication joins them: its AlarmScheduler over the events by job id sets
 * the platform alarm for a scheduled event, and the alarm's broadcast (KMSAlarmBroadcastReceiver)
 * runs the event once it is due.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlarmSchedulerTest.ScreenApp.class)
public class AlarmSchedulerTest {

    /** The program's Application, up to the context its classes read (its whole start needs the config asset). */
    public static class ScreenApp extends KMSApplication {
        @Override
        public void onCreate() {
            appContext = this;
        }
    }

    @Test
    public void scheduledEventSetsTheAlarmAndRunsWhenItFires() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.settingsPermissions);
        // Protection is up, as when an alarm fires in the running program.
        Field started = KMSApplication.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(app, Boolean.TRUE);
        KMSApplication.alarmScheduler = new AlarmScheduler(app, new AlarmEvents());

        // SmsFindOnSingleEvent (job 8) turns the anti-theft SMS find on 20 minutes later.
        KMSApplication.alarmScheduler.schedule(8);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);

        ShadowSystemClock.advanceBy(Duration.ofMinutes(21));
        alarm.getOperation().send();
        shadowOf(Looper.getMainLooper()).idle();

        AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2);
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(settings.get(9)); i++) {
            Thread.sleep(50);
        }
        assertEquals(Boolean.TRUE, settings.get(9));
    }
}
