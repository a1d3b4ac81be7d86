/*
 * Handles one job run from JobSchedulerService. It initializes the application when lazy
 * initialization has left it uninitialized, logs when the installed scheduler is not a
 * JobAlarmScheduler, and runs the due events. It then tells the service the job has finished,
 * without asking the system to reschedule it.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.job.JobParameters;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.alarmscheduler.JobSchedulerService;

public class JobFinishTask implements Runnable {
    final JobSchedulerService service;
    final JobParameters params;

    public JobFinishTask(JobSchedulerService jobService, JobParameters jobParameters) {
        this.service = jobService;
        this.params = jobParameters;
    }

    @Override
    @TargetApi(21)
    public void run() {
        // Initialization happens before the try block, so jobFinished is guaranteed only after
        // runDueEvents has started.
        if (Utils.isLazyInitialization() && !KMSApplication.getInstance().isInitialized()) {
            KMSApplication.getInstance().initialize();
        }
        if (!(KMSApplication.alarmScheduler instanceof JobAlarmScheduler)) {
            byte b = encodedBytes[10];
            String tag = decodeString(b, b, encodedBytes[18]).intern();
            byte b2 = encodedBytes[18];
            KMSLog.log(tag, decodeString(b2, b2, encodedBytes[10]).intern());
        }
        try {
            KMSApplication.alarmScheduler.runDueEvents();
        } finally {
            // Passing false means the system does not retry this job; later runs come only from
            // jobs that scheduleAlarm schedules.
            this.service.jobFinished(this.params, false);
        }
    }

    private static final byte[] encodedBytes = {40, 110, -93, -21, 36, -14, -67, 81, -14, -3, 1, 3, 12, -18, -2, -69, 86, -16, 0, 2, -8, -70, 41, 36, -14, -16, 15, 4, -4, -2, 16, -10, -8, 12, -83, 72, 9, -84, 77, 0, 4, -85, 84, -3, -15, -2, 1, 5};
    private static int mode = 166;

    // Decodes an entry of the byte table above into a string.
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        byte[] encoded = encodedBytes;
        // The length, first character and table start all come from the arguments; each later
        // character adds the table entry plus one to the previous character.
        int len = 43 - (lengthSeed * 40);
        byte[] buf = new byte[len];
        int limit = len - 1;
        int pos = 75 - valueSeed;
        int off = (offsetSeed * 42) + 4;
        int i = 0;
        if (encoded == null) {
            int start = off;
            off++;
            pos = start + pos + 1;
        }
        while (true) {
            buf[i] = (byte) pos;
            if (i != limit) {
                i++;
                pos += encoded[off] + 1;
                off++;
            } else {
                return new String(buf, 0);
            }
        }
    }
}
