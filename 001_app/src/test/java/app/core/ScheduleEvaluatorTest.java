package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The licence-expiry messages: on the day a reminder is due (7 days before the end) that
 * reminder is sent once, and the next check falls a day later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleEvaluatorTest {

    @Test
    public void theSevenDayReminderIsSentOnItsDayAndTheNextCheckIsADayLater() {
        final long expiry = System.currentTimeMillis() + 7 * 86400000L - 3600000L;
        final MessageInfo[] sent = new MessageInfo[1];
        final long[] due = new long[1];
        final int[] shown = new int[1];
        AlarmScheduler3 alarms = new AlarmScheduler3() {
            public void cancel() { }
            public boolean scheduleAt(int kind, long time) { return shown[0]++ > 0; }
            public boolean setWindow(int kind, long from, long until, String name) { return false; }
            public void schedule(Calendar now) { }
        };
        MessageStatusListener listener = new MessageStatusListener() {
            public void onMessageShown(long from, long until, IpmMessageSeverityEnum severity, boolean isReminder) { }
            public void onMessageDue(long time) { due[0] = time; }
            public void onMessageEvent(MessageInfo info, int kind, long start, long end, String action, String reason) {
                sent[0] = info;
            }
        };
        ScheduleEvaluator evaluator = evaluator(alarms, listener,
                new CodeMap(null, null, "expiry", -1, -1, 1, 0, 0, "title", "summary"), expiry);

        evaluator.reset();
        assertNotNull(sent[0]);
        assertEquals(7, sent[0].getId());
        assertEquals(expiry - 6 * 86400000L, due[0]);

        sent[0] = null;
        evaluator.reset();
        assertEquals(null, sent[0]);
    }

    /**
     * Under a running policy window, with the licence's end 35 days off (before the 5-day windows
     * of more than 38 days and after the day tables' first reminder, 30 days before the end), the
     * next check falls on that first reminder's day.
     */
    @Test
    public void beforeTheFirstReminderTheNextCheckIsThatReminder() {
        final long now = System.currentTimeMillis();
        final long expiry = now + 35 * 86400000L;
        final long[] due = new long[1];
        AlarmScheduler3 alarms = new AlarmScheduler3() {
            public void cancel() { }
            public boolean scheduleAt(int kind, long time) { return false; }
            public boolean setWindow(int kind, long from, long until, String name) { return false; }
            public void schedule(Calendar now) { }
        };
        MessageStatusListener listener = new MessageStatusListener() {
            public void onMessageShown(long from, long until, IpmMessageSeverityEnum severity, boolean isReminder) { }
            public void onMessageDue(long time) { due[0] = time; }
            public void onMessageEvent(MessageInfo info, int kind, long start, long end, String action, String reason) { }
        };
        ScheduleEvaluator evaluator = evaluator(alarms, listener,
                new CodeMap(now - 86400000L, now + 86400000L, "policy", -1, -1, 1, 0, 0, "title", "summary"), expiry);

        evaluator.reset();

        assertEquals(expiry - 30 * 86400000L, due[0]);
    }

    /** The evaluator of that message, under a licence in state 2 ending at expiry. */
    private static ScheduleEvaluator evaluator(AlarmScheduler3 alarms, MessageStatusListener listener,
            CodeMap message, final long expiry) {
        ScheduleEvaluator evaluator = new ScheduleEvaluator(alarms, listener,
                new BusinessIpmProvider(RuntimeEnvironment.getApplication()));
        evaluator.configure(message);
        evaluator.configure(new DefaultLicenseState() {
            @Override public int getCode() { return 2; }
            @Override public LicenseDetails.LicenseInfo2 getInfo() {
                return new NullLicenseInfo() {
                    @Override public long getTimestamp() { return expiry; }
                };
            }
        });
        return evaluator;
    }
}
