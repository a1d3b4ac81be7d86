/*
 * A JobService that, when the settings permissions are granted, hands each started job to
 * JobFinishTask on one background thread.
 */
package com.evvania.kmsshared.alarmscheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.core.JobFinishTask;
import app.core.PermissionChecker;
import app.core.PermissionHelper;

@TargetApi(21)
public class JobSchedulerService extends JobService {
    /**
     * The single thread runs the queued tasks one at a time, in submission order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public boolean onStartJob(JobParameters params) {
        boolean jobIsStarted = false;
        if (PermissionChecker.hasPermissions(KMSApplication.appContext, PermissionHelper.settingsPermissions)) {
            // Returning true tells the system the job is still running on the worker thread;
            // without permissions false is returned and the job counts as finished at once.
            executor.execute(new JobFinishTask(this, params));
            jobIsStarted = true;
        }
        return jobIsStarted;
    }

    /**
     * false asks the system not to reschedule a job it stops.
     */
    @Override public boolean onStopJob(JobParameters params) {
        return false;
    }

}
