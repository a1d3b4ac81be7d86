package com.norsavia.taskreputation;

import android.app.Activity;
import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.ActivityFinisher;

@PublicAPI
public final class TaskReputationManager {

    /**
     * volatile makes the double-checked lock in getInstance safe: a thread that sees a non-null
     * value also sees the constructed reputationChecker.
     */
    private volatile static TaskReputationManager instance;
    private final ActivityFinisher reputationChecker;

    private TaskReputationManager(Context context) {
        this.reputationChecker = new ActivityFinisher(context);
    }

    /**
     * Static and delegating, so callers can check usage-stats access before any instance exists.
     */
    public static boolean canAccessUsageStats(Context ctx) {
        return ActivityFinisher.canAccessUsageStats(ctx);
    }

    /**
     * Returns the shared TaskReputationManager instance, creating it on first use.
     */
    public static TaskReputationManager getInstance(Context context) {
        // The field is read into a local once, so the fast path touches the volatile only once.
        TaskReputationManager localInstance = instance;
        if (localInstance == null) {
            synchronized (TaskReputationManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    // Only the first caller's context is kept. Contexts passed on later calls are
                    // ignored.
                    instance = localInstance = new TaskReputationManager(context);
                }
            }
        }

        return localInstance;
    }

    public static void showUsageActionSettings(Context context) {
        ActivityFinisher.showUsageActionSettings(context);
    }

    /**
     * Adds an OverlapActivityListener to the Activity.
     *
     * @param activity - activity to watch.
     * @param listener - instance of OverlapActivityListener.
     */
    public boolean addOverlapActivityListener(Activity activity, OverlapActivityListener listener) {
        return reputationChecker.addOverlapActivityListener(activity, listener);
    }

    /**
     * Gets the Verdict for the specified package.
     */
    public Verdict getPackageReputation(String pkgName) {
        return reputationChecker.getPackageReputation(pkgName);
    }

    /**
     * Removes the OverlapActivityListener from the Activity.
     *
     * @param activity - activity to stop watching.
     */
    public void removeOverlapActivityListener(Activity activity) {
        reputationChecker.removeOverlapActivityListener(activity);
    }

}
