/*
 * Schedules alarms as Android JobScheduler jobs. The constructor targets JobSchedulerService, gets
 * the job scheduler system service and starts that service. scheduleAlarm turns an alarm's next
 * UTC date into a job: the minimum latency is the time until that date, and the override deadline
 * is that latency plus missedThresholdMillis. When the idle callback fires, it runs the due events
 * held by the base class.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.JobSchedulerService;

import java.util.List;

public class JobAlarmScheduler extends AlarmSchedulerBase {
    private final ComponentName component;
    private final JobScheduler jobScheduler;

    @TargetApi(21)
    public JobAlarmScheduler(Context context, AlarmScheduler2 alarmEventSource) {
        super(context, alarmEventSource);
        this.component = new ComponentName(context, JobSchedulerService.class);
        byte b = stringBytes[10];
        this.jobScheduler = (JobScheduler) context.getSystemService(decodeString(b, b, b - 1).intern());
        // Starting the service here means it is running before any job this class schedules comes
        // due.
        context.startService(new Intent(context, JobSchedulerService.class));
    }

    @Override
    @TargetApi(21)
    public void scheduleAlarm(AlarmEvent alarm, List<Integer> triggeredIntervals) {
        // If the alarm or its next date is null, nothing is scheduled and no error is raised.
        if (alarm != null && alarm.getNextUTCDate() != null) {
            long latencyMillis = alarm.getNextUTCDate().getTime() - System.currentTimeMillis();
            // A date already in the past gives a negative latency; clamping it to 0 makes the job
            // eligible to run at once.
            if (latencyMillis < 0) {
                latencyMillis = 0;
            }
            // The job id comes from the alarm, so scheduling the same alarm again replaces its
            // pending job. For example, a date 5000 ms away with a 60000 ms threshold gives
            // latency 5000 and deadline 65000.
            JobInfo jobInfo = new JobInfo.Builder(alarm.getJobId(), this.component).setMinimumLatency(latencyMillis).setOverrideDeadline(missedThresholdMillis + latencyMillis).build();
            // JobScheduler returns 0 (RESULT_FAILURE) when it rejects a job; the exception message
            // then ends with the alarm itself.
            if (this.jobScheduler.schedule(jobInfo) == 0) {
                int b = stringBytes[10] - 1;
                throw new IllegalArgumentException(decodeString(b, b, stringBytes[10]).intern() + alarm);
            }
        }
    }

    @Override
    public void onSchedulerIdle() {
        runDueEvents();
    }

    private static final byte[] stringBytes = {70, -24, -107, -97, -5, 13, -17, 16, -5, 3, 1, -17, 9, 7, -13, -44, -6, 9, 8, 68, -78, -1, 79, -83, 16, -5, 3, 1, -17, 9, 7, 69, -69, -17, 17, -9, -6, 84};
    private static int mode = 9;

    // Decodes an entry of the byte table above into a string.
    private static String decodeString(int offsetSeed, int valueSeed, int lengthSeed) {
        // Each character after the first subtracts the next table entry from the previous one; the
        // table position starts at 15 minus 11 times offsetSeed.
        int len = (lengthSeed * 12) + 12;
        byte[] encoded = stringBytes;
        byte[] buf = new byte[len];
        int limit = len - 1;
        int pos = (valueSeed * 39) + 67;
        int off = (offsetSeed * -11) + 15;
        int i = 0;
        if (encoded == null) {
            pos += -off;
            off++;
        }
        while (true) {
            buf[i] = (byte) pos;
            if (i != limit) {
                pos += -encoded[off];
                i++;
                off++;
            } else {
                return new String(buf, 0);
            }
        }
    }
}
