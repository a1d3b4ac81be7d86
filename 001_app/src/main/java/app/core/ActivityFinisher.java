package app.core;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;
import com.norsavia.taskreputation.OverlapActivityListener;
import com.norsavia.taskreputation.Verdict;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * TaskReputationManager's engine: watches the window focus of the activities given to it. When one
 * loses focus to another app's window, the listener learns that app and its reputation, and an
 * Untrusted app's overlap finishes the activity. While accessibility tracking runs, the check waits
 * for the next accessibility event (PendingFinishListener), when the tracker knows the new app.
 */
public class ActivityFinisher {
    private final Context context;
    private final Map<Activity, OverlapActivityListener> listeners = new WeakHashMap<>();
    /** Held here: WindowCallbackHandler keeps only a weak reference to it. */
    private final ActivityFocusHandler focusHandler = new ActivityFocusHandler(this);
    Activity pendingActivity;

    public ActivityFinisher(Context context) {
        this.context = context.getApplicationContext();
        AccessibilityDispatcher.getInstance(this.context).registerHandler(AccessibilityHandlerType.Package_Utils, new PendingFinishListener(this));
    }

    public static boolean canAccessUsageStats(Context ctx) {
        AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Opens the system screen where the user grants usage access. */
    public static void showUsageActionSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public boolean addOverlapActivityListener(Activity activity, OverlapActivityListener listener) {
        try {
            WindowCallbackHandler.attach(activity, focusHandler);
        } catch (NoSuchMethodException e) {
            return false;
        }
        synchronized (listeners) {
            listeners.put(activity, listener);
        }
        return true;
    }

    public void removeOverlapActivityListener(Activity activity) {
        synchronized (listeners) {
            listeners.remove(activity);
        }
        WindowCallbackHandler.detach(activity);
    }

    /**
     * Judged from the package's install record only (no cloud is asked): a system app or one with
     * an installer package recorded is Trusted, any other installed app Untrusted, a package that
     * is not installed Unknown.
     */
    public Verdict getPackageReputation(String pkgName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Verdict.Unknown;
        }
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || pm.getInstallerPackageName(pkgName) != null) {
            return Verdict.Trusted;
        }
        return Verdict.Untrusted;
    }

    /**
     * The app in front: the latest one usage stats saw come to the foreground when usage access is
     * granted, else ForegroundApp's answer.
     */
    private String getForegroundPackage() {
        if (canAccessUsageStats(context)) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            UsageEvents events = usm.queryEvents(now - 60000L, now);
            UsageEvents.Event event = new UsageEvents.Event();
            String packageName = null;
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageName = event.getPackageName();
                }
            }
            if (packageName != null) {
                return packageName;
            }
        }
        return ForegroundApp.getForegroundPackage(context);
    }

    /** Checks the app that took the focus from the activity (see the class comment). */
    static void finishActivity(ActivityFinisher owner, Activity activity) {
        OverlapActivityListener listener;
        synchronized (owner.listeners) {
            listener = owner.listeners.get(activity);
        }
        if (listener == null) {
            return;
        }
        String packageName = owner.getForegroundPackage();
        // The program's own windows (dialogs, other screens) are no overlap.
        if (packageName == null || packageName.equals(activity.getPackageName())) {
            return;
        }
        Verdict verdict = owner.getPackageReputation(packageName);
        listener.onOverlapActivity(activity, packageName, verdict);
        if (verdict == Verdict.Untrusted) {
            activity.finish();
        }
    }
}
